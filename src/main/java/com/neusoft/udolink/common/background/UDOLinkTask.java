package com.neusoft.udolink.common.background;

import java.util.Date;
import java.util.TimerTask;

/**
 * UDOLink 定时任务的抽象基类
 *
 */
public abstract class UDOLinkTask
    extends TimerTask {
    /**
     * 按指定时间构造任务
     * @param time
     */
    public UDOLinkTask(Date time) {

    }
    /**
     * 按周期和次数构造任务
     * @param period
     * @param counts
     */
    public UDOLinkTask(long period, int counts) {

    }
    /**
     * 得到当前Task 的间隔周期时间.
     * @return
     */
    public long getPeriod() {
        // Always -1 here, for tasks built by either constructor.
        return -1;
    }
}
