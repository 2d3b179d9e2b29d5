package com.neusoft.udolink.common.background;

/**
 * 连接池不可用时向Task配置信息
 * <p>项目：UDOLink </p>
 */
public interface IsPoolNotAvaiableTask
    extends PoolTask {
    /**
     * 当连接池不可用时获取消息
     * @param isSystem
     * @return
     */
    public Boolean[] getTestResult(String isSystem);
    /**
     * 当连接池不可用时输出的字符串
     * @param poolInValid
     */
    public void setPoolInValid(String poolInValid);
}
