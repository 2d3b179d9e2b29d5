/*
 * Builds a Sybase XA connection: the standard XA constructor runs first, then the connection held
 * in _con is wrapped in a SybaseXAStatefulConnection that becomes curCon.
 */
package com.neusoft.udolink.common.datasource.xa.sybase;

import com.neusoft.udolink.common.datasource.xa.standard.StandardXAConnection;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.SQLException;

public class SybaseXAConnection extends StandardXAConnection
{
  private static final ILogger logger 
	= LoggerController.getILogger(SybaseXAConnection.class);
	
  public SybaseXAConnection(SybaseXADataSource dataSource, String user, String password) throws SQLException
  {
    super(dataSource, user, password); 
    this.dataSource = dataSource; 
    // This runs after super, so it wraps the _con value left by the superclass constructor.
    this.curCon = new SybaseXAStatefulConnection( dataSource, _con );
  
    logger.debug("SybaseXAConnection created");
  }
}
