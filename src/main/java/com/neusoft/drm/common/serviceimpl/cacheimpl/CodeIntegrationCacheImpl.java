/*
 * Caches the rows of DRM_SYS_CODEINTEGRATION as CodeIntegrationServiceInfoBean objects through
 * GenericCacheImpl.load, which queries the table, converts each row and then calls the
 * putIntoCache override here. Unlike the base class, both maps store lists: each key maps to the
 * list of all loaded beans that share one ID. A single ID lookup therefore returns every row of
 * one code integration rather than one bean.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.CodeIntegrationServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeIntegrationCacheImpl extends GenericCacheImpl implements ObjectCache{

	protected String getCacheID(Object bean) {
		CodeIntegrationServiceInfoBean ciServiceInfoBean = (CodeIntegrationServiceInfoBean)bean;
		return ciServiceInfoBean.getID();
	}

	/**
	 * Logical key made of the standard code field name, name field, table, value and data source
	 * ID; get(Map) lookups compare against keys built here.
	 */
	protected ObjectCacheKey getObjectKey(Object bean) {
		
		CodeIntegrationServiceInfoBean ciServiceInfoBean = (CodeIntegrationServiceInfoBean)bean;
		Map map = new HashMap();
		map.put("STANDARDCODEFIELDNAME",ciServiceInfoBean.getStandardCodeFieldName());
		map.put("STANDARDCODENAMEFIELD",ciServiceInfoBean.getStandardCodeNameField());
		map.put("STANDARDCODETABLE",ciServiceInfoBean.getStandardCodeTable());
		map.put("STANDARDCODEVALUE",ciServiceInfoBean.getStandardCodeValue());
		map.put("STANDARDDATASOURCEID",ciServiceInfoBean.getStandardDataSourceID());
		
		return new ObjectCacheKey(map);
	}

	/**
	 * Rewinds with moveFirst, then builds one bean per row returned by next, keeping the query
	 * order (primary key order when loadData found a key).
	 */
	protected Object convertToBeanList(DataSet dataSet) {
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			CodeIntegrationServiceInfoBean bean = new CodeIntegrationServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	}

	public String getTableName() {
		return "DRM_SYS_CODEINTEGRATION";
	}

	public List get(String sFilter) {
		
		return null;
	}

	//Bean的ID对应所有关联对象的列表
	public void putIntoCache(List list) {
		// For beans A1 and A2 with ID 7 and B with ID 9, _cacheIDMap ends as 7 -> [A1, A2] and 9
		// -> [B]. The list for an ID is rebuilt for each bean that carries it, each time with the
		// same contents.
		Object bean = null;
		ArrayList listNStandard = null;
		for(int i=0;i<list.size();i++){
			bean = list.get(i);
			listNStandard = getNonStandardBeanList(list,bean);
			_cacheIDMap.put(getCacheID(bean),listNStandard);
			_cacheMPKMap.put(getObjectKey(bean), listNStandard); //使用第二Map存放
		}
	}
	
	//获得所有标准码与非标准码关联对象的列表
	protected ArrayList getNonStandardBeanList(List list,Object bean){
		// Scans the whole loaded list and collects, in list order, every bean whose ID equals this
		// bean's ID, including the bean itself. A null ID on the given bean makes equals throw
		// NullPointerException.
		String sID = getCacheID(bean);
		ArrayList listNonStandard = new ArrayList();
		CodeIntegrationServiceInfoBean ciServiceInfobean = null;
		for(int i=0;i<list.size();i++){
			ciServiceInfobean = (CodeIntegrationServiceInfoBean)list.get(i);
			if(sID.equals(ciServiceInfobean.getID())){
				listNonStandard.add(ciServiceInfobean);
			}
		}
		return listNonStandard;
	}
	
}
