package com.neusoft.drm.op;

import com.neusoft.drm.op.impl.ObjectID;
import com.neusoft.udolink.common.spi.AttributeManager;

/**
 * 自定义
 * 取得对应业务对象的名字
 * 取得名字相关的对象名
 * 取得信息对象的主键名字
 * 取得信息对象的属性名数量
 * 取得信息对象的属性
 * 根据属性名取得属性值
 * 根据属性位置索引取得属性值
 * 取得保存在BusinessObject中的原始属性值
 * 修改属性值
 * 
 */

public interface DataObj extends AttributeManager
{
	/**
	 * 取得对应业务对象的名字
	 * 	 
	 * @return	业务对象的名字
	 */
	String getName();
	
	
	/**
	 * 取得相关的主键名
	 *  
	 * @return	主键名数组
	 */
	String[] getPrimaryKeys();
	
	String[] getAttrNames();
	
	int getAttrCounts();
	
	ObjectID getObjectID();
	
	/**
	 * Original value looked up by attribute position here, and by attribute name in the next
	 * overload.
	 */
	Object getOldValue(int i);
	
	Object getOldValue(String attrName);	
}
