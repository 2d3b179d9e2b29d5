/*
 * Sends ExceWorker objects to the logger that LoggerController returns for this class, at error
 * level; any other argument, null included, is ignored. The Class object is resolved by name on
 * first use and cached in the static logClass.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

/**
 * 类的主要功能是通过getILogger(ExceHelper.class)发送日志信息
 */
public class ExceHelper {

	static Class logClass;
	/**
	 * 传入的日志信息为ExceWorker时，以error级别写入日志
	 * 
	 * @param logObject
	 *            传入的日志信息
	 */
	public static void log(Object logObject) {
		if (logObject instanceof ExceWorker) {
			Class cls = logClass;
			if (cls == null) {
				try {
					cls = Class
							.forName("com.neusoft.udolink.common.util.ExceHelper");
				} catch (ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				logClass = cls;
			}
			ILogger logger = LoggerController.getILogger(cls);
			logger.error(logObject);
		}
	}
}
