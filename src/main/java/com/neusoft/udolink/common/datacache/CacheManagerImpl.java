/*
 * Keeps one process-wide cache as a table of per-data-source tables. getDataCache creates each
 * inner table on first use, so cache and getCachedObjects never find one missing.
 */
package com.neusoft.udolink.common.datacache;

import java.util.Hashtable;

public class CacheManagerImpl implements CacheManager {
	private static CacheManagerImpl _instance = new CacheManagerImpl();
	private static Hashtable _cache = new Hashtable(5);

	private CacheManagerImpl() {
	}

	public static CacheManager getInstance() {
		return _instance;
	}

	public Hashtable getDataCache(String dataSourceID) {
		synchronized (_cache) {
			// The check and the create share one lock on the outer table, so two threads cannot
			// each install a separate inner table for one ID.
			if (_cache.get(dataSourceID) == null)
				_cache.put(dataSourceID, new Hashtable(10));
			return (Hashtable) _cache.get(dataSourceID);
		}
	}

	public void cache(String dataSourceID, String objName, Object obj) {
		Hashtable ht = getDataCache(dataSourceID);
		ht.put(objName, obj);
	}

	public Object getCachedObjects(String dataSourceID, String objName) {
		Hashtable ht = getDataCache(dataSourceID);
		return ht.get(objName);
	}
}
