package com.neusoft.drm.common.spi.cache;

import java.util.List;
import java.util.Map;

/*
 * 在数据提供层次，能够获得表数据的地方可能不只一个，如果能进行表数据的缓存，将对系统效率有较大的帮助
 * 应用系统的构造可以通过不同的类来实现，所以在此利用装饰者模式加以进行封装，以便实现系统对于缓存规划策略的可扩充性和可插拔性
 */
public interface ObjectCache
{
	/**
	 * 加载对象数据
	 */
	void load();

	/**
	 * 清楚对象以前的缓存，从最新的开始
	 */
	void clear();

	/**
	 * 获得对象的Cache ID列表
	 * @return List
	 */
	List getCacheIDList();

	/**
	 * 获得所有对象的主键变量的命名
	 * @return List
	 */
	List getMPKCacheIDList();

	/*
	 * 在缓冲中，根据iID,获得其所对应的
	 * 缓冲表单类型值
	 */
	Object getByID(Object iID);

	/*
	 * 获得所有缓存对象
	 * 可以有二维List对象
	 */
	Object getAllCache();

	/**
	 * 依据特定的参数Map，获得指定的缓冲对象
	 * @param Map mapPara
	 * @return Object
	 */
	Object get(Map mapPara);

	/**
	 * 在指定的参数之后，获得排序或者特定顺序的对象列表
	 * 例如：List get( "order by c1,c2")
	 * @param String sParaOrderBy
	 * @return List
	 */
	List get(String sParaOrderBy);

	/**
	 * 重新加载对象数据
	 */
	void reload();
}
