package com.neusoft.udolink.common.dbschema.util;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * A tree node for a table whose children are its columns, in the order they were added.
 * DBSchema.read() creates tables by name only; the columns and the primary key are read through
 * DatabaseMetaData the first time any of them is asked for, on a connection opened through the
 * data source id and closed again afterwards. A failed read is logged and tried again on the
 * next request.
 */
public class DBTable extends SchemaObjBase implements TreeNode {
	private DBSchema aDBSchema;

	private String strTableName;

	private String strTableType;

	private String strPackage = "";

	private LinkedHashMap _dbColumns = new LinkedHashMap();// Maps column name to column

	private ArrayList _pkColumnNames = new ArrayList();// In key sequence

	private ArrayList _references = new ArrayList();// String[]{column, referenced table, referenced column}

	private ArrayList _referencedBy = new ArrayList();// Tables whose foreign keys point here

	private boolean bLoaded = false;

	public DBTable(DatabaseMetaData pdbMeta, DBSchema paDBSchema, String pstrTableName) {
		_dbMeta = pdbMeta;
		aDBSchema = paDBSchema;
		strTableName = pstrTableName;
	}

	public void setTableType(String value) {
		strTableType = value;
	}

	public String getTableName() {
		return strTableName;
	}

	/**
	 * Adds a column, or replaces the column of the same name keeping its position.
	 * 
	 * @param iNullable
	 *            one of the DatabaseMetaData column nullability codes
	 */
	public DBColumn addColumn(String sColumnName, int iDataType, String sTypeName, int iColumnSize, int iNullable) {
		DBColumn old = (DBColumn) _dbColumns.get(sColumnName);
		int iId = (old == null) ? _dbColumns.size() + 1 : old.getId();
		DBColumn col = new DBColumn(this, iId, sColumnName, iDataType, sTypeName, iColumnSize, iNullable);
		_dbColumns.put(sColumnName, col);
		return col;
	}

	/** Marks the named column as the next part of the primary key */
	public void addPrimaryKeyColumn(String sColumnName) {
		if (!_pkColumnNames.contains(sColumnName)) {
			_pkColumnNames.add(sColumnName);
		}
	}

	boolean isPrimaryKeyColumn(String sColumnName) {
		load();
		return _pkColumnNames.contains(sColumnName);
	}

	/**
	 * @return the primary key columns in key sequence; empty when the table has no primary key
	 */
	public DBColumn[] getPrimaryKey() {
		load();
		ArrayList list = new ArrayList();
		for (Iterator it = _pkColumnNames.iterator(); it.hasNext();) {
			DBColumn col = (DBColumn) _dbColumns.get(it.next());
			if (col != null) {
				list.add(col);
			}
		}
		return (DBColumn[]) list.toArray(new DBColumn[list.size()]);
	}

	public DBColumn[] getColumns() {
		load();
		return (DBColumn[]) _dbColumns.values().toArray(new DBColumn[_dbColumns.size()]);
	}

	/**
	 * Reads the columns and the primary key once. Synchronized because tables are shared through
	 * the DBSchemeManager cache and the connection is held in this object while reading.
	 */
	private synchronized void load() {
		if (bLoaded) {
			return;
		}
		DatabaseMetaData meta = getDatabaseMetaData();
		// Without metadata nothing is read and no error is raised.
		if (meta == null) {
			return;
		}
		String sCatalog = aDBSchema.getDBCatalog().getCatalogName();
		String sSchema = aDBSchema.getSchemaName();
		ResultSet rs = null;
		try {
			rs = meta.getColumns(sCatalog, sSchema, strTableName, "%");
			while (rs.next()) {
				// The table name is a pattern, so "_" in it also matches other tables.
				if (!strTableName.equals(rs.getString("TABLE_NAME"))) {
					continue;
				}
				DBColumn dbCol = addColumn(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs
						.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"), rs.getInt("NULLABLE"));
				dbCol.setTableSchema(rs.getString("TABLE_SCHEM"));
				dbCol.setTableCat(rs.getString("TABLE_CAT"));
				dbCol.setDecimalDigits(rs.getInt("DECIMAL_DIGITS"));
				dbCol.setColumnDef(rs.getString("COLUMN_DEF"));
				dbCol.setOrdinalPosition(rs.getInt("ORDINAL_POSITION"));
			}
			rs.close();

			// getPrimaryKeys orders by column name; the key order is KEY_SEQ.
			rs = meta.getPrimaryKeys(sCatalog, sSchema, strTableName);
			TreeMap keys = new TreeMap();
			while (rs.next()) {
				keys.put(Integer.valueOf(rs.getInt("KEY_SEQ")), rs.getString("COLUMN_NAME"));
			}
			for (Iterator it = keys.values().iterator(); it.hasNext();) {
				addPrimaryKeyColumn((String) it.next());
			}
			bLoaded = true;
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("TableName", strTableName);
			ExceHelper.log(er);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				ExceHelper.log(ExceWorkerFactory.newInstance(e));
			}
			closeConnection();
		}
	}

	/**
	 * Reads the foreign keys of this table. Each becomes a reference of this table, and this table
	 * is added to the referenced-by list of the referenced table when that table is in the same
	 * schema.
	 * 
	 * @throws SQLException
	 *             if exception occurs during JDBC metadata lookup
	 */
	public synchronized void generateReferences() throws SQLException {
		DatabaseMetaData meta = getDatabaseMetaData();
		if (meta == null) {
			return;
		}
		ResultSet rs = null;
		try {
			rs = meta.getImportedKeys(aDBSchema.getDBCatalog().getCatalogName(), aDBSchema.getSchemaName(),
					strTableName);
			_references.clear();
			while (rs.next()) {
				String sPKTable = rs.getString("PKTABLE_NAME");
				String sPKSchema = rs.getString("PKTABLE_SCHEM");
				_references.add(new String[] { rs.getString("FKCOLUMN_NAME"), sPKTable,
						rs.getString("PKCOLUMN_NAME") });
				if (sPKSchema == null || sPKSchema.equals(aDBSchema.getSchemaName())) {
					DBTable aRefTable = aDBSchema.getTable(sPKTable);
					if (aRefTable != null && !aRefTable._referencedBy.contains(this)) {
						aRefTable._referencedBy.add(this);
					}
				}
			}
		} finally {
			if (rs != null)
				rs.close();
			closeConnection();
		}
	}

	/** Implementation of interface javax.swing.tree.TreeNode */
	public Enumeration children() {
		load();
		return Collections.enumeration(_dbColumns.values());
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int index) {
		load();
		return (TreeNode) _dbColumns.values().toArray()[index];
	}

	public int getChildCount() {
		load();
		return _dbColumns.size();
	}

	public int getIndex(TreeNode treeNode) {
		load();
		return new Vector(_dbColumns.values()).indexOf(treeNode);
	}

	public TreeNode getParent() {
		return aDBSchema;
	}

	public boolean isLeaf() {
		return false;
	}

	public String toString() {
		return strTableName;
	}

	/**
	 * Generate the XML representation of this table: a table element holding one column element per
	 * column, then the references found by generateReferences.
	 */
	public String getXML() {
		load();
		String sep = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer("<table");
		appendAttr(sb, "name", strTableName);
		appendAttr(sb, "type", strTableType);
		sb.append(">").append(sep);
		for (Iterator it = _dbColumns.values().iterator(); it.hasNext();) {
			DBColumn col = (DBColumn) it.next();
			sb.append("\t<column");
			appendAttr(sb, "name", col.getColumnName());
			appendAttr(sb, "type", String.valueOf(col.getColumnType()));
			appendAttr(sb, "typeName", col.getColumnTypeName());
			appendAttr(sb, "size", String.valueOf(col.getColumnSize()));
			appendAttr(sb, "decimalDigits", String.valueOf(col.getDecimalDigits()));
			appendAttr(sb, "nullable", String.valueOf(!col.isNull()));
			appendAttr(sb, "primaryKey", String.valueOf(_pkColumnNames.contains(col.getColumnName())));
			sb.append("/>").append(sep);
		}
		for (Iterator it = _references.iterator(); it.hasNext();) {
			String[] ref = (String[]) it.next();
			sb.append("\t<reference");
			appendAttr(sb, "column", ref[0]);
			appendAttr(sb, "table", ref[1]);
			appendAttr(sb, "refColumn", ref[2]);
			sb.append("/>").append(sep);
		}
		for (Iterator it = _referencedBy.iterator(); it.hasNext();) {
			sb.append("\t<referencedBy");
			appendAttr(sb, "table", ((DBTable) it.next()).getTableName());
			sb.append("/>").append(sep);
		}
		sb.append("</table>");
		return sb.toString();
	}

	/** Appends name="value" with the XML special characters escaped; a null value is skipped. */
	private static void appendAttr(StringBuffer sb, String sName, String sValue) {
		if (sValue == null) {
			return;
		}
		sb.append(' ').append(sName).append("=\"");
		for (int i = 0; i < sValue.length(); i++) {
			char c = sValue.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/**
	 * Writes a Java bean for this table, with one private field and a getter and setter per column,
	 * as UTF-8 into the package directory (see setPackage) under the given directory. The class is
	 * named after the table: USER_INFO gives UserInfo.java.
	 * 
	 * @param aFile
	 *            Location under which source is generated.
	 * @param strHeader
	 *            text written after the package line, before the class; may be null
	 * @param strFooter
	 *            text written inside the class after the accessors; may be null
	 */
	public void generateJava(File aFile, String strHeader, String strFooter) throws IOException,
			FileNotFoundException {
		load();
		String sep = System.getProperty("line.separator");
		String sClassName = DBColumn.toJavaName(strTableName, true);
		StringBuffer sb = new StringBuffer();
		File dir = aFile;
		if (strPackage != null && strPackage.length() > 0) {
			dir = new File(aFile, strPackage.replace('.', File.separatorChar));
			sb.append("package ").append(strPackage).append(";").append(sep).append(sep);
		}
		if (strHeader != null) {
			sb.append(strHeader).append(sep);
		}
		sb.append("/**").append(sep);
		sb.append(" * Bean for table ").append(strTableName).append(".").append(sep);
		sb.append(" */").append(sep);
		sb.append("public class ").append(sClassName).append(" implements java.io.Serializable {").append(sep);
		for (Iterator it = _dbColumns.values().iterator(); it.hasNext();) {
			DBColumn col = (DBColumn) it.next();
			sb.append("\tprivate ").append(col.getJavaFieldType()).append(" ").append(col.getJavaFieldName())
					.append(";").append(sep);
		}
		for (Iterator it = _dbColumns.values().iterator(); it.hasNext();) {
			DBColumn col = (DBColumn) it.next();
			String sType = col.getJavaFieldType();
			String sField = col.getJavaFieldName();
			String sProperty = Character.toUpperCase(sField.charAt(0)) + sField.substring(1);
			sb.append(sep);
			sb.append("\t/** Column ").append(col.getColumnName()).append(" */").append(sep);
			sb.append("\tpublic ").append(sType).append(" get").append(sProperty).append("() {").append(sep);
			sb.append("\t\treturn ").append(sField).append(";").append(sep);
			sb.append("\t}").append(sep).append(sep);
			sb.append("\tpublic void set").append(sProperty).append("(").append(sType).append(" value) {")
					.append(sep);
			sb.append("\t\tthis.").append(sField).append(" = value;").append(sep);
			sb.append("\t}").append(sep);
		}
		if (strFooter != null) {
			sb.append(strFooter).append(sep);
		}
		sb.append("}").append(sep);

		dir.mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, sClassName + ".java")), "UTF-8");
		try {
			out.write(sb.toString());
		} finally {
			out.close();
		}
	}

	/** Sets the package of the classes generateJava writes */
	public void setPackage(String packageName) {
		strPackage = packageName;
	}
}
