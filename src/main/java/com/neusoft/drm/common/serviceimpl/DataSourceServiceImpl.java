/*
 * Serves data source settings held in a cache built by DataSourceCacheImpl and registered under
 * the service ID DRM_SYS_DataSource, which the GenericService base obtains through newObjectCache
 * and getServiceID. The lookup methods read the cache's ID list and then either resolve each ID to
 * a DataSourceServiceInfo or filter the IDs by prefix or first character. Pool information is
 * handed to the PoolService fetched from DRMToolServiceFactory. testDatasource opens and closes a
 * real JDBC connection using the cached driver, URL and credentials.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.serviceimpl.cacheimpl.DataSourceCacheImpl;
import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.DataSourceService;
import com.neusoft.drm.common.spi.DataSourceServiceInfo;
import com.neusoft.drm.common.spi.PoolService;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

/**
 * DataSource服务接口的实现类 <br>
 * 维护所有DataSource的属性信息以利快速访问<br>
 * 利用cacheimpl生成一份cache提供DataSource属性内容<br>
 */
public class DataSourceServiceImpl extends GenericService implements DataSourceService{

    private static final ILogger logger = LoggerController.getILogger(DataSourceServiceImpl.class);
    
    /**
     * The parameter of getTypeDataSourceID shadows this field, and that method reads only its
     * argument.
     */
    String sType="";
    
    /**
     * Returned by getServiceID, so it names the cache this service's data lives under.
     */
    String servicID = "DRM_SYS_DataSource";

    /**
     * 读取DataSource内容信息，从DataSource缓存中获得
     */
    public DataSourceServiceInfo getDataSourceInfo(String dsID) {
        // The ID is trimmed before lookup, so a padded ID resolves to the same entry as the bare
        // one; a null dsID throws NullPointerException.
        return (DataSourceServiceInfo) this.getCache().getByID(dsID.trim());
    }
    
    public List getAllDataSourceID(){
        return this.getCache().getCacheIDList();
    }
    
    public List getAllDataSourceBean(){
        List idList = getAllDataSourceID();
        // Sized to the ID list, so the result lines up one to one and in the same order with
        // getAllDataSourceID.
        List beanList = new ArrayList(idList.size());
        for(int i=0;i<idList.size();i++){
            beanList.add(getDataSourceInfo(idList.get(i).toString()));
        }
        return beanList;
    }

    /**
     * 获取系统内部所有MISEnd的Datasource的ID列表，区分标志MIS开头
     */
    public List getAllMISDataSourceID() {
        List idList = this.getCache().getCacheIDList();
        List typeIDList = new ArrayList();
        for(int i=0;i<idList.size();i++){
            String s=idList.get(i).toString().trim();//去除空格验证
            // The prefix check is case-sensitive and runs on the trimmed ID, but the untrimmed ID
            // is what gets added; the length guard skips IDs shorter than three characters instead
            // of letting substring throw.
            if(s.length()>=3 && s.substring(0,3).equals("MIS")){
                typeIDList.add(idList.get(i));
            }             
        }
        return typeIDList;
    }

    
    /**
     * 获取系统内部所有GIS的Datasource的ID列表，区分标志GIS开头
     */
    public List getAllGISDataSourceID() {
        List idList = this.getCache().getCacheIDList();
        List typeIDList = new ArrayList();
        for(int i=0;i<idList.size();i++){
            String s=idList.get(i).toString().trim();//去除空格验证
            if(s.length()>=3 && s.substring(0,3).equals("GIS")){
                typeIDList.add(idList.get(i));
            }
        }
        return typeIDList;
    }

    /**
     * OA类Datasource的ID列表，当前总是返回null
     */
    public List getAllOADataSourceID() {
        return null;
    }

    /**
     * 获取指定DataSource类别的列表，按ID首字符区分:
     * <br>M 表示MIS目标系统；E表示Excel表单；G表示GIS目标系统；O表示OA目标系统<br>
     * sType 类别字符，返回指定Type的所有Datasource的ID列表 <br>
     */
    public List getTypeDataSourceID(String sType) {
        List idList = this.getCache().getCacheIDList();
        List typeIDList = new ArrayList();
        for(int i=0;i<idList.size();i++){
            // Only the first character of each ID and of sType is compared, case-sensitively and
            // without trimming; e.g. sType "MIS" selects every ID starting with M. An empty sType
            // or an empty cached ID throws StringIndexOutOfBoundsException.
            if(idList.get(i).toString().charAt(0)==sType.charAt(0)){
                typeIDList.add(idList.get(i));
            }
        }
        return typeIDList;
    }

    /**
     * 参数 dsID，根据dsID返回该DataSource的连接池信息列表
     */
    public List getAllPoolInfo(String dsID) {
    	 PoolService poolService = (PoolService) DRMToolServiceFactory
         .getInstance().getService(
                 "com.neusoft.drm.common.spi.PoolService");
	 // Lookup is left entirely to the PoolService, and dsID is passed on untrimmed.
	 List list = poolService.getPoolInfobyDSID(dsID);
	
        return list;
    }

    /**
     * 参数dsID，根据DSID测试DataSource是否可以连接
     */
    public boolean testDatasource(String dsID){
    	
    	// With no cached entry dsInfo is null, and the catch below traps the NullPointerException
    	// from the next call, so an unknown ID ends in the same DRMToolException as a failed
    	// connection.
    	DataSourceServiceInfo dsInfo = this.getDataSourceInfo(dsID);
    	
    	boolean flag=false;
        try {
            // Loading the driver class lets drivers that register themselves in a static
            // initializer become visible to DriverManager before connecting.
            Class.forName(dsInfo.getDriverName());
        	
            Connection conn = DriverManager.getConnection(dsInfo.getIntegratedDBUrl(), 
            			dsInfo.getUserName(),
            			dsInfo.getPassword());
            if (conn == null) 
            	flag = false;
            else {
            	flag = true;
            	try {
            		conn.close();
            	} catch (Exception closeEx) {
            		// 关闭测试连接失败不影响测试结果
            	}
            }
            return flag;
        } catch (Exception sqle) {        	
        	 ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1008", sqle,
                     "业务数据库连接失败");
         er.setParam("DataSourceID", dsID);
         ExceHelper.log(er);
         throw new DRMToolException("DRM_R_1008");
        }

    }

    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#newObjectCache()
     */
    protected ObjectCache newObjectCache() {
        return new DataSourceCacheImpl();
    }

    /* (non-Javadoc)
     * @see com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService#getServiceID()
     */
    protected String getServiceID() {
        return servicID;
    }
}
