package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

/**
 * Supports Oracle 9i
 *
 */
public class Oracle9iPlatform extends OraclePlatform {

    /**
     * PUBLIC: Default Constructor.
     */
    public Oracle9iPlatform() {
        super();
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public Oracle9iPlatform(JdbcLogin external_connection) {
        _login = external_connection;
    }

    /**
     * INTERNAL:
     * Create the platform from the database metadata.
     */
    public Oracle9iPlatform(DatabaseMetaData metadata) {
    }

    /**
     * INTERNAL:
     * Returns if it is Oracle 9i platform.
     */
    @Override
	public boolean isOracle9i() {
        return true;
    }

    /**
     * INTERNAL:
     * Set the NVARCHAR string in the statement as unicode.
     */
	public void setStatementString(PreparedStatement statement, String string, int field) throws SQLException {
        // A null statement or negative index is rejected, while index 0 is passed on to the
        // driver.
        if (statement == null || field < 0) {
            throw new OPPersistenceException(" can not set string ! ");
        }
        if (statement instanceof OraclePreparedStatement) {
             // Ensure the format of use is unicode so the NVARCHAR will be used.
            OraclePreparedStatement oracleStatement = (OraclePreparedStatement)statement;
            // Form of use is set before the value so the string is bound as national characters;
            // other statement types get a plain setString.
            oracleStatement.setFormOfUse(field, OraclePreparedStatement.FORM_NCHAR);
            oracleStatement.setString(field, string);
        } else {
        	statement.setString(field, string);
        }
    }
}
