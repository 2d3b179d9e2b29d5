package com.neusoft.udolink;

/**  Interface CommonPMF : 
      Interface CommonPMF is extended by Masterkey PMF and UDOLink PMF */ 

public interface CommonPMF  {
    /**
     * Set the ConnectionFactoryName property.
     * @param setIt the String value provided by the application server (weblogic)
     */
    public abstract void setConnectionFactoryName(String setIt);

    /**
     * Get the ConnectionFactoryName property.
     * @return String
     */
    public abstract String getConnectionFactoryName();

    /**
     * Set the XAConnectionFactoryName property.
     * @param setIt the String provided by the application server (weblogic)
     */
    public abstract void setXAConnectionFactoryName(String setIt);

    /**
     * Get the XAConnectionFactoryName property .
     * @return String
     */
    public abstract String getXAConnectionFactoryName();

    /**
     * Set the ConnectionFactory property.
     * @param setIt the object from the application (Tomcat)
     */
    public abstract void setConnectionFactory(Object setIt);

    /**
     * Get the ConnectionFactory property .
     * @return Object
     */
    public abstract Object getConnectionFactory();

    /**
     * Set the XAConnectionFactory property.
     * @param setIt the XADataSource object from the application
     */
    public abstract void setXAConnectionFactory(Object setIt);

    /**
     * Get the XAConnectionFactory property.
     * @return Object 
     */
    public abstract Object getXAConnectionFactory();

    /**
     * Returns true if the ConnectionFactoryName property or XAConnectionFactoryName property or
     * ConnectionFactory property or XAConnectionFactory property has been set.
     * @return boolean
     */
    public abstract boolean isXA();

    /**
     * Set the Multithreaded property
     * @param setIt the Multithreaded boolean value to be set 
     */
    public abstract void setMultithreaded(boolean setIt);

    /**
     * Get the Multithreaded property.
     * @return boolean
     */
    public abstract boolean getMultithreaded();

    /**
     * Set the Optimistic Locking property.
     * @param setIt the boolean value to be set
     */
    public abstract void setOptimistic(boolean setIt);

    /**
     * Get the Optimistic Locking property.
     * @return boolean  
     */      
    public abstract boolean getOptimistic();

    /**
     * Get the Maximum PMF pool limit.
     * @return int 
     */
    public abstract int getMaxPool();

    /**
     * Set the Maximum PMF pool value.
     * @param maxPool the integer value of maxPool to be set
     */
    public abstract void setMaxPool(int maxPool);

    /**
     * Get the Minimum PMF pool value.
     * @return  int 
     */
    public abstract int getMinPool();

    /**
     * Set the Minimum PMF pool limit.
     * @param minPool the integer value of minPool to be set
     */
    public abstract void setMinPool(int minPool);

    /**
     * Get the Maximum time which is set to wait for a thread to 
     * acquire a PersistenceManager object from a pool, when the pool is 
     * used up.
     * @return int
     */
    public abstract int getMsWait();


    /**
     * Set the Maximum time which is specified to wait for a thread
     * to acquire a PersistenceManager object from a pool.  
     * @param msWait the integer value of msWait to be set
     */
    public abstract void setMsWait(int msWait);

    /**
     * Returns the login settings for this factory. IJdbcLogin carries the user name, URL, driver
     * name and password; the password can be set but not read back.
     */
    public abstract IJdbcLogin getJdbcLogin();
    
    /**
     * The setter takes the IJdbcLogin interface, while DBPersistenceManager.getJdbcLogin returns
     * the concrete JdbcLogin class from the dbschema package.
     */
    public abstract void setJdbcLogin(IJdbcLogin jdbcLogin);

}
