/*
 * Holds only a class logger for the XA utility package and defines no methods.
 */
package com.neusoft.udolink.common.datasource.xa.util;

import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

public class JdbcUtil {
	
  private static final ILogger logger 
	= LoggerController.getILogger(JdbcUtil.class);
     	
}
