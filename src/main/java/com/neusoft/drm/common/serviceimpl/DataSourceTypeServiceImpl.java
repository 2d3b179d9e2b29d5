/*
 * Exposes data source type records from a DataSourceTypeCacheImpl cache registered under
 * DRM_SYS_DataSourceType, resolving type codes from the cache's ID list into
 * DataSourceTypeServiceInfo objects.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.common.serviceimpl.cacheimpl.DataSourceTypeCacheImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.spi.DataSourceTypeService;
import com.neusoft.drm.common.spi.DataSourceTypeServiceInfo;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.List;

public class DataSourceTypeServiceImpl extends GenericService implements DataSourceTypeService {

    private static final ILogger logger = LoggerController.getILogger(DataSourceTypeServiceImpl.class);
    
    /**
     * Handed to GenericService through getServiceID to identify this service's cache.
     */
    String servicID ="DRM_SYS_DataSourceType";

    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#newObjectCache()
     */
    protected ObjectCache newObjectCache() {
        return new DataSourceTypeCacheImpl();
    }
    
    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#getServiceID()
     */
    protected String getServiceID(){
        return servicID;
    }
    
    /**
     * @return List of objects with type of DataSourceTypeServiceInfoBean
     */
    public List getAllDataSourceTypeBean(){
      List idList = getAllDataSourceTypeCode();
      // Builds one bean per code, in the order of the list returned by getAllDataSourceTypeCode.
      List beanList = new ArrayList(idList.size());
      for(int i=0;i<idList.size();i++){
          beanList.add(getDataSourceTypeInfo(idList.get(i).toString()));
      }
      return beanList;      
    }
    
    /**
     * @param code of DataSourceTypeCode
     * @return DataSourceTypeServiceInfoBean
     */
    public DataSourceTypeServiceInfo getDataSourceTypeInfo(String code){
         // The code is trimmed before lookup, so padded codes still resolve; a null code throws
         // NullPointerException.
         return (DataSourceTypeServiceInfo)getCache().
         getByID(code.trim());
    }
    
    
    /**
     * @return DataSourceTypeCode in List.
     */
    public List getAllDataSourceTypeCode(){
        return getCache().getCacheIDList();
    }
}
