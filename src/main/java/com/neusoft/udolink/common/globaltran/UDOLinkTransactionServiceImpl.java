/*
 * Coordinates transactions for the UDOLink persistence layer through one shared instance that both
 * wraps an external JTA TransactionManager and runs its own U2 transactions. The external manager
 * is located once, when getInstance first runs init and initXTran, and every UserTransaction and
 * TransactionManager call is delegated to it. U2 transactions sit in a static map keyed by
 * getID(): beginTran registers one, commitTran or rollbackTran picks a path by the transaction's
 * type and the configured U2 type, and postUDOLinkTran removes the entry afterwards. A second
 * static map holds per-key TranCoWorker holders, through which persistence managers are kept,
 * looked up and released.
 */
package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.ApplicationContext;
import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.UDOLinkTransaction;
import com.neusoft.udolink.common.context.InitialContextFactoryImpl;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.impl.UDOLinkTranImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.spi.InitialContextFactory;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * One object serves as user transaction, transaction manager, global service and U2 transaction,
 * so getUserTransaction, getGlobleTransactionService and getTransactionManager all hand back the
 * same singleton.
 */
public class UDOLinkTransactionServiceImpl implements GlobleTransactionService,UserTransaction,UDOLinkTransactionManager,Referenceable,IUDOTranInternal,TranHelper,Serializable
{

  /**
   * Created lazily by getInstance; being static and transient, it is not part of any serialized
   * state.
   */
  private static transient UDOLinkTransactionManager _instance = null;
  /**
   * Set by initXTran or setTransactionManager; while it is null, getXTM throws
   * OPPersistenceException, so every delegated JTA call fails.
   */
  private TransactionManager _xtm = null;
  private UserTransaction _utx = null;
  /**
   * Set only after getInstance has run init on the new singleton.
   */
  private static boolean _isInit = false;
  /**
   * Captured once at construction; initXTran uses it to decide whether to bind the manager into
   * JNDI.
   */
  private boolean _isUDOLinkContext = false;
  protected UDOLinkTransactionServiceImpl()
  {
    // Called before the flag is read, so ApplicationContext is set up when isUDOLinkContext is
    // captured.
    ApplicationContext.getInsatnce();
    _isUDOLinkContext = ApplicationContext.isUDOLinkContext();
  }
  public TransactionManager getTransactionManager()
  {
    return getInstance();
  }

  /**
   * Synchronized, so concurrent first callers create and initialize a single instance; later
   * callers wait until init has finished.
   */
  public static synchronized UDOLinkTransactionManager getInstance()
  {
    if(_instance == null){
      _instance = new UDOLinkTransactionServiceImpl();

      ((UDOLinkTransactionServiceImpl )_instance).init();
      _isInit = true;
    }
    return _instance;
  }

  /**
   * Casts the singleton, not necessarily this object, to UserTransaction.
   */
  public UserTransaction getUserTransaction(){
    return (UserTransaction)getTransactionManager();
  }

  public boolean isUDOLinkContext(){
    return _isUDOLinkContext;
  }

  public GlobleTransactionService getGlobleTransactionService(){
    return (GlobleTransactionService)getTransactionManager();
  }

  /**
   * A bound external transaction counts as live unless its status is no-transaction, rolled back
   * or committed; STATUS_ACTIVE, for example, yields true. Any failure, including a missing
   * manager, is logged and answered with false.
   */
  public boolean isGlobleContext(){
    try{
      Transaction tran = getTransaction();

      if(tran == null) return false;

      int i = tran.getStatus();
      if(i == javax.transaction.Status.STATUS_NO_TRANSACTION
      || i == javax.transaction.Status.STATUS_ROLLEDBACK
      || i == javax.transaction.Status.STATUS_COMMITTED){
        return false;
      }else return true;
    }catch(OPPersistenceException ex){
      ExceWorker er = ExceWorkerFactory.newInstance(ex);
      ExceHelper.log(er);
    }catch(Throwable e){
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      ExceHelper.log(er);
    }

    return false;
  }


  //关联事务对象存储
  static transient Map _txObjs = Collections.synchronizedMap(new HashMap());
  //U2事务对象存储
  static transient Map _udotxObjs = Collections.synchronizedMap(new HashMap());

  /**
   * Makes sure a holder exists before storing, because setObject with a non-null value looks the
   * holder up without creating one.
   */
  public void keepObject(Object objKey,Object obj){
    confirmObject(objKey);
    setObject(objKey,obj);
  }

  private boolean isExist(Object objKey){
    return getTXObjs().get(objKey) == null ? false : true;
  }

  private void confirmObject(Object objKey)
  {
    // The check and the insert share the map's lock, so two callers adding the same new key end up
    // with one holder.
    synchronized(getTXObjs())
    {
      if (!isExist(objKey)){
        getTXObjs().put(objKey, newObjInstance());
      }
    }
  }

  public Map getTXObjs(){return _txObjs;}

  /**
   * Passing null releases the key: a held DBPersistenceManagerImpl gets postState before the
   * holder is emptied, and null is returned, while the holder itself stays in the map. A non-null
   * value is stored in the existing holder, then read back and returned.
   */
  public Object setObject(Object objKey,Object obj)
  {
    if (obj == null)
    {
      synchronized(getTXObjs())
      {
        if (getTXObjs().get(objKey) != null)
        {
          Object value = ((TranCoWorker)getTXObjs().get(objKey)).acquire();
          if (isPM(value))
          {
            DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)value;
            pm.postState();
          }
          ((TranCoWorker)getTXObjs().get(objKey)).keep(null);
        }
      }
      return null;
    }

    synchronized(getTXObjs())
    {
      ((TranCoWorker)getTXObjs().get(objKey)).keep(obj);
    }
    return ((TranCoWorker)getTXObjs().get(objKey)).acquire();
  }


//  在当前事务中定位特定资源
  public Object aquireObject(Object objKey){
    confirmObject(objKey);
    return ((TranCoWorker)getTXObjs().get(objKey)).acquire();
  }

  private void init()
  {
    // The instance acts as its own user transaction; the coordinator is registered before the
    // manager lookup, and a failed lookup is only logged, leaving _xtm null.
    if(_utx == null) _utx = this;
    resisterCoordinator();
    try{
      initXTran();
    }catch(Exception e){
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      ExceHelper.log(er);
    }
  }

  private TransactionManager getXTM(){
    assureTM();
    return _xtm;
  }

  /**
   * Replaces the manager directly, without the JNDI binding that initXTran may perform.
   */
  public void setTransactionManager(TransactionManager tm){
    _xtm = tm;
  }

  /**InitialContextFactory 接口分离
   */
  InitialContextFactory _ictxf = InitialContextFactoryImpl.getInsatnce();
  /**
   * Delegates to the shared factory with no environment; any failure is logged and rethrown as an
   * unchecked OPPersistenceException.
   */
  public Context getInitialContext()
  {
    try{
      return _ictxf.getInitialContext(null);
    }catch(Exception e){
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      ExceHelper.log(er);
      throw new OPPersistenceException(e.getMessage());
    }
  }

  private void assureTM(){
    if(_xtm == null) throw new OPPersistenceException(" can not get tm!");
  }

  /**resister an CoWorker for coordinator
   */
  protected void resisterCoordinator()
  {
    // The coordinator is a TranCoWorkerImpl bound to this manager; commit and rollback call its
    // postCompletion in their finally blocks.
    _coordinator = new TranCoWorkerImpl(this);
  }

  TranCoWorker _coordinator = null;

  protected boolean isPM(Object value){
    return value instanceof DBPersistenceManagerImpl;
  }

  /**Implement UserTransaction interface (begin)
   */
  public void begin()
  throws NotSupportedException,SystemException{getXTM().begin();}

  public void checkU2(String dataSourceName)
  {
  }
  /**@return New TranCoWorker instance
   */
  public TranCoWorker getNewTranCoWorker(){
    // Each call returns a fresh holder bound to this manager; it is not registered in the holder
    // map.
    return (TranCoWorker)newObjInstance();
  }
  private Object newObjInstance()
  {
    return new TranCoWorkerImpl(this);
  }


  /**
   * Commits the external transaction only when one is bound, then marks any current U2 transaction
   * committed; postCompletion runs even if the commit throws.
   */
  public void commit()
  throws RollbackException,HeuristicMixedException,
           HeuristicRollbackException,SecurityException,
           IllegalStateException,SystemException
  {
    try{
      if(getXTM() == null) return;

      if(getXTM().getTransaction() != null){
        getXTM().commit();
      }

      postForCommited();
    }finally{
      _coordinator.postCompletion();
    }
  }

  private void postForCommited()
  {
    UDOLinkTranImpl tran = getUdoLinkTran();
    if(tran != null) tran.setState(javax.transaction.Status.STATUS_COMMITTED);
  }
  private void postForRolledBack(){
    UDOLinkTranImpl tran = getUdoLinkTran();
    if(tran != null) tran.setState(javax.transaction.Status.STATUS_ROLLEDBACK);
  }

  /**
   * Mirrors commit: rolls back a bound external transaction, marks the U2 transaction rolled back,
   * and always runs postCompletion.
   */
  public void rollback()
  throws IllegalStateException,SecurityException,SystemException
  {
    try{
      if(getXTM() == null) return;

      if(getXTM().getTransaction() != null){
        getXTM().rollback();
      }

      postForRolledBack();
    }finally{
      _coordinator.postCompletion();
    }
  }
  public void setRollbackOnly()
  throws IllegalStateException,SystemException{getXTM().setRollbackOnly();}
  public int getStatus()
  throws SystemException {return getXTM().getStatus();}
  /**end
   */

  /**Operations for UDOLink Transaction
   */
  // 判断是否在U2事务环境中
  public boolean isUDOTranContext(){
    // Any registered entry counts here, whatever its state, unlike isUDOLinkTranContext, which
    // excludes finished transactions.
    if(_udotxObjs.get(getID()) != null) return true ;
    else return false;
  }
  //获取U2事务
  public Object getUDOObj(){
    return _udotxObjs.get(getID());
  }
  //开始U2事务
  public void beginTran(){
    String sInfo = new StringBuffer(getID().toString()).append(" begin an U2-Transaction successfully!").toString();
    if(_udotxObjs.get(getID()) == null){
      UDOLinkTranImpl udotran = new UDOLinkTranImpl(this);
      synchronized(_udotxObjs) {
        _udotxObjs.put(udotran.getID(),udotran);
      }

      _logger.info( sInfo);
      if(OPSysManager.isDebug()) Helper.println( sInfo);
    }else{
        throw new OPPersistenceException(" can not begin U2-Transaction ! ");
    }
  }
  //判断U2是否prepare状态
  public boolean isPrepare(){
    UDOLinkTransaction udotran = (UDOLinkTransaction)_udotxObjs.get(getID());
    return udotran == null ? false : udotran.isPrepare();
  }
  //获取U2事务对象
  public UDOLinkTranImpl getUdoLinkTran(){
    return (UDOLinkTranImpl)_udotxObjs.get(getID());
  }

  /**
   * Without a current U2 transaction this does nothing. The state is set to prepared, then an
   * unknown user type goes to doWorkForUnknownUserType, a single type commits the persistence
   * manager's local transaction, and any other type commits the external transaction.
   */
  public void commitTran(){
    UDOLinkTranImpl udotran = getUdoLinkTran();
    if(udotran == null) return;
    try{
      udotran.setState(javax.transaction.Status.STATUS_PREPARED);
      if(udotran.isUnownUserType()){
        doWorkForUnknownUserType(udotran);
        return;
      }else if(udotran.isUserSingleType()){
        DBPersistenceManager pm = getPM();
        if(pm != null) pm.currentTransaction().commit();
        postForCommited();
      }else{
        commit();
      }

      String sInfo = new StringBuffer(getID().toString()).append(" commit an U2-Transaction successfully!").toString();
      _logger.info( sInfo);
      if(OPSysManager.isDebug()) Helper.println( sInfo);
      return;
    }catch(Throwable cause){
      rollbackTran();

      String sInfoException = new StringBuffer(getID().toString()).append(" commit an U2-Transaction Failed! ").append(cause.getMessage()).toString();
      ExceWorker er = ExceWorkerFactory.newInstance(cause);
      er.setDescription(sInfoException);
      ExceHelper.log(er);
      throw new OPPersistenceException(sInfoException);
    }finally{
      postUDOLinkTran();
    }
  }

  /**
   * The configured U2 type decides first: JDBC commits the manager's own transaction, JTA commits
   * the external one. Only when neither is configured are the enlisted resources examined, several
   * going through a global commit grouped by data source and one through a local transaction.
   */
  private void doWorkForUnknownUserType(UDOLinkTranImpl udotran)
  throws NotSupportedException,RollbackException,
  HeuristicMixedException,HeuristicRollbackException,SystemException
  {
    if(isUserConfigJDBCTran()){
      commitInternalForUserConfigJDBCTran();
      return;
    }else if(isUserConfigJTATran()){
      commit();
      return;
    }

    List dslist = udotran.enlistReaources();
    if(dslist == null)
      throw new OPPersistenceException("UDOLinkTransactionServiceImpl.commitInternal.enlistReaources error ! ");
    if(!udotran.IsSingleRes()){

      udotran.setState(1);
      // Groups the enlisted persistence managers by data source ID; an empty grouping means
      // nothing usable was enlisted and is treated as an error.
      Map map = getCacheListUnique();
      if(map == null || map.size() == 0)  throw new OPPersistenceException("UDOLinkTransactionServiceImpl.commitInternal error ! ");

      commitInternal(map);
    }else{
      //Only Single Resource
      commitInternal();
    }

  }

  /**
   * Tasks are merged first so one manager drives each data source; the external transaction is
   * then begun, the first manager of every group runs its prepared tasks inside it, and commit()
   * finishes. For {dsA:[pm1,pm2], dsB:[pm3]}, pm1 runs its own and pm2's tasks, and pm3 runs its
   * own.
   */
  private void commitInternal(Map map)
  throws NotSupportedException,SecurityException,IllegalStateException,
  RollbackException,HeuristicMixedException,HeuristicRollbackException,SystemException
  {

    if(map == null || map.size() == 0) return;
      getUdoLinkTran().setState(javax.transaction.Status.STATUS_PREPARED);
      //列集资源
      enlistTask(map);
      //启动全局事务
      getXTM().begin();

      Iterator it = map.keySet().iterator();
      DBPersistenceManagerImpl pm = null;
      while( it.hasNext()){
          pm = (DBPersistenceManagerImpl)((List)map.get(it.next())).get( 0);
          pm.executePreparedTasks();
      }

      //提交全局事务
      commit();
  }
//将所有同一数据源上的PM操作集合到一个进行处理
private void enlistTask(Map map)
{
    Object obj = null;

    // Appends the tasks of each later manager in a group, in list order, to the first manager's
    // task list, changing that list in place; managers with no task list add nothing.
    Iterator it = map.keySet().iterator();
    while( it.hasNext()){
        obj = map.get(it.next());
        List li = (List)obj;
        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)li.get( 0);
        List lt0 = pm.getTasks();
        for( int i = 1; i< li.size();i++){
            DBPersistenceManagerImpl pm1 = (DBPersistenceManagerImpl)li.get( i);
            List lt = pm1.getTasks();
            if( lt != null)
                for( int j = 0;j < lt.size();j++)
                    lt0.add( lt.get( j));
        }
    }
}

  private boolean isSingleResource(List list){return (list == null) ? false : (list.size() == 1);}
  /**
   * These three checks read the current persistence manager's local transaction and answer false
   * when there is no U2 transaction or no manager.
   */
  public boolean isActive(){
    DBPersistenceManager pm = getPM();
    return pm!=null ? pm.currentTransaction().isActive() : false;
  }
  public boolean wasRolledBack(){
      DBPersistenceManager pm = getPM();
      return pm!=null ? pm.currentTransaction().wasRolledBack() : false;
  }
  public boolean wasCommitted(){
      DBPersistenceManager pm = getPM();
      return pm!=null ? pm.currentTransaction().wasCommitted() : false;
  }

  private void releaseTran(){
    _udotxObjs.remove(getID());
  }

  /**
   * Runs after every U2 commit or rollback. For the single type or the JDBC configuration, the
   * manager is looked up before the entry is removed, because getPM reads it from the map; it is
   * then released from its holder by data source ID and its state posted. Other types only delist
   * their resources. The entry is removed in every case.
   */
  private void postUDOLinkTran()
  {
    try{
        UDOLinkTranImpl t = getUdoLinkTran();
        if(t == null) return;

        if(t.isUserSingleType() || isUserConfigJDBCTran()){
          /*
          * 当前事务类型为单一资源类型或配置为JDBC时，释放PM及其状态
          */
          DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPM();
          releaseTran();
          if(pm == null) return;

          setObject(pm.getDataSourceID(),null);
          pm.postState();

        }else{
          //其他事务类型：解除资源列集
          t.delistReaources();
        }
    }finally{
        releaseTran();
    }
  }

  /**
   * Unknown configuration with one resource: the manager's local transaction is begun, its
   * prepared tasks executed and then committed, without the external manager.
   */
  private void commitInternal()
  {
          DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPM();
          if(pm == null) return;

          pm.currentTransaction().begin();
          pm.executePreparedTasks();
          pm.currentTransaction().commit();

          postForCommited();

          String sinfo = new StringBuffer(getID().toString()).append(" commit an U2-Transaction with unknown config & single datasource successfully!").toString();
          _logger.info( sinfo);
          if(OPSysManager.isDebug()) Helper.println( sinfo);
  }
  /*
   * 以下这部分为UDOLink自己实现的U2JDBC事务
   */
  private void commitInternalForUserConfigJDBCTran()
  {
          // Unlike commitInternal, this neither begins a transaction nor executes prepared tasks;
          // it commits whatever the manager's current transaction already holds.
          DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPM();
          if(pm == null) return;
          pm.currentTransaction().commit();

          postForCommited();

          String sinfo = new StringBuffer(getID().toString()).append(" commit an UDOLink User Config Transaction successfully!").toString();
          _logger.info( sinfo);
          if(OPSysManager.isDebug()) Helper.println( sinfo);
  }
  private void rollbackInternalForUserConfigJDBCTran()
  {
          DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPM();
          if(pm == null) return;
          pm.currentTransaction().rollback();

          postForRolledBack();

          String sinfo = new StringBuffer(getID().toString()).append(" rollback an UDOLink User Config Transaction successfully ! ").toString();
          _logger.info( sinfo);
          if(OPSysManager.isDebug()) Helper.println( sinfo);
  }
  /**
   * Local rollback for a single resource; unknownUserTypeRollback writes the log line afterwards.
   */
  private void rollbackInternal()
  {
          DBPersistenceManager pm = getPM();
          if(pm == null) return;

          pm.currentTransaction().rollback();
          postForRolledBack();
  }

  protected Map getCacheListUnique()
  {
    // Needs a current U2 transaction; returns a map from data source ID to the list of managers
    // built by getMultiObjs.
    List list = getUdoLinkTran().enlistReaources();
    Map map = (Map)getMultiObjs(list);

    return map;
  }

  /**
   *1、从u2对象缓存中获取u2对象
   *2、从u2对象中获取pm对象信息
   *3、当pm对象存在时，获取实际的pm对象
   *4、获取失败时，返回null
   *@return null or PersistenceManagerImpl instance
   */
  private DBPersistenceManager getPM()
  {
    UDOLinkTranImpl udotran = (UDOLinkTranImpl)_udotxObjs.get(getID());
    if(udotran == null) return null;
    Object obj = udotran.getObject();
    // The U2 transaction's stored object is turned into a string and used as the holder key; an
    // unseen key gets an empty holder from aquireObject.
    return (obj == null) ? null : (DBPersistenceManager)aquireObject(obj.toString());
  }
  /*
   *1、从u2对象缓存中获取u2对象
   *2、通过判断u2对象非空，与此事务的状态，确定是否处于u2事务环境中
   *@return if found UDOLinkTran ,return true ,otherwise false
   */
  private boolean isU2Context(){
    // A registered transaction counts as current until its state reaches committed or rolled back;
    // a prepared one still counts.
    UDOLinkTranImpl tran = (UDOLinkTranImpl)_udotxObjs.get(getID());
    if(tran == null) return false;
    else{
      int i = tran.getState();
      if(i == javax.transaction.Status.STATUS_COMMITTED
        || i == javax.transaction.Status.STATUS_ROLLEDBACK
        || i == javax.transaction.Status.STATUS_ROLLEDBACK){
          return false;
      }
      else return true;
    }
  }
  /**
   * Entries that are not persistence managers are skipped. For [pm1(dsA), x, pm2(dsA), pm3(dsB)]
   * the result is {dsA:[pm1,pm2], dsB:[pm3]}, with list order kept inside each group.
   */
  protected Object getMultiObjs(List list){
      HashMap map = new HashMap();
      for(int i = 0;i < list.size();i++){
          Object value = list.get( i);
          if(isPM(value)){
            String sDsID = ((DBPersistenceManagerImpl)value).getDataSourceID();
            ArrayList listcache = getList(map ,sDsID);
            listcache.add( value);
          }
      }

      return map;
  }

  private ArrayList getList(HashMap map, String sDsID) {
    Object obj = map.get(sDsID);
    // Creates and stores a group list the first time a data source ID appears.
    if(obj == null) map.put( sDsID, obj = new ArrayList());

    return (ArrayList)obj;
  }

  public void setType(int iDsType)
  {
    UDOLinkTranImpl tx = getUdoLinkTran();
    // Without a current U2 transaction the type is not recorded.
    if(tx != null) tx.setType(iDsType);
  }

  public void rollbackTran()
  {
    UDOLinkTranImpl udotran = getUdoLinkTran();
    if(udotran == null) return;
    // The rolled-back state is set before any work, so the transaction stops counting as a U2
    // context even if the rollback fails. Failures are logged, not rethrown, and the finally sets
    // the state again and removes the entry.
    udotran.setState(javax.transaction.Status.STATUS_ROLLEDBACK);
    try{
      /*
       * 未知事务类型，交由unknownUserTypeRollback处理
       */
      if(udotran.isUnownUserType()){
    	unknownUserTypeRollback(udotran);
      }else{
          if(udotran.isUserSingleType()){
              DBPersistenceManager pm = getPM();
              if(pm != null) pm.currentTransaction().rollback();
              postForRolledBack();
          }else{
              //user to managed rollback 事务处理
              rollback();
          }

          String sInfo = new StringBuffer(getID().toString()).append(" rollback an U2-Transaction successfully!").toString();
          _logger.info( sInfo);
          if(OPSysManager.isDebug()) Helper.println( sInfo);
      }
    }catch(Throwable cause){
      ExceWorker er = ExceWorkerFactory.newInstance(cause);
      ExceHelper.log(er);
    }finally{
      postForRolledBack();
      postUDOLinkTran();
    }
  }

  /*
   * 针对未知事务类型的回滚处理
   * only use for rollback ，commit 操作由doWorkForUnknownUserType处理
   */
  private void unknownUserTypeRollback(UDOLinkTranImpl udotran) throws SystemException
  {

      if(isUserConfigJDBCTran()){
            rollbackInternalForUserConfigJDBCTran();
            return;
      }else if(isUserConfigJTATran()){
            rollback();
            return;
      }
      // The returned list is not used; IsSingleRes is asked only after enlistment has run, in the
      // same order as the commit path, and one resource rolls back locally while several roll back
      // the external transaction.
      udotran.enlistReaources();
      if(udotran.IsSingleRes()){
            rollbackInternal();
      }else{
           rollback();
      }

      String sinfo = new StringBuffer(getID().toString()).append(" rollback unknownUserType Tran U2-Tran successfully!").toString();
      _logger.info( sinfo);
      if(OPSysManager.isDebug()) Helper.println( sinfo);
  }

  /**
   * These type queries answer false when there is no current U2 transaction.
   */
  public boolean isUserSingleType(){
      UDOLinkTranImpl tx = getUdoLinkTran();
      return (tx == null) ? false : tx.isUserSingleType();
  }
  public boolean isUserMultiType()
  {
      UDOLinkTranImpl tx = getUdoLinkTran();
      return (tx == null) ? false : tx.isUserMultiType();
  }

  public boolean isUnownUserType(){
      UDOLinkTranImpl tx = getUdoLinkTran();
      return (tx == null) ? false : tx.isUnownUserType();
  }
  /*
   * 配置的U2事务类型为JDBC
   */
  public boolean isUserConfigJDBCTran(){
      // The configured type is compared without regard to case, so "jdbc" matches as well; these
      // three checks are independent.
      String s = OPSysManager.getU2TranType();
      return s.equalsIgnoreCase("JDBC");
  }

  /*
   * 配置的U2事务类型为JTA
   */
  public boolean isUserConfigJTATran(){
      String s = OPSysManager.getU2TranType();
      return s.equalsIgnoreCase("JTA");
  }


  /*
   * 配置的U2事务类型未明（UNKNOWN）
   */
  public boolean isUserConfigUnknownTran(){
    String s = OPSysManager.getU2TranType();
    return s.equalsIgnoreCase("UNKNOWN");
  }

  public UDOLinkTransaction getU2Transaction()
  {
      return this;
  }
  /**
   * Implement interface UDOLinkTransactionManager
   */
  public void setTransactionTimeout(int timeout)
  throws SystemException
  {
      getXTM().setTransactionTimeout(timeout);
  }
  public boolean isUDOLinkTranContext(){
      return isU2Context();
  }

  //获取唯一的标识（类型）,用于选择事务对象
  protected Object getID(){
   // Every U2 lookup uses this value as its key, so a transaction begun under one ID cannot be
   // seen by callers that get a different ID.
   return Helper.getObjectID();
  }
  public Transaction getTransaction()
  throws SystemException
  {
      return getXTM().getTransaction ();
  }
  public boolean isActiveJTA()
  {
    try{
      // A SystemException is treated as no active transaction.
      if(getXTM().getTransaction( ) != null) return true;
    }catch(SystemException e){
    }
    return false;
  }

  public void resume (Transaction tobj)
  throws InvalidTransactionException,IllegalStateException,SystemException
  {
      getXTM().resume(tobj);
  }
  public Reference getReference()
  throws NamingException
  {
      // Casts the external manager itself, so this succeeds only when that manager implements
      // Reference.
      return (Reference)getXTM();
  }
  public Transaction suspend()
  throws SystemException
  {
      return getXTM().suspend();
  }
  public void stop(){}
  /**
  获取全局事务管理器
  */
  public void initXTran(){


      OPSysManager  opmgr = OPSysManager.getInstance();
      // The provider name is trimmed and upper-cased, so the checks below compare with upper-case
      // constants; the SunONE and WEBSPHERE checks ignore case anyway.
      String sProvider =opmgr.getXTMProvider().trim().toUpperCase();
      Object objTM = null;
      /*设置 java:comp/TM*/
      Context ctx = getInitialContext();
      boolean isMe = OPSysManager.isManagedEnvironment();
      try{

          if(sProvider.equals("UDOLINK")){
              // The first two providers load their manager reflectively through a static
              // getInstance, so their classes are needed only when that provider is configured.
              objTM = Helper.invokeStaticMethod("com.neusoft.udolink.common.globaltran.UDOLinkTMImpl","getInstance");
          }else if(sProvider.equals("JBOSS")){
              objTM = Helper.invokeStaticMethod("org.jboss.tm.TxManager","getInstance");
          }else {
              // Any other provider needs a managed environment; the standard JNDI name is tried
              // first, a missing name is only logged, and then provider-specific names or the
              // reflective factory are tried.
              if(!isMe)
                  throw new OPPersistenceException(" not ManagedEnvironment, can not get XTM in "+sProvider);
              if( objTM == null)
              {
                  try{
                      objTM = ctx.lookup("javax.transaction.TransactionManager");
                  }catch(NameNotFoundException  e)
                  {
                      _logger.info("Appserver can not get XTM from [javax.transaction.TransactionManager] with exception:  "+e.getMessage());
                  }
                  if( objTM == null)
                  {
                    if( "SunONE".equalsIgnoreCase(sProvider))
                      objTM = ctx.lookup("java:pm/TransactionManager");
                    else if( "WEBSPHERE".equalsIgnoreCase(sProvider))
                    {
                      objTM = getWebSphereTransactionManager();
                      if( objTM == null)
                          objTM = ctx.lookup("jta/usertransaction");
                    }
                  }
              }
         // Reaching here without a manager throws, and the outer catch logs it, so initialization
         // never fails the caller but leaves _xtm null.
         if(objTM == null)
                throw new OPPersistenceException(" can not get XTM in "+sProvider);
      }

      if(objTM == null) return;

      Helper.println(" UDOLink found XTM with provider "+ sProvider );
      _xtm = (TransactionManager)objTM;
      boolean b = OPSysManager.isManagedEnvironment();
      // Only in a UDOLink context outside a managed environment is the manager published under
      // java:comp/TransactionManager, so JNDI lookups find the same instance.
      if(isUDOLinkContext() && !b){
          ctx.rebind("java:comp/TransactionManager",objTM);
          Helper.println(" XTM bound with jndi name : java:comp/TransactionManager");
      }

    }
      catch(Throwable e){
          ExceWorker er = ExceWorkerFactory.newInstance(e);
          ExceHelper.log(er);
      }
  }//end of initXTran

  private Object getWebSphereTransactionManager()
  {
    Class clazz = null;
    // Three factory class names are tried in turn, each only if loading the previous one failed,
    // and the static getTransactionManager is invoked with no arguments. If the last class is
    // missing too, its exception reaches the outer catch and null is returned.
    try
    {
    // WebSphere5.1
    try {
      clazz  = Class.forName("com.ibm.ws.Transaction.TransactionManagerFactory");
      _logger.info("WebSphere 5.1");
    } catch (java.lang.Exception e) {
      e.printStackTrace( );
      // WebSphere5.0
      try {
        clazz = Class.forName("com.ibm.ejs.jts.jta.TransactionManagerFactory");
        _logger.info("WebSphere 5.0");
      } catch (java.lang.Exception e2) {
        e.printStackTrace( );
        // WebSphere4
        clazz = Class.forName("com.ibm.ejs.jts.jta.JTSXA");
        _logger.info("WebSphere 4");
      }
    }

    return clazz == null ? null :
    clazz.getMethod("getTransactionManager", null).invoke(null, null);
    }catch( Exception e)
    {
      e.printStackTrace( );
    }
    return null;
  }
/**
 * Shared logger for the begin, commit and rollback paths and for initXTran.
 */
private static final ILogger _logger = LoggerController.getILogger(UDOLinkTransactionServiceImpl .class);
}
