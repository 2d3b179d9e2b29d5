/*
 * Pass-through access control: SQL comes back unchanged and no columns are reported as
 * unauthorized.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.accesscontrol.DataAccessControl;

import java.util.List;

/**
* 默认的数据访问权限控制实现类
* 
* 本类不进行任何权限控制。
*/

public class DataAccessControlDefaultImpl implements DataAccessControl {
	public DataAccessControlDefaultImpl() {
		super();
	}
	
	/** 
* 
* @return [返回经过处理后的SQL语句]
* 直接返回原有的SQL语句，不做任何处理
*/
	public String getAuthorizedSQL(String sSourceSQL) {
		return sSourceSQL;
	}
	/**
	 * 未授权的字段列表
	 * 
	 * @return [未授权的字段列表，null代表无未授权的字段列表]
	 * 默认为null
	 */
	public List getUnAuthorizedColumns(String sSourceSQL){
		return null;
	}
	/**
	 * The array form likewise returns null, meaning no column is restricted.
	 */
	public List getUnAuthorizedColumns(String[] sCols){
		return null;
	}
}
