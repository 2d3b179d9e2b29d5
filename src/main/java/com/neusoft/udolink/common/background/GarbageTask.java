package com.neusoft.udolink.common.background;

/**
 * 监视和清理磁盘垃圾文件的任务
 * <p>Project: UDOLink</p>
 */
public interface GarbageTask
    extends Task {
    /**
     * 设置监控路径的判断条件
     * @param checkRule
     */
    public void setCheckRule(String checkRule);
    /**
     * 获得监控路径的判断条件
     * @return
     */
    public String getCheckRule();

}
