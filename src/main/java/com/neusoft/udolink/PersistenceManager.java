package com.neusoft.udolink;

/**
 * General interface for persistence manager
 */
public interface PersistenceManager extends com.neusoft.udolink.IPMCommon
{
	/**
	 * Every newQuery overload accepts the same three forms: a dataset query, a metadata class, or
	 * a plain table query. Filters need the U. prefix, comparison operators wrapped in braces, and
	 * literals suffixed with the prefix, such as 3.U or 'BX.U'.
	 */
	Transaction currentTransaction();
	/**
	 * Create a new blank query instance for UDOLink metadata
	 * @return Query
	 * <p>后面所有newQuery方法都支持三种查询方式的使用：<br>
	 * 按ＤＳＥＴ查询，如：newQuery("SELECT U FROM USER U")，推荐使用<br>
	 * 按元数据查询，如：newQuery(User.class)<br>
	 * 按简单表名方式查询，如：newQuery("SELECT USER WHERE ID=?")<br>
	 * <p>查询通用说明：<br>
	 * 查询语句中，前缀必须写作U.；<br>
	 * 日期的表示方式为：DATE{词法表达式}<br>例如:CRTTIME>date{'2000-12-25'}<br>
	 * 数字的表示方式为：数字.前缀。例如:WEIDULED > 1.U01,on nt platform,the parameter should be 1.U<br>
	 * 字符串的表示方式为：字符串.前缀，如：MC LIKE 'BX.U'<br>
	 * 内部所有比较操作符，必须用中大括号括起来， 例如<br>
	 * U.MC{like}'BX.U' and U.ID{>}3.U and U.CRTTIME{<}date{'2000-09-01 00:11:22'}<br>
	 * 或<br>
	 * Date{'2000-09-01 00:11:22'}{>}U.CRTTIME<br>
	 * 引号中必须是时间戳型字样，如<br>
	 * yyyy-MM-dd HH:mm:ss{.SSS}[-|+]HH:mm:<br>
	 * 废话少说上例子<br>
	 * SELECT U FROM USER U WHERE U.MC = 'BX.U' AND ( U.DEPTNO{like}'BX.U' OR
	 * U.CRTTIME{>}DATE{'2000-09-01 01:01:01.00 +08:00'} )<br>
	 */
	Query newQuery();
	
	/**
	 * Create a new blank query instance for UDOLink dataset, if the parameter is UDOLink dataset name
	 * or an empty query of which the parameter are physical table name
	 * @param strQuery UDOLink dataset name or physical table name
	 * @return Query
	 * @see com.neusoft.udolink.PersistenceManager#newQuery()
	 */
	Query newQuery(String strQuery);
	/**
	 * Create a new query instance by specify filter and UDOLink dataset name or physical table name
	 * @param strQuery UDOLink dataset name or physical table name
	 * @param filter query filter
	 * @return Query
	 * @see com.neusoft.udolink.PersistenceManager#newQuery()
	 * <p>后面所有newQuery方法都支持三种查询方式的使用：<br>
	 * 按ＤＳＥＴ查询，如：newQuery("SELECT U FROM USER U")，推荐使用<br>
	 * 按元数据查询，如：newQuery(User.class)<br>
	 * 按简单表名方式查询，如：newQuery("SELECT USER WHERE ID=?")<br>
	 * <p>查询通用说明：<br>
	 * 查询语句中，前缀必须写作U.；<br>
	 * 日期的表示方式为：DATE{词法表达式}<br>例如:CRTTIME>date{'2000-12-25'}<br>
	 * 数字的表示方式为：数字.前缀。例如:WEIDULED > 1.U01,on nt platform,the parameter should be 1.U<br>
	 * 字符串的表示方式为：字符串.前缀，如：MC LIKE 'BX.U'<br>
	 * 内部所有比较操作符，必须用中大括号括起来， 例如<br>
	 * U.MC{like}'BX.U' and U.ID{>}3.U and U.CRTTIME{<}date{'2000-09-01 00:11:22'}<br>
	 * 或<br>
	 * Date{'2000-09-01 00:11:22'}{>}U.CRTTIME<br>
	 * 引号中必须是时间戳型字样，如<br>
	 * yyyy-MM-dd HH:mm:ss{.SSS}[-|+]HH:mm:<br>
	 * 废话少说上例子<br>
	 * SELECT U FROM USER U WHERE U.MC = 'BX.U' AND ( U.DEPTNO{like}'BX.U' OR
	 * U.CRTTIME{>}DATE{'2000-09-01 01:01:01.00 +08:00'} )<br>
	 */
	Query newQuery(String strQuery, String filter);
	/**
	 * Create a new query instance by specify UDOLink dataset
	 * @param UDOLinkDataSet
	 * @return Query
	 * @see com.neusoft.udolink.PersistenceManager#newQuery()
	 */
	Query newQuery(Class UDOLinkDataSet);
	/**
	 * Create a new query instance by specify UDOLink dataset and filter
	 * @param UDOLinkDataSet
	 * @param filter
	 * @return Query
	 * @see com.neusoft.udolink.PersistenceManager#newQuery()
	 */
	Query newQuery(Class UDOLinkDataSet, String filter);

	/**
	 * make specified instance persistent
	 */
	void makePersistent(Object sIns) throws OPException;

	/**
	 * make specified instances persistent
	 */
	void makePersistentAll(Object[] sInsArray) throws OPException;
	
}
