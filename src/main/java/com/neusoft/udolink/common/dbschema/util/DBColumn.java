package com.neusoft.udolink.common.dbschema.util;

import com.neusoft.udolink.common.metadata.DirectFieldMapping;
import com.neusoft.udolink.common.util.OPTypes;

import java.sql.DatabaseMetaData;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A leaf tree node for one column of a DBTable, holding what DatabaseMetaData.getColumns reports
 * for it. Only DBTable.addColumn creates columns.
 */
public class DBColumn implements TreeNode {
	private boolean enabled = true;

	private DBTable aDBTable;

	private int iId;

	private String strColumnName;

	private int iColumnType;

	private String strColumnTypeName;

	private int iColumnSize;

	private int iNullable;

	private int iDecimalDigits;

	private String strColumnDef;

	private int iOrdinalPosition;

	private String strTableCat;

	private String strTableSchema;

	private DirectFieldMapping _mapping;

	/**
	 * @param piId
	 *            position of the column in its table, starting at 1
	 * @param piNullable
	 *            one of the DatabaseMetaData column nullability codes
	 */
	DBColumn(DBTable paDBTable, int piId, String pstrColumnName, int piColumnType, String pstrColumnTypeName,
			int piColumnSize, int piNullable) {
		aDBTable = paDBTable;
		iId = piId;
		strColumnName = pstrColumnName;
		iColumnType = piColumnType;
		strColumnTypeName = pstrColumnTypeName;
		iColumnSize = piColumnSize;
		iNullable = piNullable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public DBTable getDBTable() {
		return aDBTable;
	}

	/** Position of the column in its table, starting at 1 */
	public int getId() {
		return iId;
	}

	public String getColumnName() {
		return strColumnName;
	}

	public String getTableName() {
		return aDBTable.getTableName();
	}

	/** The column name qualified by its table name, as TABLE.COLUMN */
	public String getFullName() {
		return getTableName() + "." + strColumnName;
	}

	/** SQL type from java.sql.Types */
	public int getColumnType() {
		return iColumnType;
	}

	/** Same as getColumnType() */
	public int getType() {
		return iColumnType;
	}

	/** Database specific type name */
	public String getColumnTypeName() {
		return strColumnTypeName;
	}

	public int getColumnSize() {
		return iColumnSize;
	}

	/**
	 * True when the column is declared NOT NULL (JDBC columnNoNulls); ColumnBean(DBColumn) stores
	 * this as NULLABLE 0.
	 */
	public boolean isNull() {
		return iNullable == DatabaseMetaData.columnNoNulls;
	}

	public int getDecimalDigits() {
		return iDecimalDigits;
	}

	public void setDecimalDigits(int value) {
		iDecimalDigits = value;
	}

	/** Default value as the database reports it, or null */
	public String getColumnDef() {
		return strColumnDef;
	}

	public void setColumnDef(String value) {
		strColumnDef = value;
	}

	public int getOrdinalPosition() {
		return iOrdinalPosition;
	}

	public void setOrdinalPosition(int value) {
		iOrdinalPosition = value;
	}

	public String getTableCat() {
		return strTableCat;
	}

	public void setTableCat(String value) {
		strTableCat = value;
	}

	public String getTableSchema() {
		return strTableSchema;
	}

	public void setTableSchema(String value) {
		strTableSchema = value;
	}

	/** True when the column belongs to its table's primary key */
	public boolean isPrimaryKeyPart() {
		return aDBTable.isPrimaryKeyColumn(strColumnName);
	}

	/** Links the column to the metadata mapping that uses it */
	public void setMapping(DirectFieldMapping mapping) {
		_mapping = mapping;
	}

	/** Java field name for the column: USER_NAME gives userName */
	public String getJavaFieldName() {
		return toJavaName(strColumnName, false);
	}

	/** Java type for the column's values, following OPTypes.getType */
	public String getJavaFieldType() {
		switch (OPTypes.getType(iColumnType)) {
		case OPTypes.NUMBER:
		case OPTypes.BIGDECIMAL:
			return "java.math.BigDecimal";
		case OPTypes.INTEGER:
			return "Integer";
		case OPTypes.LONG:
			return "Long";
		case OPTypes.FLOAT:
			return "Float";
		case OPTypes.DOUBLE:
			return "Double";
		case OPTypes.BOOLEAN:
			return "Boolean";
		case OPTypes.TIMESTAMP:
			return "java.sql.Timestamp";
		case OPTypes.STREAM:
			return "byte[]";
		default:
			return "String";
		}
	}

	/**
	 * Turns a database name into a Java name: parts separated by "_" or other characters not
	 * allowed in Java names are lower-cased and joined, each part after the first capitalized.
	 */
	static String toJavaName(String sName, boolean bUpperFirst) {
		StringBuffer sb = new StringBuffer();
		boolean bUpper = bUpperFirst;
		for (int i = 0; i < sName.length(); i++) {
			char c = sName.charAt(i);
			if (c == '_' || !Character.isJavaIdentifierPart(c)) {
				bUpper = sb.length() > 0 || bUpperFirst;
				continue;
			}
			sb.append(bUpper ? Character.toUpperCase(c) : Character.toLowerCase(c));
			bUpper = false;
		}
		if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0))) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}

	/** Implementation of interface javax.swing.tree.TreeNode */
	public Enumeration children() {
		return Collections.emptyEnumeration();
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public TreeNode getChildAt(int index) {
		// A column has no children, like an empty list.
		throw new ArrayIndexOutOfBoundsException(index);
	}

	public int getChildCount() {
		return 0;
	}

	public int getIndex(TreeNode treeNode) {
		return -1;
	}

	public TreeNode getParent() {
		return aDBTable;
	}

	public boolean isLeaf() {
		return true;
	}

	public String toString() {
		return strColumnName;
	}
}
