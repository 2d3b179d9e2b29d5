/*
 * Supplies connections and persistence managers for the platform support database. getConnection
 * reads the JdbcLogin held by the SupportDBContext singleton and picks a route: a JNDI login goes
 * through the support-database pool keyed by its connection URL, and any other login opens a
 * direct JDBC connection with its driver, URL, user and password. getSupportDBPM wraps that
 * connection in a persistence manager from DrmSysManager and copies the login's data source ID and
 * login onto it. If that connection is not valid, it falls back to a manager for a fixed data
 * source ID. Connection failures are logged and rethrown as DRMToolException with code DRM_R_1007.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.DRMToolDBConnector;
import com.neusoft.drm.buildtime.SupportDBContext;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 功能描述：<br>
 * 1)DRM工具获得支持数据库的连接<br>
 * 2)DRM工具获得统一持久层对象<br>
 */

public class DRMToolDBConnectorImpl implements DRMToolDBConnector {

	private static final ILogger logger = LoggerController.getILogger(DRMToolDBConnectorImpl.class);

	/**
	 * 获得支持数据库所挂接的统一数据源的连接管理器
	 */
	public DrmSysManager getDrmSysManager() {
		// Every persistence-manager lookup in this class goes through this singleton.
		return DrmSysManager.getInstance();
	}

	/**
	 * [功能]平台获得平台支持数据库的连接
	 * @return Connection
	 */
	public Connection getConnection() throws DRMToolException {
		// The login comes from the shared context; with no login configured the method returns
		// null instead of throwing.
		SupportDBContext suppContext = SupportDBContext.getInstance();
		JdbcLogin login = suppContext.getLogin();
		try {
			if (login == null)
				return null;
			// For a JNDI login the connection URL is passed as the pool's data source ID, so it
			// must name a registered support-database pool.
			if (login.isJNDI()) {
				Connection conn = getConnection(login.getConnectionURL());
				return conn;
			} else {
				Connection conn = getConnection2(login);
				return conn;
			}
		}catch (Exception sqle) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", sqle, "支撑数据库连接失败");
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1007");
		}
	}

	/**
	 * [功能]平台获得对平台支持数据库操作的持久层对象
	 * @return DBPersistenceManager
	 */
	public DBPersistenceManager getSupportDBPM() {
		// Opens a new support connection and wraps it; the result is cast to
		// DBPersistenceManagerImpl so the data source and login setters below can be called on it.
		DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) getDrmSysManager().getDBPersistenceManager(getConnection());
		// 设置数据源ID
		SupportDBContext supportDBContext = new SupportDBContext();
		JdbcLogin login = supportDBContext.getLogin();

		// The same data source ID goes on the outer manager and on its inner UDOLink manager so
		// both report the same source; the login is then set on the inner one too.
		pm.setDataSourceID(login.getDataSourceID());
		pm.getUDOLinkPersistenceManager().setDataSourceID(login.getDataSourceID());
		// 设置登陆
		pm.getUDOLinkPersistenceManager().setLogin(login);
		// 判断pm的数据库连接是否有效
		return (pm.isConnectValid() ? pm : getDrmSysManager().getDBPersistenceManager(getSupportDataSourceID()));
	}

	/**
	 * Fixed data source ID that getSupportDBPM falls back to when the connection-backed manager
	 * reports an invalid connection.
	 */
	private String getSupportDataSourceID() {
		return "PlatformSupportDataSource";
	}

	/**
	 * [功能]使用JDBC驱动程序获得连接
	 * @return Connection
	 */
	public Connection getConnection2(JdbcLogin login) {
		// A null login yields null, matching getConnection when no login is configured.
		if (login == null)
			return null;
		try {
			// Loading and instantiating the driver class lets it register with DriverManager; if
			// this fails, the error is logged and printed and the connection attempt below still
			// runs.
			Class.forName(login.getDriverName()).newInstance();
		} catch (InstantiationException e2) {
			ExceWorker er = ExceWorkerFactory.newInstance(e2, "newInstance() InstantiationException Error");
			er.setParam("Login.getDriverName()", login.getDriverName());
			ExceHelper.log(er);
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			ExceWorker er = ExceWorkerFactory.newInstance(e2, "newInstance() IllegalAccessException Error");
			er.setParam("Login.getDriverName()", login.getDriverName());
			ExceHelper.log(er);
			e2.printStackTrace();
		} catch (ClassNotFoundException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e, "newInstance() ClassNotFoundException Error");
			er.setParam("Login.getDriverName()", login.getDriverName());
			ExceHelper.log(er);
			e.printStackTrace();
		}

		Connection conn = null;
		try {
			// Opens a direct, unpooled connection with the login's URL and credentials; any
			// failure is logged with the login and rethrown as DRM_R_1007.
			conn = DriverManager.getConnection(login.getConnectionURL(), login.getUserName(), login.getPassword());
			return conn;
		} catch (Exception e1) {
			ExceWorker er = ExceWorkerFactory.newInstance(e1, "Get Connection Error");
			er.setParam("JdbcLogin", login);
			er.setParam("Connection", conn);
			ExceHelper.log(er);
			conn = null;
			e1.printStackTrace();
			throw new DRMToolException("DRM_R_1007");
		}
	}

	/**
	 * [功能]使用JNDI方式从数据源连接池中获取连接
	 * @param ds String 数据源的ID
	 * @return Connection
	 */
	public Connection getConnection(String ds) throws DRMToolException {
		try {

			// Asks the platform pool manager, cast to OPPoolManagerImpl, for the support-database
			// pool registered under ds and borrows one connection from it.
			OPPoolManagerImpl oppmi = (OPPoolManagerImpl) DrmSysManager.getPoolManager();
			Connection conn = oppmi.getManagedSupportDBConnectionPool(ds).getConnection();
			return conn;
		} catch (SQLException sqle) {
			ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", sqle, "支撑数据库连接失败");
			er.setParam("DataSource", ds);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1007");
		}
	}

	/**
	 * 功能：给指定的数据源获得持久层对象
	 * @param ds String
	 * @return DBPersistenceManager
	 */
	public DBPersistenceManager getPersistencemanager(String ds) {
		// Looks up a manager by data source ID, the same path getSupportDBPM takes as its
		// fallback.
		return getDrmSysManager().getDBPersistenceManager(ds);
	}

	/**
	 * 功能：给指定的数据源连接来获得持久层对象
	 * @param con Connection
	 * @return DBPersistenceManager
	 */
	public DBPersistenceManager getPersistencemanager(Connection con) {
		// Wraps an existing connection, the same call getSupportDBPM makes with the support
		// connection.
		return getDrmSysManager().getDBPersistenceManager(con);
	}
}
