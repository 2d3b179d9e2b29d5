/*
 * Answers table-name and alias lookups from the cache registered under serviceID. Each lookup
 * fetches the whole cached list of TableConvertServiceInfoBean entries and scans it in order,
 * comparing names and IDs case-insensitively and stopping at the first match. Lookups by mapping
 * ID or alias return the bean or null, and the list readers return null on an empty cache. The two
 * name translations instead hand back the name they were given when nothing matches.
 * newObjectCache and getServiceID tie this class to a TableConvertCacheImpl under the same ID that
 * the lookups use.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.common.serviceimpl.beanimpl.TableConvertServiceInfoBean;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.serviceimpl.cacheimpl.TableConvertCacheImpl;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.drm.common.spi.TableConvertServiceInfo;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 表名批名服务<br>
 *
 */
public class TableConvertServiceImpl extends GenericService implements TableConvertService {

	/**
	 * Cache key used by the CacheManager lookups below and returned by getServiceID, so changing
	 * it moves every read to a different cache.
	 */
	String serviceID = "DRM_SYS_TableConvertMapping";

	public TableConvertServiceImpl() {
	}

	/**
	 * 读取所有表名批名信息
	 * @return List<TableConvertServiceInfoBean>
	 */
	public List readAllTableConvert() {
		ObjectCache cache = CacheManager.getInstance().getCache(serviceID);
		// The cast needs getAllCache to return a List; the other methods then cast each element to
		// TableConvertServiceInfoBean.
		return (List) (cache.getAllCache());
	}
	
	/**
	 * 读取所有表批名名称信息
	 * @return List<String>
	 */
	public List getTableConvertName(){
		List allCacheList = readAllTableConvert();
		// An empty or absent cache yields null, not an empty list, so callers must test for null.
		if(allCacheList == null || allCacheList.size() == 0){
			return null;
		}
		List newList = new ArrayList();
		TableConvertServiceInfoBean bean = null;
		for(int i = 0; i < allCacheList.size(); i++){
			bean = (TableConvertServiceInfoBean)allCacheList.get(i);
			newList.add(bean.getTableConvertName());
		}
		return newList;
	}

	/**
	 * 读出缓存中所有批名ID
	 */
	public List getMapping() {
		ObjectCache cache = CacheManager.getInstance().getCache(serviceID);
		return cache.getCacheIDList();
	}
	
	/**
	 * 根据关联信息ID从缓存中读出表名批名信息
	 */
	public TableConvertServiceInfo getTableMappingInfo(String sMappingID) {
		List allCacheList = readAllTableConvert();
		if(allCacheList == null || allCacheList.size() == 0){
			return null;
		}
		String sMappingTmpID = "";
		TableConvertServiceInfoBean bean = null;
		for(int i = 0; i < allCacheList.size(); i++){
			bean = (TableConvertServiceInfoBean)allCacheList.get(i);
			sMappingTmpID = bean.getMappingID();
			// sMappingID is the receiver, so a null argument throws NullPointerException, while a
			// bean whose ID is null simply fails to match.
			if(sMappingID.equalsIgnoreCase(sMappingTmpID)){
				return bean;
			}
		}
		return null;
	}
	
	/**
	 * 从缓存中读出指定表批名信息
	 */
	public TableConvertServiceInfo getTableConvertInfo(String sTableConvertName) {
		List allCacheList = readAllTableConvert();
		if(allCacheList == null || allCacheList.size() == 0){
			return null;
		}
		String tableConvertName = "";
		TableConvertServiceInfoBean bean = null;
		for(int i = 0; i < allCacheList.size(); i++){
			bean = (TableConvertServiceInfoBean)allCacheList.get(i);
			tableConvertName = bean.getTableConvertName();
			// Same first-match rule as the mapping ID lookup; a null sTableConvertName throws
			// NullPointerException.
			if(sTableConvertName.equalsIgnoreCase(tableConvertName)){
				return bean;
			}
		}
		return null;
	}
	
	/**
	 * 读出指定的DS所有表批名信息
	 */
	public List readAllTableConvert(String dsID){
		// Each ID in getAllTableConvertBean triggers its own full scan, so n cached entries cost
		// about n times n comparisons.
		List allList  = getAllTableConvertBean();
		List list = new ArrayList(allList.size());
		for (int i = 0; i < allList.size(); i++) {
			TableConvertServiceInfo tableInfo = (TableConvertServiceInfo)allList.get(i);
			// Both sides are trimmed and compared ignoring case, so a dsID of "ds1 " matches a
			// stored "DS1".
			if(tableInfo.getDataSourceID().trim().equalsIgnoreCase(dsID.trim())){
				list.add(tableInfo);
			}
		}
		return list;
	}
	
	/**
	 * 根据源表名称找批名
	 * @param dsID 数据库ID
	 * @param tName 源表名称
	 */
	public String getTableConvertName(String dsID, String tName){
		List allCacheList = readAllTableConvert();
		if(allCacheList == null || allCacheList.size() == 0){
			return tName;
		}
		String dataSourc = "";
		String tableName = "";
		TableConvertServiceInfoBean bean = null;
		for(int i = 0; i < allCacheList.size(); i++){
			bean = (TableConvertServiceInfoBean)allCacheList.get(i);
			dataSourc = bean.getDataSourceID();
			tableName = bean.getTableName();
			// Only dsID is trimmed here: a stored data source "DS1 " would not match a dsID of
			// "DS1", and tName is compared untrimmed.
			if(dataSourc.equalsIgnoreCase(dsID.trim()) && tableName.equalsIgnoreCase(tName)){
				return bean.getTableConvertName();
			}
		}
		// No match, like an empty cache, returns tName unchanged.
		return tName;
	}
	
	/**
	 * 根据批名找源表名称，找不到时返回批名
	 */
	public String getTableName(String dsID, String cName){
		List allCacheList = readAllTableConvert();
		if(allCacheList == null || allCacheList.size() == 0){
			// An empty cache returns cName here, as getTableConvertName(dsID, tName) returns tName.
			return cName;
		}
		String dataSourc = "";
		String tableConvertName = "";
		TableConvertServiceInfoBean bean = null;
		for(int i = 0; i < allCacheList.size(); i++){
			bean = (TableConvertServiceInfoBean)allCacheList.get(i);
			dataSourc = bean.getDataSourceID();
			tableConvertName = bean.getTableConvertName();
			// Reverse of the lookup above: it matches on the alias and returns the source table
			// name, or cName when no bean matches.
			if(dataSourc.equalsIgnoreCase(dsID.trim()) && tableConvertName.equalsIgnoreCase(cName)){
				return bean.getTableName();
			}
		}
		return cName;
	}
	
	/**
	 * Each call returns a new TableConvertCacheImpl.
	 */
	protected ObjectCache newObjectCache() {
		return new TableConvertCacheImpl();
	}

	protected String getServiceID() {
		return serviceID;
	}
	
	/**
	 * 读取所有的表名信息
	 */
	public List getTableName(){
		List allCacheList = readAllTableConvert();
		if(allCacheList == null || allCacheList.size() == 0){
			return null;
		}
		// One entry per cached bean, in cache order, so duplicate names stay.
		List newList = new ArrayList();
		TableConvertServiceInfoBean bean = null;
		for(int i = 0; i < allCacheList.size(); i++){
			bean = (TableConvertServiceInfoBean)allCacheList.get(i);
			newList.add(bean.getTableName());
		}
		return newList;
	}
	
	/**
	 * 返回表批名的ID
	 */
	public List getTableConvertID(){
		// Reads the IDs through the inherited getCache(), not through the CacheManager lookup that
		// getMapping uses.
		return getCache().getCacheIDList();
	}
	
	/**
	 * 返回所有的表批名的Bean
	 */
	public List getAllTableConvertBean(){
		List idList = getTableConvertID();
		List beanList = new ArrayList(idList.size());
		for(int i = 0; i < idList.size(); i++){
			String sMappingID = idList.get(i).toString();
			// An ID with no matching bean adds null, which keeps the result aligned with the ID
			// list.
			beanList.add(getTableMappingInfo(sMappingID));
		}
		return beanList;
	}

}
