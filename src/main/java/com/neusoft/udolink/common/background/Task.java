package com.neusoft.udolink.common.background;

/**
 * 任务抽象 需要在UDOLink中做的任务的抽象. 例如扫描垃圾文件 定时调用方法等等
 * <p>Project:    UDOLink </p>
 */
public interface Task {
    /**
     * 设置任务的ID
     * @param id
     */
    public void setTaskID(String id);
    /**
     * 获取任务的ID
     * @return
     */
    public String getTaskID();
    /**
     * 设置监控的间隔时间
     * @param timeout
     */
    public void setCheckInterval(int timeout);
    /**
     * 获取监控的间隔
     * @return
     */
    public int getCheckInterval();
    /**
     * 定义任务的内容
     */
    public void doTask();
}
