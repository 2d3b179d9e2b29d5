/*
 * Wraps one attribute of the underlying metadata layer, a dataset field mapped to a table column,
 * and forwards every call to it, keeping no state beyond that reference. The getters expose
 * naming, column type, size and key flags. The setters change the wrapped object in place, so
 * every other wrapper around the same object sees the change.
 */
package com.neusoft.drm.common.metadata;

import java.io.Serializable;

public class Attribute implements Serializable {

	/**
	 * Set only by the constructor and used by each method without a null check, so it must not be
	 * null.
	 */
	protected com.neusoft.udolink.common.metadata.Attribute uAttribute = null;
	public Attribute(com.neusoft.udolink.common.metadata.Attribute uat) {
		this.uAttribute = uat;
	}
	public String getAttrName() {
		return uAttribute.getAttrName();
	}

	public int getIndex() {
		return uAttribute.getIndex();
	}

	public String getColumnName() {
		return uAttribute.getColumnName();
	}
	
	public String getTableName() {
		return uAttribute.getTableName();
	}
	
	public String getFullName() {
		return uAttribute.getFullName();
	}

	public String getSchemaName() {
		return uAttribute.getSchemaName();
	}

	public int getDataType() {
		return uAttribute.getDataType();
	}

	public String getDataTypeName() {
		return uAttribute.getDataTypeName();
	}

	public int getMaxlength() {
		return uAttribute.getMaxlength();
	}

	public int getScale() {
		return uAttribute.getScale();
	}

	public boolean isFakeColumn() {
		return uAttribute.isFakeColumn();
	}

	public boolean isNullable() {
		return uAttribute.isNullable();
	}

	public boolean isPrimaryKey() {
		return uAttribute.isPrimaryKey();
	}

	public boolean isAutoIncrement() {
		return uAttribute.isAutoIncrement();
	}

	public boolean isReadOnly() {
		return uAttribute.isReadOnly();
	}

	public String getLoadingMode() {
		return uAttribute.getLoadingMode();
	}

	public boolean isInitOnCreate() {
		return uAttribute.isInitOnCreate();
	}

	public String getDefaultValue() {
		return uAttribute.getDefaultValue();
	}
	
	public boolean isNewVersion() {
		return uAttribute.isNewVersion();
	}

//	------------- 动态维护函数----------------
	public void setMaxlength(int maxLength){
		// MetaDataManager.initMetaDataAgain uses these setters to copy a column's live
		// nullability, size and type from the database into the attribute.
		uAttribute.setMaxlength(maxLength);
	}
	
	public void setIsNullable(boolean isNullable){
		uAttribute.setIsNullable(isNullable);
	}
	
	public void setDataType(int DataType){
		uAttribute.setDataType(DataType);
	}
	
	public void setDataTypeName(String DataTypeName){
		uAttribute.setDataTypeName(DataTypeName);
	}
	
	/**
	 * The flag is passed as a string; MetaDataManager passes "true" or "false" and reads the
	 * result back through isPrimaryKey.
	 */
	public void setPrimaryKey(String isPK){
		uAttribute.setPrimaryKey(isPK);
	}
	
	public boolean isRef(){
		return uAttribute.isRef();
	}
	
	/**
	 * Like setPrimaryKey, this takes "true" or "false" as a string, and isRef reads it back as a
	 * boolean.
	 */
	public void setRef(String isFK){
		uAttribute.setRef(isFK);
	}
//	------------- 动态维护函数---------------
	
//  别名
	public void setAliasName(String aliasName){
		// The alias is stored on the wrapped attribute alongside its attribute and column names.
		uAttribute.setAliasName(aliasName);
	}
	
	public String getAliasName(){
		return uAttribute.getAliasName();
	}
	
}
