package com.neusoft.udolink;

import com.neusoft.udolink.common.globaltran.GlobleTransactionService;

import javax.naming.Context;

/**
 * <p>Description:外部获取UDOLink启动参数接口.可以从UDOLinkService中初始化初值
 *
 */

public interface UDOLinkService {
    /**
     * 获取全局事务服务
     * @return 全局事务服务
     */
    public GlobleTransactionService getTransactionService();

    /**
     * 获取标识的环境信息类的初值
     * @return  获取标识的环境信息类的初值
     */    
    public Context getInitialContext();
}
