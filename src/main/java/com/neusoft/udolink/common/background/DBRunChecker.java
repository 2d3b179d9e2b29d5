package com.neusoft.udolink.common.background;

/**
 * 检查当前数据库服务是否可用
 * <p>Project: UDOLink</p>
 */
public interface DBRunChecker
    extends TaskManager {
    /**
     * 周期性检查数据库服务是否可用任务
     * @param dataSourceID
     */
    public void doDBIsNotAvailableCheck(String dataSourceID);
}
