/*
 * Holds the settings shared by persistence manager factories and builds persistence managers from
 * them. Connection settings such as login, data source names and objects, pool bounds, wait time
 * and the threading and optimistic flags are plain fields written by callers. Managers are made
 * either around a caller-supplied Connection, which gets a temporary ID when it has none, or from
 * the login's data source ID with the system default as fallback. Current transaction objects are
 * stored and fetched per data source ID through the transaction helper.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.CommonPMF;
import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.IJdbcLogin;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.globaltran.TranHelper;
import com.neusoft.udolink.common.globaltran.TransactionManagerFactory;

import java.sql.Connection;

import javax.sql.DataSource;
import javax.sql.XADataSource;

/**
* 持久层操作数据管理器工厂类抽象类。
*/

public  abstract class AbstractPersistenceManagerFactory implements CommonPMF {
	/**
	 * 获得JDBC登陆厂类的抽象类实例。
	 * 
	 * @return 接口<code>IJdbcLogin</code>的引用。
	 */
	public  IJdbcLogin getJdbcLogin() {
		return _login;
	}
	/**
	 * 设置JDBC连接信息提供者方法。
	 * 
	 * @param login
	 *            [JDBC登陆厂类的抽象类实例]。
	 */
	public void setJdbcLogin(IJdbcLogin login){
		_login = login;
		// The login must be a JdbcLogin; its data source ID replaces any name set earlier, and a
		// later setConnectionFactoryName replaces it in turn.
		_dsName = ((JdbcLogin)getJdbcLogin()).getDataSourceID();
	}
	/**
	 * 设置数据源名称字串。
	 * 
	 * @param name
	 *            [数据源名称字串]。
	 */
	public void setConnectionFactoryName(String name){
		_dsName = name;
	}
	/**
	 * 获得数据源名称字串。
	 * 
	 * @return [数据源名称字串]。
	 */
	public  String getConnectionFactoryName() {
		return _dsName;
	}
	/**
	 * 设置分布式事务数据源名称字串。
	 * 
	 * @param name
	 *            [分布式事务数据源名称字串]。
	 */
	public void setXAConnectionFactoryName(String name) {
		_xadsName = name;
	}
	/**
	 * 获得分布式事务数据源名称字串。
	 * 
	 * @return [分布式事务数据源名称字串]。
	 */
	public  String getXAConnectionFactoryName() {
		return _xadsName;
	}
	/**
	 * 设置分布式事务数据源对象。
	 * 
	 * @param factory
	 *            [分布式事务数据源对象]。
	 */
	public void setXAConnectionFactory(Object factory){
		// Anything that is not an XADataSource fails here with ClassCastException.
		_xads = (XADataSource) factory;
	}
	/**
	 * 获得所建立的分布式事务数据源对象。
	 * 
	 * @return [所建立的分布式事务数据源对象]。
	 */
	public  Object getXAConnectionFactory() {
		return _xads;
	}
	/**
	 * 设置数据源对象。
	 * 
	 * @param factory
	 *            [数据源对象]。
	 */
	public void setConnectionFactory(Object factory) {
		// Anything that is not a DataSource fails here with ClassCastException.
		_ds = (DataSource) factory;
	}
	/**
	 * 获得所建立的数据源对象。
	 * 
	 * @return [所建立的数据源对象]。
	 */
	public  Object getConnectionFactory() {
		return _ds;
	}
	/**
	 * 设置是否多线程访问数据库。
	 * 
	 * @param flag
	 *            [多线程多线程访问标志]。
	 */
	public void setMultithreaded(boolean flag) {
		_multithreaded = flag;
	}
	/**
	 * 获得是否多线程访问数据库的标志。
	 * 
	 * @return [多线程访问数据库的标志]。
	 */
	public boolean getMultithreaded() {
		return _multithreaded;
	}
	/**
	 * 设置是否乐观处理。
	 * 
	 * @param flag
	 *            [是否乐观标志]。
	 */
	public void setOptimistic(boolean flag) {
		_optimistic = flag;
	}
	/**
	 * 获得是否乐观处理。
	 * 
	 * @return [是否乐观处理]。
	 */
	public boolean getOptimistic() {
		return _optimistic;
	}
	/**
	 * 获得连接池大小。
	 * 
	 * @return [连接池大小]。
	 */
	public int getMaxPool() {
		return this._maxPool;
	}
	/**
	 * 设置连接池大小。
	 * 
	 * @param maxPool
	 *            [连接池大小]。
	 */
	public void setMaxPool(int maxPool) {
		_maxPool = maxPool;
	}
	/**
	 * 获得最小连接池数。
	 * 
	 * @return [最小连接池数]。
	 */
	public int getMinPool() {
		return _minPool;
	}
	/**
	 * 设置最小连接池数。
	 * 
	 * @param minPool
	 *            [最小连接池数]。
	 */
	public void setMinPool(int minPool) {
		_minPool = minPool;
	}
	/**
	 * 获得连接等待时间。
	 * 
	 * @return [连接等待时间]。
	 */
	public int getMsWait() {
		return _msWait;
	}

	/**
	 * 设置连接等待时间。
	 * 
	 * @param msWait
	 *            [连接等待时间]
	 */
	public void setMsWait(int msWait) {
		_msWait = msWait;
	}
	public  boolean isXA() {
		// With no login set, XA is reported as off.
		return (_login == null) ? false : _login
				.isXADataSource();
	}
	/**
	 * 获得当前事务对象
	 * 
	 * @return 事务对象
	 */
	public Object getObj() {
		TranHelper helper = TransactionManagerFactory.getInsatnce().getTranHelper();
		// The key is getDSID(), so the object found depends on whether a login is set.
		return helper.aquireObject(getDSID());
	}
	/**
	 * 设置当前事务对象
	 * 
	 * @return 事务对象
	 */
	public Object setObj(Object obj) {
		TranHelper helper = TransactionManagerFactory.getInsatnce().getTranHelper();
		helper.keepObject(getDSID(),obj);
		// Reads the object back through the helper instead of returning the argument.
		return getObj();
	}	
	/**
	 * 判定给定的两个对象是否相等
	 * 
	 * 
	 * @return boolean，判定结果
	 */
	protected boolean isEqual(Object obj1, Object obj2) {
		// Two nulls count as equal; exactly one null counts as unequal.
		if (obj1 == null && obj2 == null) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		// Equality here rests on equals().
		if (obj1.equals(obj2)) {
			return true;
		}
		return false;
	}
	/**
	 * @return 数据源标识，无登陆信息时为外部数据源标识
	 */
	protected String getDSID() {
		JdbcLogin login = (JdbcLogin)getJdbcLogin();
		// Without a login the external data source ID is the key.
		return (login == null) ? _sExternalDsID : login.getDataSourceID();
	}
 

	/**
	 * The no-argument forms take no data source ID; createDBPersistenceManager(Object, boolean)
	 * supplies the connection and ID afterwards.
	 */
	public DBPersistenceManager newPersistenceManager(){
		return new DataSetPersistenceManagerImpl();
	}
	
	public DBPersistenceManager newReadPersistenceManager(){
		return new ReadOnlyDBPersistenceManagerImpl();
	}

	public DBPersistenceManager newPersistenceManager(String dsid){
		return new DataSetPersistenceManagerImpl(dsid);
	}
	public DBPersistenceManager newReadPersistenceManager(String dsid){
		return new ReadOnlyDBPersistenceManagerImpl(dsid);
	}

	public DBPersistenceManager createDBPersistenceManager(Object dataSource) {
	
		return createDBPersistenceManager(dataSource, false);
	}

	public DBPersistenceManager createDBPersistenceManager(Object dataSource,
			boolean isreadonly) {

		// Only a java.sql.Connection is accepted; null or any other type raises
		// OPPersistenceException.
		if ((dataSource == null) || !(dataSource instanceof Connection)) {
			throw new OPPersistenceException(" error data source!");
		}

		DBPersistenceManager pm;
		if (isreadonly) {
			pm = newReadPersistenceManager();

		} else {
			pm = newPersistenceManager();
		}
		// Both creation paths must yield DBPersistenceManagerImpl, or this cast fails.
		DBPersistenceManagerImpl pmImpl = (DBPersistenceManagerImpl) pm;
		pmImpl.setConnection((Connection) dataSource);
		pmImpl.setOutConnection(true);
		// Read back so an ID already set on the manager is kept.
		String dsid = pmImpl.getDataSourceID();

		if (dsid == null || dsid.trim().equals("")) {
			// Example: a connection printing as conn@1a with the counter at 1000 gets the ID
			// conn@1a_1001.
			pmImpl.setDataSourceID(dataSource.toString() + "_" + getTMP_DSID());
		}

		return pm;

	}
	/**
	 * Static, so temporary ID suffixes are counted across all factories, starting from 1001.
	 */
	protected static long TMP_DS_ID_GENERATOR = 1000;

	protected String getTMP_DSID() {
		// Incremented before it is read, so each call returns a new number.
		TMP_DS_ID_GENERATOR++;
		return String.valueOf(TMP_DS_ID_GENERATOR);
	}

	public DBPersistenceManager createDBPersistenceManager() {
		return createDBPersistenceManager(false);
	}

	protected DBPersistenceManager createDBPersistenceManager(
			boolean bIsReadOnly) {

		// Requires a JdbcLogin to have been set.
		JdbcLogin login = (JdbcLogin) getJdbcLogin();
		String dsid = login.getDataSourceID();

		if (dsid == null || dsid.trim().equals("")) {
			// A null or blank ID falls back to the system manager's default data source.
			dsid = _mgr.getDefaultDatasSourceID();
		}
		DBPersistenceManager pm;
		if (bIsReadOnly) {
			pm = newReadPersistenceManager(dsid);
		} else {
			pm = newPersistenceManager(dsid);
		}
		DBPersistenceManagerImpl pmImpl = (DBPersistenceManagerImpl) pm;

		// The resolved ID is also set on the implementation directly.
		pmImpl.setDataSourceID(dsid);
		return pm;
	}	
	/**
	 * _isExternal and _externalDS are only stored and returned here; _sExternalDsID is the key
	 * getDSID uses when no login is set.
	 */
	protected boolean _isExternal = false;
	protected DataSource _externalDS = null;
	protected String _sExternalDsID = "";
	public boolean isExternal() {
		return _isExternal;
	}
	public void setExternal(boolean external) {
		_isExternal = external;
	}
	public DataSource getExternalDS() {
		return _externalDS;
	}
	public void setExternalDS(DataSource ds) {
			_externalDS = ds;
	}
	
	
	
	/** Jdbc登陆厂类的抽象类实例引用*/
	protected IJdbcLogin _login = null;
	/**数据源对象引用*/
	protected DataSource _ds = null;	
	/**分布式事务数据源对象引用*/
	protected XADataSource _xads = null;	
	/**是否多线程访问模式*/
	protected boolean _multithreaded = false;
	/**是否乐观处理*/
	protected boolean _optimistic = false;
	/**数据源名称字串*/
	protected String _dsName = null;
	/**分布式事务数据源名称字串*/
	protected String _xadsName = null;
	/**连接池大小*/
	protected int _maxPool = 1;
	/**最小连接池数*/
	protected int _minPool = 1;
	/**连接等待时间*/
	protected int _msWait = 6000;
	/** 应用管理对象实例*/
	protected static OPSysManager _mgr = OPSysManager.getInstance();

	
}
