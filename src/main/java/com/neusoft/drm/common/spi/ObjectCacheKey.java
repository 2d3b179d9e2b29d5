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
		// Both maps must hold the same number of entries and the same keys. Values
		// are compared as strings, so {a=1} matches a stored {a="1"}. A key missing here
		// does not match, and null values match only each other.
		if (map.size() != mapHere.size())
			return false;
		for (Iterator iterTmp = map.keySet().iterator(); iterTmp.hasNext();) {
			sKey = iterTmp.next().toString();
			if (!mapHere.containsKey(sKey))
				return false;
			Object vThere = map.get(sKey);
			Object vHere = mapHere.get(sKey);
			if (vThere == null || vHere == null) {
				if (vThere != vHere)
					return false;
			} else if(!vThere.toString().equals(vHere.toString()))
				return false;
		}
		return true;
	}
}
