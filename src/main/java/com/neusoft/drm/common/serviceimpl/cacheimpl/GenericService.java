/*
 * Gives each service a single ObjectCache held in the shared CacheManager, keyed by the service ID
 * from the subclass.
 */
package com.neusoft.drm.common.serviceimpl.cacheimpl;

import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;

public abstract class GenericService {
	CacheManager _cm = CacheManager.getInstance();
	String servicID = "";
	
	protected abstract ObjectCache newObjectCache();
	protected abstract String getServiceID();
	
	public ObjectCache getCache() {
		// When no cache is registered under the ID, a new one is registered and then fetched
		// again, so getServiceID must return the same value on each call.
		ObjectCache objcache = (ObjectCache)_cm.getCache(getServiceID());
		if (objcache == null) {
			_cm.registerCache(getServiceID(),newObjectCache());
			objcache =  (ObjectCache)_cm.getCache(getServiceID());
		}
		return objcache;
	}
}
