/*
 * Caches the connection pool definitions in DRM_SYS_CONNECTIONPOOL as PoolServiceInfoBean objects
 * through the base class load path. Each bean is indexed by its pool ID and by the pair of data
 * source ID and pool ID. get(String) returns null for any filter.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.PoolServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoolCacheImpl extends GenericCacheImpl implements ObjectCache{

	protected String getCacheID(Object bean) {
		PoolServiceInfoBean poolServiceBean = (PoolServiceInfoBean)bean;
		
		return poolServiceBean.getPoolID();
	}

	protected ObjectCacheKey getObjectKey(Object bean) {
		PoolServiceInfoBean poolServiceBean = (PoolServiceInfoBean)bean;
		// Key combines the data source ID with the pool ID, so a get(Map) lookup needs both DSID
		// and PoolID entries.
		Map mapTmp = new HashMap();
		mapTmp.put("DSID",poolServiceBean.getDSID());
		mapTmp.put("PoolID",poolServiceBean.getPoolID());
		
		return new ObjectCacheKey(mapTmp);
	
	}

	protected Object convertToBeanList(DataSet dataSet) {
		// One bean per row, in primary key order when loadData found a key.
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			PoolServiceInfoBean bean = new PoolServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	public String getTableName() {
		return "DRM_SYS_CONNECTIONPOOL";
	}

	public List get(String sFilter) {
		return null;
	}

}
