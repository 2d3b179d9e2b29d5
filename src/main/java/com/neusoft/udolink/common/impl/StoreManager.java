/*
 * Runs SQL for one persistence manager and moves data between JDBC and the framework's data
 * objects and data sets. Writes go through executeUpdate, executeUpdateBatch and executeWithState.
 * These bind parameters, encoding strings through the data source's character converter and
 * adapting dates to the platform, and open a local transaction when checkAutoBeginLocalTran asks
 * for one. executeWithState also runs the pre and post instance and row callbacks around each
 * object's statement. When the persistence manager reports isSuitablePrepare, most write calls
 * queue a task instead of executing. Reads start from executeBasicQuery, whose ResultSet becomes a
 * data set or BO list, a file-backed LargeResult or LOB bytes. Most paths then close the
 * statement, which leaves statements cached by an OPConnection open, call postState, and log
 * failures through ExceWorker before rethrowing them as OPException.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.datasource.DataSourceAdapter;
import com.neusoft.udolink.common.datasource.OPConnection;
import com.neusoft.udolink.common.datasource.OPConnectionPool;
import com.neusoft.udolink.common.datasource.OPPoolManager;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.common.dbplatform.Oracle9iPlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.misc.StreamTool;
import com.neusoft.udolink.common.sqlstatement.Delete;
import com.neusoft.udolink.common.sqlstatement.Insert;
import com.neusoft.udolink.common.sqlstatement.NonSelectingSQL;
import com.neusoft.udolink.common.sqlstatement.SQLStatement;
import com.neusoft.udolink.common.sqlstatement.Select;
import com.neusoft.udolink.common.sqlstatement.Update;
import com.neusoft.udolink.common.util.CharConvert;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.OPConfigrator;
import com.neusoft.udolink.common.util.UDOLinkLogFactory;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.dataexpress.impl.DataRowCallbackImpl;
import com.neusoft.udolink.dataexpress.impl.DataRowImpl;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;
import com.neusoft.udolink.op.impl.DataObjImpl;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import com.neusoft.udolink.op.impl.InstanceCallbackImpl;
import com.neusoft.uniecs.ExcAct;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * StoreManager : a inner utility class to store object fields to DB. It also
 * supports loading object fields from DB .
 * 
 */
public class StoreManager {
	/**
	 * Reads the pool manager's DB-check flag and the system debug flag once, at construction. _pm
	 * stays null here, so every method that reaches the persistence manager needs the other
	 * constructor.
	 */
	public StoreManager() {
		_isDBCheck = ((OPPoolManagerImpl) OPPoolManagerImpl.getInstance())
				.isDBCheck();
		_isDebug = OPSysManager.isDebug();
	}

	/**
	 * Constructor.
	 */
	public StoreManager(DBPersistenceManager pm) {
		// The cast requires the DBPersistenceManagerImpl implementation; any other
		// DBPersistenceManager fails here with ClassCastException.
		_pm = (DBPersistenceManagerImpl) pm;
		_isDBCheck = ((OPPoolManagerImpl) OPPoolManagerImpl.getInstance())
				.isDBCheck();
		_isDebug = OPSysManager.isDebug();
	}

	public String getDataSourceID() {
		return getPersistenceManager().getDataSourceID();
	}

	/**
	 * Looks the checker up from the pool manager by data source id on the first call only, then
	 * returns the cached instance for the life of this StoreManager.
	 */
	public DBChecker getDBChecker() {
		OPPoolManagerImpl pmgr = (OPPoolManagerImpl) OPPoolManagerImpl
				.getInstance();
		if (_dbChecker == null)
			_dbChecker = pmgr.getDBChecker(getDataSourceID());
		return _dbChecker;
	}

	/**
	 * Binds objs to an already prepared statement and returns the update count, or -1 when there
	 * is no statement. On an SQLException it rolls back, closes the statement, resets state and,
	 * if DB checking is on, starts the connection checker before logging and wrapping the error.
	 * Other exceptions are only rolled back and logged before being wrapped.
	 */
	protected int executeUpdate(PreparedStatement stm, Object[] objs)
			throws OPException {
		if (stm == null)
			return -1;
		try {
			stm.clearParameters();
			setParaValues(stm, objs);
			return stm.executeUpdate();
		} catch (SQLException e) {
			_pm.rollback();
			closeStatement(stm);
			_pm.postState();
			if (isDBCheck())
				doCheckDB();
			doExceptionResolver(e, stm, objs);
			throw new OPException(" executeUpdate:" + e.getMessage(), e);
		} catch (Exception e1) {
			_pm.rollback();
			doExceptionResolver(e1, stm, objs);
			throw new OPException(" executeUpdate:" + e1.getMessage(), e1);
		}
	}

	/**
	 * Same as the two-argument form, but null values are bound with the SQL types in iSQLType.
	 * Every failure takes the full cleanup path: rollback, close, postState and the optional DB
	 * check.
	 */
	protected int executeUpdate(PreparedStatement stm, Object[] objs,int[] iSQLType)
	throws OPException {
		if (stm == null)
			return -1;
		try {
			stm.clearParameters();
			setParaValues(stm, objs,iSQLType);
			return stm.executeUpdate();
		} catch (Exception e) {
			_pm.rollback();
			closeStatement(stm);
			_pm.postState();
			if (isDBCheck())
				doCheckDB();
			doExceptionResolver(e, stm, objs);
			throw new OPException(" executeUpdate:" + e.getMessage(), e);
		}
	}

	/**
	 * iSQLType is indexed in step with values, so it must have at least values.length entries;
	 * entry i types parameter i + 1.
	 */
	public void setParaValues(PreparedStatement stm, Object[] values,int[] iSQLType)
			throws SQLException {
		if (values == null)
			return;
		for (int i = 0; i < values.length; i++)
			setParaValue(stm, i + 1, values[i],iSQLType[i]);
	}

	/**
	 * Only logs the failure with the statement and its values attached; the caller still throws
	 * afterwards.
	 */
	private void doExceptionResolver(Throwable t, PreparedStatement ps,
			Object[] o) {
		ExceWorker er = ExceWorkerFactory.newInstance(t);
		er.setParam("PreparedStatement", ps);
		er.setParam("Object[]", o);
		er.setDescription("ExecuteUpdate with values Error");
		ExceHelper.log(er);
	}

	/**
	 * Drops the persistence manager's current connection first, so the next getConnection cannot
	 * return the failed one.
	 */
	protected void doCheckDB() {
		getPersistenceManager().setConnection(null);
		DBChecker checker = getDBChecker();
		// Returns without action if a check is already running, or if the pool for this data
		// source is not available.
		if (checker.isInDBChecking())
			return;
		OPPoolManager poolmgr = OPSysManager.getPoolManager();
		OPConnectionPool pool = (OPConnectionPool) poolmgr.getConnectionFactory(getDataSourceID());
		//启动DB状态检查线程
		if (!pool.isAvailable())
			return;
		if (!checker.isAlive())
			checker.start();
	}

	protected boolean isOracle9i() {
		return (getPersistenceManager().getDatabasePlatform().isOracle9i());
	}

	/**
	 * A null value is always bound as VARCHAR here; the typed overload below is used when the
	 * column type must be kept.
	 */
	protected void setParaValue(PreparedStatement stm, int i, Object value)
			throws SQLException {
		if (value == null)
			stm.setNull(i, Types.VARCHAR);
		else
			doSetNonNullValue(stm, i, value);
	}

	/*
	 * A null value is bound with the given SQL type, or as VARCHAR when the
	 * type is UNVALID_INTEGER.
	 */
	protected void setParaValue(PreparedStatement stm, int i, Object value,int iSQLType)
		throws SQLException {
			if (value == null){
				if(iSQLType == UNVALID_INTEGER)
				{
					stm.setNull(i, Types.VARCHAR);
				}else{
					stm.setNull(i, iSQLType);
				}
			}
			else
			{
				doSetNonNullValue(stm, i, value);
			}
		}

	/**
	 * Strings and dates get platform-specific binding; any other non-null value goes straight to
	 * setObject.
	 */
	private void doSetNonNullValue(PreparedStatement stm, int i, Object value)
			throws SQLException {
		if (value instanceof String) {
			String s = encode(value.toString());
			// On Oracle 9i the unencoded value goes to the platform's own string setter. On other
			// platforms the encoded string is used.
			if (isOracle9i()) {
				Oracle9iPlatform pt = (Oracle9iPlatform) getPersistenceManager()
						.getDatabasePlatform();
				pt.setStatementString(stm, value.toString(), i);
			} else {
				// An encoded string longer than 600 characters is sent as a character stream with
				// its character length. For example, 601 characters take the stream path and 600
				// characters use setString.
				if (s.length() > 600)
					stm.setCharacterStream(i, new InputStreamReader(
							new ByteArrayInputStream(s.getBytes())), s.length());
				else
					stm.setString(i, s);
			}
		} else {
			//判断是否java.util.Date型,如果是,则按策略传入值,DB2传入字符型,字符按时间组织
			Class c = dateClass;
			// The Date class is resolved once and kept in the static dateClass field, so later
			// calls skip Class.forName.
			if (c == null) {
				//	只在第一次进入时执行,而且在初始化时,不必再每次判断了
				try {
					c = Class.forName("java.util.Date");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				dateClass = c;
			}
			// isInstance also matches subclasses of java.util.Date such as java.sql.Date and
			// java.sql.Timestamp, so these go through doWithDate as well.
			boolean b = c.isInstance(value);
			stm.setObject(i, b ? doWithDate(value) : value);
		}
	}

	/**
	 * Binds the values to the statement parameters, starting at index 1.
	 */
	public void setParaValues(PreparedStatement stm, Object[] values)
			throws SQLException {
		if (values == null)
			return;
		for (int i = 0; i < values.length; i++)
			setParaValue(stm, i + 1, values[i]);
	}

	/**
	 *DB2 have to have some change at date type,we here make them happy.
	 
	 <pre>
	 **************************************************************************
	 * We USER_DEFINE their process based on the DATE definition in Table:: *
	 * 
	 * DB_Type Comment (++ ++ = = = = =) ORACLE java.sql.Timestamp DB2 << NO
	 * java.sql.Timestamp >> ** must be java.sql.Date + java.sql.Time ** *
	 * SYBASE java.sql.Timestamp *
	 **************************************************************************
	 * 
	 * </pre>
	 *  
	 */
	protected Object doWithDate(Object objIn) {
		Object obj = null;
		Date date = (Date) objIn;
		//abstract difference
		if (!getPersistenceManager().getDatabasePlatform().isDB2())
			obj = new Timestamp(date.getTime());
		else {
			// On DB2 the date is converted only when the user property DB2_DATE_PROCESS is "true"
			// in any case. Otherwise the original Date object is bound unchanged.
			boolean b = isUserSetDataPermit();
			if (b) {
				// Keeps the text of the locale-formatted date before its first space, so the time
				// part is dropped and a string is bound.
				String currentTime = date.toLocaleString();
				currentTime = currentTime.substring(0, currentTime
						.indexOf(" "));
				obj = currentTime;
			} else
				obj = objIn;
		}
		return obj;
	}

	protected boolean isUserSetDataPermit() {
		String s = getPersistenceManager()
				.getUserProperty("DB2_DATE_PROCESS");
		// Returns false when the property is missing; any value other than "true", compared
		// ignoring case, also gives false.
		return (s == null) ? false : s.equalsIgnoreCase("TRUE") ? true : false;
	}

	/**
	 * update by batch.
	 */
	public int[] executeUpdateBatch(String sql, List valueArraysList)
			throws OPException {
		// A null or empty sql returns null without any database work.
		if (sql == null || sql.length() == 0)
			return null;
		note(sql);
		sql = encode(sql);
		// In prepare mode the statement and value arrays are queued as a task, and null is
		// returned instead of update counts.
		if (_pm.isSuitablePrepare()) {
			_pm.prepareTask("executeUpdateBatch", sql, valueArraysList);
			return null;
		}
		// With no value arrays, the statement runs once without parameters and the result is a
		// single-element array holding its update count.
		boolean b = (valueArraysList == null || valueArraysList.size() == 0) ? true
				: false;
		int[] iRet = new int[b ? 1 : valueArraysList.size()];
		PreparedStatement stm = null;
		Connection con = null;
		//check if there is local transaction.
		boolean bBegin = false;
		try {
			con = getConnection();
			if (con == null)
				throw new OPException(
						" executeUpdateBatch: Connection is null.");
			// Decides whether this call owns a local transaction; the flag is passed to the commit
			// or rollback helpers so that only a transaction begun here is ended here.
			bBegin = checkAutoBeginLocalTran();
			stm = con.prepareStatement(sql);
			stm.clearBatch();
			// Each Object[] in the list binds one batch entry; all entries share the same prepared
			// SQL.
			if (!b) {
				for (int i = 0; i < valueArraysList.size(); i++) {
					setParaValues(stm, (Object[]) valueArraysList.get(i));
					stm.addBatch();
				}
				iRet = stm.executeBatch();
			} else
				iRet[0] = executeUpdate(stm, null);
			// Commit happens only after the whole batch succeeds; on an SQLException the owned
			// transaction is rolled back in the catch block.
			checkAutoCommitLocalTran(bBegin);
			return iRet;
		} catch (SQLException e) {
			Helper.println(" * error :" + e.getMessage() + " , sql = "
					+ sql.toString() + " , "
					+ ((con == null) ? "" : con.toString()));
			closeStatement(stm, sql);
			checkAutoRollbackLocalTran(bBegin);
			_pm.postState();
			if (isDBCheck())
				doCheckDB();
			ExceWorker er = ExceWorkerFactory.newInstance(e, "批处理+预处理失败");
			er.setParam("SQL", sql);
			er.setParam("ValueArraysList", valueArraysList);
			ExceHelper.log(er);
			throw new OPException(" executeUpdateBatch:", e);
		} finally {
			closeStatement(stm, sql);
			_pm.postState();
		}
	}

	/**
	 * Unlike the other write methods, note runs before the null check, so an empty SQL string is
	 * still printed in debug mode before -1 is returned.
	 */
	public int executeUpdate(String sql, Object[] objs) throws OPException {
		note(sql);
		if (sql == null || sql.length() == 0)
			return -1;
		sql = encode(sql);
		// In prepare mode the update is queued and -1 is returned, because no count exists yet.
		if (_pm.isSuitablePrepare()) {
			_pm.prepareTask("executeUpdate", sql, objs);
			return -1;
		}
		int iRet = -1;
		PreparedStatement stm = null;
		Connection con = getConnection();

		// A missing connection throws here instead of returning -1, because the rollback and
		// logging below need one.
		if (con == null) {
			throw new OPPersistenceException(
					"  can not getConnection in udolink storeManager! ");
		}

		//check if there is local transaction.
		boolean bBegin = false;
		try {
			// Failures from the inner executeUpdate arrive here already rolled back and logged.
			// This block adds its own local-transaction rollback and logs again with the SQL and
			// the connection description.
			bBegin = checkAutoBeginLocalTran();
			stm = con.prepareStatement(sql);
			iRet = executeUpdate(stm, objs);
			checkAutoCommitLocalTran(bBegin);
		} catch (Exception e) {
			String es = " * error :" + e.getMessage() + " , sql = "
					+ sql + " , " + ((con == null) ? "" : con.toString());
			checkAutoRollbackLocalTran(bBegin);
			_pm.rollback();
			closeStatement(stm, sql);
			_pm.postState();
			ExceWorker er = ExceWorkerFactory.newInstance(e, es);
			er.setParam("SQL", sql);
			er.setParam("Object[]", objs);
			ExceHelper.log(er);
			throw new OPException(" executeUpdate:" + e.getMessage(), e);
		} finally {
			closeStatement(stm, sql);
			_pm.postState();
		}
		return iRet;
	}

	
	/**
	 * Executes the sql with the given parameters; null parameters are bound
	 * with the matching entry of <em>iSQLType</em>.
	 */
	public int executeUpdate(String sql, Object[] paras,int[] iSQLType) throws OPException {
		// This typed variant has no prepare-mode branch; it always executes the statement
		// directly.
		note(sql);
		if (sql == null || sql.length() == 0)
			return -1;
		sql = encode(sql);
		int iRet = -1;
		PreparedStatement stm = null;
		Connection con = getConnection();

		if (con == null) {
			throw new OPPersistenceException(
					"  can not getConnection in udolink storeManager! ");
		}

		//check if there is local transaction.
		boolean bBegin = false;
		try {
			bBegin = checkAutoBeginLocalTran();
			stm = con.prepareStatement(sql);
			iRet = executeUpdate(stm, paras,iSQLType);
			checkAutoCommitLocalTran(bBegin);
		} catch (Exception e) {
			String es = " * error :" + e.getMessage() + " , sql = "
					+ sql + " , " + ((con == null) ? "" : con.toString());
			checkAutoRollbackLocalTran(bBegin);
			_pm.rollback();
			closeStatement(stm, sql);
			_pm.postState();
			ExceWorker er = ExceWorkerFactory.newInstance(e, es);
			er.setParam("SQL", sql);
			er.setParam("Object[]", paras);
			ExceHelper.log(er);
			throw new OPException(" executeUpdate:" + e.getMessage(), e);
		} finally {
			closeStatement(stm, sql);
			_pm.postState();
		}
		return iRet;
	}
	
	
	
	/**
	 * Returns true only when it began a transaction itself. That requires all of the following: no
	 * transaction context is active, the data source is not served by the UDOLink pool or DBCP
	 * provider, and the connection is not in auto-commit mode.
	 */
	protected boolean checkAutoBeginLocalTran() {
		if (getPersistenceManager().isInTransactionContext())
			return false;
		if (isUDOLinkCon())
			return false;
		try {
			// If reading auto-commit fails, the error is only printed and execution falls through
			// to begin a transaction.
			if (getConnection().getAutoCommit())
				return false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		getPersistenceManager().begin();
		return true;
	}

	protected void checkAutoCommitLocalTran(boolean b) {
		if (b)
			getPersistenceManager().commit();
	}

	protected void checkAutoRollbackLocalTran(boolean b) {
		if (b)
			getPersistenceManager().rollback();
	}

	/**
	 * True when the login registered for this data source names the UDOLink pool or DBCP as its
	 * provider. A missing data source id or login gives false.
	 */
	protected boolean isUDOLinkCon() {
		if (getDataSourceID() == null)
			return false;
		JdbcLogin login = OPSysManager.getLogin(getDataSourceID());
		if (login == null)
			return false;
		if (login.isUDOLinkPoolProvider() || login.isDBCPProvider())
			return true;
		return false;
	}

	public Connection getConnection() {
		return _pm.getConnection();
	}

	/**
	 * Strings are encoded before the null check. encode returns null for a null array, so the
	 * check below still catches it.
	 */
	public int[] executeUpdateBatch(String[] sqls) throws OPException {
		sqls = encode(sqls);
		note(sqls);
		if (sqls == null || sqls.length == 0)
			return null;
		if (_pm.isSuitablePrepare()) {
			_pm.prepareTask("executeUpdateBatch", sqls, null);
			return null;
		}
		Statement smt = null;
		Connection con = getConnection();
		if (con == null)
			return null;
		//check if there is local transaction.
		boolean bBegin = false;
		try {
			bBegin = checkAutoBeginLocalTran();
			smt = con.createStatement();

			if (smt == null)
				return null;

			for (int i = 0; i < sqls.length; i++)
				smt.addBatch(sqls[i]);
			int[] iRetArr = smt.executeBatch();
			checkAutoCommitLocalTran(bBegin);
			return iRetArr;
		} catch (SQLException e) {
			String es = " * error :" + e.getMessage() + " , sql = "
					+ sqls.toString();
			checkAutoRollbackLocalTran(bBegin);
			closeStatement(smt);
			_pm.postState();
			if (isDBCheck())
				doCheckDB();
			ExceWorker er = ExceWorkerFactory.newInstance(e, es);
			er.setParam("SQLs", sqls);
			ExceHelper.log(er);
			throw new OPException(" executeUpdateBatch:", e);
		} finally {
			closeStatement(smt);
			_pm.postState();
		}
	}

	
	/**
	 * A close failure is logged and handed to ExcAct; it is never rethrown to the caller.
	 */
	public void closeStatement(Statement st) {
		Statement stmt = st;
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("Statement", st);
			ExceHelper.log(er);
			ExcAct.doHandle(e);
		}
	}

	/**
	 * Returns without closing when the persistence manager holds no connection. It also leaves the
	 * statement open when the OPConnection reports the SQL as cached, so a later prepare of the
	 * same SQL can reuse it.
	 */
	public void closeStatement(Statement stmt, String sql) {
		if (stmt == null)
			return;
		try {
			Connection con = _pm._conn;
			if (con == null)
				return;
			if (con instanceof OPConnection) {
				OPConnection opcon = (OPConnection) con;
				if (opcon.isCached(sql))
					return; // for perf tuning :do not close,OPConnection +
				// every connection will do this.

				con = ((OPConnection) (con)).getConnection();
			}
			closeStatement(stmt);
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			ExceHelper.log(er);
			ExcAct.doHandle(e);
		}
	}

	/**
	 * Without a converter for this data source, the SQL passes through unchanged.
	 */
	protected String encode(String sql) {
		if (sql == null)
			return null;
		CharConvert convert = getCharSetConverter();
		if (convert == null)
			return sql;
		return convert.encode(sql);
	}

	/**
	 * Encode string array for unicode or non unicode if necessary. for prepare
	 * task
	 */
	protected List encode(ArrayList sqls) {
		// Each element is converted with toString before encoding, so non-string entries are also
		// encoded as text.
		if (sqls == null)
			return null;
		List result = new ArrayList();
		for (int i = 0; i < sqls.size(); i++)
			result.add(encode(sqls.get(i).toString()));
		return result;
	}

	/**
	 * Encode string array for unicode or non unicode if necessary. for prepare
	 * task
	 */
	protected String[] encode(Object[] paras) {
		// Only String elements are encoded. Other elements are turned into their toString form
		// without conversion, so the result is always a String array.
		if (paras == null)
			return null;
		String[] result = new String[paras.length];
		for (int i = 0; i < paras.length; i++) {
			if (paras[i] instanceof String)
				result[i] = encode(paras[i].toString());
			else
				result[i] = paras[i].toString();
		}
		return result;
	}

	/**
	 * A single Insert builds the SQL for each object in turn. Every row goes through
	 * executeWithState, so rows without dirty fields are skipped, and each row gets its own
	 * local-transaction check and callbacks.
	 */
	public void makePersistenceNew(DataSetImpl dset) throws OPException {
		if (dset == null || dset.size() == 0)
			return;
		Insert insert = new Insert();
		try {
			for (int i = 0; i < dset.size(); i++)
				executeWithState(dset.getDataObj(i), insert);
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("DataSetImpl", dset);
			er.setDescription("Insert objects in DataSet Error");
			ExceHelper.log(er);
			throw new OPException("makePersistenceNew:" + e.getMessage(), e);
		}
	}

	/**
	 * Returns quietly for an empty set or a missing connection. The first object's delete SQL is
	 * prepared once and passed on with every row.
	 */
	public void makePersistenceDelete(DataSetImpl dset) throws OPException {
		if (dset == null || dset.size() == 0)
			return;
		Connection con = getConnection();
		if (con == null)
			return;
		Delete delete = new Delete();
		PreparedStatement stm = null;
		try {
			String sql = delete.makeSQL(dset.getDataObj(0));
			note(sql);
			stm = con.prepareStatement(sql);
			if (stm == null)
				throw new OPException(" prepareStatement failed! ");
			// The first row is handled before the loop, and the loop starts at index 1; each row
			// is processed exactly once.
			executeWithState(dset.getDataObj(0), stm, delete);
			for (int i = 1; i < dset.size(); i++)
				executeWithState(dset.getDataObj(i), stm, delete);
		} catch (SQLException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setDescription("Delete objects in DataSet Error");
			ExceHelper.log(er);
			throw new OPException("makePersistenceDelete:" + e.getMessage(),
					e);
		} finally {
			// The statement is closed using the Delete's last generated SQL, so the OPConnection
			// cache check sees the SQL of the final row.
			closeStatement(stm, delete.getGeneratedSQL());
		}
	}

	/**
	 * Uses the same per-row path as makePersistenceNew, with a shared Update; only objects with
	 * dirty fields issue SQL.
	 */
	public void makePersistenceUpdate(DataSetImpl dset) throws OPException {
		if (dset == null || dset.size() == 0)
			return;
		Update update = new Update();
		try {
			for (int i = 0; i < dset.size(); i++)
				executeWithState(dset.getDataObj(i), update);
		} catch (Exception e1) {
			ExceWorker er = ExceWorkerFactory.newInstance(e1);
			er.setParam("DataSetImpl", dset);
			er.setDescription("Updates objects in the Dataset Error");
			ExceHelper.log(er);
			throw new OPException("makePersistenceUpdate:" + e1.getMessage(),
					e1);
		}
	}

	/**
	 * Callback names are checked by substring search in this string. Its leading space puts every
	 * listed name at index 1 or later, while an empty name is found at index 0 and is rejected.
	 */
	public final static String callBackMethodString = " Load Store Delete Insert Update "
			+ " Remove Create  ";

	/**
	 * Insert and Update both map to "Store", so instance callbacks get preStore/postStore for
	 * either one.
	 */
	protected String makeUserMethod(SQLStatement sqlStatement) {
		if (sqlStatement instanceof Delete)
			return "Delete";
		else if (sqlStatement instanceof Insert)
			return "Store";
		else if (sqlStatement instanceof Update)
			return "Store";
		else if (sqlStatement instanceof Select)
			return "Load";
		else
			return "";
	}

	/**
	 * Select maps to "Query", which is not in callBackMethodString, so the invoke methods filter
	 * row callbacks for queries out.
	 */
	protected String makeUserAssistentMethod(SQLStatement sqlStatement) {
		if (sqlStatement instanceof Delete)
			return "Delete";
		else if (sqlStatement instanceof Insert)
			return "Insert";
		else if (sqlStatement instanceof Update)
			return "Update";
		else if (sqlStatement instanceof Select)
			return "Query";
		else
			return "";
	}

	protected void makeAfterPersistenceAttrState(DataObjImpl dObjIn, int iState) {
		dObjIn.makeAllAttrStates(iState);
	}

	/**
	 * Maps the update count to the object's after-persistence code. 0 gives 0. A positive count
	 * gives 9, 10 or 11 for Insert, Delete or Update, with Insert and Delete also setting every
	 * attribute state. A negative count, including the -1 default when nothing ran, gives -1.
	 */
	protected void makeAfterPersistenceState(DataObjImpl dObjIn, int iState,
			NonSelectingSQL sqlStatement) {
		if (iState == 0)
			dObjIn.setAfterPersistenceState(0); // 0成功
		else if (iState > 0) {
			if (sqlStatement instanceof Insert) {
				dObjIn.setAfterPersistenceState(9);
				makeAfterPersistenceAttrState(dObjIn, 101);
			} else if (sqlStatement instanceof Delete) {
				dObjIn.setAfterPersistenceState(10);
				makeAfterPersistenceAttrState(dObjIn, -110);
			} else if (sqlStatement instanceof Update) {
				dObjIn.setAfterPersistenceState(11);
				dObjIn.restoreAllDirtyStates();
			}
		} else
			dObjIn.setAfterPersistenceState((iState > 0) ? 8 : -1);
	}

	/**
	 * Both callbacks run before any SQL. If either returns CALLBACK_CANCEL_CURRENT_ROW, the row is
	 * skipped, and the finally block still records state -1.
	 */
	protected void executeWithState(DataObj dObjIn, PreparedStatement stm,
			NonSelectingSQL sqlStatement) throws OPException {
		Connection con = null;
		int iState = -1;
		try {
			String sMethod = makeUserMethod(sqlStatement);
			int iCallback1 = invokeCallback(dObjIn, "pre", sMethod);
			String sMethodAssistent = makeUserAssistentMethod(sqlStatement);
			int iCallback2 = invokeRowCallback((DataRowImpl) dObjIn, "pre",
					sMethodAssistent);
			if ((iCallback1 == DataRowCallbackImpl.CALLBACK_CANCEL_CURRENT_ROW)
					|| (iCallback2 == DataRowCallbackImpl.CALLBACK_CANCEL_CURRENT_ROW))
				return;
			// The statement passed in is discarded; a new one is prepared below from SQL generated
			// for this object.
			stm = null;

			//check if there is local transaction.
			boolean bBegin = false;
			try {
				String sql = sqlStatement.makeSQL(dObjIn);
				if (sql == null || sql.trim().equals(""))
					return;
				note(sqlStatement.getClass().toString() + ",  " + sql);
				// In prepare mode the SQL and values are queued together with the post callbacks,
				// which run later with the task. The current connection is then closed, and no
				// update happens now.
				if (_pm.isSuitablePrepare()) {
					Task task = _pm.prepareTask("executeWithState", sql,
							sqlStatement.getParaValues());
					task.addCallTask(dObjIn, "post", sMethod);
					task.addCallTask(dObjIn, "post", sMethodAssistent);
					if (_pm._conn != null)
						_pm._conn.close();
					return;
				}
				con = getConnection();
				if (con == null)
					return;
				bBegin = checkAutoBeginLocalTran();
				stm = con.prepareStatement(sql);
				if (stm != null) {
					stm.clearParameters();
					// Uses the untyped binder, so null values are bound as VARCHAR here, unlike
					// the two-argument executeWithState.
					iState = executeUpdate(stm,
							sqlStatement.getParaValues());
				}
				checkAutoCommitLocalTran(bBegin);
			} catch (OPException e) {
				checkAutoRollbackLocalTran(bBegin);
				doExceptionResolver(e, dObjIn, stm, sqlStatement);
				throw e;
			} catch (SQLException e) {
				checkAutoRollbackLocalTran(bBegin);
				doExceptionResolver(e, dObjIn, stm, sqlStatement);
				throw new OPException("makePersistenceNew:"
						+ e.getMessage() + " , "
						+ ((con == null) ? "" : con.toString()), e);
			} finally {
				closeStatement(stm, sqlStatement.getGeneratedSQL());
				_pm.postState();
			}
			// Post callbacks run only after a successful execute and the close of the statement;
			// an exception skips them.
			invokeCallback(dObjIn, "post", sMethod);
			invokeRowCallback((DataRowImpl) dObjIn, "post",
					sMethodAssistent);
		} catch (Exception e) {
			((DataObjImpl) dObjIn).setAfterPersistenceState(-1);
			doExceptionResolver(e, dObjIn, stm, sqlStatement);
			throw new OPException(e);
		} finally {
			// Runs on every exit, including cancelled or early returns, where iState is still -1
			// and the object is marked -1.
			makeAfterPersistenceState((DataObjImpl) dObjIn, iState,
					sqlStatement);
		}
	}

	private void doExceptionResolver(Throwable t, DataObj dObjIn,
			PreparedStatement stm, NonSelectingSQL sqlStatement) {
		ExceWorker er = ExceWorkerFactory.newInstance(t);
		er.setParam("DataObj", dObjIn);
		er.setParam("PreparedStatement", stm);
		er.setParam("NonSelectingSQL", sqlStatement);
		er.setDescription("Make Persistence New Error");
		ExceHelper.log(er);
	}

	/*
	 * Persists the dirty fields of the object; nothing is executed when no
	 * field is dirty.
	 */
	protected void executeWithState(DataObj dObjIn, NonSelectingSQL sqlStatement)
			throws OPException {
		Connection con = null;
		int iState = -1;
		try {
			// The row callback's pre method is invoked before the dirty check, so it runs even for
			// objects that then issue no SQL.
			String sMethodAssistent = makeUserAssistentMethod(sqlStatement);
			int iCallback2 = invokeRowCallback((DataRowImpl) dObjIn, "pre",
					sMethodAssistent);
			String sql;
			// Objects without dirty fields are left untouched: no SQL, no instance callback, and
			// the finally block marks them -1.
			if (((DataObjImpl) dObjIn).hasDirtyFields()) {
				sql = sqlStatement.makeSQL(dObjIn, _pm);
				if (sql == null || sql.trim().length() == 0)
					return;
				String sMethod = makeUserMethod(sqlStatement);
				int iCallback1 = invokeCallback(dObjIn, "pre", sMethod);
				// A cancel from either callback skips this row without error.
				if (((iCallback1 == DataRowCallbackImpl.CALLBACK_CANCEL_CURRENT_ROW) || (iCallback2 == DataRowCallbackImpl.CALLBACK_CANCEL_CURRENT_ROW)))
					return;
				PreparedStatement stm = null;
				//check if there is local transaction.
				boolean bBegin = false;
				try {
					// get new sql string if any sql state in calback
					// functions is changed
					if (iCallback1 != -99999 || iCallback2 != -99999) {
						// A callback that returned any value other than UNVALID_INTEGER may have
						// changed the object, so the SQL and its parameters are rebuilt before
						// use.
						sql = sqlStatement.makeSQL(dObjIn, _pm);
						if (sql == null || sql.trim().length() == 0)
							return;
					}

					note(sqlStatement.getClass().toString() + ",  "
							+ sql);
					// for perf tuning
					if (_pm.isSuitablePrepare()) {
						// In prepare mode the SQL is queued with both post callbacks and the
						// connection is closed; the finally block then records -1 because nothing
						// ran yet.
						Task task = _pm.prepareTask("executeWithState", sql,
								sqlStatement.getParaValues());
						task.addCallTask(dObjIn, "post", sMethod);
						task.addCallTask(dObjIn, "post", sMethodAssistent);
						if (_pm._conn != null)
							_pm._conn.close();
						return;
					}
					//	end for perf tuning
					con = getConnection();
					if (con == null)
						return;
					bBegin = checkAutoBeginLocalTran();
					stm = con.prepareStatement(sql);
					if (stm != null) {
						stm.clearParameters();
						// getValueTypes supplies the column type for each parameter, so null
						// fields are bound with their real SQL type.
						iState = executeUpdate(stm,
								sqlStatement.getParaValues(),sqlStatement.getValueTypes());
					}
					checkAutoCommitLocalTran(bBegin);
				} catch (OPException e) {
					checkAutoRollbackLocalTran(bBegin);
					throw e;
				} catch (SQLException e) {
					checkAutoRollbackLocalTran(bBegin);
					throw new OPException("makePersistenceNew:"
							+ e.getMessage() + " , "
							+ ((con == null) ? "" : con.toString()), e);
				} finally {
					closeStatement(stm, sqlStatement.getGeneratedSQL());
					_pm.postState();
				}
				invokeCallback(dObjIn, "post", sMethod);
				invokeRowCallback((DataRowImpl) dObjIn, "post",
						sMethodAssistent);
			}
		} catch (Exception e) {
			((DataObjImpl) dObjIn).setAfterPersistenceState(-1);
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("DataObj", dObjIn);
			er.setParam("NonSelectingSQL", sqlStatement);
			ExceHelper.log(er);
			throw new OPException(e);
		} finally {

			// Runs after both success and failure. On success the update count drives the state;
			// on failure the -1 set in the catch block is written again by this mapping.
			makeAfterPersistenceState((DataObjImpl) dObjIn, iState,
					sqlStatement);
		}
	}

	protected MetaData getMetaData(String s) {
		return OPSysManager.getInstance().getMetaData(s);
	}

	/**
	 * Returns the instance callback held in the metadata registered under name, or null when the
	 * name or the metadata is missing.
	 */
	protected Object getUserObj(String name) {
		if (name == null)
			return null;
		MetaDataImpl metadata = (MetaDataImpl) getMetaData(name);
		if (metadata == null)
			return null;
		return metadata.getInstanceCallback();
	}

	public Object invokeMethod(final Object obj, final String sMethodName) {
		return Helper.invokeMethod(obj, sMethodName);
	}

	public void invokeCallback(DataSet dset, String name, String prefix,
			String sMethod) {
		// Names not found in callBackMethodString, or found only at index 0, end the call before
		// any lookup.
		if (name == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return;

		Object userObj = getUserObj(name);

		if (userObj == null || (!(userObj instanceof InstanceCallbackImpl)))
			return;

		InstanceCallbackImpl userCallback = (InstanceCallbackImpl) userObj;
		DataSetImpl dset1 = (DataSetImpl) dset;
		// getCurrentRow is treated as one-based here: the object at index currentRow - 1 is handed
		// to the callback.
		userCallback.prepare(_pm, dset1.getDataObj(dset1.getCurrentRow() - 1));
		invokeMethod(userCallback, prefix + sMethod);
	}

	public void invokeRowCallback(DataSet dset, String name, String prefix,
			String sMethod) {
		if (name == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return;
		Object userObj = null;
		DataSetImpl dsetl = (DataSetImpl) dset;
		// A DSA set on the data set takes priority over the callback registered in metadata.
		if (dsetl.getDSA() != null)
			userObj = dsetl.getDSA();
		else
			userObj = getUserObj(name);
		if (userObj == null || (!(userObj instanceof DataRowCallbackImpl)))
			return;

		DataRowCallbackImpl userCallback = (DataRowCallbackImpl) userObj;
		userCallback.prepare(_pm, dset.getCurrentRow(), dset);
		invokeMethod(userCallback, prefix + sMethod);
	}

	/**
	 * Skips the method-name filter, so any method of the callback can be invoked; a
	 * non-DataRowCallbackImpl object is ignored.
	 */
	public void invokeRowCallback(Object userObj, DataSet dset, String sMethod) {
		if (userObj == null || sMethod == null)
			return;
		if (userObj instanceof DataRowCallbackImpl) {
			DataSetImpl dsetl = (DataSetImpl) dset;
			DataRowCallbackImpl userCallback = (DataRowCallbackImpl) userObj;
			userCallback.prepare(_pm, dset.getCurrentRow(), dset);
			invokeMethod(userCallback, sMethod);
		}
	}

	public void invokeCallback(String name, String prefix, String sMethod) {
		if (name == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return;
		Object userObj = getUserObj(name);
		if (userObj == null || (!(userObj instanceof InstanceCallbackImpl)))
			return;
		InstanceCallbackImpl userCallback = (InstanceCallbackImpl) userObj;
		userCallback.prepare(_pm);
		invokeMethod(userCallback, prefix + sMethod);
	}

	/**
	 * Invokes the prefixed callback method of the DataRowCallbackImpl
	 * registered in the metadata of the given name.
	 */
	public void invokeRowCallback(String name, String prefix, String sMethod) {
		if (name == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return;
		Object userObj = getUserObj(name);
		if (userObj == null || (!(userObj instanceof DataRowCallbackImpl)))
			return;
		DataRowCallbackImpl userCallback = (DataRowCallbackImpl) userObj;
		userCallback.prepare(_pm);
		invokeMethod(userCallback, prefix + sMethod);
	}

	public void invokeRowCallback(Object userObj, String sMethod) {
		if (userObj == null || sMethod == null)
			return;

		if (!(userObj instanceof DataRowCallbackImpl))
			return;

		DataRowCallbackImpl userCallback = (DataRowCallbackImpl) userObj;
		userCallback.prepare(_pm);
		invokeMethod(userCallback, sMethod);
	}

	public void invokeRowCallback(Object userObj, DataSetImpl dset,
			String sMethod) {
		if (userObj == null || sMethod == null)
			return;

		if (!(userObj instanceof DataRowCallbackImpl))
			return;

		DataRowCallbackImpl userCallback = (DataRowCallbackImpl) userObj;
		userCallback.prepare(_pm, dset);
		invokeMethod(userCallback, sMethod);
	}

	/**
	 * For OPClass/BO/DO call back
	 */
	public int invokeCallback(DataObj dObjIn, String prefix, String sMethod) {
		// Returns UNVALID_INTEGER (-99999) when there is no object, no accepted method name, or no
		// InstanceCallbackImpl on the object.
		if (dObjIn == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return -99999;

		DataObjImpl dobj = (DataObjImpl) dObjIn;
		Object userObj = dobj.getInstanceCallback();
		if (userObj == null || (!(userObj instanceof InstanceCallbackImpl)))
			return -99999;

		InstanceCallbackImpl userCallback = (InstanceCallbackImpl) userObj;
		userCallback.prepare(_pm, dobj);
		Object iObj = invokeMethod(userCallback, prefix + sMethod);
		// Only an Integer result becomes the return value; null or any other type gives
		// UNVALID_INTEGER. Callers compare the result with CALLBACK_CANCEL_CURRENT_ROW and with
		// -99999.
		if (iObj == null)
			return -99999;
		else
			return (iObj instanceof Integer) ? Integer.parseInt(iObj
					.toString()) : -99999;

	}

	/**
	 * For OPClass/BO/DO call back
	 */
	public int invokeRowCallback(DataSetImpl dataSet, String prefix,
			String sMethod) {
		if (dataSet == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return -99999;

		Object userObj = null;
		// The data set's DSA is preferred; the data set's own instance callback is used only when
		// no DSA is set.
		if (dataSet.getDSA() != null)
			userObj = dataSet.getDSA();
		else
			userObj = dataSet.getInstanceCallback();
		if (userObj == null || (!(userObj instanceof DataRowCallbackImpl)))
			return -99999;

		DataRowCallbackImpl dataRowCallback = (DataRowCallbackImpl) userObj;
		dataRowCallback.prepare(_pm, dataSet);
		Object iObj = invokeMethod(dataRowCallback, prefix + sMethod);
		if (iObj == null)
			return -99999;
		else
			return (iObj instanceof Integer) ? Integer.parseInt(iObj
					.toString()) : -99999;
	}

	/**
	 * For OPClass::Instance Call back
	 */
	public int invokeInstanceCallback(DataObjListImpl dlist, String prefix,
			String sMethod) {
		// Same contract as invokeCallback(DataObj, ...), but the callback is taken from the list
		// and prepared with the whole list.
		if (dlist == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return -99999;
		Object userObj = dlist.getInstanceCallback();
		if (userObj == null || (!(userObj instanceof InstanceCallbackImpl)))
			return -99999;

		InstanceCallbackImpl instanceCallback = (InstanceCallbackImpl) userObj;
		instanceCallback.prepare(_pm, dlist);
		Object iObj = invokeMethod(instanceCallback, prefix + sMethod);
		if (iObj == null)
			return -99999;
		else
			return (iObj instanceof Integer) ? Integer.parseInt(iObj
					.toString()) : -99999;
	}

	public DataSetPersistenceManagerImpl getDataSetPM() {
		return ((DataSetPersistenceManagerImpl) getPersistenceManager());
	}

	/**
	 * Invokes the prefixed callback method for the data row, preferring the
	 * callback registered at the DataSet persistence manager for the row's
	 * DataSet.
	 */
	public int invokeRowCallback(DataRowImpl dataRow, String prefix,
			String sMethod) {
		if (dataRow == null || sMethod == null
				|| callBackMethodString.indexOf(sMethod) < 1)
			return -99999;

		// A row without a parent data set gets no callback and returns UNVALID_INTEGER.
		DataSetImpl dset = (DataSetImpl) dataRow.getParent();
		if (dset == null)
			return -99999;
		Object userObj = null;
		Object objCall = null;
		DBPersistenceManager pm = getPersistenceManager();
		DataSetPersistenceManagerImpl dsPM = null;
		//Is user locale UserDefineClass be used
		boolean bCall = false;
		// Only a DataSetPersistenceManagerImpl can hold callbacks registered by data set name; for
		// other managers the row's own callback is used.
		if (pm instanceof DataSetPersistenceManagerImpl) {
			dsPM = (DataSetPersistenceManagerImpl) pm;
			objCall = dsPM.getInstanceCallback(dset.getDataSetName());
			if (objCall != null)
				bCall = true;
		}
		userObj = bCall ? objCall : dataRow.getInstanceCallback();
		if (userObj == null || (!(userObj instanceof DataRowCallbackImpl)))
			return -99999;

		DataRowCallbackImpl dataRowCallback = (DataRowCallbackImpl) userObj;
		dataRowCallback.prepare(_pm, dataRow, dset);
		// A callback found by data set name also receives the user parameters stored with it; the
		// row's own callback does not.
		if (bCall && dsPM != null)
			dataRowCallback.prepare(dsPM.getUserParas(dset
					.getDataSetName()));
		Object iObj = invokeMethod(dataRowCallback, prefix + sMethod);
		if (iObj == null)
			return -99999;
		else
			return (iObj instanceof Integer) ? Integer.parseInt(iObj
					.toString()) : -99999;
	}

	/**
	 * A begin below 1 always throws. The limit i is checked only when it is zero or more: with i =
	 * 1000 and counts = 5000 a warning is logged, and -1 skips the check.
	 */
	protected void assertParas(int begin, int counts, int i) {
		if (begin < 1)
			throw new OPPersistenceException(
					" start position must be greater than 0 ");
		if (i >= 0 && counts > i)
			logWaring(" resultset counts you want exceeds,OP "
					+ " can give you " + i + " objects ,at most ");
	}

	protected void logWaring(String s) {
		UDOLinkLogFactory.info("**OP Warnning : " + s);
	}

	/**
	 * Prints only in debug mode, adding the data source id to each message.
	 */
	protected void note(String s) {
		if (_isDebug)
			Helper.println(s + " ," + "   [DataSource="
					+ getDataSourceID() + "]");
	}

	protected void note(String[] s) {
		if (s == null)
			return;
		for (int i = 0; i < s.length; i++)
			note("[SQL Banch] " + s[i]);
	}

	protected boolean isDBCheck() {
		return _isDBCheck;
	}

	/**
	 * Copied once from OPSysManager.isDebug in the constructor; note reads it to decide whether to
	 * print.
	 */
	protected boolean _isDebug = false;
	private static int _printPoint = 1;
	/**
	 * The persistence manager that supplies connections, transactions, the platform and
	 * prepare-mode tasks; it is null after the no-argument constructor.
	 */
	protected DBPersistenceManagerImpl _pm;
	/**
	 * Filled lazily by getDBChecker and kept for this instance.
	 */
	protected DBChecker _dbChecker;
	/**
	 * Read once from the pool manager; when true, failed statements start the DB checker through
	 * doCheckDB.
	 */
	protected boolean _isDBCheck = false;
	/**
	 * Marks an unset value: no callback result, or no SQL type for a null
	 * parameter.
	 */
	static final int UNVALID_INTEGER = -99999;

	/**
	 * execute sql and return database raw resultset. After using this
	 * resultset, clients is required to free result ,statement and connection
	 * es by themself.
	 * 
	 * @param strSQL
	 *            :sql string for basic query.
	 * @param values:
	 *            sql strings arguments for query
	 * @param isSroll:
	 *            if true,the result is scrollable; else, forward only
	 * @return : a resultset
	 */
	public ResultSet executeBasicQuery(String strSQL, Object[] values,
			boolean isSroll) throws OPException {
		// The caller owns the returned ResultSet and must close it and its statement. This method
		// closes the statement only when it fails.
		note(strSQL);
		if (strSQL == null || strSQL.length() == 0)
			return null;
		strSQL = encode(strSQL);// for local char set conversion

		Connection con = getConnection();
		if (con == null)
			return null;
		PreparedStatement smt = null;
		ResultSet rs = null;

		try {
			// A scrollable request gets a scroll-insensitive, read-only statement; otherwise the
			// statement is forward-only.
			smt = getQueryStatement(con, strSQL, isSroll);
			if (smt == null)
				return null;
			setParaValues(smt, values);
			rs = smt.executeQuery();
			return rs;
		} catch (Throwable e) {
			e.printStackTrace();
			String se = "UDOLink NOTE :" + e.getMessage() + " , sql = "
					+ strSQL + " , "
					+ ((con == null) ? "" : con.toString());
			// The DB check starts before the statement is closed and state is reset, so a failed
			// connection is dropped first.
			if (isDBCheck())
				doCheckDB();
			closeStatement(smt);
			_pm.postState();
			ExcAct.doHandle(e);
			ExceWorker er = ExceWorkerFactory.newInstance(e, se);
			er.setParam("SQL", strSQL);
			er.setParam("Object[]", values);
			er.setParam("Boolean", Boolean.valueOf(isSroll));
			ExceHelper.log(er);
			throw new OPException(e);
		}
	}

	/**
	 * Execute the sql, and generate largeresult.
	 *  
	 */
	public LargeResult executeWithFileLargeResult(String sql, Object[] values,
			int lrType) throws OPException {
		if (sql == null)
			return null;
		ResultSet rs = null;
		try {
			//according to _lrType 
			boolean b = (lrType == 0) ? true : false;
			// lrType 0 asks for a scrollable result set; any other value gives a forward-only one.
			rs = executeBasicQuery(sql, values, b);
			//Convert to LargeResult implementation.
			LargeResult result = convertResultSetToLargeResult(rs);
			return result;
		} catch (Exception e1) {
			_pm.postState();
			ExceWorker er = ExceWorkerFactory.newInstance(e1);
			er.setParam("SQL", sql);
			er.setParam("Object[]", values);
			er.setParam("lrType", lrType);
			ExceHelper.log(er);
			throw new OPException(e1.getMessage(), e1);
		} finally {
			//please NOTE the sequence like the following.
			try {
				// The finally block closes the statement behind the result set after the rows have
				// been written to the file, whether conversion succeeded or failed.
				if (rs != null)
					closeStatement(rs.getStatement(), sql);
			} catch (SQLException e2) {
				ExceWorker er = ExceWorkerFactory.newInstance(e2);
				er.setParam("SQL", sql);
				er.setDescription("Close Statement Error");
				ExceHelper.log(er);
				throw new OPException(" close statement error "
						+ e2.getMessage(), e2);
			}
		}
	}

	/**
	 * Writes all rows to a new file with a unique name and wraps that file in a
	 * LargeResultFileImpl. The row count returned by recFile becomes the result's count.
	 */
	protected LargeResult convertResultSetToLargeResult(ResultSet rs) {
		if (rs == null)
			return null;
		String fname = getSuitableFilePath();
		int iRet = Helper.recFile(null, rs, fname);
		LargeResultFileImpl lr = new LargeResultFileImpl(
				new QueryImpl(_pm), fname);
		lr.setCount(iRet);
		return lr;
	}

	public DataObjList executeQuery(String objName, String strSQL,
			Object[] values, int begin, int counts) throws OPException {

		if (strSQL == null || strSQL.length() == 0)
			return null;
		assertParas(begin, counts, -1);
		boolean scrollable = OPSysManager.isUseScrollableRS();
		// When all rows are wanted (begin 1, counts below 1), or the platform has no LIMIT
		// support, the plain query runs and makeDataSet applies begin and counts. Otherwise the
		// platform rewrites the SQL. For example, begin 21 and counts 10 become
		// getLimitString(sql, 21, 10), and every returned row is kept (1, -1).
		if ((begin == 1 && counts < 1)
				|| (!_pm.getDatabasePlatform().supportsLimit())) {
			//native logic of JDBC
			ResultSet rs = executeBasicQuery(strSQL, values, scrollable);
			return makeDataSet(objName, strSQL, rs, begin, counts);
		} else {
			//use jdbc limit combines with jdbc resultset to deal with large result.
			strSQL = _pm.getDatabasePlatform().getLimitString(strSQL, begin,
					counts);
			ResultSet rs = executeBasicQuery(strSQL, values, scrollable);
			return makeDataSet(objName, strSQL, rs, 1, -1);
		}
	}

	/**
	 * this operation can solve the query forward only (cursor stream) huge
	 * record retrieving now just fire the forward mechanism of JDBC.
	 */
	public DataObjList executeQueryForCursorStreamLargeResult(String objName,
			String strSQL, Object[] values, int begin, int counts)
			throws OPException {

		if (strSQL == null || strSQL.length() == 0)
			return null;

		// Always asks for a scrollable result set; makeDataSet then applies begin and counts to
		// it.
		ResultSet rs = executeBasicQuery(strSQL, values, true);
		return makeDataSet(objName, strSQL, rs, begin, counts);
	}

	/**
	 * generate DataSetImpl/BOSet object.
	 *  
	 */
	protected DataObjList makeDataSet(String objName, String strSQL,
			ResultSet rs, int begin, int counts) throws OPException {
		// Checks the request against the system result-set limit before converting; exceeding it
		// only logs a warning.
		int iLimit = OPSysManager.getInstance()
				.getResultSetLimitation();
		assertParas(begin, counts, iLimit);
		if (rs == null)
			return null;
		String[] sArrColNames = Helper.getAllFieldsName(rs);
		DataObjList listRet = null;
		try {
			// Without an object name, a generic DataSetImpl is built and its metadata is derived
			// from the result set columns. With a name, a BO set for that name is built instead.
			if (objName == null || objName.trim().length() == 0) {
				// begin at most 1 with counts below 1 means no window, so every row is converted;
				// otherwise only the requested window is converted.
				DataSetImpl dset = (DataSetImpl) (isNonBoundaryLimit(
						begin, counts) ? convertResultSetToDataObjList(rs)
						: convertResultSetToDataObjList(rs, begin, counts));
				if (dset != null) {
					dset.makeMetadataFromResultSet(_pm.getDataSourceID(),
							strSQL, rs, sArrColNames);
					dset.setSQL(strSQL);
					dset.setDSID(getDataSourceID());
				}
				return dset;
			} else {
				DataSetImpl dset = (DataSetImpl) (isNonBoundaryLimit(
						begin, counts) ? convertResultSetToBOSet(objName, rs)
						: convertResultSetToBOSet(objName, rs, begin, counts));
				if (dset != null) {
					dset.setSQL(strSQL);
					dset.setDSID(getDataSourceID());
				}
				return dset;
			}
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("ObjName", objName);
			er.setParam("SQL", strSQL);
			er.setParam("ResultSet", rs);
			er.setParam("Vegin", begin);
			er.setParam("Counts", counts);
			ExceHelper.log(er);
			ExcAct.doHandle(e);
			throw new OPException(e);
		} finally {
			try {
				// The statement behind rs is always released here, so callers get detached data
				// and must not use rs afterwards.
				if (rs != null) {
					closeStatement(rs.getStatement(), strSQL);
					_pm.postState();
				}
			} catch (SQLException e1) {
				_pm.postState();
				ExceWorker er = ExceWorkerFactory.newInstance(e1);
				er.setParam("SQL", strSQL);
				er.setDescription("Close Statement Error");
				ExceHelper.log(er);
				ExcAct.doHandle(e1);
			}
		}
	}

	/**
	 * True only for "from the start, no count": i at most 1 and j below 1. For example (1, 0)
	 * gives true and (1, 10) gives false.
	 */
	protected boolean isNonBoundaryLimit(int i, int j) {
		if (i <= 1 && j < 1)
			return true;
		else
			return false;
	}

	/**
	 * Synchronized on this StoreManager. Marks every object as loaded from the database (instance
	 * state 5) and clears its initializing flag.
	 */
	public synchronized void changeDataObjDBState(DataObjListImpl dset) {
		if (dset == null)
			return;
		int i = dset.size();
		DataObjImpl objDOImpl = null;
		for (int k = 0; k < i; k++) {
			objDOImpl = (DataObjImpl) dset.getDataObj(k);
			objDOImpl.setInstanceState(5); // db state
			objDOImpl.setDBInitilizing(false);
		}
	}

	/**
	 * Convert jdbc ResultSet object to jjoplus DataObjList (a set of DataObj).
	 * 1) this method will change the db_State of every obj in returning set
	 * to *true*, 2) database result will be retrieved at once. // maybe there 
	 * is a out of memory risk with big set return from db
	 */
	public DataObjList convertResultSetToDataObjList(ResultSet rs) {
		DataSetImpl dset = (DataSetImpl) DataObjListFactory
				.createDataObjList(rs);
		changeDataObjDBState(dset);
		return dset;
	}

	/**
	 * Only the rows in the window given by begin and counts are turned into objects.
	 */
	public DataObjList convertResultSetToDataObjList(ResultSet rs, int begin,
			int counts) {
		DataObjListImpl dlist = (DataObjListImpl) DataObjListFactory
				.createDataObjList(rs, begin, counts);
		changeDataObjDBState(dlist);
		return dlist;
	}

	/**
	 * The objects are created as the business object type registered under boName.
	 */
	public DataObjList convertResultSetToBOSet(String boName, ResultSet rs) {
		DataObjListImpl dlist = (DataObjListImpl) DataObjListFactory
				.createDataObjList(boName, rs);
		changeDataObjDBState(dlist);
		return dlist;
	}

	public DataObjList convertResultSetToBOSet(String boName, ResultSet rs,
			int begin, int counts) {
		DataObjListImpl dlist = (DataObjListImpl) DataObjListFactory
				.createDataObjList(boName, rs, begin, counts);
		changeDataObjDBState(dlist);
		return dlist;
	}

	/**
	 * Ignores a null converter, a converter whose equal() is true, and all converters when the
	 * configuration has no DB character-set support. Otherwise the converter is stored here and in
	 * the per-data-source cache.
	 */
	public void setCharSetConverter(CharConvert cc) {
		if (cc == null || cc.equal())
			return;
		if (!OPConfigrator.getInstance().isDBCharSetSupport())
			return;
		_charConversion = cc;
		DataSourceAdapter.cacheCharConverter(getPersistenceManager()
				.getDataSourceID(), cc);
	}

	/**
	 * Falls back to the converter cached for the data source; this may stay null, and encode then
	 * returns its input unchanged.
	 */
	public CharConvert getCharSetConverter() {
		if (_charConversion == null)
			_charConversion = DataSourceAdapter
					.getCharConverter(getPersistenceManager()
							.getDataSourceID());
		return _charConversion;
	}

	/**
	 * Converter used by encode. It is set by setCharSetConverter or read lazily from the
	 * DataSourceAdapter cache.
	 */
	protected CharConvert _charConversion;

	protected PreparedStatement getQueryStatement(Connection conn, String sql,
			boolean isSroll) throws SQLException {
		if (conn == null)
			return null;
		if (isSroll)
			return conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
		else
			return conn.prepareStatement(sql);
	}

	/**
	 * Reads the first column of the first row as bytes, for BLOB/CLOB
	 *  
	 */
	public byte[] getStream(final String sql, final int maxSize,
			final Object[] values) throws OPException {
		// Returns null when there is no connection and an empty array when the query finds no row.
		// Otherwise it returns the first column's bytes, read up to maxSize.
		if (sql == null)
			throw new OPException("sql can not be null");
		byte[] stream = null;
		PreparedStatement smt = null;
		ResultSet rs = null;
		final Connection conn = getConnection();
		if (conn == null)
			return stream;

		try {
			smt = conn.prepareStatement(sql);
			setParaValues(smt, values);
			rs = smt.executeQuery();
			if (rs.next()) {
				InputStream is = rs.getBinaryStream(1);
				// The binary stream is read fully into the array before the statement is closed in
				// finally.
				stream = StreamTool.getArrayFromIS(is, maxSize);
				if (is != null)
					is.close();
			} else
				return (new byte[0]);
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("SQL", sql);
			er.setParam("MaxSize", maxSize);
			er.setParam("Values", values);
			er.setDescription("Get lob stream by sql Error");
			ExceHelper.log(er);
			throw new OPException(e.getMessage(), e);
		} finally {
			closeStatement(smt);
		}
		return stream;
	}

	/**
	 * getStreamToFile for BLOB/CLOB
	 *  
	 */
	public boolean getStreamToFile(final String sql, final File f,
			final Object[] paras) throws OPException {
		// Returns false only when there is no connection. A query without rows, or a null stream,
		// still returns true with nothing written.
		if (sql == null)
			throw new OPException("sql can not be null");
		final Connection conn = getConnection();
		if (conn == null)
			return false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			setParaValues(pstmt, paras);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				InputStream is = rs.getBinaryStream(1);
				if (is != null) {
					StreamTool.isToFile(is, f);
					is.close();
				}
			}
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("SQL", sql);
			er.setParam("File", f);
			er.setParam("Paras", paras);
			ExceHelper.log(er);
			throw new OPException(e.getMessage(), e);
		} finally {
			closeStatement(pstmt);
		}
		return true;
	}

	/**
	 * for query of BLOB/CLOB
	 */
	public Object queryLob(final UDOLinkLob blob) throws OPException {
		// A transaction begun here is committed after the platform reads the LOB, or rolled back
		// on any failure; an outer transaction is left to its owner.
		DBPersistenceManagerImpl pm = getPersistenceManager();
		boolean b = pm.isInTransactionContext();
		Object obj = null;
		boolean bThisTran = false;
		try {
			if (!b) {
				_pm.currentTransaction().begin();
				bThisTran = true;
			}
			obj = _pm.getDatabasePlatform().queryLob(this, blob);
			if (bThisTran)
				_pm.currentTransaction().commit();
		} catch (Throwable e) {
			if (bThisTran)
				_pm.currentTransaction().rollback();
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("UDOLinkLob", blob);
			ExceHelper.log(er);
			throw new OPException(e.getMessage());
		}
		return obj;
	}

	/**
	 * for insert of BLOB/CLOB
	 *  
	 */
	public boolean insertLob(final UDOLinkLob blob) throws OPException {
		// The platform does the LOB write and receives this StoreManager so that it can use the
		// statement helpers.
		return _pm.getDatabasePlatform().insertLob(this, blob);
	}

	/**
	 * for updating of BLOB/CLOB
	 *  
	 */
	public boolean updateLob(final UDOLinkLob blob) throws OPException {
		return _pm.getDatabasePlatform().updateLob(this, blob);
	}

	/**
	 * JVM wide lob file number; each call returns the current number and
	 * increments it.
	 */
	public static synchronized String getFile_Flow_number() {

		// Synchronized on the class, so concurrent callers never get the same number.
		return (String.valueOf(file_Flow_number++));
	}

	/**
	 * Counter behind getFile_Flow_number; it starts at 0 and grows by one with each generated file
	 * name.
	 */
	protected static int file_Flow_number = 0;

	protected static long _fileHandle = 0;

	/*
	 * Unique file name
	 */
	protected static String getSuitableFilePath() {

		// The name is the current time in milliseconds, an underscore, then the counter. Two calls
		// in the same millisecond therefore still differ in the counter part.
		final String s = getFile_Flow_number();

		return new String(String.valueOf(System.currentTimeMillis()) + "_" + s);
	}

	public DBPersistenceManagerImpl getPersistenceManager() {
		return _pm;
	}

	/**
	 * Cache for the java.util.Date class, filled on the first non-string parameter bound by
	 * doSetNonNullValue.
	 */
	static Class dateClass;
}
