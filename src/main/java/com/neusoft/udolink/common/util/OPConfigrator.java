/*
 * Reads a properties file found on the classpath (conf/OP.properties unless setFilename changes
 * it) and turns its entries into typed settings and implementation classes. load() fills
 * _properties; init() calls load() and then reads every key through the typed getters into fields
 * that the plain accessors return. The getters write a default back into _properties when a key is
 * absent, and mostly also when it cannot be parsed. getInstance() hands out one shared object that
 * is neither loaded nor initialized, so init() must run before any accessor is used.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

public class OPConfigrator {
	/**
	 * Public and not final, so it can be reassigned before init() resolves the default data access
	 * control class from it.
	 */
	public static String DATA_ACCESSCONTROLIMPL_CLASS = "com.neusoft.udolink.common.impl.DataAccessControlDefaultImpl";

	/**
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            String
	 * @return String
	 */
	public String getString(String key, String defaultValue) {
		// Missing and blank values are both replaced by the default, which is stored back and must
		// be non-null because the result is trimmed; "  abc " is returned as "abc" but logged
		// untrimmed.
		String ret = _properties.getProperty(key);

		if (ret == null || ret.trim().length() == 0) {
			_properties.put(key, defaultValue);
			ret = defaultValue;
		}

		Helper.println(key + " = " + ret);

		return ret.trim();
	}

	/**
	 * getInt
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            String
	 * @return int
	 */
	public int getInt(String key, String defaultValue) {
		// Only a missing key takes the default here; a present but unparsable value such as "12x"
		// returns the parsed default (-1 for "-1") without overwriting the stored text, and a
		// non-numeric default throws NumberFormatException.
		String ret = _properties.getProperty(key);

		if (ret == null) {
			_properties.put(key, defaultValue);
			ret = defaultValue;
		}

		int value = -1;

		try {
			value = Integer.parseInt(ret);
		} catch (NumberFormatException e) {
			value = Integer.parseInt(defaultValue);
		}

		Helper.println(key + " = " + value);

		return value;
	}

	/**
	 * getStrings
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            String
	 * @param seperators
	 *            String
	 * @return String[]
	 */
	public String[] getStrings(String key, String defaultValue,
			String seperators) {
		// The value arrives trimmed and logged from getString; StringTokenizer skips empty tokens,
		// so "a;b;;c" gives the three strings a, b and c.
		StringTokenizer st = new StringTokenizer(getString(key, defaultValue),
				seperators);
		String ret[] = new String[st.countTokens()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new String(st.nextToken());
		}
		return ret;
	}

	/**
	 * getStrings
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            String
	 * @return String[]
	 */
	public String[] getStrings(String key, String defaultValue) {
		return getStrings(key, defaultValue, ";");
	}

	/**
	 * getInteger
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            int
	 * @return int
	 */
	public int getInteger(String key, int defaultValue) {
		// Missing or unparsable values both store the default's text and return it; nothing is
		// logged.
		int ret;
		try {
			String tmp = _properties.getProperty(key);
			if (tmp == null) {
				_properties.put(key, String.valueOf(defaultValue));
				return defaultValue;
			}
			ret = Integer.parseInt(tmp);
		} catch (NumberFormatException e) {
			_properties.put(key, String.valueOf(defaultValue));
			ret = defaultValue;
		}
		return ret;
	}

	/**
	 * getLong
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            long
	 * @return long
	 */
	public long getLong(String key, long defaultValue) {
		// Same rules as getInteger, for long values.
		long ret;
		try {
			String tmp = _properties.getProperty(key);
			if (tmp == null) {
				_properties.put(key, String.valueOf(defaultValue));
				return defaultValue;
			}
			ret = Long.parseLong(tmp);
		} catch (NumberFormatException e) {
			_properties.put(key, String.valueOf(defaultValue));
			ret = defaultValue;
		}
		return ret;
	}

	/**
	 * getByte
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            byte
	 * @return byte
	 */
	public byte getByte(String key, byte defaultValue) {
		// Out-of-range text such as "200" also fails parsing and yields the default.
		byte ret;
		try {
			String tmp = _properties.getProperty(key);
			if (tmp == null) {
				_properties.put(key, String.valueOf(defaultValue));
				return defaultValue;
			}
			ret = Byte.parseByte(tmp);
		} catch (NumberFormatException e) {
			_properties.put(key, String.valueOf(defaultValue));
			ret = defaultValue;
		}
		return ret;
	}

	/**
	 * getBoolean
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            boolean
	 * @return boolean
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		// Matching ignores case but not surrounding spaces; a missing key stores the default,
		// while unknown text such as "on" returns the default without storing it.
		String tmp = _properties.getProperty(key);
		if (tmp == null) {
			_properties.put(key, String.valueOf(defaultValue));
			return defaultValue;
		}
		for (int i = 0; i < _trueValues.length; i++) {
			if (tmp.equalsIgnoreCase(_trueValues[i])) {
				return true;
			}
		}
		for (int i = 0; i < _falseValues.length; i++) {
			if (tmp.equalsIgnoreCase(_falseValues[i])) {
				return false;
			}
		}
		return defaultValue;
	}

	/**
	 * getClass
	 * 
	 * @param key
	 *            String
	 * @param defaultValue
	 *            Class
	 * @return Class
	 */
	public Class getClass(String key, Class defaultValue) {
		// A missing key with a null default returns null and stores nothing; otherwise the
		// default's name is stored. A named class is loaded and initialized through the thread's
		// context class loader, and only ClassNotFoundException falls back to the default, which
		// is then not stored.
		String className = _properties.getProperty(key);
		if (className == null) {
			if (defaultValue == null) {
				return null;
			}
			className = defaultValue.getName();
			_properties.put(key, className);
			return defaultValue;
		}
		Class clazz = null;
		try {
			clazz = Class.forName(className, true, Thread.currentThread()
					.getContextClassLoader());
		} catch (ClassNotFoundException e) {
			clazz = defaultValue;
		}
		return clazz;
	}

	/**
	 * getConfigRootPath
	 * 
	 * @return String
	 */
	public String getConfigRootPath() {
		return _sXml_Config_Path;
	}

	/**
	 * init
	 */
	public void init() {
		// load() runs first, so every getter below reads the freshly loaded file and the defaults
		// they store go into that new Properties.
		load();

		String sRootPath = "";
		String sCls = "";
		String sOPSysPath = OPSysManager.getOPSysPath();
		// _sXml_Config_Path is set only in the else branch, so getConfigRootPath() keeps its
		// initial "" when OPSysManager supplies a path.
		if (sOPSysPath != null && sOPSysPath.trim().length() > 0) {
			sRootPath = sOPSysPath;
		} else {
			_sXml_Config_Path = getString("XML_CONFIG_PATH", "");
			sRootPath = _sXml_Config_Path;
		}
		// The three configuration file names read next are appended to this conf/ directory.
		sRootPath = Helper.makeSuitablePath(sRootPath) + "conf/";
		Helper.println(" UDOLINK ROOT PATH=  " + sRootPath);
		_repositoryFile = sRootPath
				+ getString("RepositoryFile", "dataset");
		_dataSourceConfFile = sRootPath
				+ getString("DataSourceConfFile", "OPConnectionPool.xml");
		_xaDataSourceConfFile = sRootPath
				+ getString("XADataSourceConfFile", "OPXAConnectionPool.xml");
		_sXTMPrivoder = getString("XTM_PROVIDER", "UDOLINK");
		_sU2_Transaction = getString("U2_TRANSACTION", "JDBC");
		_sManagedEnvironment = getString("MANAGED_ENVIRONMENT", "FALSE");
		_sxaDs = getString("XA_DS_SUPPORT", "FALSE");
		_drmConvert = getString("DRM_WORD_CONVERT", "FALSE");
		_poolIsolatedConnection = getString("POOL_ISOLATED_CONNECTION",
				"FALSE");
		_sConnectionCallbackSupport = getString(
				"CONNECTION_CALLBACK_SUPPORT", "FALSE");
		_isAccessFilterValid = getString("IS_ACCESS_FILTER_VALID", "FALSE");
		_checkLevel = getString("DATASOURCE_CHECK_LEVEL", "OFF");

		// data persistence manager implementation
		Class persistenceManagerClass = cachedDBPersistenceManagerImpl;
		// Each built-in default is looked up once and kept in a static cache shared by all
		// instances; a missing default becomes NoClassDefFoundError, an Error that aborts init().
		if (persistenceManagerClass == null) {
			try {
				persistenceManagerClass = Class
						.forName("com.neusoft.udolink.common.impl.DBPersistenceManagerImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedDBPersistenceManagerImpl = persistenceManagerClass;
		}

		_persistenceManagerImplClass = getClass(
				"PersistenceManagerImplClass", persistenceManagerClass);
		// transaction implementation
		Class transactionClass = cachedDBPersistenceManagerImpl;
		if (transactionClass == null) {
			try {
				transactionClass = Class
						.forName("com.neusoft.udolink.common.impl.DBPersistenceManagerImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedDBPersistenceManagerImpl = transactionClass;
		}

		_transactionImplClass = getClass("TransactionImplClass",
				transactionClass);
		// Query implemetation

		Class queryClass = cachedQueryImpl;
		if (queryClass == null) {
			try {
				queryClass = Class
						.forName("com.neusoft.udolink.common.impl.QueryImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedQueryImpl = queryClass;
		}
		_queryImplClass = getClass("QueryImplClass", queryClass);
		// ConnectionFactory implemetation
		Class connectionFactoryClass = cachedUDOLinkPoolImpl;
		if (connectionFactoryClass == null) {
			try {
				connectionFactoryClass = Class
						.forName("com.neusoft.udolink.common.datasource.UDOLinkPoolImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedUDOLinkPoolImpl = connectionFactoryClass;
		}
		_connectionFactoryClass = getClass("ConnectionFactoryClass",
				connectionFactoryClass);
		// DBCP implemetation
		Class dbcpClass = cachedDBCPImpl;
		if (dbcpClass == null) {
			try {
				dbcpClass = Class
						.forName("com.neusoft.udolink.common.datasource.DBCPImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedDBCPImpl = dbcpClass;
		}
		_DBCPClass = getClass("DBCPClass", dbcpClass);

		// stored procedure implementation
		Class storedProcedureClass = cachedStoredProcedureImpl;
		if (storedProcedureClass == null) {
			try {
				storedProcedureClass = Class
						.forName("com.neusoft.udolink.common.impl.StoredProcedureImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedStoredProcedureImpl = storedProcedureClass;
		}
		_storedProcedureImplClass = getClass(
				"StoredProcedureImplClass", storedProcedureClass);

		// data access control
		_dataAccessControlImplClass = getClass(
				"DataAccessControlImpl",
				Helper.getClass(DATA_ACCESSCONTROLIMPL_CLASS));

		// Debug is on only when the value reads TRUE in any case; it is on when the key is absent.
		_isDebug = getString("IS_DEBUG", "true").trim().toUpperCase().equals(
				"TRUE");

		// connection callback implementation
		Class allConnectionCallbackClass = cachedConnectionCallbackDefaultImpl;

		if (allConnectionCallbackClass == null) {
			try {
				allConnectionCallbackClass = Class
						.forName("com.neusoft.udolink.common.datasource.callback.ConnectionCallbackDefaultImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedConnectionCallbackDefaultImpl = allConnectionCallbackClass;
		}

		_allConnectionCallbackClass = getClass(
				"ALL_CONNECTION_CALLBACK_CLASS", allConnectionCallbackClass);

		// restrict the number of records returned by query
		_resultSetLimitation = getInt("RESULTSET_LIMITATION", "-1");

		_isBackGroundTaskValid = getString("IS_BACKGROUNDTASK_VALID",
				"true");

		// whether load dbcharset description info when system initialize
		_isDBCharSetSupport = getString("IS_DBCHARSET_SUPPORT", "false");

		_isTestConnection = getString("POOL_ISTEST_CONNECTION", "TRUE");

		_isUseScrollableRS = getString("USE_SCROLLABLE_RESULTSET", "TRUE");
		_isUseOptimizePagingSQL = getString("USE_OPTIMIZE_PAGING_SQL",
				"FALSE");

		_stroedProcedureLoadMode = getString("PROCEDURE_LOAD_MODE", "ALL");

		// lazy loading of the connection pool
		_isUdolinkPoolLazyload = getString("IS_UDOLINK_POOL_LAZYLOAD", "true");
	}

	/**
	 * load the properties file
	 */
	protected void load() {

		// A new Properties object replaces the old one, so values and stored defaults from an
		// earlier load are discarded.
		_properties = new Properties();
		String sPath = getFilename();
		try {
			InputStream strIn = ResourceLocator
					.findResourceInClasspath(sPath);

			// A missing file is thrown here and handled by the catch below like any other failure.
			if (strIn == null)
				throw new OPPersistenceException("  can not find " + sPath);
			try {
				_properties.load(strIn);
			} finally {
				// The stream is closed even when reading fails.
				strIn.close();
			}

			OPSysManager.getOPSysPath();
			String sRootPath = "";

			// When LHelper.check() returns false the whole JVM exits with status 0.
			if (!LHelper.check()) {
				System.exit(0);
			}
		} catch (Exception ignore) {
			// Any failure is swallowed: "valid" is set to "false", a warning naming the file is
			// printed, and the getters then fall back to their defaults.
			_properties.put("valid", "false");
			URL url = ResourceLocator.findURLInClasspath("conf/");
			Helper
					.println(" Warning : "
							+ ((url == null) ? getFilename() : (url.getPath() + getFilename()))
							+ " not found ! \n\n");
		}

	}

	/**
	 * name of the properties file
	 * 
	 * @return The name of the properties file
	 */
	private String getFilename() {
		// A null or empty name is replaced by the default path and kept, so setFilename only takes
		// effect before the next load().
		if (_filename == null || _filename.length() == 0) {
			_filename = "conf/OP.properties";
		}
		return _filename;
	}

	/**
	 * Sets the name of the properties file.
	 * 
	 * @param name
	 *            the name of the file
	 */
	public void setFilename(String name) {
		_filename = name;
	}

	/**
	 * Returns the static instance of OPConfigrator
	 * 
	 * @return OPConfigrator static instance
	 */
	public synchronized static OPConfigrator getInstance() {
		// Synchronized lazy creation; the new instance has no properties until load() or init()
		// runs.
		if (_opConfigrator != null) {
			return _opConfigrator;
		} else {
			return _opConfigrator = new OPConfigrator();
		}
	}

	/**
	 * Resets the value of _opConfigrator such that getInstance() will return a
	 * fresh object.
	 */
	public synchronized static void refresh() {
		// The replacement is loaded but not initialized, so its setting fields stay null until
		// init() is called; callers holding the old instance keep its values.
		_opConfigrator = new OPConfigrator();
		_opConfigrator.load();
	}

	/**
	 * getXaDs
	 * 
	 * @return String
	 */
	public String getXaDs() {
		return _sxaDs;
	}

	/**
	 * getDRMConvert
	 * 
	 * @return String
	 */
	public String getDRMConvert() {
		return _drmConvert;
	}

	/**
	 * getRepositoryFile
	 * 
	 * @return String
	 */
	public String getRepositoryFile() {
		return _repositoryFile;
	}

	/**
	 * getPersistenceManagerImplClass
	 * 
	 * @return Class
	 */
	public Class getPersistenceManagerImplClass() {

		return _persistenceManagerImplClass;
	}

	/**
	 * getXTMProvider
	 * 
	 * @return String
	 */
	public String getXTMProvider() {
		return _sXTMPrivoder;
	}

	/**
	 * getPoolIsolatedConnection
	 * 
	 * @return String
	 */
	public String getPoolIsolatedConnection() {
		return _poolIsolatedConnection;
	}

	/**
	 * getU2_Transaction
	 * 
	 * @return String
	 */
	public String getU2_Transaction() {
		return _sU2_Transaction;
	}

	/**
	 * getManagedEnvironment
	 * 
	 * @return String
	 */
	public String getManagedEnvironment() {
		return _sManagedEnvironment;
	}

	/**
	 * getConnectionCallbackSupport
	 * 
	 * @return String
	 */
	public String getConnectionCallbackSupport() {
		return _sConnectionCallbackSupport;
	}

	/**
	 * getIsAccessFilterValid
	 * 
	 * @return String
	 */
	public String getIsAccessFilterValid() {
		return _isAccessFilterValid;
	}

	/**
	 * getTransactionImplClass
	 * 
	 * @return Class
	 */
	public Class getTransactionImplClass() {
		return _transactionImplClass;
	}

	/**
	 * getQueryImplClass
	 * 
	 * @return Class
	 */
	public Class getQueryImplClass() {

		return _queryImplClass;
	}

	/**
	 * getDataSourceConfFile
	 * 
	 * @return String
	 */
	public String getDataSourceConfFile() {

		return _dataSourceConfFile;
	}

	/**
	 * getXADataSourceConfFile
	 * 
	 * @return String
	 */
	public String getXADataSourceConfFile() {

		return _xaDataSourceConfFile;
	}

	/**
	 * isDebug
	 * 
	 * @return boolean
	 */
	public boolean isDebug() {
		return _isDebug;
	}

	/**
	 * getStoredProcedureImplClass
	 * 
	 * @return Class
	 */
	public Class getStoredProcedureImplClass() {

		return _storedProcedureImplClass;
	}

	/**
	 * "OFF" unless DATASOURCE_CHECK_LEVEL is set.
	 */
	public String getCheckLevel() {
		return _checkLevel;
	}

	/**
	 * isBackGroundTaskValid
	 * 
	 * @return boolean
	 */
	public boolean isBackGroundTaskValid() {
		// The field is null until init() runs; "true" in any case means enabled.
		return _isBackGroundTaskValid.trim().equalsIgnoreCase("true");
	}

	/**
	 * isDBCharSetSupport
	 * 
	 * @return boolean
	 */
	public boolean isDBCharSetSupport() {
		return _isDBCharSetSupport.trim().equalsIgnoreCase("true");
	}

	/**
	 * getStroedProcedureLoadMode
	 * 
	 * @return String
	 */
	public String getStroedProcedureLoadMode() {
		return _stroedProcedureLoadMode;
	}

	/**
	 * setStroedProcedureLoadMode
	 * 
	 * @param mode
	 *            String
	 */
	public void setStroedProcedureLoadMode(String mode) {
		// Overrides the mode read by init() until init() runs again.
		_stroedProcedureLoadMode = mode;
	}

	/**
	 * getAllConnectionCallbackClass
	 * 
	 * @return Class
	 */
	public Class getAllConnectionCallbackClass() {
		return _allConnectionCallbackClass;
	}

	/**
	 * getConnectionFactoryClass
	 * 
	 * @return Class
	 */
	public Class getConnectionFactoryClass() {
		return _connectionFactoryClass;
	}

	/**
	 * getDataAccessControlImplClass
	 * 
	 * @return Class
	 */
	public Class getDataAccessControlImplClass() {

		return _dataAccessControlImplClass;
	}

	/**
	 * getDBCPClass
	 * 
	 * @return Class
	 */
	public Class getDBCPClass() {

		return _DBCPClass;
	}

	/**
	 * getResultSetLimitation
	 * 
	 * @return int
	 */
	public int getResultSetLimitation() {
		return _resultSetLimitation;
	}

	/*
	 * Whether connections are tested, read from "POOL_ISTEST_CONNECTION".
	 */
	private String _isTestConnection = null;

	/**
	 * getIsTestConnection
	 * 
	 * @return String
	 */
	public String getIsTestConnection() {
		return _isTestConnection;
	}

	/**
	 * getIsUseScrollableRS
	 * 
	 * @return String
	 */
	public String getIsUseScrollableRS() {
		return _isUseScrollableRS;
	}

	/**
	 * getIsUseOptimizePagingSQL
	 * 
	 * @return String
	 */
	public String getIsUseOptimizePagingSQL() {
		return _isUseOptimizePagingSQL;
	}

	/**
	 * isUdolinkPoolLazyload
	 * 
	 * @return boolean
	 */
	public boolean isUdolinkPoolLazyload() {
		// No trim is needed because getString already trimmed the value; it is null before init().
		return _isUdolinkPoolLazyload.equalsIgnoreCase("true");
	}

	private String _isUdolinkPoolLazyload = null;

	private String _isUseScrollableRS = null;
	private String _isUseOptimizePagingSQL = null;

	/**
	 * Empty makes getFilename() use the default path.
	 */
	protected String _filename = "";

	protected String _sXml_Config_Path = "";

	private boolean _isDebug = false;

	/**
	 * Shared instance returned by getInstance() and replaced by refresh().
	 */
	protected static OPConfigrator _opConfigrator = null;

	/**
	 * Null until load() runs; all getters read and write it.
	 */
	protected Properties _properties;

	/**
	 * Case-insensitive matches used by getBoolean, checked before the false list.
	 */
	private String _trueValues[] = { "true", "yes", "1" };

	private String _falseValues[] = { "false", "no", "0" };

	private String _repositoryFile;

	private String _dataSourceConfFile;

	private String _xaDataSourceConfFile;

	private String _sXTMPrivoder = null;

	private String _sManagedEnvironment = null;

	private String _sxaDs = null;

	private String _sU2_Transaction = null;

	private String _drmConvert = null;

	private String _poolIsolatedConnection = null;

	private String _sConnectionCallbackSupport = null;

	private String _isAccessFilterValid = null;

	private String _isBackGroundTaskValid = null;

	private String _isDBCharSetSupport = null;

	private String _stroedProcedureLoadMode = null;

	/**
	 * Stays -1 until init() reads RESULTSET_LIMITATION.
	 */
	private int _resultSetLimitation = -1;

	/**
	 * 数据持接管理类
	 */
	private Class _persistenceManagerImplClass;

	private Class _transactionImplClass;

	/**
	 * 查询
	 */
	private Class _queryImplClass;

	/**
	 * 连接池管理类实现类
	 */
	private Class _connectionFactoryClass;

	/**
	 * 存贮过程
	 */
	private Class _storedProcedureImplClass;

	private Class _dataAccessControlImplClass;

	private Class _allConnectionCallbackClass;

	private Class _DBCPClass;

	private String _checkLevel = null;

	/**
	 * property filename
	 */
	private static final String OPCONFIG_PROPERTIES = "OP.properties";

	/**
	 * Package-visible caches filled by init(), shared across instances and written without
	 * locking.
	 */
	static Class cachedDBPersistenceManagerImpl;

	static Class cachedQueryImpl;

	static Class cachedUDOLinkPoolImpl;

	static Class cachedDBCPImpl;

	static Class cachedStoredProcedureImpl;

	static Class cachedConnectionCallbackDefaultImpl;

}
