/*
 * Wraps one foreign key reference of a table and forwards each call to it, giving the key's own
 * full name and the table and column it points to. Table.getRefs creates these, and
 * MetaDataManager matches getFullName against attribute full names.
 */
package com.neusoft.drm.common.metadata;

import java.io.Serializable;

public class Ref implements Serializable {
	protected com.neusoft.udolink.common.metadata.Ref uRef = null;
	public Ref(com.neusoft.udolink.common.metadata.Ref uref) {
		this.uRef = uref;
	}
	
	public String getRefKey() {
		return uRef.getRefKey();
	}
	
	public String getTableName() {
		return uRef.getTableName();
	}
	
	public String getFullName() {
		return uRef.getFullName();
	}
	
	public String getRefFullName() {
		return uRef.getRefFullName();
	}
	
	public String getDataTypeName() {
		return uRef.getDataType();
	}
	
	public String getRefTable() {
		return uRef.getRefTable();
	}
	
	public String getRefColumn() {
		return uRef.getRefColumn();
	}
}
