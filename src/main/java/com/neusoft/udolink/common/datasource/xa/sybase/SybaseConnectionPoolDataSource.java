/*
 * Supplies pooled connections for a Sybase data source. The no-argument getPooledConnection
 * delegates to the two-argument form, passing the inherited user and password fields. The
 * two-argument form builds a SybasePooledConnection bound to this data source.
 */
package com.neusoft.udolink.common.datasource.xa.sybase;

import com.neusoft.udolink.common.datasource.xa.standard.StandardConnectionPoolDataSource;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.SQLException;

import javax.sql.PooledConnection;

public class SybaseConnectionPoolDataSource extends StandardConnectionPoolDataSource 
{
  private static final ILogger logger 
	= LoggerController.getILogger(SybaseConnectionPoolDataSource.class);

    public PooledConnection getPooledConnection() throws SQLException
    {
      logger.debug("SybaseConnectionPoolDataSource:getPooledConnection(0) return a pooled connection");
      return getPooledConnection(user, password); 
    }   
  
    public PooledConnection getPooledConnection(String user, String password) throws SQLException
    {
      logger.debug("SybaseConnectionPoolDataSource:getPooledConnection(2) return a pooled connection"); 
      // Each call creates a new SybasePooledConnection; this class caches nothing.
      return new SybasePooledConnection( this, user, password );
    }
}
