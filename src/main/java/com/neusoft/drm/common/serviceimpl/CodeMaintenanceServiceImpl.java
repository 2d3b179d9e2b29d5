/*
 * Serves public-code maintenance: cached code definitions come from the cache registered under
 * servicID, while schema and business data are read through operators obtained from
 * DRMToolOperatorFactory. Each schema or data method fetches its operator by fully qualified class
 * name on every call and returns the operator's result unchanged.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.buildtime.BussinessDBDataOperator;
import com.neusoft.drm.buildtime.DBSchemaOperator;
import com.neusoft.drm.buildtime.DRMToolOperatorFactory;
import com.neusoft.drm.common.serviceimpl.cacheimpl.CodeMaintenanceCacheImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.spi.CodeMaintenanceService;
import com.neusoft.drm.common.spi.CodeMaintenanceServiceInfo;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeMaintenanceServiceImpl extends GenericService implements
		CodeMaintenanceService {
	String servicID = "DRM_SYS_PublicCodeMaintenance";

	public List getAllPublicCode() {
		ObjectCache cache = CacheManager.getInstance().getCache(servicID);
		return (List) cache.getAllCache();
	}

	/**
	 * Builds a one-entry key map with SOURCETABLENAME set to the given table name and asks the
	 * cache for the matching entry, casting the result to CodeMaintenanceServiceInfo.
	 */
	public CodeMaintenanceServiceInfo getPublicCode(String sSourceTableName) {
		CodeMaintenanceServiceInfo cmServiceInfo = null;
		ObjectCache cache = CacheManager.getInstance().getCache(servicID);
		HashMap map = new HashMap();
		map.put("SOURCETABLENAME", sSourceTableName);
		cmServiceInfo = (CodeMaintenanceServiceInfo) cache.get(map);
		return cmServiceInfo;
	}

	/**
	 * Returns the field information map that DBSchemaOperator reports for the table in the given
	 * data source.
	 */
	public Map getTableSchema(String sDatasource, String sTableName) {
		DRMToolOperatorFactory opFactory = DRMToolOperatorFactory.getInstance();
		DBSchemaOperator dbSchemaOP = (DBSchemaOperator) opFactory.
				getOperator("com.neusoft.drm.buildtime.DBSchemaOperator");

		Map tmp = dbSchemaOP.getFieldInfo(sDatasource, sTableName);
		return tmp;
	}

	/**
	 * Returns the primary key names exactly as DBSchemaOperator reports them for the table.
	 */
	public String[] getPrimaryKeys(String sDatasource, String sTableName) {
		DRMToolOperatorFactory opFactory = DRMToolOperatorFactory.getInstance();
		DBSchemaOperator dbSchemaOP = (DBSchemaOperator) opFactory.
				getOperator("com.neusoft.drm.buildtime.DBSchemaOperator");

		String[] tmp = dbSchemaOP.getPrimaryKeys(sDatasource, sTableName);
		return tmp;
	}

	/**
	 * Delegates to BussinessDBDataOperator.executeQueryData for the data source and table, and
	 * returns its DataSet as is.
	 */
	public DataSet getAllBussinessData(String sDataSource, String sTableName) {
		DRMToolOperatorFactory opFactory = DRMToolOperatorFactory.getInstance();
		BussinessDBDataOperator bussinessDBDataOP = (BussinessDBDataOperator)
				opFactory.
				getOperator(
						"com.neusoft.drm.buildtime.BussinessDBDataOperator");
		return bussinessDBDataOP.executeQueryData(sDataSource, sTableName);
	}

	/**
	 * Creates a fresh CodeMaintenanceCacheImpl on each call.
	 */
	protected ObjectCache newObjectCache() {
		return (ObjectCache) new CodeMaintenanceCacheImpl();
	}

	protected String getServiceID() {
		return servicID;
	}
}
