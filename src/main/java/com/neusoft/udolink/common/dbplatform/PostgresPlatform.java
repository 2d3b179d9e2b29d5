package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.sql.DatabaseMetaData;

/**
 * This is a database platform that supports PostgreSQL dialect
 *
 */
public class PostgresPlatform extends DatabasePlatform {
    /**
     * INTERNAL:
     * Create the platform from the database metadata.
     */
    public PostgresPlatform(DatabaseMetaData metadata) {
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public PostgresPlatform(JdbcLogin login) {
        _login = login;
    }

    /**
     * PUBLIC:
     * Create an instance of DatabasePlatform.
     */
    public PostgresPlatform() {
        super();
    }

    /**
     * INTERNAL:
     * get the database platform.
     */ 
    public String getPlatform() {
        return "Postgres";
    }

    /**
     * INTERNAL:
     * Returns a String that can be used in a query by conforming to
     * PostgreSQL's string representation, doubling backslashes and
     * single quotes. For example, passing the String
     * "This string has 'single quotes'." will return a <CODE>String</CODE>
     * containing:
     * 'This string has ''single quotes''.'<BR>
     * An empty string or a single NUL character gives NULL.
     *
     * @return the <CODE>String</CODE> representation.
     */
    @Override
	protected String stringToSQL(String stringToQuoteInSQL) {
        // An empty string or a single NUL character gives the unquoted word NULL.
        if ((stringToQuoteInSQL.length() == 0) || (stringToQuoteInSQL.length() == 1 && stringToQuoteInSQL.charAt(0) == 0)) {
            return "NULL";
        }
        // The opening quote sits at index 0, so scanning starts at 1 and the quote is never
        // doubled.
        StringBuffer temp = new StringBuffer().append('\'').append(stringToQuoteInSQL);
        // Note we start at index 1.
        for (int index = 1; index < temp.length(); ++index) {
            // Each insert shifts the text right, and index++ skips the inserted character so it is
            // not doubled again; a'b\c gives 'a''b\\c'.
            if (temp.charAt(index) == '\\') {
                temp.insert(index++, '\\');
            }
            if (temp.charAt(index) == '\'') {
                temp.insert(index++, '\'');
            }
        }
        temp.append('\'');
        return temp.toString();
    }
}
