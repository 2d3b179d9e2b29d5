/*
 * Wraps one table of a metadata definition, giving its name, alias and primary flag, with its keys
 * and references returned as new wrapper arrays on each call.
 */
package com.neusoft.drm.common.metadata;

import java.io.Serializable;

public class Table  implements Serializable{

	protected com.neusoft.udolink.common.metadata.Table uTable = null;
	
	public Table(com.neusoft.udolink.common.metadata.Table uTable) {
		this.uTable = uTable;
	}
	
	public String getTableName() {
		return uTable.getTableName();
	}
	
	public boolean isPrimary() {
		return uTable.isPrimary();
	}
	public String getAlias() {
		return uTable.getAlias();
	}
	
	public PK[] getPks() {
		com.neusoft.udolink.common.metadata.PK[] uattr = uTable.getPks();
		// The result has the same length as the underlying key list, so no keys give an empty
		// array.
		PK[] drmattr = new PK[uattr.length];
		for(int i = 0; i < uattr.length; i++) {
			drmattr[i] = new PK(uattr[i]);
		}
		return drmattr;
	}
	
	public Ref[] getRefs() {
		com.neusoft.udolink.common.metadata.Ref[] uattr = uTable.getRefs();
		// Unlike getPks, a table with no references gives null rather than an empty array, so
		// callers must check for null.
		if(uattr == null || uattr.length == 0)
			return null;
		Ref[] drmattr = new Ref[uattr.length];
		for(int i = 0; i < uattr.length; i++) {
			drmattr[i] = new Ref(uattr[i]);
		}
		return drmattr;
	}
}
