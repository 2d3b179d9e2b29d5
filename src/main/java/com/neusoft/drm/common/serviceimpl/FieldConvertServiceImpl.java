/*
 * Answers field-name and table-name conversion queries by scanning, on every call, the full list
 * of FieldConvertServiceInfoBean records held in the DRM_SYS_FieldConvertMapping cache. Each
 * lookup walks the list linearly and compares data source ID, table name and field or convert name
 * case-insensitively. It then returns the first match or collects all matches into a list or map.
 * An absent or empty cache yields null, while the single-name translators return their input
 * unchanged when nothing matches. getRealTableName instead reads table conversion records from the
 * TableConvertService obtained through DRMToolServiceFactory.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.FieldConvertServiceInfoBean;
import com.neusoft.drm.common.serviceimpl.beanimpl.TableConvertServiceInfoBean;
import com.neusoft.drm.common.serviceimpl.cacheimpl.FieldConvertCacheImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.FieldConvertService;
import com.neusoft.drm.common.spi.FieldConvertServiceInfo;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldConvertServiceImpl extends GenericService
    implements FieldConvertService 
{
    String serviceID = "DRM_SYS_FieldConvertMapping";
    
    //从缓存中读取所有的字段转化的配置信息
    public List ReadAllFieldConvert(){
    	// Fetches the cache by service ID from CacheManager on each call instead of holding a
    	// reference, so every query sees the cache's current contents.
    	ObjectCache cache = CacheManager.getInstance().getCache(serviceID);  
    	List cacheList = (List) cache.getAllCache();
    	return cacheList;
    }
    
    //读取所有的FieldConvertName,并存于列表中
    public List getConvertName(){
    	List allCacheList = ReadAllFieldConvert();
    	// A null or empty cache returns null rather than an empty list, so callers must check for
    	// null.
    	if ((allCacheList == null) || (allCacheList.size() == 0)){
    		return null;
    	}
    	List newList=new ArrayList();
    	FieldConvertServiceInfoBean bean = null;
    	for(int i=0;i<allCacheList.size();i++){
    		bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
    		newList.add(bean.getFieldConvertName());
    	}
    	return newList;
    }
    
    //读取所有的FieldName,并存于列表中
    public List getFieldName(){
    	List allCacheList = ReadAllFieldConvert();
    	if ((allCacheList == null) || (allCacheList.size() == 0)){
    		return null;
    	}
    	List newList=new ArrayList();
    	FieldConvertServiceInfoBean bean = null;
    	for(int i=0;i<allCacheList.size();i++){
    		bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
    		newList.add(bean.getFieldName());
    	}
    	return newList;
    }
    
    //输入MappingID，得到FieldConvertInfo对象
    public FieldConvertServiceInfo getFieldMappingInfo(String sMapping) {
    	List allCacheList = ReadAllFieldConvert();
    	if ((allCacheList == null) || (allCacheList.size() == 0)){
    		return null;
    	}
    	String Mapping="";
    	FieldConvertServiceInfoBean bean = null;
    	for(int i=0;i<allCacheList.size();i++){
    		bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
    		Mapping = bean.getMappingID();
    		// The comparison ignores case and the first bean with that mapping ID wins; a null
    		// sMapping throws NullPointerException once the cache is non-empty.
    		if (sMapping.equalsIgnoreCase(Mapping)){
    			return bean;
    		}
    	}
    	return null;
    }
    
    //输入ConvertFieldName，得到FieldConvertInfo对象
    public FieldConvertServiceInfo getFieldConvertInfo(String sConvertName) {
    	List allCacheList = ReadAllFieldConvert();
    	if ((allCacheList == null) || (allCacheList.size() == 0)){
    		return null;
    	}
    	String ConvertName="";
    	FieldConvertServiceInfoBean bean = null;
    	for(int i=0;i<allCacheList.size();i++){
    		bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
    		ConvertName = bean.getFieldConvertName();
    		// Same linear scan as getFieldMappingInfo, keyed on the convert name; the first
    		// case-insensitive match is returned.
    		if (sConvertName.equalsIgnoreCase(ConvertName)){
    			return bean;
    		}
    	}
    	return null;
    }
    
    //输入DataSourceID和TableName，得到关键字的键值对<fieldName,convertName>
    public  Map getKeyField(String dsID, String tID) {
        //获得字段转化配置信息
        List allCacheList = ReadAllFieldConvert();
        if ((allCacheList == null) || (allCacheList.size() == 0)) {
            return null;
        }
        Map keyFieldNameMap  = new HashMap();
        String dataSourc="";
        String tableName="";
        FieldConvertServiceInfoBean bean = null;
        for(int i=0;i<allCacheList.size();i++){
            bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
            dataSourc = bean.getDataSourceID();
            tableName = bean.getTableName();
            // The caller's data source ID is trimmed, but the cached ID and both table names are
            // not. A later bean for the same field name replaces an earlier one in the map, so
            // with duplicates the last convert name wins.
            if (dataSourc.equalsIgnoreCase(dsID.trim()) && tableName.equalsIgnoreCase(tID)){
               keyFieldNameMap.put(bean.getFieldName(),bean.getFieldConvertName());    
            }
        }
        return keyFieldNameMap;
    }
        
    //输入DataSourceID和TableName，得到关键字的键值对<convertName,fieldName>
    public  Map getKeyConvertName(String dsID, String tID) {
        //获得字段转化配置信息
        List allCacheList = ReadAllFieldConvert();
        if ((allCacheList == null) || (allCacheList.size() == 0)) {
            return null;
        }
        Map keyConvertNameMap  = new HashMap();
        String dataSourc="";
        String tableName="";
        FieldConvertServiceInfoBean bean = null;
        for(int i=0;i<allCacheList.size();i++){
            bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
            dataSourc = bean.getDataSourceID();
            tableName = bean.getTableName();
            if (dataSourc.equalsIgnoreCase(dsID.trim()) && tableName.equalsIgnoreCase(tID)){
               // The map is keyed by convert name, the inverse of getKeyField, so two fields
               // sharing a convert name leave only the last field name.
               keyConvertNameMap.put(bean.getFieldConvertName(),bean.getFieldName());    
            }
        }
        return keyConvertNameMap;
    }

    //输入DataSourceID、TableName、FieldName，得到收敛后的ConvertFieldName
    public String getConvertName(String dsID, String tID, String fName) { 
        // Without a data source or table the field name passes through unconverted; this check
        // runs before the cache is read, so it applies even when the cache is empty.
        if ((dsID == null) || (tID == null) ){
            return fName;
        }
        //获得字段转化配置信息
        List allCacheList = ReadAllFieldConvert();
        if ((allCacheList == null) || (allCacheList.size() == 0)) {
            // With an empty cache the result is null, while a populated cache with no match
            // returns fName unchanged.
            return null;
        }
        String fieldName="";
        String dataSourc="";
        String tableName="";
        FieldConvertServiceInfoBean bean = null;
        for(int i=0;i<allCacheList.size();i++){
            bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
            fieldName = bean.getFieldName();
            dataSourc = bean.getDataSourceID();
            tableName = bean.getTableName();
            if (dataSourc.equalsIgnoreCase(dsID.trim()) && tableName.equalsIgnoreCase(tID)
                && fieldName.equalsIgnoreCase(fName)){
               // The first match wins; e.g. records (DS1, T, a->A) then (ds1, t, a->B) give A for
               // the arguments ("DS1 ", "t", "a"), since "DS1 " trims to DS1 and all comparisons
               // ignore case.
               return bean.getFieldConvertName().toString();
            }
        }
        return fName;
    }
    
    //输入DataSourceID、TableName、ConvertName，得到源DataSource中的fieldName
    public String getFieldName(String dsID, String tID, String cName) {
    	// Reverse of getConvertName(dsID, tID, fName): it maps a convert name back to the source
    	// field name and passes cName through when dsID or tID is null or when nothing matches.
    	if ((dsID == null) || (tID == null) ){
    		return cName;
    	}
    	List allCacheList = ReadAllFieldConvert();
    	if ((allCacheList == null) || (allCacheList.size() == 0)){
    		return null; 
    	}
    	String convertName="";
    	String dataSourc="";
    	String tableName="";
    	FieldConvertServiceInfoBean bean = null;
    	for(int i=0;i<allCacheList.size();i++){
    		bean = (FieldConvertServiceInfoBean)allCacheList.get(i);
    		convertName = bean.getFieldConvertName();
    		dataSourc = bean.getDataSourceID();
    		tableName = bean.getTableName();
    		if (dataSourc.equalsIgnoreCase(dsID.trim()) && tableName.equalsIgnoreCase(tID)
    			&& convertName.equalsIgnoreCase(cName)){
    			return bean.getFieldName().toString();
    		}
    	}
    	return cName;
    }

    //输入DataSource和TableConvertName，得到真实的TableName
    public String getRealTableName(String sDS, String sTableName) {
    	TableConvertService tableConvertService = 
    	     (TableConvertService) DRMToolServiceFactory.getInstance()
       	    .getService("com.neusoft.drm.common.spi.TableConvertService");
    	List allCacheList = tableConvertService.readAllTableConvert();
    	// Returns null when no table conversion records exist, but returns the input name when
    	// records exist and none matches.
    	if ((allCacheList==null)||(allCacheList.size()==0)){
    		return null;
    	}
    	// sRealName starts as the given name and is replaced on each match, and the loop does not
    	// stop there, so later records are compared against the name already resolved: with
    	// records D:T1->T2 then D:T2->T3, input T1 yields T3.
    	String sRealName=sTableName;
    	String sDsID="";
    	String tableConvertName="";
    	int iSize=allCacheList.size();
    	TableConvertServiceInfoBean bean = null;

    	for(int i=0;i<iSize;i++){
    		bean=(TableConvertServiceInfoBean)allCacheList.get(i);
    		sDsID=bean.getDataSourceID();
    		tableConvertName=bean.getTableConvertName();
    		// Only the caller's data source ID is trimmed, not the cached one, while each record's
    		// convert name is trimmed; both comparisons ignore case.
    		if (sDsID.equalsIgnoreCase(sDS.trim()) && sRealName.equalsIgnoreCase(tableConvertName.trim())){
    			sRealName=bean.getTableName();
    		}
    	}
    	
        return sRealName;
    }

    public FieldConvertServiceImpl() {
        super();
    }
    
    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#newObjectCache()
     */
    protected ObjectCache newObjectCache() {
        return new FieldConvertCacheImpl();
    }

    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#getServiceID()
     */
    protected String getServiceID() {
        return serviceID;
    }
    
    public List getFieldConvertNameList(String dsID, String tableName) {
        List allCacheList = ReadAllFieldConvert();
        if ((allCacheList == null) || (allCacheList.size() == 0)) {
            return null;
        }
        List newList = new ArrayList();
        String sdataSourceId = "";
        String sTableName = "";
        FieldConvertServiceInfoBean bean = null;
        for (int i = 0; i < allCacheList.size(); i++) {
            bean = (FieldConvertServiceInfoBean) allCacheList.get(i);
            sdataSourceId = bean.getDataSourceID();
            sTableName = bean.getTableName();
            // Here the cached data source ID is trimmed and dsID is not, the reverse of
            // getKeyField; a null dsID or tableName throws NullPointerException once the cache is
            // non-empty.
            if (dsID.equalsIgnoreCase(sdataSourceId.trim()) && tableName.equalsIgnoreCase(sTableName)) {
                // Results follow cache order and may contain duplicates.
                newList.add(bean.getFieldConvertName());
            }
        }
        return newList;
    }
    
    public List getFieldNameList(String dsID, String tableName) {
        List allCacheList = ReadAllFieldConvert();
        if ((allCacheList == null) || (allCacheList.size() == 0)) {
            return null;
        }
        List newList = new ArrayList();
        String sdataSourceId = "";
        String sTableName = "";
        FieldConvertServiceInfoBean bean = null;
        for (int i = 0; i < allCacheList.size(); i++) {
            bean = (FieldConvertServiceInfoBean) allCacheList.get(i);
            sdataSourceId = bean.getDataSourceID();
            sTableName = bean.getTableName();
            if (dsID.equalsIgnoreCase(sdataSourceId.trim()) && tableName.equalsIgnoreCase(sTableName)) {
                // Uses the same filter as getFieldConvertNameList, so for an unchanged cache the
                // two lists line up index by index.
                newList.add(bean.getFieldName());
            }
        }
        return newList;
    }
}
