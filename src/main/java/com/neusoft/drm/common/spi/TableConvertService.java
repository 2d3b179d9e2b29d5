package com.neusoft.drm.common.spi;

import java.util.List;

/**
 * 表集成服务接口.
 *
 *
 */
public interface TableConvertService
{
	/**
	 * 获得所有表集成定义信息.
	 * @return 所有表集成定义信息
	 */
	public List readAllTableConvert();


    /**
     * 获取所有的表统一名称.
     * @return 所有的表统一名称
     */
    public List getTableConvertName();


    /**
     * 获取所有的表统一名称.
     * @return 所有的表统一名称
     */
    public List getMapping();

     /**
      * 获得指定表集成的定义信息..
      * @param mappingID String
      * @return TableConvertServiceInfo
      */
    public TableConvertServiceInfo getTableMappingInfo(String mappingID);

    /**
     * 获取当前表的信息.
     * @param tableConvertName String
     * @return TableConvertServiceInfo
     */
    public TableConvertServiceInfo getTableConvertInfo(String  tableConvertName);

    /**
     * 获取当前数据源定义过表集成的所有表集成信息.
     * @param dataSourceID String
     * @return List
     */
    public List readAllTableConvert(String dataSourceID);

    /**
     * 获取当前数据源下实际表名.
     * @param dataSourceID String
     * @param tableName String
     * @return String
     */
    public String getTableConvertName(String dataSourceID,
                               String tableName);

    /**
     * 获取当前数据源下当前统一下表的名字.
     * @param dataSourceID String
     * @param tableConvertName String
     * @return String
     */
    public String getTableName(String dataSourceID,
                               String tableConvertName);

    /**
     * 获取当前数据源下定义过表集成表名.
     * @return 数据源下定义过表统一集成表名
     */
	public List getTableName();


}
