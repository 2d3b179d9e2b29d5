/*
 * Table alias bean typed as TableConvertServiceInfo. TableConvertServiceImpl casts each cached
 * entry to this class, so anything stored in that cache must be one of these.
 */
package com.neusoft.drm.common.serviceimpl.beanimpl;

import com.neusoft.drm.buildtime.TableConvertInfoBean;
import com.neusoft.drm.common.spi.TableConvertServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

/**
 * 表名批名bean。<br>
 *
 */
public class TableConvertServiceInfoBean extends TableConvertInfoBean implements TableConvertServiceInfo {

	/**
	 * Forwards the mapping ID, alias, table name, data source ID and memo to the superclass in
	 * that order.
	 */
	public TableConvertServiceInfoBean(String sMappingID, String sTableConvertName, String sTableName, 
			            String sDataSourceID, String sMemo) {
		super(sMappingID, sTableConvertName, sTableName,sDataSourceID,sMemo);
	}

	/**
	 * Fills the fields from a DataSet through the superclass.
	 */
	public TableConvertServiceInfoBean(DataSet dset) {
		super(dset);
	}
}
