package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.ProcPara;
import com.neusoft.udolink.StoredProcException;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import org.enhydra.jdbc.standard.StandardXADataSource;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.globaltran.GlobleTransactionService;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.impl.StoreManager;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.uniecs.ExcAct;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * <p>Title: DatabasePlatform </p>
 * <p>Description: 这个类提供数据库与JavaBean对象组件中的基本数据类型之间
 * 的映射,方便用户进行无Sql语句编程。
 * 可以通过增加不同的子类进行扩展，实现不同数据库的数据
 * 类型个性化定义。</p>
 */

 //注意：在取值时需要注意mapping的列是否为null
 //如果是null,不要用例如resultset.getInt()之类的方法，因为这样取得的值都是0，对于调用者来说无法区分是空还是0.

public class DatabasePlatform {

  private static final ILogger logger = LoggerController.getILogger(DatabasePlatform.class);

  //记录数据库连接采用的认证（知）方式
  protected JdbcLogin _login;

  protected boolean _usesNativeSQL;
  protected boolean _usesByteArrayBinding;
  // Batch writing support
  protected boolean _usesBatchWriting;
  protected int _statementCacheSize;
  protected transient Hashtable _classTypes;
  //保存数据库字段和Java类型对应的Hashtable对象
  protected transient Hashtable _fieldTypes;

  protected int _maxBatchWritingSize;

  public DatabasePlatform(DatabaseMetaData metadata) {
  }

  public DatabasePlatform() {
  }

  public DatabasePlatform(JdbcLogin login) {
    _login = login;
  }

  /**
   * 使用指定的登陆信息为用户创建一个XADataSource对象，如果产生的对象不是
   * StandardXADataSource的话，就不能够制作这个对象。
   * @param login JdbcLogin：
   * @return Object：
   */
  public Object newXAConnectionFactory(JdbcLogin login) {
    XADataSource base = newXADataSource();

    //返回赋予了TransactionManager属性的XADataSource对象
    return initXADataSource(login, base);
  }

  protected XADataSource newXADataSource() {
    return new StandardXADataSource();
  }
  /**
   * 此方法主要用于返回一个被TransactionManager赋予了相应信息和具备相应分布式
   * 数据库操作能力(JTA,XA)的XADataSource对象.
   * 工作机理 : 通过被指定的JdbcLogin对象设置XADataSource对象的登陆信息,
   * 然后赋予它JTA事务管理器属性值(来自OPSysManager).用户层可以通过这个对象
   * 的getConnection方法获得指向被管理的数据库连接.
   * @param login JdbcLogin：数据库登陆认证信息
   * @param baseTarget XADataSource：预备被TransactionManager赋予
   * JTA事务管理器的XADataSource
   * @return XADataSource：不是StandardXADataSource时返回null
   */
  protected XADataSource initXADataSource(JdbcLogin login, XADataSource baseTarget) {
    if ( ! (baseTarget instanceof StandardXADataSource)) {
      return null;
    }
    StandardXADataSource xads = (StandardXADataSource) baseTarget;
    //取得TransactionManager.
    GlobleTransactionService _globleTransactionService =
        OPSysManager.getInstance().getTransactionService();

    xads.setTransactionManager(_globleTransactionService.
        getTransactionManager());
    try {
      xads.setDriverName(login.getConnectionDriverName());
      xads.setUrl(login.getConnectionURL());
      xads.setUser(login.getUserName());
      xads.setPassword(login.getPassword());
      xads.setLoginTimeout(login.getRequestTimeOut());
      xads.setMaxCon(login.getMaxConnectionNumber());
      xads.setMinCon(login.getMinConnectionNumber());
    }catch (Exception e) {
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      er.setParam("JdbcLogin", login);
      er.setParam("XADataSource", baseTarget);
      ExceHelper.log(er);
      return null;
    }
    //返回一个被TransactionManager赋予了相应信息的连接工厂对象
    return xads;
  }





  /**
   * <p>Returns the name of the platform. <code>Generic</code> should only be returned for
   * unknown database platforms, or when the user is not using a specific implementation
   * of this DatabasePlatform class.</p><p>If you add support for a new database, you must
   * add the name of the platform here</p>.
   * @return String
   */
  public String getPlatform() {
    return "Generic";
  }


  public String getDBSequenceCreateTableSQL() {
    if (this._login == null) {
      return "";
    }
    String returnStr =
        " Create table " + this._login.getDBSequenceTableName();
    returnStr = returnStr + "(";
    returnStr = returnStr +
        this._login.getDBSequenceKeyColumnName() +
        " VARCHAR(30) PRIMARY KEY NOT NULL,";
    returnStr = returnStr +
        this._login.getDBSequenceValueColumnName() +
        " INTEGER )";
    return returnStr;
  }

  public boolean setStream(StoreManager sm, UDOLinkLob blob) throws OPException {
    return false;
  }

  public Object queryLob(StoreManager sm, UDOLinkLob lob) throws OPException {
    UDOLinkLobImpl blob = (UDOLinkLobImpl) lob;
    String sql = blob.getSelectSQL(false);
    DBPersistenceManager  pm = sm.getPersistenceManager();
    DataSet dset = null;
    Blob bl;
    byte[] bytes;
    Clob cl;
    int length;
    Reader reader;
    char[] chars;
    try {
      dset = (DataSet)pm.executeQuery(sql, blob.getPKValues());
      if (dset.next()) {
        if (blob.isBlob()) {
          bl = (Blob) dset.getObject(1);
          length = (int) bl.length();
          bytes = bl.getBytes(1, length);
          blob.setDataBytes(bytes);
        } else {
          cl = (Clob) dset.getObject(1);
          length = (int) cl.length();
          if (length == 0) {
            return null;
          }
          reader = cl.getCharacterStream();
          chars = new char[length];
          readFully(reader, chars);
          blob.setCharArray(chars);
          reader.close();
        }
        return blob;
      }
      return null;
    } catch (Exception e) {
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      er.setParam("StoreManager", sm);
      er.setParam("UDOLinkLob", lob);
      ExceHelper.log(er);
      ExcAct.doHandle(e);
      throw new OPException(e.getMessage());
    }
  }

  /**
   *
   * @param conn Connection
   * @param owner String
   * @param tableName String
   * @param column String
   * @return Map
   */
  // 默认的此方法什么也不做
  public Map getColumnRemarks(Connection conn,
                              String owner,
                              String tableName,
                              String column) {
    return null;
  }

   /**
    * 使用此方法直接修改BLOB/CLOB的内容.
    * @param sm StoreManager
    * @param lob UDOLinkLob：包含blob列的名称(也就是字段名)
    * @param isNewBolb boolean：新添加的对象
    * @return boolean：
    * @throws OPException
    */
   public boolean modifyBlob(StoreManager sm, UDOLinkLob lob, boolean isNewBolb) throws
    OPException {

     UDOLinkLobImpl blob = (UDOLinkLobImpl) lob;
     if (sm==null  || blob==null){
       throw new OPException("sql can not be null");
     }
     // 生成sql语句
     String sqllNewRow = "";
     if (isNewBolb) {
       sqllNewRow = blob.getInsertSQL(); // 必须是空的blob对象
     }
     String sqlLockRow = blob.getSelectSQL(true);
     String sqlSetBlob = blob.getUpdateSQL(true);
     Object[] values = blob.getPKValues(); // 取得主健的值部分

     PreparedStatement pstmt = null;

     DBPersistenceManager pm = sm.getPersistenceManager();
     Transaction tran = pm.currentTransaction();
     boolean inTx = pm.isInTransactionContext();
     boolean _ThisTx = false;
     if (!inTx) {
       pm.currentTransaction().begin();
       _ThisTx = true;
     }
     try {
       // 新添加的对象, 插入一个空对象
       if (isNewBolb) {
         pm.executeUpdate(sqllNewRow, values);
       }else{
         sqllNewRow = blob.getUpdateSQL(false);
         pm.executeUpdate(sqllNewRow, values);
       }
       // 对空数据加锁
       DataSet dset = (DataSet)pm.executeQuery(sqlLockRow, values);
       if (dset.next()) {
         Connection con = sm.getConnection();
         if (con==null){
           if (_ThisTx) {
             tran.rollback();
           }
           return false;
         }
         pstmt = con.prepareStatement(sqlSetBlob);
       }else{
         // 这个是不应该出现的错误
         if (_ThisTx) {
           tran.rollback();
         }
         return false;
       }
       // 设置参数
       for (int i = 0; i < values.length; i++) {
         pstmt.setObject(i + 2, values[i]);
       }

       if (blob.isBlob()) {
         Blob bl = (Blob) dset.getObject(1);
         //设置新值, setBytes() JDBC 3.0 才支持
         bl.setBytes(1,blob.getDataBytes());
         pstmt.setBlob(1, bl);
       }else if (blob.isClob()){
         setClobChars(pstmt, blob.getDataChars());
       }else{
         pstmt.setBinaryStream(1, blob.getDataStream(), blob.getDataBytes().length);
       }
       pstmt.executeUpdate();

       if (_ThisTx) {
         tran.commit();
       }
     }catch (Exception e) {
       if (_ThisTx) {
         tran.rollback();
       }
       ExcAct.doHandle(e);
       ExceWorker er = ExceWorkerFactory.newInstance(e);
       er.setParam("StoreManager", sm);
       er.setParam("UDOLinkLob", lob);
       er.setParam("isNewBlob", Boolean.valueOf(isNewBolb));
       ExceHelper.log(er);
       throw new OPException(e.getMessage());
     }finally {
       sm.closeStatement(pstmt);
     }
     return true;
  }
   /**
    *
    * @param sm StoreManager
    * @param lob UDOLinkLob
    * @return boolean
    * @throws OPException
    */
   public boolean updateLob(StoreManager sm, UDOLinkLob lob) throws OPException {
     return modifyBlob(sm, lob, false);
   }

   /**
    *
    * @param sm StoreManager
    * @param lob UDOLinkLob
    * @return boolean
    * @throws OPException
    */
   public boolean insertLob(StoreManager sm, UDOLinkLob lob) throws OPException {
     return modifyBlob(sm, lob, true);
   }

 /**
  *
  * @param sm StoreManager
  * @param sql String
  * @param paras Object[]
  * @param is InputStream
  * @param isLength int
  * @return boolean
  * @throws OPException
  */
  public boolean setStream(StoreManager sm,String sql,Object[] paras,InputStream is,int isLength) throws OPException{
    if (sm==null  || sql==null){
      throw new OPException("sql can not be null");
    }
    Connection con = sm.getConnection();
    if (con==null){
      return false;
    }
    PreparedStatement pstmt = null;
    try{
      int index = paras==null? 1:(paras.length+1);
      pstmt = con.prepareStatement(sql);
      sm.setParaValues(pstmt, paras);
      pstmt.setBinaryStream(index,is,isLength);
      pstmt.executeUpdate();
    }catch (SQLException sqle){
      ExceWorker er = ExceWorkerFactory.newInstance(sqle);
      er.setParam("StoreManager", sm);
      er.setParam("SQL", sql);
      er.setParam("paras", paras);
      er.setParam("InputStream", is);
      er.setParam("IsLength", isLength);
      ExceHelper.log(er);
      throw new OPException(sqle.getMessage(),sqle);
    }finally {
      sm.closeStatement(pstmt);
    }
    return true;
  }




  /**
   * <p>This returns a platform instance for the given database connection. If a specialized
   * platform exists for the database this instance is returned, otherwise a generic instance
   * will be returned.</p><p>The platform is chosen by checking whether the values returned
   * by the JDBC metadata methods getDatabaseProductName() or getDatabaseProductVersion()
   * contain the name of a known platform.</p>
   * @param connection The database connection
   * @return The platform
   * @exception OPException If an error occurred while retrieving the database metadata
   */
  public static DatabasePlatform getInstance(Connection connection) throws OPException {
    if (connection==null){
      return null;
    }
    DatabaseMetaData metadata = null;
    // Get version info
    try {
      metadata = connection.getMetaData();
      String versionInfo = metadata.getDatabaseProductName() + ", " +
          metadata.getDatabaseProductVersion() + ", " +
          metadata.getDriverName() + ", " +
          metadata.getDriverVersion();
    }
    catch (SQLException ex) {
      ExceWorker er = ExceWorkerFactory.newInstance(ex);
      er.setParam("Connection", connection);
      ExceHelper.log(er);
      throw new OPException(ex.getMessage(), ex);
    }
    DatabasePlatform platform = null;
    if (productNameContains(metadata, "Oracle9i")) {
      platform = new Oracle9iPlatform(metadata);
    }
    else if (productNameContains(metadata, "Oracle")) {
      platform = new OraclePlatform(metadata);
    }
    else if (productNameContains(metadata, "Openbase")) {
      platform = new OpenBasePlatform(metadata);
    }
    else if (productNameContains(metadata, "DB2")) {
      platform = new DB2Platform(metadata);
    }
    else if (productNameContains(metadata, "Informix")) {
      platform = new InformixPlatform(metadata);
    }
    else if (productNameContains(metadata, "SQL Server")) {
      platform = new SQLServerPlatform(metadata);
    }
    else if (productNameContains(metadata, "MySQL")) {
      platform = new MySQLPlatform(metadata);
    }
    else if (productNameContains(metadata, "Postgres")) {
      platform = new PostgresPlatform(metadata);
    }
    else if (productNameContains(metadata, "KingBaseES")) {
      platform = new KingBaseESPlatform(metadata);
    }
    else {
      // Most databases should be able to work with this implementation
      platform = new DatabasePlatform(metadata);
    }
    return platform;
  }

  public String toSQL(int _sqlType, Object obj) {
    return "";
  }
  /**
   * 留给子类扩展实现的方法，默认实现直接抛出SQLException.
   * @param dbM DBPersistenceManagerImpl
   * @param _sql String : SQL语句(由字符串参数组成或含有占位符?的语句)
   * @param _para Object[] ：相应的参数取值.也可以为空,代表没有相应的参数
   * @throws SQLException: 默认实现总是抛出
   * @return Object
   */
  public Object executeWithXML(DBPersistenceManagerImpl dbM,String _sql, Object[]
                               _para) throws SQLException {
    throw new SQLException(" not implement yet , for user own extend-implementation ");
  }
  /**
    * 留给子类扩展实现的分页方法，默认实现直接抛出SQLException.
    * @param dbM DBPersistenceManagerImpl
    * @param _sql String : SQL语句(由字符串参数组成或含有占位符?的语句)
    * @param _para Object[] ：相应的参数取值.也可以为空,代表没有相应的参数
    * @param begin int : 分页起始点
    * @param counts int : 分页页大小
    * @throws SQLException: 默认实现总是抛出
    * @return Object
    */
  public Object executeWithXML(DBPersistenceManagerImpl dbM,String _sql, Object[]
                               _para, int begin, int counts) throws SQLException {
    throw new SQLException(" not implement yet , for user own extend-implementation ");
  }

  /**
   * Checks whether the database product name or version contains the given value.
   *
   * @param metadata The metadata
   * @param name     The name that we're looking for
   * @return <code>true</code> if the product name or version contains the given one
   * @exception OPException If an error occurred
   */
  private static boolean productNameContains(DatabaseMetaData metadata,
                                             String name) throws OPException {
    try {
      if ((metadata.getDatabaseProductName().toLowerCase().indexOf(name.
          toLowerCase()) >= 0) || (metadata.getDatabaseProductVersion().
                                   toLowerCase().indexOf(name.toLowerCase()) >=
                                   0)) {
        return true;
      }
    }
    catch (SQLException ex) {
      ExceWorker er1 = ExceWorkerFactory.newInstance(ex);
      er1.setParam("DatabaseMetaData", metadata);
      er1.setParam("Name", name);
      er1.setDescription("Error accessing database metadata");
      ExceHelper.log(er1);
      throw new OPException("Error accessing database metadata", ex);
    }
    return false;
  }
  /**
   * 注册存储过程的输出参数。
   * 若smt或para为null、index小于1或para不是ProcPara对象，则抛出 StoredProcException。
   * @param smt CallableStatement a callable statement
   * @param index the index of the out put parameter
   * @param para the para to register
   * @throws Exception StoredProcException
   */
  public void registerOutParameter(CallableStatement smt, int index,
                                   Object para) throws Exception {
    if (smt == null || para == null || index < 1 ||
        ! (para instanceof ProcPara)) {
      throw new StoredProcException(" can not register out para......");
    }
    ProcPara p = (ProcPara) para;
    smt.registerOutParameter(index, p.getDBType());
  }

  /**
   * This method is used to begin a transaction.
   *
   * @exception SQLException If the new transaction could not be started
   */
  public void beginTransaction(java.sql.Connection conn) throws
      java.sql.SQLException {
    // subclasses may override it.
    conn.setAutoCommit(false);
  }

  /**
   * This method is used to commit a transaction. It should be called
   * when a unit of work has been completed and the updates need to
   * be finalized in the persistent store.
   *
   * @exception SQLException If the transaction could not be committed
   */
  public void commitTransaction(java.sql.Connection conn) throws
      java.sql.SQLException {
    // subclasses may override it.
    conn.commit();
    conn.setAutoCommit(true);
  }

  /**
   * This method is used to rollback a transaction. It should be called
   * when a unit of work needs to be abondoned.
   *
   * @exception SQLException If the transaction could not be
   *  rolledback to a pervious started transaction or there was
   *  a low level SQL error.
   */
  public void rollbackTransaction(java.sql.Connection conn) throws
      java.sql.SQLException {
    // subclasses may override it.
    conn.rollback();
    conn.setAutoCommit(true);
  }

  public Xid createXid(int bids) throws XAException {
    return null;
  }

  /**
   * builds the call string of a stored procedure
   * @param i int argument count
   * @param spName String stored procedure name
   * @return CallableStatement String
   */
  protected String getSPCallString(int i, String spName) {
    StringBuffer sb = new StringBuffer();
    sb.append("{call " + spName);
    if (i <= 0) {
      sb.append(" }");
    }
    else {
      sb.append(" (");
      for (int j = 1; j < i; j++) {
        sb.append(" ?, ");
      }
      sb.append("?)}");
    }
    return sb.toString();
  }

  /**
   * 返回合适的URL，默认直接返回传入的URL
   * @param sUrl String
   * @return String
   */
  public String getSuitableUrl(String sUrl) {
    return sUrl;
  }

  /**
   * fetchs the value of a give result set
   *
   * @param i  the type code
   * @param rs the JDBC result set
   * @param j  the column index
   * @return the value if any
   * @throws SQLException if an error occurs
   */
  public Object fromSQL(int i, ResultSet rs, int j) throws SQLException {
    Object obj = null;
    switch (i) {
      case 0: //'用布尔型int表示'Boolean
        if (rs.getByte(j) != (byte) 0) {
          obj = Boolean.TRUE;
        }
        else {
          obj = Boolean.FALSE; // returns 0 if the value is SQL NULL
        }
        break;

      case 1:
        obj = new Byte(rs.getByte(j));
        break;

      case 2:
        String valuestr = rs.getString(j);
        obj = valuestr != null && valuestr.length() > 0 ? new Character(valuestr.charAt(0)) : null;
        break;

      case 3:
        obj = new Double(rs.getDouble(j));
        break;

      case 4:
        obj = new Float(rs.getFloat(j));
        break;

      case 5:
        obj = new Integer(rs.getInt(j));
        break;

      case 6:
        obj = new Long(rs.getLong(j));
        break;

      case 7:
        obj = new Short(rs.getShort(j));
        break;

      case 8: // 序列化的对象
        byte[] bytes = (byte[]) rs.getObject(j);
        if (bytes != null && bytes.length > 0) {
          try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            obj = new ObjectInputStream(bais).readObject();
            bais.close();
          }
          catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            er.setParam("i", i);
            er.setParam("Resultset", rs);
            er.setParam("j", j);
            ExceHelper.log(er);
            throw new OPPersistenceException(e.getMessage(), e);
          }
        }
        break;

      case 9:
      case 11:
      case 13:
        obj = rs.getString(j);
        break;

      case 12:
        java.sql.Timestamp t = rs.getTimestamp(j);
        obj = t != null ? new java.util.Date(t.getTime()) : null;
        break;

      default:
        obj = rs.getObject(j);

    }
    return obj == null || rs.wasNull() ? null : obj;

  }

  protected String stringToSQL(String s) {
    //注意sql更新用PreparedStatement
    StringBuffer sb = new StringBuffer().append('\'').append(s);
    for (int i = 1; i < sb.length(); i++) {
      if (sb.charAt(i) == '\'') {
        sb.insert(i++, '\'');
      }
    }
    return sb.append('\'').toString();
  }

  protected String timestampToSQL(Timestamp d) {
    return new StringBuffer().append("{ts '").append(d.toString()).append(
        "'}").toString();
  }

  public String toSelect(String collist, String tableScope, String where,
                         String order, boolean distinct, boolean lock) {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT ");
    if (distinct) {
      sb.append("DISTINCT ");
    }
    sb.append(collist).append(" FROM ").append(tableScope);
    if (where != null) {
      sb.append(" WHERE ").append(where);
    }
    if (order != null) {
      sb.append(" ORDER BY ").append(order);
    }
    if (lock) {
      sb.append(" FOR UPDATE");
    }
    return sb.toString();
  }

  public String getTestSQL() {
    return "";
  }

  public boolean supportsAutoCommit() {
    return true;
  }

  /**
   * Answers whether the specified statement should use the native sql
   * of the database.
   * @return boolean
   */
  public boolean usesNativeSQL() {
    return _usesNativeSQL;
  }

  /**
   * Answers whether the specified statement should use the batch writing
   * technique. This is useful to transmit more statements in less roundtrips
   * between the applications and the database/server.
   * @return boolean
   */
  public boolean usesBatchWriting() {
    return _usesBatchWriting;
  }

  /**
   * Answers whether byte arrays should be bound as parameters.
   * @return boolean
   */
  public boolean usesByteArrayBinding() {
    return _usesByteArrayBinding;
  }

  public void setUsesNativeSQL(boolean value) {
    _usesNativeSQL = value;
  }

  public void setUsesBatchWriting(boolean value) {
    _usesBatchWriting = value;
  }

  public void setUsesByteArrayBinding(boolean value) {
    _usesByteArrayBinding = value;
  }

  /**
   * 返回true,当存在本地连续的数据(就像自动增加的id列)
   * 支持数据库，否则返回false
   * @return boolean
   */
  public boolean supportsNativeSequenceNumbers() {
    return false;
  }

  /**
   * 注解域的标识符
   * @return String : 被生成ddl脚本的Identify_Column constraint
   */
  public String getFieldIdentityClause() {
    return null;
  }
  /**
   * For me it's boring to write all database checks via instanceof in the platform code.
   * That's why this massive boilerplate code is used. Use with care.
   */
  public boolean isAccess() {
    return false;
  }

  public boolean isCloudscape() {
    return false;
  }

  public boolean isDB2() {
    return false;
  }

  public boolean isDBase() {
    return false;
  }

  public boolean isInformix() {
    return false;
  }

  public boolean isInformixOuterJoin() {
    return false;
  }

  public boolean isODBC() {
    return false;
  }

  public boolean isOracle() {
    return false;
  }

  public boolean isOracle9i() {
    return false;
  }

  public boolean isPointBase() {
    return false;
  }

  public boolean isSQLAnywhere() {
    return false;
  }

  public boolean isSQLServer() {
    return false;
  }

  public boolean isSybase() {
    return false;
  }

  /**
   * For me it's boring to write all database checks via instanceof in the platform code.
   * That's why this massive boilerplate code is used. Use with care.
   */
  public boolean isKingBaseES() {
    return false;
  }
  public String getOutputProcedureToken() {
    return "OUT";
  }

  public String getProcedureArgumentSetter() {
    return " = ";
  }

  public String getProcedureArgumentString() {
    return "";
  }

  public String getProcedureCallHeader() {
    return "EXECUTE PROCEDURE ";
  }

  public String getProcedureCallTail() {
    return "";
   }



  public String getSelectForUpdateNoWaitString() {
    return getSelectForUpdateString() + " NOWAIT";
  }

  public String getSelectForUpdateString() {
    return " FOR UPDATE OF *";
  }

  /**
   * 返回statement cache size
   * @return int
   */
  public int getStatementCacheSize() {
    return _statementCacheSize;
  }

  public void setStatementCacheSize(int size) {
    _statementCacheSize = size;
  }


  /**
   * Fills chars from the reader, which may hand over fewer characters per read, until the array
   * is full or the reader ends.
   */
  protected static void readFully(Reader reader, char[] chars) throws IOException {
    int off = 0;
    int n;
    while (off < chars.length && (n = reader.read(chars, off, chars.length - off)) > 0) {
      off += n;
    }
  }

  /**
   * Binds a CLOB's characters as parameter 1 of the statement that sets it; no characters bind
   * NULL.
   */
  protected static void setClobChars(PreparedStatement pstmt, char[] chars) throws SQLException {
    if (chars == null) {
      pstmt.setObject(1, null);
    } else {
      pstmt.setCharacterStream(1, new CharArrayReader(chars), chars.length);
    }
  }

  /**
   * Subclasses should override this to provide platform-specific extension method,
   * but are should also call super.
   * 此方法返回JavaBean类型所对应的字符语句
   * 参与SQL语句的构造
   * @param classType String
   * @return String
   */
  public String getFieldType(String classType) {
    String fieldType =
        (String) getClassTypes().get(classType);
    return fieldType;
  }

  /**
   * 将对象转成相应的字段类型
   * @param obj Object
   * @return String
   */
  public String convertToFieldType(Object obj) {
    return getFieldType(obj.getClass().getName());
  }

  /**
   * 这个方法返回数据库字段类型所对应的java类型名称,
   * 具体的映射根据用户的应用数据情况
   * 和数据库类型在数据库平台层特殊定义
   * @param platformType String
   * @return String
   */
  public String getClassType(String platformType) {
    String clsName = (String) _fieldTypes.get(platformType);
    return clsName;
  }

  /**
   * 对boolean 值的映射修饰
   * @param b Boolean
   * @return String
   */
  public String getBoolean(Boolean b) {
    if (b.booleanValue()) {
      return "1";
    }
    else {
      return "0";
    }
  }

  /**
   * 对byte 数组型数据的映射(不能如同setBytes
   * 那样用流式写入,在使用
   * 的时候要注意避免使用,因为在数据转移过程中
   * 是不可读的,重新映射参考 binarystream:setBinaryStream)
   * @param byteArray byte[]
   * @throws Exception
   * @return String
   */
  public String getByteArray(byte[] byteArray) throws Exception {
    StringBuffer buffer = new StringBuffer();
    // 注意，根据标准中，byte 以'BINARY' 形式传递,但一些特殊的
    //       数据库可能是另一种方式,在不同数据库平台接口的子类中
    //       根据相应的方式转换
    buffer.append("{b '");
    char[] hexDigit = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
        'F'};
    int value;
    for (int i = 0; i < byteArray.length; i++) {
      value = byteArray[i];
      if (value < 0) {
        value += 256;
      }
      value = value / 16;
      if (value > 16) {
        throw new Exception("写byteArray数值超过允许的范围……");
      }
      buffer.append(hexDigit[value]);
      value = byteArray[i];
      if (value < 0) {
        value += 256;
      }
      value = value % 16;
      if (value > 16) {
        throw new Exception("写byteArray数值超过允许的范围……");
      }
      buffer.append(hexDigit[value]);
    }
    buffer.append("'}");
    return buffer.toString();
  }

  /**
   * 对Date类型的映射修饰
   * @param date Date
   * @return String
   */
  public String getDate(Date date) {
    // java.sql.Date gives yyyy-mm-dd for any Date; getDate(String) is the platform's literal
    return getDate(new java.sql.Date(date.getTime()).toString());
  }

  public String getDate(String date) {
    return new StringBuffer().append("'").append(date).append("'").toString();
  }

  /**
   * 作为插入BLOB的起始值
   * @return String
   */
  public String getEmptyBLobSql() {
    return "NULL";
  }

  public String getEmptyCLobSql() {
    return "NULL";
  }

  /**
   * 符合数据库Number类型的各种相关通用数值类型
   * 的映射
   * @param number Number
   * @return String
   */
  public String getNumber(Number number) {
    return number.toString();
  }

  /**
   * 对String 字符型的映射修饰
   * @param string String
   * @return String
   */
  public String getString(String string) {

    StringBuffer buffer2 = new StringBuffer();
    buffer2.append('\'');
    // 单引号转义为两个单引号
    for ( int i=0;i<string.length();i++){
      if (string.charAt(i)=='\'') {
        buffer2.append("''");
      }else{
        buffer2.append(string.charAt(i));
      }
    }

    buffer2.append('\'');
    return buffer2.toString();
  }

  /**
   * 对java.sql.Time(JDBC)类型
   * 的映射修饰
   * @param time Time
   * @return String
   */
  public String getTime(Time time) {
    return new StringBuffer().append("{t '").append(time).append("'}").toString();
  }

  /**
   * 对java.sql.Timestamp(JDBC)类型的映射修饰
   * @param time Timestamp
   * @return String
   */
  public String getTimestamp(Timestamp time) {
    return new StringBuffer().append("{ts '").append(time).append("'}").
        toString();
  }


 /**
  * 返回javaType 和 DatabaseType映射模型的Hashtable
  * 建议由子类数据库层覆写,一组映射均为String类型
  * @return Hashtable
  */
  public Hashtable getClassTypes() {
    if (_classTypes == null) {
      _classTypes = buildClassTypes();
    }
    return _classTypes;
  }

  public void setClassTypes(Hashtable ht) {
    _classTypes = ht;
  }

  private CallableStatement executeProcedure(Connection connection,
                                             String name,
                                             Vector vecPara, Vector vecType) {
    CallableStatement procedure = null;
    if (connection == null) {
      return null;
    }
    try {
      procedure = connection.prepareCall(getSPCallString(vecPara.size(), name));
      if (procedure == null) {
        return null;
      }
      for (int i = 0; i < vecType.size(); i++) {
        if (! ( (String) vecType.elementAt(i)).equals("0")) {
          int x = 0;
          if ( ( (String) vecPara.elementAt(i)).equalsIgnoreCase("STRING")) {
            x = 12;
          }
          else {
            x = 4;
          }

          procedure.registerOutParameter(i + 1, x);
        }
        else {
          procedure.setObject(i + 1, vecPara.elementAt(i));
        }

      }
      procedure.execute();
      return procedure;
    }
    catch (SQLException sqlErr) {
      ExceWorker er = ExceWorkerFactory.newInstance(sqlErr);
      er.setParam("Connection", connection);
      er.setParam("Name", name);
      er.setParam("VecPara", vecPara);
      er.setParam("VecType", vecType);
      ExceHelper.log(er);
      ExcAct.doHandle(sqlErr);
      try {
        if (procedure != null) {
          procedure.close();
          procedure = null;
        }
      }
      catch (SQLException sqlerr1) {
        ExceWorker er1 = ExceWorkerFactory.newInstance(sqlerr1);
        er1.setParam("Connection", connection);
        er1.setParam("Name", name);
        er1.setParam("VecPara", vecPara);
        er1.setParam("VecType", vecType);
        er1.setDescription("CallableStatement close() Error");
        ExceHelper.log(er1);
        logger.error(sqlerr1.getMessage(),sqlerr1);
      }
      return null;
    }
  }

  /**
   * 设置数据库字段类型与java类型的映射
   * @param types Hashtable
   */
  public void setFieldTypes(Hashtable types) {
    _fieldTypes = types;
  }

  protected Hashtable buildClassTypes() {
    Hashtable classTypes = new Hashtable();
    classTypes.put("NUMBER", "java.math.BigInteger");
    classTypes.put("DECIMAL", "java.math.BigDecimal");
    classTypes.put("INTEGER", "java.lang.Integer");
    classTypes.put("INT", "java.lang.Integer");
    classTypes.put("NUMERIC", "java.lang.Long");
    classTypes.put("FLOAT(16)", "java.lang.Float");
    classTypes.put("FLOAT(32)", "java.lang.Double");
    classTypes.put("NUMBER(1)", "java.lang.Boolean");
    classTypes.put("SHORT", "java.lang.Short");
    classTypes.put("BYTE", "java.lang.Byte");
    classTypes.put("DOUBLE", "java.lang.Double");
    classTypes.put("FLOAT", "java.lang.Float");

    classTypes.put("SMALLINT", "java.lang.Short");

    classTypes.put("BIT", "java.lang.Boolean");
    classTypes.put("SMALLINT DEFAULT 0",
                   "java.lang.Boolean");

    classTypes.put("VARCHAR", "java.lang.String");
    classTypes.put("CHAR", "java.lang.Character");
    classTypes.put("LONGVARBINARY", "[Ljava.lang.Byte;");
    classTypes.put("TEXT", "[Ljava.lang.Character;");
    classTypes.put("LONGTEXT", "[Ljava.lang.Character;"); //such as mysql
    classTypes.put("MEMO", "[Ljava.lang.Character;");

    classTypes.put("VARCHAR2", "java.lang.String");
    classTypes.put("LONG RAW", "[Ljava.lang.Byte;");
    classTypes.put("LONG", "[Ljava.lang.Character;");

    classTypes.put("DATE", "java.sql.Date");
    classTypes.put("TIMESTAMP",
                   "java.sql.Timestamp");
    classTypes.put("TIME", "java.sql.Time");
    classTypes.put("DATETIME",
                   "java.sql.Timestamp");

    classTypes.put("BIGINT", "java.math.BigInteger");
    classTypes.put("DOUBLE PRECIS", "java.lang.Double");
    classTypes.put("IMAGE", "[Ljava.lang.Byte;");

    //SQL92 ALIAS 'LONG VARCHAR'
    classTypes.put("LONGVARCHAR", "[Ljava.lang.Character;");
    classTypes.put("REAL", "java.lang.Float");
    classTypes.put("TINYINT", "java.lang.Short");

    return classTypes;

  }

  public String getURL(String ipaddr, String port, String dbName) {
    return "";
  }


  // Limit/offset support begin
  /**
   * Does the platform support "limit" queries?
   *
   * @return defaults to false
   */
  public boolean supportsLimit() {
    return false;
  }

  /**
   * Returns the given query with the provided start and limit parameters installed.
   *
   * @param querySQL The query sql (without the limit clause)
   * @param start    The offset of the first row to be returned
   * @param limit    The maximum number of rows to be returned
   * @return The query sql
   */

  public String getLimitString(String querySQL, int start, int limit) {
    logger.error("paged queries not supported");
    return "";
  }
  // Limit/offset support end

  // Sequence support begin
  public boolean supportsSequences() {
    return false;
  }

  public String getSequenceNextValString(String sequenceName) throws OPException {
    logger.error("DatabasePlatform does not support sequences!");
    throw new OPException("DatabasePlatform does not support sequences!");
  }


}
