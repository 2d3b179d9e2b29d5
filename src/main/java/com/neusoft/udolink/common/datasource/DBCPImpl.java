/*
 * Wraps a pool object that is created by reflection from a class name, by default the commons-dbcp
 * BasicDataSource, and forwards the DataSource calls to it. getExternalPool builds the pool lazily
 * on first use, so every method reaches the pool through that getter rather than the field. The
 * seven-argument constructor configures the pool through reflective setter calls. unwrap and
 * isWrapperFor answer for this wrapper before asking the pool.
 */
package com.neusoft.udolink.common.datasource;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.util.Helper;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class DBCPImpl implements DataSource, XADataSource,
		DataSourceConfigurable, Serializable {

	/**
	 * Null until the first call to getExternalPool.
	 */
	DataSource _dbcpPool = null;

	String dataSourceID = null;

	/**
	 * Resolved by Helper.getClass, so it must name a DataSource implementation, because
	 * getExternalPool casts the new instance to DataSource.
	 */
	private String poolName = "org.apache.commons.dbcp.BasicDataSource";

	public DBCPImpl(Properties pfg) {
		setPropertites(pfg);
	}

	/**
	 * Each setter is found by reflection, so the name and parameter type given here must match the
	 * pool class's setter signature exactly. maxWaitTime is in seconds, like the RequestTimeOut of a
	 * login.
	 */
	public DBCPImpl(String driver, String url, String username, String password,
			Integer minNum, Integer maxNum, Integer maxWaitTime) {
		// The first of these calls creates the pool, and later calls reuse it. The wait time is
		// scaled, so a maxWaitTime of 30 becomes setMaxWait(30000).
		Helper.invokeMethod(this.getExternalPool(), "setDriverClassName",
				new Class[] { String.class }, new Object[] { driver });
		Helper.invokeMethod(this.getExternalPool(), "setUrl",
				new Class[] { String.class }, new Object[] { url });
		Helper.invokeMethod(this.getExternalPool(), "setUsername",
				new Class[] { String.class }, new Object[] { username });
		Helper.invokeMethod(this.getExternalPool(), "setPassword",
				new Class[] { String.class }, new Object[] { password });

		// minNum sets the idle floor, and maxNum is used as both the idle cap and the active cap.
		Helper.invokeMethod(this.getExternalPool(), "setMinIdle",
				new Class[] { int.class }, new Object[] { minNum });
		Helper.invokeMethod(this.getExternalPool(), "setMaxIdle",
				new Class[] { int.class }, new Object[] { maxNum });
		Helper.invokeMethod(this.getExternalPool(), "setMaxActive",
				new Class[] { int.class }, new Object[] { maxNum });
		// setMaxWait(long) takes milliseconds.
		Helper.invokeMethod(this.getExternalPool(), "setMaxWait",
				new Class[] { long.class }, new Object[] { new Long(maxWaitTime.longValue() * 1000) });

	}

	/*
	 * This method is for getting the externel object.
	 */
	protected DataSource getExternalPool() {
		// The first call builds the pool, and later calls return that same instance.
		if (_dbcpPool == null) {
			_dbcpPool = (DataSource) getPoolInstance();
		}
		return _dbcpPool;
	}

	/*
	 * This method is for creating the instance by getting pool name
	 */
	private Object getPoolInstance() {
		Class clsRet = Helper.getClass(poolName);
		// Helper.getClass reports a missing class as null, which becomes an OPPersistenceException
		// naming the class.
		if (clsRet == null)
			throw new OPPersistenceException("No Class :" + poolName + " found!");
		Object obj = Helper.newObjectInstance(clsRet);
		return obj;
	}

	public void setPropertites(Properties pfg) {

	}

	public void setDatasourceID(String id) {
		this.dataSourceID = id;
	}

	public String getDatasourceID() {
		return this.dataSourceID;
	}

	public int getLoginTimeout() throws SQLException {
		return this.getExternalPool().getLoginTimeout();
	}

	public void setLoginTimeout(int time) throws SQLException {
		this.getExternalPool().setLoginTimeout(time);
	}

	public PrintWriter getLogWriter() throws SQLException {
		return this.getExternalPool().getLogWriter();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		this.getExternalPool().setLogWriter(out);
	}

	/**
	 * The external pool is not asked: DBCP 1.x has no getParentLogger.
	 */
	public java.util.logging.Logger getParentLogger()
			throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("getParentLogger");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// If this wrapper already implements iface, for example DataSource or XADataSource, it
		// returns itself; otherwise the pool handles the request.
		if (iface.isInstance(this))
			return iface.cast(this);
		return this.getExternalPool().unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True for types this class implements or that the pool reports it wraps.
		return iface.isInstance(this)
				|| this.getExternalPool().isWrapperFor(iface);
	}

	public Connection getConnection() throws SQLException {
		return this.getExternalPool().getConnection();
	}

	public Connection getConnection(String user, String password)
			throws SQLException {
		return this.getExternalPool().getConnection(user, password);
	}

	// 下面是XADataSource的的方法
	public XAConnection getXAConnection() throws SQLException {
		return null;
	}

	public XAConnection getXAConnection(String user, String password)
			throws SQLException {
		return null;
	}
}
