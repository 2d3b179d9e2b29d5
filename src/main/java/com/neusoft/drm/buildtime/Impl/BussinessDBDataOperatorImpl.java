/*
 * Runs an unfiltered select over one business table in a named data source and returns the rows as
 * a DataSet. DRMToolDBConnectorImpl supplies the persistence manager for that data source. The
 * table name is checked against a small set of identifier characters before the query runs. Any
 * failure is logged with the data source, table and SQL, then rethrown as DRMToolException with
 * code DRM_R_1005.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.buildtime.BussinessDBDataOperator;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

public class BussinessDBDataOperatorImpl implements BussinessDBDataOperator{
    private static final ILogger logger=LoggerController.getILogger(BussinessDBDataOperatorImpl.class);
    /**
     * 查询指定数据源中业务表的全部数据
     * 
     * @see com.neusoft.drm.buildtime.BussinessDBDataOperator#executeQueryData(java.lang.String, java.lang.String)
     */
    public DataSet executeQueryData(String sDataSource, String sTableName) {
        DataSet dataSet=null;
        
        DRMToolDBConnectorImpl drmConn = new DRMToolDBConnectorImpl();
        DBPersistenceManager pm=drmConn.getPersistencemanager(sDataSource);
        // The table name goes straight into the SQL text, so the isTableName check below is the
        // only filter on what reaches the statement.
        String sql=new StringBuffer("select * from ").append(sTableName).toString();
        try {       
            // An invalid name throws inside the try, so it also goes through the logging path and
            // reaches the caller as DRMToolException, not IllegalArgumentException.
            if (!isTableName(sTableName)) {
                throw new IllegalArgumentException("Invalid table name: " + sTableName);
            }
            dataSet = (DataSet) pm.executeQuery(sql);
            pm.close();
            return dataSet;            
        } catch (Exception e) {
            pm.close();
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1005",e,"业务数据查询失败");
            er.setParam("DataSource", sDataSource);
            er.setParam("TableName", sTableName);
            er.setParam("SQL", sql);
            ExceHelper.log(er);
            throw new DRMToolException("DRM_R_1005");
        }

    }

    /**
     * 判断表名是否只由标识符字符组成（字母、数字、下划线、点、$、#）
     */
    private static boolean isTableName(String name) {
        // Null or empty names are rejected. Character.isLetterOrDigit also accepts non-ASCII
        // letters and digits. Example: SCHEMA1.T_ORDER passes, while T ORDER fails at the space.
        if (name == null || name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != '$' && c != '#') {
                return false;
            }
        }
        return true;
    }

}
