/*
 * Data source type bean typed as DataSourceTypeServiceInfo, adding no members to
 * DataSourceTypeInfoBean.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.DataSourceTypeInfoBean;
import com.neusoft.drm.common.spi.DataSourceTypeServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 数据源类型信息Bean实现<br>
 *
 */
public class DataSourceTypeServiceInfoBean extends DataSourceTypeInfoBean implements DataSourceTypeServiceInfo {
	
	/**
	 * Creates a bean without a DataSet; the other constructor fills it from one.
	 */
	public DataSourceTypeServiceInfoBean() {
	}
	
	public DataSourceTypeServiceInfoBean(DataSet dset) {
		super(dset);
	}
}
