/*
 * Holds the connection settings of one data source as eight string fields and exposes them through
 * getters, setters and a Properties view. Fields that a constructor does not set keep their
 * defaults. The ID, title, Oracle driver class and target database have fixed values, while
 * server, URL, user name and password start empty. getProperties copies all eight fields under
 * keys spelled like the field names, replacing null with an empty string.
 */
package com.neusoft.drm.buildtime.tool;

import java.util.Properties;

public class SupportDBInfoBean
{
    public SupportDBInfoBean()
    {

    }

    /**
     * Sets only the connection fields; ID, title, driver and target database keep their declared
     * defaults.
     */
    public SupportDBInfoBean(String _DBServer, String _DataSourceURL, String _UserName, String _Password)
    {
        this.DBServer = _DBServer;
        this.DataSourceURL = _DataSourceURL;
        this.UserName = _UserName;
        this.Password = _Password;
    }

    /**
     * Sets all eight fields; any argument may be null and is stored as given.
     */
    public SupportDBInfoBean(String _DataSourceID, String _DataSourceTitle, String _DriverName,
                             String _TargetDatabase, String _DBServer, String _DataSourceURL, String _UserName,
                             String _Password)
    {
        this.DataSourceID = _DataSourceID;
        this.DataSourceTitle = _DataSourceTitle;
        this.DriverName = _DriverName;
        this.TargetDatabase = _TargetDatabase;
        this.DBServer = _DBServer;
        this.DataSourceURL = _DataSourceURL;
        this.UserName = _UserName;
        this.Password = _Password;
    }

    /**
     * Field initializers run before each constructor body, so the constructors overwrite these
     * defaults and not the reverse.
     */
    private String DataSourceID = "PlatformSupportDataSource";
    private String DataSourceTitle = "支撑数据库";
    private String DriverName = "oracle.jdbc.driver.OracleDriver";
    private String TargetDatabase = "ORACLE";
    private String DBServer = "";
    private String DataSourceURL = "";
    private String UserName = "";
    private String Password = "";

    /**
     * <p>取数据源ID
     * @return DataSourceID
     */
    public String getDataSourceID()
    {
        return DataSourceID;
    }

    /**
     * <p>取数据源名称
     * @return DataSourceTitle
     */
    public String getDataSourceTitle()
    {
        return DataSourceTitle;
    }

    /**
     * <p>取数据源url
     * @return DataSourceURL
     */
    public String getDataSourceURL()
    {
        return DataSourceURL;
    }

    /**
     * <p>取数据库服务器名
     * @return DBServer
     */
    public String getDBServer()
    {
        return DBServer;
    }

    /**
     * <p>取数据库驱动
     * @return DriverName
     */
    public String getDriverName()
    {
        return DriverName;
    }

    /**
     * <p>取数据库密码
     * @return Password
     */
    public String getPassword()
    {
        return Password;
    }

    /**
     * <p>取目标数据库类型
     * @return TargetDatabase
     */
    public String getTargetDatabase()
    {
        return TargetDatabase;
    }

    /**
     * <p>取数据库用户名
     * @return UserName
     */
    public String getUserName()
    {
        return UserName;
    }

    /**
     * <p>设置数据源ID
     * @param _DataSourceID String
     */
    public void setDataSourceID(String _DataSourceID)
    {
        this.DataSourceID = _DataSourceID;
    }

    /**
     * <p>设置数据源名称
     * @param _DataSourceTitle String
     */
    public void setDataSourceTitle(String _DataSourceTitle)
    {
        this.DataSourceTitle = _DataSourceTitle;
    }

    /**
     * <p>设置数据源URL
     * @param _DataSourceURL String
     */
    public void setDataSourceURL(String _DataSourceURL)
    {
        this.DataSourceURL = _DataSourceURL;
    }

    /**
     * <p>设置数据库服务器名
     * @param _DBServer String
     */
    public void setDBServer(String _DBServer)
    {
        this.DBServer = _DBServer;
    }

    /**
     * <p>设置数据库驱动
     * @param _DriverName String
     */
    public void setDriverName(String _DriverName)
    {
        this.DriverName = _DriverName;
    }

    /**
     * <p>设置数据库密码
     * @param _Password String
     */
    public void setPassword(String _Password)
    {
        this.Password = _Password;
    }

    /**
     * <p>设置目标数据库类型
     * @param _TargetDatabase String
     */
    public void setTargetDatabase(String _TargetDatabase)
    {
        this.TargetDatabase = _TargetDatabase;
    }

    /**
     * <p>设置数据库用户名
     * @param _UserName String
     */
    public void setUserName(String _UserName)
    {
        this.UserName = _UserName;
    }

    /**
     * <p>取属性表
     * @return Properties
     */
    public Properties getProperties()
    {
        Properties prop = new Properties();
        // keys and values are parallel arrays: entry i of one names entry i of the other, so both
        // must keep the same order and length when a field is added.
        String keys[] = { "DataSourceID", "DataSourceTitle", "DriverName", "TargetDatabase", "DBServer",
                "DataSourceURL", "UserName", "Password" };
        String values[] = { this.DataSourceID, this.DataSourceTitle, this.DriverName, this.TargetDatabase,
                this.DBServer, this.DataSourceURL, this.UserName, this.Password };
        for (int i = 0; i < keys.length; i++)
        {
            // Properties is a Hashtable and throws on null values, so a null field becomes an
            // empty string; a default bean after setPassword(null) yields Password mapped to an
            // empty string.
            String value = (values[i] == null) ? "" : values[i];
            // The keys are fixed and distinct, so each put adds a new entry and the result always
            // holds eight entries.
            prop.put(keys[i], value);
        }
        return prop;
    }

}
