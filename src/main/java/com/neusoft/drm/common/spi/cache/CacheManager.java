package com.neusoft.drm.common.spi.cache;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 对象缓存的管理器
 * 不同的缓存通过不同的key，在此处注册
 * 注册的cache，通过getCache得到其真实表示：ObjectCache
 *
 */
public class CacheManager
{
	private static CacheManager _instance = new CacheManager();

	/**
	 * Static map shared by every caller of the one instance; changes to it go through the
	 * synchronized registerCache and clear.
	 */
	private static HashMap _mapCache = new HashMap(10);

	/**
	 * 数据源与其连接池的映射关系
	 */
	public static final String DATA_SOURCE_CACHE = "DRM_SYS_DataSource";
	
	/**
	 * 数据连接池
	 */
	public static final String CONNECTION_POOL_CACHE = "DRM_SYS_ConnectionPool";
	
	/**
	 * 表名字转换的映射
	 */
	public static final String TABLE_NAME_CONVERT_CACHE = "DRM_SYS_TableConvertMapping";

	/**
	 * 字段名字转换映射
	 */
	public static final String FIELD_NAME_CONVERT_CACHE = "DRM_SYS_FieldConvertMapping";
	
	/**
	 * 公共代码维护表集成管理
	 */
	public static final String PUBLIC_TABLE_INTEGRATION_CACHE = "DRM_SYS_PublicCodeMaintenance";
	
	/**
	 * 多重意义字段集成管理
	 */
	public static final String MULTI_MEANINGFIELD_INTEGRATION_CACHE = "DRM_SYS_MltMeaningFields";
	
	/**
	 * 多重代码维护表集成管理
	 */
	public static final String MULTI_CODE_INTEGRATION_CACHE = "DRM_SYS_CodeIntegration";
	
	/**
	 * 多重数据毅然关系管理
	 */
	public static final String MULTI_DB_ASSOSIATION_CACHE = "DRM_SYS_FieldsAssociation";

	
	/**
	 * 数据源类型编码和数据源类型的id
	 */
	public static final String DATA_SOURCE_TYPE_CACHE = "DRM_SYS_DataSourceType";

	public static CacheManager getInstance()
	{
		return _instance;
	}

	/**
	 * 对特定的Cache进行登记和加载
	 * @param String sKey 缓存Table 的名字
	 * @param ObjectCache cache 具体的缓存
	 */
	public synchronized void registerCache(String sKey, ObjectCache cache)
	{
		// Registering an existing key replaces the earlier cache. The cache is stored before load
		// runs, so it stays registered even if load throws.
		_mapCache.put(sKey, cache);
		cache.load();
	}

	/**
	 * 获得缓冲表的实际表示
	 * @param String sKey 缓冲表的名字
	 * @return ObjectCache
	 */
	public synchronized ObjectCache getCache(String sKey)
	{
		// Returns null for a key that was never registered.
		return (ObjectCache) _mapCache.get(sKey);
	}

	/**
	 * 清空数据缓冲
	 */
	public synchronized void clear()
	{
		// Empties each registered cache and then drops every registration, so the next service
		// lookup registers and loads its cache afresh; with nothing registered this does nothing.
		Iterator iterator = _mapCache.keySet().iterator();
		Object key = null;
		Object value = null;
		
		while (iterator.hasNext())
		{
			key = iterator.next();

			value = _mapCache.get(key);

			ObjectCache cache = (ObjectCache) value;
			cache.clear();
		}
		_mapCache.clear();
	}

}
