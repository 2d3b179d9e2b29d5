/*
 * Thread that probes one data source and flags its connection pool unavailable when the probe
 * fails. run() calls doCheck, which skips when a check is already marked, posts the manager's
 * state, executes the platform's test SQL, and on any exception calls doSet. The persistence
 * manager is fetched lazily by data source ID and cached in _pm.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.OPConnectionPool;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.uniecs.ExcAct;

public class DBChecker extends Thread {

	public DBChecker(String dsID) {
		_dsID = dsID;
	}
	
	private DatabasePlatform getPlatform(){
		// With no manager found, the platform is null and the test query is skipped.
		return getPersistenceManager() ==null? null:getPersistenceManager().getDatabasePlatform();
	}
	private DBPersistenceManagerImpl getPersistenceManager(){
		if(_pm == null){
			_pm = OPSysManager.getInstance().getDBPersistenceManager(_dsID);
		}
		return (DBPersistenceManagerImpl)_pm;
	}
	public synchronized void doSet() {

		// mark the connection pool as unavailable
		DBPersistenceManagerImpl pm = this.getPersistenceManager();
		try {
			Object obj = OPSysManager.getPoolManager().getConnectionFactory(
					pm.getDataSourceID());
			// Only OPConnectionPool factories can be flagged; others are left as they are.
			if(obj instanceof OPConnectionPool){
				OPConnectionPool pool = (OPConnectionPool) obj;
				pool.setIsAvailable(false);
			}
		}
		catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			ExceHelper.log(er);
			ExcAct.doHandle(e);
		}
	}

	public boolean isInDBChecking() {
		return _isInProcessing;
	}

	public void run() {
		doCheck();
	}

	public synchronized void doCheck() {

		if (isInDBChecking()) {
			return;
		} else {
			_isInProcessing = true;
		}
		try {
			this.getPersistenceManager().postState();

			DatabasePlatform pl = getPlatform();
			if(pl != null){
				_pm.executeQuery(pl.getTestSQL(),null);
			}
		} catch (Exception e) {
			doSet();
		} finally {
			// Reset in finally so a failed probe does not block later checks; state is posted
			// again after the probe.
			_isInProcessing = false;
			this.getPersistenceManager().postState();
		}
	}

	protected  DBPersistenceManager _pm  ;
	protected String _dsID;

	protected boolean _isInProcessing = false;

}
