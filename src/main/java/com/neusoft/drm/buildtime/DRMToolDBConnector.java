package com.neusoft.drm.buildtime;

import com.neusoft.drm.DBPersistenceManager;

import java.sql.Connection;

/**
 * 数据库连接器
 *
 */
public interface DRMToolDBConnector {

	/**
	 *获取一个数据库连接
	 *@return 数据库连接
	 */
	public Connection getConnection();

	/**
	 *获取数据库连接
	 * @param dataSourceID dataSourceID 数据库ID
	 * @return Connection 数据库连接
	 */
	public Connection getConnection(String dataSourceID);

	/**
	 *根据一个数据源ID创建一个DBPersistenceManager
	 *@param dataSourceID 数据源ID
	 *@return DBPersistenceManager
	 */
	public DBPersistenceManager getPersistencemanager(
			String dataSourceID);

	/**
	 *根据数据库连接对象获取一个DBPersistenceManager实例
	 */
	public DBPersistenceManager getPersistencemanager(
			Connection conn);
}
