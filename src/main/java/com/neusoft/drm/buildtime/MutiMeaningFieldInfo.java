/*
 * Extends MutiMeaningFieldServiceInfo with setters for an integration record's ID, name, data
 * source ID, table, field, description and sequence ID.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.MutiMeaningFieldServiceInfo;

public abstract interface MutiMeaningFieldInfo extends MutiMeaningFieldServiceInfo
{
  public abstract void setIntegrationID(String value);

  public abstract void setIntegrationName(String value);

  public abstract void setDSID(String value);

  public abstract void setTableName(String value);

  public abstract void setFieldName(String value);

  public abstract void setDescribe(String value);

  public abstract void setSequenceID(String value);
}
