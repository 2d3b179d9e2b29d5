package com.neusoft.drm.buildtime;

import java.util.List;

/**
 *数据字段关系表操作接口类
 */
public interface DBAssociationOperator {

	/**
	 * 取得反查表中所有记录
	 * 
	 * @return List 结果集
	 */
	public List readAllAssociations();
	
	/**
	 * 读取指定主键的对应的数据字段的关系
	 * @param associationID 主键
	 * @return DBAssociationInfo  字段关系信息
	 */
	public DBAssociationInfo readAssosiation(String associationID);
	
	/**
	 * 向反查表批量写入数据字段的关系对象
	 * @param list 要写入的字段关系的对象集合
	 * @param update 是否更新（默认为主键重复时）
	 * @return 影响的记录数目
	 */
	public int[] writeAssociations(List list,boolean update);
	
	/**
	 * 向反查表写入一条数据字段的关系对象
	 * @param info 要写入的字段关系的对象
	 * @param update 是否更新（默认为主键重复时）
	 * @return 影响的记录数目
	 */
	public int writeAssociation(DBAssociationInfo info,boolean update);
	
	/**
	 * 从数据库中删除一个数据字段的关系对象
	 * @param info 要删除的字段关系的对象
	 * @return 影响的记录数目
	 */
	public int deleteAssociation(DBAssociationInfo info);
	
	/**
	 * 从数据库中删除一个数据字段的关系对象
	 * @param associationID 要删除的字段关系的主键
	 * @return 影响的记录数目
	 */
	public int deleteAssociation(String associationID);
	
}
