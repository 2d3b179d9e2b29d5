/*
 * Extends PoolServiceInfo with setters, so buildtime code can fill in a pool record: its ID, name,
 * data source ID, description, size bounds, wait time, validity status, database character set and
 * default schema name.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.PoolServiceInfo;

public abstract interface PoolInfo extends PoolServiceInfo
{
  public abstract void setPoolID(String paramString);

  public abstract void setPoolName(String paramString);

  public abstract void setDSID(String paramString);

  public abstract void setPoolDescribe(String paramString);

  public abstract void setMinimum(int paramInt);

  public abstract void setMaximum(int paramInt);

  public abstract void setWaitTime(int paramInt);

  public abstract void setValidStatus(String paramString);

  public abstract void setDBCharSet(String paramString);

  public abstract void setDefaultDBSchemaName(String paramString);
}
