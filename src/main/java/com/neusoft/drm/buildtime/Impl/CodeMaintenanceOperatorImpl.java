/*
 * Reads, writes and deletes public code maintenance rows in DRM_SYS_PUBLICCODEMAINTENANCE through
 * a shared GenericOperator. Single reads and deletes by name use a SOURCETABLENAME filter.
 * readPublicCodes filters the full table by data source in memory.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.CodeMaintenanceInfo;
import com.neusoft.drm.buildtime.CodeMaintenanceInfoBean;
import com.neusoft.drm.buildtime.CodeMaintenanceOperator;
import com.neusoft.drm.buildtime.GenericProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CodeMaintenanceOperatorImpl implements CodeMaintenanceOperator {
	private Properties properties;
	/**
	 * Table name used by every operation of every instance.
	 */
	private static String sTabelName="DRM_SYS_PUBLICCODEMAINTENANCE";
	GenericOperator operator=new GenericOperator();
    public CodeMaintenanceOperatorImpl() {
        super();
    }
    public List readAllPublicCode() {
        List listProps=operator.readAllData(sTabelName);
        return listProps;
    }
    public List readPublicCodes(String sDataSource) {
        List listTmp=new ArrayList();     
        List listProps=operator.readAllData(sTabelName);   
         
        // A null or empty table gives an empty list rather than null. Each row's data source ID is
        // compared by equals, so a row with a null ID throws NullPointerException.
        if((listProps==null)||(listProps.size()==0)){
            return listTmp;   
        }else{
            for(int i=0;i<listProps.size();i++){
                CodeMaintenanceInfoBean bean=(CodeMaintenanceInfoBean)listProps.get(i);
                if(bean.getDataSourceID().equals(sDataSource)){
                    listTmp.add(bean);
                }
            }           
        }        
        
        return listTmp;
    }
    public CodeMaintenanceInfo readPublicCode(String sSourceTableName) {
       // The source table name is escaped and quoted into the filter, and readOneData's result is
       // cast to CodeMaintenanceInfoBean.
       CodeMaintenanceInfoBean info=(CodeMaintenanceInfoBean)operator.readOneData(sTabelName,
            "SOURCETABLENAME="+"'"+escapeSqlValue(sSourceTableName)+"'");
       return info;
    }
    public int writePublicCode(CodeMaintenanceInfo info,boolean insertFlag) {
       
      return operator.writeOneData((GenericProperty)info,insertFlag);
    }
    public int[] writePublicCodes(List beanList, boolean newFlag) {
        return operator.writeArrayData(beanList,newFlag);
    }
    public int deletePublicCode(CodeMaintenanceInfo info) {
        return operator.deleteOneData((GenericProperty)info);       
    }
	public int deletePublicCode(String sourceTableName) {
		// Deleting by name reads the row first, then hands the object it found to deleteOneData.
		CodeMaintenanceInfo codeMaintenanceInfo =  readPublicCode(sourceTableName);
		return operator.deleteOneData((GenericProperty)codeMaintenanceInfo);       
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSqlValue(String value) {
		// Single quotes are doubled so the value stays inside the quoted SOURCETABLENAME literal.
		return value == null ? null : value.replace("'", "''");
	}
    
}
