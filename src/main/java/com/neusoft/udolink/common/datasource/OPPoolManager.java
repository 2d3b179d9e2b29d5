/*
 * Declares a registry that ties data source IDs to DataSource pools. Factories are added, looked
 * up, created from driver, URL, credentials and pool limits, or removed by ID or by instance.
 * Further methods stop and clear everything and park a connection per user name for later reuse.
 */
package com.neusoft.udolink.common.datasource;

import java.util.HashMap;

import javax.sql.DataSource;

/**
 * <p>Title: OPPoolManager</p>
 *
 * <p>Description:Pool管理器,管理数据源与Pool的对应关系</p>
 *
 */
public interface OPPoolManager {
    DataSource addConnectionFactory(String strSourceID, DataSource cf);

    DataSource removeConnectionFactory(DataSource cf);

    DataSource removeConnectionFactory(String strSourceID);

    DataSource getConnectionFactory(String strSourceID);

    DataSource getConnectionFactory();

    DataSource createConnectionFactory(String driverName, String url,
                                         String user, String pass, int minPool,
                                         int maxPool, int nWaitTimeOut);

    void clear();

    void stopRun();

    int size();

    void initConnectionFactories(HashMap map);

    void keepConForRelease(String userName, Object connection);

    Object getConForReuse(String userName);


}
