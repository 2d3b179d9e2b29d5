/*
 * Sybase form of the standard XA stateful connection; it adds no behaviour and hands the data
 * source and connection straight to the superclass.
 */
package com.neusoft.udolink.common.datasource.xa.sybase;

import com.neusoft.udolink.common.datasource.xa.standard.StandardXAStatefulConnection;

import java.sql.Connection;

public class SybaseXAStatefulConnection extends StandardXAStatefulConnection
{
  SybaseXAStatefulConnection(SybaseXADataSource dataSource, Connection con)
  {
    super(dataSource, con); 
  }
}
