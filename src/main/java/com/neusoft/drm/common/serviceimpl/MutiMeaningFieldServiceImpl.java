/*
 * Serves multi-meaning field integration records from a shared cache, and reads business data
 * straight from a named data source. The two cache lookups fetch the cache registered under
 * servicID from CacheManager. The overrides newObjectCache and getServiceID hand the
 * GenericService base its cache implementation and key. The two data methods skip the cache: one
 * goes through an operator looked up by class name in DRMToolOperatorFactory, and the other builds
 * a select statement and runs it on the data source's persistence manager.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.buildtime.BussinessDBDataOperator;
import com.neusoft.drm.buildtime.DRMToolOperatorFactory;
import com.neusoft.drm.buildtime.Impl.DRMToolDBConnectorImpl;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.serviceimpl.cacheimpl.MutiMeaningFieldCacheImpl;
import com.neusoft.drm.common.spi.MutiMeaningFieldService;
import com.neusoft.drm.common.spi.cache.CacheManager;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.HashMap;
import java.util.List;

public class MutiMeaningFieldServiceImpl extends GenericService
        implements MutiMeaningFieldService {
 
    private static final ILogger logger = LoggerController.getILogger(MutiMeaningFieldServiceImpl.class);
    
    /**
     * Used as the CacheManager key by both lookups and returned by getServiceID, so the cache read
     * here is the one registered under this same key.
     */
    String  servicID  = "DRM_SYS_MltMeaningFields";
    
    
    public MutiMeaningFieldServiceImpl()
    {
    }


    public List getAllFieldIntegrationInfo() {
        ObjectCache cache = CacheManager.getInstance().getCache(servicID);
        
        return (List)cache.getAllCache();
    }

    public List getNonStandardFieldIntegrationInfo(String sIntegrationName) {
        ObjectCache cache = CacheManager.getInstance().getCache(servicID);
        
        HashMap map = new HashMap();
        // The cache receives a criteria map rather than an ID; the only criterion is
        // INTEGRATIONNAME, and whatever matches is returned cast to a List.
        map.put("INTEGRATIONNAME", sIntegrationName);

        return (List)cache.get(map);
    }


	public DataSet getAllBussinessData(String sDataSource, String sTableName) {
        
        DRMToolOperatorFactory opFactory = DRMToolOperatorFactory.getInstance() ;
        BussinessDBDataOperator bussinessDBDataOP = (BussinessDBDataOperator)
                    opFactory.getOperator("com.neusoft.drm.buildtime.BussinessDBDataOperator");
        
		// Passes the data source and table unchanged to the operator, so the query and its
		// failures belong to that operator.
		return bussinessDBDataOP.executeQueryData(sDataSource, sTableName);
	}


	public DataSet getBussinessFieldData(String sDataSource, String sTableName, String sFieldName) {
	    
	    // Builds an unfiltered query over every row, for example field CODE and table T_DICT give
	    // "select CODE from T_DICT".
	    String sql = (new StringBuffer("select ").append(sFieldName).append(" from ").append(sTableName).toString()) ;
	    DataSet dataSet = null ;
	    DRMToolDBConnectorImpl  drmConn = new DRMToolDBConnectorImpl();
	    DBPersistenceManager pm = drmConn.getPersistencemanager(sDataSource) ;
	    try{
    	    dataSet = (DataSet) pm.executeQuery(sql);
	    }catch(Exception e){
	        // Any failure is logged under DRM_R_1005 with the data source, table, field and full
	        // SQL, then rethrown as a DRMToolException carrying only that code.
	        ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1005", e, "业务数据查询失败");
	        er.setParam("DataSource", sDataSource);
	        er.setParam("TableName", sTableName);
	        er.setParam("FieldName", sFieldName);
	        er.setParam("SQL", sql);	        
            ExceHelper.log(er);
            throw new DRMToolException("DRM_R_1005");
	    }
	    
	    return dataSet;
	}



    protected ObjectCache newObjectCache() {
        return new MutiMeaningFieldCacheImpl();
    }


    protected String getServiceID() {
        return servicID;
    }

   
}
