/*
 * Caches the table conversion mappings as TableConvertServiceInfoBean objects through the base
 * class load path. Each bean is indexed by its mapping ID and by conversion name, table name and
 * data source ID. The table read defaults to DRM_SYS_TABLECONVERTMAPPING but comes from _sTable
 * when that holds a non-blank name.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.TableConvertServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableConvertCacheImpl extends GenericCacheImpl implements ObjectCache{

	protected String getCacheID(Object bean) {
		TableConvertServiceInfoBean tcServiceInfoBean = (TableConvertServiceInfoBean)bean;
		return tcServiceInfoBean.getMappingID();
	}

	protected ObjectCacheKey getObjectKey(Object bean) {
		TableConvertServiceInfoBean tcServiceInfoBean = (TableConvertServiceInfoBean)bean;
		// A get(Map) lookup passes TABLECONVERTNAME, TABLENAME and DATASOURCEID together.
		Map map = new HashMap();
		map.put("TABLECONVERTNAME",tcServiceInfoBean.getTableConvertName());
		map.put("TABLENAME",tcServiceInfoBean.getTableName());
		map.put("DATASOURCEID",tcServiceInfoBean.getDataSourceID());
		return new ObjectCacheKey(map);
	}

	protected Object convertToBeanList(DataSet dataSet) {
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			TableConvertServiceInfoBean bean = new TableConvertServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	public String getTableName() {
		// _sTable starts as an empty string in the base class, so the first call stores the
		// default name; later calls return the stored value.
		if (_sTable == null || _sTable.trim().length() == 0) {
			_sTable = "DRM_SYS_TABLECONVERTMAPPING";
		}
		return _sTable;
	}

	public List get(String sFilter) {
		
		return null;
	}
}
