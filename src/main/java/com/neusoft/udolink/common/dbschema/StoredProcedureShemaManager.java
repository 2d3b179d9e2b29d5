/*
 * Caches stored-procedure metadata read through JDBC DatabaseMetaData, one table per data source
 * id, each mapping an upper-cased procedure key to a StoredProcedureSchema with its parameters.
 * load walks the configured JDBC logins. For each accepted login it borrows a pooled connection,
 * lists procedures with getProcedures, then fills each listed procedure's parameters with
 * getProcedureColumns. The loadSchemaFromDB overloads do the same for one data source or one
 * procedure. getProcSchema only reads the cache, so a load must run first; every method shares the
 * singleton's one cache, and close empties it.
 */
package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.OPPoolManager;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.XMLDataSourceManager;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.sql.DataSource;

/**
 * @ClassName: StoredProcedureShemaManager
 * @Description: 存储过程元数据管理类，主要用于对存储过程元数据加载
 * 
 */

public final class StoredProcedureShemaManager {

	/**
	 * Created lazily by the synchronized getInstance; the class is final, so the protected
	 * constructor is only reachable within the package.
	 */
	private static StoredProcedureShemaManager _spSchemaMgr = null;

	/**
	 * 默认构造方法，用户不可以创建对象
	 */
	protected StoredProcedureShemaManager() {
	}

	/**
	 * 获得单例
	 * 
	 * @return 单例
	 */
	synchronized public static StoredProcedureShemaManager getInstance() {
		if (_spSchemaMgr == null) {
			_spSchemaMgr = new StoredProcedureShemaManager();
		}
		return _spSchemaMgr;
	}

	/**
	 * 根据procedureName，从默认数据源已加载的元数据中获取存储过程元数据
	 * 
	 * @param procedureName
	 *            存储过程名
	 * @return 存储过程的元数据
	 */
	public StoredProcedureSchema getProcSchema(String procedureName) {
		// The default data source id is asked of the system manager on every call, not stored
		// here.
		String dataSourceID = OPSysManager.getInstance()
				.getDefaultDatasSourceID();
		return getProcSchema(dataSourceID, procedureName);
	}

	/**
	 * 根据 dataSourceID、procedureName，从对应 dataSourceID 已加载的元数据中获取 procedureName
	 * 的存储过程元数据
	 * 
	 * @param dataSourceID
	 *            数据源id
	 * @param procedureName
	 *            存储过程名称
	 * @return 存储过程的元数据
	 */
	public StoredProcedureSchema getProcSchema(String dataSourceID,
			String procedureName) {
		if (dataSourceID == null || procedureName == null
				|| dataSourceID.length() == 0 || procedureName.length() == 0)
			return null;
		Hashtable schemas = (Hashtable) getAllSchemas().get(dataSourceID);
		// A lookup for an unknown data source registers nothing, so it does not raise
		// getAllSchemas().size(), which isAllLoad compares with the pool count.
		if (schemas == null)
			return null;
		// putProcSchema upper-cases keys but this lookup uses the name as given: after putting
		// "getUser", get("getUser") finds nothing while get("GETUSER") finds it.
		return (StoredProcedureSchema) schemas.get(procedureName);
	}

	/**
	 * 添加一个存储过程的元数据
	 * 
	 * @param dataSourceID
	 *            数据源id
	 * @param procedureName
	 *            存储过程名称
	 * @param value
	 *            存储过程元数据
	 */
	public void putProcSchema(String dataSourceID, String procedureName,
			StoredProcedureSchema value) {
		if (dataSourceID == null || procedureName == null
				|| dataSourceID.length() == 0 || procedureName.length() == 0
				|| value == null)
			return;
		Hashtable schemas = (Hashtable) getAllSchemas().get(dataSourceID);
		// A source's table is created on its first put, which is what makes it count for isAllLoad
		// and isEachDSLoad.
		if (schemas == null)
			getAllSchemas().put(dataSourceID, schemas = new Hashtable(10));
		schemas.put(procedureName.toUpperCase(), value);
	}

	/**
	 * 添加一个存储过程的元数据到默认数据源
	 * @param procedureName 存储过程名称
	 * @param value 存储过程元数据
	 */
	public void putProcSchema(String procedureName, StoredProcedureSchema value) {
		String dataSourceID = 
			OPSysManager.getInstance().getDefaultDatasSourceID();
		putProcSchema(dataSourceID, procedureName, value);
	}
	
	/**
	 * 从DB加载所有存储过程的元数据信息
	 * @throws SQLException sql异常
	 */
	public void load() throws SQLException {
		// Reloading is skipped only when every pool has a table; otherwise the whole cache is
		// cleared first, so a partly loaded cache is rebuilt from scratch.
		if(isAllLoad()) return;
		
		close();
		XMLDataSourceManager loginMgr = 
			XMLDataSourceManager.getInstance();
		HashMap map = XMLDataSourceManager.getJdbcLoginList();
		Iterator iterator = map.keySet().iterator();
		String sLoginName = null;
		JdbcLogin login = null;
		String sProvider = null;
		boolean bEnv = OPSysManager.isManagedEnvironment();
		while(iterator.hasNext()) {
			sLoginName = iterator.next().toString();
			login = loginMgr.getJdbcLogin(sLoginName);
			if(login==null) continue;
			sProvider = login.getPoolProvider();
			// Outside a managed environment only logins whose trimmed pool provider is "UDOLINK"
			// or "DBCP" are loaded, and a login with no provider is skipped; in a managed
			// environment every login is loaded.
			if(!bEnv) {
				if(sProvider!=null) {
					if( !(sProvider.trim().equals("UDOLINK") ||
						 sProvider.trim().equals("DBCP")) )
						continue;
				} else continue;					
			}									
			
			String dbSchemaName = this.getDBPlatFormSchemaName(login);
			// A source whose table is already non-empty is skipped inside loadSchemaFromDB; an
			// SQLException from any source ends the whole loop.
			loadSchemaFromDB(login.getDataSourceID(), dbSchemaName);			
		}
	}

	/**
	 * 
	 * 根据登录名称，判断数据库的平台，返回schema名称 
	 * @param login 登录信息
	 * @return schema名称
	 * 
	 */
	public String getDBPlatFormSchemaName(JdbcLogin login) {
		// A null schema pattern makes getProcedures ignore schema on SQL Server; other platforms
		// filter by the login's default schema.
		if (login.getDBPlatform().isSQLServer()) {
			//SqlServer对于schema的处理方式是，应该为null
			return null;
		} else if ("Postgres".equals(login.getDBPlatform().getPlatform())) {
			// PostgreSQL keeps unquoted schema names in lower case; the login's name is upper-cased.
			return login.getDefaultDBSchemaName().toLowerCase();
		} else {
			return login.getDefaultDBSchemaName();
		}
	}

	//取得各个平台下procedure的名称
	private String getDBPlatFormProcedureSchemaName(String dsid, String cat,
			String _procName) {
		// Builds the cache key for a listed procedure, the "CAT.NAME" form that makeEachProcSchema
		// splits again; an unknown data source id leaves the name unchanged.
		String procName = _procName;
		JdbcLogin login = XMLDataSourceManager.getInstance()
				.getJdbcLogin(dsid);
		if(login == null) return procName;
		boolean isSqlServer = login.getDBPlatform().isSQLServer();
		//在sqlserver环境下，如果procedureName结尾中包含了";1"，需要删除掉
		if (isSqlServer) {
			// Dropping the last two characters turns "usp_a;1" into "usp_a"; on SQL Server the
			// catalog prefix is never added.
			if (procName.endsWith(";1"))
				procName = procName.substring(0, procName.length() - 2);
			return procName;
		}
		if (cat != null && cat.trim().length() != 0) {
			//cat不为空时，以"cat.procName"作为名称
			procName = cat + "." + procName;
		}
		return procName;
	}

	/**
	 * 从DB加载指定存储过程的元数据信息
	 * @param dsID 数据源id
	 * @param dbSchemaName
	 * @param procdureName
	 * @throws SQLException sql异常
	 */
	private void loadSchemaFromDB(String dsID, String dbSchemaName,
			String procdureName) throws SQLException {
		Connection con = getConnectionByDsid(dsID);
		// A null connection means the pool lookup failed or no pool exists for dsID; then nothing
		// is loaded and nothing is thrown.
		if(con==null) return;
		try {			
			this.makeEachProcSchema(dsID, con, dbSchemaName, procdureName);
		} finally {
			if (con != null)
				con.close();
		}
	}

	/**
	 * 从DB加载指定存储过程的元数据信息
	 * @param dsID 数据源id
	 * @param dbSchemaName
	 * @param procdureName
	 * @param byUserName 为true时以连接的用户名作为schema名称
	 * @throws SQLException sql异常
	 */
	public void loadSchemaFromDB(String dsID, String dbSchemaName,
			String procdureName, boolean byUserName) throws SQLException {
		// With byUserName the connection's user name replaces dbSchemaName, which is then ignored.
		if(!byUserName) {
			loadSchemaFromDB(dsID, dbSchemaName, procdureName);
			return;
		}
		Connection con = getConnectionByDsid(dsID);
		if(con==null) return;
		try {			
			String schemaName = con.getMetaData().getUserName();
			this.makeEachProcSchema(dsID, con, schemaName, procdureName);
		} finally {
			if (con != null)
				con.close();
		}
	}
	
	/**
	 * 从DB加载指定DataSource中所有存储过程的元数据信息
	 * @param dsID 数据源id
	 * @param dbSchemaName
	 * @throws SQLException sql异常
	 */
	public void loadSchemaFromDB(String dsID, String dbSchemaName)
			throws SQLException {
		// Unlike the single-procedure loaders, this returns early once the source has any cached
		// procedure, so repeated calls do not query again.
		if(isEachDSLoad(dsID)) return;
		Connection con = getConnectionByDsid(dsID);
		if(con==null) return;
		try {
			makeAllProcSchemas(dsID, con, dbSchemaName);
		} finally {
			if (con != null)
				con.close();
		}
	}

	/**
	 * 从DB加载指定DataSource中所有存储过程的元数据信息
	 * @param dsID 数据源id
	 * @throws SQLException sql异常
	 */
	public void loadSchemaFromDB(String dsID) throws SQLException {
		if(isEachDSLoad(dsID)) return;
		
		Connection con = getConnectionByDsid(dsID);
		if(con==null) return;
		try {
			// The connection's user name is the schema pattern, so only procedures in the schema
			// of that name are listed.
			makeAllProcSchemas(dsID, con, con.getMetaData().getUserName());
		} finally {
			if (con != null)
				con.close();
		}
	}

	/**
	 * Any Throwable from the pool manager or getConnection is logged with the data source id and
	 * becomes a null return, which every caller treats as nothing to load.
	 */
	private Connection getConnectionByDsid(String dsID) {
		Connection con = null;
		DataSource pool = null;
		try {
			pool = getPoolManager().getConnectionFactory(dsID);
			if (pool != null)
				con = pool.getConnection();
		} catch (Throwable e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("DataSourceID", dsID);
			ExceHelper.log(er);
		}
		return con;
	}

	/**
	 * 加载某个数据源下所有procedures的信息
	 * @param dataSourceID 数据源名称
	 * @param con 数据库连接
	 * @param dbSchemaName
	 * @throws SQLException sql异常
	 */
	private void makeAllProcSchemas(String dataSourceID, Connection con,
			String dbSchemaName) throws SQLException {
		DatabaseMetaData dmd = con.getMetaData();
		// Null catalog with pattern "%" lists every procedure of the schema in all catalogs;
		// columns 1, 2, 3 and 8 are PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME and
		// PROCEDURE_TYPE in the JDBC layout.
		ResultSet rs = dmd.getProcedures(null, dbSchemaName, "%");
		StoredProcedureSchema schema = null;

		String sCat = "";
		String sSchema = "";
		String sProcName = "";
		while (rs.next()) {
			sCat = rs.getString(1);
			sSchema = rs.getString(2);
			sProcName = rs.getString(3);
			// The schema object keeps the raw database name, which getProcedureColumns needs
			// later; only the cache key gets the platform adjustment.
			schema = new StoredProcedureSchema(sProcName, sSchema);
			sProcName = getDBPlatFormProcedureSchemaName(dataSourceID, sCat,
					sProcName);
			schema.setProcedureCat(sCat);
			schema.setProcedureType(rs.getString(8));
			this.putProcSchema(dataSourceID, sProcName, schema);
		}
		rs.close();
		// The procedure list is already closed when buildProcDetails runs its further metadata
		// queries on the same connection.
		this.buildProcDetails(dataSourceID, dmd);
	}

	private void makeEachProcSchema(String dataSourceID, Connection con,
			String dbSchemaName, String procdureName) throws SQLException {
		String _proCat = null;
		String _proName = procdureName;
		// A dot after the first character splits "PKG.RUN" into catalog PKG and name RUN; a name
		// without a dot, or starting with one, is passed whole with a null catalog.
		int i = procdureName.indexOf(".");
		if (i > 0) {
			_proCat = procdureName.substring(0, i);
			_proName = procdureName.substring(i + 1);
		}
		DatabaseMetaData dmd = con.getMetaData();
		ResultSet rs = dmd.getProcedures(_proCat, dbSchemaName, _proName);

		String sCat = "";
		String sSchema = "";
		String sProcName = "";
		
		StoredProcedureSchema schema = null;
		// Only the first matching row is used; with no match nothing is cached. Each call replaces
		// any earlier entry under the same key.
		if (rs.next()) {
			try {
				sCat = rs.getString("PROCEDURE_CAT");
				sSchema = rs.getString("PROCEDURE_SCHEM");
				sProcName = rs.getString("PROCEDURE_NAME");				
				schema = new StoredProcedureSchema(sProcName, sSchema);
				sProcName = this.getDBPlatFormProcedureSchemaName(
						dataSourceID, sCat, sProcName);
				schema.setProcedureCat(sCat);
				schema.setProcedureType(rs.getString("PROCEDURE_TYPE"));
				this.putProcSchema(dataSourceID, sProcName, schema);
				rs.close();
				ResultSet _rs = dmd.getProcedureColumns(schema.getProcedureCat(),
						schema.getProcedureSchema(), schema.getProcedureName(),
						null);
				buildProcColumnDetails(schema, _rs);			
			} catch (SQLException e) {
				logger.error("Fail to load procdure or function:["
						+ sCat
						+ ":"
						+ sSchema
						+ ":"
						+ (schema == null ? sProcName : schema.getProcedureName())
						+ "]"
						+ " ["
						+ dataSourceID
						+ "]");
			} finally {
				rs.close();
			}			
		}
	}

	/**
	 * Fills parameters for every procedure in dsID's table; a failure on one is logged and the
	 * loop moves on to the next.
	 */
	private void buildProcDetails(String dsID, DatabaseMetaData dmd)
			throws SQLException {
		Hashtable schemas = (Hashtable) getAllSchemas().get(dsID);
		if (schemas == null)
			return;
		ResultSet rs = null;
		StoredProcedureSchema schema = null;
		for (Iterator iterator = schemas.keySet().iterator(); iterator
				.hasNext();) {
			 schema = (StoredProcedureSchema) schemas.get(iterator.next());
			if (schema == null)
				continue;
			try {
				rs = dmd.getProcedureColumns(schema.getProcedureCat(),
						schema.getProcedureSchema(), schema.getProcedureName(),
						null);
				buildProcColumnDetails(schema, rs);
			} catch (Exception e) {
				logger.error("Fail to load procdure or function:["
						+ schema.getProcedureCat()
						+ ":"
						+ schema.getProcedureSchema()
						+ ":"
						+ schema.getProcedureName()
						+ "]"
						+ " ["
						+ dsID
						+ "]");
			}
		}
	}

	/**
	 * Keeps a row when its PROCEDURE_CAT equals, ignoring case, the procedure's catalog or its
	 * name, and the row is not the return value. Kept rows are numbered from 1 in result order to
	 * match the 1-based getProcSchemaPara(int); rows RETURN, A, B give A index 1 and B index 2.
	 */
	private void buildProcColumnDetails(StoredProcedureSchema schema,
			ResultSet rs) throws SQLException {
		String sCat = "";
		int columnType = 0;
		ProcParameterSchema para = null;
		int i = 0, j = 0;
		while (rs.next()) {
			sCat = rs.getString("PROCEDURE_CAT");
			columnType = Integer.parseInt(rs.getString("COLUMN_TYPE"));
			if ((isSame(sCat, schema.getProcedureCat()) || isSame(sCat,
					schema.getProcedureName()))
					&& (columnType != DatabaseMetaData.procedureColumnReturn)) {
				para = new ProcParameterSchema(rs.getString("COLUMN_NAME"),
						columnType, Integer.parseInt(rs.getString("DATA_TYPE")),
						rs.getString("TYPE_NAME"));
				// Only procedureNullable counts as nullable; procedureNoNulls and
				// procedureNullableUnknown both give false.
				para.setIsNullable(rs.getInt("NULLABLE") == DatabaseMetaData.procedureNullable);
				j++;
				para.setParaIndex(j);
				para.setProcName(schema.getProcedureName());
				schema.addProcSchemaPara(para);

			}
		}
		rs.close();
	}

	/**
	 * Null-safe, case-insensitive equality: two nulls match, and one null never matches.
	 */
	protected boolean isSame(String s1, String s2) {
		if (s1 == null && s2 == null)
			return true;
		else if (s1 == null && s2 != null)
			return false;
		else if (s1 != null && s2 == null)
			return false;
		else
			return s1.equalsIgnoreCase(s2);
	}

	//用于分析调试使用
	private void printProcMeta(ResultSet rs) {
		try {
			// Prints each result column as a zero-based position with its name, read with the
			// 1-based JDBC column number.
			int iCounts = rs.getMetaData().getColumnCount();
			for (int i = 0; i < iCounts; i++)
				System.out.println(i + " : "
						+ rs.getMetaData().getColumnName(i + 1));
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("ResultSet", rs);
			ExceHelper.log(er);
		}
	}

	/**
	 * 销毁对象
	 */
	public void close() {
		// Drops every source's table, so isAllLoad turns false and the next load queries every
		// source again.
		getAllSchemas().clear();
	}

	/**
	 * 获得所的存储过程元数据信息
	 * @return 所的存储过程元数据信息
	 */
	public Hashtable getAllSchemas() {
		return _dsSchemas;
	}
	
	/**
	 * A source whose listing returned no procedure never gets a table, so with such a source this
	 * stays false and each load starts over.
	 */
	private boolean isAllLoad() {
		if(getAllSchemas().size()>0 
				&& getAllSchemas().size()==getPoolManager().size())
			return true;
		return false;
	}
	
	private boolean isEachDSLoad(String dsid) {
		if(getAllSchemas().size()>0 
				&& 
		   (Hashtable)getAllSchemas().get(dsid)!=null
		   &&
		   !((Hashtable)getAllSchemas().get(dsid)).isEmpty())
			return true;
		return false;
	}

	private OPPoolManager getPoolManager() {
		return OPSysManager.getPoolManager();
	}

	/**
	 * Keyed by data source id; each value is a Hashtable from upper-cased procedure key to
	 * StoredProcedureSchema.
	 */
	private Hashtable _dsSchemas = new Hashtable(10);

	private final static ILogger logger = LoggerController
			.getILogger(StoredProcedureShemaManager.class);

	/** 每次都重新获取 */
	public static final String EACH = "EACH";

	/** 只获取一次的每个数据源 */
	public static final String EACHDS = "EACHDS";

	/** 只获取一次全部数据源 */
	public static final String ALL = "ALL";

	/** 系统启动时获取 */
	public static final String STARTUP = "STARTUP";	
}
