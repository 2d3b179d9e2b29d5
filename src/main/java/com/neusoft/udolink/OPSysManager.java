/*
 * Runs the UDOLink runtime as one eagerly built singleton that starts itself on first use:
 * confirmInit calls start once, which loads the properties file, builds connection pools from the
 * JDBC login list, loads the metadata repository, prepares the naming context and registers a
 * repeating timer on itself. Persistence managers come from a factory bound in that context under
 * "PMF_" plus the data source ID, which is created from the pool and bound when absent;
 * "XA"-prefixed names fall back to the plain ID. Two expiring caches, numbered session keys and
 * per-caller objects from setObject, are stamped with access times, and each timer run closes and
 * drops entries idle ten minutes or more. Most flags are read from OPConfigrator or system
 * properties, and DRM_START=true makes start do nothing.
 */
package com.neusoft.udolink;

import com.neusoft.udolink.common.context.InitialContextFactoryImpl;
import com.neusoft.udolink.common.datasource.OPPoolManager;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.globaltran.GlobleTransactionService;
import com.neusoft.udolink.common.globaltran.TransactionServiceServer;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionServiceImpl;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.impl.PersistenceManagerFactoryImpl;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataManager;
import com.neusoft.udolink.common.timer.TimerManager;
import com.neusoft.udolink.common.util.Encryptor;
import com.neusoft.udolink.common.util.EncryptorImpl;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.LHelper;
import com.neusoft.udolink.common.util.OPConfigrator;
import com.neusoft.udolink.common.util.XMLDataSourceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/**
 * The only instance is _mgr, built when the class loads; the private constructor does nothing, so
 * all setup is deferred to start().
 */
public class OPSysManager implements UDOLinkService, TimerListener {
	private OPSysManager() {
	}

	/**
	 * Get OPSysManager instance, starting OP if needed
	 * 
	 * @return OPSysManager
	 */
	public static OPSysManager getInstance() {
		// Every public entry point funnels through here, so even getService or getSysManager loads
		// config, pools and metadata on first call.
		_mgr.confirmInit();
		return _mgr;
	}

	/**
	 * the same to getInstance
	 */
	public static UDOLinkService getService() {
		return getInstance();
	}

	/**
	 * @see getService()
	 */
	public static OPSysManager getSysManager() {
		return getInstance();
	}

	/**
	 * Get UDOds in XML definition
	 * 
	 * @param sMetaDataName
	 * @return MetaData
	 */
	public MetaData getMetaData(String sMetaDataName) {
		// A null or empty name returns null before any startup work is done.
		if (sMetaDataName == null || sMetaDataName.length() == 0) { return null; }
		confirmInit();
		return MetaDataManager.getInstance().getDataSetMetaData(sMetaDataName);
	}

	public static String opSysPath = "";

	/**
	 * Set OPFramework path, must invoked before OPSysManager.getInstance()
	 * 
	 * @param sPath
	 *            the unpackaged path of OP.jar
	 */
	public static void setOPSysPath(String sPath) {
		opSysPath = sPath;
	}

	/**
	 * Returns the path set, or else the OP_SYS_PATH system property
	 * 
	 * @return String
	 */
	public static String getOPSysPath() {
		// A non-empty set path wins; otherwise the OP_SYS_PATH property is cached into opSysPath,
		// and if that is empty too the property is read again next call.
		return (opSysPath != null && !opSysPath.equals("")) ? opSysPath
				: (opSysPath = System.getProperty("OP_SYS_PATH", ""));
	}

	protected DBPersistenceManager getDBPersistenceManager(String dataSourceName, boolean isReadOnly) {
		confirmInit();
		Context ctx = getInitialContext();
		String pmfName = getPMFID(dataSourceName);
		DBPersistenceManager pm = null;
		PersistenceManagerFactory pmf = null;
		try {
			try {
				// Any failure here, including an unbound name, is treated as no factory yet, so
				// the code goes on to build one.
				pmf = (PersistenceManagerFactory) ctx.lookup(pmfName);
			} catch (Throwable e) {
				pmf = null;				
			}
			if (pmf != null) {
				// A bound factory that returns a null manager falls through to the XA and pool
				// paths below.
				pm = (DBPersistenceManager) ((isReadOnly) ? (pmf.getReadOnlyPersistenceManager()) : (pmf.getPersistenceManager()));
				if (pm != null) { return pm; }
			}
			// Names starting with "XA" retry with the prefix removed, e.g. " XAora" becomes "ora"
			// and looks up "PMF_ora".
			if (isXAName(dataSourceName)) { return getDBPersistenceManager(getFromXAName(dataSourceName), isReadOnly); }
			DataSource objPool = OPPoolManagerImpl.getInstance().getConnectionFactory(dataSourceName);
			// An ID with no registered pool yields null, not an exception.
			if (objPool == null) { return null; }
			pmf = doNewPMF(dataSourceName, ctx, pmfName, objPool);
			pm = (DBPersistenceManager) ((isReadOnly) ? (pmf.getReadOnlyPersistenceManager()) : (pmf.getPersistenceManager()));
			Helper.println((pm == null) ? " can not get pm from " + pmfName : " get pm from " + pmfName + " successfully !");
			return pm;
		} catch (Throwable e) {
			e.printStackTrace();
			// Every failure, including one from the XA recursion, reaches callers as
			// OPPersistenceException carrying only the message.
			throw new OPPersistenceException(e.getMessage());
		}
	}

	protected PersistenceManagerFactory doNewPMF(String dataSourceName, Context ctx, String pmfName,
			DataSource objPool) throws NamingException {
		PersistenceManagerFactory pmf;
		boolean isFistPrint = false;
		// Looks up again under the lock so two threads missing the same name bind only one
		// factory; the second thread returns the first one's.
		synchronized (_cordinator) {
			try {
				pmf = (PersistenceManagerFactory) ctx.lookup(pmfName);
			} catch (NamingException e) {
				// The UDOLink context throws for an unbound name: no factory yet.
				pmf = null;
			}
			if (pmf != null) { return pmf; }
			pmf = new PersistenceManagerFactoryImpl(dataSourceName, objPool);
			ctx.rebind(pmfName, pmf);
			isFistPrint = true;
		}
		// Only the thread that created the factory checks the binding and prints the message.
		if (isFistPrint) {
			if (ctx.lookup(pmfName) != null) {
				Helper.println("PersistenceManagerFactory : [" + pmfName + "] is bounded to UDOLink Context !");
			}
		}
		return pmf;
	}

	/**
	 * Get Read Only Persistence Manager of dataSourceName
	 * 
	 * @param dataSourceName
	 * @return DBPersistenceManager
	 */
	public DBPersistenceManager getReadOnlyDBPersistenceManager(String dataSourceName) {
		return getDBPersistenceManager(dataSourceName, true);
	}

	/**
	 * Get DB Persistence Manager of dataSourceName
	 * 
	 * @param dataSourceName
	 * @return DBPersistenceManager
	 */
	public DBPersistenceManager getDBPersistenceManager(String dataSourceName) {
		return getDBPersistenceManager(dataSourceName, false);
	}

	private boolean isXAName(String name) {
		if (name == null) { return false; }
		// Case-sensitive prefix test after trimming: "XAora" matches, "xaora" and "oraXA" do not.
		return name.trim().indexOf("XA") == 0;
	}

	private String getFromXAName(String name) {
		// Only called after isXAName, so the trimmed name has at least two characters.
		return name.trim().substring(2);
	}

	/**
	 * Get initial datasource's persistence manager
	 * 
	 * @return DBPersistenceManager
	 */
	public DBPersistenceManager getDBPersistenceManager() {
		return getDBPersistenceManager(getDefaultDatasSourceID());
	}

	static String PMF_PREFIX = "PMF_";
	static String XA_PREFIX = "XA";

	public static String getPMFID(String sDsID) {
		// For example "ora" gives "PMF_ora"; a null ID gives "PMF_null".
		return PMF_PREFIX + sDsID;
	}

	public static String getXAID(String sDsID) {
		// Builds names such as "XAora", the form isXAName and getFromXAName undo.
		return XA_PREFIX + sDsID;
	}

	public DBPersistenceManager getDBPersistenceManager(Object dataSource) {
		confirmInit();
		if (dataSource instanceof String) { return getDBPersistenceManager(dataSource.toString()); }
		// Non-string sources get a fresh, unbound factory on every call, so nothing is shared or
		// cached.
		return new PersistenceManagerFactoryImpl().createDBPersistenceManager(dataSource);
	}

	/**
	 * get read only DBPersistenceManager from a spanned data source
	 * 
	 * @param dataSource
	 * @return DBPersistenceManager
	 */
	public DBPersistenceManager getReadOnlyDBPersistenceManager(Object dataSource) {
		confirmInit();
		if (dataSource instanceof String) { return getDBPersistenceManager(dataSource.toString(), true); }
		return new PersistenceManagerFactoryImpl().createDBPersistenceManager(dataSource, true);
	}

	public int getResultSetLimitation() {
		// Under DRM the stored value (-1 unless set) is returned; elsewhere the config is reread
		// each call, overwriting any value from setResultSetLimitation.
		if (isDRMContext()) { return _resultSetLimitation; }
		// A non-numeric configured value makes parseInt throw NumberFormatException.
		_resultSetLimitation = Integer.parseInt(XMLDataSourceManager.getResultSetCountsLimitation());
		return _resultSetLimitation;
	}

	public void setResultSetLimitation(int resultSetLimitation) {
		this._resultSetLimitation = resultSetLimitation;
	}

	public void addPool(String poolID, DataSource pool) {
		getPoolManager().addConnectionFactory(poolID, pool);
	}

	public static boolean isU2Context() {
		UDOLinkService service = OPSysManager.getInstance();
		return service.getTransactionService().isUDOLinkTranContext();
	}

	public static OPPoolManager getPoolManager() {
		return OPPoolManagerImpl.getInstance();
	}

	private static TransactionServiceServer _tss = null;

	public synchronized GlobleTransactionService getTransactionService() {
		// Created and initialised once; the lock is this sole instance, so all callers share one
		// server.
		if (_tss == null) {
			_tss = new TransactionServiceServer();
			_tss.init();
		}
		return _tss;
	}

	public static boolean isDRMContext() {
		String value = (System.getProperty("DRM_START"));
		// Case-insensitive: "true" or "TRUE" enable it, absence or any other text means false.
		return (value == null) ? false : "TRUE".equalsIgnoreCase(value);
	}

	InitialContextFactory _ictxf = null;

	/**
	 * Get InitialContext for OPFramework
	 */
	public Context getInitialContext() {
		try {
			if (_ictxf == null) {
				_ictxf = InitialContextFactoryImpl.getInsatnce();
			}
			// Makes sure the transaction service singleton exists before any context is handed
			// out.
			intiTM();
			return _ictxf.getInitialContext(null);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure callers get null and must handle a missing context.
			return null;
		}
	}

	protected synchronized void confirmInit() {
		// Synchronized with start on the same object, so concurrent first calls start the system
		// once.
		if (!isStart()) {
			start();
		}
	}

	public static boolean isXADataSourceSupport() {
		// Uppercasing first makes the check case-insensitive; the same holds for the two flags
		// below.
		String b = getOPConfigrator().getXaDs().toUpperCase();
		return "TRUE".equals(b);
	}

	public static boolean isDRMConvertSupport() {
		String b = (getOPConfigrator().getDRMConvert()).toUpperCase();
		return "TRUE".equals(b);
	}

	public static boolean isConnectionCallbackSupport() {
		String b = (getOPConfigrator().getConnectionCallbackSupport()).toUpperCase();
		return "TRUE".equals(b);
	}

	public synchronized void start() {
		// Under DRM this returns with _hasStart still false, so every confirmInit call comes back
		// here and returns.
		if (this._hasStart || isDRMContext()) { return; }
		_isInitializing = true;
		// Set before any loading so that nested getInstance calls made during startup see isStart
		// true and do not re-enter start.
		_hasStart = true;
		loadConfig();
		HashMap map = XMLDataSourceManager.getJdbcLoginList();
		OPPoolManagerImpl poolMgr = (OPPoolManagerImpl) OPSysManager.getPoolManager();
		_poolmgr = poolMgr;
		poolMgr.initConnectionFactories(map);
		MetaDataManager.getInstance().init(getOPConfigrator().getRepositoryFile());
		getInitialContext();
		// Checked so reStart does not register a second background timer.
		if (_bgTimer == null) {
			_bgTimer = regUDOLinkBackgroundTask();
		}
		_hasStart = true;
		_isInitializing = false;
	}

	public void addLogin(String sID, JdbcLogin login) {
		XMLDataSourceManager.getInstance().addLogin(sID, login);
	}

	public static boolean isLog() {
		return XMLDataSourceManager.isDumpPool();
	}

	private UDOLinkTimer regUDOLinkBackgroundTask() {
		// Registers this object as a repeating listener with period _intenal, so doTimerTask runs
		// runTask at each interval.
		return regTimerTask(this, new Integer(1), _intenal, true);
	}

	public static UDOLinkTimer regTimerTask(TimerListener tel, Object para, long timeout, boolean bIsForinterval) {
		return TimerManager.getInstance().addTimer(tel, timeout, para, bIsForinterval);
	}

	/**
	 * Load the global configuration properties
	 * 
	 */

	public void loadConfig() {
		// OP_CONFIG_PATH overrides the default conf/OP.properties; loadConfig must run before
		// pools and metadata read config.
		String fileName = System.getProperty("OP_CONFIG_PATH", "conf/OP.properties");
		getOPConfigrator().setFilename(fileName);
		getOPConfigrator().init();
		System.out.println(" IS_DEBUG=" + isDebug());
	}

	/**
	 * Whether the system is at debug mode , default is false
	 * 
	 */
	public static boolean isDebug() {
		try {
			return getOPConfigrator().isDebug();
		} catch (Throwable e) {
			// Any error reading the config, including before it is loaded, reports false.
			return false;
		}
	}

	/**
	 * Get jdbc login info by ID
	 * 
	 * @param name
	 * @return JdbcLogin
	 */
	public static JdbcLogin getLogin(String name) {

		// Null or blank names return null without querying XMLDataSourceManager.
		if (name == null || name.trim().length() == 0) { return null; }
		JdbcLogin login = XMLDataSourceManager.getInstance().getJdbcLogin(name);
		return login;
	}

	public static JdbcLogin getLogin(String name, String poolProvider) {
		JdbcLogin login = XMLDataSourceManager.getInstance().getJdbcLogin(name, poolProvider);
		return login;
	}

	/**
	 * Get default data source, The default data source is Initial context's
	 * datasource.
	 * 
	 * @return DataSource
	 */
	public DataSource getDefaultDataSource() {
		return OPPoolManagerImpl.getInstance().getConnectionFactory(getDefaultDatasSourceID());
	}

	public XADataSource getDefaultXADataSource() {
		// Throws ClassCastException if the pool under the XA default ID is not an XADataSource.
		return (XADataSource) OPPoolManagerImpl.getInstance().getConnectionFactory(getDefaultXADatasSourceID());
	}

	public void intiTM() {
		UDOLinkTransactionServiceImpl.getInstance();
	}

	/**
	 * Get default data source id,
	 * 
	 * @return String
	 */
	public String getDefaultDatasSourceID() {
		// Cached once non-null; setDefaultDataSourceID replaces the cached value.
		if (_defaultDataSourceID != null) { return _defaultDataSourceID; }
		_defaultDataSourceID = XMLDataSourceManager.getDefaultSourceID();
		return _defaultDataSourceID;
	}

	public String getDefaultXADatasSourceID() {
		if (_defaultXADataSourceID != null) { return _defaultXADataSourceID; }
		_defaultXADataSourceID = XMLDataSourceManager.getXADefaultSourceID();
		return _defaultXADataSourceID;
	}

	public void setDefaultDataSourceID(String id) {
		_defaultDataSourceID = id;
	}

	public static OPConfigrator getOPConfigrator() {

		// _configurator is already set at class load, so this branch only refills it if it became
		// null.
		if (_configurator != null) { return _configurator; }

		_configurator = OPConfigrator.getInstance();
		return _configurator;
	}
	
	public static boolean isUseScrollableRS()
	{
		String value = OPConfigrator.getInstance().getIsUseScrollableRS();
		return "TRUE".equalsIgnoreCase(value);
	}
	
	public static boolean isAccessFilterValid()
	{
		String value = OPConfigrator.getInstance().getIsAccessFilterValid();
		return "TRUE".equalsIgnoreCase(value);
	}
	public static boolean isTestConnection(){
		String value = OPConfigrator.getInstance().getIsTestConnection();
		return "TRUE".equalsIgnoreCase(value);		
	}
	public static boolean isUseOptimizePagingSQL()
	{
		String value = OPConfigrator.getInstance().getIsUseOptimizePagingSQL();
		return "TRUE".equalsIgnoreCase(value);
	}	
	public static boolean isPoolIsolatedConnection() {
		String value = OPConfigrator.getInstance().getPoolIsolatedConnection();
		return "TRUE".equalsIgnoreCase(value);
	}

	private static Object getID() {
		return Helper.getObjectID();
	}
	public static boolean isDrmDSetSupport()
	{	
	 	Object obj =OPSysManager.getObject();
		String value = obj ==null? null:obj.toString();
		// True only when the caller's object stored via setObject has the text
		// "DRM_DATASET_SUPPORT".
		return value==null?false:"DRM_DATASET_SUPPORT".equals(value);
	}	
	public boolean isStart() {
		return _hasStart;
	}

	public synchronized String keepObject(Object obj) {
		// _sessionID starts at -1, so keys run "0", "1", "2" and so on; the stamp starts the
		// ten-minute idle clock.
		String key = String.valueOf(++_sessionID);
		_sessionMap.put(key, obj);
		_timeMgrSessionMap.put(key, new Long(System.currentTimeMillis()));
		return key;
	}

	public Object getObjectKept(String key) {
		// Reading refreshes the stamp, so an object touched within each ten-minute window never
		// expires.
		_timeMgrSessionMap.put(key, new Long(System.currentTimeMillis()));
		_sessionMap.get(key);
		return _sessionMap.get(key);
	}

	public static void setObject(Object obj) {
		if (obj == null) {
			// Passing null clears the caller's entry and its timestamp instead of storing null.
			Object objValue = (Object) _objsCache.remove(getID());
			if (objValue != null) {
				_timeMgrObjCacheMap.remove(getID());
			}
		} else {
			_objsCache.put(getID(), obj);
			_timeMgrObjCacheMap.put(getID(), new Long(System.currentTimeMillis()));
		}
	}

	public static Object getObject() {
		return _objsCache.get(getID());
	}

	public synchronized void removeObjectKept(String key) {
		_sessionMap.remove(key);
		_timeMgrSessionMap.remove(key);
	}

	/**
	 * Period passed to TimerManager for the background task.
	 */
	private long _intenal = 480;

	private UDOLinkTimer _bgTimer = null;

	public void doTimerTask(Object para) {
		runTask();
	}

	public String getXTMProvider() {
		return getOPConfigrator().getXTMProvider();
	}

	static Boolean bObjManagedEnv = null;

	public static boolean isManagedEnvironment() {
		if (bObjManagedEnv != null) { return bObjManagedEnv.booleanValue(); }
		// Read once and cached in bObjManagedEnv; later config changes are not seen.
		String value = getOPConfigrator().getManagedEnvironment().trim().toUpperCase();
		bObjManagedEnv = new Boolean("TRUE".equalsIgnoreCase(value));
		return bObjManagedEnv.booleanValue();
	}

	private static long LCHECKTIMES = 0;

	private void runTask() {
		doWithSessionMap();
		doWithUserObjCache();
		doWithLisence();
	}

	private void doWithLisence() {
		// The counter rises each run, so LHelper.check runs on every eighth run; a false result
		// ends the JVM with status 0.
		if (((++LCHECKTIMES) % 8) == 0) {
			if (!LHelper.check()) {
				System.exit(0);
			}
		}
	}

	protected void doWithSessionMap() {
		synchronized (_timeMgrSessionMap) {
		Iterator iterator = (_timeMgrSessionMap.keySet()).iterator();
		long lNow = System.currentTimeMillis();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			Long lOri = (Long) _timeMgrSessionMap.get(obj);
			// Entries idle less than _timeOut are kept; one stamped at t is skipped at t+9 min and
			// removed at t+10 min.
			if ((lNow - lOri) < _timeOut) {
				continue;
			}
			Object objValue = _sessionMap.get(obj);
			synchronized (_sessionMap) {
				_sessionMap.remove(obj);
			}
			synchronized (_timeMgrSessionMap) {
				iterator.remove();
			}
			// Runs after both maps drop the key, so the closed manager can no longer be fetched.
			doWithPostPM(objValue);
		}
		}
	}

	protected void doWithUserObjCache() {
		synchronized (_objsCache) {
		Iterator iterator = (_objsCache.keySet()).iterator();
		long lNow = System.currentTimeMillis();
		while (iterator.hasNext()) {
			Object objKey = iterator.next();
			Long lOri = (Long) _timeMgrObjCacheMap.get(objKey);
			// Objects without a stamp are never expired.
			if (lOri == null || (lNow - lOri) < _timeOut) {
				continue;
			}
			Object objValue = _objsCache.get(objKey);
			if (objValue == null) {
				continue;
			}
			// The expired entry is keyed by its own thread; setObject(null) would drop the entry of
			// the timer thread running this task instead.
			iterator.remove();
			_timeMgrObjCacheMap.remove(objKey);
			doWithPostPM(objValue);
		}
		}
	}

	private void doWithPostUDOPM(Object objValue) {
		if (!(objValue instanceof DBPersistenceManagerImpl)) { return; }
		DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) objValue;
		pm.close();
	}

	private void doWithPostPM(Object objValue) {
		doWithPostUDOPM(objValue);
		// The DRM manager class is looked up by name and closed by reflection, so this works
		// without that class present.
		Class cls = Helper.getClass("com.neusoft.drm.common.impl.DBPersistenceManagerImpl");
		if (cls == null) { return; }
		if (!cls.isInstance(objValue)) { return; }
		Helper.invokeMethod(objValue, "close");
	}

	private static Encryptor _encryptor = null;

	public synchronized void close() {
		// Pools, logins and metadata are cleared but _hasStart stays true; callers needing a
		// running system use reStart.
		OPPoolManagerImpl.getInstance().stopRun();
		OPPoolManagerImpl.getInstance().clear();
		XMLDataSourceManager.getJdbcLoginList().clear();
		MetaDataManager.getInstance().clear();
	}

	public synchronized void reStart() {
		close();
		// Clearing the flag is what lets start run its full sequence again.
		this._hasStart = false;
		start();
	}

	private static boolean _isInitializing = false;

	public static boolean isInitializing() {
		return _isInitializing;
	}

	public static void setIsInitializing(boolean value) {
		_isInitializing = value;
	}

	public static String getJDKVersion() {
		if (_clsVersion == null) {
			_clsVersion = Helper.getClass("java.util.regex.Matcher");
		}
		// Matcher exists from Java 1.4, so a failed load is read as 1.3.
		return (_clsVersion == null) ? "1.3" : "1.4";
	}

	private static OPSysManager _mgr = new OPSysManager();
	private static Class _clsVersion = null;

	private static transient Map _timeMgrSessionMap = Collections
			.synchronizedMap(new WeakHashMap(50));
	private static transient Map _timeMgrObjCacheMap = Collections
			.synchronizedMap(new WeakHashMap(50));

	/**
	 * 600000 ms, the ten-minute idle limit for both caches.
	 */
	private static final transient long _timeOut = 1000 * 60 * 10;
	int _resultSetLimitation = -1;

	public static String getU2TranType() {
		return _configurator.getU2_Transaction();
	}

	String _sysPath = null;
	String _opDataSourceConfigFile = null;
	/**
	 * Keys are held weakly, so an entry can also vanish once nothing else references its key
	 * string.
	 */
	private Map _sessionMap = Collections.synchronizedMap(new WeakHashMap(10));
	private static long _sessionID = -1;

	private boolean _hasStart = false;
	private Object _cordinator = new Object();
	private static transient Map _objsCache = Collections.synchronizedMap(new WeakHashMap());

	OPPoolManager _poolmgr;
	String _defaultDataSourceID = null;
	String _defaultXADataSourceID = null;

	/**
	 * Initialised at class load, so getU2TranType can use it directly.
	 */
	static OPConfigrator _configurator = OPConfigrator.getInstance();

	public static synchronized Encryptor getEncryptor() {
		// One EncryptorImpl is created lazily and then shared.
		if (_encryptor != null) { return _encryptor; }
		_encryptor = new EncryptorImpl();
		return _encryptor;
	}
   
}
