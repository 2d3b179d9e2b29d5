/*
 * Answers schema questions about a data source: table names, column names, primary key columns and
 * per-column details. Each method resolves the data source ID to a schema name through
 * SystemSchemaOperator, then queries the shared DBSchemeManager. When nothing is found, the
 * methods give empty arrays or maps, except getPrimaryKeys, which returns null. If a table has no
 * primary key under the given name, getPrimaryKeys retries with the name returned by the
 * TableConvertService plug-in.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.DBSchemaOperator;
import com.neusoft.drm.buildtime.SystemSchemaOperator;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.udolink.common.dbschema.DBSchemeManager;
import com.neusoft.udolink.common.dbschema.util.DBColumn;
import com.neusoft.udolink.common.dbschema.util.DBTable;

import java.util.HashMap;
import java.util.Map;

public class DBSchemaOperatorImpl implements DBSchemaOperator {

	/**
	 * Static, so every instance shares the one manager obtained on first use.
	 */
	private static DBSchemeManager _schemaManager = null;

	private String _schemaName = null;

	public synchronized DBSchemeManager getDBSchemeManager() {
		// The manager is fetched on the first call only; later calls return the cached instance.
		if (_schemaManager == null)
			_schemaManager = DBSchemeManager.getInstance();
		return _schemaManager;
	}

	public DBSchemaOperatorImpl() {
	}

	public DBSchemaOperatorImpl(String sSchemaName) {
		this._schemaName = sSchemaName;
	}

	public String[] getAllTables(String sDs) {
		String schemaName = getSchemaNameByDSID(sDs);
		// A null or blank schema name returns an empty array without querying the manager.
		if (schemaName == null || schemaName.trim().length() == 0) {
			return new String[0];
		}
		DBTable[] dbTableArray = getDBSchemeManager().getAllTables(sDs,
				schemaName);
		if (dbTableArray == null)
			return new String[0];
		String[] tableNameArray = new String[dbTableArray.length];
		for (int i = 0; i < dbTableArray.length; i++) {
			// Null table entries and null names become empty strings, so the result keeps the
			// length and order of the manager's array.
			if (dbTableArray[i] == null) {
				tableNameArray[i] = "";
			} else {
				tableNameArray[i] = dbTableArray[i].getTableName() == null ? ""
						: dbTableArray[i].getTableName();
			}
		}
		return tableNameArray;
	}

	public String[] getColumns(String sDs, String sTableName) {
		// Unlike getAllTables, this method does not check the schema name and passes it on even if
		// it is null or blank.
		String schemaName = getSchemaNameByDSID(sDs);
		DBTable dbTable = getDBSchemeManager().getDBTable(sDs, schemaName,
				sTableName);
		if (dbTable == null)
			return new String[0];
		DBColumn[] dbColumnArray = dbTable.getColumns();
		if (dbColumnArray == null)
			return new String[0];
		String[] columnNameArray = new String[dbColumnArray.length];
		for (int i = 0; i < dbColumnArray.length; i++) {
			columnNameArray[i] = dbColumnArray[i].getColumnName();
		}
		return columnNameArray;
	}

	/**
	 * 根据数据源名称和逻辑表名获得主键的字段名
	 * 
	 * @see com.neusoft.drm.buildtime.DBSchemaOperator#getPrimaryKeys(java.lang.String,
	 *      java.lang.String)
	 */
	public String[] getPrimaryKeys(String sDs, String sTableName) {
		// A null data source or table name, or a blank data source, returns null without any
		// lookup.
		if (sDs == null || sTableName == null || sDs.trim().length() == 0) {
			return null;
		}
		String schemaName = getSchemaNameByDSID(sDs);
		DBColumn[] dbColumnArray = getDBSchemeManager().getPrimaryKey(sDs,
				schemaName, sTableName);
		// Fallback: when the given name yields no key columns, TableConvertService maps it to
		// another table name for the same data source and the lookup is repeated. If that lookup
		// also finds nothing, null is returned.
		if (dbColumnArray == null || dbColumnArray.length == 0) {
			TableConvertService tableConvertService = (TableConvertService) DRMToolServiceFactory
					.getInstance().getService(
							"com.neusoft.drm.common.spi.TableConvertService");
			String stb = tableConvertService.getTableName(sDs, sTableName);
			dbColumnArray = getDBSchemeManager().getPrimaryKey(sDs, schemaName,
					stb);
			if (dbColumnArray == null || dbColumnArray.length == 0) {
				return null;
			}
		}
		String[] primaryKeyNameArray = new String[dbColumnArray.length];
		for (int i = 0; i < dbColumnArray.length; i++) {
			primaryKeyNameArray[i] = dbColumnArray[i].getColumnName();
		}
		return primaryKeyNameArray;
	}

	/**
	 * @return Map中第一个参数为字段名称，第二个参数为字段的其它信息（一个Map）
	 */
	public Map getFieldInfo(String sDs, String sTableName) {
		// The result maps each column name to a map of TYPE_NAME, COLUMN_SIZE, ISPRIMARYKEY and
		// ISNULL, all stored as strings. Example: a 20-wide key column gives COLUMN_SIZE "20" and
		// ISPRIMARYKEY "true".
		Map fieldAllInfoMap = new HashMap();
		String schemaName = getSchemaNameByDSID(sDs);
		DBTable dbTable = getDBSchemeManager().getDBTable(sDs, schemaName,
				sTableName);
		if (dbTable == null) {
			return fieldAllInfoMap;
		}
		DBColumn[] dbColumnArray = dbTable.getColumns();
		if (dbColumnArray == null)
			return fieldAllInfoMap;
		for (int i = 0; i < dbColumnArray.length; i++) {
			Map fieldOtherInfoMap = new HashMap();
			fieldOtherInfoMap.put("TYPE_NAME", dbColumnArray[i]
					.getColumnTypeName());
			fieldOtherInfoMap.put("COLUMN_SIZE", Integer.toString(dbColumnArray[i]
					.getColumnSize()));
			fieldOtherInfoMap.put("ISPRIMARYKEY", String
					.valueOf(dbColumnArray[i].isPrimaryKeyPart()));
			// ISNULL holds the column's isEnabled value as "true" or "false".
			fieldOtherInfoMap.put("ISNULL", String.valueOf(dbColumnArray[i]
					.isEnabled()));
			// Because the map is keyed by column name, a repeated name keeps only the last
			// column's details.
			fieldAllInfoMap.put(dbColumnArray[i].getColumnName(),
					fieldOtherInfoMap);
		}

		return fieldAllInfoMap;
	}

	/**
	 * Protected so a subclass can resolve schema names another way; every lookup above goes
	 * through it.
	 */
	protected String getSchemaNameByDSID(String sDs) {
		return SystemSchemaOperator.getSchemaName(sDs);
	}
}
