package com.neusoft.udolink.common.background;

import java.sql.Connection;

/**
 * <p>项目：UDOLink </p>
 */
public interface PoolTask
    extends Task {
    /**
     * 设置检查次数
     * @param checkTimes
     */
    public void setCheckTimes(int checkTimes);
    /**
     * 获取检查次数
     * @return
     */
    public int getCheckTimes();
    /**
     * 获取测试数据SQL配置信息
     * @return
     */
    public String getTestSQL();
    /**
     * 设置测试数据SQL配置信息
     * @param testSQL
     */
    public void setTestSQL(String testSQL);
    /**
     * 获取Task中的Connection对象
     * @return
     */
    public Connection setConnection();
    /**
     * 设置数据源ID
     * @return
     */
    public String setDataSourceID();
}
