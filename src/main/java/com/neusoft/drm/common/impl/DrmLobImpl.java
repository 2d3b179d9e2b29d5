/*
 * Wraps a UDOLinkLob and forwards LOB data access and database operations to it. The public
 * constructor builds the wrapped LOB through the UDOLink persistence manager held by a
 * DBPersistenceManagerImpl, qualifying the column name with the table name. doInsert, doUpdate and
 * doQuery log each failure under a fixed code and rethrow it as a DrmException with that same
 * code. The other accessors delegate directly.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmLob;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.io.InputStream;
import java.util.Map;

/**
 * 
 * 文件名称: DrmLobImpl.java
 * <p>
 * 功能描述：存储于数据库的可扩展的lob字段
 * </p>
 */
public class DrmLobImpl implements DrmLob {

    /**
     * lobClass() runs during this initializer. The later lobClass field has no initializer of its
     * own, so the value assigned here is not reset when class initialization reaches it.
     */
    private static final ILogger logger = LoggerController.getILogger(lobClass());

    protected UDOLinkLob uDOLinkLob = null;

    /** 持有一个持久化管理器类 */
    protected DBPersistenceManager _pm;

    /**
     * <p>
     * Title:DrmLobImpl<br>
     * </p>
     * 功能描述：带参数的构造函数
     * <p>
     * @param lob 封装的UDOLinkLob
     */
    DrmLobImpl(UDOLinkLob lob) {
        // Only the LOB is set here, so getPersistenceManager() returns null for objects built this
        // way.
        this.uDOLinkLob = lob;
    }

    /**
     * <p>
     * Title:DrmLobImpl<br>
     * </p>
     * 功能描述：带参数的构造函数
     * <p>
     * @param pm DBPersistenceManager
     * @param tableName tableName
     * @param columnName columnName
     * @param pk Map
     */
    public DrmLobImpl(DBPersistenceManager pm, String tableName, String columnName,
            Map pk) {
        // The cast requires pm to be a DBPersistenceManagerImpl; any other implementation fails
        // with ClassCastException.
        com.neusoft.udolink.DBPersistenceManager udopm = ((DBPersistenceManagerImpl) pm)
                .getUDOLinkPersistenceManager();
        // A bare column name is qualified with the table. For example, table "DOC" and column
        // "BODY" give "DOC.BODY", while "DOC.BODY" is kept unchanged.
        String fullColumnName = columnName.indexOf('.') < 0 ? tableName + "." + columnName : columnName;
        // The new LOB must be a UDOLinkLobImpl for this cast to succeed.
        this.uDOLinkLob = ((UDOLinkLobImpl) udopm.newUDOLinkLob(fullColumnName, pk));
        this.uDOLinkLob.setTableName(tableName);
        this._pm = pm;
    }

    /**
     * <p>
     * Title: doInsert<br>
     * </p>
     * 功能描述：插入Clob或者Blob字段<br>
     */
    public void doInsert() throws DrmException {
        try {
            // 调用UDOLink的doInsert
            uDOLinkLob.doInsert();
        } catch (Exception e) {
            //无法捕获筛选,全部抛出
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1001", e, "数据添加失败");
            ExceHelper.log(er);
            throw new DrmException("DRM_R_1001", e);
        }
    }

    /**
     * <p>
     * Title: doUpdate<br>
     * </p>
     * 功能描述： 更新Clob或者Blob字段<br>
     */
    public void doUpdate() throws DrmException {
        try {
            uDOLinkLob.doUpdate();
        } catch (Exception e) {
            // Update failures use code DRM_R_1003, logged first and then rethrown as DrmException.
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1003", e, "数据更新失败");
            ExceHelper.log(er);
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * <p>
     * Title: doQuery<br>
     * </p>
     * 功能描述：查询Clob或者Blob字段<br>
     */
    public void doQuery() throws DrmException {
        try {
            uDOLinkLob.doQuery();
        } catch (Exception e) {
            // Query failures use code DRM_R_1004, following the same log-then-rethrow pattern.
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004", e, "支撑数据查询失败");
            ExceHelper.log(er);
            throw new DrmException("DRM_R_1004", e);
        }
    }

    /**
     * <p>
     * Title: setDataBytes<br>
     * </p>
     * 功能描述：把需要加入的数据放入字段<br>
     * <p>
     * @param bytes 要加入的Blob数据
     */
    public void setDataBytes(byte[] bytes) {
        uDOLinkLob.setDataBytes(bytes);
    }

    /**
     * <p>
     * Title: getDataBytes<br>
     * </p>
     * 功能描述：把删除的Blob数据或者查询到的Blob数据获取<br>
     * <p>
     * @return 所要查询的Blob数据
     */
    public byte[] getDataBytes() {
        return uDOLinkLob.getDataBytes();
    }

    public char[] getDataChars() {
        return uDOLinkLob.getDataChars();
    }

    /**
     * <p>
     * Title: setDataStream<br>
     * </p>
     * 功能描述：把需要加入的数据放入字段<br>
     * <p>
     * @param stream 要加入的Blob数据
     */
    public void setDataStream(InputStream stream) {
        uDOLinkLob.setDataStream(stream);
    }

    /**
     * <p>
     * Title: getDataStream<br>
     * </p>
     * 功能描述：把删除的Blob数据或者查询到的Blob数据获取<br>
     * <p>
     * @return InputStream 所要查询的Blob数据
     */
    public InputStream getDataStream() {
        return uDOLinkLob.getDataStream();
    }

    public void setTableName(String tableName) {
        uDOLinkLob.setTableName(tableName);
    }

    /**
     * <p>
     * Title: setPKs<br>
     * </p>
     * 功能描述：设置主键<br>
     * <p>
     * @param pks Map 有数据操作者提供 如果没有则不需要提供
     */
    public void setPKs(Map pks) {
        uDOLinkLob.setPKs(pks);
    }

    public void setLobColumnName(String columnName) {
        uDOLinkLob.setLobColumnName(columnName);
    }

    public boolean writeToFile(String sFilename) {
        return uDOLinkLob.writeToFile(sFilename);
    }

    public void setLobType(int i) {
        uDOLinkLob.setLobType(i);
    }

    public void setCharArray(char[] container) {
        uDOLinkLob.setCharArray(container);
    }

    public DBPersistenceManager getPersistenceManager() {
        return _pm;
    }

    /** 延迟加载本类的Class对象，供日志初始化使用 */
    static Class lobClass;
    /**
     * Loads the class by its name string on first call and caches it.
     */
    static Class lobClass() {
        if (lobClass == null)
            try {
                lobClass = Class.forName("com.neusoft.drm.common.impl.DrmLobImpl");
            } catch (ClassNotFoundException classnotfoundexception) {
                // Turns the checked exception into an Error, so a failure here aborts class
                // initialization through the logger field.
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
        return lobClass;
    }

}
