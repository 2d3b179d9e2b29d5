/*
 * Manages business data source records in DRM_SYS_DATASOURCE: it reads them by type, provider, ID
 * or a combined "ID.provider" key, writes them with the password encrypted, deletes them, and
 * test-connects to them over JDBC. Single-table reads and writes go through the shared
 * DataSourceGenericOperator, with WHERE fragments built from values passed through escapeSql. Full
 * deletion takes another path: deleteAllbyIDAndProvider runs raw SQL in one transaction on a
 * persistence manager from SystemSchemaOperator. For the UDOLINK provider it first clears the
 * dependent tables through deleteOtherTable, then deletes the data source row, commits, and
 * reloads the related caches.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.Transaction;
import com.neusoft.drm.buildtime.DBAssociationInfo;
import com.neusoft.drm.buildtime.DBAssociationOperator;
import com.neusoft.drm.buildtime.DRMToolOperatorFactory;
import com.neusoft.drm.buildtime.DataSourceInfo;
import com.neusoft.drm.buildtime.DataSourceOperator;
import com.neusoft.drm.buildtime.GenericProperty;
import com.neusoft.drm.buildtime.MutiMeaningFieldOperator;
import com.neusoft.drm.buildtime.SystemSchemaOperator;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 业务数据源的实现类。如果要扩展建表工具对业务数据源管理的功能，建议自定义DataSourceOperator接口的实现。
 */
public class DataSourceOperatorImpl implements DataSourceOperator {
    private static final ILogger logger =
        LoggerController.getILogger(DataSourceOperatorImpl.class);

    private Properties properties;

    /**
     * Each instance creates its own generic operator, and every read, write and single-row delete
     * in this class goes through it.
     */
    DataSourceGenericOperator operator = new DataSourceGenericOperator();

    /**
     * Table name handed to the generic operator for every data source read and delete built here.
     */
    private static String sTableName = "DRM_SYS_DATASOURCE";

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so a value can sit inside a '...' literal; for example O'X
        // becomes O''X. A null value comes back as null, and StringBuffer.append then writes the
        // text null into the condition.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 获取系统内的所有业务数据源配置信息。
     * 
     * @return DataSourceInfoBean了业务数据源配置信息的列表
     */
    public List readAllDataSources() {
        List list =
            (List) operator.readAllData(sTableName);
        // A null result is replaced with an empty list, so callers can always iterate the result.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * 获取所有由UDOLink提供的业务数据源配置信息。
     * 
     * @return DataSourceInfoBean了业务数据源配置信息的列表
     */

    public List readAllUDOLinkDataSources() {
        // Exact, case-sensitive match, so only rows whose provider is stored as UDOLINK are
        // returned.
        String sWhere = "POOLPROVIDER='UDOLINK'";
        List list =
            (List) operator.readDataList(sTableName, sWhere);
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * 按业务数据源的类型读取业务数据源配置信息。
     * 
     * @return 返回DataSourceInfoBean的列表
     */
    public List readDataSourcesByType(String sType) {
        // A null or empty type returns null rather than an empty list. A whitespace-only type
        // passes this check, and readDataSources then treats it as blank and applies no type
        // filter.
        if (sType != null && !sType.equals("")) {
            return readDataSources(sType, null);
        } else {
            return null;
        }
    }

    /**
     * 按业务数据源ID和提供商联合ID读取数据源信息。
     * 
     * @param distinctID数据源ID和提供商联合ID，格式：
     * 数据源ID+"."+提供商，例如：ID1.UDOLINK
     * @return 返回DataSourceInfoBean
     */

    public DataSourceInfo readDataSourceByDistinctID(String distinctID) {
        Object object =
            null;
        if (distinctID != null && distinctID.trim().length() > 0) {
            // The key is split at the first dot. "ID1.UDOLINK" gives index 3, dsID "ID1" and
            // provider "UDOLINK", while "A.B.C" gives dsID "A" and provider "B.C". A missing dot
            // or a leading dot leaves object null, and null is returned.
            int index = distinctID.indexOf(".");
            if (index > 0) {
                String dsID = distinctID.substring(0, index);
                String dbProvider = distinctID.substring(index + 1);
                object =
                        operator.readOneData(sTableName,new StringBuffer(
                        "DSID='").append(escapeSql(dsID)).append("' and POOLPROVIDER='").append(
                        escapeSql(dbProvider)).append("'").toString());
            }
        }
        return (object == null) ? null : (DataSourceInfo) object;
    }

    /**
     * 按业务数据源ID读取数据源信息。
     * 
     * @param dsID业务数据源的ID
     * @return 返回某一个DataSourceInfo
     */
    public DataSourceInfo readDataSource(String dsID) {
        Object object =
            operator.readOneData(sTableName,new StringBuffer(
                "DSID='").append(escapeSql(dsID)).append("'").toString());
        // If the operator hands back a List instead of a single bean, the first element is
        // returned.
        if (object instanceof List) {
            return ((DataSourceInfo) ((List) object).get(0));
        } else {
            return (DataSourceInfo) object;
        }
    }

    /**
     * 按业务数据源ID读取数据源信息。
     * 
     * @param dsID数据源ID
     * @return DataSourceInfoBean列表
     */

    public List readMultiDataSource(String dsID) {
        Object object =
            operator.readDataList(sTableName,new StringBuffer(
                "DSID='").append(escapeSql(dsID)).append("'").toString());
        // Any non-List result, including null, becomes null here, unlike the list readers above,
        // which return an empty list.
        if (object instanceof List) {
            return (List) object;
        } else {
            return null;
        }
    }

    /**
     * 按数据源类型和提供商（可选）读取数据源信息
     * 
     * @param dsType数据源类型
     * @param dbProvider提供商
     */
    public List readDataSources(String dsType, String dbProvider) {
        String sWhere = "";
        // Blank means null or all whitespace. Example: ("ORACLE", " ") leaves only the type
        // filter, giving DSTYPE='ORACLE'. If both arguments are blank, the condition stays the
        // empty string.
        boolean bNotType = (dsType == null || dsType.trim().equals(""));
        boolean bNotProvider =
            (dbProvider == null || dbProvider.trim().equals(""));

        if (!bNotType && !bNotProvider) {
            sWhere =
                    new StringBuffer("DSTYPE='").append(escapeSql(dsType)).append(
                    "' AND POOLPROVIDER='").append(escapeSql(dbProvider)).append("'").toString();
        } else {
            if (!bNotType) {
                sWhere =
                        new StringBuffer("DSTYPE='").append(escapeSql(dsType)).append("'").toString();
            } else {
                if (!bNotProvider) {
                    sWhere =
                            new StringBuffer("POOLPROVIDER='").append(escapeSql(dbProvider)).append(
                            "'").toString();
                }
            }
        }

        List list =
            (List) operator.readDataList(sTableName, sWhere);
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * 更新、存储某一个DataSourceInfo，密码加密后保存
     * 
     * @param dsInfo数据源对象
     * @return 写入结果
     */

    public int writeDataSource(DataSourceInfo dsInfo, boolean insertFlag) {
        if (dsInfo != null) {
            String sClearPassword = dsInfo.getPassword();
            // Only a non-blank password is encrypted. The caller's bean is changed in place, so
            // after the call it holds the encrypted value, not the clear text.
            if (sClearPassword != null && sClearPassword.trim().length() > 0) {
                sClearPassword =
                        OPSysManager.getEncryptor().getEncrypt(sClearPassword);
                dsInfo.setPassword(sClearPassword);
            }
        }
        // A null dsInfo is still passed on to writeOneData.
        return operator.writeOneData((GenericProperty) dsInfo, insertFlag);
    }

    /**
     * 更新、存储业务数据源配置信息的列表
     * 
     * @param dsBeanlist业务数据源的配置信息的列表
     * @return 每个数据源的写入结果
     */

    public int[] writeDataSources(
        List dsBeanlist,
        boolean insertFlag) {
        // Result i belongs to list item i. Each item goes through writeDataSource, so each
        // password is encrypted the same way.
        int[] iResult = new int[dsBeanlist.size()];
        for (int i = 0;i < dsBeanlist.size();i++) {
            iResult[i] =
                    this.writeDataSource((DataSourceInfo) dsBeanlist.get(i), insertFlag);
        }

        return iResult;
    }

    /**
     * 删除某一数据源
     * 
     * @param dsInfo数据源的配置信息
     */
    public int deleteDataSource(DataSourceInfo dsInfo) {
        // Removes only the data source row. Unlike deleteAllbyIDAndProvider, it removes no
        // dependent rows and reloads no caches.
        return operator.deleteOneData((GenericProperty) dsInfo);
    }

    /**
     * 按数据源ID删除数据源
     * 
     * @param dsID数据源ID
     */

    public int deleteDataSource(String dsID) {
        // Matches on DSID alone, so the rows of every provider with that ID are removed, with no
        // cascade and no cache reload.
        return operator.deleteOneData(sTableName,new StringBuffer(
            "DSID='").append(escapeSql(dsID)).append("'").toString());
    }

    /**
     * 试连接某一个业务数据源。返回结果是true或是false。
     * 
     * 试连接的结果由多种因素决定，包括是否网络故障、登录密码是否正确、数据库是否启动、数据库实例是否存在和数据库所在机器的IP地址和端口号是否正确。在试连接时，系统不会对这些因素进行判断。只会根据是否能连接上系统进行判断。
     * 
     * @param dsInfo业务数据源的信息
     */

    public boolean testDataSource(DataSourceInfo dsInfo) {
        // 驱动名称
        String driverName;
        // 数据库类型
        String dbName;
        // 数据库连接字符串
        String dbUrl;
        Connection conn;
        boolean bConnectOK = false;
        if (dsInfo == null) {
            return bConnectOK;
        }
        driverName = dsInfo.getDriverName();
        dbName = dsInfo.getDBType();

        // The driver class name must contain the DB type, ignoring case. For example,
        // "oracle.jdbc.OracleDriver" with type "Oracle" passes, while a mismatch returns false
        // without any connection attempt.
        if (driverName.toLowerCase().indexOf(dbName.toLowerCase()) < 0) {
            return bConnectOK;
        }

        JdbcLogin login = new JdbcLogin();
        dbUrl = dsInfo.getDBUrl();
        conn = null;
        try {
            // 加载数据库JDBC引擎
            Class.forName(dsInfo.getDriverName());

            // The URL is used as stored only when JdbcLogin judges it integrated, and then it too
            // must contain the DB type. Otherwise the URL comes from getIntegratedDBUrl.
            if (login.isIntegratedUrl(dbUrl)) {
                if (dbUrl.toLowerCase().indexOf(dbName.toLowerCase()) < 0) {
                    return bConnectOK;
                }
                // 创建数据库连接
                conn =
                        DriverManager.getConnection(
                            dbUrl,
                            dsInfo.getUserName(),
                            dsInfo.getPassword());
            } else {
                // 创建数据库连接
                conn =
                        DriverManager.getConnection(
                            dsInfo.getIntegratedDBUrl(),
                            dsInfo.getUserName(),
                            dsInfo.getPassword());
            }
            // 如果不为null，则说明连接成功
            if (conn == null) {
                bConnectOK = false;
            } else {
                bConnectOK = true;
            }
        } catch (Exception sqle) {
            // Any failure, including a missing driver class or SQLException, is logged under
            // DRM_R_1008 with the bean, driver, type and URL, and the method returns false instead
            // of throwing.
            ExceWorker er =
                    ExceWorkerFactory.newInstance(
                        "DRM_R_1008",
                        sqle,
                        "\u4e1a\u52a1\u6570\u636e\u5e93\u8fde\u63a5\u5931\u8d25");
            er.setParam("DataSourceInfo", dsInfo);
            er.setParam("DriverName", driverName);
            er.setParam("DBName", dbName);
            er.setParam("DBUrl", dbUrl);
            ExceHelper.log(er);
            bConnectOK = false;
        } finally {
            // 关闭试连接使用的数据库连接
            if (conn != null) {
                // The test connection is always released. A close failure is ignored because the
                // result is already decided.
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }

        return bConnectOK;
    }

    /**
     * 按照数据源ID获取数据源对应的连接池信息
     * 
     * @param dsID
     */
    public List readAllPoolInfo(String dsID) {
        String sOtherTableName = "DRM_SYS_CONNECTIONPOOL";
        // Reads the connection pool rows for this data source ID from DRM_SYS_CONNECTIONPOOL; a
        // null result becomes an empty list.
        List list =
            (List) operator.readSomeData(sOtherTableName,new StringBuffer(
                "DSID='").append(escapeSql(dsID)).append("'").toString());

        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * 删除某个数据源（不区分提供商）
     * 
     * @param dsID
     */
    public void deleteAllbyID(String dsID) {
        // A null provider means rows of every provider are deleted, and no dependent tables are
        // cleared because the UDOLINK branch is never taken.
        deleteAllbyIDAndProvider(dsID, null);
    }

    /**
     * 删除某个数据源，提供商为UDOLINK时同时删除该数据源关联的全部对象， 边界值：如果sProvider为空，则对应任一provider的数据源都删除
     * 
     * @param dsID
     * @param sProvider
     */

    public void deleteAllbyIDAndProvider(String dsID, String sProvider) {
        String sql = "";
        DBPersistenceManager pm=SystemSchemaOperator.getSupportDBPM();
        Transaction tran = pm.currentTransaction();
        try {
            tran.begin();
            // The cascade runs only for the exact, case-sensitive value "UDOLINK". It runs before
            // the data source row is deleted, inside the same transaction begun on pm.
            if (sProvider != null && sProvider.equals("UDOLINK")) {
                deleteOtherTable(dsID,pm);
            }
            sql =
                    new StringBuffer("delete from DRM_SYS_DATASOURCE where DSID='").append(escapeSql(dsID)).append(
                    "'").toString();
            // A null or blank provider adds no provider filter, so every row with this DSID is
            // deleted.
            if (sProvider != null && !sProvider.trim().equals("")) {
                sql +=
                        new StringBuffer(" and POOLPROVIDER='").append(escapeSql(sProvider)).append(
                        "'").toString();
            }
            pm.executeUpdate(sql);
            tran.commit();
            // The caches are reloaded only after the commit, so they pick up the committed
            // deletion.
            reload();
        } catch (Exception e) {
            ExceWorker er =
                ExceWorkerFactory.newInstance("DRM_R_1002", e, "\u6570\u636e\u5220\u9664\u5931\u8d25");
            er.setParam("DataSourceID", dsID);
            er.setParam("Provider", sProvider);
            er.setParam("SQL", sql);
            ExceHelper.log(er);
            // Any exception is logged with ID, provider and the SQL built so far, the transaction
            // is rolled back, and DRMToolException with code DRM_R_1002 is thrown to the caller.
            tran.rollback();
            throw new DRMToolException("DRM_R_1002");
        } finally {
        	if (pm!=null){
        		// The persistence manager is closed on both the success and the failure path.
        		pm.close();
        	}
        }
    }

    /**
     * 删除该数据源在其他表中关联的数据
     * 
     * @param dsId
     * @param pm
     * @throws DrmException 
     */
    private void deleteOtherTable(String dsId, DBPersistenceManager pm) throws DrmException {
        //1、删除DRM_SYS_CodeIntegration表
        String sql = new StringBuffer("delete from DRM_SYS_CODEINTEGRATION where STANDARDDATASOURCEID='").append(escapeSql(dsId)).append("'")
        			.append(" or NONSTANDARDCODEDS='").append(escapeSql(dsId)).append("'").toString();
        // Removes code integration rows that use this data source either as the standard source or
        // as the non-standard code source.
        pm.executeUpdate(sql);
        //2、删除DRM_SYS_PUBLICCODEMAINTENANCE表
        sql = new StringBuffer("delete from DRM_SYS_PUBLICCODEMAINTENANCE where DATASOURCEID='").append(escapeSql(dsId)).append("'").toString();
        pm.executeUpdate(sql);
        //3、删除多义字段
        //(1) 根据当前的DSID取得DRM_SYS_MLTMEANINGFIELDSDETAIL表中的对应的所有的INTEGRATIONID
        //(2) 使用MutiMeaningFieldOperator中的删除一个完整的多义字段操作删除相关操作
        MutiMeaningFieldOperator MutiOperator =
                (MutiMeaningFieldOperator) DRMToolOperatorFactory.getInstance().getOperator(
                    "com.neusoft.drm.buildtime.MultiMeaningFieldOperator");
        sql = new StringBuffer("select * from DRM_SYS_MLTMEANINGFIELDSDETAIL where DSID='").append(escapeSql(dsId)).append("'").toString();
        DataSet dset = (DataSet) pm.executeQuery(sql);
        // Each INTEGRATIONID found is handed to the multi-meaning field operator, which deletes
        // the whole field integration. These deletes go through that operator, not through pm.
        while (dset.next()) {
            String integrationid = (String) dset.getObject("INTEGRATIONID");
            MutiOperator.deleteFieldIntegrationByID(integrationid);
        }
        //4、删除DRM_SYS_FieldsAssociation表
        deleteDBAssociation(dsId);
        //5、删除DRM_SYS_FIELDCONVERTMAPPING表
        sql = new StringBuffer("delete from DRM_SYS_FIELDCONVERTMAPPING where DATASOURCEID='").append(escapeSql(dsId)).append("'").toString();
        // The field and table convert mappings and then the connection pools are deleted last.
        // They are keyed by DATASOURCEID or DSID.
        pm.executeUpdate(sql);
        //6、删除DRM_SYS_TABLECONVERTMAPPING表
        sql = new StringBuffer("delete from DRM_SYS_TABLECONVERTMAPPING where DATASOURCEID='").append(escapeSql(dsId)).append("'").toString();
        pm.executeUpdate(sql);
        //7、删除DRM_SYS_CONNECTIONPOOL表
        sql = new StringBuffer("delete from DRM_SYS_CONNECTIONPOOL where DSID='").append(escapeSql(dsId)).append("'").toString();
        pm.executeUpdate(sql);
    }

    /**
     * 删除源字段或目标字段属于该数据源的全部字段关联
     * 
     * @param sDSID
     */

    private void deleteDBAssociation(String sDSID) {
        DBAssociationOperator AssociatOperator =
            (DBAssociationOperator) DRMToolOperatorFactory.getInstance().getOperator(
                "com.neusoft.drm.buildtime.DBAssociationOperator");
        // All associations are loaded once and filtered in memory. Each match is then deleted
        // through the association operator, one call per bean.
        List list = AssociatOperator.readAllAssociations();
        DBAssociationInfo bean;
        for (int j = 0; j < list.size(); j++) {
            bean = (DBAssociationInfo) list.get(j);
            if (isEqualsDSID(bean, sDSID)) {
                AssociatOperator.deleteAssociation(bean);
            }
        }
    }

    private boolean isEqualsDSID(DBAssociationInfo bean, String dsID) {
        // Source and target fields have the form DS.TABLE.FIELD, and the data source ID is the
        // text before the first dot. Example: " DS1.T.F " is trimmed and gives "DS1". A field
        // without a dot makes substring(0, -1) throw.
        String sSourceID =
            bean.getSourceField().trim().substring(
                0,
                bean.getSourceField().trim().indexOf("."));
        String sTargetID =
            bean.getTargetField().trim().substring(
                0,
                bean.getTargetField().trim().indexOf("."));

        // The association matches if either its source or its target ID equals the trimmed dsID.
        if (!sSourceID.equals(dsID.trim()) && !sTargetID.equals(dsID.trim())) {
            return false;
        }

        return true;
    }

    /**
     * 重新加载缓存
     */
    private void reload() {
        // Reloads nine caches tied to data sources. A cache that is not registered, and so comes
        // back null, is skipped.
        CacheManager cacheManager = CacheManager.getInstance();
        ObjectCache cache = cacheManager.getCache("DRM_SYS_DataSource");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_ConnectionPool");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_FieldsAssociation");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_TableConvertMapping");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_FieldConvertMapping");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_MltMeaningFields");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_PublicCodeMaintenance");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_CodeIntegration");
        if (cache != null) {
            cache.reload();
        }
        cache = cacheManager.getCache("DRM_SYS_DataSourceType");
        if (cache != null) {
            cache.reload();
        }
    }

    /**
     * 按数据源ID和提供商联合ID删除数据源对象
     * 
     * @param distinctID数据源ID和提供商联合ID
     */

    public void deleteDataSourceByDistinctID(String distinctID) {
        if (distinctID != null && distinctID.trim().length() > 0) {
            // Parses the key the same way as readDataSourceByDistinctID. A blank key, a key with
            // no dot or a key with a leading dot deletes nothing and reports nothing.
            // "ID1.UDOLINK" triggers the full cascade.
            int index = distinctID.indexOf(".");
            if (index > 0) {
                String dsID;
                String dbProvider;
                dsID = distinctID.substring(0, index);
                dbProvider = distinctID.substring(index + 1);
                deleteAllbyIDAndProvider(dsID, dbProvider);
            }
        }
    }
}
