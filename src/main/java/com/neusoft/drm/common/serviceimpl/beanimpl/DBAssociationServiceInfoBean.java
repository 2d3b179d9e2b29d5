/*
 * Database association bean typed as DBAssociationServiceInfo, adding no members to
 * DBAssociationInfoBean.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.DBAssociationInfoBean;
import com.neusoft.drm.common.spi.DBAssociationServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 数据库关联信息ServiceBean<br>
 *
 */
public class DBAssociationServiceInfoBean extends DBAssociationInfoBean implements DBAssociationServiceInfo {
	
	/**
	 * Creates a bean without a DataSet; the other constructor fills it from one.
	 */
	public DBAssociationServiceInfoBean(){
	}
	
	public DBAssociationServiceInfoBean(DataSet dataSet) {
		super(dataSet);
	}

}
