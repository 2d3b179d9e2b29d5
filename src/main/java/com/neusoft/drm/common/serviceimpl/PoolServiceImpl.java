/*
 * Serves connection-pool records cached under DRM_SYS_ConnectionPool and links each pool to its
 * data source. Single lookups, the ID list and the full bean list all read through getCache, and
 * getPoolInfobyDSID filters the full list by data-source ID. getDsInfobyPoolID finds a pool's data
 * source by scanning every bean from a new DataSourceServiceImpl, and both testPool and getDSID
 * build on it. testPool opens a plain JDBC connection with that data source's driver, URL and
 * credentials, runs a probe query and reports the outcome as a boolean.
 */
package com.neusoft.drm.common.serviceimpl;

import com.neusoft.drm.common.serviceimpl.cacheimpl.GenericService;
import com.neusoft.drm.common.serviceimpl.cacheimpl.PoolCacheImpl;
import com.neusoft.drm.common.spi.DataSourceServiceInfo;
import com.neusoft.drm.common.spi.PoolService;
import com.neusoft.drm.common.spi.PoolServiceInfo;
import com.neusoft.drm.common.spi.cache.ObjectCache;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PoolServiceImpl extends GenericService implements PoolService {

    private static final ILogger logger = LoggerController.getILogger(PoolServiceImpl.class);

    String servicID = "DRM_SYS_ConnectionPool";

    public PoolServiceImpl() {
    }

    public PoolServiceInfo getPoolInfo(String pooID) {
        ObjectCache cahce = getCache();
        // The cached entry comes back as Object and is cast; a null result is passed through to
        // the caller, and getDsInfobyPoolID checks for it.
        Object object = cahce.getByID(pooID);
        return (PoolServiceInfo) object;

    }

    public List getAllPoolID() {
        ObjectCache cahce = getCache();
        List list = cahce.getCacheIDList();
        return list;
    }

    public List getAllPoolBean() {
        List result = getAllPoolID();
        // Rebuilds the bean list by looking up each cached ID again, one cache read per pool, in
        // ID-list order.
        List retList = new ArrayList(result.size());
        for (int i = 0; i < result.size(); i++) {
            retList.add(getPoolInfo(result.get(i).toString()));
        }
        return retList;
    }

    public List getPoolInfobyDSID(String sDSID) {
        List allList = getAllPoolBean();
        List list = new ArrayList(allList.size());
        for (int i = 0; i < allList.size(); i++) {
            PoolServiceInfo temp = (PoolServiceInfo) allList.get(i);
            // Both sides are trimmed, so a stored DSID " DS1 " matches the argument "DS1".
            if (temp.getDSID().trim().equals(sDSID.trim())) {
                list.add(temp);
            }
        }
        return list;
    }
    
    
    public boolean isSupportXA(String poolID) {

        // Returns false for every pool ID.
        return false;
    }


    /**
     * 根据连接池ID获取数据源信息
     * @param poolID 连接池ID
     * @return 数据源信息
     */
    protected DataSourceServiceInfo getDsInfobyPoolID(String poolID)
    {
        PoolServiceInfo poolInfo = this.getPoolInfo(poolID);
        
        if (poolInfo==null)
        {
            return null;
        }
        
        String dsID = poolInfo.getDSID();
        
        DataSourceServiceImpl dsImpl = new DataSourceServiceImpl();
        
        DataSourceServiceInfo dsInfo = null;
        
        List dsBeanList = dsImpl.getAllDataSourceBean();
        
        // The loop never breaks, so if several data sources share the DSID the last one wins. No
        // match leaves null, and here the IDs are compared without trimming.
        for (int i=0; i<dsBeanList.size(); i++)
        {
            if (((DataSourceServiceInfo) dsBeanList.get(i)).getDSID().equals(dsID))
            {
                dsInfo = (DataSourceServiceInfo) dsBeanList.get(i);
            }
        }
        
        return dsInfo;
    }
    

    /**
     * Returns true only when a connection opens and the probe statement produces a result set. A
     * missing pool or data source, a null connection, or any exception gives false.
     */
    public boolean testPool(String poolID) {
        
        DataSourceServiceInfo dsInfo = this.getDsInfobyPoolID(poolID);
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        //数据源空  返回false
        if (dsInfo==null)
        {
            return false;
        }
        else
        {
            try
            {
                // Loads the driver class by name before DriverManager is asked for a connection. A
                // missing driver class throws and is handled by the catch below.
                Class.forName(dsInfo.getDriverName());

                conn = DriverManager.getConnection(dsInfo.getIntegratedDBUrl(), 
                        dsInfo.getUserName(), dsInfo.getPassword());
                
                if (conn==null)
                {
                    return false;    
                }
                else
                {
                    stmt = conn.createStatement();
                    // The probe reads the dual table; getResultSet is non-null only when the
                    // statement produced a result set.
                    stmt.execute("select * from dual");
                    rs = stmt.getResultSet();
                    if (rs!=null)
                    {
                        return true;
                    }
                    else
                    {
                        return false;    
                    }
                }
            }
            catch (Exception e)
            {
                // Connection and query failures are logged under DRM_R_1008 with the pool ID and
                // turned into false, so callers never see an exception from here.
                ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1008", e, "业务数据库连接失败");
                er.setParam("PoolID", poolID);
                ExceHelper.log(er);
                return false;
            }
            finally
            {
                // Closes the result set, the statement and then the connection. A close failure is
                // only logged and printed, and it does not change the value already being
                // returned.
                try
                {
                    if (rs!=null)
                    {
                        rs.close();
                    }
                    
                    if (stmt!=null)
                    {
                        stmt.close();
                    }
                    
                    if (conn!=null)
                    {
                        conn.close();
                    }
                }
                catch (Exception e1)
                {
                    logger.error(e1.getMessage());
                    e1.printStackTrace();
                }
            }
        }
        
    }



    protected ObjectCache newObjectCache() {
        return new PoolCacheImpl();
    }

    protected String getServiceID() {
        return servicID;
    }

    public String getDSID(String poolID) {
        // Returns the matched data source's own DSID, which equals the pool's DSID when found. It
        // is null when either the pool or its data source is missing.
        DataSourceServiceInfo dsInfo = this.getDsInfobyPoolID(poolID);
        
        if (dsInfo==null)
        {
            return null;
        }
        else
        {
            return dsInfo.getDSID();
        }
    }

}
