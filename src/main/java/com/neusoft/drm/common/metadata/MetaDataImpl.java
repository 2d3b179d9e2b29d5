/*
 * Adapts the underlying metadata object to the DataSetMetaData and MetaData contracts by
 * forwarding each call to uMetaData. Almost every method first checks uMetaData for null and then
 * falls back: null for objects, -1 for counts, lengths, scales and types, false for flags, and
 * nothing at all for setters. The Attributes and Tables wrappers are cached in _attributes and
 * _tables, while single Attribute and Table results and arrays are wrapped anew on each call. The
 * no-argument constructor leaves everything null for subclasses such as DataSetMetaDataImpl to
 * fill in.
 */
package com.neusoft.drm.common.metadata;

import java.util.HashMap;
import java.util.List;

public class MetaDataImpl implements MetaData {

	/**
	 * Subclasses may assign this after the no-argument constructor; while it is null the object
	 * behaves as empty and invalid.
	 */
	protected com.neusoft.udolink.common.metadata.MetaDataImpl uMetaData = null;

	/**
	 * Both caches stay null until the constructor or the first getAttributes or getTables call
	 * builds them.
	 */
	protected  Attributes _attributes ;
	
	protected Tables _tables;

	public MetaDataImpl(com.neusoft.udolink.common.metadata.MetaData metadata) {
		// The cast needs the concrete underlying class; a null argument passes the cast and leaves
		// both caches null.
		this.uMetaData = (com.neusoft.udolink.common.metadata.MetaDataImpl)metadata;
		_attributes = null;
		_tables = null;
		if (uMetaData != null) {
			_attributes = new Attributes(uMetaData.getAttributes());
			_tables = new Tables(uMetaData.getTables());
		}
	}

	public boolean isValidMetaData() {
		if (uMetaData != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Leaves uMetaData null, so isValidMetaData stays false until a subclass assigns it.
	 */
	public MetaDataImpl() {
	}

	public int getAttrCount() {
		if (uMetaData == null)
			return -1;
		return uMetaData.getAttrCount();
	}

	/**
	 * Returns the wrapped object itself, so changes made through it also show through this
	 * wrapper.
	 */
	public com.neusoft.udolink.common.metadata.MetaDataImpl getUMetaData() {
		return uMetaData;
	}
	public Tables getTables() {
		if (uMetaData == null)
			return null;
		// Built lazily for instances whose uMetaData was set after construction; later calls reuse
		// the same wrapper.
		if (_tables == null)
			_tables = new Tables(uMetaData.getTables());
		return _tables;
	}

	public Attribute getAttribute(int index) {
		if (uMetaData == null)
			return null;
		com.neusoft.udolink.common.metadata.Attribute attr = uMetaData
				.getAttribute(index);
		// A missing index or name yields null rather than a wrapper around null.
		if (attr == null)
			return null;
		return new Attribute(attr);
	}

	public Attribute getAttribute(String attrName) {
		if (uMetaData == null)
			return null;
		com.neusoft.udolink.common.metadata.Attribute attr = uMetaData
				.getAttribute(attrName);
		if (attr == null)
			return null;
		return new Attribute(attr);
	}

	public Attributes getAttributes() {
		if (uMetaData == null)
			return null;
		if (_attributes == null)
			_attributes = new Attributes(uMetaData.getAttributes());
		return _attributes;
	}

	public String getFixedFilter() {
		if (uMetaData == null)
			return null;
		return uMetaData.getFixedFilter();
	}

	public String getFixedOrdering() {
		if (uMetaData == null)
			return null;
		return uMetaData.getFixedOrdering();
	}

	public String getSql() {
		if (uMetaData == null)
			return null;
		return uMetaData.getSql();
	}

	public Table getMainTable() {
		if (uMetaData == null)
			return null;
		return new Table(uMetaData.getMainTable());
	}

	public Attribute[] getRealAttributes(String tablename) {
		if (uMetaData == null)
			return null;
		com.neusoft.udolink.common.metadata.Attribute[] uattr = uMetaData.getRealAttributes(tablename);
		// Wraps each element in order into a new array of the same length; a two-element result
		// gives drmattr[0] wrapping uattr[0] and drmattr[1] wrapping uattr[1].
		Attribute[] drmattr = new Attribute[uattr.length];
		for (int i = 0; i < uattr.length; i++) {
			drmattr[i] = new Attribute(uattr[i]);
		}
		return drmattr;
	}

	public Attribute[] getRealPKAttributes(String tablename) {
		if (uMetaData == null)
			return null;
		com.neusoft.udolink.common.metadata.Attribute[] uattr = uMetaData
				.getRealPKAttributes(tablename);
		Attribute[] drmattr = new Attribute[uattr.length];
		for (int i = 0; i < uattr.length; i++) {
			drmattr[i] = new Attribute(uattr[i]);
		}
		return drmattr;
	}
	
	public String getName() {
		if (uMetaData == null)
			return null;
		return uMetaData.getName();
	}
	
	public String getDataSourceName() {
		if (uMetaData == null)
			return null;
		return uMetaData.getDataSourceName();
	}

	public List getAuth() {
		if (uMetaData == null)
			return null;
		return uMetaData.getAuth();
	}

	public Object getInstanceCallback() {
		if (uMetaData == null)
			return null;
		return uMetaData.getInstanceCallback();
	}

	/**
	 * Does nothing when no metadata is wrapped.
	 */
	public void setCallbackClassName(String classname) {
		if (uMetaData == null)
			return ;
		uMetaData.setCallbackClassName(classname);
	}
	
	public boolean isMutiPrimaryKey() {
		if (uMetaData == null)
			return false;
		return uMetaData.isMutiPrimaryKey();
	}
	
	public String getColNameByAttr(String attrName) {
		if (uMetaData == null)
			return null;
		return uMetaData.getColNameByAttr(attrName);
	}
	public String[] getAttrNames() {
		if (uMetaData == null)
			return null;
		return uMetaData.getAttrNames();
		
	}
	public String[] getPrimaryKeys() {
		if (uMetaData == null)
			return null;
		return uMetaData.getPrimaryKeys();
	}
	
	
	/**
	 * As with the other numeric getters, -1 here means no metadata is wrapped.
	 */
	public int getAttrMaxLength(int index) {
		if (uMetaData == null)
			return -1;
		return uMetaData.getAttrMaxLength(index);
	}
	public int getAttrMaxLength(String attrName) {
		if (uMetaData == null)
			return -1;
		return uMetaData.getAttrMaxLength(attrName);
	}
	public String getAttrName(int index) {
		if (uMetaData == null)
			return null;
		return uMetaData.getAttrName(index);
	}
	public int getAttrScale(int index) {
		if (uMetaData == null)
			return -1;
		return uMetaData.getAttrScale(index);
	}
	public int getAttrScale(String attrName) {
		if (uMetaData == null)
			return -1;
		return uMetaData.getAttrScale(attrName);
	}
	public int getAttrType(int index) {
		if (uMetaData == null)
			return -1;
		return uMetaData.getAttrType(index);
	}
	public int getAttrType(String attrName) {
		if (uMetaData == null)
			return -1;
		return uMetaData.getAttrType(attrName);
	}
	public String getAttrTypeName(int index) {
		if (uMetaData == null)
			return null;
		return uMetaData.getAttrTypeName(index);
	}
	public String getAttrTypeName(String attrName) {
		if (uMetaData == null)
			return null;
		return uMetaData.getAttrTypeName(attrName);
	}
	public Class getInstanceCallackClass() {
		if (uMetaData == null)
			return null;
		return uMetaData.getInstanceCallackClass();
	}
	public int getPageSize() {
		if (uMetaData == null)
			return -1;
		return uMetaData.getPageSize();
	}

	public String getEAPCallBackName() {
		if (uMetaData == null)
			return null;
		return uMetaData.getEAPCallBackName();
	}
	
	public HashMap getEAPCallbackParas() {
		if (uMetaData == null)
			return null;
		return uMetaData.getEAPCallbackParas();
	}
	
	public void setEAPCallBackName(String callBackName){
		if(uMetaData != null)
			uMetaData.setEAPCallBackName(callBackName);
	}
	
	public void setEAPCallbackParas(HashMap paras){
		if(uMetaData != null)
			uMetaData.setEAPCallbackParas(paras);
	}
	
	/**
	 * MetaDataManager.initMetaDataAgain skips any metadata whose isNewVersion is false.
	 */
	public boolean isNewVersion() {
		if (uMetaData == null)
			return false;
		return uMetaData.isNewVersion(); 
	}

//	获取外键
	public String[] getForeignKeys() {
		if (uMetaData == null)
			return null;
		return uMetaData.getForeignKeys();
	}
//	根据表ID获取属性
	public Attribute[] getRealFKAttributes(String tablename) {
		if (uMetaData == null)
			return null;
		com.neusoft.udolink.common.metadata.Attribute[] uattr = uMetaData
				.getRealFKAttributes(tablename);
		// Same element-by-element wrapping as getRealAttributes, applied to the foreign key
		// attributes of the table.
		Attribute[] drmattr = new Attribute[uattr.length];
		for (int i = 0; i < uattr.length; i++) {
			drmattr[i] = new Attribute(uattr[i]);
		}
		return drmattr;
	}
}
