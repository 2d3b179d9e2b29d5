package com.neusoft.drm.common.spi;

/**
 * 数据库关联信息接口.
 *
 *
 */
public interface DBAssociationSeviceInfo
{
	/**
	 * 关联id.
	 * @return 关联id
	 */
	public String getAssociationID();

	/**
	 * 目标表对应字段.
	 * @return 目标表对应字段
	 */
	public String getSourceField();

	/**
	 * 被关联表对应字段.
	 * @return 被关联表对应字段
	 */
	public String getTargetField();

	/**
	 * 关联类型．
	 * @return 关联类型
	 */
	public String getAssociationType();

	/**
	 * 关联算法表对应字段.
	 * @return 关联算法表对应字段
	 */
	public String getAssociatedArithmetic();

	/**
	 * 保留字段.
	 * @return 保留字段
	 */
	public String getReservedField();


	/**
	 * 说明.
	 * @return 说明
	 */
	public String getDescribe();


}
