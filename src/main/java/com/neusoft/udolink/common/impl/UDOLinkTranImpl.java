/*
 * Tracks one transaction keyed by the thread that created it, with a numeric state, a user type
 * code, a list of enlisted objects and a cached list of acquired resources. commitTran and
 * rollbackTran hand the work to the transaction manager, which must be a
 * UDOLinkTransactionServiceImpl. The resource list is built once from the service's TXObjs map and
 * then reused. delistReaources releases those resources and then clears the helper entries keyed
 * by each enlisted object.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.UDOLinkTransaction;
import com.neusoft.udolink.common.globaltran.TranCoWorker;
import com.neusoft.udolink.common.globaltran.TranHelper;
import com.neusoft.udolink.common.globaltran.TransactionManagerFactory;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionManager;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionServiceImpl;
import com.neusoft.udolink.common.util.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UDOLinkTranImpl implements UDOLinkTransaction {
	/**
	 * Stays -1 until setState is called, so every isXxx state check returns false before then.
	 */
	private int _udotranstaus = -1;
	
	private boolean _isSingleRes = false;
	/**
	 * Cached by makeResourceList and reused from then on; stays null until the first
	 * enlistReaources, delistReaources or getResourceList call.
	 */
	private List _enlistRes = null;
	// unknown user type
	private int _type = 5000;
	/**
	 * 本地事务用户开启事务
	 */
	public static final int UDOLINK_TRAN_PREPARE = 0x01;
	/**
	 * 本地事务提交事务
	 */
	public static final int UDOLINK_TRAN_COMMIT = 0x02;
	
	public static final int UDOLINK_TRAN_COMMITED = 0x03;
	/**
	 * 本地事务回滚事务
	 */
	public static final int UDOLINK_TRAN_ROLLEDBACK = 0x04;
	
	/**
	 * Alias, so isRollback and isRolledback both test the value 0x04.
	 */
	public static final int UDOLINK_TRAN_ROLLBACK = UDOLINK_TRAN_ROLLEDBACK;
	
	Object _id = null;

	UDOLinkTransactionManager _xtm = null;
	
	public UDOLinkTranImpl(UDOLinkTransactionManager xtm) {
		
		// The creating thread serves as the id; nothing resets it to null, so isActive returns
		// true for every instance.
		_id = Thread.currentThread();
		
		_xtm = xtm;

	}
	
	public boolean isActive() {
		
		if (_id != null)
			return true;
	
		return false;
	}

	public void beginTran() {
		
		Helper.println(" begin a U2_tran");
		
		
	}


	public void commitTran() {
		
		// The commit is done by the service, not by this object, so the manager passed to the
		// constructor must be a UDOLinkTransactionServiceImpl.
		UDOLinkTransactionServiceImpl mTXServ  = (UDOLinkTransactionServiceImpl)this._xtm;
		 mTXServ.commitTran();

		 
	}


	public void rollbackTran() {
		
		UDOLinkTransactionServiceImpl mTXServ  = (UDOLinkTransactionServiceImpl)this._xtm;
		 mTXServ.rollbackTran();
		

	}

		/**
		 * Filled by enlistResource and addObject; getObject returns the first element, so
		 * insertion order matters.
		 */
		ArrayList _objList = new ArrayList();

	public boolean wasRolledBack() {
		throw new OPPersistenceException(" not implement...");
	}

	public boolean wasCommitted() {
		throw new OPPersistenceException(" not implement...");
	}

	public Object getID() {
		
		return _id;
	}
	
	public void setState(int state){
		
		this._udotranstaus = state;
	}
	public int getState(){
		
		return _udotranstaus;
	}
	
	public boolean isPrepare(){
		
		if(_udotranstaus == UDOLINK_TRAN_PREPARE)
			
			return true;
		return false;
		
	}
	public boolean isCommit(){
		 
		if(_udotranstaus == UDOLINK_TRAN_COMMIT)
			
			return true;
		return false;
	}
	public boolean isCommitted(){
			 
			if(_udotranstaus == UDOLINK_TRAN_COMMITED)
				
				return true;
			return false;
		}	
	
	
	public boolean isRollback(){
		 
		if(_udotranstaus == UDOLINK_TRAN_ROLLBACK)
			
			return true;
		return false;
	}	
	
	public Object getObject(){
		
		return _objList.size() == 0 ? null : (Object)_objList.get(0);
		
		
	}
	
	/**
	 * True when any enlisted object's toString differs, ignoring case, from the trimmed value. For
	 * example, [A, a] with "a " gives false and [A, B] gives true; a null value or an empty list
	 * gives false.
	 */
	public boolean isAnotherStay(String value){
		
		if(value == null)
			
			return false;
		
		if( _objList.size() == 0){
			
			return false;
		}
		
		value = value.trim();
		
		for(int i = 0 ; i < _objList.size() ; i ++){
					
			if(value.trim().equalsIgnoreCase(_objList.get(i).toString())){
				
				continue;
			}
			else{
				
				return true;
			}
		}
		return false;
	}


	public List enlistReaources() {
		
		return this.getResourceList();
		
	}
	
	protected List getResourceList(){
		
		if(_enlistRes != null){
			
			return _enlistRes;
		}

		return makeResourceList();
	}
	
	/**
	 * Adds the non-null result of acquire() from each TranCoWorker value in the service map and
	 * skips null and other values. The list is cached even when empty, so it is never rebuilt.
	 * _isSingleRes is true only when exactly one resource was acquired.
	 */
	protected List makeResourceList(){
		
		UDOLinkTransactionServiceImpl mTXServ  = (UDOLinkTransactionServiceImpl)this._xtm;

		Map map = mTXServ.getTXObjs();
		
		Iterator  itr = map.keySet().iterator();

		Object objKey = null;

		Object objValue = null;
		
		TranCoWorker tKeeper = null;
		
		List listRet = new ArrayList();
		
		while(itr.hasNext()){

			Object  _txObjs = null;
			
			objKey = itr.next();
			
			objValue = map.get(objKey);
			
			if(objValue == null){
				continue;
			}
			
			if(objValue instanceof TranCoWorker){
			
				tKeeper = (TranCoWorker)objValue;
				
				Object resource = tKeeper.acquire();
				
				if(resource != null){
				
					listRet.add(resource);

				}

			}
			else{
				
				continue;
			}

		}
		
		this.setSingleRes(listRet.size() == 1);
		_enlistRes = listRet;
		return listRet;
		
	}

	public void delistReaources() {
		
		List list = getResourceList();
		
		if(list == null){
			
			return;
		}
		
		Object objValue = null;

		for(int i=0; i < list.size();i++){
			
			objValue = list.get(i);
			
			// Other resource types are left untouched. For a persistence manager, its data source
			// entry in the service is set to null before postState is called.
			if(isPM(objValue)){
				
				DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)objValue;
				
				((UDOLinkTransactionServiceImpl)this._xtm).setObject(pm.getDataSourceID(), null);
				
				pm.postState();			
								
			}			
		}

		// Each enlisted object is cleared from the helper under its toString key; the objects
		// themselves stay in _objList.
		TranHelper helper = TransactionManagerFactory.getInsatnce().getTranHelper();
		
		if(this._objList == null){
			
			return;
		}
		for(int i = 0 ; i < this._objList.size() ; i++){
			
			helper.keepObject(_objList.get(i).toString(), null);
		}
	}

	public List getEnlistRes() {
		
		return _enlistRes;
	}

	/**
	 * 如果是单连接池资源，则是true
	 */
	public boolean IsSingleRes(){
		
		return _isSingleRes;
	}
	
	public int getType() {
		
		return _type;
	}

	protected boolean isPM(Object value){
		
		return (value instanceof DBPersistenceManagerImpl);
	}
	public void setType(int type) {
		
		this._type = type;
	}

	public boolean isUserSingleType() {
		
		// The default type 5000 matches neither 500 nor the 1000 below, so isUnownUserType stays
		// true until setType sets one of them.
		if(_type ==  500)
			
			return true;
		
		return false;
	}

	public boolean isUserMultiType() {
		if(_type == 1000)
			
			return true;
		
		return false;
	}

	public void enlistResource(Object obj) {
		
		this.addObject(obj);
	}

	public void delistResource(Object obj) {
		
		// Removes only the first element equal to obj, so an object enlisted twice leaves one
		// copy.
		this._objList.remove(obj);
		
	}

	public boolean isUnownUserType() {
		
		if((isUserSingleType()) || isUserMultiType())
		
			return false;

		return true;
	}
	
	public void setSingleRes(boolean single){
		
		this._isSingleRes = single;
	}

	public void addObject(Object obj) {
	
		_objList.add(obj);
	}
	public boolean isRolledback() {
		
		if(_udotranstaus == UDOLINK_TRAN_ROLLBACK)
			
			return true;
		return false;
		
	}

}
