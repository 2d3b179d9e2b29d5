package com.neusoft.drm.common.spi;

/**
 * 代码集成信息接口. 包含对代码集成管理信息修改或插入的方法定义,实现服务的为CodeIntegrationService.
 *
 *
 */

public interface CodeIntegrationServiceInfo
{
	/**
	 * Identifier of this code integration record.
	 */
	public String getID();

	/**
	 * Name of this code integration. The getters below describe its standard side and its
	 * non-standard side.
	 */
	public String getIntegrationName();


	// 标准代码信息

	/**
	 * 标准代码所属表名．
	 *
	 * @return 标准代码所属表名
	 */
	public String getStandardCodeTable();

	/**
	 * 标准编码字段名．
	 *
	 * @return 标准编码字段名
	 */
	public String getStandardCodeFieldName();

	/**
	 * 标准编码名称字段名．
	 *
	 * @return 标准编码名称字段名
	 */
	public String getStandardCodeNameField();

	/**
	 * 标准编码数据ＩＤ.
	 * @return 标准编码数据ＩＤ
	 */
	public String getStandardDataSourceID();

	/**
	 * 标准编码值.
	 * @return 标准编码值
	 */
	public String getStandardCodeValue();

	// 非标准代码信息

	/**
	 * 非标准代码所属表名．
	 *
	 * @return 非标准代码所属表名
	 */
	public String getNonStandardCodeTable();

	/**
	 * 非标准代码字段所在的ＤＳＩＤ.
	 * @return 非标准代码字段所在的ＤＳＩＤ
	 */
	public String getNonStandardCodeDS();


	/**
	 * 非标准编码值．
	 * @return 非标准编码值
	 */
	public String getNonStandardCodeValue();

	/**
	 * 非标准编码字段名．
	 *
	 * @return 非标准编码字段名
	 */
	public String getNonStandardCodeFieldName();

	/**
	 * 非标准编码名称字段名．
	 *
	 * @return 非标准编码名称字段名
	 */
	public String getNonStandardCodeNameField();

	// 描述信息
	/**
	 * 描述信息.
	 * @return 描述信息.
	 */
	public String getDescribe();
}
