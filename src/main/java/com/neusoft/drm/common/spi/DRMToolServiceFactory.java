/*
 * Maps a service interface name to a new implementation object through one shared factory
 * instance. getService compares the name against the constants declared below. On a match it
 * builds a new GenericService subclass and calls its getCache before returning it. An unknown name
 * returns null. The factory keeps no service instances, so each call yields a separate object.
 */
package com.neusoft.drm.common.spi;

import com.neusoft.drm.common.serviceimpl.CodeIntegrationServiceImpl;
import com.neusoft.drm.common.serviceimpl.CodeMaintenanceServiceImpl;
import com.neusoft.drm.common.serviceimpl.DBAssociationServiceImpl;
import com.neusoft.drm.common.serviceimpl.DataSourceServiceImpl;
import com.neusoft.drm.common.serviceimpl.DataSourceTypeServiceImpl;
import com.neusoft.drm.common.serviceimpl.FieldConvertServiceImpl;
import com.neusoft.drm.common.serviceimpl.MutiMeaningFieldServiceImpl;
import com.neusoft.drm.common.serviceimpl.PoolServiceImpl;
import com.neusoft.drm.common.serviceimpl.TableConvertServiceImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;

/**
 * DRM相关服务的工厂类.
 */
public class DRMToolServiceFactory
{
	/**
	 * Created when the class loads, so getInstance always hands back this same object; the private
	 * constructor keeps other code from making another one.
	 */
	private static DRMToolServiceFactory serviceFactory = new DRMToolServiceFactory();

	private boolean _hasStart = false;

	private DRMToolServiceFactory()
	{
	}

	public static DRMToolServiceFactory getInstance()
	{
		return serviceFactory;
	}

	public boolean isStart(){
		return _hasStart;
	}

	/**
	 * 数据源管理服务接口名.
	 */
	public final static String DATASOURCE_SERVICE = "com.neusoft.drm.common.spi.DataSourceService";
	
	/**
	 * 池管理服务接口名.
	 */
	public final static String POOLDATA_SERVICE = "com.neusoft.drm.common.spi.PoolService";

	/**
	 * 字段集成管理服务接口名.
	 */
	public final static String FIELD_MAPPING_SERVICE = "com.neusoft.drm.common.spi.FieldConvertService";

	/**
	 * 表集成管理服务接口名.
	 */
	public final static String TABLE_MAPPING_SERVICE = "com.neusoft.drm.common.spi.TableConvertService";

	/**
	 * 数据库关联服务服务接口名.
	 */
	public final static String DBASSOCIATION_SERVICE = "com.neusoft.drm.common.spi.DBAssociationService";

	/**
	 * 多意义字段关联服务接口名.
	 */
	public final static String MULTI_MEANING_FIELD_SERVICE = "com.neusoft.drm.common.spi.MutiMeaningFieldService";


    /**
     * 公共代码维护管理服务接口名.
     */
   public final static String CODE_MAINTENANCE_SERVICE = "com.neusoft.drm.common.spi.CodeMaintenanceService";


    /**
     * 代码集成管理服务接口名.
     */
    public final static String CODE_INTEGRATION_SERVICE = "com.neusoft.drm.common.spi.CodeIntegrationService";


    /**
     * 数据源类型服务接口名.
     */
   public final static String DATASOURCE_TYPE_SERVICE = "com.neusoft.drm.common.spi.DataSourceTypeService";

	/**
	 * 根据服务接口名，创建相应的服务实例.
	 * @param sService String
	 * @return 服务实例，未知的服务名返回null
	 */
	public Object getService(String sService)
	{
		// gs is left null only on the unknown-name path, and that path returns before getCache is
		// reached, so the getCache call never sees a null.
		GenericService gs = null;
		// sService must not be null, because this equals call would throw a NullPointerException.
		// Matching is exact and case-sensitive, so "com.neusoft.drm.common.spi.poolservice"
		// reaches the final else and yields null.
		if (sService.equals(DATASOURCE_SERVICE))
		{
			gs = new DataSourceServiceImpl();
		}
		else if (sService.equals(POOLDATA_SERVICE))
		{
			gs = new PoolServiceImpl();
		}
		else if (sService.equals(FIELD_MAPPING_SERVICE))
		{
			gs = new FieldConvertServiceImpl();
		}
		else if (sService.equals(TABLE_MAPPING_SERVICE)) {
			gs = new TableConvertServiceImpl();
		}
		else if (sService.equals(DBASSOCIATION_SERVICE))
		{
			gs = new DBAssociationServiceImpl();
		}
		else if (sService.equals(MULTI_MEANING_FIELD_SERVICE)) {
			gs = new MutiMeaningFieldServiceImpl();
		}
        else if (sService.equals(CODE_MAINTENANCE_SERVICE)) {
            gs = new CodeMaintenanceServiceImpl();
        }
        else if (sService.equals(CODE_INTEGRATION_SERVICE)) {
            gs = new CodeIntegrationServiceImpl();
        }
        else if (sService.equals(DATASOURCE_TYPE_SERVICE)) {
            gs = new DataSourceTypeServiceImpl();
           }
		else
		{
              // Returning here skips getCache, so callers must check for null before casting to
              // the service interface.
              return null;
		}
		// getCache runs on every new instance before the caller receives it, so its cache step has
		// already happened for the returned service.
		gs.getCache();
		return gs;

	}








}
