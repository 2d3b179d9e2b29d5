/*
 * Maps the Transaction interface onto a persistence manager: isActive, begin, commit and rollback
 * each pass straight to it through getPm, while wasRolledBack and wasCommitted always throw
 * OPPersistenceException.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.PersistenceManager;
import com.neusoft.udolink.Transaction;

public class TransactionImpl implements Transaction {
	public TransactionImpl(PersistenceManager pm) {
	   
	   setPersistenceManager(pm);
	}

	public void setPersistenceManager(PersistenceManager pm) {
	    
	    this._pm = pm;
	}
	
	public boolean isActive() {
	    return getPm().isActive();
	}

	public void begin() {
	    getPm().begin();
	    
	}

	public void commit() {
	    getPm().commit();
	}

	public void rollback() {
	    getPm().rollback();
	    
	}

	/**
	 * The manager given to the constructor or setter must be a DBPersistenceManagerImpl, or this
	 * cast throws ClassCastException at the first delegating call.
	 */
	protected DBPersistenceManagerImpl getPm(){
		return (DBPersistenceManagerImpl)this._pm;
	}

	public boolean wasRolledBack() {
		throw new  OPPersistenceException(" not implement...");

	}

	public boolean wasCommitted() {
	
		throw new  OPPersistenceException(" not implement...");
	}
	
	
	PersistenceManager _pm = null;
}
