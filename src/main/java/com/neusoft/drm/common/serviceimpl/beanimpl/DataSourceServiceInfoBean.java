/*
 * Data source bean typed as DataSourceServiceInfo, adding no members to DataSourceInfoBean.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.DataSourceInfoBean;
import com.neusoft.drm.common.spi.DataSourceServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 
 * 数据源信息Bean实现<br>
 */
public class DataSourceServiceInfoBean extends DataSourceInfoBean implements DataSourceServiceInfo {

	/**
	 * Builds a bean without a DataSet, unlike the constructor below.
	 */
	public DataSourceServiceInfoBean() {
	}
	
	public DataSourceServiceInfoBean(DataSet dset) {
		super(dset);
	}
}
