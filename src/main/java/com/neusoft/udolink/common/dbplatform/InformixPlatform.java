package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.sql.DatabaseMetaData;

/**
 * This is a database platform that supports Informix dialect
 */
public class InformixPlatform extends DatabasePlatform {
    /**
     * INTERNAL:
     * Create the platform from the database metadata.
     */
    public InformixPlatform(DatabaseMetaData metadata) {
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public InformixPlatform(JdbcLogin login) {
        _login = login;
    }

    /**
     * INTERNAL:
     * get the database platform.
     */
    public String getPlatform() {
        return "Informix";
    }

    /**
     * INTERNAL:
     * Returns true if it is Informix platform.
     */
    public boolean isInformix() {
        return true;
    }
}
