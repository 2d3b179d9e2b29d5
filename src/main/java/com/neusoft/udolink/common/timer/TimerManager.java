/*
 * Singleton tick-based timer service driven by two daemon threads. The clock thread sleeps one
 * step, decrements every registered timer, and moves expired timers that still have a listener
 * onto a post list. It then notifies the post thread, which runs the listener callbacks off the
 * clock thread. The _timerList monitor guards both lists and is the wait/notify channel. stop sets
 * a static flag; the clock then ticks every millisecond until no running timer remains.
 */
package com.neusoft.udolink.common.timer;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.TimerListener;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.OPConfigrator;

import java.util.Timer;
import java.util.Vector;

public class TimerManager
{
  static class UDOClock extends Thread
  {
    private TimerManager _tmgr;

    public UDOClock(TimerManager tmgr)
    {
      super("UDOLinkClock");
      _tmgr = tmgr;
    }
    public void run() {
      _tmgr.clock();
    }
  }

  static class TimerPost extends Thread
  {
    private TimerManager _tmgr;

    public TimerPost(TimerManager tmgr)
    {
      super("UDOLink Timer Post");
      _tmgr = tmgr;
    }
    public void run() {
      _tmgr.batchDisposal();
    }
  }

  /**
   * Threads are created but not started here; daemon status keeps them from holding the JVM open,
   * and priority 2 is below normal.
   */
  private TimerManager()
  {
    _postWorker = new TimerPost(this);
    _postWorker.setDaemon(true);
    _postWorker.setPriority(2);

    _clockWorker = new UDOClock(this);
    _clockWorker.setDaemon(true);
    _clockWorker.setPriority(2);
  }

  /**
   * The first call creates the instance and starts both threads only when background tasks are
   * enabled in configuration.
   */
  public static synchronized TimerManager getInstance()
  {
    if (_unique == null)
    {
      _unique = new TimerManager();
      boolean isBackGroundTaskValid = OPConfigrator.getInstance().isBackGroundTaskValid();

      if (isBackGroundTaskValid)
      {
        _clockWorker.start();
        _postWorker.start();
      }
    }
    return _unique;
  }

  /**
   * Polls every 100 ms until both threads have ended; if they were never started, isAlive is false
   * and it returns at once. An interrupt ends the wait early.
   */
  public static void stop(boolean isForce)
  {
    getInstance();
    _isShuttingdown = true;

    while (_clockWorker.isAlive() || _postWorker.isAlive())
      try
      {
        Thread.sleep(100L);
      } catch (InterruptedException ex) {
        break;
      }
  }

  public static void stop()
  {
    stop(true);
  }

  /**
   * After the loop ends, the notify wakes the post thread so it sees the shutdown flag and
   * returns.
   */
  public void clock()
  {
    while (!doClock());

    synchronized (_timerList)
    {
      _timerList.notify();
    }
  }
  /**
   * One tick is 300000 ms in a managed environment whose XTM provider is not UDOLINK, otherwise
   * 1000 ms; timeouts count these ticks.
   */
  private long getTimeSleepStep() {
    boolean isManaged = OPSysManager.isManagedEnvironment();
    String sProvider = OPSysManager.getOPConfigrator().getXTMProvider();
    boolean isUdolinkProvider = "UDOLINK".equalsIgnoreCase(sProvider.trim());

    return ((isManaged) && (!isUdolinkProvider)) ? 300000L : 1000L;
  }

  private boolean doClock()
  {
    boolean rc = false;

    try
    {
      Thread.sleep(_isShuttingdown ? 1L : getTimeSleepStep());

      synchronized (_timerList)
      {
        int found = 0;
        boolean empty = true;
        int end = _timerList.size();
        for (int i = 0; i < end; i++)
        {
          UDOLinkTimerImpl t = (UDOLinkTimerImpl)_timerList.elementAt(i);

          if (t != null)
          {
            if (!t.isStopped())
            {
              empty = false;
            }
            // update returns the decremented count, so a timer of timeout 2 goes 1, 0, -1 and
            // fires on its third tick.
            if (t.update() <= -1L)
            {
              // Stepping i and end back keeps the loop on the element that shifted into this slot.
              _timerList.removeElementAt(i--);
              end--;

              // Timers whose listener was cleared by unset leave the list without firing.
              if (t.isValid())
              {
                // A timer still waiting in the post list is not queued a second time.
                if (!_postList.contains(t))
                {
                  _postList.addElement(t);
                  ++found;
                }

                // The restarted timer goes to the end of the list and is decremented once more
                // after the loop, without firing in this pass. Timeout 2 therefore repeats every 2
                // ticks after its first firing.
                restartTimerForNext(t);
              }
            }
          }
        }

        // Entries from end onward were re-added in this pass.
        for (int i = end; i < _timerList.size(); i++)
        {
          ((UDOLinkTimerImpl)_timerList.elementAt(i)).update();
        }

        if (found > 0)
          _timerList.notify();
        else if ((empty) && (_isShuttingdown)) {
          return true;
        }
        return rc;
      } } catch (InterruptedException ex) {
    }
    return rc;
  }

  /**
   * One-shot timers, and every timer once shutdown starts, are not re-added and so leave the list
   * for good.
   */
  private void restartTimerForNext(UDOLinkTimerImpl t)
  {
    if ((t.isPermanent()) && (!_isShuttingdown))
    {
      t.restart();
      _timerList.addElement(t);
    }
  }

  public void batchDisposal()
  {
    while (!_isShuttingdown || !_timerList.isEmpty() || !_postList.isEmpty())
    {
      UDOLinkTimerImpl timer = null;

      synchronized (_timerList)
      {
        while (true)
        {
          if (!_postList.isEmpty())
            break;
          if (_isShuttingdown) {
            return;
          }
          waitTimerList();
        }

        // Timers are processed in the order the clock queued them.
        timer = (UDOLinkTimerImpl)_postList.elementAt(0);
        _postList.removeElementAt(0);
      }

      // The callback runs outside the lock, so a slow listener does not block the clock or
      // addTimer.
      if (timer != null)
      {
        timer.doProcess();
      }
    }
  }
  /**
   * Any exception, including interruption, is logged and treated as a wakeup; the caller re-checks
   * its conditions.
   */
  private void waitTimerList() {
    try {
      _timerList.wait();
    }
    catch (Exception ex) {
      ExceHelper.log(ExceWorkerFactory.newInstance(ex));
    }
  }

  /**
   * The new timer starts counting at the next tick; the returned handle can stop, change or unset
   * it.
   */
  public UDOLinkTimerImpl addTimer(TimerListener tel, long timeout, Object arg, boolean permanent)
  {
    UDOLinkTimerImpl te = new UDOLinkTimerImpl(tel, timeout, arg, permanent);

    synchronized (_timerList)
    {
      _timerList.addElement(te);
    }
    return te;
  }

  public void removeTimer(Timer te)
  {
    synchronized (_timerList)
    {
      _timerList.removeElement(te);
    }
  }

  private Vector _timerList = new Vector();
  private Vector _postList = new Vector();
  private static UDOClock _clockWorker;
  private static TimerPost _postWorker;
  private static TimerManager _unique = null;
  /**
   * Once set, nothing here resets it.
   */
  private static boolean _isShuttingdown = false;
}
