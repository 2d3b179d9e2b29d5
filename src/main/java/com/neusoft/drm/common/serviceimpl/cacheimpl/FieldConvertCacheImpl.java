/*
 * Caches the field conversion mappings in DRM_SYS_FIELDCONVERTMAPPING as
 * FieldConvertServiceInfoBean objects through the base class load path. Each bean is indexed by
 * its mapping ID and by a four-part key of conversion name, field, data source and table.
 * get(String) returns null for any filter.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.FieldConvertServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldConvertCacheImpl extends GenericCacheImpl implements ObjectCache{

	protected String getCacheID(Object bean) {
		FieldConvertServiceInfoBean fcServiceInfoBean = (FieldConvertServiceInfoBean)bean;
		return fcServiceInfoBean.getMappingID();
	}

	protected ObjectCacheKey getObjectKey(Object bean) {
		FieldConvertServiceInfoBean fcServiceInfoBean = (FieldConvertServiceInfoBean)bean;
		// The TABLEID entry is filled from the bean's table name, so callers pass the table name
		// under that key.
		Map map = new HashMap();
		map.put("CONVERTNAME",fcServiceInfoBean.getFieldConvertName());
		map.put("FIELDNAME",fcServiceInfoBean.getFieldName());
		map.put("DATASOURCEID",fcServiceInfoBean.getDataSourceID());
		map.put("TABLEID",fcServiceInfoBean.getTableName());
		return new ObjectCacheKey(map);
	}

	protected Object convertToBeanList(DataSet dataSet) {
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			FieldConvertServiceInfoBean bean = new FieldConvertServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	public String getTableName() {
		
		return "DRM_SYS_FIELDCONVERTMAPPING";
	}

	public List get(String sFilter) {
		return null;
	}
}
