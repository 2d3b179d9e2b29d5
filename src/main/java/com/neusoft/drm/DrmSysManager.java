/*
 * Runs as a single shared instance that starts the data-access layer lazily and hands out
 * persistence managers, which it gets from OPSysManager and wraps. start loads configuration and
 * the metadata repository, then builds JdbcLogin entries from the data source and pool definitions
 * into a static map. It registers connection factories for those logins, may load stored procedure
 * schemas, and registers a background timer. Public getters start the layer first on demand.
 * Inside a transaction context they reuse a manager cached per data source key in PmHelper. The
 * static _hasStart flag and _loginMap are shared by all of these; close resets the flag so that
 * the next call starts the layer again.
 */
package com.neusoft.drm;

import com.neusoft.drm.buildtime.DRMToolOperatorFactory;
import com.neusoft.drm.buildtime.DataSourceInfoBean;
import com.neusoft.drm.buildtime.DataSourceOperator;
import com.neusoft.drm.buildtime.Impl.DRMToolDBConnectorImpl;
import com.neusoft.drm.buildtime.PoolInfoBean;
import com.neusoft.drm.buildtime.SupportDBContext;
import com.neusoft.drm.common.impl.DataSetPersistenceManagerImpl;
import com.neusoft.drm.common.impl.DrmDBPersistenceManagerImpl;
import com.neusoft.drm.common.impl.DrmServiceOperatorImpl;
import com.neusoft.drm.common.metadata.MetaData;
import com.neusoft.drm.common.metadata.MetaDataManager;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.DataSourceServiceInfo;
import com.neusoft.drm.common.spi.PoolServiceInfo;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.util.DBDataSourceChecker;
import com.neusoft.drm.util.DrmHelper;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.TimerListener;
import com.neusoft.udolink.UDOLinkTimer;
import com.neusoft.udolink.common.datasource.OPPoolManager;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.common.datasource.OPXAPoolManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.StoredProcedureShemaManager;
import com.neusoft.udolink.common.globaltran.GlobleTransactionService;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionManager;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionServiceImpl;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.OPConfigrator;
import com.neusoft.udolink.common.util.PmHelper;
import com.neusoft.udolink.common.util.XMLDataSourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.XADataSource;

public class DrmSysManager implements DrmService ,TimerListener{
    /**
     * Eagerly built with an empty constructor, so loading the class starts nothing; the first
     * getInstance call does, through confirmInit.
     */
    private static   DrmSysManager _mgr=new DrmSysManager();

    private DrmSysManager() {
       
    }

    public static DrmSysManager getInstance() {
        _mgr.confirmInit();
        return _mgr;
    }

    public static DrmService getService(){
    	
    	return getInstance();
    	
    }
    
    /**
     * Compares against the support database's data source ID from SupportDBContext; a null sDs
     * gives false.
     */
    public static boolean isSupportDB(String sDs) {

        String sSupportDs = getSupportDSID();
        return sSupportDs.equals(sDs);

    }

    public static DrmSysManager getSysManager(){
        return getInstance();
    }

    public static DrmServiceOperator getDrmServiceOperator(String sDsID) {
			// A new operator is built on every call; nothing is cached here.
			return new DrmServiceOperatorImpl(sDsID);       
    }


	public static String getSysDataSourceID(String sProductID) {
		return DataSourceConst.getDataSourceID(sProductID);
	}
	

  public DBPersistenceManager getDBPersistenceManager(String sDs) {
      			return getDBPersistenceManager(sDs,false);		
  }

  public DBPersistenceManager getReadOnlyDBPersistenceManager(String sDs) {
     	return getDBPersistenceManager(sDs,true);		
  }

  // Inside a transaction context the manager is cached per data source and reused until closed.
  private DBPersistenceManager getDBPersistenceManager(String sDs,boolean bIsRead) {
      		// Outside a U2 or global transaction context, each call builds a fresh manager.
      		if (!isInNewTranEnv()) {
    			return getDBPersistenceManagerInternal(sDs,bIsRead);
    		}			
    		DBPersistenceManager objPm =
    			(DBPersistenceManager) PmHelper.getObject(sDs);
    		// A cached manager that has been closed is cleared and replaced, so callers never get
    		// a closed one from the cache.
    		if (objPm != null) {
    			if (!objPm.isClosed()) {
    				return objPm;
    			}
    			PmHelper.setObject(sDs, null);
    		}
    		objPm = getDBPersistenceManagerInternal(sDs,bIsRead);
    		PmHelper.setObject(sDs, objPm);
    		return objPm;
      }
  
  private DBPersistenceManager getDBPersistenceManagerInternal(String sDs,boolean bIsRead){
			
	  	// Yields null for a null or empty sDs, because getUDODBPersistenceManager returns null
	  	// before any startup.
	  	DBPersistenceManagerImpl pm =
      		getUDODBPersistenceManager(getSuitableDs(sDs), bIsRead);
		if (pm == null)
		return null;
		// The wrapper type depends on OPSysManager's DRM-convert flag: DrmDBPersistenceManagerImpl
		// when it is set, otherwise the plain DRM DBPersistenceManagerImpl.
		return isDrmConvert()
            	? (DBPersistenceManager) new DrmDBPersistenceManagerImpl(pm)
		    : new com.neusoft.drm.common.impl.DBPersistenceManagerImpl(pm);  	
	  }

private boolean isInNewTranEnv() {
	  UDOLinkTransactionManager utx =
			  UDOLinkTransactionServiceImpl.getInstance();
	  
	  // True when either a U2 context or a global transaction context is active; only then are
	  // managers cached per data source.
	  if (!OPSysManager.isU2Context()&& !utx.isGlobleContext())
	  return false;
	  return true;   
  }
  
  
  public static boolean isInGlobleContext(){
	 
	  UDOLinkTransactionManager utx =
			  UDOLinkTransactionServiceImpl.getInstance();
	  return utx.isGlobleContext();

  }
  private String getSuitableDs(String sDs) {
      return sDs;
  }

 /**
  * True only for a non-blank provider other than "UDOLINK", case-insensitive: "DBCP" gives true,
  * while "udolink", "" and null give false.
  */
 private boolean isManagedEnvironmentPool(String dataSourceName){
	 JdbcLogin login = getLogin(dataSourceName);
	 String sProvider=login.getPoolProvider();
	  
	 if(sProvider!=null&& !sProvider.trim().equals("")&&!
			 	sProvider.equalsIgnoreCase("UDOLINK")){	 	
		 return true;
	 }
	 else
	 return false;	
 }


  protected DBPersistenceManagerImpl getUDODBPersistenceManager(String dataSourceName, boolean isReadonly) {
      if (dataSourceName == null || dataSourceName.length() == 0)
          return null;
      confirmInit();
      OPSysManager opsysmgr = OPSysManager.getInstance();
      // The returned object is cast to the library's DBPersistenceManagerImpl, so OPSysManager
      // must return that type or a subtype.
      Object obj = isReadonly ? opsysmgr.getReadOnlyDBPersistenceManager(dataSourceName) : opsysmgr.getDBPersistenceManager(dataSourceName);
      return (DBPersistenceManagerImpl) obj;
  }


    protected boolean isDrmConvert() {

        return OPSysManager.isDRMConvertSupport();

    }

  public DBPersistenceManager getDataSetPersistenceManager(String sDsID) {
      return getDataSetPersistenceManager(sDsID,false);
  }

  public DBPersistenceManager getReadOnlyDataSetPersistenceManager(String sDsID) {
      return getDataSetPersistenceManager(sDsID,true);
  }

  /**
   * The cache slot is keyed by sDs alone, the same key the plain getDBPersistenceManager uses.
   * Within one transaction context, the first manager created for a data source is therefore
   * returned to both getters.
   */
  private DBPersistenceManager getDataSetPersistenceManager(String sDs,boolean bIsRead) {
      		if (!isInNewTranEnv()) {
    			return getDataSetPersistenceManagerInternal(sDs,bIsRead);
    		}
    		DBPersistenceManager objPm =
    			(DBPersistenceManager) PmHelper.getObject(sDs);
    		if (objPm != null) {
    			if (!objPm.isClosed()) {
    				return objPm;
    			}
    			PmHelper.setObject(sDs, null);
    		}
    		objPm = getDataSetPersistenceManagerInternal(sDs,bIsRead);
    		PmHelper.setObject(sDs, objPm);
    		return objPm;
  }

  private DBPersistenceManager getDataSetPersistenceManagerInternal(String sDsID,boolean isReadOnly){
	  	DBPersistenceManagerImpl pm =
      		getUDODBPersistenceManager(getSuitableDs(sDsID), isReadOnly);
		if (pm == null)
		return null;
		// The cast requires OPSysManager to have produced the library's data-set implementation
		// for this data source; otherwise a ClassCastException is thrown.
		return new DataSetPersistenceManagerImpl(
				(com.neusoft.udolink.common.impl.DataSetPersistenceManagerImpl) pm);
  }

  public void setObject(Object obj) {
      OPSysManager.setObject(obj);
  }

  public Object getObject() {
      return OPSysManager.getObject();
  }

  public static void setUserObject(Object obj) {
      OPSysManager.setObject(obj);
  }

  public static Object getUserObject() {
      return OPSysManager.getObject();
  }

  public void markDataSet() {
      // Stores the marker string through OPSysManager.setObject, replacing any user object set
      // before.
      setObject("DRM_DATASET_SUPPORT");
  }

  public DBPersistenceManager getDBPersistenceManager() {
      return getDBPersistenceManager(getDefaultDatasSourceID());
  }

  /**
   * Here the data source object itself, not an ID, serves as the PmHelper cache key inside a
   * transaction context.
   */
  public DBPersistenceManager getDBPersistenceManager(Object dataSource) {
      return getDBPersistenceManager(dataSource,false);
  }

  public DBPersistenceManager getReadOnlyDBPersistenceManager(Object dataSource) {
      return getDBPersistenceManager(dataSource,true);
  }

  private DBPersistenceManager getDBPersistenceManagerInternal(Object dataSource,boolean bIsRead){
      confirmInit();
      OPSysManager opsymgr = OPSysManager.getInstance();
      Object obj = bIsRead ? opsymgr.getReadOnlyDBPersistenceManager(dataSource) : opsymgr.getDBPersistenceManager(dataSource);
      DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) obj;
		if (pm == null)
		return null;
		return isDrmConvert()
            	? (DBPersistenceManager) new DrmDBPersistenceManagerImpl(pm)
		    : new com.neusoft.drm.common.impl.DBPersistenceManagerImpl(pm);
  }

  private DBPersistenceManager getDBPersistenceManager(Object dataSource,boolean bIsRead) {
      		if (!isInNewTranEnv()) {
    			return getDBPersistenceManagerInternal(dataSource,bIsRead);
    		}
    		DBPersistenceManager objPm =
    			(DBPersistenceManager) PmHelper.getObject(dataSource);
    		if (objPm != null) {
    			if (!objPm.isClosed()) {
    				return objPm;
    			}
    			PmHelper.setObject(dataSource, null);
    		}
    		objPm = getDBPersistenceManagerInternal(dataSource,bIsRead);
    		PmHelper.setObject(dataSource, objPm);
    		return objPm;
  }

  public int getResultSetLimitation() {
      return OPSysManager.getInstance().getResultSetLimitation();
  }

  private static boolean isPermitForUse = true;
  
  /**
   * If start throws, the exception propagates before _hasStart is set here, so the next call tries
   * to start again.
   */
  protected synchronized void confirmInit() {
        if (!isStart()) {
            start();
            _hasStart = true;
        }
    }
  
  
  public String getSupportDBDataSourceID() {
      JdbcLogin login = SupportDBContext.getInstance().getLogin();
      return login.getDataSourceID();
  }

  public DRMToolOperatorFactory getDRMToolOperatorFactory() {
      return DRMToolOperatorFactory.getInstance();
  }
  
  
  
  
	public synchronized void start() {
		// The flag is set before any work, so nested confirmInit calls from the same thread during
		// startup return at once instead of recursing.
		if(_hasStart) return;

		_hasStart = true;
		DrmHelper.println(" Drm  Starting ........ ");
		DrmSysManager.setDRMStart();
		// The initializing flag is cleared again in the finally block, whether startup succeeds or
		// fails.
		OPSysManager.setIsInitializing(true);

		try {

			loadConfig();

			MetaDataManager.getInstance().init(
					getOPConfigrator().getRepositoryFile());

			OPPoolManagerImpl poolMgr=(OPPoolManagerImpl)getPoolManager();
			_poolmgr = poolMgr;
			// This first pass uses whatever _loginMap holds at this point; the second pass below
			// runs after the map is rebuilt from the data source definitions.
			poolMgr.initConnectionFactories(_loginMap);

			SupportDBContext supportDBContext = SupportDBContext.getInstance();
			JdbcLogin login = supportDBContext.getLogin();
			OPPoolManager poolmgr = OPPoolManagerImpl.getInstance();

			// The support database gets its own connection factory, registered under its data
			// source ID; newConnectionFactory must return a DataSource for the cast.
			if (login != null) {
				Object obj = login.newConnectionFactory();
				poolmgr.addConnectionFactory(login.getDataSourceID(),
						(DataSource) obj);
			}
            // getJdbcLoginList returns the existing map when it is non-empty; an empty map is
            // first refilled by refreshLoginMap.
            _loginMap = (HashMap)getJdbcLoginList();
			DBDataSourceChecker.checkDrmLoginList(_loginMap, null,getOPConfigrator().getCheckLevel());
            XMLDataSourceManager.setLogins(_loginMap);
			poolMgr.initConnectionFactories(_loginMap);

			// Schemas are loaded at startup only when the mode is "STARTUP" and the pool is not
			// lazy-loaded. With a lazy pool, the mode is switched to "EACHDS" instead.
			if (getOPConfigrator().getStroedProcedureLoadMode().equalsIgnoreCase(
					"STARTUP")) {
				if (!getOPConfigrator().isUdolinkPoolLazyload()) {
					StoredProcedureShemaManager mgr = StoredProcedureShemaManager
							.getInstance();
					mgr.load();
				} else
					getOPConfigrator().setStroedProcedureLoadMode(
							"EACHDS");
			}
			getInitialContext();

			// Registered once. close does not reset _bgTimer, so a restart keeps the existing
			// timer.
			if (_bgTimer == null) {
				_bgTimer = regUDOLinkBackgroundTask();
			}

			// Called to resolve and cache the default ID now; if no data source exists, it throws
			// and startup fails here.
			getDefaultDatasSourceID();
			setResultSetLimitation(getOPConfigrator().getResultSetLimitation());

			_hasStart = true;
			DrmHelper.println(" DRM  Start OK ! ........ ");
		    OPSysManager.setIsInitializing(false);

		} catch (Throwable e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e,"DRM Initializing Error");
			ExceHelper.log(er);
			close();
			_hasStart = false;
			throw new DrmPersistenceException(" Drm Initializing error ...... "
					+ e.getMessage());
		} finally {
			Object obj = XMLDataSourceManager.getJdbcLoginList();
			if (obj == null)
				Helper.println("  no available datasource configuration ! ");
			OPSysManager.setIsInitializing(false);
		}

	}

    public static Map getJdbcLoginList() {
       
        // Only a non-empty map counts as loaded, so an empty map triggers a full reload on every
        // call.
        if (_loginMap != null && _loginMap.size() > 0)
            return (Map) _loginMap;
        refreshLoginMap();
        
	return (Map) _loginMap;
    }

	public static void setDRMStart() {

		System.setProperty("DRM_START", "TRUE");

	}


	protected static Object getID() {

		return Helper.getObjectID();

	}

    

    /**
     * Rebuilds the shared login map in place from DataSourceOperator and publishes it to
     * XMLDataSourceManager. A data source with a null provider makes makeLogin throw, and the map
     * is then left partly rebuilt.
     */
    public static void refreshLoginMap() {
        if (_loginMap != null && _loginMap.size() > 0)
            _loginMap.clear();
        DRMToolOperatorFactory factory = DRMToolOperatorFactory.getInstance();
        DataSourceOperator dsOperator = (DataSourceOperator) factory.getOperator("com.neusoft.drm.buildtime.DataSourceOperator");
        List dataSourceList = dsOperator.readAllDataSources();
        for (int i = 0; i < dataSourceList.size(); i++) {
            DataSourceInfoBean dataSourceInfo=(DataSourceInfoBean)dataSourceList.get(i);
            makeLogin(dsOperator, dataSourceInfo);
            String poolProvider=dataSourceInfo.getPoolProvider();
            // Only logs the provider; the login is built in makeLogin either way.
            if(poolProvider != null && !poolProvider.trim().equalsIgnoreCase("UDOLINK"))
            	Helper.println("UDOLink will use external DataSource in managed environment of " + poolProvider);
            
        }
        XMLDataSourceManager.setLogins(_loginMap);
   }
    
    /**
     * Pool definitions are read only for the "UDOLINK" and "DBCP" providers, and each pool yields
     * one login. With no pools, one login without pool settings is stored. Logins share a key per
     * upper-cased provider, so with two DBCP pools for "ds1", the second replaces the first.
     */
    private static void makeLogin(DataSourceOperator dsOperator,DataSourceInfoBean dataSourceInfo){  	
	        String dsId = dataSourceInfo.getDSID();
	       	String sProvider=dataSourceInfo.getPoolProvider();
	       	
	        if(sProvider==null)
	        	throw new DrmPersistenceException( " Pool Provider can not be null ! ");
	         
        	boolean bUDOLinkProvider=sProvider.equalsIgnoreCase("UDOLINK");
	        boolean bDBCPProvider=sProvider.equalsIgnoreCase("DBCP");
	        
        	List  poolList =null;            
	        if (bUDOLinkProvider || bDBCPProvider)
	            poolList = dsOperator.readAllPoolInfo(dsId);
	        if (poolList != null && poolList.size() != 0) {
	       		for (int j = 0; j < poolList.size(); j++) {
	                PoolInfoBean pooInfo = (PoolInfoBean) poolList.get(j);
	                pooInfo.getPoolID();
	                JdbcLogin login = convertBeanTOJdbcLogin(pooInfo, dataSourceInfo);
	                putLoginToMap(dsId, login);
	            }        	
	        }else{
	            JdbcLogin login = convertBeanTOJdbcLogin(null, dataSourceInfo);
	            putLoginToMap(dsId, login);
	        }          
    }
       
  /**
   * Keeps _loginMap as data source ID, then an inner HashMap from upper-cased provider to
   * JdbcLogin. Entries with a blank ID or provider are skipped; for example, provider "dbcp" is
   * stored under "DBCP".
   */
  private static void putLoginToMap(String dsId,JdbcLogin login){
	   
	   if(login==null ||dsId==null ||dsId.trim().length()==0)
			return;
	   		   
		String poolProvider=login.getPoolProvider();
		if(poolProvider ==null || poolProvider.trim().length()==0)
			return;
		Object obj=_loginMap.get(dsId);
		if(obj ==null){
			Map loginMap=new HashMap();
			loginMap.put(poolProvider.toUpperCase(),login);
            _loginMap.put(dsId,loginMap);
		}
		else if (obj instanceof HashMap){
				((HashMap)obj).put(poolProvider.toUpperCase(),login);
				_loginMap.put(dsId,obj);
		}
		
	}

  
  
    /**
     * Connection details always come from the data source. Pool limits, timeout, charset and
     * default schema come from poolInfo only when it is non-null; otherwise the charset is set to
     * null.
     */
    public static JdbcLogin convertBeanTOJdbcLogin(PoolServiceInfo poolInfo, DataSourceServiceInfo dataSourceInfo) {

        Map map = new HashMap();
        JdbcLogin login = null;

        String driverName = dataSourceInfo.getDriverName();
        String dataSourceName = dataSourceInfo.getDSName();
        String userName = dataSourceInfo.getUserName();
        String password = dataSourceInfo.getPassword();
        login = new JdbcLogin(driverName, dataSourceName, userName, password);

        login.setDataBaseName(dataSourceInfo.getDBType());
        login.setConnectionURL(dataSourceInfo.getDBUrl());
        login.setDataSourceID(dataSourceInfo.getDSID());
        login.setDataSourceTitle(dataSourceInfo.getDSName());
        login.setDBServer(dataSourceInfo.getServerName());
        login.setDSType(dataSourceInfo.getDSType());

        if (poolInfo != null) {
            login.setMaxConnectionNumber(poolInfo.getMaximum());
            login.setMinConnectionNumber(poolInfo.getMinimum());
            login.setRequestTimeOut(poolInfo.getWaitTime());
            login.setDBCharSet(poolInfo.getDBCharSet());
            login.setDefaultDBSchemaName(poolInfo.getDefaultDBSchemaName());
        } else {
    		login.setDBCharSet(null);
        }

      login.setPoolProvider(dataSourceInfo.getPoolProvider());
      return login;
    }

    /**
     * Configuration errors are logged and swallowed, so start goes on with whatever configuration
     * is in place.
     */
    protected void loadConfig() {

        try {
            OPSysManager.getInstance().loadConfig();
            SupportDBContext.getInstance();

        } catch (Throwable e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e,"Load UDOLink Config Error");
            ExceHelper.log(er);

        }
    }

 

    public static JdbcLogin getLogin(String dsID) {
        // Returns null when the data source ID is unknown to the login map. Otherwise
        // XMLDataSourceManager is filled from the map if it is still empty, and the lookup goes to
        // it.
        Object obj = getJdbcLoginList().get(dsID);
        if (obj == null)
            return null;
        
        Map map = XMLDataSourceManager.getJdbcLoginList();
  		if (map == null || map.size() == 0)
  			XMLDataSourceManager.setLogins((HashMap)getJdbcLoginList());
  		
        return XMLDataSourceManager.getInstance().getJdbcLogin(dsID);
       
    }
  

   public void setResultSetLimitation(int resultSetLimitation) {
      	OPSysManager.getInstance().setResultSetLimitation(resultSetLimitation);
   }

   
      
    public static String getSupportDSID() {
          JdbcLogin login = SupportDBContext.getInstance().getLogin();
          return login.getDataSourceID();
    }

 
    public DataSource getDefaultDataSource() {
        return OPPoolManagerImpl.getInstance().getConnectionFactory(
                getDefaultDatasSourceID());
    }

    public XADataSource getDefaultXADataSource() {
        return (XADataSource) OPPoolManagerImpl.getInstance()
                .getConnectionFactory(getDefaultXADatasSourceID());
    }

    public String getDefaultDatasSourceID() {
    
        // The first ID found is cached; setDefaultDataSourceID overrides it. With no data sources,
        // OPPersistenceException is thrown.
        if (_defaultDataSourceID != null)
            return _defaultDataSourceID;

        com.neusoft.drm.common.spi.DataSourceService dataSourceService=(com.neusoft.drm.common.spi.DataSourceService)DRMToolServiceFactory.getInstance().getService("com.neusoft.drm.common.spi.DataSourceService");
        List dataSourceList = dataSourceService.getAllDataSourceID();

        // The default is the first entry of the service's ID list, so its order decides the
        // default.
        if (dataSourceList != null && dataSourceList.size() > 0)
            return _defaultDataSourceID = dataSourceList.get(0).toString();
        
        
        throw new OPPersistenceException("Can not find default datasource!");

    }

    public String getDefaultXADatasSourceID() {
        if (_defaultXADataSourceID != null)
                    return _defaultXADataSourceID;        
        // A null result is not cached in practice, so the lookup is retried on the next call.
        return _defaultXADataSourceID = XMLDataSourceManager.getXADefaultSourceID();
    }

    public void setDefaultDataSourceID(String id) {
        _defaultDataSourceID = id;
    }

    public static boolean isStart() {
        return _hasStart;
    }

    int _resultSetLimitation = -1;
    String _sysPath = null;
    String _opDataSourceConfigFile = null;
    private static boolean _hasStart = false;
    OPPoolManager _poolmgr;
    String _defaultDataSourceID = null;
    String _defaultXADataSourceID = null;

    /**
     * Captured when the class loads; getOPConfigrator fetches it again only if it is null.
     */
    static OPConfigrator _configurator= OPConfigrator.getInstance();
    
    public synchronized String keepObject(Object obj) {
    	return OPSysManager.getInstance().keepObject(obj);
    }

    public Object getObjectKept(String sKey) {
    	return OPSysManager.getInstance().getObjectKept(sKey);
    }

    public synchronized void removeObjectKept(String sKey) {
    	OPSysManager.getInstance().removeObjectKept(sKey);
    }
    
            
  /**
   * 8*60 = 480, passed as the interval to regTimerTask; OPSysManager decides its unit.
   */
  private long _intenal=8*60;
  /**
   * Timer callback; the parameter is ignored and the PmHelper cache work runs each time.
   */
  public void doTimerTask(Object para){
  	runTask();
  }
  
  public static void  setOPSysPath(String sPath){
  	OPSysManager.setOPSysPath(sPath);
  	
  }
  public static String  getOPSysPath(){
  	return OPSysManager.getOPSysPath();
  }
  
       
  	private UDOLinkTimer _bgTimer = null;

  	private UDOLinkTimer regUDOLinkBackgroundTask(){
  		// Registers this instance as the listener, with Integer 1 as the task parameter, the 480
  		// interval and a true flag.
  		return OPSysManager.regTimerTask(this,new Integer(1),_intenal,true);
  	}
  	
  	public void runTask(){
  		PmHelper.doWithPmObjCache();
  	}
  	
  	
	/**
	 * Resets _hasStart so the next getInstance starts again; _loginMap and the timer are kept.
	 */
	public void close(){
		Helper.println(" DRM will be closed......");
        OPSysManager.getInstance().close();

			CacheManager.getInstance().clear();
			SupportDBContext.getInstance().clear();
			_hasStart = false;
	}
  	
  	/**
  	 * close clears _hasStart, which lets start run its full sequence again.
  	 */
  	public synchronized void reStart(){  	
  		isPermitForUse=false;   		
  		close();
  		Helper.println(" DRM will be  restarted......");
  		start();  		
  	}



    public Context getInitialContext() {
      return OPSysManager.getInstance().getInitialContext();
    }
    
  
    
    public static OPConfigrator getOPConfigrator(){
    	
    	if (_configurator != null)
    		return _configurator;
    	_configurator = OPConfigrator.getInstance();
    	return _configurator;
    	
    	
    }

    public static OPPoolManager getPoolManager() {
	return OPPoolManagerImpl.getInstance();
    }


    public static OPXAPoolManager getXAPoolManager() {
        return (OPXAPoolManager) OPPoolManagerImpl.getInstance();
    }


    public synchronized GlobleTransactionService getTransactionService() {
     return  OPSysManager.getInstance().getTransactionService();
    }

    public void addPool(String poolID, DataSource pool) {
        getPoolManager().addConnectionFactory(poolID, pool);
    }
    
    
	private static Class _clsVersion = null;
	public static String getJDKVersion() {
		// A null lookup result is not cached, so the class load is retried on each call until it
		// succeeds.
		if (_clsVersion == null)
			_clsVersion = Helper.getClass("java.util.regex.Matcher");
		// Reports "1.4" when java.util.regex.Matcher can be loaded, otherwise "1.3".
		return (_clsVersion == null) ? "1.3" : "1.4";
	}

    
	public MetaData getMetaData(String sMetaDataName) {
		// A null or empty name returns null without starting the layer.
		if (sMetaDataName == null || sMetaDataName.length() == 0)
			return null;
		confirmInit();
		return MetaDataManager.getInstance().getDataSetMetaData(sMetaDataName);
	}
	
	
	public DBPersistenceManager getSupportDBPM() {
		DRMToolDBConnectorImpl drmToolConn = new DRMToolDBConnectorImpl();
		return drmToolConn.getSupportDBPM();
	}
	

	public static   void addDataSourceRefresh(String dsID){
		// The logins are reloaded first, so the factory is built from the new definition after the
		// old pool entry is dropped.
		refreshLoginMap();
		OPPoolManagerImpl mgr = (OPPoolManagerImpl) OPSysManager.getPoolManager();
		mgr.getPoolCache().remove(dsID);
		JdbcLogin login = XMLDataSourceManager.getInstance().getJdbcLogin(dsID);
        mgr.initConnectionFactory(login);   
	}
	
	public  static void deleteDataSourceRefresh(String dsID){
		// The cached pool is dropped before the logins are reloaded without this data source. Its
		// persistence manager factory, bound when the pool was built, is unbound as well, so no
		// manager is handed out for the removed data source.
		OPPoolManagerImpl mgr = (OPPoolManagerImpl) OPSysManager.getPoolManager();
		mgr.getPoolCache().remove(dsID);
		try {
			OPSysManager.getInstance().getInitialContext().unbind(OPSysManager.getPMFID(dsID));
		} catch (NamingException e) {
			// no factory was bound for it
		}
		refreshLoginMap();
	}

    /**
     * Two-level map from data source ID to a HashMap of upper-cased pool provider to JdbcLogin,
     * shared by all static login methods.
     */
    private static HashMap _loginMap = new HashMap(10);

    
}
