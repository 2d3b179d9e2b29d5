/*
 * Base for the support-data caches: load reads one table (or FROM clause) named by the subclass,
 * turns the rows into beans and indexes them in two maps. _cacheIDMap is keyed by the subclass's
 * cache ID, and _cacheMPKMap by an ObjectCacheKey built from chosen fields. The loaded list is
 * also kept for getAllCache. Subclasses supply the table name, row conversion and both keys, and
 * may override putIntoCache to change what the maps hold.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.buildtime.SystemSchemaOperator;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.spi.ObjectCacheKey;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class GenericCacheImpl{
	
	private static final ILogger logger = LoggerController.getILogger(GenericCacheImpl.class);
	protected String _sTable = "";
	/**
	 * Bean list from the most recent load; null before the first load, and clear leaves it
	 * untouched.
	 */
	public List list = null;
	
	/**
	 * 缓存Map 这里使用HashMap存放对象key是ID，value是对象的列表
	 */ 
	protected Map _cacheIDMap = new HashMap(200);
	
	/**
	 * 缓存Map 这里使用HashMap存放对象key是对象的自定义逻辑主键， value是对象
	 */
	protected Map _cacheMPKMap = new HashMap(200);

	/**
	 * 获得对象缓存中的对象ID列表
	 * @return List
	 */
	public List getCacheIDList() {
		// Copies the keys into a new list, so later changes to the map do not alter a list already
		// returned.
		ArrayList listKeys = new ArrayList(_cacheIDMap.size());
		for (Iterator iterator = _cacheIDMap.keySet().iterator(); iterator.hasNext();) {
			listKeys.add(iterator.next());
		}
		return listKeys;
	}

	/**
	 * 获得对象缓存中的对象的自定义逻辑主键列表
	 * @return List
	 */
	public List getMPKCacheIDList() {
		ArrayList listKeys = new ArrayList(_cacheMPKMap.size());
		for (Iterator iterator = _cacheMPKMap.keySet().iterator(); iterator.hasNext();) {
			listKeys.add(iterator.next());
		}
		return listKeys;
	}
	/**
	 * Connection reused across loads and replaced by getPM when it is missing, invalid or closed.
	 */
	private DBPersistenceManager  pm = null;

	public DBPersistenceManager getPM(){
		// Reconnects lazily: a fresh persistence manager is fetched only when the cached one is
		// null, no longer valid or closed.
		if(pm==null||(!pm.isConnectValid())||pm.isClosed()){	
			pm = SystemSchemaOperator.getSupportDBPM();
		}	
		return pm;
	}
	
	/**
	 * 获得对象缓存Map
	 * @return Map 缓存Map
	 */
	public Map getCacheIDMap() {
		// Returns the live map, not a copy; changes by callers affect the cache itself.
		return _cacheIDMap;
	}
	
	/**
	 * 获得对象缓存的自定义逻辑主键Map
	 * @return Map 缓存Map
	 */
	public Map getCacheMPKMap() {
		return _cacheMPKMap;
	}
   
	/**
	 * 加载缓存的对象数据，由实现类负责加载并且根据自身需要转化对象。
	 */
	protected DataSet loadData(String sTable) {
        // With a primary key, rows come back in ascending key order, which fixes the order of the
        // bean list; without one, the order is whatever the database returns.
        String pk = SystemSchemaOperator.getPrimaryKey(sTable);
		
		String sql = "select * from " + sTable ;
		if(pk!=null){
		    sql +=" ORDER BY " + pk + " ASC";
		}
		
		//数据传输对象
		Object obj = null;
		try {
				obj = getPM().executeQuery(sql);
				
			} catch (Exception e) {
				// The failure is logged with the table, key and SQL, then rethrown as
				// DRMToolException, so load stops before any bean is converted or cached.
				ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1004", e,
				"支撑数据查询失败");
				er.setParam("Table", sTable);
				er.setParam("PK",pk);
				er.setParam("SQL", sql);
				ExceHelper.log(er);
				throw new DRMToolException("DRM_R_1004");
				
			}
		return (DataSetImpl) obj;
	}
	public void reload() {
		// Clears first, so entries from rows since deleted do not survive; load alone only adds or
		// overwrites.
		clear();
		load();
	}
	public void load() {
		// Order matters: the query result feeds convertToBeanList, and putIntoCache needs the
		// finished list.
		DataSet dset = loadData(this.getTableName());
		list = (List) this.convertToBeanList(dset);
		this.putIntoCache(list);
	}
	public void clear() {
		_cacheIDMap.clear();
		_cacheMPKMap.clear();
	}
	/**
	 * 将加载后的对象列表放入缓存中
	 * 子类可以定制，或者根据需要操作所有的对象列表，按照自定义的条件规则放入缓存
	 */
	public void putIntoCache(List list) {
		Object bean = null;
		// Default indexing: one bean per key in each map, so a later bean with an equal ID
		// replaces the earlier one.
		for(int i=0;i<list.size();i++){
			bean = list.get(i);
			_cacheIDMap.put(getCacheID(bean),bean); // 放入第一Map，适用于根据全局ID检索对象
			_cacheMPKMap.put(getObjectKey(bean), bean); //使用第二Map存放
		}
	}
	
	/**
	 * 通过对象的ID获得对象
	 * @param  IdValue
	 * @return Object 返回对象
	 */
	public Object getByID(Object IdValue) {
		return _cacheIDMap.get(IdValue);
	}
	
	/**
	 * 通过对象的自定义逻辑主键获得对象
	 * @param map 逻辑主键
	 * @return Object 返回对象
	 */
	public Object get(Map map) {
		return get(new ObjectCacheKey(map));
	}
	
	/**
	 * 通过对象的自定义逻辑主键获得对象
	 * @param cahceKey 逻辑主键
	 * @return Object 返回对象
	 */
	public Object get(ObjectCacheKey cahceKey) {
		// Walks every stored key and returns the value of the first key for which isEqual holds,
		// in the map's iteration order; returns null when none matches or the cache is empty.
		Iterator keyIterator = _cacheMPKMap.keySet().iterator();
		ObjectCacheKey objKey = null;
		while (keyIterator.hasNext()) {
			objKey = (ObjectCacheKey) keyIterator.next();
			if (cahceKey.isEqual(objKey)) {
				return (Object)_cacheMPKMap.get(objKey);
			}
		}
		return null;
	}
    public Object getAllCache(){
		
		
		// Returns the same list the maps were built from; after clear without a reload it still
		// holds the old beans.
		return list;
		
	}
	
	
	protected abstract String getCacheID(Object bean);

	protected abstract ObjectCacheKey getObjectKey(Object bean);
	protected abstract Object convertToBeanList(DataSet dSet);
	public abstract String getTableName();
	
}
