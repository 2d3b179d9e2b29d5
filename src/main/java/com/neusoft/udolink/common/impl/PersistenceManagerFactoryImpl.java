/*
 * Hands out DB persistence managers for one data source, taken from an external DataSource, a JDBC
 * login, or the system's default or default XA data source. Without a U2 context and without a
 * global context, every call gets a new manager. Otherwise currentPersistenceManager checks that
 * the current transaction allows this data source, then creates one manager, marks it enlisted,
 * binds it through setObj and records its data source ID in the current UDOLink transaction.
 * Read-only managers are always new and skip checkTranMark. That check warns when an object is
 * already kept for the current ID in the synchronized map used by keepObject and aquireObject.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.IJdbcLogin;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.PersistenceManager;
import com.neusoft.udolink.PersistenceManagerFactory;
import com.neusoft.udolink.SpanPersistenceManagerFactory;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionManager;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionServiceImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 针对一个jdbc的配置源松散管理
 */
public class PersistenceManagerFactoryImpl
        extends AbstractPersistenceManagerFactory
        implements PersistenceManagerFactory, SpanPersistenceManagerFactory {

    private OPSysManager _mgr = OPSysManager.getInstance();
    /**
     * Lock under which the bound manager is created and registered with the transaction.
     */
    private Object _coordinator = new Object();

    public PersistenceManagerFactoryImpl() {
    }

    /**
     * With an external DataSource, each manager wraps a new connection from it under the ID sDS.
     */
    public PersistenceManagerFactoryImpl(String sDS, DataSource externalDS) {
        _externalDS = externalDS;
        setExternal(true);
        _sExternalDsID = sDS;
    }

    public PersistenceManagerFactoryImpl(IJdbcLogin login) {
        setJdbcLogin(login);
    }

    public PersistenceManager getPersistenceManager() {
        return currentPersistenceManager();
    }
    
    public PersistenceManager getReadOnlyPersistenceManager() {
    	return newPersistenceManagerInternal(true);
    }

    public PersistenceManager getSpanPersistenceManager() {
        return currentPersistenceManager();
    }

    /**
     * 只能保证在UDOLink逻辑事务范围内，将参与对象看做一个整体
     */
    public PersistenceManager currentPersistenceManager() {
        // Without a U2 or global context nothing is bound, so each call returns its own writable
        // manager.
        if (isDirectPmNeed())
            return newPersistenceManagerInternal(false);
        preCheckTran();
        // When getObj already returns an object, that object is returned and no manager is
        // created.
        if (getObj() == null) {
            synchronized (this._coordinator) {
                DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)
                                              newPersistenceManagerInternal(false);
                setObj(pm);
                pm.setEnlist( true ) ;
                UDOLinkTranImpl tran = (UDOLinkTranImpl)
                                       ((UDOLinkTransactionServiceImpl)
                                        UDOLinkTransactionServiceImpl.getInstance())
                                       .getUDOObj();
                // With no current UDOLink transaction the manager is still bound, but no data
                // source ID is recorded.
                if (tran != null)
                    tran.addObject(pm.getDataSourceID());

            }
        }
        return (PersistenceManager) getObj();
    }

    public DBPersistenceManager createDBPersistenceManager(
            String dataSourceName) {
        DBPersistenceManagerImpl pm =
                (DBPersistenceManagerImpl) super.createDBPersistenceManager();

        pm.setParent(this);
        return pm;
    }

    public DBPersistenceManager createReadDBPersistenceManager(
            String dataSourceName) {
        DBPersistenceManagerImpl pm =
                (DBPersistenceManagerImpl) super.createDBPersistenceManager(true);
        pm.setParent(this);
        return pm;
    }

    public void preCheckTran() {
        if (isUnvalidDsRequirement())
            throw new OPPersistenceException(" Multi dataSources can not participate in one JDBCTran!");
    }

    /**
     * Rejects in two cases, both only when tran.isAnotherStay reports true for this factory's data
     * source ID: an unowned user type with a user-configured JDBC transaction, or a single user
     * type.
     */
    protected boolean isUnvalidDsRequirement() {
        UDOLinkTransactionServiceImpl uts =
                (UDOLinkTransactionServiceImpl) UDOLinkTransactionServiceImpl.
                getInstance();
        UDOLinkTranImpl tran = (UDOLinkTranImpl) uts.getUDOObj();

        if (uts.isUnownUserType() && uts.isUserConfigJDBCTran() &&
            tran.isAnotherStay(getDSID()))
            return true;

        if (uts.isUserSingleType() && tran.isAnotherStay(getDSID()))
            return true;

        return false;
    }

    //保存事务对象
    private transient Map _txObjs = Collections.synchronizedMap(new HashMap());
    private static Object getID() {
        return Helper.getObjectID();
    }

    /**
     * If the external DataSource throws SQLException, the error is logged and rethrown as
     * OPPersistenceException.
     * Otherwise the ID comes from the login, or if there is no login, from the default or default
     * XA data source.
     */
    private PersistenceManager newPersistenceManagerInternal(boolean isReadOnly) {
        PersistenceManager pm = null;
        if (isExternal()) {
            DataSource ds = getExternalDS();
            try {
                Connection con = ds.getConnection();

                pm = isReadOnly ?
                     new ReadOnlyDBPersistenceManagerImpl(this._sExternalDsID,
                        con)
                     : new DataSetPersistenceManagerImpl(this._sExternalDsID,
                        con);
            } catch (SQLException e) {
                ExceWorker er = ExceWorkerFactory.newInstance(e);
                er.setParam("IsReadOnly", Boolean.valueOf(isReadOnly));
                ExceHelper.log(er);
                OPPersistenceException pe = new OPPersistenceException(e.getMessage());
                pe.initCause(e);
                throw pe;
            }
        } else {
            JdbcLogin login = (JdbcLogin) getJdbcLogin();
            String s = login == null
                       ? !this.isXA()
                         ? this._mgr.getDefaultDatasSourceID() :
                        this._mgr.getDefaultXADatasSourceID() :
                       login.getDataSourceID();
            pm = isReadOnly ? createReadDBPersistenceManager(s) :
                  createDBPersistenceManager(s);
        }
        // Only writable managers go through checkTranMark, so read-only ones never print the
        // warning.
        if (!isReadOnly)
            checkTranMark();
        return pm;
    }

    public void keepObject(Object obj) {
        // Passing null removes the entry for the current ID instead of storing null.
        if (obj == null) {
            this._txObjs.remove(getID());
            return;
        }
        this._txObjs.put(getID(), obj);
    }

    public Object aquireObject() {
        return this._txObjs.get(getID());
    }

    public boolean isBound(PersistenceManager pm) {
        Object obj = this.getObj();
        // With nothing bound the answer is false; otherwise isEqual decides.
        return obj == null ? false : isEqual(obj, pm);
    }

    public boolean isU2() {
        return OPSysManager.isU2Context();
    }

    public boolean isDirectPmNeed() {
        UDOLinkTransactionManager utx = UDOLinkTransactionServiceImpl.getInstance();
        return !isU2() && !utx.isGlobleContext();
    }

    protected void checkTranMark() {
        // The warning is only printed, so the new manager is still returned when an object is
        // already kept for the current ID.
        if (isU2() && aquireObject() != null) {
            Helper.println(
                    "\n\n**********************************     UDOLink Warning :    ************************************");
            Helper.println(
                    "*       Another pm has begun an active transaction ,                                            *\n" +
                    "*      before commit/rollback, this pm with the same datasourceID                              *\n" +
                    "*       may causes DB DeadLock , pls pay more attention to this usage !                         *");
            Helper.println(
                    "*************************************************************************************************\n");
        }
    }
}
