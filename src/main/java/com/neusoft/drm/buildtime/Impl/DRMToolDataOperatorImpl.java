/*
 * Performs row-level reads and writes on support-database tables as plain SQL text. Each public
 * operation gets its own persistence manager from SystemSchemaOperator.getSupportDBPM, builds SQL
 * with the create*Sql helpers, runs it and closes the manager in a finally block. Rows travel as
 * java.util.Properties mapping column names to string values. Reads turn each result row into such
 * a map, and writes quote every value as a string literal after doubling single quotes. The
 * table's primary key, from SystemSchemaOperator.getPrimaryKey, sets the WHERE clause of updates
 * and key deletes and the ORDER BY of queries. Failures are logged with the table and input, plus
 * the SQL for single statements, and rethrown as DRMToolException with a DRM_R_100x code.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.buildtime.DRMToolDataOperator;
import com.neusoft.drm.buildtime.SystemSchemaOperator;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.metadata.DataSetMetaData;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * Title: DRMTool
 * </p>
 * <p>
 * Description: 面向数据行级的操作类
 * </p>
 */

public class DRMToolDataOperatorImpl implements DRMToolDataOperator {

	protected static final ILogger logger = LoggerController.getILogger(DRMToolDataOperatorImpl.class);

	protected DBPersistenceManager pm = null;

	public DRMToolDataOperatorImpl() {
	}

	// 构造出参数Properties
	protected Properties makeProperties(DataSet dataset) {
		// Returns null for a null or empty dataset; otherwise it reads only the current row, so
		// the caller must already have positioned the dataset on a row.
		if (dataset == null || dataset.getRowCount() == 0)
			return null;
		DataSetMetaData dsmd = dataset.getDataSetMetaData();
		int iCounts = dsmd.getAttrCount();
		Properties prop = new Properties();
		String colName = "";
		String objValue = null;
		// Attribute indexes run from 1 to the attribute count. A null value is stored as an empty
		// string and any other value is trimmed, since a Properties table cannot hold null values.
		for (int i = 1; i <= iCounts; i++) {
			colName = dsmd.getAttrName(i);
			objValue = dataset.getString(colName);
			prop.put(colName, objValue == null ? "" : objValue.trim());
		}
		return prop;
	}

	/**
	 * 读取某个表中的所有数据（过滤条件为空），结果放在List中返回，每个放在List中的格式为 java.util.Properties类型
	 * 
	 * @param sTable
	 *            String
	 * @return List
	 */
	public List readAllRows(String sTable, String sFilter) {
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		List returnList = new ArrayList();
		Properties prop = null;
		String sSQl = null;
		try {
			sSQl = createQuerySql(sTable, sFilter);
			// An empty list comes back when the query yields no dataset. Each row reached by
			// next() adds one Properties map, in ascending primary-key order when the table has a
			// key.
			DataSet dataset = (DataSet) pm.executeQuery(sSQl);
			if (dataset == null)
				return returnList;
			dataset.moveFirst();
			while (dataset.next()) {
				prop = makeProperties(dataset);
				returnList.add(prop);
			}
			if (returnList.size() == 0)
				return returnList;
			if (pm != null)
				pm.close();
			return returnList;
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004", e, "支撑数据查询失败");
			er.setParam("TableName", sTable);
			er.setParam("Filter", sFilter);
			er.setParam("SQl", sSQl);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1004");
		} finally {
			if (pm != null)
				pm.close();
		}
	}

	/**
	 * 执行对某个表的数据的更新操作，沿用平台的对应方法，下同
	 * 
	 * @param sTable
	 *            String
	 * @param rowProperty
	 *            Properties
	 * @return int
	 */
	public int doUpdate(String sTable, Properties rowProperty) {
		// Returns the row count from executeUpdate. rowProperty must hold the key column; if it
		// does not, the WHERE clause compares the key against the text 'null'.
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		int returnValue = 0;
		String sql = null;
		try {
			sql = createUpdateSql(sTable, rowProperty);
			returnValue = pm.executeUpdate(sql);
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1003",e, "数据更新失败");
			er.setParam("TableName", sTable);
			er.setParam("RowProperty", rowProperty);
			er.setParam("SQL", sql);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1003");
		} finally {
			if (pm != null)
				pm.close();
		}
		return returnValue;
	}

	public int[] doUpdate(String sTable, List propertyList) {
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		// All statements are generated first, one per Properties in list order, and then run as a
		// single batch. The returned array is whatever executeUpdateBatch reports for that order.
		String[] sqlArr = new String[propertyList.size()];
		for (int i = 0; i < propertyList.size(); i++) {
			sqlArr[i] = createUpdateSql(sTable, (Properties) propertyList.get(i));
		}
		int[] returnArr;
		try {
			returnArr = pm.executeUpdateBatch(sqlArr);
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1003",e, "数据更新失败");
			er.setParam("TableName", sTable);
			er.setParam("PropertyList", propertyList);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1003");
		} finally {
			if (pm != null)
				pm.close();
		}
		return returnArr;
	}

	/**
	 * 执行对某个表的数据的删除操作
	 * 
	 * @param sTable
	 *            String
	 * @param rowProperty
	 *            Properties
	 * @return int
	 */
	public int doDelete(String sTable, Properties rowProperty) {
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		// The key column comes from the table's schema and its value from rowProperty, so only the
		// key entry of rowProperty affects which row is deleted.
		String sKey = SystemSchemaOperator.getPrimaryKey(sTable);
		String sKeyValue = rowProperty.getProperty(sKey);
		int returnValue = 0;
		String sql = null;
		try {
			sql = createDeleteSql(sTable, sKey, sKeyValue);
			returnValue = pm.executeUpdate(sql);
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1002",e, "数据删除失败");
			er.setParam("TableName", sTable);
			er.setParam("RowProperty", rowProperty);
			er.setParam("SQL", sql);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1002");
		} finally {
			if (pm != null)
				pm.close();
		}
		return returnValue;
	}

	public int doDelete(String sTable, String filter) {
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		String sql = null;
		int returnValue;
		try {
			// The caller's filter becomes the WHERE clause verbatim; a null filter produces a
			// DELETE with no WHERE, which removes every row in the table.
			sql = createDeleteSql(sTable, filter);
			returnValue = pm.executeUpdate(sql);
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1002",e, "数据删除失败");
			er.setParam("TableName", sTable);
			er.setParam("Filter", filter);
			er.setParam("SQL", sql);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1002");
		} finally {
			if (pm != null)
				pm.close();
		}
		return returnValue;
	}

	/**
	 * 执行对某个表的数据的添加操作
	 * @param sTable String
	 * @param rowProperty Properties
	 * @return int
	 */
	public int doInsert(String sTable, Properties rowProperty) {
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		int returnValue = 0;
		String sql = null;
		try {
			sql = createInsertSql(sTable, rowProperty);
			returnValue = pm.executeUpdate(sql);

		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1001",e, "数据添加失败");
			er.setParam("TableName", sTable);
			er.setParam("RowProperty", rowProperty);
			er.setParam("SQL", sql);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1001");
		} finally {
			if (pm != null)
				pm.close();
		}
		return returnValue;
	}

	public int[] doInsert(String sTable, List propertyList) {
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		// Follows the same batch pattern as the update overload: one INSERT per Properties in list
		// order, executed together, with the manager closed afterwards.
		String[] sqlArr = new String[propertyList.size()];
		for (int i = 0; i < propertyList.size(); i++) {
			sqlArr[i] = createInsertSql(sTable, (Properties) propertyList.get(i));
		}
		int[] returnArr;
		try {
			returnArr = pm.executeUpdateBatch(sqlArr);
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1003",e, "数据更新失败");
			er.setParam("TableName", sTable);
			er.setParam("PropertyList", propertyList);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1003");
		} finally {
			if (pm != null)
				pm.close();
		}
		return returnArr;
	}

	/**
	 * 数据库资源的关闭
	 */
	public void close() {
		if (pm != null)
			pm.close();
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSqlValue(String value) {
		// Doubles each single quote so the value can sit inside a quoted literal, e.g. O'Neil
		// becomes O''Neil. Null stays null, and StringBuffer.append then writes it as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 创建更新SQL
	 * @param sTable String
	 * @param rowProperty Properties
	 * @return String
	 */
	public String createUpdateSql(String sTable, Properties rowProperty) {

		// The key column is left out of the SET list and used only in the WHERE clause; flag
		// suppresses the comma before the first assignment.
		String sKey = SystemSchemaOperator.getPrimaryKey(sTable);
		StringBuffer sql = new StringBuffer("UPDATE ");

		sql.append(sTable);
		sql.append(" SET ");

		String sField = "";
		int flag = 0;
		// Properties is a Hashtable, so the SET assignments follow its enumeration order, not the
		// order the entries were put.
		Enumeration enumeration = rowProperty.keys();
		while (enumeration.hasMoreElements()) {
			sField = enumeration.nextElement().toString();
			if (sField.equals(sKey))
				continue;
			if (flag == 1) {
				sql.append(" , ");
			}
			sql.append(sField);
			sql.append(" = '");
			sql.append(escapeSqlValue(rowProperty.getProperty(sField)));
			sql.append("'");
			flag = 1;
		}

		// Worked example: key ID with {ID=7, NAME=a} gives UPDATE T SET NAME = 'a' WHERE ID = '7'.
		sql.append(" WHERE ");
		sql.append(sKey);
		sql.append(" = '");
		sql.append(escapeSqlValue(rowProperty.getProperty(sKey)));
		sql.append("'");
		return sql.toString();
	}

	/**
	 * 创建删除的SQL
	 * @param sTable String
	 * @param sKey String
	 * @param sKeyValue String
	 * @return String
	 */
	public String createDeleteSql(String sTable, String sKey, String sKeyValue) {
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(sTable);
		sql.append(" WHERE ");
		sql.append(sKey);
		sql.append(" = '");
		sql.append(escapeSqlValue(sKeyValue));
		sql.append("'");
		return sql.toString();
	}

	/**
	 * Only a null filter omits the WHERE clause; unlike createQuerySql, a blank filter is still
	 * appended after WHERE.
	 */
	public String createDeleteSql(String sTable, String sFilter) {
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(sTable);
		if (sFilter != null) {
			sql.append(" WHERE ");
			sql.append(sFilter);
		}
		return sql.toString();
	}

	/**
	 * 创建查询的SQL
	 * @param sTable String
	 * @param sFilter String
	 * @return String
	 */
	public String createQuerySql(String sTable, String sFilter) {
		// A null primary key leaves the query unordered, and a null or blank filter adds no WHERE
		// clause.
		String pk = SystemSchemaOperator.getPrimaryKey(sTable);
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		sql.append(sTable);
		if (sFilter != null && sFilter.trim().length() > 0) {
			sql.append(" WHERE ");
			sql.append(sFilter);
		}
		// 如果有主关键字 则使用主关键字排序
		if (pk != null) {
			sql.append(new StringBuffer(" ORDER BY ").append(pk).append(" ASC").toString());
		}
		return sql.toString();
	}

	/**
	 * 创建插入的SQL
	 * @param sTable String
	 * @param rowProperty Properties
	 * @return String
	 */
	public String createInsertSql(String sTable, Properties rowProperty) {
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(sTable);
		StringBuffer columnBuffer = new StringBuffer(" ( ");
		StringBuffer valueBuffer = new StringBuffer(" VALUES ( ");
		String sField = "";
		// Columns and values are appended in the same pass, so the nth column matches the nth
		// value. The separator is added only while more keys remain, e.g. {A=x, B=y} gives ( A , B
		// ) and ( 'x' , 'y' ) in whatever order the keys enumerate.
		Enumeration enumeration = rowProperty.keys();
		while (enumeration.hasMoreElements()) {
			sField = enumeration.nextElement().toString();
			columnBuffer.append(sField);
			valueBuffer.append("'");
			valueBuffer.append(escapeSqlValue(rowProperty.getProperty(sField)));
			valueBuffer.append("'");
			if (enumeration.hasMoreElements()) {
				columnBuffer.append(" , ");
				valueBuffer.append(" , ");
			}
		}
		columnBuffer.append(" ) ");
		valueBuffer.append(" ) ");
		sql.append(columnBuffer);
		sql.append(valueBuffer);
		return sql.toString();
	}
}
