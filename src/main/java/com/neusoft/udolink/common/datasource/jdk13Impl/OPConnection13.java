/*
 * Abstract connection wrapper for the jdk13 implementation. Each constructor passes the driver,
 * URL and user, plus an optional pool or password, to OPConnection. createStatement wraps the
 * driver's statement in OPStatement13.
 */
package com.neusoft.udolink.common.datasource.jdk13Impl;

import com.neusoft.udolink.common.datasource.OPConnection;
import com.neusoft.udolink.common.datasource.UDOLinkPoolImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.uniecs.ExcAct;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 该类提供对java.sql.Connection的封装
 * 
 */
public abstract class OPConnection13 extends OPConnection implements
        Connection {

    public OPConnection13(String driver, String url, String user)
            throws SQLException {
        super(driver, url, user);
    }

    public OPConnection13(String driver, String url, String user,
            UDOLinkPoolImpl pool) throws SQLException {
        super(driver, url, user, pool);
    }

    public OPConnection13(String driver, String url, String user, String pass)
            throws SQLException {
        super(driver, url, user, pass);
    }

    public Statement createStatement() throws SQLException {
        try {
            // Passing this gives the wrapper a link back to the connection that created it.
            return new OPStatement13(_conn.createStatement(), this);
        } catch (SQLException e) {
            // A driver SQLException is logged and handed to ExcAct.doHandle, and null is returned
            // if that call returns, so callers can receive null instead of an exception.
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
            return null;
        }
    }
}
