/*
 * Caches the field associations in DRM_SYS_FIELDSASSOCIATION as DBAssociationServiceInfoBean
 * objects through the base class load path. Each bean is indexed by its association ID and by the
 * pair of source and target fields. get(String) returns null for any filter.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.DBAssociationServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBAssociationCacheImpl extends GenericCacheImpl implements
		ObjectCache {
	protected String getCacheID(Object bean) {
		// The ID map is keyed by association ID; when two rows share one, the bean put later
		// replaces the earlier one.
		DBAssociationServiceInfoBean dbAssociationInfoBean = (DBAssociationServiceInfoBean)bean;
		return dbAssociationInfoBean.getAssociationID();
	}

	protected ObjectCacheKey getObjectKey(Object bean) {
		DBAssociationServiceInfoBean dbAssociationServiceBean = (DBAssociationServiceInfoBean)bean;
		// Key pairs the source and target field, so a get(Map) lookup passes both the SourceField
		// and TargetField entries.
		Map mapTmp = new HashMap();
		mapTmp.put("SourceField",dbAssociationServiceBean.getSourceField());
		mapTmp.put("TargetField",dbAssociationServiceBean.getTargetField());
		
		return new ObjectCacheKey(mapTmp);
	}

	protected Object convertToBeanList(DataSet dataSet) {
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			DBAssociationServiceInfoBean bean = new DBAssociationServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	public String getTableName() {
		
		return "DRM_SYS_FIELDSASSOCIATION";
	}

	public List get(String sFilter) {
		
		return null;
	}
}
