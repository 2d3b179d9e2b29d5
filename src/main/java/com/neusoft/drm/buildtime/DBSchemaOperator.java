package com.neusoft.drm.buildtime;

import java.util.Map;

/**
 *数据库模式信息操作接口
 *1.获取某连接数据库对象的所有表名
 *2.获取某指定数据表下的所有字段信息
 *3.获取某指定数据表的所有字段
 *4.获得在某指定数据表下的指定字段的类型属性
 */
public interface DBSchemaOperator {
	/**
	 * 获得指定数据源下的table列表
	 * 
	 * @param  dataSourceID
	 *            数据源ID
	 *            
	 * @return 表名列表,字符串数组
	 */
	public String[] getAllTables(String dataSourceID);
	
	/**
	 * 获得指定数据表下的所有字段列表
	 * 
	 * @param  dbConnectorID 连接器
	 * @param  tableName
	 *            表名
	 *  
	 * @return 字段列表,字符串数组
	 */
	public String[] getColumns(String dbConnectorID,String tableName);
	
	/**
	 * 获得指定数据表下的主键
	 * 
	 * @param  tableName 表名
	 * @param  dbConnectorID 连接器
	 * @return 字段列表,字符串数组
	 */
	public String[] getPrimaryKeys(String dbConnectorID,String tableName);
	
	/**
	 * 获得在某指定数据表下的指定字段的类型属性
	 * @param tableName 表名
	 * @param columnName 字段名
	 * @return 每个字段的信息集合，字段名为key，对应的内容为value
	 */
	public Map getFieldInfo (String tableName,String columnName);
}
