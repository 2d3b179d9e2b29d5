/*
 * Keeps one object per thread by passing keep and acquire to ThreadLocal set and get. After
 * completion it clears the objects stored in the transaction service and closes persistence
 * managers, outside a global context.
 */
package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.util.ConHelper;

import java.util.Iterator;

/**
 * 辅助事务处理时handle的实现类.
 * 
 * 
 * 
 */
public class TranCoWorkerImpl extends ThreadLocal implements TranCoWorker {

	UDOLinkTransactionServiceImpl _utmx = null;

	/**
	 * The manager must be a UDOLinkTransactionServiceImpl or this cast throws ClassCastException.
	 */
	TranCoWorkerImpl(UDOLinkTransactionManager tm) {
		this._utmx = (UDOLinkTransactionServiceImpl) tm;
	}

	/**
	 * 行为左侧.此处不做处理.
	 */
	public void preCompletion() {
	}

	/**行为右侧.如CLOSE数据库CONNECTION 等.
	 */
	public void postCompletion() {
		try {
			Iterator transces = _utmx._txObjs.keySet().iterator();

			Object eachKey = null;
			Object eachObj = null;
			Object transce = null;
			while (transces.hasNext()) {
				eachKey = transces.next();
				eachObj = _utmx.aquireObject(eachKey);
				// In a global context, stored objects stay in place.
				if (!_utmx.isGlobleContext()) {
					// transce is never assigned, so each entry is reset to null.
					_utmx.setObject(eachKey, transce);// set null
					checkPM(eachObj);
				}
			}
		} finally {
			// Runs even when clearing or closing throws.
			ConHelper.doWithConObjCacheAll();
		}
	}

	public Object acquire() {
		return super.get();
	}

	public void keep(Object txcObj) {
		super.set(txcObj);
	}

	/**
	 * Closes only objects the service reports as persistence managers.
	 */
	private void checkPM(Object eachObj) {
		if (_utmx.isPM(eachObj)) {
			DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) eachObj;
			pm.close();
		}
	}

}
