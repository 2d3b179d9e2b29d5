/*
 * Static entry point that passes info messages to a single ILogger obtained from LoggerController
 * for this class.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

/**
 * UDOLink 运行信息日志：以info级别写入日志
 */
public class UDOLinkLogFactory {

	private static final ILogger logger = LoggerController.getILogger(UDOLinkLogFactory.class);

	/**
	 * 以info级别写入日志
	 * 
	 * @param message
	 *            日志信息
	 */
	public static void info(String message) {
		logger.info(message);
	}
}
