/*
 * Declares no members beyond those inherited from TimerListener.
 */
package com.neusoft.udolink.common.timer;

import com.neusoft.udolink.TimerListener;

public abstract interface ITimerListener extends TimerListener
{
}
