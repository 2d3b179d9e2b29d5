/*
 * Extends FieldConvertServiceInfo with setters for a field conversion mapping's ID, conversion
 * name, field, data source, description and table.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.FieldConvertServiceInfo;

public abstract interface FieldConvertInfo extends FieldConvertServiceInfo
{
  public abstract void setMappingID(String value);

  public abstract void setFieldConvertName(String value);

  public abstract void setFieldName(String value);

  public abstract void setDataSourceID(String value);

  public abstract void setDescribe(String value);

  public abstract void setTableName(String value);
}
