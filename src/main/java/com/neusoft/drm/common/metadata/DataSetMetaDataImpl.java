/*
 * Builds dataset metadata either from a name, data source name and implementation class, or from
 * an existing underlying object. It stores that object both in its own field and in the inherited
 * uMetaData, so all MetaDataImpl getters work on it.
 */
package com.neusoft.drm.common.metadata;

import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

public class DataSetMetaDataImpl extends MetaDataImpl implements DataSetMetaData {

	private static final ILogger logger = LoggerController.getILogger(DataSetMetaDataImpl.class);

	protected com.neusoft.udolink.common.metadata.DataSetMetaDataImpl uDataSetMetaData = null;

	public DataSetMetaDataImpl(java.lang.String name, java.lang.String dataSourceName, java.lang.String implClass) {
		super();
		try {
			this.uDataSetMetaData = new com.neusoft.udolink.common.metadata.DataSetMetaDataImpl(name, dataSourceName, implClass);
			// _attributes and _tables stay null here and are built lazily on first use.
			this.uMetaData = (com.neusoft.udolink.common.metadata.MetaDataImpl) this.uDataSetMetaData;
		} catch (Exception e) {
			// A failed build is only logged, leaving both fields null, so callers should check
			// isValidMetaData.
			logger.warn(e.getMessage());
		}
	}

	public boolean isValidMetaData() {
		// Valid when either field is set.
		if (uMetaData != null || uDataSetMetaData != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The argument is cast to the concrete underlying class, so another implementation throws
	 * ClassCastException.
	 */
	public DataSetMetaDataImpl(com.neusoft.udolink.common.metadata.DataSetMetaData uDataSetMetaData) {
		this.uDataSetMetaData = (com.neusoft.udolink.common.metadata.DataSetMetaDataImpl) uDataSetMetaData;
		this.uMetaData = (com.neusoft.udolink.common.metadata.MetaDataImpl) uDataSetMetaData;
	}

}
