/*
 * Declares the JDBC connection settings a CommonPMF holds through getJdbcLogin and setJdbcLogin:
 * user name, URL, driver name and an XA flag.
 */
package com.neusoft.udolink;

/**  
 Interface  IJdbcLogin: 
  Interface IJdbcLogin is a JDBC Login Interface */

public interface  IJdbcLogin
{
    public abstract void setConnectionUserName(String name);
    public abstract String getConnectionUserName();		
    /**
     * The password can be set but no getter is declared.
     */
    public abstract void setConnectionPassword(String password);
    public abstract void setConnectionURL(String url);
    public abstract String getConnectionURL();
    public abstract void setConnectionDriverName(String driverName);
    public abstract String getConnectionDriverName();
    public abstract boolean isXADataSource();
		
}
