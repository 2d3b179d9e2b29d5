/*
 * Countdown state for one TimerManager entry: update decrements _reminding once per tick, and
 * restart or change reloads it from _initialStartvalue. A null listener makes the timer invalid,
 * so the manager drops it without firing.
 */
package com.neusoft.udolink.common.timer;

import com.neusoft.udolink.TimerListener;
import com.neusoft.udolink.UDOLinkTimer;

public class UDOLinkTimerImpl
  implements UDOLinkTimer
{
  public UDOLinkTimerImpl(TimerListener listener, long timeout, Object para, boolean permanent)
  {
    _listener = listener;
    _reminding = timeout;
    _initialStartvalue = timeout;
    _arg = para;
    _permanent = permanent;
  }

  public void start()
  {
  }

  /**
   * Only changes the reload value; the current countdown runs on until the next restart.
   */
  public void setTimeOut(long timeOut)
  {
    _initialStartvalue = timeOut;
  }

  public long getTimeOut() { return _initialStartvalue; }

  public void setPara(Object para)
  {
    _arg = para;
  }

  public Object getPara() {
    return _arg;
  }

  public boolean isForIntervals() {
    return isPermanent();
  }

  /**
   * The manager fires the timer when this returns -1 or less.
   */
  public long update() {
    return --this._reminding;
  }

  public void restart() {
    _stopped = false;
    _reminding = _initialStartvalue;
  }

  public void doProcess()
  {
    if (_listener != null)
      _listener.doTimerTask(_arg);
  }

  public void change(long timeout, Object arg)
  {
    _stopped = false;
    _initialStartvalue = timeout;
    _reminding = _initialStartvalue;
    _arg = arg;
  }

  /**
   * Clearing the listener makes isValid false; with the count at 1 the timer reaches -1 on the
   * second tick and is removed unfired.
   */
  public void unset() {
    _reminding = 1L;
    _arg = null;
    _listener = null;
    _permanent = false;
    _stopped = false;
  }

  /**
   * Pushes expiry a million ticks away and marks the timer stopped, so it no longer counts as
   * running for shutdown.
   */
  public void stop()
  {
    _reminding = 1000000L;
    _stopped = true;
  }

  public boolean isValid() {
    if (_listener != null)
    {
      return true;
    }
    return false;
  }

  public boolean isPermanent() {
    return _permanent;
  }

  public boolean isStopped() {
    return _stopped;
  }

  private TimerListener _listener = null;
  private Object _arg = null;
  private long _reminding = 0L;
  private long _initialStartvalue;
  private boolean _permanent = false;
  private boolean _stopped = false;
}
