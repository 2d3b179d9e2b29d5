/*
 * Caches the multi-meaning field integrations by joining DRM_SYS_MLTMEANINGFIELDS with its detail
 * table, turning each joined row into a MutiMeaningFieldServiceInfoBean. Like the code-integration
 * cache, putIntoCache groups the rows: each integration ID, and each integration-name key, maps to
 * the list of all detail beans of that integration. get(String) returns null for any filter.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.MutiMeaningFieldServiceInfoBean;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MutiMeaningFieldCacheImpl extends GenericCacheImpl implements ObjectCache{

	public List get(String sFilter) {
		
		return null;
	}

	protected String getCacheID(Object bean) {
		// Grouping is by integration ID, so all detail rows of one integration land under the same
		// ID key.
		MutiMeaningFieldServiceInfoBean mutiMeaningFieldServiceBean = (MutiMeaningFieldServiceInfoBean)bean;
		return mutiMeaningFieldServiceBean.getIntegrationID();
	}

	protected ObjectCacheKey getObjectKey(Object bean) {
		
		MutiMeaningFieldServiceInfoBean mutiMeaningFieldServiceBean = (MutiMeaningFieldServiceInfoBean)bean;
		// The logical key holds only the integration name; every bean of one integration maps to
		// the same list.
		Map mapTmp = new HashMap();
		mapTmp.put("INTEGRATIONNAME",mutiMeaningFieldServiceBean.getIntegrationName());
		
		return new ObjectCacheKey(mapTmp);
	
	}

	protected Object convertToBeanList(DataSet dataSet) {
		List beanList = new ArrayList();
		dataSet.moveFirst();
		while(dataSet.next()){
			MutiMeaningFieldServiceInfoBean bean = new MutiMeaningFieldServiceInfoBean(dataSet);
			beanList.add(bean);
		}
		return beanList;
	
	}
	public String getTableName() {
		// loadData places this string verbatim after FROM, so both tables are read in one query
		// whose rows pair each detail row with its own integration and carry the columns of both.
		return "DRM_SYS_MLTMEANINGFIELDS M JOIN DRM_SYS_MLTMEANINGFIELDSDETAIL D ON M.INTEGRATIONID = D.INTEGRATIONID";
	}
	
	protected ArrayList getNonStandardBeanList(List list,Object bean){
		// Collects, in list order, every bean with the given bean's integration ID, including
		// itself; for rows I1-a, I1-b and I2-a the result for I1-a is [I1-a, I1-b].
		String sID = getCacheID(bean);
		ArrayList listNonStandard = new ArrayList();
		MutiMeaningFieldServiceInfoBean mfServiceInfobean = null;
		for(int i=0;i<list.size();i++){
			mfServiceInfobean = (MutiMeaningFieldServiceInfoBean)list.get(i);
			if(sID.equals(mfServiceInfobean.getIntegrationID())){
				listNonStandard.add(mfServiceInfobean);
			}
		}
		return listNonStandard;
	}
	public void putIntoCache(List list) {
		// Each bean overwrites its ID entry with the full list for its integration, so after the
		// loop every ID maps to all of its detail rows.
		Object bean = null;
		ArrayList listNStandard = null;
		for(int i=0;i<list.size();i++){
			bean = list.get(i);
			listNStandard = getNonStandardBeanList(list,bean);
			_cacheIDMap.put(getCacheID(bean),listNStandard);
			_cacheMPKMap.put(getObjectKey(bean), listNStandard); //使用第二Map存放
		}
	}
}
