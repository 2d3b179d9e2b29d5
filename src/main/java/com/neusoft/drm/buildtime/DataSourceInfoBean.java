/*
 * Holds one data source record for table DRM_SYS_DATASOURCE, built from a DataSet row, from
 * arguments or empty and filled by setters. The password is kept encrypted when set through
 * setPassword and decrypted again by getPassword, both through the encryptor from OPSysManager.
 * getProperties turns the fields into Properties keyed by DRMConst.DATA_SOURCE_FIELD_ARRAY for
 * persistence, and the connection URL is derived through a JdbcLogin made by DrmSysManager.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.EncryptorImpl;

import java.util.Properties;

public class DataSourceInfoBean
  implements DataSourceInfo, GenericProperty
{
  private String dsName;
  private String dsDescribe;
  private String driverName;
  private String dbType;
  private String dbUrl;
  private String userName;
  /**
   * May hold plaintext or encrypted text: setPassword encrypts, but both filling constructors
   * store the value as given, so getPassword checks which form it holds.
   */
  private String password;
  private String serverName;
  private String dsID;
  private String validStatus;
  private String poolProvider;
  private String dsType;

  public String getDSName()
  {
    return this.dsName;
  }

  public String getDSDescribe() {
    return this.dsDescribe;
  }

  public String getDriverName() {
    return this.driverName;
  }

  public String getDBType() {
    return this.dbType;
  }

  public String getDBUrl() {
    return this.dbUrl;
  }

  /**
   * Same result as getUrlByLogin.
   */
  public String getIntegratedDBUrl()
  {
    return getUrlByLogin();
  }

  /**
   * Builds a fresh JdbcLogin on each call and falls back to the raw dbUrl when the conversion
   * returns null.
   */
  public String getUrlByLogin()
  {
    JdbcLogin login = toJdbcLogin();
    if (login == null) {
      return this.dbUrl;
    }

    return login.getIntegratedUrl();
  }

  public String getUserName() {
    return this.userName;
  }

  /**
   * Fetched for each instance at construction and cast to EncryptorImpl, so an encryptor of
   * another type fails with ClassCastException when the bean is created.
   */
  private EncryptorImpl _encryptor = (EncryptorImpl)OPSysManager.getEncryptor();

  /**
   * Null and blank values are returned unchanged, an encrypted value is decrypted, and plaintext
   * is returned as stored.
   */
  public String getPassword() {
    String ps = this.password;
    if ((ps != null) && (ps.trim().length() > 0))
    {
      if (_encryptor.isEncrypted(ps))
      {
        ps = this._encryptor.getDeEncrypt(this.password);
      }
    }

    return ps;
  }

  public String getServerName() {
    return this.serverName;
  }

  public String getDSID() {
    return this.dsID;
  }

  public String getValidStatus() {
    return this.validStatus;
  }

  public String getPoolProvider() {
    return this.poolProvider;
  }

  public String getDSType() {
    return this.dsType;
  }

  public void setDSName(String value) {
    this.dsName = value;
  }

  public void setDSDescribe(String value) {
    this.dsDescribe = value;
  }

  public void setDriverName(String value) {
    this.driverName = value;
  }

  public void setDBType(String value) {
    this.dbType = value;
  }

  public void setDBUrl(String value) {
    this.dbUrl = value;
  }

  public void setUserName(String value) {
    this.userName = value;
  }

  /**
   * Example: a plaintext "secret" is stored in encrypted form, while a value the encryptor already
   * reports as encrypted is stored as is, so it is never encrypted twice. Null and blank values
   * are stored unchanged.
   */
  public void setPassword(String value) {
    String pwd = value;
    if ((pwd != null) && (pwd.trim().length() > 0) && 
      (!_encryptor.isEncrypted(pwd)))
    {
      pwd = this._encryptor.getEncrypt(pwd);
    }

    this.password = pwd;
  }

  public void setServerName(String value) {
    this.serverName = value;
  }

  public void setDSID(String value) {
    this.dsID = value;
  }

  public void setValidStatus(String value) {
    this.validStatus = value;
  }

  public void setPoolProvider(String value) {
    this.poolProvider = value;
  }

  /**
   * Keeps the login from the last toJdbcLogin call, though each call recomputes it.
   */
  private JdbcLogin _login = null;

  public JdbcLogin toJdbcLogin()
  {
    this._login = DrmSysManager.convertBeanTOJdbcLogin(null, this);
    return this._login;
  }

  public void setDSType(String value) {
    this.dsType = value;
  }

  /**
   * Column Password is stored without encryption; getPassword decrypts it only if the encryptor
   * recognises it as encrypted.
   */
  public DataSourceInfoBean(DataSet dset) {
    this.dsName = dset.getString("DSName");
    this.dsDescribe = dset.getString("DSDescribe");
    this.driverName = dset.getString("DriverName");
    this.dbType = dset.getString("DBType");
    this.dbUrl = dset.getString("DBUrl");
    this.userName = dset.getString("UserName");
    this.password = dset.getString("Password");

    this.serverName = dset.getString("ServerName");
    this.dsID = dset.getString("DSID");
    this.validStatus = dset.getString("ValidStatus");
    this.poolProvider = dset.getString("PoolProvider");
    this.dsType = dset.getString("DSType");
  }

  /**
   * The argument order, with dsID first, follows getProperties rather than the field declarations;
   * password is stored unchanged.
   */
  public DataSourceInfoBean(String dsID, String dsName, String dsType, String dsDescribe, String driverName, String dbType, String dbUrl, String userName, String password, String serverName, String validStatus, String poolProvider)
  {
    this.dsName = dsName;
    this.dsDescribe = dsDescribe;
    this.driverName = driverName;
    this.dbType = dbType;
    this.dbUrl = dbUrl;
    this.userName = userName;
    this.password = password;
    this.serverName = serverName;
    this.dsID = dsID;
    this.validStatus = validStatus;
    this.poolProvider = poolProvider;
    this.dsType = dsType;
  }

  public DataSourceInfoBean() {
  }

  public Properties getProperties() {
    Properties prop = new Properties();
    String[] keys = DRMConst.DATA_SOURCE_FIELD_ARRAY;
    // Order must match DRMConst.DATA_SOURCE_FIELD_ARRAY position by position, and that array may
    // not be longer than these twelve values. password is the stored field, so it may be
    // encrypted.
    String[] values = { this.dsID, this.dsName, this.dsType, this.dsDescribe, this.driverName, this.dbType, this.dbUrl, this.userName, this.password, this.serverName, this.validStatus, this.poolProvider };

    for (int i = 0; i < keys.length; i++) {
      // Null becomes "" because Properties, as a Hashtable, throws NullPointerException on a null
      // value.
      prop.put(keys[i], values[i] == null ? "" : values[i]);
    }
    return prop;
  }

  public String getOperateTableName() {
    return "DRM_SYS_DATASOURCE";
  }

  public static final String DS_MIS = "MIS";
  public static final String DS_GIS = "GIS";
  public static final String DS_OA = "OA";

  public boolean isMIS() {
    // Substring test on the ID: "BIZ_MIS_01" gives true, and isOA is true for any ID containing
    // "OA", such as "BOARD".
    return this.dsID == null ? false : this.dsID.trim().indexOf("MIS") >= 0;
  }

  public boolean isGIS() {
    return this.dsID == null ? false : this.dsID.trim().indexOf("GIS") >= 0;
  }

  public boolean isOA() {
    return this.dsID == null ? false : this.dsID.trim().indexOf("OA") >= 0;
  }

  public String getDataSourceDistinctID()
  {
    // Example: dsID "DS1" and poolProvider "dbcp" give "DS1.dbcp"; a null part is rendered as
    // "null".
    return new StringBuffer(String.valueOf(this.dsID)).append(".").append(this.poolProvider).toString();
  }
}
