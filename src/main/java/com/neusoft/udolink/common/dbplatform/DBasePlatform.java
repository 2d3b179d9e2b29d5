package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.common.dbschema.JdbcLogin;

/**
 * This is a database platform that supports DBase dialect
 */
public class DBasePlatform extends DatabasePlatform {
    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public DBasePlatform(JdbcLogin login) {
        _login = login;
    }

    /**
     * INTERNAL:
     * get the database platform.
     */
    public String getPlatform() {
        return "DBase";
    }

    /**
     * INTERNAL:
     * Returns true if it is DBase platform.
     */
    public boolean isDBase() {
        return true;
    }
}
