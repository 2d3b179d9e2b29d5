package com.neusoft.udolink.common.background;

import java.util.HashMap;

/**
 * <p>项目：UDOLink </p>
 */
public interface TaskManager
    extends Runnable {
    /**
     * 注册任务列表
     * @param tasks
     */
    public void registerTask(HashMap tasks);
    /**
     * 得到注册过的任务列表
     * @return
     */
    public HashMap getTasks();
    /**
     * 执行Do task
     */
    public void doTasks();
}
