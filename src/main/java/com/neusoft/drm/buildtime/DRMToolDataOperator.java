package com.neusoft.drm.buildtime;

import java.util.List;
import java.util.Properties;

/**
 * 提供具体的数据库表数据的访问操作
 **/
public interface DRMToolDataOperator {
	
	/**
	 * 取得表中的所有记录
	 * @param tableName 表名
	 * @param idName 主键字段名
	 * @return List
	 */
	public List readAllRows(String tableName,String idName);

	/**
	 * 负责更新数据库
	 * @param tableName 表名
	 * @param properties 主键字段的一些更新信息
	 * @return 更新影响的条数
	 */
	public int doUpdate(String tableName,Properties properties);
	
	/**
	 * 负责批量更新数据库
	 * @param tableName 表名
	 * @param argument 主键字段的list列表，在list中存放的是一些更新信息
	 * @return 返回数组表示更新影响的条数
	 */
	public int[] doUpdate(String tableName,List argument);
	
	/**
	 * 负责删除某条具体的记录
	 * @param tableName 表名
	 * @param conditions 条件

	 * @return 更新影响的条数
	 */
	public int doDelete(String tableName,Properties conditions);
	
	
	
	/**
	 * 负责删除某条具体的记录
	 * @param tableName 表名
	 * @param condition 条件
	 * @return 更新影响的条数
	 */
	public int doDelete(String tableName,String condition);
	
	
	
	/**
	 * 负责添加或者修改一条记录
	 * @param tableName 表明
	 * @param properties 需要更新的字段
	 * @return 更新影响的记录数
	 */
	public int doInsert(String tableName,Properties properties);
	
	
	/**
	 * 批量添加记录
	 * @param tableName 表名:
	 * @param argument 记录详细信息
	 * @return 更新影响的记录数
	 */
	public int[] doInsert(String tableName,List argument);

	
	/**
	 * Call when finished with the operator; the interface promises nothing about calls made after
	 * close.
	 */
	public void close();
}
