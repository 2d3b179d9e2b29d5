/*
 * Pool configuration bean typed as PoolServiceInfo, adding no members to PoolInfoBean.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.PoolInfoBean;
import com.neusoft.drm.common.spi.PoolServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 
 * Pool配置信息Bean的实现<br>
 */
public class PoolServiceInfoBean extends PoolInfoBean implements PoolServiceInfo {
	
	/**
	 * Creates a bean without a DataSet; the other constructor fills it from one.
	 */
	public PoolServiceInfoBean(){
	}
	
	public PoolServiceInfoBean(DataSet dataSet) {
		super(dataSet);
	}
}
