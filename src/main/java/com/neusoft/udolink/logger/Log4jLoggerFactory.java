/*
 * Builds Log4jLogger instances on request and shuts down log4j's LogManager on shutdown. The
 * no-argument constructor also applies log4j's basic console configuration.
 */
package com.neusoft.udolink.logger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;

/**
 * Log4j日志工厂
 */
public class Log4jLoggerFactory implements ILoggerFactory
{

  public Log4jLoggerFactory()
  {
    this(true);
  }

  public Log4jLoggerFactory(boolean doBasicConfig)
  {
    if (doBasicConfig)
    {
      try
      {
        BasicConfigurator.configure();
      }
      catch (Exception ex)
      {

      }
    }
  }

  public ILogger createLogger(Class requesterClass)
  {
    try
    {
      Log4jLogger log4jLog = new Log4jLogger(requesterClass);
      return log4jLog;
    }
    catch (Exception ex)
    {
      // Any failure while building the logger, including the IllegalArgumentException for a null
      // class, yields null instead of an exception.
      return null;
    }
  }

  public void shutdown()
  {
    try
    {
      LogManager.shutdown();
    }
    catch (Exception ex)
    {

    }
  }
}
