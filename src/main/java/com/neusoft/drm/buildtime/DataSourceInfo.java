/*
 * Extends DataSourceServiceInfo with setters for each data source attribute and with isMIS, isGIS
 * and isOA checks; DataSourceInfoBean implements it.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.DataSourceServiceInfo;

public abstract interface DataSourceInfo extends DataSourceServiceInfo
{
  public abstract void setDSName(String value);

  public abstract void setDSDescribe(String value);

  public abstract void setDriverName(String value);

  public abstract void setDBType(String value);

  public abstract void setDBUrl(String value);

  public abstract void setUserName(String value);

  /**
   * DataSourceInfoBean encrypts a non-blank plaintext value before storing it.
   */
  public abstract void setPassword(String value);

  public abstract void setServerName(String value);

  public abstract void setDSID(String value);

  public abstract void setValidStatus(String value);

  public abstract void setPoolProvider(String value);

  public abstract void setDSType(String value);

  public abstract boolean isMIS();

  public abstract boolean isGIS();

  public abstract boolean isOA();
}
