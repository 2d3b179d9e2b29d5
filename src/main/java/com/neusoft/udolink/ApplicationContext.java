package com.neusoft.udolink;

import com.neusoft.udolink.common.util.AppContext;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

/*

Construct the application context for application developer, it is similar to the ApplicationContext in the
infrastructure, but focused in the deployed environment test. ApplicationContext is able to run in main
method, which means you can test the interface for your test database by  " java  ApplicationContext ",
make sure the connecting settings in the jndi.properties file is correct.
*/
public class ApplicationContext {

   public static final String DB2_DATE_PROCESS = "DB2_DATE_PROCESS";

   /**
    * Builds a second instance beside the one made at class load, so the configuration file is read
    * again, and a missing file ends without error.
    */
   public static void main(String[] args)
   {        
        new ApplicationContext();
        return;
   }
    /**
     * declaration of fields
     */
    private static boolean _appDebug = true;
    private static boolean _isRemote = false;
    private static boolean _isUDOLinkContext = true;
    private static boolean _initialized = false;
    private  String _jndiName;
    private  String _url;
    private  String _provider;
    private  String _appServer = "tomcat";
    private String _udolinkHome = null;
    public static String _filename = "jndi.properties";
    
    public String getUDOLinkHome() {
        return _udolinkHome;
    }
    public boolean  isRemote(){
        return _isRemote;
    }
    /**
     * This is recomputed on every call from OPSysManager, so the static field only holds the most
     * recent answer.
     */
    public static boolean isUDOLinkContext(){
        _isUDOLinkContext = !OPSysManager.isManagedEnvironment();
        return _isUDOLinkContext;
    }

    static protected ApplicationContext _appCtx;

    static {
        // This must stay below the _filename declaration. Static initializers run in source order,
        // and load() reads _filename through getFilename().
        _appCtx = new ApplicationContext();
    }

    protected  Properties _properties;

    /**
     * constructor of class ApplicationContext
     */
    private ApplicationContext() {
		init();
    }

    /**
     * get a string from the property item of the configuration file with default
     * value
     *
     * @param  key : the key of the property
     * @param  sDefault : the String type default value in case the property item
     * is not defined
     * @return the property value, or sDefault (which is then stored) if the property
     * does not exist.
     */
    public String   getString(String key, String sDefault) {
        // A missing key is written back with sDefault, so a later call with a different default
        // still gets the first one. sDefault must be non-null here, because Properties rejects
        // null values.
        String ret = _properties.getProperty(key);
		if (ret == null) {
			_properties.put(key, sDefault);
			ret = sDefault;
		}
    	return ret;
    }

	public String[]	getStrings(String key, String sDefault, String seperators) {
		// StringTokenizer skips empty tokens. With ";" as the separator, "a;;b" gives {"a","b"},
		// and an empty value gives a zero-length array.
		StringTokenizer st= new StringTokenizer(getString(key, sDefault),  seperators);
		String[] ret= new String[st.countTokens()];
		for (int i= 0; i < ret.length; i++)
			ret[i]= new String(st.nextToken());
		return ret;
	}

	public String[] getStrings(String key, String sDefault) {
		return getStrings(key, sDefault, ";");
	}

   public void init() {
        load();
        // The keys are the ones AppContext reads; without them the values stay null, "tomcat" and
        // false.
        _jndiName = _properties.getProperty(AppContext.JNDI_NAME);
        _url = _properties.getProperty(AppContext.URL_NAME);
        _provider = _properties.getProperty(AppContext.PROVIDER_NAME);
        _appServer = _properties.getProperty(AppContext.APPSERVER_NAME, "tomcat");
        _udolinkHome = _properties.getProperty(AppContext.UDOLINK_HOME);
        _isRemote = "true".equals(_properties.getProperty(AppContext.IS_REMOTE));
        setInitialized(true);
   }

    public boolean isInitialized(){
        return _initialized;
    }

    public boolean isAppDebug() {
        return _appDebug;
    }

    private void setInitialized(boolean initialized){
        _initialized = initialized;
    }
    
    public void setIsDebug(boolean debug) {
    	_appDebug = debug;
    }

    public void reLoadConfig() {

    }

    public String getServiceHandler(String serviceName) {
        return "";
    }

    /**
     * This compares with _appServer, which starts as "tomcat".
     */
    public boolean isTomcat() {
        return "tomcat".equals(getAppServerName());
    }

    public boolean isWeblogic() {
       return "weblogic".equals(getAppServerName());
    }

    /**
     * method load() : loads parameters from the configuration file.
     */
    protected void load() {
        // A fresh Properties is made on each load, so entries that getString added earlier are
        // dropped.
        _properties = new Properties();
        try {
            java.lang.Thread thread = Thread.currentThread();
            // The context class path is searched first, and the working directory is used only
            // when the resource is not found there.
            URL url = thread.getContextClassLoader().getResource(getFilename());
            if (url == null) {
               // fall back to a file relative to the working directory
               url = new File(getFilename()).toURL();

            }
            InputStream strIn = url.openStream();
            try {
                _properties.load(strIn);
            } finally {
                strIn.close();
            }
        } catch (Exception ignore) {
            // Any failure, including one partway through reading, adds valid=false. No exception
            // reaches the caller, and getString then falls back to its defaults.
            _properties.put("valid", "false");
        }
    }

    public String getFilename() {
        return _filename;
    }


  public String getJndiName(){
    return _jndiName;
  }

  public String getUrl(){
    return _url;
  }

  public  String getAppServerName(){
    return _appServer;
  }
  public  String getProvider(){
    return _provider;
  }
  public static  ApplicationContext getInsatnce(){
    return _appCtx;
  }
}
