package com.neusoft.udolink;

/**
 * 事务接口
 * <p>Project:    UDOLink </p>
 */
public interface UDOLinkTransaction {
    /**
     * 单数据源
     */
    static final int SINGLE_DATASOURCE = 500;
    /**
     * 多数据源
     */
    static final int MULTI_DATASOURCE = 1000;
    /**
     * 开始新事务处理
     */
    public void beginTran();
    /**
     * 提交事务处理
     */
    public void commitTran();
    /**
     * 结束当前事务处理
     */
    public void rollbackTran();
    /**
     * 判断事务是否已准备就绪或已经提交
     * @return
     */
    public boolean isPrepare();
    /**
     * 判断当前是否有已经开始的事务
     * @return
     */
    public boolean isActive();
    /**
     * 如果当前的事务被发现是rollbackOnly的，那么返回true，否则返回false
     * @return
     */
    public boolean wasRolledBack();
    /**
     * 如果当前事务成功提交返回true,否则返回false
     * @return
     */
    public boolean wasCommitted();
    /**
     * 设置事务的类型
     */
    public void setType(int transType);
}
