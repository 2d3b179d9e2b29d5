package com.neusoft.udolink.common.datasource.jdk14Impl;

import com.neusoft.udolink.common.datasource.OPConnection;
import com.neusoft.udolink.common.datasource.UDOLinkPoolImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.uniecs.ExcAct;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * 该类提供对java.sql.Connection的封装
 * 
 */
public class OPConnection14 extends OPConnection implements Connection {

    private static final ILogger logger = LoggerController
            .getILogger(OPConnection14.class);

    public OPConnection14(String driver, String url, String user)
            throws SQLException {
        super(driver, url, user);
    }

    public OPConnection14(String driver, String url, String user,
            UDOLinkPoolImpl pool) throws SQLException {
        super(driver, url, user, pool);
    }

    public OPConnection14(String driver, String url, String user, String pass)
            throws SQLException {
        super(driver, url, user, pass);
    }

    /**
     * Wraps the driver statement in OPStatement14. A SQLException is logged and handed to
     * ExcAct.doHandle, and null is returned if that call returns.
     */
    public Statement createStatement() throws SQLException {
        try {
            return new OPStatement14(_conn.createStatement(), this);
        } catch (SQLException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
            return null;
        }
    }

    /**
     * The cache key comes from the SQL text together with the overload and its arguments, so a hit
     * returns only a statement prepared earlier with the same columnNames.
     * synchronized makes the lookup and the put one step on this connection, so two threads cannot
     * both miss and prepare the same SQL twice.
     */
    public synchronized PreparedStatement prepareStatement(String sql,
            String columnNames[]) throws SQLException {
        logger.debug(sql);
        String key = sql + "\u0000N" + Arrays.toString(columnNames);
        PreparedStatement smt = getStatementFromCache(key);
        if (smt != null) {
            return smt;
        } else {
            smt = _conn.prepareStatement(sql, columnNames);
            getSQLCache().put(getStatementID(key), smt);
            return smt;
        }
    }

    public void setHoldability(int holdability) throws SQLException {
        _conn.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return _conn.getHoldability();
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        _conn.releaseSavepoint(savepoint);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        _conn.rollback(savepoint);
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return _conn.setSavepoint(name);
    }

    public Savepoint setSavepoint() throws SQLException {
        return _conn.setSavepoint();
    }

    /**
     * Same cache rule: the column argument is part of the lookup key.
     */
    public synchronized PreparedStatement prepareStatement(String sql,
            int column) throws SQLException {
        logger.debug(sql);
        String key = sql + "\u0000K" + column;
        PreparedStatement smt = getStatementFromCache(key);
        if (smt != null) {
            return smt;
        } else {
            smt = _conn.prepareStatement(sql, column);
            getSQLCache().put(getStatementID(key), smt);
            return smt;
        }
    }

    /**
     * Not cached and not wrapped: the driver's own statement is returned directly.
     */
    public Statement createStatement(int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return _conn
                .createStatement(resultSetType, resultSetConcurrency,
                        resultSetHoldability);
    }

    /**
     * Same cache rule. Result set type, concurrency and holdability are part of the lookup
     * key.
     */
    public synchronized PreparedStatement prepareStatement(String sql,
            int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        logger.debug(sql);
        String key = sql + "\u0000R" + resultSetType + ","
                + resultSetConcurrency + "," + resultSetHoldability;
        PreparedStatement smt = getStatementFromCache(key);
        if (smt != null) {
            return smt;
        } else {
            smt = _conn.prepareStatement(sql, resultSetType,
                    resultSetConcurrency, resultSetHoldability);
            getSQLCache().put(getStatementID(key), smt);
            return smt;
        }
    }

    /**
     * Callable statements bypass the statement cache.
     */
    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return _conn.prepareCall(sql, resultSetType, resultSetConcurrency,
                resultSetHoldability);
    }

    /**
     * Same cache rule as the columnNames overload.
     */
    public synchronized PreparedStatement prepareStatement(String sql,
            int columnNames[]) throws SQLException {
        logger.debug(sql);
        String key = sql + "\u0000I" + Arrays.toString(columnNames);
        PreparedStatement smt = getStatementFromCache(key);
        if (smt != null) {
            return smt;
        } else {
            smt = _conn.prepareStatement(sql, columnNames);
            getSQLCache().put(getStatementID(key), smt);
            return smt;
        }
    }

    /**
     * The JDBC 4 methods below pass straight through to the wrapped connection.
     */
    public Clob createClob() throws SQLException {
        return _conn.createClob();
    }

    public Blob createBlob() throws SQLException {
        return _conn.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return _conn.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return _conn.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException {
        return _conn.isValid(timeout);
    }

    public void setClientInfo(String name, String value)
            throws SQLClientInfoException {
        _conn.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties)
            throws SQLClientInfoException {
        _conn.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return _conn.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return _conn.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements)
            throws SQLException {
        return _conn.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes)
            throws SQLException {
        return _conn.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException {
        _conn.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return _conn.getSchema();
    }

    public void abort(Executor executor) throws SQLException {
        _conn.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds)
            throws SQLException {
        _conn.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return _conn.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return _conn.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return _conn.isWrapperFor(iface);
    }

}
