/*
 * Runs SQL queries, updates, batches, stored procedures and LOB access against one data source,
 * and tracks a single JDBC connection in _conn that is fetched lazily and released again.
 * getConnection takes a plain pooled connection, or an XA connection in a global transaction
 * context, and fires the configured connection callbacks around each get and free. Most public
 * operations call preCheck first, which binds the manager to the calling thread and marks it busy,
 * and call postState last, which frees the connection unless a local, global, UDOLink or span
 * transaction still needs it. begin, commit and rollback drive a local transaction on _conn
 * through the DatabasePlatform when one is known. Data sets are persisted in the order delete,
 * insert, update through the shared StoreManager.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.PersistenceManagerFactory;
import com.neusoft.udolink.ProcPara;
import com.neusoft.udolink.Query;
import com.neusoft.udolink.SequenceGenerator;
import com.neusoft.udolink.StoredProcedure;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkBinaryStream;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.UDOLinkService;
import com.neusoft.udolink.accesscontrol.DataAccessControl;
import com.neusoft.udolink.common.datacache.CacheManagerImpl;
import com.neusoft.udolink.common.datasource.OPConnection;
import com.neusoft.udolink.common.datasource.OPPoolManager;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.common.datasource.OPXAPoolManager;
import com.neusoft.udolink.common.datasource.callback.ConnectionCallbackDefaultImpl;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkBinaryStreamImpl;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionServiceImpl;
import com.neusoft.udolink.common.impl.idgenerator.DBSequenceGeneratorImpl;
import com.neusoft.udolink.common.util.CharConvert;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.dataexpress.DataSetHelper;
import com.neusoft.udolink.dataexpress.impl.DataRowImpl;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.dataexpress.impl.DataSetQueryImpl;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;
import com.neusoft.udolink.op.impl.DataObjImpl;
import com.neusoft.udolink.usertoolkit.ToolKitFactory;
import com.neusoft.uniecs.ExcAct;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;

/**
 * Persistence manager that works on a JDBC connection given directly,
 * on a data source ID, or in a global transaction context.
 */

public class DBPersistenceManagerImpl implements DBPersistenceManager, Transaction {
	
	public DBPersistenceManagerImpl() {
		// Uses the default data source ID that OPSysManager reports.
		this(OPSysManager.getInstance().getDefaultDatasSourceID());
	}
	
  /**
   * Adopts a connection supplied by the caller; callbacks still fire before and after it is
   * stored, as if it had come from the pool, and the manager is then marked as using an outside
   * connection.
   */
  public DBPersistenceManagerImpl(Connection con){
  		this("");
  		// Resolves the platform from the cached value, the login, or the connection itself, in
  		// that order.
  		_platform = getDBPlatformByConnection(con);
  		
  		Object obj = OPSysManager.getPoolManager();
	    boolean isGlobal = isGlobleContext();
	    if(isGlobal){
	    	 // The XA pool key is the data source ID with an "XA" prefix, added only if missing:
	    	 // "ORA" becomes "XAORA", while "XAORA" stays the same.
	    	 String sXADS = _dataSourceID.indexOf("XA")==0 ? 
	 	    		_dataSourceID : "XA"+_dataSourceID;
	    	 OPXAPoolManager xapmgr = (OPXAPoolManager)obj;
	    	 invokeBeforeGetConnection(sXADS, null,this);
	         this._conn = con;
	         invokeAfterGetConnection(sXADS, null, _conn,this);
	    }else{
	    	  OPPoolManager pmgr = (OPPoolManager)obj;
	    	  // The pool's DataSource is looked up only so it can be passed to the callbacks; the
	    	  // stored connection is the one given.
	    	  DataSource dsObj = pmgr.getConnectionFactory(_dataSourceID);
				 invokeBeforeGetConnection(_dataSourceID,dsObj, this);
				 this._conn = con;
				 invokeAfterGetConnection(_dataSourceID, dsObj, _conn, this);
	    }
	    	
		 	// Marked as outside connection before initParas, so later getJdbcLogin calls on a null
		 	// data source ID return null.
		 	setOutConnection(true);
			 initParas();
  }
  
  /**
   * Same as the connection-only constructor, but keeps the given data source ID for the login, the
   * callbacks and the XA key.
   */
  public DBPersistenceManagerImpl(String dataSourceID ,Connection con){
  		   this(dataSourceID);
  		   this._platform = getDBPlatformByConnection(con);
	  		 Object obj = OPSysManager.getPoolManager();
		    boolean isGlobal = isGlobleContext();
		    if(isGlobal){
		    	 String sXADS = _dataSourceID.indexOf("XA")==0 ? 
		 	    		_dataSourceID : "XA"+_dataSourceID;
		    	 OPXAPoolManager xapmgr = (OPXAPoolManager)obj;
		    	 invokeBeforeGetConnection(sXADS, null,this);
		         this._conn = con;
		         invokeAfterGetConnection(sXADS, null, _conn,this);
		    }else{
		    	  OPPoolManager pmgr = (OPPoolManager)obj;
		    	  DataSource dsObj = pmgr.getConnectionFactory(_dataSourceID);
					 invokeBeforeGetConnection(_dataSourceID,dsObj, this);
					 this._conn = con;
					 invokeAfterGetConnection(_dataSourceID, dsObj, _conn, this);
		    }
		    	
			 	 setOutConnection(true);
				 initParas();
	}
	
  /**
   * Returns the cached platform if set; otherwise the login's platform; otherwise asks
   * DatabasePlatform for one from the connection. Any exception gives null, and nothing is cached
   * then.
   */
  protected DatabasePlatform getDBPlatformByConnection(Connection con){
  	  try{
    	if(this._platform!=null)return _platform;
	    if(getJdbcLogin()!=null){
	    	_platform = getJdbcLogin().getDBPlatform();
	    	return _platform;
	    }
	    _platform = DatabasePlatform.getInstance(con);
	    return _platform;
  	  }catch(Exception e){
  	  	return null;
  	  }
  }
  
  public DBPersistenceManagerImpl(String dataSourceID ) {
    // The ID must be set before initParas, because makeCharSet reads the login of this data
    // source.
    setDataSourceID(dataSourceID);
    initParas();
  }
  /**
   * The cached login is replaced when it belongs to a different data source ID; the parent
   * factory's login is preferred, otherwise OPSysManager is asked by ID.
   */
  public JdbcLogin getJdbcLogin() {
	  if(this.isOutConnection()&&_dataSourceID == null)return null;
    if (_login == null || !_dataSourceID.equals(_login.getDataSourceID())) {
    	if(_parent!=null){
    		_login = (JdbcLogin)_parent.getJdbcLogin() ;
    	}else{
    		_login = OPSysManager.getLogin(_dataSourceID);  
    	}      
    }
    return _login;
  }
  /**
   * Resets the busy, closed and transaction flags and installs the login's character-set converter
   * on the StoreManager.
   */
  protected void initParas() {
    _isBusy = false;
    _isClosed = false;
    _activeTran = false;
    getObjectID();
   
    this.makeCharSet();
  }
  /**
   * Stored in a Hashtable, so a null ID or procedure throws NullPointerException.
   */
  public void cacheProcedure(String spID, StoredProcedure sp) {
    _spCache.put(spID, sp);
  }
  public StoredProcedure getCachedProcedure(String spID) {
    // preCheck binds the manager to the calling thread and fails if the manager is closed.
    preCheck();
    return (StoredProcedure) _spCache.get(spID);
  }
  protected String getObjectID() {
    return _id;
  }
  /**
   * Without a login no converter is installed and the StoreManager keeps its current one.
   */
  protected void makeCharSet() {
    JdbcLogin login = getJdbcLogin();
    if(login == null)return;
    _storeManager.setCharSetConverter(new CharConvert(getJdbcLogin().getDBCharSet()));
  }
  public void setDBCharSet(String sCharSet) {
    // A null or blank name is ignored, so the previous converter stays in use.
    if (sCharSet == null || sCharSet.trim().equals("")) {
      return;
    }
    _storeManager.setCharSetConverter(new CharConvert(sCharSet));
  }
  
  /**
   * get current Transaction, created on first use.
   */
  public synchronized Transaction currentTransaction() {
    // checkGlobleTran runs before the lazily created transaction is returned; the same object is
    // reused on every later call.
    preCheck();
    checkGlobleTran();
    if (_tran == null) {
       _tran = newTransactionImplInternal();
    }
    return _tran ;
  }
  /**
   * With no configured class a TransactionImpl bound to this manager is used. If the configured
   * class is this class or one of its supertypes, this manager is itself the transaction. A
   * created DBPersistenceManagerImpl is returned as it is. A TransactionImpl subclass is attached
   * to this manager. Any other type throws.
   */
  protected Transaction newTransactionImplInternal(){
  	Class cls = OPSysManager.getOPConfigrator().getTransactionImplClass();
  	if(cls == null)return new TransactionImpl(this);
	if(cls.isAssignableFrom(this.getClass())){
		return this;
	}
  	Object obj = Helper.newObjectInstance(cls);
	if(obj == null)return new TransactionImpl(this);
	if(obj instanceof DBPersistenceManagerImpl){
		return (Transaction)obj;
	}
	if(obj instanceof TransactionImpl){
		TransactionImpl tran =(TransactionImpl)obj;
		tran.setPersistenceManager(this);
		return tran;
	}else{
		throw new OPPersistenceException(
		" TransactionImpl Implementation is not sub class ' com.neusoft.udolink.common.impl.TransactionImpl'  ");
	}
  }
  /**
   * All newQuery variants call preCheck and build the query through newQueryInternal.
   */
  public Query newQuery() {
    preCheck();
    return newQueryInternal();
  }
  public Query newQuery(String className) {
    preCheck();
    QueryImpl query = newQueryInternal();
    query.setClass(className);
    return query;
  }
  /**
   * Unlike the other overloads, this one is synchronized.
   */
  public synchronized Query newQuery(String className, String filter) {
    preCheck();
    QueryImpl query = newQueryInternal();
    query.setClass(className);
    query.setFilter(filter);
    return query;
  }
  /**
   * Creates the configured query class through a constructor that takes a PersistenceManager,
   * passing this manager. A null result falls back to DataSetQueryImpl. A QueryImpl gets this
   * manager set again. Any other type throws.
   */
  protected QueryImpl newQueryInternal(){
  	Class queryCls = OPSysManager.getOPConfigrator().getQueryImplClass();
  	// The PersistenceManager interface class is resolved once and kept in a static field for all
  	// instances.
  	if(persistenceManagerClass == null){
  		try{
  			persistenceManagerClass = Class.forName("com.neusoft.udolink.PersistenceManager");
  		}catch(ClassNotFoundException e){
  			// A missing interface class is turned into an Error rather than a checked exception.
  			throw new NoClassDefFoundError(e.getMessage());
  		}
  	}
  	Object obj = Helper.newObjectInstance(queryCls,
  		new Class[]{persistenceManagerClass}, 
  		new Object[]{this});
	if(obj == null)return new DataSetQueryImpl(this);
	if(obj instanceof QueryImpl){
		QueryImpl query = (QueryImpl) obj;
		query.setPersistenceManager(this);
		return query ;
	}else{
		throw new OPPersistenceException(
		" Query Implementation is not sub class ' com.neusoft.udolink.common.impl.QueryImpl'  ");
	}
  }
  protected  DataAccessControl _dataAccessControl = null; 
  /**
   * Fetched from DataSetHelper on first use and cached in the field; a null result is fetched
   * again on the next call.
   */
  protected DataAccessControl getDataAccessControl(){
  	if(_dataAccessControl == null)
  		_dataAccessControl = DataSetHelper.getDataAccessControl();
  	return _dataAccessControl;
  }
  protected boolean isDataObjList(Object obj){
  	// A null object gives false.
  	if(obj!=null&&((obj instanceof DataObjList))){
  		return true;
  	}
  	return false;
  }
  protected boolean isRowSet(Object obj){
	  if(obj!=null&&((obj instanceof DataSet))){
	  		return true;
	  	}
  	return false;
  	}
  /**
   * Opaque holder; this class only stores and returns it.
   */
  public void setUserObject(Object obj){
  	_userObject = obj;
  }
  public Object getUserObject(){
  	return _userObject;
  }
  
  protected boolean isUDOLinkTranContext(){
  	return this.isU2Context();
  }
  /**
   * Saves the deleted, new and updated rows of the given data set.
   */
  public void makePersistent(Object obj) throws OPException {
	  DataSetImpl dset = null;
	  checkUpdate();
	  try{
		  if(!this.preparePersistent(obj)){
		  	throw new OPPersistenceException(
		    " can not make persistence for this Object! ");
		  }
		  if(isDataObjList(obj)){		  	
		  	  dset = (DataSetImpl)obj;
		  	  this.makePersistentDelete(dset);
			  this.makePersistentNew(dset);
			  this.makePersistentUpdate(dset);
		  }
	  }catch(Exception e){
	  	throw new OPPersistenceException(
	  			" persistence error :"+e.getMessage(),e);
	  }finally{
	  	  if(dset!=null){
	  	  	dset.clearGarbage();
	  	  }
	      this.postState();
	  }
	} 
  public void makePersistentAll(Object[] objs) throws OPException {
    // A null or empty array does nothing. Elements are saved one at a time, so an exception stops
    // the loop after the earlier elements have already been handled.
    if(objs==null||objs.length==0)return;
    for(int i=0;i<objs.length;i++){
      makePersistent(objs[i]);
    }
  }
  
  /**
   * Cleared by executePreparedTasks and read by isSuitablePrepare.
   */
  boolean  _isEnlistPhase = false;
  public boolean isEnlist(){
  	return _isEnlistPhase ;
  }
  public void setEnlist(boolean enlist){
  	 _isEnlistPhase = enlist;
  }
  /**
   * True only inside a UDOLink transaction context whose user data source type and configured
   * transaction type are both unknown, and then only while the enlist flag is set.
   */
  protected boolean isSuitablePrepare(){
  	if(!this.isUDOLinkTranContext()){
		return false;
	}
	if(this.isUnknownUserDs()&&this.isUnknownConfig()){
		return isEnlist();
	}
  	return false;
  }
  
  /**
	 * compatible methods with StorerManager' invokeCallback 
	  */
  public void invokeCallback(DataObj dObjIn, String prefix, String sMethod){
  		// Delegates to the StoreManager with the same arguments.
  		this.getStoreManager().invokeCallback(dObjIn , prefix,  sMethod);
  	}
  protected boolean isUnknownUserDs(){
	 // Asks the UDOLink transaction service's current transaction whether its user type is
	 // unknown.
	 UDOLinkTransactionServiceImpl ul =(UDOLinkTransactionServiceImpl)UDOLinkTransactionServiceImpl.getInstance();
	return ul.getUdoLinkTran().isUnownUserType(); 
  }
  	
  protected boolean isUnknownConfig(){
  	 UDOLinkTransactionServiceImpl ul =(UDOLinkTransactionServiceImpl)UDOLinkTransactionServiceImpl.getInstance();
	return ul.isUserConfigUnknownTran();
  }
		  
  public boolean isClosed() {
    return _isClosed;
  }
  /**
   *  What happen:
   *  1) free connection!
   */
  public void close() {
	  if(this.isUnsuitableContext())return;
	  if(this._isClosed)return;
    try{
    	this.setIsLobOPeration(false);
        rollback();
        closeSpan();
        _isBusy = false;
        setObjectID(null);
        clearTaskCache();
     }finally{
	  _isClosed = true;
	  freeConnection();
     }
  }
  
  /**
   * Returns false for null or read-only sets and throws for types other than DataObjList or
   * DataSet. Otherwise it removes disabled rows and resets the error buffer and every row's
   * persistent state before writing.
   */
  protected boolean preparePersistent(Object obj){
  	  preCheck();
	  if(obj==null)return false;
  	  if(!isDataObjList(obj)&&!isRowSet(obj)){
		throw new OPPersistenceException(
		 " udolink currently not supports this persistence-type of object ");
	}
  	// An object that passes the type check but is not a DataSetImpl fails here with
  	// ClassCastException, which makePersistent wraps.
  	DataSetImpl dataObjList = (DataSetImpl)obj;
  	
  	if(dataObjList.isReadOnly())return false;
	dataObjList.removeDisableObjs();
	dataObjList.initErrorMsgBuf();   
    dataObjList.initAllPersistentStates();
	return true;  
  }
  
  void clearTaskCache(){
  	  _taskCache.clear();
  }
  
  protected void makePersistentNew(DataSetImpl dataObjList) throws OPException {
    checkUpdate();
	// Type 1 selects rows for insertion; see getFilterDataObjList for which instance states
	// qualify.
	DataSetImpl dsetToInsert = this.getFilterDataObjList(dataObjList,1);
	this._storeManager.makePersistenceNew ( dsetToInsert );
  }
  /**
   * Rows in instance state 1 move to state 5 with after-persistence state 9, and rows in state 3
   * move to state 5 with after-persistence state 11; rows in any other state are left as they are.
   */
  protected void postDataSetState(DataSetImpl dataObjList){
  	 int iCounts = dataObjList.size();
  	    DataObjImpl dataobj = null;


    for (int i = 0; i < iCounts; i++) {
      dataobj = (DataObjImpl) dataObjList.getDataObj(i);
      int iState = dataobj.getInstanceState();
      if (iState == 1) {
        dataobj.setInstanceState(5);
        dataobj.setAfterPersistenceState(9);
      } else if (iState == 3) {
        dataobj.setInstanceState(5);
        dataobj.setAfterPersistenceState(11);
      }
    }
  }
  protected void makePersistentUpdate(DataSetImpl dataObjList) throws OPException {
    checkUpdate();
    DataSetImpl dsetToUpdate = this.getFilterDataObjList(dataObjList,3);
    this._storeManager.makePersistenceUpdate(dsetToUpdate);
  }
  protected void makePersistentDelete(DataSetImpl dset) throws OPException {
    checkUpdate();
    DataSetImpl dsetToDelete = this.getFilterDataObjList(dset,2);
    this._storeManager.makePersistenceDelete(dsetToDelete);
  }
  protected boolean isHasDeleteRows(DataSetImpl dset){
	  // realDeleteMarkRows runs on the set before the delete buffer is filtered, so the check sees
	  // the set as that call leaves it.
	  dset.realDeleteMarkRows();
  	DataSetImpl dsetToDelete = this.getFilterDataObjList(dset,2);
  	// A null filter result, which comes from an empty delete buffer, counts as no rows.
  	return dsetToDelete==null?false:(dsetToDelete.size()>0?true:false);
  }
  protected boolean isHasNewRows(DataSetImpl dset){
  	// Type 1 filter, the same selection makePersistentNew uses.
  	DataSetImpl dsetToDelete = this.getFilterDataObjList(dset,1);
  	return dsetToDelete==null?false:(dsetToDelete.size()>0?true:false);
  }
  protected boolean isHasUpdateRows(DataSetImpl dset){
  	// Type 3 filter, the same selection makePersistentUpdate uses.
  	DataSetImpl dsetToDelete = this.getFilterDataObjList(dset,3);
  	return dsetToDelete==null?false:(dsetToDelete.size()>0?true:false);
  }
  
  /**
   * Type 2 takes rows from the delete buffer instead and may return null. Other types build an
   * empty list with the same metadata and add matching rows in order. Type 1 takes state 4 rows
   * and rows whose state equals the type. Type 3 takes state 3 rows plus state 1 rows with a
   * modified primary key. Example, states [4, 1 with key changed, 1, 3]: type 1 gives rows one to
   * three, and type 3 gives rows two and four.
   */
  protected  DataSetImpl getFilterDataObjList(DataSetImpl dataObjList,int persistenceType){
  	if(persistenceType == 2){
		return getDeleteDataObjList(dataObjList);
	}
		
	 DataSetImpl dataObjListFilter = (DataSetImpl)
	  				DataObjListFactory.createDataObjList(dataObjList);
	// If the factory cannot build a list from the metadata, the set name is reported in the
	// exception.
	if(dataObjListFilter==null)
	  			throw new OPPersistenceException(
	  			" can not find metadata "+dataObjList.getName());
	 
	    int iCounts = dataObjList.size();
	    DataObjImpl dataobj = null;
	    for (int i = 0; i < iCounts; i++) {
	      dataobj = (DataObjImpl) dataObjList.getDataObj(i);
	      int iObjState = dataobj.getInstanceState();
	      if (iObjState == 4
	                   && persistenceType == 1) {
	        dataObjListFilter.addDataObj(dataobj);
	      } else if (iObjState == 1
	                 && persistenceType == 3) {
	    	  // only rows whose primary key was modified
	    	  if(dataobj.isPKModified()){
	    		  dataObjListFilter.addDataObj(dataobj);	  
	    	  }
	      }else if (iObjState == persistenceType) {
	        dataObjListFilter.addDataObj(dataobj);
	      }
	    }
	  	return dataObjListFilter;
  	}
  protected void closeSpan(){
  	// When this manager is the factory's bound span object, the factory's reference is cleared.
  	if(isSpan()){
  		((PersistenceManagerFactoryImpl)getParent()).setObj(null);
  	}
  }
	/**
	 * Deletable only when the instance state is 2 and the old state is not 1. A row marked 2 whose
	 * old state was 1 is skipped.
	 */
	protected boolean isObjDeleteAble(DataObjImpl obj) {
		if(obj == null)return false;
	  int i = obj.getInstanceState();
	  if(i != 2)return false;
		int iOld = obj.getInstanceOldState();
	  if(iOld == 1)return false;
		return true;
	 }  
  
  public String getDataSourceID() {
    return this._dataSourceID;
  }
  /**
   * Returns null, not an empty list, when the delete buffer is null or empty; otherwise it returns
   * a list of the deletable buffered rows.
   */
  protected DataSetImpl getDeleteDataObjList(DataSetImpl dataObjList) {
    DataSetImpl dataObjListDelete = (DataSetImpl)
        DataObjListFactory.createDataObjList(dataObjList);
    Vector delBuf = dataObjList.getDeleteBuf();
    if(delBuf==null||delBuf.size()==0)return null;
    int m = delBuf.size();
    DataObjImpl obj = null;
    for(int i=0 ; i < m ; i ++ ){
      obj = (DataObjImpl)delBuf.elementAt(i );
      if (this.isObjDeleteAble(obj) ) {
        dataObjListDelete.addDataObj(obj);
      }
    }
    return dataObjListDelete ;
  }
  public DBPersistenceManager getPersistenceManager() {    
    return this;
  }
  public void setOutConnection(boolean outConnection){
    	_isOutConnection = outConnection;
  }
  /**
   * Fires the before-callback, closes the connection, then also closes and unregisters any
   * XAConnection mapped to it, then fires the after-callback. Exceptions go to ExcAct.doHandle,
   * and _conn is set to null in every case.
   */
  protected void freeConnection(){
  	try{
		if(_conn!=null){
			invokeBeforeFreeConnection(_conn,this,this.getDataSourceID());
		    _conn.close();
			XAConnection xaCon = (XAConnection)_xamap.get(_conn);
			if(xaCon != null){
				xaCon.close();
				_xamap.remove(_conn);
			}
			invokeAfterFreeConnection(_conn,this,this.getDataSourceID());
		}
			
      }catch(Exception e){
      	ExcAct.doHandle(e);
		} 
		_conn = null;
  	}
  /**
   * Skipped while the system is initializing. The cached callback is dropped afterwards, so the
   * next connection looks it up again.
   */
  protected void invokeAfterFreeConnection(Connection con,DBPersistenceManager pm,String sDsID){
	  if(OPSysManager.isInitializing())return;
	  ConnectionCallbackDefaultImpl ccdi = this.getConnectionCallback();
	  if(ccdi!=null){
		  if(con!=null)ccdi.setConnection(con);
		  ccdi.setPersistenceManager(pm);
		  ccdi.setDataSourceID(sDsID);
		  ccdi.afterCloseConnection();
	  }
	  _ccid = null;
  }
  protected void invokeBeforeFreeConnection(Connection con,DBPersistenceManager pm,String sDsID){
	  // Skipped while the system is initializing; runs while the connection is still open.
	  if(OPSysManager.isInitializing())return;
	  ConnectionCallbackDefaultImpl ccdi = this.getConnectionCallback();
	  if(ccdi!=null){
		  if(con!=null)ccdi.setConnection(con);
		  ccdi.setPersistenceManager(pm);
		  ccdi.setDataSourceID(sDsID);
		  ccdi.beforeCloseConnection();
	  }
  }
  /**
   * A platform already known is kept and is not derived from the new connection.
   */
  public void setConnection(Connection con){
  	 this._conn = con;
  	 if(_platform == null ){
  	 	_platform = getDBPlatformByConnection(con);
  	 }
  }
  public boolean isInTransactionContext(){
	// True with an active local transaction, in a U2 context, or in a global transaction context.
	if(isActive() ||this. isU2Context() || isGlobleContext ()){
		return true;
	}
	return false;
  }
  protected boolean isGlobleContext(){
  	UDOLinkService uls =	OPSysManager.getInstance();
  	return uls.getTransactionService().isGlobleContext();
  }
  
  protected boolean isU2Context(){
  	return OPSysManager.isU2Context();
  }
  /**
   * Cached callback from the pool manager, reset after every connection release.
   */
  protected ConnectionCallbackDefaultImpl _ccid = null;
  public  ConnectionCallbackDefaultImpl getConnectionCallback(){
 	 // The pool manager's callback object is cast to ConnectionCallbackDefaultImpl; null means no
 	 // callbacks fire.
 	 if(this._ccid!=null)return this._ccid;
	 OPPoolManagerImpl opmgr = (OPPoolManagerImpl)OPPoolManagerImpl.getInstance();
	 Object obj = opmgr.getConnectionCallback();
	 if(obj == null)return null;
	 _ccid = (ConnectionCallbackDefaultImpl)obj;
	 return _ccid;
  }
  /**
   * Enables getLobConnection; close resets it to false.
   */
  protected boolean _isLobOPeration = false;
  public void setIsLobOPeration(boolean lobOperation){
  	_isLobOPeration = lobOperation;
  }
  /**
   * Returns null unless LOB mode is on, and reuses an existing connection. Otherwise it finds a
   * login tagged "UDOLINK", then "DBCP", and takes a connection from that login's pooled
   * DataSource. If that fails it falls back to the login's own getConnection. Either way the
   * connection is stored in _conn, so freeConnection releases it.
   */
  protected Connection getLobConnection(){
  	if(_isLobOPeration == false) return null;
  	if(this._conn != null)return this._conn;
  	JdbcLogin login = OPSysManager.getLogin(this.getDataSourceID(),"UDOLINK");
  	if(login == null){
  		login = OPSysManager.getLogin(this.getDataSourceID(),"DBCP");
  	}
  	if(login == null)return null;
  	
  	DataSource poolLob = OPPoolManagerImpl.getInstance().getConnectionFactory(login.getDataSourceID());
  	if(poolLob != null){
  		try {
			return _conn = poolLob.getConnection();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
  	}
  		
  	return _conn = login.getConnection();
  }
  protected static int _printPoint = 1;
  /**
   * An open cached connection is reused, and a closed one is dropped. In a global context a pooled
   * OPConnection is freed and replaced by an XA connection. A SQLException from isClosed is
   * printed and a new connection is fetched. A missing factory or XA connection returns null, and
   * other failures become OPPersistenceException with only the message.
   */
  public Connection getConnection() {
   boolean isGlobal =  isGlobleContext();
   if(_conn!=null){
	   try {
		 if(_conn.isClosed()){
			 _conn = null;
		 }else{
			 if(isGlobal&&(_conn  instanceof OPConnection)){
    		  this.freeConnection();
    	 }else{
    		 return _conn;
    	 }
		 }
	} catch (SQLException e1) {
		e1.printStackTrace();
	}
   }
    try {
	    	Object obj = OPSysManager.getPoolManager();
	    	if(isGlobal){
	    		 String sXADS = _dataSourceID.indexOf("XA")==0 ? 
	  	    		_dataSourceID : "XA"+_dataSourceID;
	    		 OPXAPoolManager xapmgr = (OPXAPoolManager)obj;
	    		 XADataSource xads = xapmgr.getXAConnectionFactory(sXADS);
	    		 if(xads == null)return null;
	    		 invokeBeforeGetConnection(sXADS, null,this);
	    		 XAConnection xacon = xads.getXAConnection();
	    		 if(xacon == null)return null;
	    		 this._conn = xacon.getConnection();
		    	 // The XAConnection is remembered against its logical connection so freeConnection
		    	 // can close both.
		    	 this._xamap.put(this._conn,xacon );
		    	 invokeAfterGetConnection(sXADS, null, _conn,this);
	    	}else{
	    		  OPPoolManager pmgr = (OPPoolManager)obj;
			    	  DataSource dsObj = pmgr.getConnectionFactory(_dataSourceID);
			    	  if(dsObj == null)return null;
					 invokeBeforeGetConnection(_dataSourceID,dsObj, this);
					 this._conn = dsObj.getConnection();
					 invokeAfterGetConnection(_dataSourceID, dsObj, _conn, this);
	    	}
    }catch(Exception e){
      	throw new OPPersistenceException(e.getMessage()); 
    }	
    return this._conn;
  }
 /**
  * Skipped while initializing. Fills the callback with the data source ID, the non-null DataSource
  * and connection, and this manager, then signals afterGetConnection.
  */
 protected void invokeAfterGetConnection(String sDS,DataSource ds, Connection con, DBPersistenceManager pm){
		if(OPSysManager.isInitializing())return;
		ConnectionCallbackDefaultImpl  ccdi = this.getConnectionCallback();
		if(ccdi != null){
			ccdi.setDataSourceID(sDS);
			if(ds!=null)ccdi.setDataSource(ds);
			if(con!=null)ccdi.setConnection(con);
			ccdi.setPersistenceManager(pm);
			ccdi.afterGetConnection();
		}
	}
 	/**
 	 * The connection does not exist yet at this point, so only the ID, the DataSource and the
 	 * manager are set.
 	 */
 	protected void invokeBeforeGetConnection(String sDSID,DataSource ds , DBPersistenceManager pm){
		if(OPSysManager.isInitializing())return;
		ConnectionCallbackDefaultImpl  ccdi = this.getConnectionCallback();
		if(ccdi != null){
			ccdi.setDataSourceID(sDSID);
			if(ds!=null)ccdi.setDataSource(ds);
			ccdi.setPersistenceManager(pm);
			ccdi.beforeGetConnection();
		}
	}
 /**
  * Maps each logical Connection taken from an XA source to its XAConnection.
  */
 protected HashMap _xamap = new HashMap();
  
 public int[] executeUpdateBatch(String[] sqls) throws OPException {
	 // preUpdateDB may begin a transaction; postState afterwards releases the connection only when
	 // nothing keeps it.
	 preUpdateDB();
	 int[] results = this._storeManager.executeUpdateBatch ( sqls );
	 postState(); 
	 return results;
  }
  public  int executeUpdate(String sql) throws OPException {
	  preUpdateDB();
	  int i = this._storeManager.executeUpdate ( sql,null );
	  postState(); 
	  return i ;
  }
  /**
   * Checks the manager state and thread binding, then opens any transaction the UDOLink context
   * requires.
   */
  public void preUpdateDB(){
	  this.preCheck();	
	  checkUpdate();
  }
  
	/**
	 * In a UDOLink transaction context, begins a local transaction
	 * or a JTA transaction when none is active yet.
	 */
  protected void checkUpdate(){
	  // Single-user and configured-JDBC contexts begin this manager's local transaction if none is
	  // active. Multi-user and configured-JTA contexts begin a JTA transaction through the service
	  // if none is active. Outside a UDOLink context nothing is started.
	  UDOLinkTransactionServiceImpl ut = (UDOLinkTransactionServiceImpl)UDOLinkTransactionServiceImpl.getInstance();
	  if(ut.isUDOLinkTranContext()){
		  if(ut.isUserSingleType()){
			  if(!_activeTran){
				  currentTransaction().begin();
			  }
			  return;
		  }else if(ut.isUserMultiType()){
			  if(!ut.isActiveJTA()){
				  this.beginJTATran(ut);
			  }
			  return;
		  }else if(ut.isUserConfigJDBCTran()){
			  if(!_activeTran){
				  currentTransaction().begin();
			  }			  
			  return;
		  }else if(ut.isUserConfigJTATran()){
			  if(!ut.isActiveJTA()){
				 this.beginJTATran(ut);
			  }		  
			  return;
		  }		  
	  }	  
  }
  /**
   * NotSupportedException and SystemException are printed and not rethrown, so the caller goes on
   * with the update.
   */
  protected void beginJTATran(UDOLinkTransactionServiceImpl ut){
	  try{
		  ut.begin();
	  }catch(NotSupportedException e){
	  e.printStackTrace();
	  }catch(SystemException e){
		  e.printStackTrace();
	  }
  }
  
  public  int executeUpdate(PreparedStatement smt, Object[] values) throws OPException {
	  preUpdateDB();  
	  int i = this._storeManager.executeUpdate (smt,  values);
	  postState();  
	  return i;
  }
  
  protected boolean isUnsuitableContext(){
	  // True in a global or UDOLink transaction context, where close must leave the connection
	  // alone.
	  if(isGlobleContext() ||this.isUDOLinkTranContext()){
		  return true;
	  }  
	return  false;
  }

  /**
   * Calls through the overloads down to the five-argument form, which starts at row 1 with no
   * count limit; each level runs preCheck and postState.
   */
  public Object executeQuery(String strSQL) throws OPException {
    preCheck();
    DataObjList dset = (DataObjList)executeQuery(strSQL , null);
    postState();
    return dset;
  }
  public Object executeQuery(String strSQL , Object[] paras) throws OPException {
    preCheck();
    DataObjList dset = (DataObjList)executeQuery(strSQL , paras,  1, -1);
    postState();
    return dset;
  }  
  /**
   * The SQL is first passed through data access control when filtering is enabled. A null or blank
   * rewritten statement returns null without querying. The result is cast to DataSetImpl.
   */
  public Object executeQuery(String objName,String strSQL , Object[] paras, int begin,int counts)
  		throws OPException {
    preCheck();
    String sql = this.getDataAccessSQL(strSQL);
    if(sql == null || sql.trim().equals(""))return null;
    DataSetImpl dset = (DataSetImpl)this.getStoreManager().executeQuery (objName, sql , paras ,begin, counts);
    postState();
    return dset;
  }
  
  private void postMetaData(String sql,DataSetImpl dset){
  	// Marks attributes the SQL may not show as unauthorized in the data set through DataSetHelper.
  	DataSetHelper.makeUnAuthorizedAttrs(sql , dset);
  }
  /**
   * Returns the SQL unchanged when filtering is disabled or no access control exists.
   */
  protected String getDataAccessSQL(String sql){
  	if(!isAccessFilterValid()) return sql;
	DataAccessControl dac = getDataAccessControl();
  	return dac==null?sql:dac.getAuthorizedSQL(sql);
  }
 /**
  * execute query with values ,and return result with limit
  * @param strSQL
  * 		a select statement
  * @param paras
  * 		values for this regular SQL
  * @param begin
  * 		Starting begin position ~ 1...
  * @param counts
  * 		Limit count for query ,
  * 		set -1 to disable count limit.
  * @return Query result
 * @throws OPException
  */
  public Object executeQuery(String strSQL , Object[] paras, int begin,int counts)
  		throws OPException {
  	// A null object name is passed on to the StoreManager.
  	return this.executeQuery(null, strSQL , paras, begin, counts);
  }
  public int[] executeUpdateBatch(String sql,List valueArraysList) throws OPException {
	  // Runs one SQL statement once per values array in the list.
	  preUpdateDB();
    int[] i = this.getStoreManager().executeUpdateBatch(sql , valueArraysList);
    postState();  
    return i;
  }
  public  int executeUpdate(String sql, Object[] paras) throws OPException {
	  preUpdateDB();
	  // Treated as the last statement, so postState runs afterwards.
	  return this.executeUpdateInternal( sql, paras,true);
  }
  /**
   * The SQL types array is passed to the StoreManager along with the values.
   */
  public int executeUpdate(String sql, Object[] paras,int[] iSQLType) throws OPException {
	  preUpdateDB();
	  this.preCheck();	
	  int i = this.getStoreManager().executeUpdate(sql, paras,iSQLType);
	  postState();
	  return i ;
  }
  /**
   * Passing false skips postState and keeps the connection for the next statement. For three
   * statements sent with false, false, true, the connection is released after the third, unless a
   * transaction keeps it.
   */
  public int executeUpdate(String sql, Object[] paras,boolean isLastSQL) throws OPException {
	  preUpdateDB();
	  return this.executeUpdateInternal( sql, paras,isLastSQL);
  }
  public int executeUpdateInternal(String sql, Object[] paras,boolean isLastSQL) throws OPException {
	  this.preCheck();	
	  int i = this.getStoreManager().executeUpdate(sql , paras);
	  if(isLastSQL){
		  postState();
	  }
	  return i ;
  }
  /**
   * Type 1 selects a file-backed large result, type 2 a reloading cursor, and any other value a
   * plain cursor.
   */
  public boolean isFileLargeResult(int type){
	  if(type == 1){
		  return true;
	  }
	  return false;
  }
  public boolean isReloadLargeResult(int type){
	  if(type == 2){
		  return true;
	  }
	  return false;
  }
  
  /**
   * Wraps the SQL and values in an outside-SQL QueryImpl and dispatches on type, checking reload
   * before file.
   */
  public LargeResult executeWithLargeResult(String sql, Object[] values ,int type) throws OPException {
    preCheck();
    QueryImpl query = new QueryImpl(this);
    query.setOutSQL(sql);
    query.setIsOutSql(true);
    query.setParaValues (values);
    if(isReloadLargeResult(type)){
    	return createCursorReloadLargeResult(query);
    }
    if(isFileLargeResult(type)){
    	return createFileLargeResult( query);
    }
    return createCursorLargeResult( query);
  }
  /**
   * The query method returning the result in xml format,
   * built by the database platform.
   * @param sql
   * @param values
   * @return  a xml format Object
   * @throws OPException
   */
  public Object executeWithXML(String sql, Object[] values) throws OPException {
  	// The platform builds the XML; a SQLException is rethrown as OPException with the cause kept.
  	preCheck();
	try {
		return this.getDatabasePlatform().executeWithXML(this, sql, values);
	} catch (SQLException e) {
		throw new OPException(e.getMessage(), e);
	}
  }
/**
 * Paged form with the same begin and counts meaning as executeQuery.
 */
public Object executeWithXML(String sql, Object[] values, int begin, int counts) throws OPException {
	preCheck();
	try {
		return this.getDatabasePlatform().executeWithXML(this, sql, values, begin, counts);
	} catch (SQLException e) {
		throw new OPException(e.getMessage(), e);
	}
}

  public LargeResultReloadImpl createCursorReloadLargeResult(QueryImpl query) throws OPException {
	  preCheck();
	  return new LargeResultReloadImpl(query);
   }
  /**
   * True while this manager's own local transaction is active.
   */
  protected boolean isLocalContext(){
  	return this._activeTran ;
  }
  public LargeResult createCursorLargeResult(QueryImpl query) throws OPException { 
	 preCheck();
	// A cursor-based large result over the prepared query.
	LargeResult queryl =  new LargeResultCursorImpl( query);	 
	 return queryl;
  }
  public LargeResult createFileLargeResult(QueryImpl query) throws OPException {
	preCheck();
     // A file-backed large result; null is passed as its second argument.
     return new LargeResultFileImpl( query, null);
  }
  /**
   * Skips preCheck and postState and returns the StoreManager's raw ResultSet.
   */
  public ResultSet getResultSet(String sql,Object[] values) throws OPException{
  	return this.getStoreManager().executeBasicQuery ( sql ,  values,  false);
  }

  /**
   * Returns null for any input.
   */
  public Object getObject(String strSQL, List vec) {
     return null;
  }

  /**
   * Returns -1 for any input.
   */
  public synchronized int setObject(String strSQL, Object obj, int index, List vec) {
    return -1;
  }

  /**
   * Creates a stored procedure with the given name and keeps it as the
   * current procedure.
   */
  public synchronized StoredProcedure newProcedure(String name) {
    // The new procedure becomes the current one, whose parameters postState clears after each
    // operation.
    preCheck();
    return _proc = newStoredProcedureInternal(name);
  }
  public synchronized StoredProcedure newProcedure(String name,Object[] values) {
	  preCheck();
	 StoredProcedureImpl sp = newStoredProcedureInternal(name);
	 sp.setParaValues(values);
	 return _proc = sp  ;
  }
  public synchronized StoredProcedure newProcedure(String name,ProcPara[] paras) {
	  preCheck();
	 StoredProcedureImpl sp = newStoredProcedureInternal(name);
	 sp.setParameters(paras);
	 return _proc = sp  ;
  }
  /**
   * Also records the procedure as current, so every newProcedure overload updates _proc.
   */
  protected StoredProcedureImpl newStoredProcedureInternal(String name) {
	    return _proc = new StoredProcedureImpl(this, name);
  }
  
 /******************************************************************************
  *****             POST / PRE    METHOD .                        ******* *********
  *****************************************************************************/
  protected void preCheck() {
	  this.checkClosed();
	  this.preCheckID();// check thread status for this PM.
    _isBusy = true;
  }
  
  protected void checkGlobleTran(){
  	try{
	   boolean isGlobal =  isGlobleContext();
	   if(isGlobal)
	          throw new OPPersistenceException(
	          " pm is now in GlobleTran Context, can not get a new local transation !");
  	}catch(OPPersistenceException e){
  	}
  }
  protected void preCheckTran(){
  	this.checkGlobleTran();
  }
  
  /**
   * Throws while this manager's own local transaction is active.
   */
  protected void checkLocalTran(){
    	if(isLocalContext())
            throw new OPPersistenceException(
            " PersistenceManager is now in local Transaction, can not be used in a local transation !");
   }
  
  /**
   * Throws when busy outside an active local transaction.
   */
  protected void preCheckSuitableState(){
    if(isBusy()&& !isActive()) {
      throw new OPPersistenceException(" Busy PersistenceManager!");
    }
  }
   
  /**
   * Binds this PersistenceManager to the current thread, and refuses
   * a busy one being used from another thread.
   */
  protected void preCheckID() {
    if (this.getObjectID() == null || (!(isClosed()||isBusy()))) {
    	this.makeObjectID();
    }else if(isMultiThreadParallelIn()){
    	throw new OPPersistenceException(
    	 "So far,UDOLink does not support multi-thread to share one PM!");
    }
  }
  /**
   * true when busy and bound to a thread other than the current one.
   */
  protected boolean isMultiThreadParallelIn(){
	  if(_isBusy  &&
    	!_id.equalsIgnoreCase(Thread.currentThread().getName())){
		  return true;
	  } 
	  return false;
  }
  
  /**
   * The thread name is used as the manager's ID.
   */
  protected void makeObjectID() {
    this.setObjectID(Thread.currentThread().getName());
  }
  public void setObjectID( String id ) {
    this._id = id;
  }
  
  /****************
   *    only for DBPersistenceManagerImpl
   *****************/
  protected void checkClosed() {
    // Every preCheck fails after close.
    if (_isClosed) {
      throw new OPPersistenceException(" PersistenceManager invaliad!");
    }
  }
  /**
   * Throws while the busy flag is set.
   */
  protected void checkBusy() {
    if (_isBusy) {
      throw new OPPersistenceException(" PersistenceManager busy!");
    }
  }
  /**
   * Throws while a local transaction is active.
   */
  protected void checkActiveTransaction(){
  	if(_activeTran){
  	  throw new OPPersistenceException("  Transaction  Active! ");
  	}
  }

  public boolean isActive() {
    return _activeTran;
  }
  public boolean isBusy() {
    return _isBusy;
  }
  /**
   * UDOLINK ..
   * 1. doing nothing when in global-tran-context.
   * 2. by connection status if in local-tran -context .
   */
  public synchronized void begin() {
  	  if(this.isActive()||!isSuitableForLocalTran())return ;
      preCheck();
      Connection con = getConnection();
      if (con == null) {
        throw new OPPersistenceException(" no suitable connection! ");
      }
      try {
    	DatabasePlatform platform = this.getDatabasePlatform();
    	if(platform == null){
    		con.setAutoCommit(false) ;
    	}else{
	    	platform.beginTransaction(con);
    	}
        _activeTran = true ;
        makeTranMark();
      } catch (Exception e) {
        throw new OPPersistenceException(
            " begin transaction error! "+e.getMessage(),e);
      }
      _activeTran = true;
  }
  /**
   * False in a global context. In a U2 context it is false for multi-user or configured-JTA
   * transactions. Every other case, including no UDOLink transaction at all, returns true.
   */
  protected boolean isSuitableForLocalTran(){
  	if(isGlobleContext())return false;
  	if(this.isU2Context()){
  		UDOLinkTransactionServiceImpl utx =(UDOLinkTransactionServiceImpl) UDOLinkTransactionServiceImpl.getInstance();
  		UDOLinkTranImpl utran = utx.getUdoLinkTran();
  		if(utran == null)return true;
  		if(utran.isUserSingleType()){
  			return true;
  		}
  		if(utran.isUserMultiType()){
  			return false;
  		}
  		if(utx.isUserConfigJTATran()){
  			return false;
  		}
  		if(utx.isUserConfigJDBCTran()){
  			return true;
  		}
  		if(utx.isUnownUserType()&&utx.isUserConfigUnknownTran()){
  			return true;
  		}
  	}
  	return true;
  }
  /**
   * preCheckCommit throws if no transaction is active outside a U2 context. Otherwise it returns
   * silently when inactive, unsuitable or unconnected. The finally block clears the flags and the
   * factory mark and calls postState, which then frees the connection unless the context keeps it.
   */
  public synchronized void commit() {
	preCheckCommit();      
    if(!isActive())return;
    if(!isSuitableForLocalTran())return;
    Connection con = _conn;
    if (con == null)  return;
    	try {
    		DatabasePlatform platform = this.getDatabasePlatform();
        	if(platform ==null)con.commit();
        	else 
        		platform.commitTransaction(con);
      
      } catch (Exception e) {
    	  this.postState();
    	  _activeTran = false;
        throw new OPPersistenceException(" commit transaction error! ",e);
      }finally{
      	_activeTran = false;
      	_isBusy = false;
      	removeTranMark();
     	this.postState();
      	}
  }
  /**
   * for outside called method for tran 
   */
  protected void makeTranMark(){
    	if(_parent == null)return;
   	   _parent.keepObject(this);
  }
    /**post state
   * 
   * 1) for common case, free connection .
   * 2) for local tran context case, the connection is kept while the tran is active.
   * 3) for global tran, UDOLink tran or span context, the connection is kept.
   */
  
  public void postState(){
	 if(this._conn == null||this._isClosed)return;
	 if(_proc != null)_proc.clearParameters();
  	 if(isGlobleContext()||isUDOLinkTranContext()||isSpan())return;
     if(_activeTran)return;
	 freeConnection();  
     _isBusy = false;
  }
  /**
   * True only when a parent factory exists and reports this manager as bound.
   */
  protected boolean isSpan(){
  	PersistenceManagerFactoryImpl pmf = (PersistenceManagerFactoryImpl)getParent ();
  	
  	return pmf==null?false:pmf.isBound(this);
  }
  
  
  /**
   * The name must split into table and column, per the error message; the two parts go to
   * UDOLinkLobImpl with the primary key map.
   */
  public UDOLinkLob newUDOLinkLob(String fullColumnName, Map pks ) {
	  String[] sArr =Helper.splitFullColumn(fullColumnName ) ;
	  if(sArr == null ){
		  throw new OPPersistenceException(
		  " error column name : "+fullColumnName +
		  ", must be format of 'table.column'");
	  }	  
          return new UDOLinkLobImpl( this, sArr[0],sArr[1],  pks);
  }

  	public UDOLinkLob newUDOLinkLob(String fullColumnName, Map pks ,Object data ){
  		String[] sArr =Helper.splitFullColumn(fullColumnName ) ;
  	
  		  if(sArr == null ){
  			  throw new OPPersistenceException(
  			  " error column name : "+fullColumnName +
  			  ", must be format of 'table.column'");
  		  }
  		  // Null data makes an empty LOB; InputStream and byte[] are accepted, and anything else
  		  // throws.
  		  if (data == null) {
			return new UDOLinkLobImpl(this, sArr[0], sArr[1], pks);
		}
		if (data instanceof InputStream) {
			return new UDOLinkLobImpl(this, sArr[0], sArr[1], pks, (InputStream) data);
		}
		if (data instanceof byte[]) {
			return new UDOLinkLobImpl(this, sArr[0], sArr[1], pks, (byte[]) data);
		}
  		   throw new OPPersistenceException(
  		  " error data format for ' Object data'");
  	 }
      
     /**
      * Clears the parent factory's kept object after commit or rollback.
      */
     protected void removeTranMark(){
    	if(_parent == null)return;
    	_parent.keepObject(null);
    }
  /**
   *  U2 /JTA not care
   *  local-tran cannot do it in TranContext
   */
  protected void preCheckCommit(){
	  if(this.isU2Context())return;
  	  if (!isActive()) {
      throw new OPPersistenceException(
              "no active transaction!");
    }
  }
  
  /**
   *  porting interface
   */
  public String getPlatform() {
    return getDatabasePlatform().getPlatform ();
  }
  
  /**
   * The login's platform is preferred. Otherwise a connection is opened to detect one, and it is
   * freed again if none was open before, so the probe does not hold a connection. A failure
   * returns null and caches nothing.
   */
  public DatabasePlatform getDatabasePlatform() {
  	if(_platform!=null) return _platform;
  	boolean wasConnectionNull = false;
  	JdbcLogin login = this.getLogin();
  	if(login != null){
  		
  		_platform = login.getDBPlatform();
  		
  	}else{
  		try{
	  		wasConnectionNull = (this._conn == null);
	  		Connection con = this.getConnection();
	  		this._platform = DatabasePlatform.getInstance(con);
	  		if(wasConnectionNull)freeConnection();
  		}catch(Exception e){
  			if(wasConnectionNull)freeConnection();
  			return null;
  		}
  	}
  
    return this._platform ;
  }
  /**
   * Replaces the cached platform used by transactions, XML queries and toolkits.
   */
  public void setDatabasePlatform(DatabasePlatform p){
  	this._platform = p;
  }
  /**
   * Note the StoreManager takes the file before the parameters.
   */
  public boolean getStreamToFile(String sql ,Object[] paras, File f)throws OPException{	
    return this.getStoreManager().getStreamToFile(sql , f, paras);
  }
  /**
   * Cached per data source ID and name in the shared CacheManagerImpl.
   */
  public void cacheObjects(String name,Object obj){
    CacheManagerImpl.getInstance().cache(_dataSourceID,name,obj);
  }

  /**
   * A null or blank filter returns the cached set itself; otherwise a filtered subset is returned.
   */
  public Object getCachedObjects(String name,String filter){
     DataSetImpl dset = (DataSetImpl)CacheManagerImpl.getInstance().getCachedObjects(_dataSourceID,name);
    if(dset == null)return null;
    if(filter == null || filter.trim().length()==0){
      return dset;
    }else{
      return dset.getSubSet(filter);
    }
  }
  /**
   * Same as the two-argument form, but the filter is evaluated with bound values.
   */
  public Object getCachedObjects(String name,String filter,Object[] values){
    DataSetImpl dset =(DataSetImpl) CacheManagerImpl.getInstance().getCachedObjects(_dataSourceID,name);
    if(dset == null)return null;
    if(filter == null || filter.trim().length()==0){
      return dset;
    }else{
      return dset.getSubSet(filter,values );
    }
  }
  /************
  *    utility method for Transaction
  **************/

  /**
   * rollback for local tran: 
   * in global tran context, do-nothing !
   * in local tran ,rollback tran and post state
   */
  
  public synchronized void rollback() {
	  if(!_activeTran)return;
  	  if(!isSuitableForLocalTran())return;
      Connection con = _conn;
      if (con == null)  return;
        try {
          DatabasePlatform platform = this.getDatabasePlatform();
        	if(platform == null)con.rollback();
        	else
        		platform.rollbackTransaction(con);
      } catch (Exception e) {
        throw new OPPersistenceException(" rollback transaction error! ",e);
      }finally{
      	_activeTran = false;
    		_isBusy = false; 
    		removeTranMark();
      	this.postState();
      }
  }
  /**
   * Created on first use and bound to this manager.
   */
  public SequenceGenerator getSequenceGenerator(){
  	if(_sequenceGenerator == null){
  		_sequenceGenerator = new DBSequenceGeneratorImpl(this);
  	}
  	return _sequenceGenerator;
  }
  /**
   * State shared by the methods above: _conn is the one connection in use, _isBusy and _id hold
   * the thread binding, and _activeTran keeps postState from freeing the connection.
   */
  protected DataSource _dataSource ;
  protected boolean _isMultiThread = false;
  protected ArrayList _taskCache = new ArrayList(8);
  protected Hashtable _spCache = new Hashtable(10);
  protected boolean _isBusy = false;
  protected boolean _activeTran = false;
  protected boolean _isClosed = false;
  protected Connection _conn = null;
  protected JdbcLogin _login ;
  protected String _id = null;
  /**
   * Field initializers run before the constructor bodies, so the StoreManager exists when
   * initParas configures its converter.
   */
  protected StoreManager _storeManager = new StoreManager(this);
  protected Transaction _tran = null;
  protected DatabasePlatform _platform ;
  protected DBSequenceGeneratorImpl _sequenceGenerator;
  protected  boolean _isOutConnection = false;
  protected Object _userObject;
  protected StoredProcedureImpl _proc = null;
  /**
   * Cached PersistenceManager interface class, shared by all instances.
   */
  static Class persistenceManagerClass;
  /**
   * With an outside connection the login is not looked up here.
   */
  public void setDataSourceID(String dataSourceID){
    _dataSourceID =  dataSourceID;
    if(!this.isOutConnection()){
    	this._login = this.getJdbcLogin();	
    }
    
  }
  /**
   * The factory is built once with the platform known at the first call and reused for every later
   * toolkit name.
   */
  public synchronized Object getToolkit(String s){
  	if(_tkf == null){
  		_tkf = new ToolKitFactory(getDatabasePlatform());
  	}
  	return _tkf.createToolkit(s, _dataSourceID);
  }
  /**
   * Same rules as preCheckCommit.
   */
  protected void preCheckRollback(){
  	preCheckCommit();
  }
  /**
   * LOB reads and writes go directly to the StoreManager, without preCheck or postState.
   */
  public Object queryLob(UDOLinkLob blob) throws OPException{
  	return this.getStoreManager().queryLob(blob);	
  }
  public boolean insertLob(UDOLinkLob blob) throws OPException{
  	return this.getStoreManager().insertLob(blob);
  }
  	public boolean updateLob(UDOLinkLob blob) throws OPException{
  		return this.getStoreManager().updateLob(blob );
  	}
  	public StoreManager getStoreManager(){
  		return this._storeManager ;
  	}
  	/**
  	 * Static, so properties set on one manager are seen by every instance; the map is
  	 * synchronized.
  	 */
  	protected static transient Map _userProperties = 
  		Collections.synchronizedMap(new HashMap());
  	protected String _dataSourceID;
  	protected ToolKitFactory _tkf;
  	public void setUserProperty(String skey, String value){
  		_userProperties.put(skey, value);
  	}
  	public String getUserProperty(String skey){
  		return (String)_userProperties.get(skey);
  	}
  	/**
  	 * Acquires and keeps a connection in _conn as a side effect; any Throwable gives false.
  	 */
  	public boolean isConnectValid(){
  		try{
  			Connection con = this.getConnection();
  			if(con == null)return false;
  			return true;
  		}catch(Throwable e){
  			return false;
  		}
  	}
  	public boolean isOutConnection(){
  		return _isOutConnection;
  	}
	@Override
	public void deletePersistent(Object pc) {
	}
	@Override
	public void deletePersistentAll(Object[] pcs) {
	}
	@Override
	public boolean wasRolledBack() {
		// Always throws.
		throw new OPPersistenceException(
				" not implement...");
	}
	@Override
	public boolean wasCommitted() {
		// Always throws.
		throw new OPPersistenceException(
				" not implement...");
		}
	
	/**
	 * The default comes from OPSysManager when the manager is created; it can be changed per
	 * instance.
	 */
	protected boolean _isAccessFilterValid = OPSysManager.isAccessFilterValid();
	public void setAccessFilterValid(boolean enabled){
		_isAccessFilterValid = enabled ;
	}
	public boolean isAccessFilterValid(){
		return _isAccessFilterValid;
	}
	@Override
	public Query newQuery(Class cls) {
		// Returns null for any class.
		return null;
	}
	@Override
	public Query newQuery(Class cls, String filter) {
		return null;
	}
	@Override
	public void makePersistentAll(Collection objs) {
		
	}
	@Override
	public void deletePersistentAll(Collection objs) {
		
	}
	@Override
	public void setParent(PersistenceManagerFactory p) {
		// A factory that is not a PersistenceManagerFactoryImpl fails with ClassCastException.
		_parent = (PersistenceManagerFactoryImpl)p;
	}
	@Override
	public PersistenceManagerFactory getParent() {
		return _parent;
	}
	protected PersistenceManagerFactoryImpl _parent;
	/**
	 * Queues a task for later execution by executePreparedTasks.
	 *  @param sname  name of the task, such as "executeUpdateBatch"
	 *  @param task  the SQL or SQL array to execute
	 *  @param values parameters for task
	 */
	Task prepareTask(String sname , Object task , Object values){
		Task t = new Task(sname , task , values );
		_taskCache.add(t);
		return t;
	}
	/**
	 * Clears the enlist flag, then runs tasks in queue order. A non-batch task runs its SQL with
	 * no values or with Object[] values, then fires its row callbacks. A batch task runs a
	 * String[] or one SQL statement with a List of values. Any Throwable stops the run, after
	 * earlier tasks have executed, and is rethrown with the message only. The queue is not cleared
	 * here.
	 */
	public void executePreparedTasks(){
		this.setEnlist(false);
	   List list = this.getTasks ();
		if(list == null || list.size() == 0)return;
		Task t = null;
		try{
			for(int i = 0; i < list.size();i++){
				t = (Task)list.get ( i );
				if(!t._name.equals ( "executeUpdateBatch" )){
					if(t._values == null){
						this.executeUpdate ( t._sTask.toString ()  );
					}else{
						
						// Values of any other type skip the statement, but its callbacks still
						// run.
						if(t._values instanceof Object[]){
							this.executeUpdate (
									t._sTask.toString (), (Object[])t._values  );
							
						}							
					}
					if(t._callList != null && t._callList.size() > 0){
						 CallTask ct = null;
						 for(int j = 0; j<t._callList.size(); j++){
							 ct = (CallTask) t._callList.get(j);
							 // Each call task is passed to both the object callback and the row
							 // callback.
							 this.getStoreManager().invokeCallback( (DataObj)ct._call, ct._sCall1, ct._sCall2);
							 this.getStoreManager().invokeRowCallback((DataRowImpl)ct._call,ct._sCall1, ct._sCall2);
						 }
					}
				}else{
					if(t._sTask instanceof String[]){
						this.executeUpdateBatch ( (String[])t._sTask ) ;	
					}else if (t._values instanceof List){
						this.executeUpdateBatch (t._sTask.toString ()  , (List)t._values  );
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace ();
			throw new OPPersistenceException(
					" executePreparedTasks error ! "+e.getMessage ());
		}
	}
	/**
	 * Returns the live queue, not a copy.
	 */
	public List getTasks(){
		return this._taskCache ;
	}
	/**
	 * Unlike getJdbcLogin, the cached login is kept even if the data source ID changes, and the
	 * parent factory is not consulted.
	 */
	public JdbcLogin getLogin(){
		if(this._login == null){
			this._login	= OPSysManager.getLogin ( this.getDataSourceID ());
		}
			return this._login;
	}
	
	/**
	 * Replaces the login that getLogin and getDatabasePlatform use.
	 */
	public void setLogin(JdbcLogin login) {
		this._login = login;
	}
	/**
	 * The name must split into table and column, as for LOBs.
	 */
	public UDOLinkBinaryStream newUDOLinkBinaryStream(String fullColumnName,
			Map pks) {
		String[] sArr =Helper.splitFullColumn(fullColumnName ) ;
		  if(sArr == null ){
			  throw new OPPersistenceException(
			  " error column name : "+fullColumnName +
			  ", must be format of 'table.column'");
		  }	  
	          return new UDOLinkBinaryStreamImpl( this, sArr[0],sArr[1],  pks);
	}
	public UDOLinkBinaryStream newUDOLinkBinaryStream(String fullColumnName,
			Map pks, InputStream data) {
		String[] sArr =Helper.splitFullColumn(fullColumnName ) ;
  		  if(sArr == null ){
  			  throw new OPPersistenceException(
  			  " error column name : "+fullColumnName +
  			  ", must be format of 'table.column'");
  		  }
  		  // A null stream creates an empty binary stream object.
  		  if (data == null) {
			return new UDOLinkBinaryStreamImpl(this, sArr[0], sArr[1], pks);
		}
		if (data instanceof InputStream) {
			return new UDOLinkBinaryStreamImpl(this, sArr[0], sArr[1], pks, data);
		}
  		   throw new OPPersistenceException(
  		  " error data format for ' Object data'");
	}
	
}
