/*
 * Declares listing, reading, writing and deleting data source types, looked up by type code or
 * passed as DataSourceTypeInfo objects.
 */
package com.neusoft.drm.buildtime;

import java.util.List;

public abstract interface DataSourceTypeOperator
{
  public abstract List readAllDataSourcesType();

  public abstract DataSourceTypeInfo readDataSourceType(String typeCode);

  public abstract int writeDataSourceType(DataSourceTypeInfo typeInfo, boolean isNew);

  public abstract int[] writeDataSourcesType(List typeInfos, boolean isNew);

  public abstract int deleteDataSourceType(DataSourceTypeInfo typeInfo);

  public abstract int deleteDataSourceType(String typeCode);
}
