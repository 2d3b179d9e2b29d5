/*
 * Four int-returning hooks around getting and closing a connection.
 */
package com.neusoft.udolink.common.datasource.callback;

public interface IConnectionCallback {

	int beforeGetConnection();

	int afterGetConnection();

	int beforeCloseConnection();

	int afterCloseConnection();
}
