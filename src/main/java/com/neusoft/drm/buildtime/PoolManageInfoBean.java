/*
 * Describes a connection pool in the form used to manage it, holding a connection URL and driver
 * class name in place of a data source reference. It is built from a DataSet row, from explicit
 * values, empty, or from a PoolServiceInfoBean. In the last case the URL and driver are looked up
 * through DataSourceService by the pool's DSID. getProperties flattens the fields under the keys
 * in CONNECTION_POOL_MANAGER_ARRAY. Whichever constructor runs, the dataSourceService field is
 * resolved from DRMToolServiceFactory when the object is created.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.serviceimpl.beanimpl.PoolServiceInfoBean;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.DataSourceService;
import com.neusoft.drm.common.spi.DataSourceServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.Properties;

public class PoolManageInfoBean
  implements PoolManageInfo
{
  private String poolID;
  private String poolName;
  private String url;
  private String driverClassname;
  private int minimum;
  private int maximum;
  private int waitTime;
  private String validStatus;

  public String getPoolID()
  {
    return this.poolID;
  }

  public String getPoolName()
  {
    return this.poolName;
  }

  public String getURL()
  {
    return this.url;
  }

  public String getDriverClassname()
  {
    return this.driverClassname;
  }

  public int getMinimum()
  {
    return this.minimum;
  }

  public int getMaximum()
  {
    return this.maximum;
  }

  public int getWaitTime()
  {
    return this.waitTime;
  }

  public String getValidStatus()
  {
    return this.validStatus;
  }

  public void setPoolID(String sPoolID)
  {
    this.poolID = sPoolID;
  }

  public void setPoolName(String sPoolName)
  {
    this.poolName = sPoolName;
  }

  public void setURL(String sURL)
  {
    this.url = sURL;
  }

  public void setDriverClassname(String sDriverClassname)
  {
    this.driverClassname = sDriverClassname;
  }

  public void setMinimum(int iMinimum)
  {
    this.minimum = iMinimum;
  }

  public void setMaximum(int iMaximum)
  {
    this.maximum = iMaximum;
  }

  public void setWaitTime(int iWaitTime)
  {
    this.waitTime = iWaitTime;
  }

  public void setValidStatus(String sValidStatus)
  {
    this.validStatus = sValidStatus;
  }

  public PoolManageInfoBean(DataSet ds)
  {
    this.poolID = ds.getString("PoolID");
    this.poolName = ds.getString("PoolName");
    this.url = ds.getString("URL");
    this.driverClassname = ds.getString("DriverClassname");
    // Numbers are read with DataSet.getInt, so no text parsing or trimming happens here.
    this.minimum = ds.getInt("Minimum");
    this.maximum = ds.getInt("Maximum");
    this.waitTime = ds.getInt("WaitTime");
    this.validStatus = ds.getString("ValidStatus");
  }

  public PoolManageInfoBean(String poolID, String poolName, String url, String driverClassname, int minimum, int maximum, int waitTime, String validStatus)
  {
    this.poolID = poolID;
    this.poolName = poolName;
    this.url = url;
    this.driverClassname = driverClassname;
    this.minimum = minimum;
    this.maximum = maximum;
    this.waitTime = waitTime;
    this.validStatus = validStatus;
  }

  public PoolManageInfoBean()
  {
  }

  public Properties getProperties()
  {
    Properties prop = new Properties();
    String[] keys = CONNECTION_POOL_MANAGER_ARRAY;
    // String.valueOf turns a null validStatus into "null"; the other nulls become "" because
    // Properties rejects null values. Order matches CONNECTION_POOL_MANAGER_ARRAY.
    String[] values = { this.poolID, this.poolName, this.url, this.driverClassname, String.valueOf(this.minimum), String.valueOf(this.maximum), String.valueOf(this.waitTime), String.valueOf(this.validStatus) };

    for (int i = 0; i < keys.length; ++i) {
      prop.put(keys[i], values[i] == null ? "" : values[i]);
    }
    return prop;
  }

  /**
   * Stays "" unless the PoolServiceInfoBean constructor sets it, so getDataSource returns "" for
   * objects built any other way.
   */
  String _sDsID = "";

  public String getDataSource()
  {
    return this._sDsID;
  }

  /**
   * Field initializers, including dataSourceService, run before this constructor body, so the
   * service is ready when the lookup by DSID happens.
   */
  public PoolManageInfoBean(PoolServiceInfoBean poolServiceInfo)
  {
    this._sDsID = poolServiceInfo.getDSID();
    DataSourceServiceInfo dsServiceInfo = this.dataSourceService.getDataSourceInfo(this._sDsID);
    this.poolID = poolServiceInfo.getPoolID();
    this.poolName = poolServiceInfo.getPoolName();
    // The URL and driver come from the data source record, not from the pool service info.
    this.url = dsServiceInfo.getDBUrl();
    this.driverClassname = dsServiceInfo.getDriverName();
    this.minimum = poolServiceInfo.getMinimum();
    this.maximum = poolServiceInfo.getMaximum();
    this.waitTime = poolServiceInfo.getWaitTime();
    this.validStatus = poolServiceInfo.getValidStatus();
  }

  /**
   * Looked up by interface name each time an object is created. The cast assumes the factory
   * returns a DataSourceService for that name.
   */
  DataSourceService dataSourceService = (DataSourceService)DRMToolServiceFactory.getInstance().getService("com.neusoft.drm.common.spi.DataSourceService");

  /**
   * The key order matches the values array in getProperties, so the two must change together.
   */
  public static final String[] CONNECTION_POOL_MANAGER_ARRAY = { "POOLID", "POOLNAME", "URL", "DRIVERCLASSNAME", "MINIMUM", "MAXIMUM", "WAITTIME", "VALIDSTATUS" };
}
