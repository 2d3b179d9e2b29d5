/*
 * Demo program that registers two repeating timers with itself as listener and spins forever so
 * the daemon timer threads keep printing each timer's argument.
 */
package com.neusoft.udolink.common.timer;

import com.neusoft.udolink.TimerListener;

public class TimerUser
  implements TimerListener
{
  public static void main(String[] args)
  {
    TimerUser tu = new TimerUser();
    long timeout = 1L;

    TimerManager.getInstance().addTimer(tu, 2L, new Integer(2), true);
    TimerManager.getInstance().addTimer(tu, 8L, new Integer(4), true);

    while (true);
  }

  public void doTimerTask(Object arg)
  {
    int timeout = ((Integer)arg).intValue();

    System.out.println(new StringBuffer().append(" timeout ").append(timeout).toString());
  }
}
