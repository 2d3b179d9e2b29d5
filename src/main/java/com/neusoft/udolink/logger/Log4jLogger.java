/*
 * Wraps one log4j Logger per requesting class behind ILogger. Each debug, info, warn and error
 * call is forwarded only while LoggerController's global switch is on. Every log4j call sits in a
 * try block, so any Exception it raises is dropped and never reaches the caller.
 */
package com.neusoft.udolink.logger;

import org.apache.log4j.Logger;

public class Log4jLogger implements ILogger
{
  /**
   * Set once in the constructor. It stays null if log4j's lookup threw, and later calls then fail
   * inside their try blocks and do nothing.
   */
  private Logger _log;

  public Log4jLogger(Class requesterClass)
  {
    // A null class is rejected before log4j is asked, so the caller gets IllegalArgumentException.
    if (requesterClass == null)
      throw new IllegalArgumentException("Empty requesterClass passed");

    try
    {
      _log = Logger.getLogger(requesterClass);
    }
    catch (Exception ex)
    {

    }

  }

  public void debug(Object arg0)
  {
    // The global switch is read on every call, so LoggerController.DisableLogger() silences all
    // existing instances at once.
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.debug(arg0);
    }
    catch (Exception ex)
    {

    }

  }

  public void debug(Object arg0, Throwable arg1)
  {
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.debug(arg0, arg1);
    }
    catch (Exception ex)
    {

    }

  }

  public void info(Object arg0)
  {
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.info(arg0);
    }
    catch (Exception ex)
    {

    }

  }

  public void info(Object arg0, Throwable arg1)
  {
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.info(arg0, arg1);
    }
    catch (Exception ex)
    {

    }

  }

  public void warn(Object arg0)
  {
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.warn(arg0);
    }
    catch (Exception ex)
    {

    }

  }

  public void warn(Object arg0, Throwable arg1)
  {
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.warn(arg0, arg1);
    }
    catch (Exception ex)
    {

    }

  }

  public void error(Object arg0)
  {
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.error(arg0);
    }
    catch (Exception ex)
    {

    }

  }

  public void error(Object arg0, Throwable arg1)
  {
    if(!LoggerController.IsEnbaleLogger())
      return;
    try
    {
      _log.error(arg0, arg1);
    }
    catch (Exception ex)
    {

    }
  }

  public boolean isDebugEnabled()
  {
    // With logging switched off, both level checks report false, so callers that guard costly
    // message building skip it too.
    if(!LoggerController.IsEnbaleLogger())
      return false;
    boolean tr = false;
    try
    {
      tr = _log.isDebugEnabled();
    }
    catch (Exception ex)
    {

    }
    return tr;
  }

  public boolean isInfoEnabled()
  {
    if(!LoggerController.IsEnbaleLogger())
      return false;
    boolean tr = false;
    try
    {
      tr = _log.isInfoEnabled();
    }
    catch (Exception ex)
    {

    }
    return tr;
  }

  /**
   * Exposes the underlying log4j Logger so LoggerController can replace its appenders and set its
   * level.
   */
  public Logger get_log() {
    return _log;
  }
}
