/*
 * Specialises the generic tool data operator for the code-integration table, so the queries built
 * here use SELECT DISTINCT. readOneRows lists the distinct integration name, standard code table
 * and standard data source combinations as CodeIntegrationInfoBean objects. It takes its
 * persistence manager from SystemSchemaOperator.getSupportDBPM and runs the SQL from createOneSql.
 * Query failures are logged with code DRM_R_1004 and the table name, then rethrown as
 * DRMToolException.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.buildtime.CodeIntegrationInfo;
import com.neusoft.drm.buildtime.CodeIntegrationInfoBean;
import com.neusoft.drm.buildtime.SystemSchemaOperator;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.List;

public class CodeIntegrationToolDataOperatorImpl extends DRMToolDataOperatorImpl{
    private static final ILogger logger=LoggerController.getILogger(CodeIntegrationToolDataOperatorImpl.class);
    public CodeIntegrationToolDataOperatorImpl() {
        super();

    }
    public String createQuerySql(String sTable, String sFilter) {
        StringBuffer sql = new StringBuffer("SELECT DISTINCT * ");
        sql.append(" FROM ");
        sql.append(sTable);
        // The filter is appended after WHERE as raw SQL, so callers must escape the values
        // themselves. A null or empty filter selects every distinct row.
        if (sFilter != null && sFilter.length() > 0) {
            sql.append(" WHERE ");
            sql.append(sFilter);
        }
        return sql.toString();    
    }
    
    public List readOneRows(String sTable) {

        DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();

        List returnList = new ArrayList();
        
        try {
            // 数据查询
            DataSet dataset = (DataSet)pm.executeQuery(createOneSql(sTable));
            // A null DataSet and a query that yields no rows both return null rather than an empty
            // list, so callers must check for null.
            if (dataset == null)
                return null;
            dataset.moveFirst(); // 游标移动
            // 整理返回值
            while (dataset.next()) {
                // Only the three selected columns are filled in; the bean's other fields keep
                // their defaults.
                CodeIntegrationInfo info = new CodeIntegrationInfoBean();
                info.setStandardDataSourceID(dataset.
                                             getString(
                                                     DRMConst.makeUpper("StandardDataSourceID")));
                info.setStandardCodeTable(dataset.getString(DRMConst.makeUpper("StandardCodeTable")));
                info.setIntegrationName(dataset.getString(DRMConst.makeUpper("IntegrationName")));
                returnList.add(info);
            }
            if (returnList.size() == 0)
                return null;
            if (pm != null)
                pm.close();
        } catch (Exception e) {

            // 日志记录
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004", e, "支撑数据查询失败");
            er.setParam("TableName", sTable);
            ExceHelper.log(er); // 记录日志
            if (pm != null)
                pm.close();
            // The original exception is kept only in the logged worker; the thrown
            // DRMToolException carries just the code.
            throw new DRMToolException("DRM_R_1004");
        } finally {
            // The finally block also runs on the early null returns, so the manager is closed on
            // those paths too.
            if (pm != null)
                pm.close();
        }

        return returnList;
    }

    public String createOneSql(String sTable) {
        StringBuffer sql = new StringBuffer("SELECT DISTINCT ");
        // This column list fixes which three fields readOneRows can read back by name.
        sql.append(DRMConst.makeUpper("IntegrationName,StandardCodeTable,StandardDataSourceID"));
        sql.append(" FROM ");
        sql.append(sTable);
        return sql.toString(); 
    }

}
