package com.neusoft.udolink.common.util;

import org.apache.log4j.Priority;

/**
 * 按名称取得的日志器，写入log4j中同名的Logger
 */
public class Logger {

	private org.apache.log4j.Logger _log;

	private Logger(String name) {
		_log = org.apache.log4j.Logger.getLogger(name);
	}

	/**
	 * 取得指定名称的日志器
	 * 
	 * @param name
	 *            日志器名称，通常为类名
	 * @return 日志器
	 */
	public static Logger getInstance(String name) {
		return new Logger(name);
	}

	/**
	 * 以info级别写入日志
	 * 
	 * @param message
	 *            日志信息
	 */
	public void info(String message) {
		_log.log(Priority.INFO, message);
	}
}
