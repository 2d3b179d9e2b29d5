package com.neusoft.udolink.common.dbplatform;

import org.enhydra.jdbc.instantdb.IdbXADataSource;
import com.neusoft.udolink.common.dbschema.JdbcLogin;

import javax.sql.XADataSource;

/**
 * <p>Title: InstantDBPlatform.java</p>
 * <p>Description: class provides the attribute to process the platform InstantDB</p>
 */
public class InstantDBPlatform extends DatabasePlatform
{
  /**
    * return the platform name
    * @ return java.lang.String
    */
    public String getPlatform()
    {
        return "InstantDB";
    }

    /**
    * constructs a InstantDBPlatform with a special JdbcLogin
    * @ param login - JdbcLogin which related to this platform
    */
    public InstantDBPlatform(JdbcLogin login)
    {
    	_login = login;
    }
    /**
    * return a sql statement for select request; bForUpdate is ignored
    * @ param columns - the selected columns
    * @ param tables - the tables to select from
    * @ param where - the where clause
    * @ param orderby - the order by clause
    * @ param distinct - whether the select is distinct
    * @ param bForUpdate - not used on this platform
    */
    public String toSelect(String columns, String tables, String where, String orderby, boolean distinct, boolean bForUpdate)
    {
        // false is always passed, so the parent never receives a for-update request from this
        // platform, whatever the caller asks.
        return super.toSelect(columns, tables, where, orderby, distinct, false);
    }

    /**
    * create a newxa datasource
    * @ return a xa datasource
    */
    protected XADataSource newXADataSource()
    {
        return new IdbXADataSource();
    }

    /**
    * return the string quoted as a sql literal, with quotes and backslashes escaped by a backslash
    */
    protected String stringToSQL(String dbms)
    {
        StringBuffer s = new StringBuffer();
        s.append('\'').append(dbms);
        // Starts at 1 to skip the opening quote. After each insert, i moves onto the original
        // character so it is not escaped twice. it's becomes 'it\'s' and a\b becomes 'a\\b'.
        for(int i = 1; i < s.length(); i++)
        {
            if(s.charAt(i) == '\'')
                s.insert(i++, '\\');
            if(s.charAt(i) == '\\')
                s.insert(i++, '\\');
        }
        // Appended after the loop so the closing quote is not escaped; an empty string gives ''.
        s.append('\'');
        return s.toString();
    }
}
