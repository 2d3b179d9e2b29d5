/*
 * Bean for a field that carries several meanings, typed as MutiMeaningFieldServiceInfo. It adds no
 * members and only forwards its two constructors.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.MutiMeaningFieldInfoBean;
import com.neusoft.drm.common.spi.MutiMeaningFieldServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 一字段多义<br>
 *
 */
public class MutiMeaningFieldServiceInfoBean extends MutiMeaningFieldInfoBean
		implements MutiMeaningFieldServiceInfo {
	/**
	 * Passes the seven strings to MutiMeaningFieldInfoBean unchanged and in the same order.
	 */
	public MutiMeaningFieldServiceInfoBean(String sIntegrationName,
			String sIntegrationID, String sDSID, String sTableName,
			String sFieldName, String sDescrible, String sSequenceId) {
		super(sIntegrationName, sIntegrationID, sDSID, sTableName, sFieldName,
				sDescrible, sSequenceId);
	}

	/**
	 * Fills the fields from a DataSet through the superclass.
	 */
	public MutiMeaningFieldServiceInfoBean(DataSet dset) {
		super(dset);
	}
}
