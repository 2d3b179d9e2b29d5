package com.neusoft.udolink.common.datasource;

import com.neusoft.udolink.OPUnsupportedException;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.CharConvert;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.OPConfigrator;
import com.neusoft.udolink.common.util.XMLDataSourceManager;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Using the adapter to create the specific data source
 * 
 */
public class DataSourceAdapter {

	/**
	 * Private; the single instance comes from getInstance.
	 */
	private DataSourceAdapter() {
	}

	/**
	 * Any lookup failure is printed and null is returned rather than thrown.
	 */
	public static DataSource getDataSource(java.lang.String jndiName)
			throws NamingException {
		DataSource ds = null;
		try {
			Context ctx = new InitialContext();
			ds = (DataSource) ctx.lookup(jndiName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ds;
	}

	/**
	 * get the instance of DataSourceAdapter
	 * 
	 * @return DataSourceAdapter
	 */
	public static DataSourceAdapter getInstance() {
		return _dsadp;
	}

	/**
	 * create connection factory pool according to the parameter
	 * 
	 * @param driver
	 *            :the driver
	 * @param url
	 *            :the driver url
	 * @param userID
	 *            :the database user id
	 * @param password
	 *            :the password of the database
	 * @param minNumber
	 *            :the default number in pool
	 * @param maxNumber
	 *            :the max number in pool
	 * @param timeout
	 *            :the time out of connection when not used
	 * @return DataSource:the created pool
	 */
	public DataSource createConnectionFactory(String driver, String url,
			String userID, String password, int minNumber, int maxNumber,
			int timeout) {
		return new UDOLinkPoolImpl(driver, url, userID, password, minNumber,
				maxNumber, timeout);
	}

	public DataSource createDataSource(Properties p) {
		UDOLinkPoolImpl objRet = new UDOLinkPoolImpl();
		objRet.setPropertites(p);
		return objRet;
	}

	/**
	 * get the connection pool according to the given name
	 * 
	 * @param name
	 *            :the name of pool
	 * @param p
	 *            :the property used to create the pool if it does not exist
	 * @return DataSource:the DataSource object
	 */
	public synchronized DataSource getConnectionPool(String name, Properties p) {
		OPPoolManagerImpl pmgr = (OPPoolManagerImpl) OPPoolManagerImpl
				.getInstance();
		DataSource ds = null;
		// A lookup failure is logged and then handled like a missing pool.
		try {
			ds = pmgr.getConnectionFactory(name);
		} catch (Throwable e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e,
					"GetConnectionFactory by Key Failed");
			er.setParam("Key", name);
			er.setParam("Properties", p);
			ExceHelper.log(er);
		}
		// With no registered pool and properties given, a new pool is built and registered under
		// name, so later calls reuse it; with p null, null is returned.
		if (ds == null && p != null) {
			UDOLinkPoolImpl pool = new UDOLinkPoolImpl(p);
			pmgr.addConnectionFactory(name, pool);
			return pool;
		}
		return ds;
	}

	public DataSource getConnectionPool(String name) {
		OPPoolManager pmgr = OPPoolManagerImpl.getInstance();
		return pmgr.getConnectionFactory(name);
	}

	public static void cacheCharConverter(String dsid, Object cc) {
		synchronized (_charConvertMap) {
			_charConvertMap.put(dsid, cc);
		}
	}

	/**
	 * Returns a converter only when charset support is on and the cached converter's equal() is
	 * false; otherwise null.
	 */
	public static CharConvert getCharConverter(String dsid) {
		if (!OPConfigrator.getInstance().isDBCharSetSupport())
			return null;
		CharConvert cc = (CharConvert) _charConvertMap.get(dsid);
		if (cc != null && !cc.equal())
			return cc;
		return null;
	}	

	/**
	 * Finds the data source whose configured login matches the URL and user of the result set's
	 * connection.
	 */
	public static synchronized CharConvert getCharConverter(ResultSet rs) {
		if (!OPConfigrator.getInstance().isDBCharSetSupport())
			return null;

		String dsid = "";
		if (rs != null) {
			try {
				DatabaseMetaData dbmd = rs.getStatement().getConnection()
						.getMetaData();
				String rsURL = dbmd.getURL();
				String rsUser = dbmd.getUserName();

				HashMap loginList = XMLDataSourceManager.getJdbcLoginList();
				Iterator it = loginList.keySet().iterator();
				while (it.hasNext()) {
					dsid = (it.next()).toString();
					JdbcLogin jl = XMLDataSourceManager.getInstance()
							.getJdbcLogin(dsid);
					if (checkJdbcLogin(rsURL, rsUser, jl)) {
						// Matches collect in a shared static list, which is emptied before every
						// return below.
						_suitableDSIDList.add(dsid);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Exactly one match is required: none gives null, more than one throws
		// OPUnsupportedException.
		int size = _suitableDSIDList.size();

		if (size == 0) {
			return null;
		} else if (size > 1) {
			_suitableDSIDList.clear();
			throw new OPUnsupportedException("Error: " + size
					+ " Datasources was founded ,"
					+ "please check the configuration!");
		} else {
			CharConvert cc = (CharConvert) _charConvertMap
					.get(_suitableDSIDList.get(0));
			_suitableDSIDList.clear();
			if (cc != null && !cc.equal())
				return cc;
			return null;
		}
	}

	/**
	 * A login matches only when its pool provider equals the configured XTM provider, ignoring
	 * case.
	 */
	private static boolean checkJdbcLogin(String url, String user, JdbcLogin jl) {

		if (jl == null || url == null || user == null)
			return false;
		String xtmValue = OPConfigrator.getInstance().getXTMProvider();
		if (!xtmValue.equalsIgnoreCase(jl.getPoolProvider())) {
			return false;
		}
		boolean result = false;

		// For UDOLink and DBCP pools both URL and user must match; for other providers only the
		// user is compared.
		if (jl.isUDOLinkPoolProvider() || jl.isDBCPProvider()) {
			result = url.equalsIgnoreCase(jl.getConnectionURL())
					&& user.equalsIgnoreCase(jl.getUserName());
		} else {
			result = user.equalsIgnoreCase(jl.getUserName());
		}
		return result;
	}

	/**
	 * Keyed by data source ID.
	 */
	private static HashMap _charConvertMap = new HashMap(5);
	private static List _suitableDSIDList = new ArrayList();

	private static DataSourceAdapter _dsadp = new DataSourceAdapter();
}
