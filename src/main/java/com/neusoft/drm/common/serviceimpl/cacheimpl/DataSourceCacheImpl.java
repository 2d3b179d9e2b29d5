/*
 * Caches the data source definitions in DRM_SYS_DATASOURCE as DataSourceServiceInfoBean objects
 * through the base class load path. Each bean is indexed by its DSID and by its data source name.
 * get(String) returns null for any filter.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.DataSourceServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSourceCacheImpl extends GenericCacheImpl implements ObjectCache{

	public List get(String sFilter) {
		return null;
	}

	public Object convertToBeanList(DataSet dataSet) {
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			DataSourceServiceInfoBean bean = new DataSourceServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	public String getTableName() {
		
		return "DRM_SYS_DATASOURCE";
	}

	protected String getCacheID(Object bean) {
		// The ID map key is the data source ID; a repeated DSID keeps only the last bean put.
		DataSourceServiceInfoBean dsServiceBean = (DataSourceServiceInfoBean)bean;
		return dsServiceBean.getDSID(); 
	}

	protected ObjectCacheKey getObjectKey(Object bean) {
		DataSourceServiceInfoBean dsServiceBean = (DataSourceServiceInfoBean)bean;
		// The logical key holds only the name, so a get(Map) lookup passes one DSName entry.
		Map mapTmp = new HashMap();
		mapTmp.put("DSName",dsServiceBean.getDSName());
		
		return new ObjectCacheKey(mapTmp);
	}
}
