/*
 * Reads, writes and deletes multi-meaning field integrations, each kept as a master row in
 * DRM_SYS_MLTMEANINGFIELDS plus detail rows in DRM_SYS_MLTMEANINGFIELDSDETAIL, linked by
 * INTEGRATIONID. Single-table reads and writes go through the shared GenericOperator, while
 * updates and joined reads use a new DRMToolDataOperatorImpl. Work that touches both tables builds
 * SQL by hand, quotes each value with toLiteral, and runs in a transaction from the support
 * persistence manager. Inserts write the master row before the detail row, and deletes remove
 * detail rows before the master row. Whether a delete removes the whole integration or one detail
 * row depends on how many detail rows share the ID.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.Transaction;
import com.neusoft.drm.buildtime.GenericProperty;
import com.neusoft.drm.buildtime.MutiMeaningFieldInfo;
import com.neusoft.drm.buildtime.MutiMeaningFieldInfoBean;
import com.neusoft.drm.buildtime.MutiMeaningFieldOperator;
import com.neusoft.drm.buildtime.SystemSchemaOperator;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.util.DRMConst;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.util.List;

public class MutiMeaningFieldOperatorImpl implements MutiMeaningFieldOperator {

    GenericOperator operator = new GenericOperator();

    /**
     * Returns the master rows as the generic layer reads them, with no detail rows joined in.
     */
    public List readFieldIntegrations() {
        return operator.readAllData("DRM_SYS_MLTMEANINGFIELDS");
    }

    public MutiMeaningFieldInfo readFieldIntegration(String integrateName) {
        // Looks the integration up by name, with quotes in the name doubled. The result is cast to
        // the bean class, so the generic layer must return a MutiMeaningFieldInfoBean or null.
        return (MutiMeaningFieldInfoBean) operator.readOneData("DRM_SYS_MLTMEANINGFIELDS",
                DRMConst.makeUpper("IntegrationName='") + toLiteral(integrateName) + "'");
    }
    
    /**
     * With insertFlag true, a name not yet stored gets a new master row and a new detail row in
     * one transaction through insertOneFieldIntegration. A name that already exists goes to the
     * generic writer with the same flag instead. With insertFlag false the object must be a
     * MutiMeaningFieldInfoBean, and its integration properties are sent as an update.
     */
    public int writeFieldIntegration(MutiMeaningFieldInfo mutiMeaningFieldinfo, 
            boolean insertFlag) {
	    if(insertFlag == true) {
	        if((MutiMeaningFieldInfo)readFieldIntegration(mutiMeaningFieldinfo.getIntegrationName()) == null){       //判断是否已存在该记录 
		        return insertOneFieldIntegration(mutiMeaningFieldinfo);   
	        }else{
	            return operator.writeOneData((GenericProperty) mutiMeaningFieldinfo, insertFlag);
	        }
	    }else {
	        MutiMeaningFieldInfoBean bean = (MutiMeaningFieldInfoBean) mutiMeaningFieldinfo;
	        DRMToolDataOperatorImpl dataOperator = new DRMToolDataOperatorImpl();
	        // The update is aimed only at the master table, and detail rows are not touched.
	        return dataOperator.doUpdate("DRM_SYS_MLTMEANINGFIELDS", bean.getIntegrationProperties());
	    }
    }
    
    /**
     * Writes the elements in list order with the same flag and returns their results in a parallel
     * array, so element i's result is iArr[i]. An empty list gives an empty array, and an element
     * that is not a MutiMeaningFieldInfo fails the cast.
     */
    public int[] writeFieldIntegrations(List mutiMeaningFieldList, 
            boolean insertFlag)  {
        MutiMeaningFieldInfo mutiMeaningFieldinfo = null;
        int iSize=mutiMeaningFieldList.size();
        int[] iArr = new int[iSize];
        for (int i = 0; i < mutiMeaningFieldList.size(); i++) {
            mutiMeaningFieldinfo = (MutiMeaningFieldInfo)mutiMeaningFieldList.get(i);
            iArr[i] = writeFieldIntegration(mutiMeaningFieldinfo, insertFlag);
        }
        return iArr;
    }

    /**
     * Removes all detail rows and the master row for one ID in one transaction. It returns 1 only
     * when both deletes hit at least one row. If either delete hits none it returns 0 but still
     * commits, so an ID with a master row and no details still loses its master row. A
     * DrmException is logged with the ID and both statements, rolled back, and gives 0.
     */
    public int deleteFieldIntegrationByID(String sID) {
      //  只根据INTEGRATIONID删除DRM_SYS_MLTMEANINGFIELDS、DRM_SYS_MLTMEANINGFIELDSDETAIL两个表中的记录

        int c = 1;
        DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
        Transaction tran = pm.currentTransaction();
        String mltFieldDetailSql = null;
        String mltFieldSql = null;
        try {
            tran.begin();

            mltFieldDetailSql = 
                    new StringBuffer("DELETE FROM DRM_SYS_MLTMEANINGFIELDSDETAIL WHERE INTEGRATIONID= '").append(
                            toLiteral(sID)).append("'").toString();
            mltFieldSql = 
                    new StringBuffer("DELETE FROM DRM_SYS_MLTMEANINGFIELDS WHERE INTEGRATIONID= '").append(
                            toLiteral(sID)).append("'").toString();
            // Detail rows are deleted first, before the master row they point to.
            int a = pm.executeUpdate(mltFieldDetailSql);
            int b = pm.executeUpdate(mltFieldSql);
            if (a > 0 && b > 0) {
                c = 1;
            } else {
                c = 0;
            }

            tran.commit();
            // The manager is closed here on success and again in the catch block on failure, since
            // this method has no finally block.
            if(pm!=null){
                pm.close();
            }
        } catch (DrmException e) {
            c = 0;
            ExceWorker er = 
                ExceWorkerFactory.newInstance(e, "根据INTEGRATIONID，删除两个表中的对应记录失败");
            er.setParam("ID", sID);
            er.setParam("FieldDetailSql", mltFieldDetailSql);
            er.setParam("FieldSql", mltFieldSql);
            ExceHelper.log(er);
            // A failure during rollback gets its own log entry, after the entry for the original
            // error.
            try {
                tran.rollback();
            } catch (Exception e1) {
                er = 
                    ExceWorkerFactory.newInstance(e1, "Transaction Rollback Error");
                ExceHelper.log(er);
            }
            if (pm != null) {
                pm.close();
            }
        }
        return c;
    }
    
    /**
     * Branches on the detail-row count for the ID. When the check reports one row, or a null read,
     * the detail row and the master row are both removed. With zero or several rows, only the
     * detail row matching this object's ID, DSID, table and field is deleted, and the master row
     * stays for any remaining details.
     */
    public int deleteFieldIntegration(MutiMeaningFieldInfo mutiMeaningFieldinfo)  {
        if(readFieldIntegrationIdInDETAIL(mutiMeaningFieldinfo.getIntegrationID())){//判断是否是多对多，true，代表是一对一，
	         return deleteOneFieldIntegration(mutiMeaningFieldinfo);
	    }else{
	        return operator.deleteOneData("DRM_SYS_MLTMEANINGFIELDSDETAIL",
	                new StringBuffer(String.valueOf(DRMConst.makeUpper("IntegrationID ='")))
	    				.append(toLiteral(mutiMeaningFieldinfo.getIntegrationID()))
	    				.append(DRMConst.makeUpper("' AND DSID = '"))
	    				.append(toLiteral(mutiMeaningFieldinfo.getDSID()))
	    				.append(DRMConst.makeUpper("' AND TableName = '"))
	    				.append(toLiteral(mutiMeaningFieldinfo.getTableName()))
	    				.append(DRMConst.makeUpper("' AND FieldName = '"))
	    				.append(toLiteral(mutiMeaningFieldinfo.getFieldName()))
	    				.append("'").toString());
	    }
    }

    /**
     * Deletes the detail row that matches ID, table and field, then the master row, in one
     * transaction, and closes the manager after either outcome. It returns 1 when both deletes
     * touch rows and 0 otherwise, including after a rolled-back DrmException.
     */
    private int deleteOneFieldIntegration(MutiMeaningFieldInfo mutiMeaningFieldinfo)  {
       //删除DRM_SYS_MLTMEANINGFIELDS、DRM_SYS_MLTMEANINGFIELDSDETAIL两个表中的记录

        int c = 1;
        DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
        Transaction tran = pm.currentTransaction();
        String mltFieldDetailSql = null;
        String mltFieldSql = null;
        try {
            tran.begin();
            mltFieldDetailSql = 
                    new StringBuffer("DELETE FROM DRM_SYS_MLTMEANINGFIELDSDETAIL WHERE INTEGRATIONID= '").append(toLiteral(mutiMeaningFieldinfo.getIntegrationID())).append(
                            "'  AND TABLENAME= '").append(toLiteral(mutiMeaningFieldinfo.getTableName())).append("'  AND FIELDNAME= '").append(toLiteral(mutiMeaningFieldinfo.getFieldName())).append(
                            "'").toString();
            mltFieldSql = 
                    new StringBuffer("DELETE FROM DRM_SYS_MLTMEANINGFIELDS WHERE INTEGRATIONID= '").append(toLiteral(mutiMeaningFieldinfo.getIntegrationID())).append(
                            "'").toString();
            int a = pm.executeUpdate(mltFieldDetailSql);
            // The master row is deleted only after a detail row was actually removed. When a is 0,
            // b is forced to 0 and the master row stays.
            int b = a > 0 ? pm.executeUpdate(mltFieldSql) : 0;
            if (a > 0 && b > 0) {
                c = 1;
            } else {
                c = 0;
            }

            tran.commit();
        } catch (DrmException e) {
            c = 0;
            try {
                tran.rollback();
            } catch (Exception e1) {
                ExceWorker er1 = 
                    ExceWorkerFactory.newInstance(e1, "Transaction Rollback Error");
                ExceHelper.log(er1);
            }
            ExceWorker er = 
                ExceWorkerFactory.newInstance(e, "删除记录失败");
            er.setParam("MutiMeaningFieldInfo", mutiMeaningFieldinfo);
            er.setParam("FieldDetailSql", mltFieldDetailSql);
            er.setParam("FieldSql", mltFieldSql);
            ExceHelper.log(er);    
            
        }
        if (pm != null) {
            pm.close();
        }
        return c;
    }
    
    /**
     * Inserts the master row and one detail row in one transaction, both using the object's
     * description as MEMO. Any exception is logged with both statements and rethrown as
     * DRMToolException. The finally block closes the manager on every path.
     */
    private int insertOneFieldIntegration(MutiMeaningFieldInfo mutiMeaningFieldinfo) {
      //在两个表中都插入一条新记录
        int returnValue = 1;
        DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
        Transaction tran = pm.currentTransaction(); 
        
        String mltFieldSql = null;        
        String mltFieldDetailSql = null;        
        try {
            tran.begin();

            // 向DRM_SYS_MLTMEANINGFIELDS插入新记录
            mltFieldSql = 
                    new StringBuffer("INSERT INTO DRM_SYS_MLTMEANINGFIELDS(INTEGRATIONID,INTEGRATIONNAME,MEMO) VALUES ('").append(toLiteral(mutiMeaningFieldinfo.getIntegrationID())).append("','").append(toLiteral(mutiMeaningFieldinfo.getIntegrationName())).append("','").append(toLiteral(mutiMeaningFieldinfo.getDescribe())).append(
                            "')").toString();
            
            
            // 向DRM_SYS_MLTMEANINGFIELDSDETAIL插入新记录
            mltFieldDetailSql = 
                    new StringBuffer("INSERT INTO DRM_SYS_MLTMEANINGFIELDSDETAIL(SEQUENCEID,INTEGRATIONID,DSID,TABLENAME,FIELDNAME,MEMO) VALUES ('").append(toLiteral(mutiMeaningFieldinfo.getSequence())).append("','").append(toLiteral(mutiMeaningFieldinfo.getIntegrationID())).append("','").append(toLiteral(mutiMeaningFieldinfo.getDSID())).append("','").append(toLiteral(mutiMeaningFieldinfo.getTableName())).append("','").append(toLiteral(mutiMeaningFieldinfo.getFieldName())).append("','").append(toLiteral(mutiMeaningFieldinfo.getDescribe())).append(
                            "')").toString();
            
            // The master row goes in before the detail row that refers to its INTEGRATIONID.
            int b = pm.executeUpdate(mltFieldSql);
            int a = pm.executeUpdate(mltFieldDetailSql);
            // A count of 0 still leaves returnValue at 1. Only a negative count from either insert
            // sets it to 0.
            if(b < 0 || a < 0){
                returnValue = 0;
            }
            tran.commit();
        } catch (Exception e) {           
            ExceWorker er = 
                ExceWorkerFactory.newInstance(e, "在两个表中都插入一条新记录失败");
            er.setParam("MutiMeaningFieldInfo", mutiMeaningFieldinfo);
            er.setParam("FieldSql", mltFieldSql);
            er.setParam("FieldDetailSql", mltFieldDetailSql);            
            ExceHelper.log(er);  
            throw new DRMToolException("DRM_R_1001");
        } finally{
            if (pm != null) {
                pm.close();
            }
        }
        return returnValue ;
    }
    
    /**
     * Joins master and detail rows on INTEGRATIONID for one integration name, so each detail row
     * comes back together with its master columns. The joined rows are then passed to
     * makeSuitableList under the detail table's name.
     */
    public List readFieldIntegrations(String integrateName) {
        DRMToolDataOperatorImpl dataOperator = new DRMToolDataOperatorImpl();
        List listProps = dataOperator.readAllRows("DRM_SYS_MLTMEANINGFIELDS,DRM_SYS_MLTMEANINGFIELDSDETAIL",
                new StringBuffer("IntegrationName='").append(toLiteral(integrateName))
					.append("' AND ")        
					.append("DRM_SYS_MLTMEANINGFIELDS")        
					.append(".INTEGRATIONID =")
					.append("DRM_SYS_MLTMEANINGFIELDSDETAIL")
					.append(".INTEGRATIONID")
					.toString());
        return operator.makeSuitableList("DRM_SYS_MLTMEANINGFIELDSDETAIL", listProps);
    }
    
    /**
     * Returns true when the read gives null or exactly one detail row for the ID, and false for
     * zero or for two or more rows. For example, an ID with detail rows for two fields gives size
     * 2 and false.
     */
    public boolean readFieldIntegrationIdInDETAIL(String integrateId) {
        DRMToolDataOperatorImpl dataOperator = new DRMToolDataOperatorImpl();
        List listProps = dataOperator.readAllRows("DRM_SYS_MLTMEANINGFIELDSDETAIL",
                DRMConst.makeUpper("IntegrationId='") + toLiteral(integrateId) + "'");
        if (listProps != null) {
            if (listProps.size() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Doubles each single quote so the value stays one quoted SQL literal: a'b becomes a''b. A
     * null value turns into the text null through String.valueOf.
     */
    private static String toLiteral(Object value) {
        return String.valueOf(value).replaceAll("'", "''");
    }
}
