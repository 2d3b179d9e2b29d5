package com.neusoft.udolink.usertoolkit;

import com.neusoft.udolink.common.dbschema.util.DBColumn;

public class PKBean  {
	private String strTableCatalog;
	private String strTableSchema;
	private String strTableName;
	private String strColumnName;
	private short  sKeySequence;
	private String strPKName;
	
	

	public PKBean(){
	}
	
	
	/**
	 * The argument is ignored, so the bean starts with null strings and a zero key sequence, the
	 * same as the default constructor.
	 */
	public PKBean(DBColumn col ){
	}
	
	/**
	 * Returns the key name and may return null until setPKName has been called.
	 */
	public String toString()
    {
        return getPKName();
    }

	/**
	 * @return Returns the keySequence.
	 */
	public short getKeySequence() {
		// Gives 0 until a sequence has been set.
		return sKeySequence;
	}
	/**
	 * @return Returns the columnName.
	 */
	public String getColumnName() {
		return strColumnName;
	}
	/**
	 * @return Returns the PKName.
	 */
	public String getPKName() {
		return strPKName;
	}
	/**
	 * @return Returns the tableCatalog.
	 */
	public String getTableCatalog() {
		return strTableCatalog;
	}
	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return strTableName;
	}
	/**
	 * @return Returns the tableSchema.
	 */
	public String getTableSchema() {
		return strTableSchema;
	}
	/**
	 * @param keySequence The keySequence to set.
	 */
	public void setKeySequence(short keySequence) {
		sKeySequence = keySequence;
	}
	/**
	 * @param columnName The columnName to set.
	 */
	public void setColumnName(String columnName) {
		strColumnName = columnName;
	}
	/**
	 * @param pkName The PKName to set.
	 */
	public void setPKName(String pkName) {
		strPKName = pkName;
	}
	/**
	 * @param tableCatalog The tableCatalog to set.
	 */
	public void setTableCatalog(String tableCatalog) {
		strTableCatalog = tableCatalog;
	}
	/**
	 * @param tableName The tableName to set.
	 */
	public void setTableName(String tableName) {
		strTableName = tableName;
	}
	/**
	 * @param tableSchema The tableSchema to set.
	 */
	public void setTableSchema(String tableSchema) {
		strTableSchema = tableSchema;
	}
}
