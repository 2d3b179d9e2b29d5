/*
 * Describes a connection pool for management: its identity, connection URL and driver class name,
 * size bounds, wait time and status. Each of these has a setter except the data source, which
 * getDataSource exposes read-only.
 */
package com.neusoft.drm.buildtime;

public abstract interface PoolManageInfo
{
  public abstract String getPoolID();

  public abstract String getDataSource();

  public abstract String getPoolName();

  public abstract String getURL();

  public abstract String getDriverClassname();

  public abstract int getMinimum();

  public abstract int getMaximum();

  public abstract int getWaitTime();

  public abstract String getValidStatus();

  public abstract void setPoolID(String paramString);

  public abstract void setPoolName(String paramString);

  public abstract void setURL(String paramString);

  public abstract void setDriverClassname(String paramString);

  public abstract void setMinimum(int paramInt);

  public abstract void setMaximum(int paramInt);

  public abstract void setWaitTime(int paramInt);

  public abstract void setValidStatus(String paramString);
}
