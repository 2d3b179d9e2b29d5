/*
 * Reads, writes and deletes rows of DRM_SYS_CODEINTEGRATION, whose records hold standard and
 * non-standard code fields under an integration name. Plain reads, writes and deletes go through
 * one shared GenericOperator. Filtered and name-only reads use
 * CodeIntegrationToolDataOperatorImpl, whose SELECT DISTINCT queries return raw rows. Filters are
 * built as SQL text, and each string value is first passed through escapeSqlValue.
 * getAllNonStandardCode reads the whole table and filters it in memory rather than in SQL.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.CodeIntegrationInfo;
import com.neusoft.drm.buildtime.CodeIntegrationInfoBean;
import com.neusoft.drm.buildtime.CodeIntegrationOperator;
import com.neusoft.drm.buildtime.GenericProperty;
import com.neusoft.drm.util.DRMConst;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.List;

public class CodeIntegrationOperatorImpl implements CodeIntegrationOperator {
	private static final ILogger logger=LoggerController.getILogger(CodeIntegrationOperatorImpl.class);
    /**
     * One GenericOperator per instance, shared by the read, write and delete methods below.
     */
    GenericOperator operator = new GenericOperator();
    public List readAllIntegratedCode() {
        return operator.readAllData("DRM_SYS_CODEINTEGRATION");
    }
    public List readIntegratedCode(String sStandardCodeTable, String sIntegrationName, String sStandardDataSourceID) {
        //根据三个参数完成filter组装过程
        StringBuffer sbFilter = new StringBuffer();
        // Each argument must be non-null, because length() is called on it; an empty string drops
        // that condition. Example: ("T1", "", "DS1") gives STANDARDCODETABLE='T1' AND makeUpper's
        // form of StandardDataSourceID='DS1'.
        if (sStandardCodeTable.length() > 0) {
            sbFilter.append("STANDARDCODETABLE=").append("'").append(escapeSqlValue(sStandardCodeTable)).append("'");
        }
        if (sIntegrationName.length() > 0) {
            // AND is added only after an earlier condition was written, so the filter never starts
            // with AND.
            if (sbFilter.length() > 0) {
                sbFilter.append(" AND ");
            }
            sbFilter.append(DRMConst.makeUpper("IntegrationName='")).append(escapeSqlValue(sIntegrationName)).append("'");
        }
        if (sStandardDataSourceID.length() > 0) {
            if (sbFilter.length() > 0) {
                sbFilter.append(" AND ");
            }
            sbFilter.append(DRMConst.makeUpper("StandardDataSourceID='")).append(escapeSqlValue(sStandardDataSourceID)).append("'");

        }
        // If all three arguments are empty, the filter is empty and createQuerySql adds no WHERE,
        // so every distinct row is read.
        String strFilter = sbFilter.toString();
        
        CodeIntegrationToolDataOperatorImpl dataOperator =
            new CodeIntegrationToolDataOperatorImpl();
        List listProps = dataOperator.readAllRows("DRM_SYS_CODEINTEGRATION", strFilter);
            
        // The raw row list and the table name are handed to makeSuitableList, and its result is
        // returned unchanged.
        return operator.makeSuitableList("DRM_SYS_CODEINTEGRATION", listProps);
        
    }

    public int writeIntegratedCode(CodeIntegrationInfo bean, boolean newFlag) {
        // The cast means a CodeIntegrationInfo that is not also a GenericProperty fails with
        // ClassCastException.
        return operator.writeOneData((GenericProperty)bean,newFlag);
    }

    public int[] writeIntegratedCode(List CodeIntegrationInfoList, boolean newFlag) {

        return operator.writeArrayData(CodeIntegrationInfoList, newFlag);
    }

    public int deleteIntegratedCode(String sIntegrationName) {
        // The filter matches on IntegrationName alone, whatever the row's other fields hold.
        return operator.deleteOneData("DRM_SYS_CODEINTEGRATION","IntegrationName=" + "'" + escapeSqlValue(sIntegrationName) + "'");
    }

    public static void main(String[] args) {

        CodeIntegrationOperatorImpl test = new CodeIntegrationOperatorImpl();
        new CodeIntegrationInfoBean("id",
                                      "integrationName", "standardCodeTable",
                                      "standardCodeFieldName",
                                      "standardCodeNameField",
                                      "standardDataSourceID",
                                      "standardCodeValue", "nonStandardCodeDS",
                                      "nonStandardCodeTable",
                                      "nonStandardCodeValue",
                                      "nonStandardCodeFieldName",
                                      "nonStandardCodeNameField", "describe");

        try {
            System.out.println("hello1");
            System.out.println("hello");
            // get(0) throws IndexOutOfBoundsException when nothing matches, and the catch only
            // prints the stack trace.
            CodeIntegrationInfoBean hel =  (CodeIntegrationInfoBean)test.readIntegratedCode("standardCodeTable","","").get(0);
            System.out.println("hel = "+hel.getID());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    /**
     * 根据标准数据源、集成代码名称、标准代码表、字段和代码值，获得所有对应的集成代码记录。
     * 
     * 
     */

    public List getAllNonStandardCode(String standardDs,String sIntegrationName,String standardCodeTable,
                                      String standardCodeFieldName,
                                      String standardCodeValue) {
       // Each element of the full table list is cast to CodeIntegrationInfoBean before it is
       // compared.
       List codeIntegrationList= operator.readAllData("DRM_SYS_CODEINTEGRATION");
       List beanList=new ArrayList();
       //不存在任何集成代码记录时返回空列表
       if(codeIntegrationList==null||codeIntegrationList.size()==0){
            return beanList;
       }else{
           int listSize=codeIntegrationList.size();
           for(int i=0;i<listSize;i++){
               CodeIntegrationInfoBean bean=(CodeIntegrationInfoBean)codeIntegrationList.get(i);
               // All five fields must match by equals. The bean's values are the receivers, so a
               // null field in a stored row throws NullPointerException, while a null argument
               // simply fails to match.
               if((bean.getStandardDataSourceID().equals(standardDs))&&
                  (bean.getStandardCodeTable().equals(standardCodeTable))&&
                  (bean.getStandardCodeFieldName().equals(standardCodeFieldName))&&
                  (bean.getStandardCodeValue().equals(standardCodeValue))&&
                  (bean.getIntegrationName().equals(sIntegrationName))){
                  beanList.add(bean);
               }
           }
       }
        return beanList;
    }
    
    
    /**
     * 列出所有集成代码名称
     * 
     */

    public List readAllIntegrationName() {
        CodeIntegrationToolDataOperatorImpl dataOperator =
            new CodeIntegrationToolDataOperatorImpl();
        // Gives one entry per distinct integration name, code table and data source combination,
        // or null when the table has no rows.
        List listProps = dataOperator.readOneRows("DRM_SYS_CODEINTEGRATION");

        return listProps;
        
    }
	/* (non Javadoc)
	 * @see com.neusoft.drm.buildtime.CodeIntegrationOperator#deleteIntegratedCode(java.lang.String, java.lang.String)
	 */
	public int deleteIntegratedCode(String sIntegrationName,
			 String sStandardCodeValue) {
		 // Narrows the delete to a single standard code value within the integration name.
		 return operator.deleteOneData("DRM_SYS_CODEINTEGRATION",
			"IntegrationName=" + "'" + escapeSqlValue(sIntegrationName) + "'" + " AND StandardCodeValue =" + "'" + escapeSqlValue(sStandardCodeValue) + "'");
	}
	/**
	 * 根据数据源和表名删除集成代码
	 * @param dsID
	 * @param tableName
	 * @return
	 */
	public int deleteIntegrateCode(String dsID,String tableName){
		// Removes the integration rows recorded for one standard data source and code table pair.
		return operator.deleteOneData("DRM_SYS_CODEINTEGRATION",
				"standardDataSourceID=" + "'" + escapeSqlValue(dsID) + "'" + "and standardCodeTable=" + "'" + escapeSqlValue(tableName) + "'");
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSqlValue(String value) {
		// Doubling each quote keeps a value inside its literal, so it's becomes 'it''s'. A null
		// passes through and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
