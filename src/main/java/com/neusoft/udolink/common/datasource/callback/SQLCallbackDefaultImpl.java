/*
 * Implements each hook by printing a message through Helper and returning 0, and carries the SQL
 * text, persistence manager and error for one run; clear resets all three.
 */
package com.neusoft.udolink.common.datasource.callback;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.common.util.Helper;

public class SQLCallbackDefaultImpl implements ISQLCallback {

	/**
	 * Starts as a one-slot array so setSql and getSql can use index 0 without calling setSqls
	 * first.
	 */
	private String[] _sqls = new String[1];

	private DBPersistenceManager _dbpm = null;
	
	private Throwable _exception = null;

	public int beforeExecuteSQL() {
		Helper.println(" beforeExecuteSQL is invoked !");
		return 0;
	}

	public int afterExecuteSQL() {
		Helper.println(" afterExecuteSQL is invoked !");
		return 0;
	}

	public int dealWhenError() {
		Helper.println(" dealWhenError is invoked !");
		return 0;
	}

	public void clear() {
		this._sqls=new String[1];
		this._dbpm=null;
		this._exception=null;
	}
	
	public String getSql() {
		return this._sqls[0];
	}

	public String[] getSqls() {
		return this._sqls;
	}
	
	/**
	 * Writes slot 0 of the current array, so after setSqls it replaces that array's first entry.
	 */
	public void setSql(String sql) {
		this._sqls[0] = sql;
	}

	public void setSqls(String[] sqls) {
		this._sqls = sqls;
	}

	public DBPersistenceManager getPersistenceManager() {
		return this._dbpm;
	}

	public void setPersistenceManager(DBPersistenceManager pm) {
		this._dbpm = pm;
	}

	public void setException(Throwable e) {
		this._exception = e;
	}
	public Throwable getException() {
		return this._exception;
	}

}
