package com.neusoft.udolink.common.datasource.xa.sybase;

import com.neusoft.udolink.common.datasource.xa.standard.StandardConnectionHandle;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Sybase connection handle; only the way auto-commit is switched differs from the standard handle.
 */
public class SybaseConnectionHandle extends StandardConnectionHandle
{
  public SybaseConnectionHandle(SybasePooledConnection pooledCon, 
                                     Hashtable preparedStatementCache, 
                                     int preparedStmtCacheSize)
  {
    super( pooledCon, preparedStatementCache, preparedStmtCacheSize ); 
  }
  
  // Commits pending work on the connection before switching the
  // auto-commit mode.
  
  public synchronized void setAutoCommit(boolean autoCommit) throws SQLException
  {
    preInvoke();
    
    try
    {
      // The commit runs only when the mode actually changes, so open work is kept otherwise.
      if (con.getAutoCommit() != autoCommit)
      {
        con.commit();
      }
      con.setAutoCommit(autoCommit); 
    }
    catch (SQLException e)
    {
      ExceWorker er = ExceWorkerFactory.newInstance(e, "Set AutoCommit Error");
      er.setParam("AutoCommit", Boolean.valueOf(autoCommit));
      ExceHelper.log(er);
      
      // The failure is logged with the requested mode first, then passed to catchInvoke.
      catchInvoke(e);
    }
  }
}
