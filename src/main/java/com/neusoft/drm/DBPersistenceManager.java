/*
 * Declares the database side of persistence on top of PersistenceManager. It covers SQL updates
 * and queries, LOB and binary-stream creation, creating and caching stored procedures, and access
 * to the connection, platform, login and user properties. Updates return an int, or an int[] for
 * batches. Queries return an Object or a LargeResult. SQL methods declare the checked
 * DrmException, while the LOB, stream, procedure and accessor methods declare none.
 */
package com.neusoft.drm;

import com.neusoft.udolink.UDOLinkBinaryStream;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.io.InputStream;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

public interface DBPersistenceManager extends PersistenceManager {
  public int executeUpdate(String sql) throws DrmException;

  public int executeUpdate(String sql, Object[] args) throws DrmException;

  public int executeUpdate(String sql,Object[] args, int[] colIndex) throws DrmException;

  public int executeUpdate(String sql,Object[] args, boolean hasLobObj) throws DrmException;

  public int[] executeUpdateBatch(String[] sqlList) throws DrmException;

  /**
   * One SQL text with a List of parameter sets, unlike the String[] overload, which takes separate
   * statements; both return an int[].
   */
  public int[] executeUpdateBatch(String sql, List lstPara) throws DrmException;

  public Object executeQuery(String sql) throws DrmException;

  public Object executeQuery(String sql, Object[] args) throws DrmException ;

  /**
   * Paged query in which nLimitNumber and nOffset are passed with the bound args; executeWithXML
   * has the same paged form.
   */
  public Object executeQuery(String sql, Object[]args, int nLimitNumber,int nOffset) throws DrmException ;

  /**
   * Gives a LargeResult rather than a plain Object, with fetchCount passed alongside the args.
   */
  public LargeResult executeWithLargeResult(String sql, Object[]args, int fetchCount) throws DrmException ;

  public Object executeWithXML(String sql, Object[] args) throws DrmException ;

  public Object executeWithXML(String sql, Object[] args, int nLimitNumber, int nOffset)throws DrmException ;

  /**
   * 新建UDOLinkLob对象。
   * @param sql 占位sql语句。
   * @param param Map类型的参数，封装了sql语句中各个lob类型字段相关信息。
   */
  public DrmLob newUDOLinkLob(String sql, Map param);

  /**
   * 新建UDOLinkLob对象。
   * @param sql 占位sql语句。
   * @param param Map类型的参数，封装了sql语句中各个lob类型字段相关信息。
   */
  public DrmLob newUDOLinkLob(String sql, Map param, Object fileNames);

  public DatabasePlatform getDatabasePlatform();

  public String getPlatform();

  public StoredProcedure newProcedure(String name);

  public StoredProcedure newProcedure(String name, Object[]parameters);

  public StoredProcedure newProcedure(String name,ProcPara[]parameters);

  /**
   * Looks a procedure up by name only, whereas newProcedure builds one from a name and optional
   * Object or ProcPara parameters.
   */
  public StoredProcedure getCachedProcedure(String name);

  /**
   * Stores under one name, while getCachedObjects reads back with that name plus a second string
   * p.
   */
  public void cacheObjects(String name, Object obj);

  public Object getCachedObjects(String name, String p);

  public SequenceGenerator getSequenceGenerator();

  public void setDBCharSet(String charSet);

  public boolean isConnectValid();

  public Object getToolkit(String toolkitName);

  public UDOLinkBinaryStream newUDOLinkBinaryStream(String tableName, Map param);

  public UDOLinkBinaryStream newUDOLinkBinaryStream(String tableName, Map param, InputStream inputstream);

  public Connection getConnection();

  public void setUserProperty(String name, String value);

  public String getUserProperty(String propertyName);

  public JdbcLogin getJdbcLogin();
}
