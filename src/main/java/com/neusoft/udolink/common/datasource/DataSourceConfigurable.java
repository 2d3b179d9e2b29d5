/*
 * Adds to Configurable the property keys for a data source's driver, URL, login, pool sizes and
 * timeouts.
 */
package com.neusoft.udolink.common.datasource;

import com.neusoft.udolink.common.spi.Configurable;

/**
 * this is extends Configurable for Datasouce manage
 * 
 */
public interface DataSourceConfigurable extends Configurable {

	String DRIVER = "driverName";

	/**
	 * The connection URL is read under the key dataSourceName.
	 */
	String URL = "dataSourceName";

	String USER = "userName";

	String PASSWORD = "password";

	String MIN_NUMBER = "connectMinNumber";

	String MAX_NUMBER = "connectMaxNumber";

	String TIMEOUT = "requestTimeOut";

	String IDLETIMEOUT = "idleTimeOut";
}
