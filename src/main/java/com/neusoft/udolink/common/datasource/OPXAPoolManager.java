package com.neusoft.udolink.common.datasource;

import java.util.HashMap;

import javax.sql.XADataSource;

/**
 * It is a xa data source pool manager interface, through which the
 * XADataSource(s) are provided for accessing as XA Resource.<br>
 */
public interface OPXAPoolManager
{
    /**
     * Reset the XA Data Source to the pool.
     * @param poolName String -- the name of the pool
     * @param pool XADataSource -- the pool to be reseted at.
     * @return XADataSource
     */
    public XADataSource addXAConnectionFactory(String poolName,XADataSource pool);
    /**
     * Remove the setted XADataSource from the container.<br>
     * @param mds XADataSource -- the XA Data Source to removed.
     * @return XADataSource -- the XA Data Source removed from the container.
     */
    public XADataSource removeXAConnectionFactory(XADataSource mds);

    
    /**
     * Remove the XA Data Source from pool's container.<br>
     * @param poolName String -- the name of the pool
     * @return XADataSource -- the XA Data Source removed from the container.
     */
    public XADataSource removeXAConnectionFactory(String poolName);

    /**
     * Get the XA connection pool with the name<br>
     * @param poolName String -- the pool name to get the XA Pool.
     * @return XADataSource
     */
    public XADataSource getXAConnectionFactory(String poolName);
    /**
     * Get the default connection pool;
     * @return XADataSource
     */
    public XADataSource getXAConnectionFactory();

    /**
     * Create one new XADataSource that can be setted into connection pool
     * manager for management.<br>
     * This method is only be used for application direct call.<br>
     * @param driver String -- the Driver classname
     * @param url    String -- the connection url
     * @param user   String -- the user name for connection
     * @param password String -- the pass word
     * @param min  int    -- the min connection number
     * @param max  int    -- the max connection number
     * @param mswait  int  -- the max wait time for getting connection(ms)
     * @return XADataSource
     */
    public XADataSource createXAConnectionFactory(String driver, String url,
                                    String user, String password,
                                    int min, int max,
                                    int mswait);


    /**
     * Remove all the connection pool from container, and clear the memory.
     */
    public void clear();
    /**
     * Stop the pool thread.
     */
    public void stopRun();
    /**
     * Return the number of pool connection of pool container.
     * @return int
     */
    public int size();

    /**
     * Builds an XA data source for each login held as a map value. The keys are not read. A null
     * or empty map does nothing, and each login is passed on to initXAConnectionFactory.
     */
    public void initXAConnectionFactories(HashMap loginsMap);

}
