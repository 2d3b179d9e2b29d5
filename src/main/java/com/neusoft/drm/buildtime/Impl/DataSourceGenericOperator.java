/*
 * Variant of GenericOperator whose single-record write goes through
 * DRMDataSourceToolDataOperatorImpl: a true newFlag inserts the bean's properties into its
 * operating table, and false updates them there, returning the affected row count.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.GenericProperty;

public class DataSourceGenericOperator extends GenericOperator {

	/**
	 * 写入指定的简单配置信息
	 * @param bean 简单配置信息对象
	 * @param newFlag 表示是否新添加的简单配置信息
	 * @return 操作成功插入或修改的记录条数
	 */
	public int writeOneData(GenericProperty bean, boolean newFlag) {
		DRMDataSourceToolDataOperatorImpl dataOperator = new DRMDataSourceToolDataOperatorImpl();
		if (newFlag) {
			return dataOperator.doInsert(bean.getOperateTableName(), bean.getProperties());
		} else {
			return dataOperator.doUpdate(bean.getOperateTableName(), bean.getProperties());
		}
	}

}
