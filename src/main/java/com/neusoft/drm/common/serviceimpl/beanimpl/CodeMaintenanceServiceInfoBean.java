/*
 * Code maintenance bean typed as CodeMaintenanceServiceInfo. It declares nothing and can only be
 * built from a DataSet, which the superclass reads.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.CodeMaintenanceInfoBean;
import com.neusoft.drm.common.spi.CodeMaintenanceServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 代码维护 信息Bean
 *
 */
public class CodeMaintenanceServiceInfoBean extends CodeMaintenanceInfoBean implements CodeMaintenanceServiceInfo {
			
	public CodeMaintenanceServiceInfoBean (DataSet dset)
	{
		super(dset);
	}
		
}
