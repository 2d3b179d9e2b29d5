package com.neusoft.udolink;

/**
 * 大二进制文件的获取接口
 * <p>Project:    UDOLink </p>
 */
public interface UDOLinkLob
    extends IUDOLinkLobCommon {
    /**
     * 插入的方法的实现
     * @throws OPException
     */
    public void doInsert() throws OPException;
    /**
     * 更新的方法的实现
     * @throws OPException
     */
    public void doUpdate() throws OPException;
    /**
     * 查询的方法的实现
     * @throws OPException
     */
    public void doQuery() throws OPException;
    /**
     * @return PersistenceManager
     */
    public DBPersistenceManager getPersistenceManager();
}
