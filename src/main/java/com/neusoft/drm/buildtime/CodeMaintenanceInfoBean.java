/*
 * Mutable bean for one public-code maintenance record with four string fields: id, source table
 * name, data source id and description. Instances come from setters, a DataSet, or constructors
 * taking four, three or only the table name. getProperties turns the fields into a Properties
 * keyed by DRMConst.PUBLICCODE_MAINTENANCE_FIELD_ARRAY, and getOperateTableName names
 * DRM_SYS_PUBLICCODEMAINTENANCE.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class CodeMaintenanceInfoBean implements CodeMaintenanceInfo,GenericProperty {
	
	private String sId;
	private String sSourceTableName;
	private String sDataSourceID;
	private String sDescribe;

	public String getID() {
		return this.sId;
	}
	
	public String getSourceTableName() {
		return this.sSourceTableName;
	}
	
	public String getDataSourceID() {
		return this.sDataSourceID;
	}
	
	public String getDescribe() {
		return this.sDescribe;
	}
	public void setID(String s) {
		this.sId= s;
	}
	
	public void setSourceTableName(String s) {
		this.sSourceTableName = s;
	}
	
	public void setDataSourceID(String s) {
		this.sDataSourceID = s;
	}
	
	public void setDescribe(String s) {
		this.sDescribe = s;
	}
	
	public CodeMaintenanceInfoBean() {
		
	}

	/**
	 *从数据集获取属性的构造函数
	 * 
	 * @param ds 数据集
	 */
	public CodeMaintenanceInfoBean(DataSet ds)
	{
		// ds must be non-null. The description is taken from the MEMO column.
		this.sId = ds.getString("ID");
		this.sSourceTableName = ds.getString("SOURCETABLENAME");
		this.sDataSourceID = ds.getString("DATASOURCEID");
		this.sDescribe = ds.getString("MEMO");
	}
	
	public CodeMaintenanceInfoBean(String sId, String sSourceTableName,
			String sDataSourceID, String sDescribe) {
		super();
		this.sId = sId;
		this.sSourceTableName = sSourceTableName;
		this.sDataSourceID = sDataSourceID;
		this.sDescribe = sDescribe;
	}
	


	/**
	 * Leaves the description null, which getProperties writes as an empty string.
	 */
	public CodeMaintenanceInfoBean(String sId, String sSourceTableName,
			String sDataSourceID) {
		super();
		this.sId = sId;
		this.sSourceTableName = sSourceTableName;
		this.sDataSourceID = sDataSourceID;
	}

	/**
	 * Sets only the table name; id, data source and description stay null until their setters run.
	 */
	public CodeMaintenanceInfoBean(String sSourceTableName) {
		super();
		this.sSourceTableName = sSourceTableName;
	}

	/**
	 * Index-aligned with the column constant, which must list id, source table, data source and
	 * description in that order and hold at most four names. Null fields become empty strings
	 * because Properties rejects null values, so a bean built from only a table name yields three
	 * empty entries.
	 */
	@Override
	public Properties getProperties() {
		 Properties prop =new  Properties();
		 String[] tableColumnName = DRMConst.PUBLICCODE_MAINTENANCE_FIELD_ARRAY;
		 String[] fieldValues = {sId,sSourceTableName,sDataSourceID,sDescribe};
		 for (int i = 0; i < tableColumnName.length; i++)
		 {
			String str = fieldValues[i];
			if (str  == null)str = "";
			prop.put(tableColumnName[i], str);
		 }
		 return prop;
	}

	@Override
	public String getOperateTableName() {
		return "DRM_SYS_PUBLICCODEMAINTENANCE";
	}

}
