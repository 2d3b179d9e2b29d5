/*
 * Holds the settings of one JDBC data source and turns them into connections, pool factories and a
 * database platform. Plain setters fill the fields; the getters then build derived values on
 * demand. getIntegratedUrl builds the JDBC URL and caches it, and getDBPlatform builds the
 * platform and caches it. newConnectionFactory and newDBCPConnectionFactory create a pool class by
 * reflection from the driver, URL, user, decrypted password and connection limits, then pass the
 * same values again as Properties. getConnection skips pooling and opens a single connection
 * through DriverManager. The pool-provider checks decide whether a bare host:port address is
 * expanded into a full URL.
 */
package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.IJdbcLogin;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.DBCPImpl;
import com.neusoft.udolink.common.datasource.DataSourceConfigurable;
import com.neusoft.udolink.common.datasource.UDOLinkPoolImpl;
import com.neusoft.udolink.common.dbplatform.DB2Platform;
import com.neusoft.udolink.common.dbplatform.DBasePlatform;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbplatform.InformixPlatform;
import com.neusoft.udolink.common.dbplatform.InstantDBPlatform;
import com.neusoft.udolink.common.dbplatform.KingBaseESPlatform;
import com.neusoft.udolink.common.dbplatform.MySQLPlatform;
import com.neusoft.udolink.common.dbplatform.Oracle9iPlatform;
import com.neusoft.udolink.common.dbplatform.OraclePlatform;
import com.neusoft.udolink.common.dbplatform.PointBasePlatform;
import com.neusoft.udolink.common.dbplatform.PostgresPlatform;
import com.neusoft.udolink.common.dbplatform.SQLAnyWherePlatform;
import com.neusoft.udolink.common.dbplatform.SQLServerPlatform;
import com.neusoft.udolink.common.dbplatform.SybasePlatform;
import com.neusoft.udolink.common.util.EncryptorImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.sql.DataSource;

public class JdbcLogin implements IJdbcLogin, Serializable {

    public static String[] getDBUrl(String sUrl) {
        if (sUrl == null) {
            return null;
        }

        int j = sUrl.indexOf("@");
        String sArr[] = {
                sUrl, ""};

        if (j <= 0) {
            return sArr;
        }

        sArr[0] = sUrl.substring(0, j);
        sArr[1] = sUrl.substring(j + 1);

        String[] uArr = getDBUrls(sArr[1]);

        return uArr;
    }

    private static String[] getDBUrls(String sUrl) {
        if (sUrl == null) {
            return null;
        }
        // Uses the last colon, so "a:b:1521" gives {"a:b", "1521"}. A colon at index 0, or no
        // colon at all, returns {sUrl, ""}.
        int i = sUrl.lastIndexOf(":");

        String sArr[] = {
                sUrl, ""};

        if (i <= 0) {
            return sArr;
        }
        sArr[0] = sUrl.substring(0, i);
        sArr[1] = sUrl.substring(i + 1);

        return sArr;
    }

    public JdbcLogin() {
    }

    public JdbcLogin(String dsName) {
        _platform = null;
    }

    /**
     * Stores the URL in _dataSourceName, which getInternalConnectionURL reads. Every other setting
     * keeps its field default.
     */
    public JdbcLogin(String driverName, String datasourceName, String userName,
                     String passwd) {
        this._driverName = driverName;
        this._dataSourceName = datasourceName;
        this._userName = userName;
        this._password = passwd;
    }

    /**
     * Both checks are needed: the result is handed back as a DataSource, and it is also cast to
     * DataSourceConfigurable to receive the pool properties.
     */
    private void assertPoolType(Object objConnectionFactory) {
        if (!(objConnectionFactory instanceof DataSource)) {
            throw new OPPersistenceException(
                    " this Object is not sub class of 'javax.sql.DataSource' ! ");
        }
        if (!(objConnectionFactory instanceof DataSourceConfigurable)) {
            throw new OPPersistenceException(
                    " this Object is not sub class 'com.neusoft.udolink.common.datasource.DataSourceConfigurable' ! ");
        }
    }

    /**
     * Properties rejects null values, so this relies on each getter returning non-null; the field
     * defaults are empty strings and the numbers default to 0. The password is the decrypted value
     * from getPassword.
     */
    private Properties makePoolProperties() {
        Properties p = new Properties();
        p.setProperty("dataSourceName", getIntegratedUrl());
        p.setProperty("userName", getUserName());
        p.setProperty("password", getPassword());
        p.setProperty("driverName", getDriverName());
        p.setProperty("connectMinNumber",
                String.valueOf(getMinConnectionNumber()));
        p.setProperty("connectMaxNumber",
                String.valueOf(getMaxConnectionNumber()));
        p.setProperty("requestTimeOut", String.valueOf(getRequestTimeOut()));
        p.setProperty("idleTimeOut",
                String.valueOf(getConnectionIdleTimeOut()));
        return p;
    }

    /**
     * Uses the pool class from the system configurator, or UDOLinkPoolImpl when none is
     * configured. The class needs a constructor taking four Strings and three ints, and it is then
     * configured a second time through makePoolProperties.
     */
    public Object newConnectionFactory() {
        Class factoryClass = OPSysManager.getOPConfigrator()
                .getConnectionFactoryClass();
        if (factoryClass == null) {
            factoryClass = UDOLinkPoolImpl.class;
        }
        // Integer.TYPE is the primitive int, so the matching constructor is (String, String,
        // String, String, int, int, int).
        Class objparamClasses[] = {
                String.class, String.class, String.class, String.class,
                Integer.TYPE, Integer.TYPE, Integer.TYPE};
        Object objparamValues[] = {
                getDriverName(), getIntegratedUrl(), getUserName(),
                getPassword(), new Integer(getMinConnectionNumber()),
                new Integer(getMaxConnectionNumber()),
                new Integer(getRequestTimeOut())};
        Object objFactory = Helper.newObjectInstance(factoryClass,
                objparamClasses, objparamValues);
        assertPoolType(objFactory);
        DataSourceConfigurable dsConfig = (DataSourceConfigurable) objFactory;
        dsConfig.setPropertites(makePoolProperties());
        // Compares classes exactly, so a configured subclass of UDOLinkPoolImpl does not get the
        // data source ID or the minimum-connection check.
        if (factoryClass == UDOLinkPoolImpl.class) {
            ((UDOLinkPoolImpl) objFactory).setDatasourceID(getDataSourceID());
            //延迟检查最小连接池
            if (OPSysManager.getOPConfigrator().isUdolinkPoolLazyload() == false) {
                // A failure to open the minimum connections is only printed and does not stop the
                // method; the factory is still returned.
                try {
                    ((UDOLinkPoolImpl) objFactory).checkMinConnections();
                } catch (Exception _crException) {
                    Helper.println(" Udolink数据源：[" + getDataSourceID() +
                                   "] 创建连接失败！");
                }
            }
        }
        return objFactory;
    }

    /**
     * Same steps as newConnectionFactory, but it defaults to DBCPImpl and passes Integer.class
     * rather than the primitive int types.
     */
    public Object newDBCPConnectionFactory() {
        Class factoryClass = OPSysManager.getOPConfigrator().getDBCPClass();
        if (factoryClass == null) {
            factoryClass = DBCPImpl.class;
        }
        Class objparamClasses[] = {
                String.class, String.class, String.class, String.class,
                Integer.class, Integer.class, Integer.class};
        Object objparamValues[] = {
                getDriverName(), getIntegratedUrl(), getUserName(),
                getPassword(), new Integer(getMinConnectionNumber()),
                new Integer(getMaxConnectionNumber()),
                new Integer(getRequestTimeOut())};
        Object objFactory = Helper.newObjectInstance(factoryClass,
                objparamClasses, objparamValues);
        assertPoolType(objFactory);
        DataSourceConfigurable dsConfig = (DataSourceConfigurable) objFactory;
        dsConfig.setPropertites(makePoolProperties());
        // As above, the ID is set only when the class is exactly DBCPImpl.
        if (factoryClass == DBCPImpl.class) {
            ((DBCPImpl) objFactory).setDatasourceID(getDataSourceID());
        }
        return objFactory;
    }

    /**
     * getDBPlatform may build the platform here on first use, so the database type name must
     * already be set.
     */
    public Object newXAConnectionFactory() {
        return this.getDBPlatform().newXAConnectionFactory(this);
    }

    /**
     * 功能简述：取得顺序生成器的表名 参数：无 返回值：String
     */
    public String getDBSequenceTableName() {
        // A null or blank name is replaced with "SEQUENCE_GENERATOR" and kept. The field starts as
        // "Sequence_GENERATOR", which is not blank, so that spelling is returned until a setter
        // clears it.
        if (null == _dbSequenceTableName
            || _dbSequenceTableName.trim().equals("")) {
            _dbSequenceTableName = "SEQUENCE_GENERATOR";
        }
        return _dbSequenceTableName;
    }

    public Connection getConnection() {
        // Reads each setting into a local first so that the catch block can log the same values
        // that were used.
        String driverName = getConnectionDriverName();
        String inteUrl = getIntegratedUrl();
        String userName = getUserName();
        String password = getPassword();
        try {
            // Loading and instantiating the driver class lets DriverManager find it before the
            // connection is requested.
            Class.forName(driverName).newInstance();
            Connection conn = DriverManager.getConnection(
                    inteUrl, userName, password);
            return conn;
        } catch (Exception x) {
            ExceWorker er = ExceWorkerFactory.newInstance(x);
            er.setParam("ConnectionDriverName", driverName);
            er.setParam("IntegratedUrl", inteUrl);
            er.setParam("UserName", userName);
            er.setParam("Password", "******");
            ExceHelper.log(er);
        }
        // Reached only after a failure has been logged, so callers must check for null.
        return null;
    }

    protected String getDeEncryptPass(String tmpPass) {
        String pass = tmpPass;
        // Decrypts only values the encryptor recognizes as encrypted, so setPassword accepts both
        // plain and encrypted text. The cast requires the configured encryptor to be an
        // EncryptorImpl.
        EncryptorImpl ee = (EncryptorImpl) OPSysManager.getEncryptor();
        if (ee.isEncrypted(pass)) {
            pass = ee.getDeEncrypt(pass);
        }
        return pass;
    }

    private String _integratedUrl = null;

    /* 系统支持的数据库种类 */
    public static final String GENERIC_PLATFORM = "Generic";
    public static final String ORACLE_PLATFORM = "Oracle";
    public static final String ORACLE9I_PLATFORM = "Oracle9i";
    public static final String OPENBASE_PLATFORM = "Openbase";
    public static final String SYBASE_PLATFORM = "Sybase";
    public static final String INFOMIX_PLATFORM = "Informix";
    public static final String SQLSERVER_PLATFORM = "SQL Server";
    public static final String DB2_PLATFORM = "DB2";
    public static final String INSTANTDB_PLATFORM = "InstantDB";
    public static final String MYSQL_PLATFORM = "MySQL";
    public static final String POINTBASE_PLATFORM = "PointBase";
    public static final String DBASE_PLATFORM = "DBase";
    public static final String POSTGRESS_PLATFORM = "Postgres";
    public static final String SQLANYWHERE_PLATFORM = "SQLAnyWhere";
    public static final String KINGBASEES_PLATFORM = "KingBaseES";

    /* 根据数据源ID及连接池提供者查询是否是UDOLink Pool数据源池 */
    public boolean isUDOLinkPoolProvider() {
        // An empty provider counts as UDOLink only for the data source ID
        // "PlatformSupportDataSource", matched case-insensitively. Otherwise an empty provider
        // fails the "UDOLINK" comparison and returns false.
        if (_poolProvider == null || _poolProvider.trim().equals("")) {
            String dsID = getDataSourceID();
            if (dsID.equalsIgnoreCase("PlatformSupportDataSource")) {
                return true;
            }
        }
        return "UDOLINK".equalsIgnoreCase(_poolProvider);
    }

    public boolean isDBCPProvider() {
        // This uses the same "PlatformSupportDataSource" rule as isUDOLinkPoolProvider, so with an
        // empty provider that ID counts as both UDOLink and DBCP.
        if (_poolProvider == null || _poolProvider.trim().equals("")) {
            String dsID = getDataSourceID();
            if (dsID.equalsIgnoreCase("PlatformSupportDataSource")) {
                return true;
            }
        }
        return "DBCP".equalsIgnoreCase(_poolProvider);
    }

    public String getIntegratedUrl() {
        // Once cached, the URL does not change, even after later calls to setConnectionURL,
        // setDataBaseName or setDBServer.
        if (_integratedUrl != null) {
            return _integratedUrl;
        }
        // Without a UDOLink or DBCP provider the stored URL is used exactly as given.
        if (isUDOLinkPoolProvider() == false && isDBCPProvider() == false) {
            _integratedUrl = getInternalConnectionURL();
            return _integratedUrl;
        }
        // A URL containing any character other than digits, dots and colons is returned as is, and
        // this branch does not cache it.
        if (isIntegratedUrl(getInternalConnectionURL())) {
            return getInternalConnectionURL();
        } else {
            String sDbType = getDataBaseName();
            if (sDbType != null && !sDbType.trim().equals("")) {
                DatabasePlatform dbPlatform = getSpecificPlatform(sDbType);
                if (dbPlatform == null) {
                    throw new OPPersistenceException(
                            " error DB type or not support " + sDbType);
                }
                String[] sarr = getIPFromUrl(getInternalConnectionURL().trim());
                _integratedUrl = dbPlatform.getURL(sarr[0], sarr[1], getDBServer());
                return _integratedUrl;
            } else {
                // With no database type there is no platform to build a URL, so the raw address is
                // used.
                _integratedUrl = getInternalConnectionURL();
                return _integratedUrl;
            }
        }
    }

    public static String[] getIPFromUrl(String sUrl) {
        if (sUrl == null) {
            return null;
        }
        int i = sUrl.indexOf(":");

        String sArr[] = {
                sUrl, ""};

        if (i <= 0) {
            return sArr;
        }
        sArr[0] = sUrl.substring(0, i);
        sArr[1] = sUrl.substring(i + 1);

        return sArr;
    }

    public boolean isIntegratedUrl(String iurl) {
        if (iurl == null || iurl.trim().length() == 0) {
            return false;
        }
        String input = iurl.trim();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != '.' && c != ':' && (c > '9' || c < '0')) { // not a digit,
                // dot or colon
                return true;
            }
        }
        return false;
    }

    /**
     * 功能简述：取得顺序生成器的表的关键列 参数：无 返回值：String
     */
    public String getDBSequenceKeyColumnName() {
        // A blank key column falls back to "SEQUENCE_ID". The initial field "Sequence_ID" is not
        // blank, so it is returned as is.
        if (null == _dbSequenceKeyColumnName
            || _dbSequenceKeyColumnName.trim().equals("")) {
            _dbSequenceKeyColumnName = "SEQUENCE_ID";
        }
        return _dbSequenceKeyColumnName;

    }

    /**
     * 功能简述：取得顺序生成器的表的值存储列 参数：无 返回值：String
     */
    public String getDBSequenceValueColumnName() {
        // A blank value column falls back to "SEQUENCE_VALUE". The initial "Sequence_VALUE" is
        // kept unless it is cleared.
        if (null == _dbSequenceValueColumnName
            || _dbSequenceValueColumnName.trim().equals("")) {
            _dbSequenceValueColumnName = "SEQUENCE_VALUE";
        }
        return _dbSequenceValueColumnName;
    }

    /**
     * 功能简述：设置顺序生成器的表名 参数：String tableName 返回值：无
     */
    public void setDBSequenceTableName(String tableName) {
        this._dbSequenceTableName = tableName;
    }

    /**
     * 功能简述：设置顺序生成器的表的关键列 参数：String columnName 返回值：无
     */
    public void setDBSequenceKeyColumnName(String columnName) {
        this._dbSequenceKeyColumnName = columnName;
    }

    /**
     * 功能简述：设置顺序生成器的表的值存储列 参数：String columnName 返回值：无
     */
    public void setDBSequenceValueColumnName(String columnName) {
        this._dbSequenceValueColumnName = columnName;
    }

    /**
     * 功能简述：取得“创建顺序生成器表”的SQL语句 参数：无 返回值：String
     */
    public String getDBSequenceCreateTableSQL() {
        DatabasePlatform dbplatform = getDBPlatform();
        return dbplatform.getDBSequenceCreateTableSQL();

    }

    /**
     * 功能简述：取得数据源的DatabasePlatform 参数：无 返回值：DatabasePlatform
     */
    public DatabasePlatform getDBPlatform() {
        // The platform is built once from the current database type and kept, so a later
        // setDataBaseName has no effect unless setDBPlatform(null) is called first.
        if (_platform == null) {
            _platform = getSpecificPlatform(this.getDataBaseName());
        }
        return this._platform;
    }

    /**
     * 功能简述：给数据源的DatabasePlatform赋值 参数：DatabasePlatform platform 返回值：无
     */
    public void setDBPlatform(DatabasePlatform platform) {
        this._platform = platform;
    }

    public static DatabasePlatform getSpecificPlatform(DataSource ds) {
        // not supported
        return null;
    }

    public void setDefaultDBSchemaName(String defaultDBSchemaName) {
        // A null or empty schema name is replaced with the current user name when it is set.
        if (defaultDBSchemaName == null || defaultDBSchemaName.length() == 0) {
            defaultDBSchemaName = this.getUserName();
        }
        this._defaultDBSchemaName = defaultDBSchemaName;
    }

    public String getDefaultDBSchemaName() {
        if (_defaultDBSchemaName == null ||
            _defaultDBSchemaName.trim().length() == 0) {
            // The fallback also runs here, which covers a blank schema name and a user name that
            // was set after the schema name.
            _defaultDBSchemaName = this.getUserName();
        }
        // Always upper-cased, so a user named "scott" gives the schema "SCOTT".
        return _defaultDBSchemaName.toUpperCase();
    }

    public DatabasePlatform getSpecificPlatform(String dsTypeName) {
        // Type names match case-insensitively, so "mysql" selects MySQLPlatform. Each new platform
        // gets this JdbcLogin for its settings.
        if (ORACLE_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new OraclePlatform(this);
        } else if (ORACLE9I_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new Oracle9iPlatform(this);
        } else if (SYBASE_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new SybasePlatform(this);
        } else if (INFOMIX_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new InformixPlatform(this);
        } else if (SQLSERVER_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new SQLServerPlatform(this);
        } else if (DB2_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new DB2Platform(this);
        } else if (INSTANTDB_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new InstantDBPlatform(this);
        } else if (MYSQL_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new MySQLPlatform(this);
        } else if (POINTBASE_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new PointBasePlatform(this);
        } else if (DBASE_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new DBasePlatform(this);
        } else if (POSTGRESS_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new PostgresPlatform(this);
        } else if (SQLANYWHERE_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new SQLAnyWherePlatform(this);
        } else if (KINGBASEES_PLATFORM.equalsIgnoreCase(dsTypeName)) {
            return new KingBaseESPlatform(this);
        } else {
            return new DatabasePlatform(this);
        }

    }

    /**
     * 功能简述：取得数据源的DBcharSet 参数：无 返回值：String
     */
    public String getDBCharSet() {
        return _dBCharSet;
    }

    /**
     * 功能简述：取得数据源的用户名 参数：无 返回值：String
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * 功能简述：取得数据源的密码 参数：无 返回值：String 附加说明：返回的密码为解密后的密码
     */
    public String getPassword() {
        // Decrypts on every call; the field may hold either the plain or the encrypted form.
        return getDeEncryptPass(_password);
    }

    /**
     * 功能简述：取得数据源的JDBCdriver 参数：无 返回值：String
     */
    public String getDriverName() {
        return _driverName;
    }

    /**
     * 功能简述：取得数据源的名称 参数：无 返回值：String
     */
    public String getDataSourceTitle() {
        return _dataSourceTitle;
    }

    /**
     * 功能简述：取得数据源的URL 参数：无 返回值：String
     */
    public String getDataSourceName() {
        return _dataSourceName;
    }

    /**
     * 功能简述：取得数据库的类型 参数：无 返回值：String
     */
    public String getDataBaseName() {
        return _dataBaseTypeName;
    }

    /**
     * 功能简述：取得数据源的classname 参数：无 返回值：String
     */
    public String getClassName() {
        return _className;
    }

    /**
     * 功能简述：取得数据源的ID 参数：无 返回值：String
     */
    public String getDataSourceID() {
        return _dataSourceID;
    }

    /**
     * 功能简述：取得数据源的初始连接数 参数：无 返回值：int
     */
    public int getMinConnectionNumber() {
        return _minConnectionNumber;
    }

    /**
     * 功能简述：取得数据源的理论最大连接数 参数：无 返回值：int
     */
    public int getMaxConnectionNumber() {
        return _maxConnectionNumber;
    }

    /**
     * 功能简述：取得数据源的动态分配数 参数：无 返回值：int
     */
    public int getDynamicAssignCounts() {
        return _dynamicAssignCounts;
    }

    /**
     * 功能简述：取得数据源的申请连接的超时时间 参数：无 返回值：int
     */
    public int getRequestTimeOut() {
        return _requestTimeOut;
    }

    /**
     * 功能简述：取得数据源的连接空闲的超时时间 参数：无 返回值：int
     */
    public int getConnectionIdleTimeOut() {
        return _connectionIdleTimeOut;
    }

    /**
     * 功能简述：判断连接池是否允许动态扩展 参数：无 返回值：boolean 真 允许动态扩展 假 不允许动态扩展
     */
    public boolean isDynamicPoolSupports() {
        return _dynamicPoolSupports;
    }

    /**
     * 功能简述：设置数据源的charSet 参数：String charSet 返回值：无
     */
    public void setDBCharSet(String charSet) {
        this._dBCharSet = charSet;
    }

    /**
     * 功能简述：设置数据源的用户名 参数：String userName 返回值：无
     */
    public void setUserName(String userName) {
        this._userName = userName;
    }

    /**
     * 功能简述：设置数据源的密码 参数：String passwd，可以是明文，也可以是密文 返回值：无
     */
    public void setPassword(String passwd) {
        this._password = passwd;
    }

    /**
     * 功能简述：设置数据源的JDBCDriver 参数：String driverName 返回值：无
     */
    public void setDriverName(String driverName) {
        this._driverName = driverName;
    }

    /**
     * 功能简述：设置数据源的名称 参数：String dataSourceTitle 返回值：无
     */
    public void setDataSourceTitle(String dataSourceTitle) {
        this._dataSourceTitle = dataSourceTitle;
    }

    /**
     * @return String
     */
    public String getDBServer() {
        return _dbServername;
    }

    public void setDBServer(String dbServerName) {
        _dbServername = dbServerName;
    }

    /**
     * 功能简述：设置数据源的URL 参数：String dataSourceName 返回值：无
     */
    public void setDataSourceName(String dataSourceName) {
        this._dataSourceName = dataSourceName;
    }

    /**
     * 功能简述：设置数据库的类型 参数：String dataBaseName 返回值：无
     */
    public void setDataBaseName(String dataBaseName) {
        this._dataBaseTypeName = dataBaseName;
    }

    /**
     * 功能简述：设置数据源的classname 参数：String className 返回值：无
     */
    public void setClassName(String className) {
        this._className = className;
    }

    /**
     * 功能简述：设置数据源的ID 参数：String dataSourceID 返回值：无
     */
    public void setDataSourceID(String dataSourceID) {
        this._dataSourceID = dataSourceID;
    }

    /**
     * 功能简述：设置数据源的初始连接数 参数：int minConnectionNumber 返回值：无
     */
    public void setMinConnectionNumber(int minConnectionNumber) {
        this._minConnectionNumber = minConnectionNumber;
    }

    /**
     * 功能简述：设置数据源的理论最大连接数 参数：int maxConnectionNumber 返回值：无
     */
    public void setMaxConnectionNumber(int maxConnectionNumber) {
        this._maxConnectionNumber = maxConnectionNumber;
    }

    /**
     * 功能简述：设置数据源的动态分配数 参数：int dynamicAssignCounts 返回值：无
     */
    public void setDynamicAssignCounts(int dynamicAssignCounts) {
        this._dynamicAssignCounts = dynamicAssignCounts;

    }

    /**
     * 功能简述：设置数据源的申请连接的超时时间 参数：int requestTimeOut 返回值：无
     */
    public void setRequestTimeOut(int requestTimeOut) {
        this._requestTimeOut = requestTimeOut;
    }

    /**
     * 功能简述：设置数据源的连接空闲的超时时间 参数：int connectionIdleTimeOut 返回值：无
     */
    public void setConnectionIdleTimeOut(int connectionIdleTimeOut) {
        this._connectionIdleTimeOut = connectionIdleTimeOut;
    }

    /**
     * 功能简述：设置连接池是否允许动态扩展 参数：boolean dynamicPoolSupports 返回值：无
     */
    public void setDynamicPoolSupports(boolean dynamicPoolSupports) {
        this._dynamicPoolSupports = dynamicPoolSupports;
    }

    public void setConnectionUserName(String userName) {
        this.setUserName(userName);
    }

    public String getConnectionUserName() {
        return this.getUserName();
    }

    public void setConnectionPassword(String password) {
        this.setPassword(password);
    }

    public void setConnectionURL(String connectionURL) {
        this.setDataSourceName(connectionURL);
    }

    public String getConnectionURL() {
        // A full URL is returned directly; a bare address goes through getIntegratedUrl to be
        // expanded and cached.
        if (this.isIntegratedUrl(getInternalConnectionURL())) {
            return getInternalConnectionURL();
        }
        return this.getIntegratedUrl();
    }

    /**
     * The connection URL and the data source name share the field _dataSourceName, which
     * setConnectionURL writes.
     */
    private String getInternalConnectionURL() {
        return this.getDataSourceName();
    }

    public void setConnectionDriverName(String driverName) {
        this.setDriverName(driverName);
    }

    public String getConnectionDriverName() {
        return this.getDriverName();
    }

    /**
     * 功能简述：判断数据源是否需要在XA事务过程中使用 参数：无 返回值：boolean 真 需要 假 不需要
     */
    public boolean isXADataSource() {
        return _isXADataSource;
    }

    /**
     * 功能简述：设置数据源是否需要在XA事务过程中使用 参数：boolean isXADataSource 返回值：无
     */
    public void setIsXADataSource(boolean isXADataSource) {
        this._isXADataSource = isXADataSource;
    }

    /**
     * These mixed-case defaults are not blank, so the getters' upper-case fallbacks apply only
     * after a setter stores null or blank text.
     */
    private String _dbSequenceTableName = "Sequence_GENERATOR";
    private String _dbSequenceKeyColumnName = "Sequence_ID";
    private String _dbSequenceValueColumnName = "Sequence_VALUE";
    private DatabasePlatform _platform;

    /**
     * The strings default to empty rather than null, so makePoolProperties and the
     * equalsIgnoreCase checks work on an object that was never configured.
     */
    private String _driverName = "";
    private String _dataSourceName = "";
    private String _dsType = "";
    private String _poolProvider = "";
    private String _dataSourceTitle = "";
    private String _dataBaseTypeName = "";
    private String _className = "";
    private String _userName = "";
    private String _password = "";
    private String _dBCharSet = "";
    private String _dbServername = "";
    private String _dataSourceID = "";
    /**
     * With the defaults, pool factories are created with minimum 0, maximum 0 and both timeouts 0,
     * unless a setter changes them.
     */
    private int _minConnectionNumber = 0;
    private int _maxConnectionNumber = 0;
    private int _requestTimeOut = 0;
    private int _connectionIdleTimeOut = 0;
    private int _dynamicAssignCounts = 1;
    private boolean _dynamicPoolSupports = true;
    private boolean _isXADataSource = false;
    private String _defaultDBSchemaName = "";
    /**
     * Kept as the text "true" or "false", and setIsJNDI keeps it in that form.
     */
    private String _isJNDI = "false";

    public String getPoolProvider() {
        return _poolProvider;
    }

    public void setPoolProvider(String poolProvider) {
        this._poolProvider = poolProvider;
    }

    public String getDSType() {
        return _dsType;
    }

    public void setDSType(String dsType) {
        this._dsType = dsType;
    }

    public boolean isJNDI() {
        // Null-safe, and only "true" in any letter case counts as JNDI.
        return _isJNDI == null ? false : _isJNDI.equalsIgnoreCase("true");
    }

    public void setIsJNDI(String _isjndi) {
        // Any argument other than a case-insensitive "true" is stored as "false"; for example,
        // "TRUE" becomes "true" and "yes" becomes "false".
        if (_isjndi.equalsIgnoreCase("true")) {
            this._isJNDI = "true";
        }
        else {
            this._isJNDI = "false";
        }
    }
}
