package com.neusoft.udolink.op;

import java.io.Serializable;
import java.util.Enumeration;

/** 
 * DataObj对象列表接口
 * 
 */
public interface DataObjList extends  Serializable{



	/**
	 * 取得DataObj对象列表中DataObj对象的个数
	 * 
	 * @return DataObj对象列表中DataObj对象的个数
	 */
	public int size();

	/**
	 * 取得DataObj对象列表中DataObj对象的属性名的集合
	 * 
	 * @return DataObj对象列表中DataObj对象的属性名的集合
	 */
	
	public String[] getAttrNames();

	/**
	 * 取得DataObj对象的类型
	 * 
	 * @return DataObj对象的类型
	 */
	public String getName();

	/**
	 * 取得DataObj对象的类型的主键类型
	 * 
	 * @return DataObj对象的类型的主键类型
	 */
	public String[] getPrimaryKeys();

	/**
	 * 根据顺序号从列表中取得相应的DataObj对象
	 * 
	 * @param iIndex
	 *            要取得的DataObj对象的顺序号
	 * @return 顺序号对应的DataObj对象
	 */
	public DataObj getDataObj(int iIndex);

	/**
	 * 根据属性名和属性值从列表中取得相应的DataObj对象
	 * 
	 * @param sAttrName
	 *            属性名
	 * @param oValue
	 *            属性值
	 * @return 属性名和属性值对应的DataObj对象
	 */
	public DataObj getDataObj(String sAttrName, Object oValue);

	/**
	 * 根据属性名和属性值从列表中取得相应的DataObj对象
	 * 
	 * @param sAttrNames
	 *            属性名集合
	 * @param oValues
	 *            属性值集合
	 * @return 属性名和属性值对应的DataObj对象
	 */
	public DataObj getDataObj(String[] sAttrNames, Object[] oValues);

	/**
	 * 根据属性名和属性值从列表中取得相应的DataObj对象集合
	 * 
	 * @param sAttrName
	 *            属性名
	 * @param oValues
	 *            属性值
	 * @return 属性名和属性值对应的DataObj对象集合
	 */
	public DataObjList getSubList(String sAttrName, Object[] oValues);

	/**
	 * 根据属性名和属性值从列表中取得相应的DataObj对象集合
	 * 
	 * @param sAttrNameAndValue
	 *            属性名和属性值的对
	 * @return 属性名和属性值对应的DataObj对象集合
	 */
	public DataObjList getSubList(String sAttrNameAndValue);

	/**
	 * 取得DataObj列表的对象集合
	 * 
	 * @return DataObj列表的对象集合
	 */
	public Enumeration getElements();

	/**
	 * 根据顺序号从列表中删除相应的DataObj对象
	 * 
	 * @param iIndex
	 *            顺序号
	 * @return 被删除的DataObj对象
	 */
	public DataObj deleteDataObj(int iIndex);

	/**
	 * 从列表中删除相应的DataObj对象
	 * 
	 * @param oDataObj
	 *            DataObj对象
	 * @return 删除成功返回true,删除失败返回false
	 */
	public boolean deleteDataObj(DataObj oDataObj);

	/**
	 * 删除DataObj对象列表中对象
	 */
	public void deleteAll();

	/**
	 * 清空DataObj对象列表
	 */
	public void clear();

	/**
	 * 新建DataObj对象
	 * 
	 * @return 新建的DataObj对象
	 */
	public DataObj createDataObj();



	/**
	 * 判定某一对象是否包含在DataObj对象列表中
	 * 
	 * @param oDataObj
	 *            DataObj对象
	 * @return 判定出的结果, 包含返回true,不包含返回false.
	 */
	public boolean contains(DataObj oDataObj);

	/**
	 * 判定DataObj对象列表是否为空
	 * 
	 * @return 判定出的结果, 为空返回true,不为空返回false.
	 */
	public boolean isEmpty();

	/**
	 * 判定第三方集成更新时一个ejb是否支持改对象列表的DataObj实例做持久化
	 * 
	 * @return 当新建，备份，还原时（对应的list的DataAttr的更新标志为true）或者对应的list内有新对象的情况下返回true,
	 *         其他情况返回false
	 */
	public boolean isPersistenceCapable();

	/**
	 * 方便xml和其他格式输出，将某一层数据下的属性中被更新的属性内容去掉，这功能也加入
	 * 
	 * @return 被更新的属性内容和标记
	 */
	public String[] getUnAuthorizedAttrs();

}
