package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.CodeIntegrationServiceInfo;

/**
 * Writable side of a code integration record. The getters come from CodeIntegrationServiceInfo,
 * except for the two code names, which declare both accessors here.
 */
public interface CodeIntegrationInfo extends CodeIntegrationServiceInfo{
	/**
	 *设置"ID"属性
	 * 
	 * @param  IntegrationID
	 *            需要设置的"ID"属性
	 *  
	 */
	public void setID(String IntegrationID);

	/**
	 *设置"整合名称"属性
	 * 
	 * @param  IntegrationName
	 *            需要设置的"整合名称"属性
	 *  
	 */
	public void setIntegrationName(String IntegrationName);

	/**
	 *设置"标准源表名" 属性
	 * 
	 * @param  StandardCodeTable
	 *            需要设置的"标准源表名"属性
	 *  
	 */
	public void setStandardCodeTable(String StandardCodeTable);

	/**
	 *设置"标准编码字段名"属性
	 * 
	 * @param  StandardCodeFieldName
	 *            需要设置的"标准编码字段名"属性
	 *  
	 */
	public void setStandardCodeFieldName(String StandardCodeFieldName);

	/**
	 *设置"标准编码名称字段名"属性
	 * 
	 * @param  StandardCodeNameField
	 *            需要设置的"标准编码名称字段名"属性
	 *  
	 */
	public void setStandardCodeNameField(String StandardCodeNameField);

	/**
	 *设置"标准编码源数据源"属性
	 * 
	 * @param  StandardDataSourceID
	 *            需要设置的"标准编码源数据源"属性
	 *  
	 */
	public void setStandardDataSourceID(String StandardDataSourceID);

	/**
	 *设置"标准编码值"属性
	 * 
	 * @param  StandardCodeValue
	 *            需要设置的"标准编码值"属性
	 *  
	 */
	public void setStandardCodeValue(String StandardCodeValue);

	/**
	 *设置"非标准编码源"属性
	 * 
	 * @param  NonStandardCodeDS
	 *            需要设置的"非标准编码源"属性
	 *  
	 */
	public void setNonStandardCodeDS(String NonStandardCodeDS);

	/**
	 *设置"非标准编码源表名"属性
	 * 
	 * @param  NonStandardCode
	 *            需要设置的"非标准编码源表名"属性
	 *  
	 */
	public void setNonStandardCodeTable(String NonStandardCode);

	/**
	 *设置"非标准编码值"属性
	 * 
	 * @param  NonStandardCodeValue
	 *            需要设置的"非标准编码值"属性
	 *  
	 */
	public void setNonStandardCodeValue(String NonStandardCodeValue);

	/**
	 *设置"非标准编码字段名"属性
	 * 
	 * @param  NonStandardCodeFieldName
	 *            需要设置的"非标准编码字段名"属性
	 *  
	 */
	public void setNonStandardCodeFieldName(String NonStandardCodeFieldName);

	/**
	 *设置"非标准编码名称字段名"属性
	 * 
	 * @param  NonStandardCodeNameField
	 *            需要设置的"非标准编码名称字段名"属性
	 *  
	 */
	public void setNonStandardCodeNameField(String NonStandardCodeNameField);

	/**
	 *设置"备注"属性
	 * 
	 * @param  Describe
	 *            需要设置的"备注"属性
	 *  
	 */
	public void setDescribe(String Describe);
	
	/**
	 * Code display names. CodeIntegrationInfoBean keeps these only in memory and does not include
	 * them in getProperties or in its DataSet constructor.
	 */
	public void setStandardCodeName(String sName);
	
	public void setNonStandardCodeName(String sName);
	
	public String getStandardCodeName();
	
	public String getNonStandardCodeName();
	
}
