package com.neusoft.drm.common.spi;

import java.util.List;

/**
 * 数据源服务接口. 包含对数据源信息的操作及获取数据的服务.
 *
 *
 */
public interface DataSourceService
{
	/**
	 * Returns every data source bean. The raw List fixes no element type, so callers must cast.
	 */
	public List getAllDataSourceBean();

	/**
	 * 获取数据源信息.
	 * @param sDSName String  数据源名称
	 * @return DataSourceServiceInfo
	 */
	public DataSourceServiceInfo getDataSourceInfo(String sDSName);

	/**
	 * 获取所有数据源列表.
	 * @return List
	 */
	public List getAllDataSourceID();

	/**
	 * 获取所有的ＭＩＳ数据源.
	 * @return 所有的ＭＩＳ数据源
	 */
	public List getAllMISDataSourceID();

	/**
	 * 获取所有的GIS数据源.
	 * @return 所有的GIS数据源
	 */
	public List getAllGISDataSourceID();

	/**
	 * 获取所有的OA数据源.
	 * @return 所有的OA数据源
	 */
	public List getAllOADataSourceID();

	/**
	 * 根据指定的数据源ｂｅａｎ，返回所有池ｂｅａｎ.
	 * @param DSID 数据源ＩＤ
	 * @return 所有池ＩＤ列表
	 */
	public List getAllPoolInfo(String DSID);

	/**
	 * 测试数据源连接是否成功.
	 *
	 * @param datasourceid 数据源ＩＤ
	 * @return 数据源连接是否成功
	 */
	public boolean testDatasource(String datasourceid);



}
