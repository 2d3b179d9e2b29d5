/*
 * Caches the rows of DRM_SYS_PUBLICCODEMAINTENANCE as CodeMaintenanceServiceInfoBean objects
 * through the base class load path: query, convert each row, then index each bean by its ID and by
 * its source table name. get(String) returns null for any filter, so lookups go through getByID or
 * the inherited get(Map).
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.CodeMaintenanceServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeMaintenanceCacheImpl extends GenericCacheImpl implements
		ObjectCache {

	protected String getCacheID(Object bean) {
		CodeMaintenanceServiceInfoBean codeMaintenanceServiceBean = (CodeMaintenanceServiceInfoBean)bean;
		return codeMaintenanceServiceBean.getID();
	}

	protected ObjectCacheKey getObjectKey(Object bean) {
		// The logical key holds only the source table name, so a get(Map) lookup builds its map
		// with the single SOURCETABLENAME entry.
		CodeMaintenanceServiceInfoBean codeMaintenanceServiceBean = (CodeMaintenanceServiceInfoBean)bean;
		Map mapTmp = new HashMap();
		mapTmp.put("SOURCETABLENAME",codeMaintenanceServiceBean.getSourceTableName());
		
		return new ObjectCacheKey(mapTmp);
	}

	protected Object convertToBeanList(DataSet dataSet) {
		// One bean per data set row, in the order the query returned them.
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			CodeMaintenanceServiceInfoBean bean = new CodeMaintenanceServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	public String getTableName() {
		return "DRM_SYS_PUBLICCODEMAINTENANCE";
	}

	public List get(String sFilter) {
		
		return null;
	}

}
