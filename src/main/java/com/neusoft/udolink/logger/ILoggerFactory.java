package com.neusoft.udolink.logger;

/**
 * 日志工厂接口：
 * 日志工厂，用于创建UDOLINK_log日志器
 *
 */
public interface ILoggerFactory {

  /**
   * 创建日志器

   * 
   * @param  requesterClass 请求者的Class
   * 
   * @return 日志器
   */
  ILogger createLogger(Class requesterClass);

  /**
   * 关闭工厂，用于释放资源* 
   */
  void shutdown();
}
