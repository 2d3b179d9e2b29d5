package com.neusoft.udolink;

import java.io.InputStream;
import java.util.Map;

/**
 * 大二进制文件被视为二进制流对象处理的抽象
 * <p>Project:    UDOLink </p>
 */
public interface UDOLinkBinaryStream {
    /**
     * 插入二进制流数据
     * @throws OPException
     */
    public void doInsert() throws OPException;
    /**
     * 更新二进制流数据
     * @throws OPException
     */
    public void doUpdate() throws OPException;
    /**
     * 查询二进制流数据
     * @throws OPException
     */
    public void doQuery() throws OPException;
    /**
     * 设置二进制数据
     * @param bytes
     */
    public void setDataBytes(byte[] bytes);
    /**
     * 获得二进制数据
     * @return byte[]
     */
    public byte[] getDataBytes();
    /**
     * 设置二进制数据的输入流
     * @param is
     */
    public void setDataStream(InputStream is);
    /**
     * 获得二进制数据的输入流
     * @return
     */
    public InputStream getDataStream();
    /**
     * 设置二进制数据所存储的表名
     * @param tableName
     */
    public void setTableName(String tableName);
    /**
     * 设置二进制数据所存储的表的主键集合
     * @param pks
     */
    public void setPKs(Map pks);
    /**
     * 设置二进制数据所存储的字段名
     * @param columnName
     */
    public void setBinaryStreamColumnName(String columnName);
    /**
     * 将二进制数据写入到文件中
     * @param filePathName
     * @return boolean
     */
    public boolean writeToFile(String filePathName);
    /**
     * @return the PersistenceManager
     */
    public DBPersistenceManager getPersistenceManager();
}
