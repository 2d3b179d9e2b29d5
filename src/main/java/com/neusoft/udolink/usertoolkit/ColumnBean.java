package com.neusoft.udolink.usertoolkit;

import com.neusoft.udolink.common.dbschema.util.DBColumn;

public class ColumnBean  {
	private String m_strTableCat;
	private String m_strTableSchema;
	private String m_strTableName;
	private String m_strColumnName;
	private int	   m_nDataType;
	private String m_strTypeName;
	private int	   m_nColumnSize;
	private int	   m_nDecimalDigits;
	private int	   m_nNullable;
	private String m_strColumnDef;
	private int	   m_nOrdinalPosition;
	private String m_strRemarks;

	
	
	
	public ColumnBean(){
		
	}
	
	
	/**
	 * Copies one column's description; remarks are not copied and stay null.
	 */
	public ColumnBean(DBColumn col ){
		this.setColumnDef( col.getColumnDef());
		this.setColumnName( col.getColumnName());
		this.setColumnSize( col.getColumnSize());
		this.setDataType( col.getColumnType());
		this.setDecimalDigits( col.getDecimalDigits());
		// A column whose isNull() is true is stored as 0 and any other as 1, so read getNullable
		// with that mapping.
		this.setNullable( col.isNull() ? 0 : 1);
		this.setOrdinalPosition( col.getOrdinalPosition());
		this.setTableCat( col.getTableCat());  
		this.setTableName( col.getTableName());
		this.setTableSchema( col.getTableSchema());
		this.setTypeName( col.getColumnTypeName());
	}
	
	
	/**
	 * Returns the column name and may return null when no name has been set.
	 */
	public String toString()
    {
        return getColumnName();
    }


	
	/**
	 * @return Returns the columnSize.
	 */
	public int getColumnSize() {
		return m_nColumnSize;
	}
	/**
	 * @return Returns the dataType.
	 */
	public int getDataType() {
		// Holds the value of DBColumn.getColumnType(), with the text form held separately in the
		// type name.
		return m_nDataType;
	}
	/**
	 * @return Returns the decimalDigits.
	 */
	public int getDecimalDigits() {
		return m_nDecimalDigits;
	}
	/**
	 * @return Returns the nullable.
	 */
	public int getNullable() {
		// Holds 0 or 1 when filled from a DBColumn, following the mapping in the constructor.
		return m_nNullable;
	}
	/**
	 * @return Returns the ordinalPosition.
	 */
	public int getOrdinalPosition() {
		return m_nOrdinalPosition;
	}
	/**
	 * @return Returns the columnDef.
	 */
	public String getColumnDef() {
		return m_strColumnDef;
	}
	/**
	 * @return the columnName of the column bean.
	 */
	public String getColumnName() {
		return m_strColumnName;
	}
	/**
	 * @return Returns the Catalog that contains this table.
	 */
	public String getTableCat() {
		return m_strTableCat;
	}
	/**
	 * @return Returns the tableName
	 */
	public String getTableName()
	{
		return m_strTableName;
	}
	/**
	 * @return Returns the tableSchema.
	 */
	public String getTableSchema()
	{
		return m_strTableSchema;
	}
	/**
	 * @return Returns the typeName.
	 */
	public String getTypeName() {
		return m_strTypeName;
	}
	/**
	 * Holds null unless setRemarks is called, since neither constructor sets it.
	 */
	public String getRemarks() 
	{
		return m_strRemarks;
	}
	/**
	 * @param columnSize The columnSize to set.
	 */
	public void setColumnSize(int columnSize) {
		m_nColumnSize = columnSize;
	}
	/**
	 * @param dataType The dataType to set.
	 */
	public void setDataType(int dataType) {
		m_nDataType = dataType;
	}
	/**
	 * @param decimalDigits The decimalDigits to set.
	 */
	public void setDecimalDigits(int decimalDigits) {
		m_nDecimalDigits = decimalDigits;
	}
	/**
	 * @param nullable The nullable to set.
	 */
	public void setNullable(int nullable) {
		m_nNullable = nullable;
	}

	/**
	 * @param ordinalPosition The ordinalPosition to set.
	 */
	public void setOrdinalPosition(int ordinalPosition) {
		m_nOrdinalPosition = ordinalPosition;
	}
	/**
	 * @param columnDef The columnDef to set.
	 */
	public void setColumnDef(String columnDef) {
		m_strColumnDef = columnDef;
	}
	/**
	 * @param columnName The columnName to set.
	 */
	public void setColumnName(String columnName) {
		m_strColumnName = columnName;
	}
	
	/**
	 * @param tableCat The tableCat to set.
	 */
	public void setTableCat(String tableCat) {
		m_strTableCat = tableCat;
	}
	/**
	 * @param tableName The tableName to set.
	 */
	public void setTableName(String tableName) {
		m_strTableName = tableName;
	}
	/**
	 * @param tableSchema The tableSchema to set.
	 */
	public void setTableSchema(String tableSchema) {
		m_strTableSchema = tableSchema;
	}
	/**
	 * @param typeName The typeName to set.
	 */
	public void setTypeName(String typeName) {
		m_strTypeName = typeName;
	}

	public void setRemarks(String remarks) {
		m_strRemarks =	remarks;	
	}
}
