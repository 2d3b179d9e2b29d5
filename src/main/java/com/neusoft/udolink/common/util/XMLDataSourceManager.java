/*
 * Loads JDBC data source settings from the connection pool configuration files named by
 * OPSysManager's configurator and keeps them in static state shared by every instance. init reads
 * the common section into static strings, then builds one JdbcLogin per LOGIN entry into _logins,
 * a map from dataSourceID to a HashMap of upper-cased pool provider to JdbcLogin. getJdbcLogin
 * finds an entry by exact key or substring, picks the provider's login and passes its password
 * through the encryptor. In a DRM context nothing is loaded from file, and the map must come from
 * setLogins or addLogin.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.uniecs.ExcAct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: OP根据XML解析数据源管理器</p>
 */
public final class XMLDataSourceManager {
	
	/**
	 * Created lazily by getInstance; since every other field is static, separate instances still
	 * share one configuration.
	 */
	private static XMLDataSourceManager instance = null;

	
	/**
	 * Loads only outside a DRM context; exceptions are printed and swallowed, so the object exists
	 * even if loading stopped halfway.
	 */
	public XMLDataSourceManager() {
		try{			
			if (!OPSysManager.isDRMContext()) {
				init();
			}
		}
		catch(Exception exc){			
			exc.printStackTrace();
		}
	}
	
	//解析的XML文件名，也即配置文件名
	private static String _strOPFile = null;
	private static String _strOPXAFile;
	/**
	 * Data source ID to a HashMap keyed by upper-cased pool provider; setLogins can replace it
	 * wholesale.
	 */
	private static HashMap _logins = new HashMap();
	
    
	/**
	 * Loads only while the map is empty, so calls after a successful load do nothing. Paths must
	 * be set before initCommons and initLogins read them, and initCommons must run first because
	 * building logins dereferences strVersion.
	 */
	public synchronized void init() {
		if(OPSysManager.isDRMContext()) return ;
		if (_logins == null || _logins.size() == 0 ) {
			_strOPFile = OPSysManager.getOPConfigrator().getDataSourceConfFile();
			_strOPXAFile = OPSysManager.getOPConfigrator().getXADataSourceConfFile();
			_logins.clear();
            initCommons();
            initLogins();
        }
    }
    /**
     * Affects only later loads, and init reloads only while _logins is empty.
     */
    public void setPoolPath( String str){
		_strOPFile = str;
	}
    
    private synchronized void initCommons() {
    	String str = _strOPFile;
    	strVersion = getOPItem(str, "OPConnectionPool.Common", "Version");
    	strOPSessionTimeOut = getOPItem(str, "OPConnectionPool.Common", "OPSessionTimeOut");
    	strResultSetCountsLimitation = getOPItem(str, "OPConnectionPool.Common", "ResultSetCountsLimitation");
		strOPdgarbage = getOPItem(str, "OPConnectionPool.Common", "opdgarbage");
		strPdfgarbage = getOPItem(str, "OPConnectionPool.Common", "pdfgarbage");
		strDefaultSourceID = getOPItem(str, "OPConnectionPool.Common", "defaultSourceID");
		strDumpPool = getOPItem(str, "OPConnectionPool.Common", "dump-pool");
		strDBCheckForRestore = getOPItem(str, "OPConnectionPool.Common", "DBCheckForRestore");
	}
    private synchronized void initXACommons() {
    	String str = _strOPXAFile;
    	strXADefaultSourceID = getOPItem(str, "OPConnectionPool.Common", "defaultSourceID");
    }
    
    /**
     * Entries are put into the existing map without clearing it, so a repeated dataSourceID
     * overwrites the earlier entry.
     */
    private synchronized static void initLogins() {
    	List vecLogins = getOPLoginNameList();
    	initCommonLogins(vecLogins,_logins, false);
    }
   
    /**
     * A null list leaves the map unchanged, and a LOGIN that fails to build comes back null and is
     * skipped. Entries are keyed by the dataSourceID item, not the LOGIN section name, and each
     * gets a fresh one-entry provider map, so two sections with the same dataSourceID keep only
     * the later one.
     */
    private synchronized static void initCommonLogins(List vecLogins, HashMap map, boolean bXA) {
		if (vecLogins == null) {
			return;
		}
		OPSysManager.isDRMContext();
		if (vecLogins.size() > 0) {
			for (int i = 0; i < vecLogins.size(); i++) {
				String loginName = (String) vecLogins.get(i);
				JdbcLogin jdbcLogin = bXA ? makeXALogin(loginName) : makeLogin(loginName);
				if (jdbcLogin == null) continue;
				//非1.1版本统一使用UDOLINK连接池
				if(!strVersion.equalsIgnoreCase("1.1"))jdbcLogin.setPoolProvider("UDOLINK");
				// Nested by pool provider, the shape addLogin and the DRM login map have.
				HashMap loginMap = new HashMap();
				// Upper-casing here means provider lookups in doMultiLogin must pass upper case,
				// as getJdbcLogin(String) does.
				loginMap.put(jdbcLogin.getPoolProvider().toUpperCase(), jdbcLogin);
				map.put(jdbcLogin.getDataSourceID(), loginMap);
			}
		} 
	}
    
    /**
     * Stores the caller's map by reference; a non-empty map keeps init and getJdbcLogin from
     * reading the file.
     */
    public static void setLogins(HashMap mapJdbcLogins) {
    	_logins = mapJdbcLogins;
    }
	/**
	 * Synchronized on the class so only one instance is created; returns null only if construction
	 * throws.
	 */
	public static synchronized XMLDataSourceManager getInstance(){
		try{
			if (instance == null) {
				instance = new XMLDataSourceManager();
			}
			return instance;	
		}catch(Exception exc){
			return null;
		}
    }

	/**
	 * Every configuration value in this class is read through this call, given file, section and
	 * item.
	 */
	public static String getOPItem(String file,String sSection,String sItem){
		return domparser.readIni( file,sSection,sItem);
	}
	private static String strVersion;
    private static String strOPSessionTimeOut;
    private static String strResultSetCountsLimitation;
    private static String strOPdgarbage;
    private static String strPdfgarbage;
    private static String strDefaultSourceID;
    private static String strXADefaultSourceID;
    private static String strDumpPool;
    private static String strDBCheckForRestore;

	public static String getOPSessionTimeOut(){
		return strOPSessionTimeOut;
	}
	public static String getResultSetCountsLimitation(){
		return strResultSetCountsLimitation;
	}
	public static String getOPdgarbage(){
		return strOPdgarbage;
	}
	public static String getPdfgarbage(){
		return strPdfgarbage;
	}
	public static String getDefaultSourceID(){
		return strDefaultSourceID;
	}
	public static String getXADefaultSourceID(){
		return strXADefaultSourceID;
	}
	public String getDumpPool(){
		return strDumpPool;
	}
	public String getDBCheckForRestore(){
		return strDBCheckForRestore;
	}
	/**
	 * Trims and ignores case, so " YES " gives true; null or any other text gives false.
	 */
	public static boolean isDBCheckForRestore(){
		return strDBCheckForRestore==null ? false:strDBCheckForRestore.trim().equalsIgnoreCase("yes");
	}
	public static boolean isDumpPool(){
		return strDumpPool==null ? false:strDumpPool.trim().equalsIgnoreCase("yes");
	}
	
	/*
	 * 数据连接池-------------------------------------------
	 * */
	private static String strDataSourceID;
	private static String strDataSourceTitle;
	private static String strDriverName;
	private static String strTargetDatabase;
	private static String strDataSourceName;
	private static String strClassName;
	private static String strPassword;
	private static String strUserName;
	private static String strConnectMinNumber;
	private static String strConnectMaxNumber;
	private static String strDynamicPoolSupports;
	private static String strDynamicAssignCounts;
	private static String strRequestTimeOut;
	private static String strConnectionIdleTimeOut;
	private static String strDBCharSet;
	private static String strServerName;
	private static String strValidStatus;
	private static String strDSType;
	private static String strPoolProvider; 
	private static String strApplication;
	
	/**
	 * A LOGIN id "db1" is read from section "OPConnectionPool.LOGIN.db1".
	 */
	static String sItemNamePrefix = "OPConnectionPool.LOGIN.";
	public static String getLoginItemValue(String sID,String sItemName){
		return  getLoginItemValueWithFile(_strOPFile, sID, sItemName);
	}
	public static String getXALoginItemValue(String sID,String sItemName){
		return getLoginItemValueWithFile(_strOPXAFile, sID, sItemName);
	}
	/**
	 * Any exception from the parser becomes null, the same result as a missing item.
	 */
	public static String getLoginItemValueWithFile(String file,String sID,String sItemName){
		String sItemNameFull = sItemNamePrefix + sID;		
		try{
			String sValue = getOPItem(file, sItemNameFull,sItemName);
			return sValue;
		}catch(Exception exc){
			return null;
		}
	}
	/**
	 * 根据LOGIN节点的ID创建数据源配置
	 * ID = sIDString
	 * */
	private static JdbcLogin makeLogin(String sIDString){
		// Numeric items go through parseInt, so a missing one becomes -1, while a non-numeric one
		// throws and drops the whole login through the catch below.
		JdbcLogin theJLogin = null;
		try{
			String driverName  = getLoginItemValue(sIDString,"driverName");
			String dataSourceName = getLoginItemValue(sIDString,"dataSourceName");
			String userName = getLoginItemValue(sIDString,"userName");
			String password = getLoginItemValue(sIDString,"password");
			theJLogin = new JdbcLogin(driverName, dataSourceName,userName,password);
			
			int connectionIdleTimeOut = parseInt(getLoginItemValue(sIDString,"ConnectionIdleTimeOut"));
			String targetDatabase = getLoginItemValue(sIDString,"targetDatabase");
			String className = getLoginItemValue(sIDString,"className");
			String dataSourceID = getLoginItemValue(sIDString,"dataSourceID");
			String DBCharSet = getLoginItemValue(sIDString,"DBCharSet");
			
			String dataSourceTitle = getLoginItemValue(sIDString,"dataSourceTitle");
	
			int dynamicAssignCounts = parseInt(getLoginItemValue(sIDString,"dynamicAssignCounts"));
			// A missing dynamicPoolSupports item is null here, which throws and makes this method
			// return null.
			boolean bDynamicPoolSupports =
					getLoginItemValue(sIDString,"dynamicPoolSupports").equalsIgnoreCase("yes");
			int connectMaxNumber=parseInt(getLoginItemValue(sIDString,"connectMaxNumber"));
			int connectMinNumber=parseInt(getLoginItemValue(sIDString,"connectMinNumber"));
	
			int requestTimeOut=parseInt(getLoginItemValue(sIDString,"RequestTimeOut"));    
	
			String DefaultDBSchemaName=getLoginItemValue(sIDString,"DefaultDBSchemaName");
			theJLogin.setConnectionIdleTimeOut(connectionIdleTimeOut);
			theJLogin.setDataBaseName(targetDatabase);
			theJLogin.setClassName(className);
			theJLogin.setDataSourceID(dataSourceID);
			theJLogin.setDBCharSet(DBCharSet);
			
			theJLogin.setDataSourceTitle(dataSourceTitle);
			
			theJLogin.setDynamicAssignCounts(dynamicAssignCounts);
			theJLogin.setDynamicPoolSupports(bDynamicPoolSupports);
			theJLogin.setMaxConnectionNumber(connectMaxNumber);
			theJLogin.setMinConnectionNumber(connectMinNumber);
			theJLogin.setRequestTimeOut(requestTimeOut);
			theJLogin.setDefaultDBSchemaName(DefaultDBSchemaName);
			
			// Only version 1.1 reads the server, type and provider items; for other versions
			// initCommonLogins sets the provider to UDOLINK.
			if(strVersion.equalsIgnoreCase("1.1")){
			    String dbServer=getLoginItemValue(sIDString,"serverName");
			    theJLogin.setDBServer(dbServer);
			    String strDSType = getLoginItemValue(sIDString,"DSType");
			    theJLogin.setDSType(strDSType);
			    String strPoolProvider = getLoginItemValue(sIDString,"PoolProvider");
			    theJLogin.setPoolProvider(strPoolProvider);
			}
		}
		catch(Exception exc){
			// Logged with the LOGIN id as "Key" and handed to ExcAct; returning null makes
			// initCommonLogins skip this entry.
			ExceWorker er = ExceWorkerFactory.newInstance(exc);
	        er.setParam("Key", sIDString);
	        ExceHelper.log(er);
		   ExcAct.doHandle(exc);
		    return null;
		}
		return theJLogin;
	}
	
	/**
	 * 根据LOGIN节点的ID创建XA数据源配置
	 * ID = sIDString
	 * */
	private static JdbcLogin makeXALogin(String sIDString){
		// Same steps as makeLogin but read from the XA file, marked as XA, and without the version
		// 1.1 items.
		JdbcLogin theJLogin = null;
		try{
			String driverName  = getXALoginItemValue(sIDString,"driverName");
			String dataSourceName = getXALoginItemValue(sIDString,"dataSourceName");
			String userName = getXALoginItemValue(sIDString,"userName");
			String password = getXALoginItemValue(sIDString,"password");
			theJLogin = new JdbcLogin(driverName, dataSourceName,userName,password);
			theJLogin.setIsXADataSource(true);
			int connectionIdleTimeOut = parseInt(getXALoginItemValue(sIDString,"ConnectionIdleTimeOut"));
			String targetDatabase = getXALoginItemValue(sIDString,"targetDatabase");
			String className = getXALoginItemValue(sIDString,"className");
			String dataSourceID = getXALoginItemValue(sIDString,"dataSourceID");
			String DBCharSet = getXALoginItemValue(sIDString,"DBCharSet");
			
			String dataSourceTitle = getXALoginItemValue(sIDString,"dataSourceTitle");
	
			int dynamicAssignCounts = parseInt(getXALoginItemValue(sIDString,"dynamicAssignCounts"));
			boolean bDynamicPoolSupports =
					getXALoginItemValue(sIDString,"dynamicPoolSupports").equalsIgnoreCase("yes");
			int connectMaxNumber=parseInt(getXALoginItemValue(sIDString,"connectMaxNumber"));
			int connectMinNumber=parseInt(getXALoginItemValue(sIDString,"connectMinNumber"));
	
			int requestTimeOut=parseInt(getXALoginItemValue(sIDString,"RequestTimeOut"));    
	
			String DefaultDBSchemaName=getXALoginItemValue(sIDString,"DefaultDBSchemaName");
			theJLogin.setConnectionIdleTimeOut(connectionIdleTimeOut);
			theJLogin.setDataBaseName(targetDatabase);
			theJLogin.setClassName(className);
			theJLogin.setDataSourceID(dataSourceID);
			theJLogin.setDBCharSet(DBCharSet);
			
			theJLogin.setDataSourceTitle(dataSourceTitle);
			
			theJLogin.setDynamicAssignCounts(dynamicAssignCounts);
			theJLogin.setDynamicPoolSupports(bDynamicPoolSupports);
			theJLogin.setMaxConnectionNumber(connectMaxNumber);
			theJLogin.setMinConnectionNumber(connectMinNumber);
			theJLogin.setRequestTimeOut(requestTimeOut);
			theJLogin.setDefaultDBSchemaName(DefaultDBSchemaName);
			
		}
		catch(Exception exc){
			ExceWorker er = ExceWorkerFactory.newInstance(exc);
	        er.setParam("Key", sIDString);
	        ExceHelper.log(er);
		   ExcAct.doHandle(exc);
		    return null;
		}
		return theJLogin;
	}
	
	/**
	 * 
	 * @param sKey
	 * @param sPoolProvider：连接池标识
	 */
	public JdbcLogin getJdbcLogin(String sKey,String sPoolProvider) {
		// A null or blank key gives null. Outside a DRM context an empty map is loaded first; the
		// exact key is tried, then a substring match, then the provider entry, e.g. key "main"
		// with provider "UDOLINK".
		JdbcLogin theLogin = null;		
		
		if (sKey == null || sKey.trim().length() == 0)
			return null;
	
		boolean bDRMContext = OPSysManager.isDRMContext();
		if (!bDRMContext) {
			if (_logins == null || _logins.size() == 0) {
				initLogins();
			}
		}
		// In a DRM context the map is never loaded here, so null means no logins were supplied.
		if (_logins == null) {
			throw new OPPersistenceException(" no available datasources !");
		}
		Object obj = _logins.get(sKey);
	
		if (obj == null) {
			// Matches the first key containing the trimmed sKey; HashMap order is unspecified, so
			// with keys "db1" and "db10" a search for "db" may return either.
			obj = doLoginSearch(sKey);
		}
	
		if (obj == null) {
			return null;
		}
	
		theLogin = doMultiLogin(obj,sPoolProvider);
	
		if (theLogin != null) {
			// Changes the JdbcLogin object held in _logins, so the new password stays for later
			// lookups.
			doPassword(theLogin);
		}
	
		return theLogin;
	}
	
	/**
	 * 
	 * @param sKey
	 * @return 根据配置文件poolprovider来获取当前连接池的数据源配置
	 */
	public JdbcLogin getJdbcLogin(String sKey) {
		// The provider comes from OPSysManager's XTM provider, upper-cased to match stored keys;
		// if it is null or blank the result is null.
		JdbcLogin theLogin = null;		
		
		if (sKey == null || sKey.trim().length() == 0)
			return null;
	
		boolean bDRMContext = OPSysManager.isDRMContext();
		if (!bDRMContext) {
			if (_logins == null || _logins.size() == 0) {
				initLogins();
			}
		}
		if (_logins == null) {
			throw new OPPersistenceException(" no available datasources !");
		}
		
		String sPoolProvider = OPSysManager.getInstance().getXTMProvider();
		
		if(sPoolProvider==null || sPoolProvider.trim().length()==0)return null;
		
		theLogin=getJdbcLogin(sKey,sPoolProvider.toUpperCase());

		return theLogin;
	}
	
	/**
	 * The value must be a HashMap, as initCommonLogins and addLogin store; an empty map or an
	 * unknown provider gives null.
	 */
	private JdbcLogin doMultiLogin(Object obj,String sPoolProvider) {
		if(sPoolProvider==null || sPoolProvider.trim().length()==0)return null;
		JdbcLogin theLogin = null;
		HashMap loginMap = (HashMap)obj;
			if(loginMap.isEmpty())return null;
			theLogin = (JdbcLogin) loginMap.get(sPoolProvider);
		return theLogin;
	}
	
	private Object doLoginSearch(String sKey) {
		Object value = _logins.get(sKey);
		if (value == null) {
			for (Iterator iter = _logins.keySet().iterator(); iter.hasNext();) {
				Object objKey = iter.next();
				String strKey = objKey == null ? null : objKey.toString();
				if (strKey != null && strKey.indexOf(sKey.trim()) >= 0) {
					value = _logins.get(strKey);
					break;
				}
			}
		}
		return value;
	}
	/**
	 * When the encryptor reports the password as encrypted, it is replaced with what getEncrypt
	 * returns for it.
	 */
	private void doPassword(JdbcLogin theLogin){
		if (theLogin != null) {
			EncryptorImpl encryptor = (EncryptorImpl)OPSysManager.getEncryptor();
			if (encryptor.isEncrypted(theLogin.getPassword())) {
				theLogin.setPassword(encryptor.getEncrypt(theLogin.getPassword()));
			}
		}			
	}
	
	/**
	 * Ignores a blank ID, a null login or a blank provider. An existing provider map is merged
	 * into, replacing any login for the same provider; an existing value that is not a HashMap is
	 * left untouched.
	 */
	public void addLogin(String sID, JdbcLogin jdbcLogin){
		if(sID == null || sID.trim().length()==0 || jdbcLogin == null)return;
		String sPoolProvider = jdbcLogin.getPoolProvider();
		if(sPoolProvider == null || sPoolProvider.trim().length()==0)return;
		if(_logins == null) _logins = new HashMap();
		Object obj = _logins.get(sID);
		if(obj == null){
			HashMap loginMap = new HashMap();
			loginMap.put(sPoolProvider.toUpperCase(), jdbcLogin);
			_logins.put(sID, loginMap);
		}else if(obj instanceof HashMap){
			((HashMap)obj).put(sPoolProvider.toUpperCase(), jdbcLogin);
			_logins.put(sID, obj);
		}
	}
	/**
	 * returns HashMap
	 * */
	public static HashMap getJdbcLoginList(){
		// Returns the live map, not a copy. Outside a DRM context getInstance runs first if the
		// file path is unset, then the map is loaded if empty.
		if(OPSysManager.isDRMContext()) return _logins;
		if(_strOPFile == null){
			getInstance();
		}
		 if(_logins == null || _logins.size() == 0) {
			initLogins();
	    }        
        return _logins;
	}
    //返回XML文件中LOGIN节点的key列表
	protected static List getOPLoginNameList(){
	    return domparser.getChildElementNames( _strOPFile,"OPConnectionPool","LOGIN");
	}
    protected List getXAOPLoginNameList(){
	    return domparser.getChildElementNames( _strOPXAFile,"OPConnectionPool","LOGIN");
	}
    
	/**
	 * Null or blank gives -1. Input is not trimmed, so "12" gives 12, but " 12" throws
	 * NumberFormatException.
	 */
	private static int parseInt(String strValue) {
		int value=-1;
		
		if(strValue == null || strValue.trim().length() == 0) return value;
		
		value = Integer.parseInt(strValue);
		return value;
	}
}
