/*
 * Pools JDBC connections for one data source ID and hands them out as a DataSource. getConnection
 * first checks that the pool is available and tops the free set up to _minPool. It then reuses a
 * free connection with matching credentials or opens one while below _maxPool, and otherwise waits
 * on the pool's monitor for up to _waitTimeOut seconds. releaseConnection returns a connection to
 * _pfree or disconnects it, then wakes one waiter. Idle connections sit in _pfree and checked-out
 * ones in _pbusy with their check-out time, which clean uses to reclaim overdue ones. Connection
 * objects are built by reflection from a JDK-specific class that receives the pool itself.
 */
package com.neusoft.udolink.common.datasource;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.XMLDataSourceManager;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.uniecs.ExcAct;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import javax.sql.DataSource;
import javax.sql.PooledConnection;

/** <p>Title: OPConnectionPool</p>
 *
 * <p>Description: Pool </p>
 */
public class OPConnectionPool implements DataSource,DataSourceConfigurable,Serializable
{

    private static final ILogger logger = LoggerController.getILogger(OPConnectionPool.class);

    public String getConnectionUserName()
        {PooledConnection c = null;
       return _user;
    }

    public void setConnectionUserName(String userName)
    {
        _user = userName;
    }

    public void setConnectionPassword(String strPassword)
    {
        _pass = strPassword;
    }

    public String getConnectionURL()
    {
        String  strUrl = null;
        // A JdbcLogin registered under _strSourceID overrides _url, and its integrated URL is
        // returned; _url is returned only when no login exists for the ID. newConnection always
        // passes _url, not this value.
        JdbcLogin jdbcLogin = OPSysManager.getLogin(_strSourceID);
        if (jdbcLogin == null)
        {
            return _url;
        }
        else
        {
            strUrl = jdbcLogin.getIntegratedUrl();
            return strUrl;
        }
    }

    public void setConnectionURL(String strUrl)
    {
       _url=strUrl;
    }

    public String getConnectionDriverName()
    {
        return _driver;
    }

    public void setConnectionDriverName(String strDriverName)
    {
       _driver=strDriverName;
    }

    public int getMaxPool()
    {
        return _maxPool;
    }

    public void setMaxPool(int maxPool)
    {
       _maxPool=maxPool;
    }

    public int getMinPool()
    {
        return _minPool;
    }

    public void setMinPool(int minPool)
    {
        _minPool=minPool;
    }

    public java.io.PrintWriter getLogWriter() {
        // When no writer has been set, a PrintWriter over System.out is created on the first call
        // and kept.
        if (_out == null) {
            _out = new PrintWriter(System.out);
        }
        return _out;
    }

    public void setIsLog(boolean isLog)
    {
        _isLog = isLog;
    }

    public boolean isLog()
    {
        return _isLog;
    }

    public void setLogWriter(PrintWriter out) {
        _out = out;
    }


    public int getWaitTimeOut() throws SQLException
    {
        // The value is in seconds; getConnection multiplies it by 1000 to set its wait deadline.
        return _waitTimeOut;
    }

    public void setWaitTimeOut(int nTimeOut) throws SQLException
    {
        _waitTimeOut = nTimeOut;
    }

    public int getBusySize()
    {
        return _pbusy.size();
    }

    public int getFreeSize()
    {
        return _pfree.size();
    }


    public Connection getConnection() throws SQLException {
        long lStart = System.currentTimeMillis();
        // The pool's default credentials are used, so only free connections opened with _user and
        // _pass match in findConnection.
        Connection con = getConnection(_user, _pass);
        return con;
    }

    protected Connection newConnection(String strUser, String strPass) throws SQLException
    {
        // When JDK 1.4 is reported, the class name becomes
        // com.neusoft.udolink.common.datasource.jdk14Impl.OPConnection14; otherwise it is
        // jdk13Impl.OPConnection13.
        String sVersion= isJDK14()?"4":"3";
        StringBuffer sBuf=new StringBuffer("com.neusoft.udolink.common.datasource.jdk1");
        sBuf.append(sVersion).append("Impl").append(".").append("OPConnection1").append(sVersion);
        Connection connection = null;
        try{
              Class cls = Helper.getClass(sBuf.toString());
              if(cls==null) return null;
              // getClass() gives the runtime class, so a subclass of this pool needs an
              // implementation constructor whose fourth parameter is that subclass.
              Class[] parameterTypes={String.class,String.class,String.class,getClass()};
              Object[] parameters= {_url,strUser,strPass,this};
              connection =(Connection) Helper.newObjectInstance(cls,parameterTypes, parameters);
        }catch(Exception e){
            // Any failure, including one thrown by the constructor, is logged with the user and
            // version and rethrown as an SQLException carrying the message.
            ExceWorker er=ExceWorkerFactory.newInstance(e,"Can not build connection to db");
            er.setParam("User",strUser);
            er.setParam("Version",sVersion);
            ExceHelper.log(er);
            throw new SQLException(new StringBuffer(" can not build connection to db ,").append(e.getMessage()).toString()); //$NON-NLS-1$
        }
        return connection;
    }

    protected Connection newConnection() throws SQLException {
        return newConnection(_user, _pass);
    }


     /**
      * Synchronized so that only one thread at a time probes a pool marked unavailable.
      */
     protected synchronized boolean preCheck(){
       if(isAvailable()){
          return true;
       }else{
           String sLog=null;
           try{
               sLog=new StringBuffer(Thread.currentThread().getName()).append(", Pool ").append(_strSourceID).append(" is not available ,please check ").append(_url).toString();//$NON-NLS-1$
               logger.debug(sLog);
               // The probe uses the default credentials; a live connection goes straight into the
               // free set and marks the pool available again.
               Connection con =newConnection();
               if(con!=null && !con.isClosed()){
                   _pfree.add(con);
                   setIsAvailable(true);
                   return true;
               }
           }catch(SQLException e){
               // An SQLException makes the check fail without changing availability.
               return false;
           }
           return isAvailable();
       }
     }

  public synchronized void releaseConnection(OPConnection connection){
        try {
            // Removal from _pbusy comes first, so getSize no longer counts this connection. With
            // _maxPool 10 and 9 others, the size is 9 and the connection goes back to free; with
            // 10 others, it is disconnected.
            _pbusy.remove(connection);
            // A closed connection is only dropped from the busy map.
            if (!connection.isClosed()) {
                if (getSize() < _maxPool) {
                    _pfree.add(connection);
                }else {
                    connection.disconnect();
                }
            }
        }
        catch (Exception e) {
           ExceWorker er =ExceWorkerFactory.newInstance(e,"释放连接失败");
           er.setParam("OPConnection",connection);
           ExceHelper.log(er);
        }
        // Wakes one thread waiting in getConnection, which then retries findConnection.
        notify();
  }

  protected boolean isJDK14(){

      return OPSysManager.getJDKVersion().equals("1.4");
  }

  public Connection getConnection(String strUser, String strPass) throws SQLException {
      // preCheck may open a connection itself; if the pool is still unavailable, the request ends
      // in OPPersistenceException.
      if(!preCheck()){
           String sLog=new StringBuffer(" Pool ").append(_strSourceID).append(" is not available ,please check ").append(_url).toString();//$NON-NLS-1$
           logger.debug(sLog);
          throw new OPPersistenceException(sLog);
      }
      // With either limit below 1, pooling is bypassed and each call opens a fresh connection that
      // is never tracked in _pbusy or _pfree.
      if (_maxPool < 1 || _minPool < 1)
      {
         Connection con = newConnection(strUser, strPass);
         return con;
      }
      synchronized(this){
          fillToMinPool();
          Connection con = (Connection) findConnection(strUser, strPass);
          if (con != null) {
              return con;
          }
          long lStart = System.currentTimeMillis();
          // With the default wait of 10 s, lEnd is lStart + 10000 ms, and each wait sleeps only
          // for what remains of that span.
          long lEnd = lStart + _waitTimeOut * 1000;
          while (lStart < lEnd) {
              try {
                  wait(lEnd - lStart);
              }
              catch (InterruptedException e) {
                 // The interrupt is passed to ExcAct and the loop goes on until the deadline.
                 ExcAct.doHandle(e);
              }
              con = (Connection) findConnection(strUser, strPass);
              if (con != null) {
                  return con;
              }
              // Refreshing lStart ends the loop once the deadline has passed, even after wakeups
              // that found nothing.
              lStart = System.currentTimeMillis();
          }
          // When the deadline passes without a connection, null is returned rather than an
          // exception.
          return null;
      }
   }

  /**
   * Adds free connections with the default credentials until the pool holds _minPool. No
   * connection (no implementation class, or UDOLinkPoolImpl in develop mode at 3) ends the filling.
   */
  protected void fillToMinPool() throws SQLException {
      while (getSize() < _minPool) {
          Connection con = newConnection();
          if (con == null) break;
          _pfree.add(con);
      }
  }

  public synchronized void reStart(){
       try {
          // Busy connections are disconnected too, so their holders lose them; the pool is then
          // refilled to _minPool with the default credentials.
          close();
          fillToMinPool();
       }
       catch (Exception e) {
            ExceWorker er=ExceWorkerFactory.newInstance(e,"重新启动连接池失败");
            ExceHelper.log(er);
            ExcAct.doHandle(e);
       }
  }

    public String getDriver() {
        return _driver;
    }

    public synchronized void close(){
        try {
            OPConnection connection = null;
            // Busy connections are disconnected as well as free ones.
            for (Iterator it = _pbusy.keySet().iterator(); it.hasNext(); ) {
                connection = (OPConnection) it.next();
                connection.disconnect();
            }
            _pbusy.clear();
            for (Iterator it = _pfree.iterator(); it.hasNext(); ) {
                connection = (OPConnection) it.next();
                connection.disconnect();
            }
            _pfree.clear();
        }
        catch (Exception e) {
            ExceWorker er=ExceWorkerFactory.newInstance(e,"关闭连接池失败");
            ExceHelper.log(er);
            // Both collections end up empty whether or not every disconnect succeeded.
            _pbusy.clear();
            _pfree.clear();
            ExcAct.doHandle(e);
        }
    }




  /**
   * A busy entry whose check-out time plus _loginTimeOut seconds has passed is taken back: it is
   * disconnected, so it is never handed to a second user while its holder still has it. With 60
   * s, a connection checked out at t is reclaimed at any call after t + 60000 ms; 0 means no
   * limit. Closed connections are dropped from both collections.
   */
  public void clean() throws Exception{
      long lnow = System.currentTimeMillis();
      for (Iterator it = _pbusy.entrySet().iterator(); it.hasNext(); ) {
          Map.Entry entry = (Map.Entry) it.next();
          if (_loginTimeOut > 0 && ((Number) entry.getValue()).longValue() +
              _loginTimeOut * 1000 <
              lnow) {
              // The entry is removed through the iterator before the connection is closed, so the
              // map is not changed under the running iteration.
              it.remove();
              ( (OPConnection) entry.getKey()).disconnect();
          } else {
              Connection con = (Connection) entry.getKey();
              if (con.isClosed()) {
                  it.remove();
              }
          }
       }
       for (Iterator it = _pfree.iterator(); it.hasNext(); ) {
           OPConnection con = (OPConnection) it.next();
           if (con.isClosed()) {
               it.remove();
           }
       }
  }


   /**
    * Only a free connection with the same user name and password is reused. Otherwise a new one is
    * opened while below _maxPool. At the limit, one free connection with other credentials is
    * disconnected and replaced, so the total stays at _maxPool. Each connection handed out is
    * stamped with its check-out time in _pbusy. An SQLException is thrown on as an
    * OPPersistenceException.
    */
   protected OPConnection findConnection(String strUser, String strPass) {
       try{
           // Overdue and closed connections are dropped first, so the size checks below count only
           // live ones.
           clean();
           OPConnection con = null;
           for (Iterator it = _pfree.iterator(); it.hasNext(); ) {
               con = (OPConnection) it.next();
               if (equal(con.getUserName(), strUser) &&
                   equal(con.getPassword(), strPass)) {
                   it.remove();
                   _pbusy.put(con, new Long(System.currentTimeMillis()));
                   return con;
               }
           }
           con = null;
           if (getSize() < _maxPool) {
               con = (OPConnection)newConnection(strUser, strPass);
           }
           // Reached when the pool is at _maxPool or newConnection yielded null; the free
           // connection replaced is the first in HashSet iteration order.
           if (con == null && getFreeSize() > 0) {
               Iterator it = _pfree.iterator();
               ( (OPConnection) it.next()).disconnect();
               it.remove();
               con = (OPConnection)newConnection(strUser, strPass);
           }
           if (con != null) {
               _pbusy.put(con, new Long(System.currentTimeMillis()));
           }
       return con;
       }catch(Exception e){
           ExceWorker er=ExceWorkerFactory.newInstance(e,"在空闲连接中查找可用连接失败");
           er.setParam("String.1",strUser);
           ExceHelper.log(er);
           ExcAct.doHandle(e);
           // An SQL error reaches the caller instead of a wait that ends in null.
           if (e instanceof SQLException) throw new OPPersistenceException(e);
       }
       return null;
    }



  protected boolean equal(String des, String src)
      {
          // Two nulls match; a null and a value do not.
          return (des == null ? src == null : des.equals(src));
      }


     public void setDatasourceID(String datasourcename)
     {
         _strSourceID=datasourcename;
     }

     public String getDatasourceID()
     {
         return _strSourceID;
     }

    public synchronized void setIsAvailable(boolean b)
    {
        // Marking the pool unavailable closes all busy and free connections at once; marking it
        // available does nothing more.
        _isAvailable = b;
        if (!_isAvailable)
        {
           close();
           StringBuffer sbuf=new StringBuffer(" Pool ").append(_strSourceID).append(" is now shutdown,please check datastore : ").append("dataSourceName");//$NON-NLS-1$
           String sMsg=sbuf.toString();
           logger.debug(sMsg);
           Helper.println(sMsg);
        }

   }

   public boolean isAvailable(){
        return _isAvailable ;
   }

   public OPConnectionPool() {
        _url = null;
        _user = null;
        _pass = null;
        _driver = null;
        _minPool = 2;
        _maxPool = 10;
        _waitTimeOut = 10;
        _loginTimeOut = 60;
        // The HashMap from the field initializer is replaced by a WeakHashMap, so a busy
        // connection no longer referenced elsewhere can drop out of _pbusy and out of getSize.
        _pbusy = new WeakHashMap();
        _pfree = new HashSet();
    }

    public int getSize() {
        return getBusySize() + getFreeSize();
    }

    public OPConnectionPool(String driverName, String url, String user, String pass) {
        _url = url;
        _user = user;
        _pass = pass;
        _driver = driverName;
        _minPool = 2;
        _maxPool = 10;
        // This constructor waits 6 s, unlike the 10 s of the no-argument one.
        _waitTimeOut = 6;
        _loginTimeOut = 60;
        _pbusy = new WeakHashMap();
        _pfree = new HashSet();
    }


    public OPConnectionPool(String driverName, String url, String user, String pass,
                          int minPool,
                          int maxPool,
                          int nWaitTimeOut) {
        _url = url;
        _user = user;
        _pass = pass;
        _driver = driverName;
        // Passing a value below 1 for minPool or maxPool makes getConnection bypass pooling.
        _minPool = minPool;
        _maxPool = maxPool;
        _waitTimeOut = nWaitTimeOut;
        _loginTimeOut = 60;
        _pbusy = new WeakHashMap();
        _pfree = new HashSet();
    }


    protected boolean isRealPoolConnection(){
        return !OPSysManager.isPoolIsolatedConnection();
    }

    protected boolean isTestConnection(){
         return  OPSysManager.isTestConnection();
    }


    public void setPropertites(Properties properties){
         if (properties == null) return;
         if (properties.size() == 0) return;

         // The dataSourceName property is read as the JDBC URL.
         _url = properties.getProperty("dataSourceName"); //$NON-NLS-1$
         _user = properties.getProperty("userName"); //$NON-NLS-1$
         _pass = properties.getProperty("password"); //$NON-NLS-1$
         _driver = properties.getProperty("driverName"); //$NON-NLS-1$
         // Missing keys take the defaults 1, 2, 6 and 60; a non-numeric value throws
         // NumberFormatException from Integer.parseInt.
         _minPool =  Integer.parseInt(properties.getProperty("connectMinNumber", "1")); //$NON-NLS-1$ //$NON-NLS-2$
         _maxPool =  Integer.parseInt(properties.getProperty("connectMaxNumber", "2")); //$NON-NLS-1$ //$NON-NLS-2$
         _waitTimeOut =  Integer.parseInt(properties.getProperty("requestTimeOut", "6")); //$NON-NLS-1$ //$NON-NLS-2$
         // idleTimeOut sets _loginTimeOut, the limit clean uses to reclaim checked-out
         // connections.
         _loginTimeOut =  Integer.parseInt(properties.getProperty("idleTimeOut", "60")); //$NON-NLS-1$ //$NON-NLS-2$
     }

     public void setLoginTimeout(int seconds) throws SQLException
     {
         // The DataSource login timeout is reused as the check-out limit in clean; 0 turns
         // reclamation off.
         _loginTimeOut = seconds;
     }


    public int getLoginTimeout() throws SQLException
    {
        return _loginTimeOut;
    }

    /**
     * The pool logs through its own logger, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only the pool itself can be unwrapped; no other object is wrapped.
        if (iface.isInstance(this))
        {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    public synchronized void cleanFree()
    {
        logger.error("---------------- cleanAll _pfree pool-------------------"); // $NON-NLS-1$
        // Free connections are dropped only in test-connection mode, and they are removed from the
        // set without being disconnected here.
        if (isTestConnection()) _pfree.clear();
    }

    /**
     * Maps each busy connection to its check-out time in milliseconds as a Long; every constructor
     * replaces this map.
     */
    protected Map _pbusy=new HashMap();
    protected Set _porphan=new HashSet();
    /**
     * Idle open connections ready for reuse; getSize counts these plus the _pbusy entries.
     */
    protected Set _pfree = new HashSet();
    protected PrintWriter _out;
    protected boolean _isLog = XMLDataSourceManager.isDumpPool();
    protected String _url;
    protected String _user;
    protected String _pass;
    protected String _driver;
    /**
     * Starts true; preCheck sets it back to true after a successful probe.
     */
    protected boolean _isAvailable = true;
    protected int _minPool;
    protected int _maxPool;
    protected int _loginTimeOut;
    protected int _waitTimeOut;
    protected int _idelTimeOut;
    protected String _strSourceID;
    protected Object _synchronize=new Object();
}
