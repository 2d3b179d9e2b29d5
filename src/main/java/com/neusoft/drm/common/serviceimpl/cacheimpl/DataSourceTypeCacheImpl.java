/*
 * Caches the data source types in DRM_SYS_DATASOURCETYPE as DataSourceTypeServiceInfoBean objects
 * through the base class load path. Each bean is indexed by its type code and by the code plus
 * name. get(String) returns null for any filter.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.DataSourceTypeServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSourceTypeCacheImpl extends GenericCacheImpl implements ObjectCache{

	@Override
	protected String getCacheID(Object bean) {
		// The type code doubles as the cache ID, and it also appears in the logical key.
		DataSourceTypeServiceInfoBean dsServiceBean = (DataSourceTypeServiceInfoBean)bean;
		return dsServiceBean.getDataSourceCode();
	}

	@Override
	protected ObjectCacheKey getObjectKey(Object bean) {
		
		DataSourceTypeServiceInfoBean dsServiceBean = (DataSourceTypeServiceInfoBean)bean;
		// A get(Map) lookup needs both DSTYPECODE and DSTYPENAME, so getByID with the code alone
		// is the shorter route.
		Map mapTmp = new HashMap();
		mapTmp.put("DSTYPECODE", dsServiceBean.getDataSourceCode());
		mapTmp.put("DSTYPENAME",dsServiceBean.getDataSourceName());
		
		return new ObjectCacheKey(mapTmp);
	}

	@Override
	protected Object convertToBeanList(DataSet dataSet) {
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			DataSourceTypeServiceInfoBean bean = new DataSourceTypeServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	@Override
	public String getTableName() {
		return "DRM_SYS_DATASOURCETYPE";
	}

	public List get(String sFilter) {
		return null;
	}

}
