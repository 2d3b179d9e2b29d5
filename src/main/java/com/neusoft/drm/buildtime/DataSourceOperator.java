/*
 * Declares reading, writing, testing and deleting data source records by ID, type, pool provider
 * or distinct ID, returning DataSourceInfo objects or raw Lists; DRMToolOperatorFactory hands out
 * the implementation.
 */
package com.neusoft.drm.buildtime;

import java.util.List;

public abstract interface DataSourceOperator
{
  /**
   * Two dsType codes, "0" for system and "1" for business data sources, as their names state.
   */
  public static final String SYS_DS_TYPE = "0";
  public static final String BIZ_DS_TYPE = "1";

  public abstract List readAllDataSources();

  public abstract List readAllUDOLinkDataSources();

  public abstract List readDataSourcesByType(String dsType);

  public abstract DataSourceInfo readDataSource(String dsID);

  public abstract List readMultiDataSource(String dsID);

  public abstract int writeDataSource(DataSourceInfo dataSource, boolean isNew);

  public abstract int[] writeDataSources(List dataSources, boolean isNew);

  public abstract int deleteDataSource(DataSourceInfo dataSource);

  public abstract int deleteDataSource(String dsID);

  public abstract boolean testDataSource(DataSourceInfo dataSource);

  public abstract List readAllPoolInfo(String dsID);

  public abstract void deleteAllbyID(String dsID);

  public abstract void deleteAllbyIDAndProvider(String dsID, String poolProvider);

  public abstract List readDataSources(String dsID, String poolProvider);

  public abstract DataSourceInfo readDataSourceByDistinctID(String distinctID);

  public abstract void deleteDataSourceByDistinctID(String distinctID);
}
