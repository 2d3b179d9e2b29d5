/*
 * Looks up code-integration records, which pair a standard code (data source, table, field, value)
 * with a non-standard one, by scanning every entry of the cache registered under servicID.
 * readAllIntegratedCode fetches that cache from the CacheManager singleton on each call, and every
 * filtering method starts from its full list, casting each element to
 * CodeIntegrationServiceInfoBean. Lookups from the standard side return either all matches or a
 * map of the last match. The reverse lookup, getStandardCodeBean, returns the last matching bean,
 * and getStandardCode reshapes it into a map. An empty or missing cache list makes each filtering
 * method return null rather than an empty result.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.CodeIntegrationServiceInfoBean;
import com.neusoft.drm.common.serviceimpl.cacheimpl.CodeIntegrationCacheImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.spi.CodeIntegrationService;
import com.neusoft.drm.common.spi.CodeIntegrationServiceInfo;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeIntegrationServiceImpl extends GenericService
    implements CodeIntegrationService {
  /**
   * Cache identifier passed to CacheManager and also returned by getServiceID, so both refer to
   * the same cache.
   */
  String servicID = "DRM_SYS_CodeIntegration";

  /**
   * The cache is looked up again on every call rather than held in a field, and its getAllCache
   * result is cast to List.
   */
  public List readAllIntegratedCode() {
    ObjectCache cache = CacheManager.getInstance().getCache(servicID);
    return (List)cache.getAllCache();
  }

	/**
	 * Returns every bean whose standard data source and standard code table equal sDs and sTable.
	 * An empty list means the cache has entries but none match, while null means the cache itself
	 * is empty.
	 */
	public List readIntegratedCode(String sDs, String sTable){
    List allCacheList = this.readAllIntegratedCode();
		if(allCacheList==null || allCacheList.size()==0){
           return null;
		}
		else{
			 int iSize       = allCacheList.size();
			 String sStandardDs        ="";
			 String sStandardCodeTable ="";
			 CodeIntegrationServiceInfoBean serviceInfo = null;
			 List beanList = new ArrayList();

			for(int i=0; i<iSize; i++){
				sStandardDs        = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getStandardDataSourceID();
        sStandardCodeTable = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getStandardCodeTable();
				// equals is called on the arguments, so sDs and sTable must not be null, or a
				// NullPointerException is thrown once the cache is non-empty.
				if(sDs.equals(sStandardDs)
				&& sTable.equals(sStandardCodeTable)){
					serviceInfo = (CodeIntegrationServiceInfoBean)allCacheList.get(i);
					beanList.add(serviceInfo);
				}
			}
			return beanList;
		}
	}

	/**
	 * Finds entries matching all four standard-side keys and copies their non-standard data
	 * source, table, field and value into a map under fixed upper-case keys.
	 */
	public Map getAllNonStandardCode(String standardDs,String standardCodeTable, String standardCodeFieldName,String standardCodeValue){
			List allCacheList = this.readAllIntegratedCode();
		    if(allCacheList==null||allCacheList.size()==0){
			  return null;
		}else{
				Map map =new HashMap();
				int iSize       = allCacheList.size();
				String sStandardDs        ="";
				String sStandardCodeTable ="";
				String sStandardCodeFieldName ="";
				String sStandardCodeValue ="";

				for(int i=0; i<iSize; i++){
					sStandardDs        = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
								  getStandardDataSourceID();
					sStandardCodeTable = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
								  getStandardCodeTable();
					sStandardCodeFieldName= ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
								  getStandardCodeFieldName();
					sStandardCodeValue= ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
								  getStandardCodeValue();
					// Each match overwrites the same four keys, so with several matches the map
					// holds the last one in cache order. For example, entries mapping one standard
					// value to non-standard values A and then B yield B. No match yields an empty
					// map.
					if(standardDs.equals(sStandardDs)
					&&standardCodeTable.equals(sStandardCodeTable)
					&&standardCodeFieldName.equals(sStandardCodeFieldName)
					&&standardCodeValue.equals(sStandardCodeValue)){
						map.put("NONSTANDARDCODEDS",((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
									  getNonStandardCodeDS());
						map.put("NONSTANDARDCODETABLE",((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
									  getNonStandardCodeTable());
						map.put("NONSTANDARDCODEFIELDNAME",((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
									  getNonStandardCodeFieldName());
						map.put("NONSTANDARDCODEVALUE",((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
									  getNonStandardCodeValue());
					}
				}
				return map;
			}
    }

	/**
	 * Uses the same four-key standard-side match as getAllNonStandardCode, but keeps every
	 * matching bean in cache order instead of collapsing them into one map.
	 */
	public List getAllNonStandardCodeBean(String standardDs,String standardCodeTable, String standardCodeFieldName,String standardCodeValue){
        List allCacheList = this.readAllIntegratedCode();
		if(allCacheList==null||allCacheList.size()==0){
		    return null;
		}else{
			Map map =new HashMap();
			int iSize       = allCacheList.size();
			String sStandardDs        ="";
			String sStandardCodeTable ="";
			String sStandardCodeFieldName ="";
			String sStandardCodeValue ="";
			CodeIntegrationServiceInfoBean serviceInfo = null;
			List beanList = new ArrayList();
			for(int i=0; i<iSize; i++){
				sStandardDs        = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getStandardDataSourceID();
				sStandardCodeTable = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getStandardCodeTable();
				sStandardCodeFieldName= ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getStandardCodeFieldName();
				sStandardCodeValue= ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getStandardCodeValue();
				if(standardDs.equals(sStandardDs)
				&&standardCodeTable.equals(sStandardCodeTable)
				&&standardCodeFieldName.equals(sStandardCodeFieldName)
				&&standardCodeValue.equals(sStandardCodeValue)){
					serviceInfo = (CodeIntegrationServiceInfoBean)allCacheList.get(i);
					beanList.add(serviceInfo);
				}
			}
			return beanList;
	    }
    }


    /**
     * Creates a fresh CodeIntegrationCacheImpl on each call, returned as ObjectCache.
     */
    protected ObjectCache newObjectCache(){
      return (ObjectCache)new CodeIntegrationCacheImpl();
    }
    protected String getServiceID() {
      return servicID;
    }

	/**
	 * Reverse lookup that delegates to getStandardCodeBean and copies the standard side of the
	 * found bean into a map under four upper-case keys. It returns null when no entry matches or
	 * the cache is empty.
	 */
	public Map getStandardCode(String nonStandardDs,
			String nonstandardCodeTable, String nonStandardCodeFieldName,String nonStandardCodeValue) {
		Map rtn = new HashMap();
		CodeIntegrationServiceInfoBean target = (CodeIntegrationServiceInfoBean)getStandardCodeBean(
				nonStandardDs, nonstandardCodeTable,nonStandardCodeFieldName,nonStandardCodeValue);
                        if (target == null) {
                                return null;
                        }
		rtn.put("STANDARDDATASOURCEID", target.getStandardDataSourceID());
		rtn.put("STANDARDCODETABLE", target.getStandardCodeTable());
                rtn.put("STANDARDCODEFIELDNAME", target.getStandardCodeFieldName());
		rtn.put("STANDARDCODEVALUE", target.getStandardCodeValue());
		return rtn;
	}

	/**
	 * Matches on the non-standard data source, table, field and value; all four arguments must be
	 * non-null because equals is called on them.
	 */
	public CodeIntegrationServiceInfo getStandardCodeBean(String nonStandardDs,
		String nonStandardCodeTable,String nonStandardCodeFieldName, String nonStandardCodeValue){
        List allCacheList = this.readAllIntegratedCode();
	        if(allCacheList==null || allCacheList.size()==0){
                        return null;
		}else{
			Map map =new HashMap();
			int iSize       = allCacheList.size();
		        String snonStandardDs        ="";
			String snonStandardCodeTable ="";
			String snonStandardCodeFieldName ="";
			String snonStandardCodeValue ="";
			CodeIntegrationServiceInfoBean target = null;
			for(int i=0; i<iSize; i++){
				snonStandardDs        = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getNonStandardCodeDS();
				snonStandardCodeTable = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getNonStandardCodeTable();
				snonStandardCodeFieldName = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getNonStandardCodeFieldName();
				snonStandardCodeValue = ((CodeIntegrationServiceInfoBean)(allCacheList.get(i))).
							  getNonStandardCodeValue();
				// The loop does not stop at a match, so target ends as the last matching entry in
				// cache order.
				if(nonStandardDs.equals(snonStandardDs)
				&&nonStandardCodeTable.equals(snonStandardCodeTable)
				&&nonStandardCodeFieldName.equals(snonStandardCodeFieldName)
				&&nonStandardCodeValue.equals(snonStandardCodeValue)){
					target = (CodeIntegrationServiceInfoBean)allCacheList.get(i);
				}
			}
			return target;
	    }
	}
}
