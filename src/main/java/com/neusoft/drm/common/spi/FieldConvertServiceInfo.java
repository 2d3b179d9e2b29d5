package com.neusoft.drm.common.spi;

/**
 * 字段集成信息接口.
 *
 *
 */
public interface FieldConvertServiceInfo
{
	/**
	 * 当前字段集成ＩＤ.
	 * @return 当前字段集成ＩＤ
	 */
	public String getMappingID();

	/**
	 * 当前字段(转换前字段名)统一字段名称.
	 * @return 当前字段(转换前字段名)统一字段名称
	 */
	public String getFieldConvertName();

	/**
	 * 当前表的实际字段名.
	 * @return 当前表的实际字段名
	 */
	public String getFieldName();

	/**
	 * 当前字段所在物理数据源ＩＤ.
	 * @return 当前字段所在物理数据源ＩＤ
	 */
	public String getDataSourceID();

	/**
	 * 描述信息.
	 * @return 描述信息
	 */
	public String getDescribe();

	/**
	 * 当前字段所在表.
	 * @return 当前字段所在表
	 */
	public String getTableName();


}
