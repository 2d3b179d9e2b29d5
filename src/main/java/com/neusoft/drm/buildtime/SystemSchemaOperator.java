/*
 * Loads table and field name mappings from the DRM_SYS_TABLE_SCHEMA_EXTENDS and
 * DRM_SYS_FIELD_SCHEMA_EXTENDS support tables into HashMaps, and supplies the persistence
 * managers, schema names and primary-key column names that other build-time code uses. Each map
 * loader first gets a manager bound to the support data source through getSupportDBPM. It returns
 * a static cached map when one is set; otherwise it runs one query, fills a fresh map row by row,
 * and closes the manager in a finally block. The Chs loaders key their maps by the Chinese name,
 * and the DB loaders key them by the database name. Query failures are logged with the SQL text
 * and rethrown as DRMToolException with code DRM_R_1004.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.Impl.DRMToolDBConnectorImpl;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.impl.DBPersistenceManagerImpl;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.HashMap;

public class SystemSchemaOperator
{

	private static final ILogger logger = LoggerController.getILogger(SystemSchemaOperator.class);
	/**
	 * Static caches checked at the start of the loaders; a loader returns the cached map when its
	 * field is non-null and otherwise queries the database.
	 */
	private static HashMap systemTableMapChs = null;
	private static HashMap systemFieldMapChs = null;
	private static HashMap systemTableMapDB = null;
	private static HashMap systemFieldMapDB = null;
	
	/**
	 * 获取系统中表名和中文表名的对应集合
	 * @return HASHMAP
	 */
	public static HashMap getSystemTableMapChs()
	{
		HashMap tableMap = new HashMap();
		DataSet dataset;
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		if (SystemSchemaOperator.systemTableMapChs != null)
		{
			return SystemSchemaOperator.systemTableMapChs;
		}
		StringBuffer sql = new StringBuffer("SELECT TABLENAME,TABLECHINESENAME FROM DRM_SYS_TABLE_SCHEMA_EXTENDS ");

		try
		{
			dataset = (DataSet) pm.executeQuery(sql.toString());

			if (dataset != null)
			{
				dataset.moveFirst();
				while (dataset.next())
				{
					// The key is the Chinese table name and the value is the database table name;
					// if two rows share a Chinese name, the later row overwrites the earlier one.
					tableMap.put(dataset.getString("TABLECHINESENAME"), dataset.getString("TABLENAME"));
				}
				// An empty result yields null rather than an empty map, so callers must handle
				// null both here and when the query returns no DataSet.
				if(tableMap.size()==0)
				{
					return null;
				}
				else
				{
					return tableMap;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
		    // Wraps the cause with code DRM_R_1004 and attaches the failing SQL as the SQL
		    // parameter of the log entry, then throws a DRMToolException that carries only the
		    // code.
		    ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004",e,
                    "支撑数据查询失败");
            er.setParam("SQL", sql.toString());
            ExceHelper.log(er);
            throw new DRMToolException("DRM_R_1004");
		}
		finally
		{
			// Closes the support manager on every path through the try, including the empty, null
			// and failing ones.
			if (pm != null)
			{
				pm.close();
			}
		}
	}
	
	/**
	 * 获取系统中字段和中文字段的对应集合
	 * 
	 * @return HASHMAP
	 */
	public static HashMap getSystemFieldMapChs()
	{
		HashMap fieldMap = new HashMap();
		DataSet dataset;
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		if (SystemSchemaOperator.systemFieldMapChs != null)
		{
			return SystemSchemaOperator.systemFieldMapChs;
		}
		DatabasePlatform dbpf = pm.getDatabasePlatform();
		StringBuffer sql;
		// Oracle, DB2 and Informix concatenate strings with ||, the others with +
		if (dbpf.isOracle() || dbpf.isDB2()  || dbpf.isInformix())
		{
			// The key is built in SQL as table name, a dot, then the Chinese field name; for
			// example, table ORDERS with Chinese field name X gives the key ORDERS.X, mapped to
			// that row's FIELDNAME.
			sql = new StringBuffer("SELECT TABLENAME||'.'||FIELDCHINESENAME CHINESENAME ,FIELDNAME FROM DRM_SYS_FIELD_SCHEMA_EXTENDS");
		}
		else
		{
			sql = new StringBuffer("SELECT TABLENAME+'.'+FIELDCHINESENAME CHINESENAME ,FIELDNAME FROM DRM_SYS_FIELD_SCHEMA_EXTENDS");
		}

		try
		{
			dataset = (DataSet) pm.executeQuery(sql.toString());

			if (dataset != null)
			{
				dataset.moveFirst();
				while (dataset.next())
				{
					// Keys are qualified by table, so the same Chinese field name in two tables
					// gives two entries; a repeat within one table keeps the row read last.
					fieldMap.put(dataset.getString("CHINESENAME"), dataset.getString("FIELDNAME"));
				}
				if(fieldMap.size()==0)
				{
					return null;
				}
				else
				{
					return fieldMap;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
		    ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004",e,
                    "支撑数据查询失败");
            er.setParam("SQL", sql.toString());
            ExceHelper.log(er);
            throw new DRMToolException("DRM_R_1004");
		}
		finally
		{
			if (pm != null)
			{
				pm.close();
			}
		}
	}

	/**
	 * 获取系统中表名和中文表名的对应集合
	 * @return HASHMAP
	 */
	public static HashMap getSystemTableMapDB()
	{
		HashMap tableMap = new HashMap();
		DataSet dataset;
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		if (SystemSchemaOperator.systemTableMapChs != null)
		{
			return SystemSchemaOperator.systemTableMapChs;
		}
		StringBuffer sql = new StringBuffer("SELECT TABLENAME,TABLECHINESENAME FROM DRM_SYS_TABLE_SCHEMA_EXTENDS ");

		try
		{
			dataset = (DataSet) pm.executeQuery(sql.toString());

			if (dataset != null)
			{
				dataset.moveFirst();
				while (dataset.next())
				{
					// Same query as getSystemTableMapChs with the orientation reversed: the
					// database table name maps to the Chinese table name.
					tableMap.put(dataset.getString("TABLENAME"), dataset.getString("TABLECHINESENAME"));
				}
				if(tableMap.size()==0)
				{
					return null;
				}
				else
				{
					return tableMap;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
		    ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004",e,
                    "支撑数据查询失败");
            er.setParam("SQL", sql.toString());
            ExceHelper.log(er);
            throw new DRMToolException("DRM_R_1004");
		}
		finally
		{
			if (pm != null)
			{
				pm.close();
			}
		}
	}
	
	/**
	 * 获取系统中字段和中文字段的对应集合
	 * 
	 * @return HASHMAP
	 */
	public static HashMap getSystemFieldMapDB()
	{
		HashMap fieldMap = new HashMap();
		DataSet dataset;
		DBPersistenceManager pm = SystemSchemaOperator.getSupportDBPM();
		if (SystemSchemaOperator.systemFieldMapChs != null)
		{
			return SystemSchemaOperator.systemFieldMapChs;
		}
		DatabasePlatform dbpf = pm.getDatabasePlatform();
		StringBuffer sql;
		// Oracle and DB2 concatenate strings with ||, the others with +
		if (dbpf.isOracle() || dbpf.isDB2() )
		{
			sql = new StringBuffer("SELECT TABLENAME||'.'||FIELDCHINESENAME CHINESENAME ,FIELDNAME FROM DRM_SYS_FIELD_SCHEMA_EXTENDS ");
		}
		else
		{
			sql = new StringBuffer("SELECT TABLENAME+'.'+FIELDCHINESENAME CHINESENAME ,FIELDNAME FROM DRM_SYS_FIELD_SCHEMA_EXTENDS");
		}

		try
		{
			dataset = (DataSet) pm.executeQuery(sql.toString());

			if (dataset != null)
			{
				dataset.moveFirst();
				while (dataset.next())
				{
					// Reversed orientation: FIELDNAME maps to the qualified
					// TABLENAME.FIELDCHINESENAME string, so a field name shared by two tables
					// keeps only the row read last.
					fieldMap.put(dataset.getString("FIELDNAME"), dataset.getString("CHINESENAME"));
				}
				if(fieldMap.size()==0)
				{
					return null;
				}
				else
				{
					return fieldMap;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
		    ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004",e,
                    "支撑数据查询失败");
            er.setParam("SQL", sql.toString());
            ExceHelper.log(er);
            throw new DRMToolException("DRM_R_1004");
		}
		finally
		{
			if (pm != null)
			{
				pm.close();
			}
		}
	}

	/**
	 * Builds a manager on a fresh DRMToolDBConnectorImpl connection and points it at the ID from
	 * DrmSysManager.getSupportDSID. The caller owns it and must close it, as the loaders do in
	 * their finally blocks. Both casts fail with ClassCastException if the connector returns a
	 * type other than DBPersistenceManagerImpl.
	 */
	public static DBPersistenceManager getSupportDBPM()
	{
		DBPersistenceManager pm = null;
		DRMToolDBConnectorImpl drmConnector = new DRMToolDBConnectorImpl();
		pm = ((DBPersistenceManagerImpl)drmConnector.getPersistencemanager(drmConnector.getConnection()));
		String sSupportDs = DrmSysManager.getSupportDSID();
		((DBPersistenceManagerImpl)pm).setDataSourceID(sSupportDs);
		
		return pm;
		
	}
	/**
	 * Unlike getSupportDBPM, this asks the connector for a manager by data source ID directly and
	 * sets no ID afterwards; closing the manager is left to the caller.
	 */
	public static DBPersistenceManager getPM(String sDataSourceID)
	{
		DBPersistenceManager pm = null;
		DRMToolDBConnectorImpl drmConnector = new DRMToolDBConnectorImpl();
		pm =  drmConnector.getPersistencemanager(sDataSourceID);
		return pm;
		
	}

	
	/**
	 * Returns the login's default schema name, or an empty string when DrmSysManager has no login
	 * for the data source.
	 */
	public static String getSchemaName(String sDataSource)
	{
		JdbcLogin login = DrmSysManager.getLogin(sDataSource);
		if (login != null)
		{
			return login.getDefaultDBSchemaName();
		}
		else
		{
			return "";
		}
	}


	/**
	 * Maps a fixed set of DRM_SYS_ table names to their key column by exact, case-sensitive
	 * comparison; a null table name throws NullPointerException.
	 */
	public static String getPrimaryKey(String sTable)
	{
		if (sTable.equals("DRM_SYS_DATASOURCE"))
		{
			return "DSID";
		}
		else if (sTable.equals("DRM_SYS_CONNECTIONPOOL"))
		{
			return "POOLID";
		}
		else if (sTable.equals("DRM_SYS_FIELDCONVERTMAPPING"))
		{
			return "MAPPINGID";
		}
		else if (sTable.equals("DRM_SYS_TABLECONVERTMAPPING"))
		{
			return "MAPPINGID";
		}
		else if (sTable.equals("DRM_SYS_FIELDSASSOCIATION"))
		{
			return "ASSOCIATIONID";
		}
		else if (sTable.equals("DRM_SYS_MLTMEANINGFIELDS"))
		{
			return "INTEGRATIONID";
		}
		else if (sTable.equals("DRM_SYS_MLTMEANINGFIELDSDETAIL"))
		{
			return "SEQUENCEID";
		}
		else if (sTable.equals("DRM_SYS_PUBLICCODEMAINTENANCE"))
		{
			return "ID";
		}
		else if (sTable.equals("DRM_SYS_CODEINTEGRATION"))
		{
			return "ID";
		}
		else if (sTable.equals("DRM_SYS_DATASOURCETYPE"))
		{
			return "DSTYPECODE";
		}
		else if (sTable.equals("DRM_SYS_ENVIRONMENTVARIABLE"))
		{
			return "VARIABLENAME";
		}
		// Any table not listed, including a name that differs only in case, yields null.
		return null;

	}
}
