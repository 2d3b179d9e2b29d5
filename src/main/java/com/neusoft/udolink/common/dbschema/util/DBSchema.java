package com.neusoft.udolink.common.dbschema.util;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Represents one schema of a catalog as a Swing tree node, with the catalog as its parent and its
 * DBTable objects as children. Table metadata is read through the DatabaseMetaData it inherits,
 * and generation calls are passed on to each table.
 */
public class DBSchema extends SchemaObjBase implements TreeNode {
	private boolean enabled = true;

	/**
	 * Maps table name to DBTable. Because a TreeMap iterates in ascending key order, children,
	 * getChildAt and getIndex all see the tables in the same name order. Adding a name that is
	 * already present replaces the earlier table.
	 */
	private TreeMap _dbtables = new TreeMap();

	private DBCatalog aDBCatalog;

	private String strSchemaName;

	/**
	 * Creates a new DBSchema
	 */
	public DBSchema(DatabaseMetaData pdbMeta, DBCatalog paDBCatalog, String pstrSchemaName) {
		aDBCatalog = paDBCatalog;
		_dbMeta = pdbMeta;
		strSchemaName = pstrSchemaName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set whether this Schema is enabled or not
	 * 
	 * @param b
	 *            enabled
	 */
	public void setEnabled(boolean b) {
		enabled = b;
	}

	public DBCatalog getDBCatalog() {
		return aDBCatalog;
	}

	/** Get the name of this schema as a string */
	public String getSchemaName() {
		return strSchemaName;

	}

	/** If this is enabled, get enabled state of parent to see if we are active */
	public boolean isTreeEnabled() {
		// The schema counts as active only when both its own flag and the catalog's tree state are
		// true, so disabling the catalog turns off every schema under it without changing their
		// own flags.
		if (getDBCatalog().isTreeEnabled() && isEnabled())
			return true;
		else
			return false;
	}

	/**
	 * Loads tables only, not columns. The exception is logged and then rethrown to the caller, and
	 * the connection is closed whether or not the load fails.
	 */
	public void read() throws SQLException {
		try {
			getTablesFromDB();
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			ExceHelper.log(er);
			throw e;
		} finally {
			closeConnection();
		}
	}

	/**
	 * Requests every column of every table in this catalog and schema by using "%" for both
	 * patterns. Columns are attached only to tables that getTablesFromDB has already registered,
	 * so calling this before read adds no columns.
	 */
	public void getFieldsFromDB() throws SQLException {
		try {

			DatabaseMetaData meta = getDatabaseMetaData();
			// Without metadata there is nothing to read; the finally block still closes the
			// connection.
			if (meta == null) {
				return;
			}
			ResultSet rs = meta.getColumns(getDBCatalog().getCatalogName(), getSchemaName(), "%", "%");
			// get the columns list
			while (rs.next()) {

				String sSchemaName = rs.getString("TABLE_SCHEM");

				String sTableName = rs.getString("TABLE_NAME");
				String sColumnName = rs.getString("COLUMN_NAME");
				int iDataType = rs.getInt("DATA_TYPE");
				String sTypeName = rs.getString("TYPE_NAME");
				int iColumnSize = rs.getInt("COLUMN_SIZE");
				int iNullable = rs.getInt("NULLABLE");

				DBColumn dbCol = addColumn(sTableName, sColumnName, iDataType, sTypeName, iColumnSize, iNullable);
				// columns of tables not known to this schema are skipped
				if (dbCol == null) {
					continue;
				}
				dbCol.setTableSchema(sSchemaName);
				dbCol.setTableCat(rs.getString("TABLE_CAT"));
				dbCol.setDecimalDigits(rs.getInt("DECIMAL_DIGITS"));
				dbCol.setColumnDef(rs.getString("COLUMN_DEF"));
				dbCol.setOrdinalPosition(rs.getInt("ORDINAL_POSITION"));
			}
			rs.close();
		} finally {
			closeConnection();
		}
	}

	public void getTablesFromDB() throws SQLException {
		DBCatalog dbc = getDBCatalog();

		// The connection is not closed here; read closes it after this method returns.
		DatabaseMetaData meta = getDatabaseMetaData();
		if (meta == null) {
			return;
		}

		String sql = "%";
		// Passing null as the types argument requests every table type.
		ResultSet rs = meta.getTables(dbc.getCatalogName(), getSchemaName(), sql, null);
		// get the tables list

		while (rs.next()) {

			String sTableCat = rs.getString("TABLE_CAT");
			String sSchemaName = rs.getString("TABLE_SCHEM");

			String sTableName = rs.getString("TABLE_NAME");
			String sTableType = rs.getString("TABLE_TYPE");

			// approximate the constraint into java
			if ((sTableCat == null || sTableCat
					.equalsIgnoreCase(dbc.getCatalogName().toUpperCase()))
					&& (sSchemaName == null
							&& (this.getSchemaName() == null || this.getSchemaName().length() == 0)
							|| sSchemaName != null && sSchemaName.equals(this.getSchemaName()))) {
				// A row is kept when its catalog is null or matches ours ignoring case, and when
				// its schema equals our name exactly, or the row schema is null and our name is
				// null or "". For example, row schema "HR" is dropped when our name is "hr",
				// because the schema comparison is case-sensitive.
				addTable(sTableName, sTableType);
			}
		}
		rs.close();
	}

	public DBTable addTable(String strTableName, String strTableType) throws SQLException {
		// The new table shares this schema's metadata object and data source id.
		DBTable aDBTable = new DBTable(_dbMeta, this, strTableName);
		aDBTable.setDsID(getDsID());
		aDBTable.setTableType(strTableType);
		_dbtables.put(strTableName, aDBTable);
		return aDBTable;
	}

	public DBColumn addColumn(String sTableName, String sColumnName, int iDataType, String sTypeName, int iColumnSize,
			int iNullable) {
		DBColumn col = null;
		// An unknown table name yields null, and getFieldsFromDB relies on that to skip columns of
		// unregistered tables.
		DBTable aDBTable = getTable(sTableName);
		if (aDBTable != null) {
			col = aDBTable.addColumn(sColumnName, iDataType, sTypeName, iColumnSize, iNullable);
		}
		return col;
	}

	public void addPrimaryKeyColumn(String strTableName, String strColumnName) {
		// Primary key columns for unknown tables are silently ignored.
		DBTable aDBTable = getTable(strTableName);
		if (aDBTable != null) {
			aDBTable.addPrimaryKeyColumn(strColumnName);
		}
	}

	public DBTable getTable(String strTableName) {
		return (DBTable) _dbtables.get(strTableName);
	}

	public void generateReferences() throws SQLException {
		Iterator it = _dbtables.values().iterator();
		while (it.hasNext()) {
			((DBTable) it.next()).generateReferences();
		}
	}

	public Enumeration children() {
		return Collections.enumeration(_dbtables.values());
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int param) {
		// Copies all tables into an array on every call and indexes it in name order. For example,
		// with tables "A" and "B", index 1 returns B. An index outside the range throws
		// ArrayIndexOutOfBoundsException.
		TreeNode tn = (TreeNode) _dbtables.values().toArray()[param];
		return tn;
	}

	public int getChildCount() {
		return _dbtables.size();
	}

	public int getIndex(TreeNode treeNode) {
		// The lookup matches with equals and returns -1 when the node is not one of this schema's
		// tables.
		int indexOf = new Vector(_dbtables.values()).indexOf(treeNode);
		return indexOf;
	}

	public TreeNode getParent() {
		return aDBCatalog;
	}

	public boolean isLeaf() {
		return false;
	}

	public String toString() {
		// A null or all-blank name such as "  " shows a placeholder, so the tree label is never
		// empty.
		if (strSchemaName == null || strSchemaName.trim().length() == 0) {
			return "<empty  schema>";
		}

		return strSchemaName;
	}

	public Class getPropertySheetClass() {
		return null;
	}

	public String getXML() {
		String strReturn = "";
		Iterator i = _dbtables.values().iterator();
		while (i.hasNext()) {
			// Each table's XML is followed by the platform line separator, so the last table's
			// output also ends with one, and an empty schema yields "".
			strReturn = strReturn + ((DBTable) i.next()).getXML() + System.getProperty("line.separator");
		}
		return strReturn;
	}

	/**
	 * Send generation on to each table
	 */
	public void generateJava(File aFile, String strHeader, String strFooter) throws IOException, FileNotFoundException {
		// Every table receives the same file, header and footer.
		Iterator i = _dbtables.values().iterator();
		while (i.hasNext()) {
			((DBTable) i.next()).generateJava(aFile, strHeader, strFooter);
		}
	}

	public void setPackage(String packageName) {
		// Only tables present at this moment get the package name, because it is not stored on the
		// schema.
		Iterator i = _dbtables.values().iterator();
		while (i.hasNext()) {
			((DBTable) i.next()).setPackage(packageName);
		}
	}
}
