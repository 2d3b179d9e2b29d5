/*
 * Logging contract with four levels, each taking an Object message and optionally a Throwable,
 * plus checks for whether debug and info are enabled.
 */
package com.neusoft.udolink.logger;

/**
 * 日志器接口：
 * UDOLINK 内部统一使用的日志器，由 ILoggerFactory 创建
 *
 */
public interface ILogger {

  void debug(Object message);

  void debug(Object message, Throwable t);

  void info(Object message);

  void info(Object message, Throwable t);

  void warn(Object message);

  void warn(Object message, Throwable t);

  void error(Object message);

  void error(Object message, Throwable t);

  boolean isDebugEnabled();

  boolean isInfoEnabled();
}
