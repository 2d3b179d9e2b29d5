package com.neusoft.udolink;

/**
 * 定时器接口
 * <p>Project:    UDOLink</p>
 */
public interface TimerListener {
    /**
     * 定时 任务的实现
     * @param obj UDOLinkTimer
     */
    public void doTimerTask(Object obj);
}
