/*
 * Implements a built-in JDBC connection pool: idle connections sit in a free list, and checked-out
 * ones sit in a busy map keyed by connection, with the checkout time as the value. In pooled mode,
 * getConnection tops the pool up to its minimum and takes a free connection through
 * findConnection. If none is free, it starts a PoolHelper thread to add connections and waits on
 * the pool's monitor until buildConnections or releaseConnection calls notify, or the wait timeout
 * ends. Periodic checks drop closed connections, disconnect busy ones held too long, and close one
 * idle free connection at a time; they skip work while the number of waiting callers reaches the
 * busy threshold. Each physical connection is created by reflection from a class chosen by JDK
 * version.
 */
package com.neusoft.udolink.common.datasource;

import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.callback.IConnectionCallback;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.uniecs.ExcAct;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * <p>
 * Title: Object/Relational Persistence System
 * </p>
 * <p>
 * Description: 内建的连接池的实现
 * </p>
 */
public class UDOLinkPoolImpl extends OPConnectionPool implements DataSource, XADataSource, DataSourceConfigurable,
        Serializable {

    public UDOLinkPoolImpl() {
        super();
        // Field initializers run after super() returns, so this call replaces the default
        // _busyFlag of 1 with a value derived from the pool maximum.
        setTooBusy();
    }

    public UDOLinkPoolImpl(final String strDriverName, final String strUrl, final String strPwd, final String strLogin) {
        super(strDriverName, strUrl, strPwd, strLogin);
        setTooBusy();
    }

    /**
     * @param props
     *            :连接池的属性配置
     */
    public UDOLinkPoolImpl(final Properties props) {
        super();
        // Properties are applied before setTooBusy, so the threshold is computed from the maximum
        // as it stands after them.
        setPropertites(props);
        setTooBusy();
    }

    /**
     * @param strDriverName
     *            :数据库连接驱动类
     * @param strUrl
     *            :数据库连接路径
     * @param strPwd
     *            :密码
     * @param strLogin
     *            :用户名
     * @param minPoolSize
     *            :连接池最小连接数
     * @param maxPoolSize
     *            :连接池最大连接数
     * @param useTimeOut
     *            :等待超时时间
     */
    public UDOLinkPoolImpl(final String strDriverName, final String strUrl, final String strPwd, final String strLogin,
            final int minPoolSize, final int maxPoolSize, final int useTimeOut) {
        super(strDriverName, strUrl, strPwd, strLogin, minPoolSize, maxPoolSize, useTimeOut);
        setTooBusy();
    }

    /**
     * Sets the threshold of waiting requests above which the pool is
     * considered too busy
     * 
     */
    private void setTooBusy() {
        // Integer division: a maximum of 10 gives 5, but a maximum of 1 gives 0, so isTooBusy is
        // true even with no waiters and the periodic checks do nothing.
        _busyFlag = _maxPool / 2;
    }

    /**
     * 标准服务，获取连接池中可用连接
     * 
     */
    public Connection getConnection() throws SQLException {
        Connection con = null;
        if (!isRealPoolConnection()) {
            // 非连接池模式，直接新建连接，使用连接池参数的用户名密码
            con = newConnection(_user, _pass, null);
            return con;
        } else {
            // 判断当前连接池连接数是否小于最小连接池，若小则从新构建连接池，达到最小要求
            if (getSize() < getMinPool()) {
                // A failed top-up throws OPPersistenceException from checkMinConnections, which
                // reaches the caller.
                checkMinConnections();
            }
            long l = System.currentTimeMillis();
            // checkFreeIdle reads this timestamp to decide whether the pool has been idle long
            // enough to shrink.
            _lastVisit = l; // 最后一次访问连接池时刻
            con = getConnection(_user, _pass);
            if (isTestConnection() && con != null) {
                // 测试连接是否合格
                if (!testConnection(con)) { // 若测试不合格进行递归调用继续获得连接
                    // testConnection has already taken the failed connection out of the busy map,
                    // so each retry takes a different free connection or waits for one.
                    con = getConnection();
                }
            }
            return con;
        }
    }

    /**
     * 针对连接的可用性，取得连接以后，作相应处理
     * 
     * @param con
     *            Connection
     * @return boolean false 说明传回的connection不可用
     * @throws SQLException
     */
    private boolean testConnection(Connection con) throws SQLException {
        Connection testConn = con;
        PreparedStatement psmt = null;
        // The platform comes from the connection itself, so pools without a data source ID
        // (createConnectionFactory) and the support database's pool are tested alike.
        String testSql;
        try {
            // Any platform lookup failure is reported as SQLException, keeping the DataSource
            // contract of getConnection.
            testSql = DatabasePlatform.getInstance(testConn).getTestSQL();
        } catch (OPException e) {
            throw new SQLException(e.getMessage());
        }
        // An empty test statement means validation is not configured or not supported, so the
        // connection is accepted untested.
        if (testSql.equals("")) {
            // 用户不要求校验，或数据库连接类型不支持，则按正常进行
            return true;
        }

        try {
            psmt = testConn.prepareStatement(testSql);
            psmt.executeQuery();
        } catch (SQLException se) {
            // A connection that fails the query is dropped from the busy map, so it is no longer
            // tracked as checked out.
            _pbusy.remove(con);
            return false;
        } finally {
            // The statement is closed whether the query succeeded or failed.
            if (psmt != null) {
                psmt.close();
            }
        }
        return true;
    }

    /**
     * 通过反射构建 jdk13Impl 或 jdk14Impl 下的连接对象
     * 
     * @param user
     *            :数据库登录用户名
     * @param pass
     *            : 数据库密码
     * @param class1
     *            :目标类
     * @return : 返回连接对象
     * @exception : SQLException
     */
    protected Connection newConnection(final String user, final String pass, final Class class1)
            throws SQLException {
        // could be jdk13Impl or jdk14Impl
        String sVersion = isJDK14() ? "4" : "3";
        // For example, on JDK 1.4 this builds "...jdk14Impl.OPConnection14"; otherwise it builds
        // the jdk13Impl/OPConnection13 name.
        StringBuffer sBuf = new StringBuffer("com.neusoft.udolink.common.datasource.jdk1");
        sBuf.append(sVersion).append("Impl.OPConnection1").append(sVersion);
        String sLogoClz = sBuf.toString();

        try {
            Class cls = Helper.getClass(sLogoClz);
            // An unloadable class yields null rather than an exception; buildConnections skips
            // null results.
            if (cls == null) {
                return null;
            }

            Connection con = null;
            // Two constructor shapes: without a class, the connection gets the driver name and
            // URL; with one, it gets the URL and this pool, typed by the pool's runtime class.
            if (class1 == null) {
                con = (Connection) Helper.newObjectInstance(cls, new Class[] { String.class,
                        String.class, String.class, String.class }, new Object[] { _driver,
                        _url, user, pass });
            } else {
                con = (Connection) Helper.newObjectInstance(cls, new Class[] { String.class,
                        String.class, String.class, getClass() },
                        new Object[] { _url, user, pass, this });
            }
            return con;

        } catch (Exception ex) {
            ExceWorker er = ExceWorkerFactory.newInstance(ex, "can not build connection to db");
            er.setParam("User", user);
            // The password is masked before logging.
            er.setParam("Pass", "******");
            er.setParam("Class", class1);
            er.setParam("Version", sVersion);
            ExceHelper.log(er);
            // Any reflective failure, including one thrown inside the connection constructor, is
            // wrapped in SQLException with the cause's message.
            throw new SQLException(new StringBuffer(" can not build connection to db ,").append(ex.getMessage())
                    .toString());
        }
    }

    /**
     * 往连接池加入可用连接
     * 
     * @param iCounts
     *            int 可building数据库连接个数
     * @return int 已building数据库连接个数
     */
    public int buildConnections(final int iCounts) {
        if (iCounts <= 0) {
            return 0;
        }
        int iRet = 0;

        // Example: with a maximum of 10, a size of 7 and a request of 5, iReal becomes 3.
        if (getSize() >= _maxPool) {
            return 0;
        }
        int iReal = _maxPool - getSize();
        if (iReal > iCounts) {
            iReal = iCounts;
        }

        try {
            for (int i = 0; i < iReal; i++) {
                Connection con = newConnection();
                // Null or already-closed connections are skipped without counting, so the result
                // can be lower than iReal.
                if (con == null || con.isClosed()) {
                    continue;
                }
                // Each add is done under the monitor, and notify wakes one thread waiting in
                // getConnection(user, password).
                synchronized (this) {
                    _pfree.add(con);
                    notify();
                    iRet++;
                }
            }
        } catch (Exception ex) {
            ExceWorker er = ExceWorkerFactory.newInstance(ex, "BuildConnections failed");
            er.setParam("iCounts", iCounts);
            ExceHelper.log(er);
            ExcAct.doHandle(ex);
        }
        // If creation throws, the loop stops early and only connections already added are counted.
        return iRet;
    }

    /**
     * 使用连接池的用户名密码新建连接
     * 
     * @return : 返回连接对象
     * @exception : SQLException
     */
    protected Connection newConnection() throws SQLException {
        // 如果是开发模式，连接池固定只开3个连接
        if (_isForDevelop && getSize() >= 3) {
            // In development mode the pool stops growing at 3 connections; the null result is
            // skipped by buildConnections.
            return null;
        }

        return newConnection(_user, _pass);
    }

    /**
     * 释放连接，归还连接池
     * 
     */
    public synchronized void releaseConnection(final OPConnection oPConnection) {

        try {
            // The connection leaves the busy map first, even when it turns out to be closed and is
            // simply discarded.
            _pbusy.remove(oPConnection);
            // 连接已经关闭，不能使用，则不归池
            if (!oPConnection.isClosed()) {
                // If the pool is already at its maximum, the connection is disconnected instead of
                // kept.
                if (getSize() < _maxPool) {
                    // 可放回池中
                    _pfree.add(oPConnection);
                } else {
                    // 放不回池中，则释放
                    oPConnection.disconnect();
                }
            }
        } catch (Exception ex) {
            ExceWorker er = ExceWorkerFactory.newInstance(ex, "释放连接失败");
            er.setParam("OPConnection", oPConnection);
            ExceHelper.log(er);
        }

        // 通知等待的线程池中有可用连接
        notify();
    }

    public JdbcLogin getLogin() {
        return OPSysManager.getLogin(_strSourceID);
    }

    /**
     * 步长，来自数据库配置文件的设置
     * 
     * @return int
     */
    public int getConStep() {
        JdbcLogin login = getLogin();
        // Number of connections PoolHelper adds per round; defaults to 1 when no login
        // configuration exists for this source ID.
        return login == null ? 1 : login.getDynamicAssignCounts();
    }

    /**
     * 最大的闲置时间
     * 
     * @return int
     */
    public int getIdleTimeOut() {
        JdbcLogin login = getLogin();
        // Seconds, as checkFreeIdle multiplies it by 1000; defaults to 1800, that is 30 minutes.
        return login == null ? 1800 : login.getConnectionIdleTimeOut();
    }

    /**
     * 取得一个连接
     * 
     * @param user
     *            登录用户名
     * @param password
     *            登录密码
     * @throws SQLException
     * @return Connection
     */
    public Connection getConnection(final String user, final String password) throws SQLException {
        // A maximum or minimum below 1 disables pooling, and each call opens a new connection.
        if ((_maxPool < 1) || (_minPool < 1)) {
            return newConnection(user, password);
        }
        if (!isAvailable()) {
            // Returns null at once while the pool is marked unavailable; checkMinConnections sets
            // it available after a successful fill.
            return null;
        }
        synchronized (this) {
            Connection con = null;
            con = (Connection) findConnection(user, password);
            if (con != null) {
                return con;
            }
            // 如果当前连接池中连接数未达到最大连接数，则紧急建立连接
            if (getSize() < _maxPool) {
                // Growth runs on a separate thread; this caller then waits for a notify from
                // buildConnections or releaseConnection.
                urgentlyMakeConnections();
            }
            // 分配连接开始时间,毫秒为单位
            long lNow = System.currentTimeMillis();
            // 等待截止时间 = 当前时间 + 等待超时(秒)
            long lTimeWait = lNow + _waitTimeOut * 1000;
            // Example: with _waitTimeOut 5, the deadline is now plus 5000 ms. Each wake-up retries
            // findConnection and then waits only for the time left. A timeout of 0 skips the loop
            // and returns null.
            while (lNow < lTimeWait) {
                try {
                    _iWait++;
                    // wait releases the pool monitor, so releaseConnection and buildConnections
                    // can enter and notify.
                    wait(lTimeWait - lNow);
                } catch (InterruptedException ex) {
                    ExceWorker er = ExceWorkerFactory.newInstance(ex, "初始化连接池，返回一个可用的的连接对象失败");
                    er.setParam("User", user);
                    er.setParam("Password", "******");
                    ExceHelper.log(er);
                    ExcAct.doHandle(ex);
                } finally {
                    // _iWait counts threads currently waiting and is decremented even if the wait
                    // was interrupted; isTooBusy compares it with _busyFlag.
                    _iWait--;
                }
                con = (Connection) findConnection(user, password);
                if (con != null) {
                    return con;
                }
                lNow = System.currentTimeMillis();
            }
        }// end of synchronized
        // null means no connection became free before the deadline.
        return null;
    }

    /**
     * 根据动作类型调用相应的连接回调
     * 
     * @param icc
     * @param action
     */
    public void dealWithConnectionCallback(final IConnectionCallback icc, final int action) {
        if (icc == null) {
            return;
        }
        // Action codes other than the four constants are ignored.
        switch (action) {
        case BEFORE_CON_GET:
            icc.beforeGetConnection();
            break;
        case AFTER_CON_GET:
            icc.afterGetConnection();
            break;
        case BEFORE_CON_CLOSE:
            icc.beforeCloseConnection();
            break;
        case AFTER_CON_CLOSE:
            icc.afterCloseConnection();
            break;
        default:
            break;

        }
    }

    /**
     * 紧急建立连接
     * 
     */
    protected void urgentlyMakeConnections() {
        // At most one helper thread runs at a time; a call made while it is alive does nothing.
        if (_poolHelper != null && _poolHelper.isAlive()) {
            return;
        }
        // The helper adds getConStep() connections per step.
        _poolHelper = new PoolHelper(this, getConStep());
        _poolHelper.start();
    }

    /**
     * 定时检查连接池 检查繁忙连接池中超过闲置时间的连接
     * 
     */
    public synchronized void checkBusyTimeOut() throws Exception {
        long lnow = System.currentTimeMillis();
        for (final Iterator iterator = _pbusy.entrySet().iterator(); iterator.hasNext();) {
            if (isTooBusy()) {
                break;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            // The value is the checkout time set in findConnection. An entry expires after
            // _loginTimeOut seconds, e.g. 60 gives 60000 ms; 0 means no limit.
            if (_loginTimeOut > 0 && ((Number) entry.getValue()).longValue() + _loginTimeOut * 1000 < lnow) {
                // Removed through the iterator first, then closed, so its holder cannot share it
                // with the next user.
                iterator.remove();
                ((OPConnection) entry.getKey()).disconnect();
            } else if (((Connection) entry.getKey()).isClosed()) {
                // A busy connection found closed is dropped without calling disconnect.
                iterator.remove();
            }
        }
    }

    /**
     * 清除空闲池中已经被关闭的连接
     * 
     */
    public synchronized void checkFreeClosed() throws Exception {
        for (final Iterator iterator = _pfree.iterator(); iterator.hasNext();) {
            // The scan stops as soon as waiters reach the threshold, leaving the rest for a later
            // run.
            if (isTooBusy()) {
                break;
            }
            OPConnection con = (OPConnection) iterator.next();
            if (con.isClosed()) {
                iterator.remove();
            }
        }

    }

    /**
     * 当有空闲连接的时候，才进行连接闲置的判断。 如果当前的连接超时时间小于当前的时间，也就是说，当前的连接空闲了一段时间，并且连接池的连接个数也比最新建连接池的尺寸要大，则当前连接可以
     * 释放。
     * 
     * @throws Exception
     */
    public synchronized void checkFreeIdle() throws Exception {
        // 如果当前繁忙，则不去处理
        if (isTooBusy()) {
            return;
        }
        // 仅当有空闲的时候，才进行相关处理
        long lnow = System.currentTimeMillis();

        int idle = getIdleTimeOut();

        // Example: with an idle timeout of 1800, the pool must be unvisited for 1,800,000 ms and
        // hold more than the minimum before one free connection is closed.
        if (_lastVisit + idle * 1000 < lnow) {
            if (getSize() > getMinPool()) {
                // 每次只释放一个空闲连接
                final Iterator iterator = _pfree.iterator();
                if (iterator.hasNext()) {
                    OPConnection con = (OPConnection) iterator.next();
                    // The underlying JDBC connection is closed before the wrapper leaves the free
                    // list.
                    con.getConnection().close();
                    _pfree.remove(con);
                }
            }
        }
    }

    /**
     * 是否繁忙
     * 
     * @return 当前已经有_busyFlag个用户等待连接
     */
    public boolean isTooBusy() {
        // True when waiting callers reach _busyFlag; with _busyFlag 0 this is always true.
        if (_iWait >= _busyFlag) {
            return true;
        }
        return false;
    }

    /**
     * 定时检查连接池是否有效
     * 
     * @throws Exception
     */
    public synchronized void checkInValid() throws Exception {
        // preCheck decides validity; on failure the pool's source ID and URL are logged at debug
        // level and thrown as OPPersistenceException.
        if (!preCheck()) {
            StringBuffer buff = new StringBuffer(" Pool ");
            buff.append(_strSourceID).append(" is not available ,please check ").append(_url);
            String sLog = buff.toString();
            logger.debug(sLog);
            throw new OPPersistenceException(sLog);
        }
    }

    /**
     * 检查连接池的连接数是否大于最小值，不够则补
     * 
     */
    public synchronized void checkMinConnections() {
        try {
            fillToMinPool();
            // Marked available only after the fill completes without an exception.
            setIsAvailable(true);
        } catch (Exception ex) {
            ExceWorker er = ExceWorkerFactory.newInstance(ex, "Adding New connection error");
            ExceHelper.log(er);
            throw new OPPersistenceException(ex.getMessage());
        }
    }

    /**
     * 1、检查当前繁忙还是空闲，如果已经繁忙，则不做任何处理。 2、检查是否有长期没有用的连接，防止连接池堆积。
     */
    public void doCheckTask() {
        // In isolated-connection mode the pool performs no periodic maintenance.
        if (OPSysManager.isPoolIsolatedConnection()) {
            return;
        }
        try {
            if (isTooBusy()) {
                return;
            }
            // Only idle shrinking runs here; failures are logged and not thrown to the scheduler.
            checkFreeIdle();
        } catch (Exception ex) {
            ExceWorker er = ExceWorkerFactory.newInstance(ex);
            ExceHelper.log(er);
        }
    }

    /**
     * 从先有的连接池中寻找一个合适的连接
     * 
     * @param user
     *            变更后的用户
     * @param password
     *            变更后的用密码
     * @return OPConnection
     */
    protected OPConnection findConnection(final String user, final String password) {
        try {
            // Once busy connections reach the maximum, no connection is handed out even if the
            // free list is not empty.
            if (getBusySize() >= _maxPool) {
                return null;
            }
            OPConnection con = null;
            for (final Iterator iterator = _pfree.iterator(); iterator.hasNext();) {
                con = (OPConnection) iterator.next();
                // The first free connection is moved to the busy map with its checkout time, which
                // checkBusyTimeOut compares against _loginTimeOut.
                iterator.remove();
                _pbusy.put(con, new Long(System.currentTimeMillis()));
                return con;
            } // end for
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "在空闲连接中查找可用连接失败");
            er.setParam("User", user);
            er.setParam("Password", "******");
            ExceHelper.log(er);
            // After logging, failures are passed to ExcAct.doHandle; if that returns, the caller
            // gets null.
            ExcAct.doHandle(e);
        }
        return null;
    }

    /**
     * @see javax.sql.XADataSource#getXAConnection()
     */
    public XAConnection getXAConnection() throws SQLException {
        // No XA connection is produced; both overloads return null.
        return null;
    }

    /**
     * @see javax.sql.XADataSource#getXAConnection(java.lang.String,
     *      java.lang.String)
     */
    public XAConnection getXAConnection(final String user, final String password) throws SQLException {
        return null;
    }

    /**
     * @see javax.sql.CommonDataSource#getLoginTimeout()
     */
    public int getLoginTimeout() throws SQLException {
        // Always reports -1, and setLoginTimeout ignores its argument; the pool's own
        // _loginTimeOut is separate from these.
        return -1;
    }

    /**
     * @see javax.sql.CommonDataSource#setLoginTimeout(int)
     */
    public void setLoginTimeout(final int seconds) throws SQLException {
    }

    private static final ILogger logger = LoggerController.getILogger(UDOLinkPoolImpl.class);

    /*** 正在开发中 可用连接池最多为3个连接 */
    protected boolean _isForDevelop = false;
    /** 紧急建立连接的辅助线程 */
    protected PoolHelper _poolHelper = null;
    /** 同步繁忙开始之前等待连接计数器 */
    protected int _iWait = 0;
    /** 连接池繁忙开始渡值,初始值为_maxPool/2，当超过该阀值则认为当前较繁忙 */
    protected int _busyFlag = 1;
    /** 最后一次访问连接池的时间 */
    protected long _lastVisit = 0;

    /**
     * Action codes dispatched by dealWithConnectionCallback.
     */
    public static final int BEFORE_CON_GET = 0;
    public static final int AFTER_CON_GET = 100;
    public static final int BEFORE_CON_CLOSE = 200;
    public static final int AFTER_CON_CLOSE = 300;
}
