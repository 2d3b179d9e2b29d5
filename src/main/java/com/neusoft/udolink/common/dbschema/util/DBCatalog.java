package com.neusoft.udolink.common.dbschema.util;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.uniecs.ExcAct;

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
 * Tree node below DBMetaData whose children are schemas. The TreeMap keeps them sorted by name, so
 * child indexes follow name order.
 */
public class DBCatalog extends SchemaObjBase implements TreeNode {
	private boolean enabled = true;
	private String strCatalogName;
	
	private DBMetaData _parsedMetaData;
	private TreeMap _dbSchemas = new TreeMap();// Maps to schema

	/**
	 * Create an instance that manages the given catalog.
	 * 
	 * @param pdbMeta
	 */
	public DBCatalog(DatabaseMetaData pdbMeta, DBMetaData paMeta, String pstrCatalogName) {
		_dbMeta = pdbMeta;
		_parsedMetaData = paMeta;
		this.strCatalogName = pstrCatalogName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	public DBSchema getSchema(String strSchemaName) {
		return (DBSchema) _dbSchemas.get(strSchemaName);
	}

	public void putSchema(String key, DBSchema schema) {
		_dbSchemas.put(key, schema);
	}

	public String getCatalogName() {
		return this.strCatalogName;
	}

	/**
	 * Returns database meta descriptor for this catalog.
	 * 
	 * @return database cat-schema-table-column extract
	 */
	public DBMetaData getDBMeta() {
		return _parsedMetaData;
	}

	/**
	 * @return true if its parent and itself are enabled
	 */
	public boolean isTreeEnabled() {
		if ((getDBMeta().isEnabled()) && (isEnabled())) {
			return (true);
		} else {
			return (false);
		}
	}

	/**
	 * Should be called after <code>read</code>. Generates referencing and
	 * referenced-by collections between tables.
	 * 
	 * @throws SQLException
	 */
	public void generateReferences() throws SQLException {
		// Points the shared metadata connection at this catalog before the schemas look up
		// references.
		_dbMeta.getConnection().setCatalog( getCatalogName() );

		for (Iterator it = _dbSchemas.values().iterator(); it.hasNext();)
		{
			DBSchema dbSchema = (DBSchema) it.next();
			dbSchema.setConnection(getConnection(this.getDsID()));
			dbSchema.generateReferences();
		}
	}
	/**
	 * Reads the schemas of this catalog from the database metadata.
	 * 
	 * @throws SQLException
	 *             if exception occurs during JDBC metadata lookup
	 */
	public void read() throws SQLException {
		// Keeps only the schema whose name equals the configured schema pattern, compared as a
		// literal and ignoring case.
		ResultSet rs = null;

		try {
			rs = _dbMeta.getSchemas();

			int count = 0;
			while (rs.next()) {
				count++;
				String sSchemaName = rs.getString("TABLE_SCHEM");
				// Trimmed so padded names still match the pattern.
				sSchemaName = sSchemaName.trim();

				//Skip schemas whose name differs from the configured schema pattern
				String s = getDBMeta().getSchemaPattern();
				if( !s.equalsIgnoreCase(sSchemaName) ){
					continue;
				}

				DBSchema dschema = new DBSchema(_dbMeta, this, sSchemaName);
				dschema.setDsID(this.getDsID());
				dschema.setConnection(getConnection(this.getDsID()));
				//Only the first matching schema is kept
				_dbSchemas.put(sSchemaName, dschema);
				break;
			}

			//Database without schemas: use an empty schema name
			if( count == 0 )
			{
				_dbSchemas.put("", new DBSchema(_dbMeta, this, "") );
			}


			// Reads every schema in the map, including any added earlier through putSchema or
			// addTable.
			for (Iterator it = _dbSchemas.values().iterator(); it.hasNext();) {
				DBSchema dschema = (DBSchema) it.next();
				dschema.setConnection(getConnection(this.getDsID()));
				dschema.read();
			}
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory
					.newInstance(e);
			ExceHelper.log(er);
			ExcAct.doHandle(e);
			// Rethrown after logging so callers still see the failure. The result set is closed in
			// finally either way.
			throw e;
		} finally {
			if (rs != null)
				rs.close();
		}
	}

	public void addTable( String strSchemaName, String strTableName, String strTableType ) throws SQLException
	{
		// An unknown schema is created and read on first use, and reused on later calls.
		DBSchema aDBSchema = getSchema(strSchemaName);
		if( aDBSchema == null )
		{
			aDBSchema = new DBSchema(_dbMeta, this, strSchemaName);
			putSchema(strSchemaName, aDBSchema);
			aDBSchema.setDsID(this.getDsID());
			aDBSchema.setConnection(getConnection(this.getDsID()));
			aDBSchema.read();
		}

		aDBSchema.addTable( strTableName, strTableType );

	}
	
	public void addColumn( String strSchemaName, String strTableName, String strColumnName, int iDataType, String strTypeName, int iColumnSize, int iNullable )
	{
		DBSchema aDBSchema = getSchema(strSchemaName);
		// Columns for an unknown schema are silently dropped.
		if( aDBSchema == null )
		{
			return;
		}

		aDBSchema.addColumn( strTableName, strColumnName, iDataType, strTypeName, iColumnSize, iNullable );
	}

	public void addPrimaryKeyColumn( String strSchemaName, String strTableName, String strColumnIsPrimaryName )
	{
		DBSchema aDBSchema = getSchema(strSchemaName);
		if( aDBSchema == null )
		{
			// Key columns for an unknown schema are silently dropped.
			return;
		}

		aDBSchema.addPrimaryKeyColumn( strTableName, strColumnIsPrimaryName );
	}

	/** Implementation of interface javax.swing.tree.TreeNode */
	public Enumeration children() {
		return Collections.enumeration(_dbSchemas.values());
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int index) {
		// Copies the values on every call. An out-of-range index throws
		// ArrayIndexOutOfBoundsException.
		TreeNode tn = (TreeNode) _dbSchemas.values().toArray()[index];
		return tn;
	}

	public int getChildCount() {
		return _dbSchemas.size();
	}

	public int getIndex(TreeNode treeNode) {
		// Returns -1 when the node is not a child of this catalog.
		int indexOf = new Vector(_dbSchemas.values()).indexOf(treeNode);
		return indexOf;
	}

	public TreeNode getParent() {
		return _parsedMetaData;
	}

	public boolean isLeaf() {
		return false;
	}

	public String toString() {
		// Null or blank catalog names display as a placeholder.
		if ((strCatalogName == null) || (strCatalogName.trim().length() == 0))
			return "<empty catalog>";
		else
			return strCatalogName;
	}

	/**
	 * Returns the property sheet class; a catalog has none.
	 * 
	 * @return null
	 */
	public Class getPropertySheetClass() {
		return null;
	}

	/**
	 * Generate the XML representation of this database object.
	 */
	public String getXML() {

		StringBuffer strBuffer = new StringBuffer();
		Iterator i = _dbSchemas.values().iterator();
		while (i.hasNext()) {
			DBSchema aSchema = (DBSchema) i.next();
			// Schemas appear in name order, each followed by the platform line separator,
			// including the last.
			strBuffer.append(aSchema.getXML()).append(
					System.getProperty("line.separator"));
		}
		return strBuffer.toString();
	}

	/**
	 * Generates a set of java source files based on this model template.
	 * 
	 * @param aFile
	 *            Location under which source is generated.
	 * @param strVelocityHeader
	 *            Header template
	 * @param strVelocityFooter
	 *            Footer template
	 * @throws IOException
	 *             when IOException occurs
	 * @throws FileNotFoundException
	 *             when FileNotFoundException occurs
	 */

	public void generateJava(File aFile, String strVelocityHeader,
			String strVelocityFooter) throws IOException,
			FileNotFoundException {
		Iterator i = _dbSchemas.values().iterator();
		while (i.hasNext()) {
			DBSchema aSchema = (DBSchema) i.next();
			aSchema.generateJava(aFile, strVelocityHeader, strVelocityFooter);
		}
	}

	public void setPackage( String packageName )
	{
		Iterator i = _dbSchemas.values().iterator();
		while (i.hasNext())
		{
			DBSchema aSchema = (DBSchema) i.next();
			aSchema.setPackage( packageName );
		}
	}
}
