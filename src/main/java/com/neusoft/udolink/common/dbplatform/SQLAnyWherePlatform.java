package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.common.dbschema.JdbcLogin;

/**
 * This platform inherits Sybase behaviour but reports isSybase false, so checks for Sybase do not
 * match it.
 */
public class SQLAnyWherePlatform extends SybasePlatform {
    /**
     * PUBLIC: Default Constructor.
     */
    public SQLAnyWherePlatform() {
        super();
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public SQLAnyWherePlatform(JdbcLogin aJdbcLogin) {
        _login = aJdbcLogin;
    }

    /**
     * INTERNAL:
     * get the database platform.
     */ 
    @Override
	public String getPlatform() {
        return "SQLAnyWhere";
    }

    /**
     * INTERNAL:
     * Returns if it is SQLAnyWhere platform.
     */
    @Override
	public boolean isSQLAnywhere() {
        return true;
    }

    /**
     * INTERNAL:
     * Returns if it is Sybase platform.
     */
    @Override
	public boolean isSybase() {
        return false;
    }

    /**
     * INTERNAL: This method should be overrode by platform which does not support Oracle style join.
     * SQLAnyWhere does not support the Oracle Join syntax.
     */
	public boolean shouldPrintOuterJoinInWhereClause() {
        // Outer joins are not written in the WHERE clause for this platform.
        return false;
    }
}
