package com.neusoft.udolink.common.dbschema.util;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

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
 * Root of the schema tree read from one data source. Its children are the catalogs whose name
 * matches the catalog pattern, kept sorted by name; the schema pattern is handed down to the
 * catalogs, which keep only the schema of that name.
 */
public class DBMetaData extends SchemaObjBase implements TreeNode {
	private boolean enabled = true;

	private String strCatalogPattern;

	private String strSchemaPattern;

	private TreeMap _dbCatalogs = new TreeMap();// Maps to catalog

	/**
	 * Creates the root for the given patterns; nothing is read until read() is called.
	 * 
	 * @param pstrCatalogPattern
	 *            catalog name to keep, compared ignoring case; null keeps every catalog
	 * @param pstrSchemaPattern
	 *            schema name the catalogs keep
	 * @param pdbMeta
	 *            metadata of an open connection
	 */
	public DBMetaData(String pstrCatalogPattern, String pstrSchemaPattern, DatabaseMetaData pdbMeta) {
		strCatalogPattern = pstrCatalogPattern;
		strSchemaPattern = pstrSchemaPattern;
		_dbMeta = pdbMeta;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getSchemaPattern() {
		return strSchemaPattern;
	}

	/**
	 * Reads the matching catalogs and then each catalog's schemas and table names. A database that
	 * reports no catalogs gets one catalog named after the catalog pattern.
	 * 
	 * @throws SQLException
	 *             if exception occurs during JDBC metadata lookup
	 */
	public void read() throws SQLException {
		ResultSet rs = null;
		try {
			rs = _dbMeta.getCatalogs();
			int count = 0;
			while (rs.next()) {
				count++;
				String sCatalogName = rs.getString("TABLE_CAT");
				if (strCatalogPattern != null && !strCatalogPattern.equalsIgnoreCase(sCatalogName)) {
					continue;
				}
				addCatalog(sCatalogName);
			}

			//Database without catalogs: use the catalog pattern as the name
			if (count == 0) {
				addCatalog(strCatalogPattern);
			}

			for (Iterator it = _dbCatalogs.values().iterator(); it.hasNext();) {
				((DBCatalog) it.next()).read();
			}
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("CatalogPattern", strCatalogPattern);
			er.setParam("SchemaPattern", strSchemaPattern);
			ExceHelper.log(er);
			throw e;
		} finally {
			if (rs != null)
				rs.close();
		}
	}

	private void addCatalog(String sCatalogName) {
		// The catalog opens its own connection through the data source id, so the connection
		// held here stays open for the remaining catalogs.
		DBCatalog aDBCatalog = new DBCatalog(_dbMeta, this, sCatalogName);
		aDBCatalog.setDsID(getDsID());
		// TreeMap keys must not be null; a nameless catalog sorts as "".
		_dbCatalogs.put(sCatalogName == null ? "" : sCatalogName, aDBCatalog);
	}

	/** Implementation of interface javax.swing.tree.TreeNode */
	public Enumeration children() {
		return Collections.enumeration(_dbCatalogs.values());
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int index) {
		return (TreeNode) _dbCatalogs.values().toArray()[index];
	}

	public int getChildCount() {
		return _dbCatalogs.size();
	}

	public int getIndex(TreeNode treeNode) {
		return new Vector(_dbCatalogs.values()).indexOf(treeNode);
	}

	public TreeNode getParent() {
		return null;
	}

	public boolean isLeaf() {
		return false;
	}

	public String toString() {
		return getDsID();
	}
}
