/*
 * Single shared factory that serves only the pool-management interface name. For that name it
 * returns a new IDRMPoolManagementOperatorImpl after calling its getCache, and for any other name
 * it returns null.
 */
package com.neusoft.drm.common.spi;

import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.common.serviceimpl.IDRMPoolManagementOperatorImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;

/**
 * 服务接口工厂.
 */
public class PoolManagementFactory
{
	private static PoolManagementFactory serviceFactory = new PoolManagementFactory();

	private boolean _hasStart = false;

	public static PoolManagementFactory getInstance()
	{
		return serviceFactory;
	}

	public boolean isStart(){
		return _hasStart;
	}



    /**
     * 连接池管理服务接口名.
     */
    public final static String DRM_POOL_MANAGEMENT = "com.neusoft.drm.common.spi.IDRMPoolManagementOperator";


	/**
	 * 根据服务接口名，创建相应的服务实例.
	 * @param sService String
	 * @return 服务实例，未知的服务名返回null
	 */
	public Object getService(String sService)
	{
		GenericService gs = null;

		// 启动当前DRM系统管理
		DrmSysManager.getInstance();

		// DrmSysManager.getInstance() has already run at this point, even when the name is unknown
		// and null is returned. sService must not be null, or this equals call throws.
		if (sService.equals(DRM_POOL_MANAGEMENT))
		{
			gs = new IDRMPoolManagementOperatorImpl();
		}

		else
		{
			return null;
		}

		gs.getCache();
		return gs;
	}

}
