/*
 * Declares int-returning hooks for before SQL execution, after it, and on error.
 */
package com.neusoft.udolink.common.datasource.callback;

public interface ISQLCallback {
	
	public int beforeExecuteSQL();
	public int afterExecuteSQL();
	public int dealWhenError();
}
