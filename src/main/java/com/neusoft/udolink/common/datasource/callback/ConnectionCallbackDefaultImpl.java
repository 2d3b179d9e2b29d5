/*
 * Default connection callback that stores a data source, its ID, a connection and a persistence
 * manager, each set by a constructor or setter and read back by the matching getter. The four hook
 * methods only print their own name through Helper and return -1. None of the hooks reads the
 * stored fields, so what the object holds has no effect on what a hook returns.
 */
package com.neusoft.udolink.common.datasource.callback;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.common.util.Helper;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * 此类为接口 <code>IConnectionCallback</code> 的默认实现 。
 * 
 */
public class ConnectionCallbackDefaultImpl implements IConnectionCallback {

	protected Connection _con = null;

	protected DataSource _pool = null;

	protected String _sDSID = null;

	protected DBPersistenceManager _dbpm = null;

	/**
	 * Leaves all four fields null until the setters fill them.
	 */
	public ConnectionCallbackDefaultImpl() {
	}

	/**
	 * Sets all four fields at once; each single-argument constructor below sets one field and
	 * leaves the other three null.
	 */
	public ConnectionCallbackDefaultImpl(DBPersistenceManager pm,
			DataSource ds, String sDSID, Connection con) {
		_pool = ds;
		_dbpm = pm;
		_sDSID = sDSID;
		_con = con;
	}

	public ConnectionCallbackDefaultImpl(DataSource ds) {
		_pool = ds;
	}

	public ConnectionCallbackDefaultImpl(String sDSID) {
		_sDSID = sDSID;
	}

	public ConnectionCallbackDefaultImpl(Connection con) {
		_con = con;
	}

	public String getDataSourceID() {
		return _sDSID;
	}

	public DataSource getDataSource() {
		return _pool;
	}

	public Connection getConnection() {
		return _con;
	}

	public void setDataSourceID(String sDSID) {
		_sDSID = sDSID;
	}

	public void setDataSource(DataSource ds) {
		_pool = ds;
	}

	public void setConnection(Connection con) {
		_con = con;
	}

	public void setPersistenceManager(DBPersistenceManager dbpm) {
		_dbpm = dbpm;
	}

	public DBPersistenceManager getPersistenceManager() {
		return _dbpm;
	}

	/**
	 * Each hook returns the constant -1, so a caller gets the same value from all four hooks
	 * unless a subclass overrides them.
	 */
	public int beforeGetConnection() {
		Helper.println(" beforeGetConnection is invoked !");
		int nExecepionType = -1;
		return nExecepionType;
	}

	public int afterGetConnection() {
		Helper.println(" afterGetConnection is invoked !");
        int nExecepionType = -1;
        return nExecepionType;
	}

	public int beforeCloseConnection() {
		Helper.println(" beforeCloseConnection is invoked !");
        int nExecepionType = -1;
        return nExecepionType;
	}

	public int afterCloseConnection() {
		Helper.println(" afterCloseConnection is invoked !");
        int nExecepionType = -1;
        return nExecepionType;
	}

}
