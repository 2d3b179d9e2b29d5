package com.neusoft.drm.common.spi;

/**
 * 公共代码维护管理信息接口. 包含对公共代码维护管理信息修改或插入的方法定义,实现服务的为CodeMaintenanceService.
 *
 *
 */

public interface CodeMaintenanceServiceInfo
{
	/**
	 * 获取ＩＤ.
	 * @return ＩＤ
	 */
	public String getID();

	/**
	 * 原始编码代码所在的表名.
	 * @return 原始编码代码所在的表名
	 */
	public String getSourceTableName();

	/**
	 * 原始编码对应的数据源ｉｄ.
	 * @return 原始编码对应的数据源ｉｄ
	 */
	public String getDataSourceID();

	/**
	 * 描述信息.
	 * @return 描述信息.
	 */
	public String getDescribe();

}
