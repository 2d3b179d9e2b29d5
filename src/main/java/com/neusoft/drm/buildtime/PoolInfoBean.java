/*
 * Holds one connection pool record: its identity, the data source it uses, size bounds, wait time,
 * status, character set and default schema. It can be built from a DataSet row, from explicit
 * values, or empty and then filled by setters. getProperties flattens the fields into strings
 * keyed by DRMConst.CONNECTION_POOL_FIELD_ARRAY for the DRM_SYS_CONNECTIONPOOL table that
 * getOperateTableName returns. getUdolinkDistinctID derives a key from the data source ID.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class PoolInfoBean
  implements PoolInfo, GenericProperty
{
  public String getPoolDescribe()
  {
    return this.poolDescribe;
  }

  public String getDSID()
  {
    return this.dsID;
  }

  public int getMaximum()
  {
    return this.maximum;
  }

  public int getMinimum()
  {
    return this.minimum;
  }

  public String getPoolID()
  {
    return this.poolID;
  }

  public String getPoolName()
  {
    return this.poolName;
  }

  public String getValidStatus()
  {
    return this.validStatus;
  }

  public int getWaitTime()
  {
    return this.waitTime;
  }

  public String getDBCharSet()
  {
    return this.dbCharSet;
  }

  public String getDefaultDBSchemaName() {
    return this.defaultDBSchemaName;
  }
  private String poolID;
  private String poolName;
  private String dsID;
  private String poolDescribe;
  private String validStatus;
  private int minimum;
  private int maximum;
  private int waitTime;
  private String dbCharSet;
  private String defaultDBSchemaName;

  public void setPoolDescribe(String poolDescribe)
  {
    this.poolDescribe = poolDescribe;
  }

  public void setDSID(String dsID)
  {
    this.dsID = dsID;
  }

  public void setMaximum(int maximum)
  {
    this.maximum = maximum;
  }

  public void setMinimum(int minimum)
  {
    this.minimum = minimum;
  }

  public void setPoolID(String poolID)
  {
    this.poolID = poolID;
  }

  public void setPoolName(String poolName)
  {
    this.poolName = poolName;
  }

  public void setValidStatus(String validStatus)
  {
    this.validStatus = validStatus;
  }

  public void setWaitTime(int waitTime)
  {
    this.waitTime = waitTime;
  }

  public void setDBCharSet(String dbCharSet)
  {
    this.dbCharSet = dbCharSet;
  }

  public void setDefaultDBSchemaName(String defaultDBSchemaName) {
    this.defaultDBSchemaName = defaultDBSchemaName;
  }

  /**
   * Numbers are read as objects, converted with toString and trimmed before parsing, so a padded
   * value such as " 10 " yields 10. A null column throws NullPointerException, and non-numeric
   * text throws NumberFormatException.
   */
  public PoolInfoBean(DataSet ds)
  {
    this.poolID = ds.getString("PoolID");
    this.poolName = ds.getString("PoolName");
    this.dsID = ds.getString("DSID");
    this.poolDescribe = ds.getString("PoolDescribe");
    this.validStatus = ds.getString("validStatus");
    this.minimum = Integer.parseInt(ds.getObject("Minimum").toString().trim());
    this.maximum = Integer.parseInt(ds.getObject("Maximum").toString().trim());
    this.waitTime = Integer.parseInt(ds.getObject("WaitTime").toString().trim());
    this.dbCharSet = ds.getString("DBCharSet");
    this.defaultDBSchemaName = ds.getString("DefaultDBSchemaName");
  }

  public PoolInfoBean(String poolID, String poolName, String dsID, String poolDescribe, int minimum, int maximum, int waitTime, String validStatus, String dbCharSet, String defaultDBSchemaName)
  {
    this.poolID = poolID;
    this.poolName = poolName;
    this.dsID = dsID;
    this.poolDescribe = poolDescribe;
    this.validStatus = validStatus;
    this.minimum = minimum;
    this.maximum = maximum;
    this.waitTime = waitTime;
    this.dbCharSet = dbCharSet;
    this.defaultDBSchemaName = defaultDBSchemaName;
  }

  /**
   * Strings start null and numbers start at 0, so getProperties writes "" for each unset string
   * and "0" for each number.
   */
  public PoolInfoBean()
  {
  }

  /**
   * Values pair by position with DRMConst.CONNECTION_POOL_FIELD_ARRAY. Nulls become "" because
   * Properties rejects null values.
   */
  public Properties getProperties()
  {
    Properties prop = new Properties();
    String[] keys = DRMConst.CONNECTION_POOL_FIELD_ARRAY;
    // Numbers pass through String.valueOf and are never null; a minimum of 5 is stored as "5". The
    // order must match DRMConst.CONNECTION_POOL_FIELD_ARRAY, which must hold no more than these
    // ten keys.
    String[] values = { this.poolID, this.poolName, this.dsID, this.poolDescribe, String.valueOf(this.minimum), String.valueOf(this.maximum), String.valueOf(this.waitTime), this.validStatus, this.dbCharSet, this.defaultDBSchemaName };

    for (int i = 0; i < keys.length; ++i) {
      prop.put(keys[i], values[i] == null ? "" : values[i]);
    }
    return prop;
  }

  public String getOperateTableName() {
    return "DRM_SYS_CONNECTIONPOOL";
  }

  /**
   * Appends ".UDOLINK" to the data source ID, so "DS1" becomes "DS1.UDOLINK". String.valueOf turns
   * a null dsID into "null.UDOLINK".
   */
  public String getUdolinkDistinctID() {
    return new StringBuffer(String.valueOf(this.dsID)).append(".UDOLINK").toString();
  }
}
