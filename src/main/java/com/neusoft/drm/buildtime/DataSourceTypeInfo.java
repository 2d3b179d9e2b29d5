/*
 * Extends DataSourceTypeServiceInfo with setters for a data source type's code and name.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.DataSourceTypeServiceInfo;

public abstract interface DataSourceTypeInfo extends DataSourceTypeServiceInfo
{
  public abstract void setDatsSourceTypeCode(String type);

  public abstract void setDatsSourceTypeName(String name);
}
