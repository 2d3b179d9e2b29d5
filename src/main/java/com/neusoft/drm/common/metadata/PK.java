/*
 * Wraps one primary key entry of a table and forwards each call to it. Table.getPks creates these
 * wrappers, and the two setters let MetaDataManager copy an attribute's data type and
 * auto-increment flag onto the key.
 */
package com.neusoft.drm.common.metadata;

import java.io.Serializable;

public class PK implements Serializable {
	protected com.neusoft.udolink.common.metadata.PK uPK = null;
	public PK(com.neusoft.udolink.common.metadata.PK upk) {
		this.uPK = upk;
	}
	
	public String getPKName() {
		return uPK.getPKName();
	}
	
	public String getTableName() {
		return uPK.getTableName();
	}
	
	public String getFullName() {
		return uPK.getFullName();
	}
	
	public int getDataType() {
		return uPK.getDataType();
	}
	
	public boolean isAutoIncrement() {
		return uPK.isAutoIncrement();
	}
	
	public String getDataTypeName() {
		return uPK.getDataTypeName();
	}
	public void  setDataType(int dataType){
		uPK.setDataType(dataType);
	}
	public void  setAutoIncrement(boolean autoIncrement){
		uPK.setAutoIncrement(autoIncrement);
	}
}
