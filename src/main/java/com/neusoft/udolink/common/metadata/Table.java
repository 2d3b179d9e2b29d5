/*
 * Describes one table of a metadata definition, built from a table XML element in one of two
 * formats. The older format reads a database user, an isPrimary flag and fully typed PKs. The
 * new-version format reads an isMain flag, PKs carrying only a type name, and references.
 * Attribute values are read as one array per attribute name and combined by position.
 */
package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.common.misc.DOMTool;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Table implements Serializable {
	private String tableName;
	private String dbUser; 
	private boolean primary;
	private PK[] pks;
	private Ref[] refs;
	private String alias;
	private boolean _isNewVersion;
	
	public Table(String tableName){
		this.tableName = tableName;
	}
	
	/**
	 * Old format: a pk dataType must be an integer string, or a NumberFormatException is thrown.
	 * PK names are lower-cased, and isAutoIncrement is true only for "true" in any case.
	 */
	public Table(Node table){
		this.tableName = DOMTool.getAttributeValue((Element)table,"tableName");
		this.primary = Boolean.valueOf(DOMTool.getAttributeValue((Element)table,"isPrimary")).booleanValue();
		this.dbUser = DOMTool.getAttributeValue((Element)table,"dbUser");
		String[] pkname = DOMTool.getMultiAttributeValue(table,"pk","pkName");
		String[] dataTypeName = DOMTool.getMultiAttributeValue(table,"pk","dataType");
		String[] autoIncrement = DOMTool.getMultiAttributeValue(table,"pk","isAutoIncrement");
		pks = new PK[pkname.length];
		String[] generatorType = DOMTool.getMultiAttributeValue(table,"pk","generatorType");
		String[] sequenceName = DOMTool.getMultiAttributeValue(table,"pk","sequenceName");
		
		for (int i=0;i<pkname.length;i++){
			pks[i] = new PK(pkname[i].toLowerCase(),this.tableName,new Integer(dataTypeName[i]).intValue(),Boolean.valueOf(autoIncrement[i]).booleanValue(), generatorType[i], sequenceName[i]);
		}
	}

	/**
	 * New format: an isMain of "t" or "true", in any case and with surrounding blanks, marks the
	 * main table. dbUser is not read here, so these names are never user-qualified.
	 */
	public Table(Node table, boolean isNewVersion) {
		setIsNewVersion(isNewVersion);
		
		this.tableName = DOMTool.getAttributeValue((Element)table,"tableName");
		String isMain = DOMTool.getAttributeValue((Element)table,"isMain").trim().toLowerCase();
		if (isMain.equalsIgnoreCase("t") || isMain.equalsIgnoreCase("true")) {
			isMain = "true";
		} else {
			isMain = "false";
		}
		
		this.primary = Boolean.valueOf(isMain).booleanValue();
		String[] pkname = DOMTool.getMultiAttributeValue(table, "pk", "pkName");
		String[] dataTypeName = DOMTool.getMultiAttributeValue(table, "pk", "dataType");
		pks = new PK[pkname.length];
		for (int i=0; i<pkname.length; i++){
			pks[i] = new PK(pkname[i].toLowerCase(), this.tableName, dataTypeName[i]);
		}
		
		String[] refKey = DOMTool.getMultiAttributeValue(table, "ref", "refKey");
		String[] refdataTypeName = DOMTool.getMultiAttributeValue(table, "ref", "dataType");
		String[] refTable = DOMTool.getMultiAttributeValue(table, "ref", "refTable");
		String[] refColumn = DOMTool.getMultiAttributeValue(table, "ref", "refCol");
		refs = new Ref[refKey.length];
		for (int i=0; i<refKey.length; i++){
			refs[i] = new Ref(this.tableName, refKey[i].toLowerCase(), refdataTypeName[i], refTable[i], refColumn[i]);
		}		
	}	
	
	public String getDbUser() {
		return this.dbUser;
	}

	/**
	 * Returns the user-qualified name: user "HR" and table "EMP" give "HR.EMP", while a null or
	 * blank user yields the bare name.
	 */
	public String getTableName() {
		return getTableNameWithUser();
	}

	public String getTableNameWithUser(){
		String sUser = getDbUser();
		
		if (sUser == null || sUser.trim().length()==0){
			return tableName;
		}
		
		return new StringBuffer(sUser).
			append(".").
			append(tableName).
			toString();
	}

	
	public boolean isPrimary() {
		return primary;
	}
	
	public void setIsMainTable(boolean b){
		primary = b;
	}

	public String getAlias() {
		return alias;
	}
	
	public PK[] getPks(){
		return pks;
	}
	
	/**
	 * Gives null for old-format tables, which never fill refs, so callers must allow for null.
	 */
	public Ref[] getRefs(){
		if (isNewVersion()) {
			return refs;
		} else {
			return null;
		}
	}
	
	public void setIsNewVersion(boolean isNewVersion) {
		this._isNewVersion = isNewVersion;
	}
	
	public boolean isNewVersion() {
		return this._isNewVersion;
	}
}
