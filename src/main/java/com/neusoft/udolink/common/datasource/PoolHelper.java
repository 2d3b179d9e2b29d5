package com.neusoft.udolink.common.datasource;

import javax.sql.DataSource;

/**
 * The class will initialize the connection pool in single thread.<br>
 */

public class PoolHelper extends Thread
{
    UDOLinkPoolImpl pool = null;
    int counts = 0;
    int priority = 5;

    public PoolHelper(DataSource pool, int counts )
    {
        this.pool = (UDOLinkPoolImpl)pool;
        if (counts > 0)
            this.counts =counts;
    }

    /**
     * Main process method
     */
    public void run()
    {
        // The constructor stores non-positive counts as zero, so the thread then ends without
        // building any connections.
        if (counts<=0)
            return;
        this.setPriority(priority);
        pool.buildConnections(counts);
    }
}
