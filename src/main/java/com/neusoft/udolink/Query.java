package com.neusoft.udolink;

import java.io.Serializable;

/**
 * Interface of query operation
 */
public interface Query extends Serializable {
	/**
	 * set UDOLink dataset class's name
	 * @param className UDOLink dataset class name
	 *  
	 */
	void setClass(String className);

	/**
	 * Set query filter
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
	 *  
	 */
	void setFilter(String filter);

	/**
	 * Set query order
	 *  
	 */
	void setOrdering(String ordering);

	/**
	 * Execute query, return ArrayList and it's may be bigger than need
	 * against complex query condition，using setFilter(String sFilter) to get target result
	 */
	Object execute() throws OPException;

	/**
	 * Execute the query and return XML result, it's well tagged field name
	 */
	Object executeWithXML() throws OPException;

	/**
	 * Execute querylazily (when setFilter is set), return result can be accessed after the query is
	 * executed.
	 * @param fetchSize fetch size
	 * @return LargeResult class which wrapped dynamic result returned from execute() method.
	 */
	LargeResult executeWithLargeResult(int fetchSize) throws OPException;

	/**
	 * Get PersistenceManager instance
	 * @return PersistenceManager
	 */
	PersistenceManager getPersistenceManager();

	/**
	 * Set the parameter values of the query
	 */
	void setParaValues(Object[] paraValues);
}
