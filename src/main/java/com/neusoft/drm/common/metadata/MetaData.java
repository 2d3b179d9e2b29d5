/*
 * Adds primary and foreign keys, a callback class, a validity check and a version flag to the
 * dataset contract.
 */
package com.neusoft.drm.common.metadata;

public abstract interface MetaData extends DataSetMetaData {

	public String[] getPrimaryKeys();

	public boolean isMutiPrimaryKey();

	public Class getInstanceCallackClass();

	public boolean isValidMetaData();
	
	public  boolean isNewVersion();
	
	/**
	 * 获取外键
	 */
	public String[] getForeignKeys();
	/**
	 * 根据表ID获取相应的属性
	 */
	public Attribute[] getRealFKAttributes(String tableId);
}
