/*
 * Stores and looks up objects by data source ID and name.
 */
package com.neusoft.udolink.common.datacache;

public interface CacheManager {
	public void cache(String dataSourceID, String objName, Object obj);
	public Object getCachedObjects(String dataSourceID, String objName);
}
