package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.sql.DatabaseMetaData;

/**
 * This is a database platform that supports OpenBase SQL dialect
 */
public class OpenBasePlatform extends DatabasePlatform {
    /**
     * INTERNAL:
     * Create the platform from the database metadata.
     */
    public OpenBasePlatform(DatabaseMetaData metadata) {
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public OpenBasePlatform(JdbcLogin external_connection) {
        _login = external_connection;
    }

    /**
     * PUBLIC:
     * Create an instance of DatabasePlatform.
     */
    public OpenBasePlatform() {
        // Only the login constructor assigns _login; the default and metadata constructors leave
        // it unset.
        super();
    }
}
