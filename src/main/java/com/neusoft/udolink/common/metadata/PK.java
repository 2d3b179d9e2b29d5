/*
 * Holds one primary-key column of a mapped table: its name, owning table, numeric SQL type and
 * type name, and how its values are generated. Table builds these from XML, and MetaDataManager
 * later overwrites the numeric type and auto-increment from the live schema.
 */
package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.common.util.OPTypes;

import java.io.Serializable;

public class PK implements Serializable {
	private String pkName;
	private String tableName;
	private int dataType;
	private String dataTypeName;
	private boolean autoIncrement;
	private String generatorType;
	private String sequenceName;
	
	/**
	 * Derives the type name from the numeric type through OPTypes.
	 */
	public PK(String pkName,String tableName,int datatype,boolean autoIncrement, String generatorType, String sequenceName) {
		this.tableName = tableName;
		this.pkName = pkName;
		this.dataType = datatype;
		this.autoIncrement = autoIncrement;
		this.dataTypeName = OPTypes.getTypeStr(datatype);
		this.generatorType = generatorType;
		this.sequenceName = sequenceName;
	}
	/**
	 * Keeps only the type name. The numeric type stays 0, auto-increment stays false, and
	 * generator and sequence stay null until set.
	 */
	public PK(String pkName,String tableName,String dataTypeName) {
		this.tableName = tableName;
		this.pkName = pkName;
		this.dataTypeName = dataTypeName;
	}
	public String getPKName() {
		return this.pkName;
	}
	
	public String getTableName() {
		return this.tableName ;
	}
	
	/**
	 * Renders table.pk, for example "EMP.id"; a null table prints as "null".
	 */
	public String getFullName() {
		return new StringBuffer(String.valueOf(tableName)).append(".").append(pkName).toString();
	}

	public int getDataType() {
		return dataType;
	}
	
	public String getDataTypeName() {
		return dataTypeName;
	}

	public boolean isAutoIncrement(){
		return autoIncrement;
	}
	
	/**
	 * Does not recompute the type name.
	 */
	public void setDataType(int i) {
		dataType = i;
	}

	public void setAutoIncrement(boolean b) {
		autoIncrement = b;
	}

	/** 
	 * @return Returns the generatorType.
	 */
	public String getGeneratorType() {
		return generatorType;
	}
	/**
	 * @param generatorType The generatorType to set.
	 */
	public void setGeneratorType(String generatorType) {
		this.generatorType = generatorType;
	}
	/**
	 * @return Returns the sequenceName.
	 */
	public String getSequenceName() {
		return sequenceName;
	}
	/**
	 * @param sequenceName The sequenceName to set.
	 */
	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}
}
