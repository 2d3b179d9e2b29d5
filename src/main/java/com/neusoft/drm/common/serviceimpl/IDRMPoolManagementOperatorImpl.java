/*
 * Manages connection pools by combining cached pool configuration with the live pools held by
 * DrmSysManager's pool manager. Cached PoolServiceInfoBean records, stored under
 * DRM_SYS_ConnectionPool, supply the IDs and static attributes. getPool looks up the live pool by
 * data source ID and casts it to OPConnectionPool, so reads can overlay the current max, min and
 * wait time and writes can push new settings. Wait-time access may raise SQLException, which is
 * logged under DRM_R_1007 and rethrown as DRMToolException.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.PoolManageInfo;
import com.neusoft.drm.buildtime.PoolManageInfoBean;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.serviceimpl.beanimpl.PoolServiceInfoBean;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.serviceimpl.cacheimpl.PoolCacheImpl;
import com.neusoft.drm.common.spi.IDRMPoolManagementOperator;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.udolink.common.datasource.OPConnectionPool;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * 支撑数据库连接管理模块实现类 <br>
 */
public class IDRMPoolManagementOperatorImpl extends GenericService implements
        IDRMPoolManagementOperator{

    private static final ILogger logger = LoggerController.getILogger(IDRMPoolManagementOperatorImpl.class);
    
    String serviceID = "DRM_SYS_ConnectionPool";

    /**
     * 从缓存中获得所有的连池ID
     */
    public List readAllPoolID() {
        return this.getCache().getCacheIDList();
    }

    /**
     * 参数 ：PoolID<br>
     * 以PoolServiceInfoBean为基础Bean完成Pool标准属性的封装
     */
    public PoolManageInfo getPoolManageInfo(String sPoolID) {	
        // The live pool is looked up by the bean's data source, not by sPoolID, so the cached
        // record must name a data source the pool manager knows.
        PoolManageInfoBean bean = new PoolManageInfoBean(
                (PoolServiceInfoBean) this.getCache().getByID(sPoolID));
        
	    OPConnectionPool opCP  = getPool(bean.getDataSource());
	    bean.setMaximum(opCP.getMaxPool());
	    bean.setMinimum(opCP.getMinPool());
        try {
            // Only the wait-time getter declares SQLException; when it fails, the partly filled
            // bean is discarded.
            bean.setWaitTime(opCP.getWaitTimeOut());
        } catch (SQLException e) {
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", e,
                    "支撑数据库连接失败");
        er.setParam("PoolID", sPoolID);
        ExceHelper.log(er);
        String sException=e.getMessage();
        throw new DRMToolException(sException, "DRM_R_1007");
        }	
        return bean;
    }

    /**
     * 从缓存中获得当前已经收集到cache中的连池数量
     */
    public int getAllPoolCounts() {
        List idList = readAllPoolID();
        // Counts cached pool IDs, not the pools actually running in the pool manager.
        return idList.size();
    }

    /**
     * 从缓存中获得所有连池配置信息的列表
     */
	public List getAllPoolList() {
		
		ObjectCache cache = CacheManager.getInstance().getCache(serviceID);  
    	return (List) cache.getAllCache();
	}

	/**
	 * 根据DSID获得连接池信息
	 * @param sDsName
	 */
	public List getPoolListByDataSource(String sDsName) {
		// Builds full beans for every pool, so each call queries every live pool and throws
		// DRMToolException if any wait-time read fails; a bean with a null data source throws
		// NullPointerException at the comparison.
		List allList = getAllPoolBean();
		List list = new ArrayList();
		for(int i=0; i<allList.size(); i++){
			PoolManageInfo poolInfo = (PoolManageInfo)allList.get(i);
			String sDs = poolInfo.getDataSource();
			if(sDs.equalsIgnoreCase(sDsName.trim())){
				list.add(poolInfo);
			}
		}
		return list;
	}

    /**
     * 获得PoolManage连池实例
     * @param sPoolID
     */
	protected OPConnectionPool getPool(String sPoolID){
		DataSource dataS = DrmSysManager.getPoolManager().getConnectionFactory(sPoolID);
		// The cast requires the pool manager to return an OPConnectionPool; any other DataSource
		// type throws ClassCastException.
		OPConnectionPool opCP = (OPConnectionPool)dataS;
		return opCP;
	}
	
    /**
     * 参数 PoolManageInfo<br>
     * 按PoolManageInfo设置连池属性值，不含返回值
     */
    public void setPoolInfo(PoolManageInfo info){
	    OPConnectionPool opCP  = getPool(info.getDataSource());
    	// Settings are applied one at a time, so if setWaitTimeOut fails, the max, min, URL and
    	// driver changes already made stay in effect.
    	opCP.setMaxPool(info.getMaximum());
	    opCP.setMinPool(info.getMinimum());
	    opCP.setConnectionURL(info.getURL());
	    opCP.setConnectionDriverName(info.getDriverClassname());
        try {
            opCP.setWaitTimeOut(info.getWaitTime());
        } catch (SQLException e) {
            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1007", e,
                    "支撑数据库连接失败");
        er.setParam("PoolManageInfo", info);
        ExceHelper.log(er);
        String sException=e.getMessage();
        throw new DRMToolException(sException, "DRM_R_1007");
        }

    }
    
    /**
     * 参数 PoolManageInfo的列表<br>
     * 根据列表逐个设置Pool属性值，不含返回值
     */
    public void setPoolInfo(List info) { 
        int listSize=info.size();
        // Pools are updated in list order, and the loop stops at the first DRMToolException,
        // leaving earlier pools changed and later ones untouched.
        for(int i=0;i<listSize;i++){
        	PoolManageInfo poolItem = (PoolManageInfo)info.get(i);
            setPoolInfo(poolItem);
        } 
    }
    

    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#newObjectCache()
     */
    protected ObjectCache newObjectCache() {
        return new PoolCacheImpl();
    }

    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#getServiceID()
     */
    protected String getServiceID() {
        return serviceID;
    }

    /**
     * 获得所有连池bean的列表
     */
    public  List getAllPoolBean(){
    	List idList = readAllPoolID();
    	List beanList = new ArrayList();
        for(int i=0;i<idList.size();i++){
        	String s = idList.get(i).toString();
            // Each bean combines the cached attributes with live values read from its pool.
            PoolManageInfo obj = getPoolManageInfo(s);
            beanList.add(obj);
        } 
        return beanList;
    }

    /**
     * 获得当前连池活动的连接数量，连池不存在时返回-1
     * @param sPoolID
     */
	public int getCurrentCounts(String sPoolID) {
		// The pool manager keys live pools by data source ID, so the pool ID is resolved through
		// the cache first; an unknown pool ID gives -1.
		PoolServiceInfoBean poolInfo = (PoolServiceInfoBean) this.getCache().getByID(sPoolID);
		OPConnectionPool opCP  = (poolInfo == null) ? null : getPool(poolInfo.getDSID());
		return (opCP == null)? -1:opCP.getSize();
	}
   
}
