/*
 * Persists data sets through the parent database persistence manager, wrapping each store with
 * optional per-data-set callbacks and a permission check. Callers register a callback class name
 * and parameter map under a data set name with setCallbackParas, and makePersistent later loads
 * that class by reflection. A DataRowCallbackImpl instance is prepared with its parameters and
 * invoked directly, while any other loaded class only triggers row callbacks by data set name.
 * makePersistenceWithAuth checks the metadata auth list and then runs delete, insert and update in
 * that order. The registration map is instance state that is only added to or overwritten here.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.dataexpress.impl.DataRowCallbackImpl;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSetPersistenceManagerImpl extends DBPersistenceManagerImpl {

    public DataSetPersistenceManagerImpl() {
    }

    public DataSetPersistenceManagerImpl(Connection con) {
        super(con);
    }

    public DataSetPersistenceManagerImpl(String dataSourceID, Connection con) {
        super(dataSourceID, con);
    }

    public DataSetPersistenceManagerImpl(String dataSourceID) {
        super(dataSourceID);
    }

    /**
     * The map is keyed by data set name, so registering the same name again replaces the earlier
     * class name and parameters.
     */
    public void setCallbackParas(String sDsName, String clsName, Map paras) {
        _usercall.put(sDsName, new UserCall(clsName, paras));
    }

    /**
     * Returns null both when no class is registered and when loading or instantiating fails, since
     * every exception is swallowed; makePersistent tells these cases apart by also checking
     * getCallBackName.
     */
    public Object getInstanceCallback(String sName) {
        try {
            Class cls = getInstanceCallackClass(sName);
            return cls == null ? null : cls.newInstance();
        } catch (Exception ex) {
            return null;
        }
    }

    public Map getUserParas(String sDSName) {
        UserCall call = (UserCall) _usercall.get(sDSName);
        if (call == null)
            return null;
        return call.getUserParas();
    }

    public String getCallBackName(String sDSName) {
        UserCall call = (UserCall) _usercall.get(sDSName);
        if (call == null)
            return null;
        return call.getCallBackName();
    }

    /**
     * checkUpdate runs even for an empty array. When both callback arrays are non-null they are
     * indexed in step with objs and need at least objs.length entries; if either is null nothing
     * is registered. Each element must be a DataSetImpl, and each set is stored by its own
     * makePersistent call, so a failure leaves earlier sets already stored.
     */
    public void makePersistentAll(Object[] objs, String[] callBackNames, Map[] callbackParas) throws OPException {
        checkUpdate();
        if (objs == null || objs.length == 0)
            return;
        for (int i = 0; i < objs.length; i++) {
            DataSetImpl ds = (DataSetImpl) objs[i];
            if (callBackNames != null && callbackParas != null)
                setCallbackParas(ds.getDataSetName(), callBackNames[i], callbackParas[i]);
            makePersistent(ds);
        }

    }

    /**
     * Any failure of Class.forName, such as an unknown class name, yields null rather than an
     * exception.
     */
    public Class getInstanceCallackClass(String sName) {
        try {
            String s = getCallBackName(sName);
            if (s == null)
                return null;
            Class cls = Class.forName(s);
            return cls;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * This overload passes only the name, with the prefix "pre" or "post" and the suffix "Store"
     * given separately.
     */
    protected void invokeDataSetCallback(String name, boolean pre) {
        String prefix = pre ? "pre" : "post";
        getStoreManager().invokeRowCallback(name, prefix, "Store");
    }

    private Map _usercall = new HashMap();
    private static final ILogger logger;

    static 
    {
        logger = LoggerController.getILogger(DataSetPersistenceManagerImpl.class);
    }
    protected void invokeDataSetCallback(DataSet dset,  String name, boolean pre) {
        String prefix = pre ? "pre" : "post";
        getStoreManager().invokeRowCallback(dset, name, prefix, "Store");
    }

    protected void invokeDataSetCallback(Object userObj, DataSet dset,  boolean pre) {
        // The prefix and "Store" are joined here, giving "preStore" or "postStore", and the
        // callback object itself is passed so its methods can be called directly.
        String prefix = (new StringBuffer(String.valueOf(pre ? "pre" : "post"))).append("Store").toString();
        getStoreManager().invokeRowCallback(userObj, dset, prefix);
    }

    protected void makePersistentDelete(DataSetImpl dset) throws OPException {
        checkUpdate();
        if (dset == null)
            return;
        // The data set's marked deletions are applied by realDeleteMarkRows before the parent does
        // its delete.
        dset.realDeleteMarkRows();
        super.makePersistentDelete(dset);
    }

    /**
     * Metadata comes from the data set first, then from the store manager by name. A null auth
     * list allows all three operations. For example, with auth ["INSERT","UPDATE"], deleted rows
     * cause a "no permition to delete" error; without them the delete step is skipped and insert
     * then update run.
     */
    protected void makePersistenceWithAuth(DataSetImpl dset) throws OPException {
        checkUpdate();
        MetaData metaData = null;
        metaData = dset.getMetaData();
        if (metaData == null) {
            metaData = getStoreManager().getMetaData(dset.getName());
        }
        if (metaData == null)
            throw new OPPersistenceException((new StringBuffer(" can not find metadata error! ")).append(dset.getName()).toString());
        List auth = metaData.getAuth();
        boolean isNew = false;
        boolean isDelete = false;
        boolean isupdate = false;
        if (auth != null && !auth.contains("DELETE")) {
            if (isHasDeleteRows(dset))
                throw new OPPersistenceException(" no permition to delete ! ");
        } else {
            isDelete = true;
        }
        if (auth != null && !auth.contains("INSERT")) {
            if (isHasNewRows(dset))
                throw new OPPersistenceException(" no permition to insert ! ");
        } else {
            isNew = true;
        }
        if (auth != null && !auth.contains("UPDATE")) {
            if (isHasUpdateRows(dset))
                throw new OPPersistenceException(" no permition to update ! ");
        } else {
            isupdate = true;
        }
        if (isDelete) {
            makePersistentDelete(dset);
        }
        if (isNew) {
            makePersistentNew(dset);
        }
        if (isupdate) {
            makePersistentUpdate(dset);
        }
    }

    public void makePersistent(Object obj) throws OPException {
        try {
            DataSetImpl dset = null;
            // Objects that pass preparation but are not row sets return without being stored,
            // though postState in finally still runs.
            if (!preparePersistent(obj))
                throw new OPPersistenceException("persistence error ");
            if (!isRowSet(obj))
                return;
            boolean bCall = false;
            dset = (DataSetImpl) obj;
            String sDSName = dset.getDataSetName();
            DataRowCallbackImpl callObj = null;
            // A registered callback of type DataRowCallbackImpl is invoked directly, any other goes by row callback name
            Object objCallBack = getInstanceCallback(sDSName);
            // A registered class name that cannot be loaded or instantiated is treated as an error
            // instead of silently storing without the callback.
            if (objCallBack == null && getCallBackName(sDSName) != null)
                throw new OPPersistenceException((new StringBuffer(" can not load callback class ")).append(getCallBackName(sDSName)).toString());
            if (objCallBack != null) {
                bCall = objCallBack != null && (objCallBack instanceof DataRowCallbackImpl);
                if (bCall) {
                    callObj = (DataRowCallbackImpl) objCallBack;
                    callObj.prepare(getUserParas(sDSName));
                }
                if (bCall)
                    invokeDataSetCallback(callObj, dset, true);
                else
                    invokeDataSetCallback(dset, dset.getName(), true);
            }
            // Pre and post callbacks bracket the checked store only when a callback object was
            // loaded.
            makePersistenceWithAuth(dset);
            if (objCallBack != null)
                if (bCall)
                    invokeDataSetCallback(callObj, dset, false);
                else
                    invokeDataSetCallback(dset, dset.getName(), false);
            // postDataSetState runs only after a successful store, while postState in finally runs
            // on every path.
            postDataSetState(dset);
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            er.setParam("Object", obj);
            er.setDescription("DataSetPersistenceManagerImpl.makePersistent() error");
            ExceHelper.log(er);
            // Every exception, including the permission errors above, is logged and rethrown
            // wrapped, with the cause's message appended directly to the fixed text.
            throw new OPPersistenceException((new StringBuffer("DataSetPersistenceManagerImpl.makePersistent() error")).append(e.getMessage()).toString(), e);
        } finally {
            postState();
        }
    }

    /**
     * Always answers true regardless of the object.
     */
    protected boolean isCall(Object obj) {
        return true;
    }

}
