package com.neusoft.drm.common.spi;

import java.util.Iterator;
import java.util.Map;

/**
 * 缓存关键字类，将参数map作为其中的一个属性。
 * 此方法只适用于方法参数较少的情况。
 * 通过这个关键字类进行作为cache map的基类参数.
 */
public class ObjectCacheKey {
	protected Map _cacheMap = null;

	public Map getCacheMap() {
		return _cacheMap;
	}

	/**
	 * Keeps the given map itself, so later changes to that map change this key.
	 */
	public ObjectCacheKey(Map map) {
		this._cacheMap = map;
	}

	/**
	 * 与另一个缓存关键字的参数map比较.
	 * @param cacheKey 另一个缓存关键字
	 * @return 是否相等
	 */
	public boolean isEqual(ObjectCacheKey cacheKey) {
		return isEqual(cacheKey.getCacheMap());
	}

	/**
	 * 相等条件是map里的参数与其中的一致，是一对一的关系。
	 * @param map 参数map
	 * @return 是否相等
	 */
	public boolean isEqual(Map map)
	{
		Map mapHere = _cacheMap;
		String sKey = "";
		// Only the argument's keys are checked, so extra entries in _cacheMap are ignored. Values
		// are compared as strings, so {a=1} matches a stored {a="1", b=2}. A key missing here, or
		// a null value, throws NullPointerException.
		for (Iterator iterTmp = map.keySet().iterator(); iterTmp.hasNext();) {
			sKey = iterTmp.next().toString();
			if(!map.get(sKey).toString().equals(mapHere.get(sKey).toString()))
				return false;
		}
		return true;
	}
}
