package com.neusoft.udolink;

/**
 * 事务处理的抽象
 * <p>Project:    UDOLink </p>
 */
public interface Transaction {
    /**
     * 判断当前是否有已经开始的事务
     * @return
     */
    public boolean isActive();
    /**
     * 开始 新事务处理
     */
    public void begin();
    /**
     * 提交事务处理
     */
    public void commit();
    /**
     * 结束当前事务处理当前事务调用rollbackOnly方法设定回滚标志,事务提交失败
     */
    public void rollback();
    /**
     * 如果当前的事务被发现是rollbackOnly的,那么返回true,否则返回false
     * @return
     */
    public boolean wasRolledBack();
    /**
     * 如果当前事务成功提交返回true,否则返回false
     * @return
     */
    public boolean wasCommitted();
}
