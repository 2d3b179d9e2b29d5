/*
 * Loads eap.properties into one shared instance and serves its settings through getters. The
 * _copConfigrator initializer builds the instance during class initialization; the constructor
 * calls init, which runs load and then reads each setting through getString, storing a placeholder
 * when a key is absent. The debug, initialized and remote flags are static, so the instance
 * methods that touch them change class-wide state, and getMetaData uses the remote flag to pick
 * its metadata source.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.metadata.DataSetMetaData;
import com.neusoft.udolink.common.metadata.MetaData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * @object 1.该类是对Web应用程序进行总体配置<br>
 *         2.单实例
 */
public class AppContext {
	public static AppContext getInstance() {
		return _copConfigrator;
	}

	/**
	 * Runs once, from the _copConfigrator initializer; init must come last because it reads the
	 * key-name fields assigned above.
	 */
	private AppContext() {
		IS_REMOTE = "unieap.run.isRemote";
		JNDI_NAME = "unieap.jndi.name";
		URL_NAME = "unieap.url.name";
		APPSERVER_NAME = "unieap.appserver.name";
		PROVIDER_NAME = "unieap.jndi.provider";
		UDOLINK_HOME = "unieap.udolink.home";
		UI_AGENT_TYPE_LOCAL = "unieap.agent.local";
		UI_AGENT_TYPE_EJB = "unieap.agent.ejb";
		DWFACADE_JNDI_NAME = "unieap.jndi.name.dwcontroller";
		JNDI_HOSTNAME = "unieap.jndi.hostname.key";
		JNDI_PORTNUMBER = "unieap.jndi.portNumber.key";
		DEFAULT_DSNAME = "unieap.default.dsname";
		init();
	}

	public static String UI_AGENT_TYPE_LOCAL = "unieap.agent.local";

	public static String UI_AGENT_TYPE_EJB = "unieap.agent.ejb";

	public static String DWFACADE_JNDI_NAME = "unieap.jndi.name.dwcontroller";

	public static String JNDI_HOSTNAME = "unieap.jndi.hostname.key";

	public static String JNDI_PORTNUMBER = "unieap.jndi.portNumber.key";

	public static String DEFAULT_DSNAME = "unieap.default.dsname";
	
	public static String UDOLINK_HOME = "unieap.udolink.home";	

	public static String IS_REMOTE = "unieap.run.isRemote";

	public static String JNDI_NAME = "unieap.jndi.name";

	public static String URL_NAME = "unieap.url.name";

	public static String APPSERVER_NAME = "unieap.appserver.name";

	public static String PROVIDER_NAME = "unieap.jndi.provider";

	private static boolean _appDebug = true;

	private static boolean _isRemote = false;

	private static boolean _initialized = false;

	public static String _filename = "eap.properties";

	/**
	 * Must stay below the other static fields: static initializers run in textual order, so a
	 * later _isRemote or _initialized initializer would reset the values init just set, and
	 * _filename must already hold its name when load runs.
	 */
	protected static AppContext _copConfigrator = new AppContext();

	/** props file **/
	protected Properties _properties;

	private String _jndiName;

	private String _url;

	private String _provider;

	/**
	 * Instance initializers run before the constructor body, so init always replaces this value;
	 * with no unieap.appserver.name entry it becomes a placeholder, and both isTomcat and
	 * isWeblogic then return false.
	 */
	private String _appServer = "tomcat";

	private boolean _isLoad = false;
	
	private static HashMap _dsetMeta = new HashMap(10);

	public String getUDOLinkHome(){
		return _udolinkHome;
	}
	
	public boolean isRemote() {
		return _isRemote;
	}

	private String _udolinkHome = null;
	
	/**
	 * get string previous saved in the properties
	 * 
	 * @param name
	 * @param defaultVal
	 * @return String
	 */
	public String getString(String name, String defaultVal) {
		// A missing key stores defaultVal back into _properties, so the first default wins:
		// getString("x","a") followed by getString("x","b") returns "a" both times. Properties
		// rejects null values, so defaultVal must be non-null when the key is absent.
		String ret = _properties.getProperty(name);
		if (ret == null) {
			_properties.put(name, defaultVal);
			ret = defaultVal;
		}

		return ret;
	}

	/**
	 * get string[] previous saved in the properties
	 * 
	 * @param name
	 * @param defaultVal
	 * @return String[]
	 */
	public String[] getStrings(String name, String defaultVal, String seperators) {
		// Each character in seperators ends a token, and adjacent separators yield no empty token,
		// so "a;;b" split on ";" gives {"a", "b"}.
		StringTokenizer st = new StringTokenizer(getString(name, defaultVal),seperators);
		String[] ret = new String[st.countTokens()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new String(st.nextToken());
		}
		return ret;
	}
	public String[] getStrings(String name, String defaultVal) {
		return getStrings(name, defaultVal,";");
	}

	public void init() {
		// load must run first because each getString below reads the Properties object it creates.
		load();
		_jndiName = getString(JNDI_NAME, "jndi_not_available");
		_url = getString(URL_NAME, "url_not_available");
		_provider = getString(PROVIDER_NAME, "provider_not_available");
		_appServer = getString(APPSERVER_NAME, "appServer_Name_not_available");
		_udolinkHome = getString(UDOLINK_HOME, "udolink_home_not_available");
		// Only the exact, case-sensitive text "true" sets the flag; the stored placeholder reads
		// as false.
		_isRemote = "true".equals(getString(IS_REMOTE,"_isRemote_not_available"));
		setInitialized(true);
	}

	/**
	 * @return boolean
	 */
	public boolean isInitialized() {
		AppContext self = this;
		return _initialized;
	}

	/**
	 * @return boolean
	 */
	public boolean isAppDebug() {
		AppContext self = this;
		return _appDebug;
	}

	/**
	 * @param b
	 */
	private void setInitialized(boolean b) {
		AppContext self = this;
		_initialized = b;
	}

	public void setIsDebug(boolean isDebug) {
		AppContext self = this;
		_appDebug = isDebug;
	}

	public void reLoadConfig() {

	}
	
	public String getServiceHandler(String serviceName) {
		return "";
	}

	public String getUIAgentType() {
		return UI_AGENT_TYPE_LOCAL;
	}

	public boolean isTomcat() {
		return "tomcat".equals(getAppServerName());
	}

	public boolean isWeblogic() {
		return "weblogic".equals(getAppServerName());
	}
	public MetaData getMetaData(String name) {
		boolean remote = AppContext.getInstance().isRemote();
		// Remote mode reads the _dsetMeta map, which returns null for unknown names; local mode
		// delegates to OPSysManager.
		return (MetaData)(remote?getDataSetMetaSet(name):OPSysManager.getInstance().getMetaData(name));		
	} 

	public  DataSetMetaData getDataSetMetaSet(String sName) {
		DataSetMetaData meta = (DataSetMetaData) _dsetMeta.get(sName);
		return meta;
	}	

	protected void load() {
		// A new Properties object replaces the old one before reading. If neither the class-loader
		// resource nor the working-directory file can be read, only valid=false remains and every
		// getString returns its default.
		_properties = new Properties();
		try {
			Thread thread = Thread.currentThread();
			URL url = thread.getContextClassLoader().getResource(getFilename());
			if (url == null) {
				url = new File(getFilename()).toURL();
			}
			InputStream strIn = url.openStream();
			try {
				_properties.load(strIn);
			} finally {
				strIn.close();
			}
		} catch (Exception ignore) {
			_properties.put("valid", "false");
		}
	}

	public String getFilename() {
		return _filename;
	}

	public String getJndiName() {
		return _jndiName;
	}

	public String getUrl() {
		return _url;
	}

	public String getAppServerName() {
		return _appServer;
	}

	public String getProvider() {
		return _provider;
	}

	/**
	 * for test only
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String s = AppContext.getInstance().getJndiName();
		s = AppContext.getInstance().getProvider();
		s = AppContext.getInstance().getUrl();

	}

}
