package com.neusoft.udolink.common.background;

/**
 * 连接池可用时向Task配置信息
 * <p>项目：UDOLink </p>
 */
public interface IsPoolAvaiableTask
    extends PoolTask {
    /**
     * 当连接池可用时输出的字符串
     * @param poolValid
     */
    public void setPoolValid(String poolValid);
}
