/*
 * Field alias bean typed as FieldConvertServiceInfo. It has only a DataSet constructor, so it
 * cannot be built empty.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.FieldConvertInfoBean;
import com.neusoft.drm.common.spi.FieldConvertServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 字段批名信息Bean<br>
 *
 */
public class FieldConvertServiceInfoBean extends FieldConvertInfoBean implements FieldConvertServiceInfo {
	public FieldConvertServiceInfoBean(DataSet dset) {
		super(dset);
	}
}
