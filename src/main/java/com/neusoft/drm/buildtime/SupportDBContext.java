/*
 * Reads JDBC connection settings for a support database from conf/supportDB.properties on the
 * classpath and keeps them in two static collections: a map from data source ID to JdbcLogin, and
 * a list of IDs in load order. getInstance() creates the shared instance and reloads whenever
 * clear() has emptied the collections. Connection lookups resolve an ID to a JdbcLogin and open a
 * DriverManager connection. If the ID is not in the map, they fall back to a pooled DataSource
 * from DrmSysManager under the same ID. The persistence-manager methods wrap the connection
 * obtained for a given or first ID.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmPersistenceException;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.EncryptorImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.ResourceLocator;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * 支持数据源ID管理数据库连接的类.
 */
public class SupportDBContext implements ISupportDBContext {
	
	private static final ILogger logger = LoggerController.getILogger(SupportDBContext.class);	
	/**
	 * Lazily created shared instance; the collections below are static, so every instance sees the
	 * same loaded data.
	 */
	private static SupportDBContext supportDBContext = null;
	private static final String DRM_SUPPORT_DB = "supportDB.properties";
	
	//保存所有支持数据源的连接资料
    private static HashMap _propMap = null;
    //保存所有支持数据源的编号
    private static List _propList = null;

	
	/**
	 * Synchronized on the class, the same lock that clear() and getConnectionByDataSourceId take.
	 * On first use, the constructor already loads, so the null check below skips a second load.
	 * After clear(), it reloads the file.
	 */
	public static synchronized SupportDBContext getInstance() {
		if (supportDBContext == null) {
			supportDBContext = new SupportDBContext();
		}

		//如果未加载则进行加载
		if (_propMap == null) {
			supportDBContext.load();
		}

		return supportDBContext;
	}
	
	/**
	 * 构造函数，未加载时进行加载.
	 */
	public SupportDBContext() {
	

		// Loads only when nothing is loaded yet, so creating extra instances does not re-read the
		// file.
		if (_propMap == null) {
			load();
		}
	}

	public synchronized void clear() {
		// Holds the class lock as well as the instance lock, so a reader inside
		// getConnectionByDataSourceId never sees the map set to null between its getInstance() and
		// its map lookup.
		synchronized (SupportDBContext.class) {
			if (_propMap != null) {
				_propMap.clear();
				_propMap = null;
			}
			if (_propList != null) {
				_propList.clear();
				_propList = null;
			}
		}
	}

	protected void load() {
		// Fresh collections are assigned before reading, so they are non-null even when loading
		// fails below.
		_propMap = new HashMap();
		_propList = new ArrayList();
		String path = null;
		try {
			Properties supportDBProperties = new Properties();
			path = "conf/supportDB.properties";
			InputStream in = ResourceLocator.findResourceInClasspath(path);
            
			if (in == null) {
				throw new DrmPersistenceException("Can't find " + path);
			}
			try {
				supportDBProperties.load(in);
			} finally {
				in.close();
			}
			// The whole file is treated as one data source, so a successful load yields exactly
			// one map entry and one list entry.
			getJdbcLoginMapAndDataSourceIdList(supportDBProperties);
		} catch (java.lang.Throwable ex) {
			ex.printStackTrace();
			// On any failure, a placeholder Properties with valid=false goes into the map and the
			// ID list stays empty. getLogin() then returns null.
			Properties properties = new Properties();
			properties.put("valid", "false");
			_propMap.put(properties.keySet(), properties);

			URL url = getClass().getClassLoader().getResource("conf/");
            ExceWorker er = ExceWorkerFactory.newInstance(ex);            
            er.setParam("Path", path);
            er.setParam("URL", url);
            er.setDescription("Load Resource Error: Read " +
                              (url == null ? DRM_SUPPORT_DB :
                               url.getPath() + DRM_SUPPORT_DB) + "Error"); 
            ExceHelper.log(er);
		}
	}

	private String getPath() {
		// Sets the current thread's context class loader to this class's loader, so the lookup
		// below searches this class's classpath. The change stays on the thread after the method
		// returns.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		
		URL url = Thread.currentThread().getContextClassLoader().getResource(DRM_SUPPORT_DB);
		
		if (url == null) {
			try {
				// Fallback: a file of that name relative to the process working directory.
				url = new File(DRM_SUPPORT_DB).toURL();
			} catch (MalformedURLException e) {
                ExceWorker er = ExceWorkerFactory.newInstance(e);            
                er.setParam("SupportDBFileName", DRM_SUPPORT_DB);
                er.setParam("URL", url);
                ExceHelper.log(er);
			}
		}

		String sFilePath = url.getPath();
		//去除路径头的多余“/”
		sFilePath = URLDecoder.decode(sFilePath);
		// Decoding turns escapes such as %20 into spaces. Stripping one leading slash turns
		// "/C:/app/supportDB.properties" into "C:/app/supportDB.properties".
		if (sFilePath != null && sFilePath.charAt(0) == '/')
			sFilePath = sFilePath.substring(1);
		return sFilePath;
	}

	/**
	 * 从在Properties中读取连接资料到HashMap中。从每一个以DataSourceID开头的节点进行拆分
	 */
	private void getJdbcLoginMapAndDataSourceIdList(List list){
		String STR_EQUAL="=";
		//迭代提出各个字符串，放入Properties 中。
        //list中即是当前Properties文件的所有字符串
		for(int i=0;i<list.size();i++){	
			String sBegin=((String)list.get(i).toString()).trim();
			// Skips lines until one that starts with DataSourceID after trimming. Blank lines are
			// skipped as well.
			if(sBegin.equals("") || sBegin.indexOf("DataSourceID")!=0){
				continue;
			}
			HashMap submap=new HashMap();
			int iBegin=i;
			// Runs from the DataSourceID line to the end of the list, so every later line joins
			// the same map. Incrementing i also ends the outer loop after this block.
			for(int j=iBegin;j<list.size();j++){
				String tempStr=list.get(j).toString();
				int index=tempStr.indexOf(STR_EQUAL);
				// Splits at the first '=': "DBServer= host" gives key "DBServer" and value "
				// host". The key is trimmed but the value is not. A line without '=' makes
				// substring throw.
				String skey=tempStr.substring(0,index).trim();
				String svalue=tempStr.substring(index+STR_EQUAL.length());
				submap.put(skey,svalue);
				i++;
			}
			JdbcLogin tempLogin=new JdbcLogin();
			tempLogin=makeJdbcLogin(submap);
			_propMap.put(tempLogin.getDataSourceID(),tempLogin);
			_propList.add(tempLogin.getDataSourceID());
		}
	}

	/**
	 * 从Properties中读取连接资料到HashMap中。
	 */
	private void getJdbcLoginMapAndDataSourceIdList(Properties prop){
					
			JdbcLogin tempLogin = new JdbcLogin();
			tempLogin = makeJdbcLogin(prop);
			_propMap.put(tempLogin.getDataSourceID(), tempLogin);
			_propList.add(tempLogin.getDataSourceID());
			
	}
	
	/**
	 * 根据map中的值，组装JdbcLogin
	 */
	private JdbcLogin makeJdbcLogin(HashMap map){
		String sDataSourceID = (String) map.get("DataSourceID");
		String sDataSourceTitle = (String) map.get("DataSourceTitle");
		String sDriverName = (String) map.get("DriverName");
		String sTargetDatabase = (String) map.get("TargetDatabase");
		String sDBServer = (String) map.get("DBServer");
		String sDataSourceURL = (String) map.get("DataSourceURL");
		String sUserName = (String) map.get("UserName");
		String password = (String) map.get("Password");
		String isJNDI = (String) map.get("IsJNDI");
		EncryptorImpl enc=(EncryptorImpl)OPSysManager.getEncryptor();
		// Stores the password in encrypted form; a value the encryptor already recognises as
		// encrypted is kept as is.
		if (!enc.isEncrypted(password))
			password=enc.getEncrypt(password);       
       JdbcLogin login = new JdbcLogin(sDriverName, sDataSourceURL, sUserName, password);
       login.setDBServer(sDBServer);
       login.setDataSourceID(sDataSourceID);
       login.setDataSourceTitle(sDataSourceTitle);
       login.setDataBaseName(sTargetDatabase);
       // IsJNDI is set only when present, so JdbcLogin keeps its own default otherwise.
       if(isJNDI != null){
       	login.setIsJNDI(isJNDI);
       }
       return login;
		
	}

	/**
	 * 根据properties中的值，组装JdbcLogin
	 */
	private JdbcLogin makeJdbcLogin(Properties properties){
		String sDataSourceID = properties.getProperty("DataSourceID");
		String sDataSourceTitle = properties.getProperty("DataSourceTitle");
		String sDriverName = properties.getProperty("DriverName");
		String sTargetDatabase = properties.getProperty("TargetDatabase");
		String sDBServer = properties.getProperty("DBServer");
		String sDataSourceURL = properties.getProperty("DataSourceURL");
		String sUserName = properties.getProperty("UserName");
		String password = properties.getProperty("Password");
		String isJNDI = properties.getProperty("IsJNDI");
		EncryptorImpl enc=(EncryptorImpl)OPSysManager.getEncryptor();
		// Same rule as the map variant: a plain-text password from the file is encrypted before it
		// is placed in the JdbcLogin.
		if (!enc.isEncrypted(password))
			password=enc.getEncrypt(password);        
       JdbcLogin login = new JdbcLogin(sDriverName, sDataSourceURL, sUserName, password);
       login.setDBServer(sDBServer);
       login.setDataSourceID(sDataSourceID);
       login.setDataSourceTitle(sDataSourceTitle);
       login.setDataBaseName(sTargetDatabase);
       if(isJNDI != null){
       	login.setIsJNDI(isJNDI);
       }
       return login;
		
	}

	

	/**
	 * 根据数据源ID编号取得数据库连接。
	 */
	public Connection getConnection(String dsID) throws  DRMToolException {
		Connection con = null;
		try {
            // A null result means neither direct JDBC nor the pool produced a connection, so the
            // pool is asked once more. Any exception from either path is logged and rethrown as
            // DRMToolException with code DRM_R_1007.
            con = getConnectionByDataSourceId(dsID);
            if (con == null) {
            	con = getBizConnection(dsID);
            }
			return con;
		} catch (Exception sqle) {          
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", sqle, "支撑数据库连接失败");
            er.setParam("DataSourceID", dsID);
            ExceHelper.log(er);            
			throw new DRMToolException("DRM_R_1007");
		} 
	}

    /**
     * 根据数据源ID编号取得数据库连接。
     */
   protected Connection getConnectionByDataSourceId(String dsID) {
       JdbcLogin login;
       // getInstance() reloads if clear() ran, and the class lock keeps clear() from nulling the
       // map before the lookup.
       synchronized (SupportDBContext.class) {
           getInstance();
           login = (JdbcLogin) _propMap.get(dsID);
       }
       Connection con = getConnectionByJdbcLogin(login);
       // Reached only when the ID is unknown (login is null), because getConnectionByJdbcLogin
       // throws rather than returning null when a known login fails to connect.
       if (con == null) {
       con = getBizConnection(dsID);
       }
       return con;
   }

    /**
      * 根据数据源资料取得一个数据库连接
      */
	protected Connection getConnectionByJdbcLogin(JdbcLogin login){
        if(login == null)
            return null;
         try {
             getInstance();
			 // Loads the driver class by name so it can register with DriverManager before the
			 // connection is requested.
			 Class.forName(login.getDriverName());
             Connection conn = DriverManager.getConnection(login.
                     getIntegratedUrl(), login.getUserName(), login.getPassword());
             return conn;
         }catch (Exception sqle) {
        	 ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", sqle);
             er.setParam("JdbcLogin", login);
        	 er.setDescription("支撑数据库连接失败"); 
             ExceHelper.log(er);
             throw new DRMToolException("DRM_R_1007");
         }
	}
	
   /**
	 * 测试数据源是否连接得通.
	 */
	public static boolean testDataSource(JdbcLogin login) {
		// A null login counts as not reachable. An actual connection failure throws DRM_R_1007
		// instead of returning false.
		if(login == null)
            return false;
		Connection conn = null;
		try {
			Class.forName(login.getDriverName());
			conn = DriverManager.getConnection(login.getIntegratedUrl(),  
					login.getUserName(), login.getPassword());
			return (conn != null) ? true : false;
		} catch (Exception sqle) {			
			 ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", sqle, "支撑数据库连接失败");
             er.setParam("JdbcLogin", login);
             ExceHelper.log(er);             
             throw new DRMToolException("DRM_R_1007");
		} finally {
			// The test connection is always closed, whether the check succeeded or threw.
			try {
				if (conn != null)  {
					conn.close();
				}								
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 取得DRM支持数据库中第一个数据库连接.
	 */
	public Connection getConnection() throws DRMToolException {
		getInstance();
		// Uses the first ID in load order. After a successful load, it is the single data source
		// from the file.
		String dsID=(String) _propList.get(0);
		Connection con = null;
		try {
            con = getConnectionByDataSourceId(dsID);
            if (con == null) {
            	con = getBizConnection(dsID);
            }
			return con;
		} catch (Exception sqle) {           
             ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", sqle, "支撑数据库连接失败");
             er.setParam("DataSourceID", dsID);
             ExceHelper.log(er);             
             throw new DRMToolException("DRM_R_1007");
		} 
	}


	/**
	 * 根据数据源ID取得支持数据库的连接资料
	 */
	public JdbcLogin getLogin(String dsID) {
		getInstance();
		JdbcLogin login=(JdbcLogin) _propMap.get(dsID);
		return login;
	}

	/**
	 * 取出支持数据库连接资料的第一笔数据
	 */
	public JdbcLogin getLogin() {
		// Returns null instead of failing when nothing was loaded, for example after a failed load
		// or after clear().
		if(_propList==null || _propList.size()==0)
			return null;
		String dsID=(String) _propList.get(0);
		return getLogin(dsID);
	}
	
	
	/**
	 * 根据第一个数据源ID取得文件版本管理实例
	 */
	public DBPersistenceManager getPersistencemanager() {
        getInstance();
        String dsID=(String) _propList.get(0);
		// The connection comes from getConnectionByDataSourceId, so the ID-to-pool fallback
		// applies here too.
		return DrmSysManager.getInstance().getDBPersistenceManager(getConnectionByDataSourceId(dsID));
	}
	

	/**
	 * 如果当前支撑数据库拿不到连接，转向使用业务系统数据库
	 */
	protected Connection getBizConnection(String sDsID) {

		// Looks up a pooled DataSource registered under the same ID. Both "no such DataSource" and
		// a failed getConnection() yield null, and the failure is logged.
		DataSource dataSource = DrmSysManager.getPoolManager().getConnectionFactory(sDsID);
		if (dataSource == null)
			return null;
		try {
			return dataSource.getConnection();
		} catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(
                    e, "DataSource.getConnection() Error");            
            er.setParam("DataSourceID", sDsID);
            ExceHelper.log(er);
			return null;
		}
	}
	/**
	 * 由传入的数据源ID号取得文件版本管理器
	 */
	public DBPersistenceManager getDBPersistenceManager(String dsID){
		// Same fallback chain as getPersistencemanager, but for a caller-chosen ID.
		return DrmSysManager.getInstance().getDBPersistenceManager(getConnectionByDataSourceId(dsID));		
	}
}
