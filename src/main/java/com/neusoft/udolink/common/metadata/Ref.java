/*
 * Holds one referencing column of a table, its type name, and the table and column it points at.
 * Both ends are rendered as table.column strings.
 */
package com.neusoft.udolink.common.metadata;

import java.io.Serializable;

public class Ref implements Serializable {
	private String refKey;
	private String tableName;
	private String dataType;
	private String refTable;
	private String refColumn;
	public Ref(String tableName,String refName,String dataTypeName,String refTable,String refColumn) {
		this.tableName = tableName;
		this.refKey = refName;
		this.dataType = dataTypeName;
		this.refTable = refTable;
		this.refColumn = refColumn;
	}
	public String getRefKey() {
		return refKey;
	}

	public String getTableName() {
		return this.tableName ;
	}
	
	/**
	 * Gives the own column as table.refKey, for example "EMP.dept_id"; a null part prints as
	 * "null".
	 */
	public String getFullName() {
		return new StringBuffer(String.valueOf(tableName)).append(".").append(refKey).toString();
	}

	public String getDataType() {
		return dataType;
	}

	public String getRefTable() {
		return refTable;
	}

	public String getRefColumn() {
		return refColumn;
	}
	
	/**
	 * Gives the target as refTable.refColumn, in the same form.
	 */
	public String getRefFullName(){
		return new StringBuffer(String.valueOf(refTable)).append(".").append(refColumn).toString();
	}
}
