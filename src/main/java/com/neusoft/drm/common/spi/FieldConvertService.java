package com.neusoft.drm.common.spi;

import java.util.List;
import java.util.Map;

/**
 * 字段集成服务接口.
 *
 *
 */
public interface FieldConvertService
{
	/**
	 * 获取所有的字段集成信息.
	 * @return 所有的字段集成信息
	 */
	public List ReadAllFieldConvert();


    /**
     * 获取所有字段统一名称.
     * @return 所有字段统一名称
     */
    public List getConvertName();

    /**
     * 获取所有字段实际名称.
     * @return 所有字段实际名称
     */
    public List getFieldName();


	/**
	 *获取当前字段集成信息.
	 * @param MappingID String
	 * @return FieldConvertServiceInfo
	 */
	public FieldConvertServiceInfo getFieldMappingInfo(String MappingID);

   /**
    * 查询主键字段.
    *
    * @param dataSourceID 数据源ID
    * @param name      表名字
    * @return  表主键字段集合
    */
   public Map getKeyField(String dataSourceID, String name);

   /**
    * 查询主键统一编码信息.
    *
    * @param dataSourceID 数据源ID
    * @param name      表名字
    * @return  表主键统一编码信息
    */
   public Map getKeyConvertName(String dataSourceID, String name);

  /**
   * 查询字段统一名称.
   *
   * @param dataSourceID 数据源ID
   * @param tableName    表名字
   * @param fieldName    字段名字
   * @return 字段统一名称
   */
  public String getConvertName(String dataSourceID, String tableName, String fieldName);

  /**
   * 查询字段实际名称.
   *
   * @param dataSourceID   数据源ID
   * @param tableName 表名字
   * @param convertName 字段统一名称
   * @return 字段实际名称
   */
  public String getFieldName(String dataSourceID, String tableName,
                             String convertName);

	/**
	 * 获取表统一名称.
	 * @param dataSourceID 数据源ID
	 * @param tableConvertName 表统一名称
	 * @return 表实际名字
	 */
	public String getRealTableName(String dataSourceID, String tableConvertName);


	/**
	 * 查询当前表的统一字段名称.
	 *
	 * @param dataSourceID 数据源ID
	 * @param tableName    表名字
	 * @return 当前表的统一字段名称
	 */
	public List getFieldConvertNameList(String dataSourceID, String tableName);


	/**
	 * 查询当前表的实际字段名称.
	 *
	 * @param dataSourceID 数据源ID
	 * @param tableName    表名字
	 * @return 当前表的实际字段名称
	 */
	public List getFieldNameList(String dataSourceID, String tableName);




  /**
   * 根据字段统一名称获取字段集成信息.
   * @param convertName String
   * @return FieldConvertServiceInfo
   */
  public FieldConvertServiceInfo getFieldConvertInfo(
      String convertName);



}
