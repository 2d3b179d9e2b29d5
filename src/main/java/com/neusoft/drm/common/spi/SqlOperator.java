package com.neusoft.drm.common.spi;

/**
 * Dynamic SQL解析器.
 */
public interface SqlOperator {
	/**
	 * 执行的SQL是否需要转换,当前判断条件是执行SQL是否含有"#[],#{}".
	 * @return 是否需要转换
	 */
	public boolean isNeedConvert();

	/**
	 * 当前SQL操作的表所在的逻辑数据源个数.
	 * @return 逻辑数据源个数
	 */
	public boolean isMutiDataSource();

	/**
	 * 当前SQL操作的表个数.
	 * @return 表个数
	 */
	public boolean isMutiTable();

	/**
	 * 当前SQL操作的所有逻辑数据源.
	 * @return 逻辑数据源数组
	 */
	public String[] getDataSource();

	/**
	 * 当前SQL操作的所有表信息.
	 * @return 表信息数组
	 */
	public String[] getAllTable();

	/**
	 * 当前SQL操作的所有字段.
	 * @return 字段数组
	 */
	public String[] getAllField();

	/**
	 * 判断当前执行的SQL类型是否为查询类型.
	 * @return 执行SQL的类型是否为查询类型.
	 */
	public boolean isSelectSql();

	/**
	 * 判断当前执行的SQL类型是否为插入类型.
	 * @return 执行SQL的类型是否为插入类型.
	 */
	public boolean isInsertSql();

	/**
	 * 判断当前执行的SQL类型是否为更新类型.
	 * @return 执行SQL的类型是否为更新类型.
	 */
	public boolean isUpdateSql();

	/**
	 * 判断当前执行的SQL类型是否为删除类型.
	 * @return 执行SQL的类型是否为删除类型.
	 */
	public boolean isDeleteSql();

	/**
	 * 取得转换后的物理SQL.
	 * @return 转换后的物理SQL
	 */
	public String convertToPhysicsSql();
}
