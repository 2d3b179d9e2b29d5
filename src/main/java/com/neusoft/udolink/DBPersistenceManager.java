package com.neusoft.udolink;

import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Provide inherent methods interface and registered some persistence methods that
 * are related to the database.
 */
public interface DBPersistenceManager extends PersistenceManager {

    /**
     * it calls database updating with sql statement, and the sql statement always has 
     * values that could be set by users.
     * @param sql the sql statement to be updated to database 
     * @exception OPException if exception in updating the database with sql statement
     * @return int number of updating database results
     */
    public int executeUpdate(String sql) throws OPException;

      
    /**
     * it calls database updating with sql statement, and the sql statement always has 
     * values that could be set by users.  
     * @param sql the sql statement to be updated to database 
     * @param   vals the values used for database update
     * @exception OPException throws the exception if exception occurs in updating database
     * @return int the number of database updating results 
     */
    public int executeUpdate(String sql ,Object[] vals) throws OPException;


    /**
     * Same as executeUpdate(sql, vals) with an added log flag; the flag is the only difference
     * from the two-argument form.
     */
    public int executeUpdate(String sql ,Object[] vals,boolean log) throws OPException;

    /**
     * it calls the database updating with multiple sqls and this method has a better
     * performance than the method of single sql because the method applies 
     * batch update method in the inherent JDBC battch
     * @param statements the sql statements array to be executed
     * @exception OPException throws the exception if exception occurs in updating database
     * @return int[] an array of updated number results for database
     */
    public int[] executeUpdateBatch(String[] statements) throws OPException ;
    
    /**
     * it calls the database updating with multiple sqls and this method has a better
     * performance than the method of single sql because the method applies 
     * batch update method in the inherent JDBC battch. The method are always used
     * for those statements with similar components and different values  
     * @param sql sql statements be executed, the same format for all statements
     * @param vals lists of values usedn database updating 
     * @exception OPException throws the exception if exception occurs in updating database
     * @return int[] the array of updated number results for database
     */
    public int[] executeUpdateBatch(String sql, List vals) throws OPException; 

    /**
     * executes sql quary which is always select clause, and it is the tiny query of
     * the object instantiations. 
     * The result set is handled automatically so that users never
     * need to manage the objects for result set, and it always includes the whole
     * query result sets in the statement, good for the processing of small amount
     * of database query results(refers to method of executeWithLargeResult of 
     * page query).
     * 
     * @param sql sql query clause need to be executed. usually the above
     * sql statement is select clause, and for update clause, the return result
     * is a int value. So one should use method of executeUpdate not executeQuery.  
     * @return  Object it returns collection of query result
     */
    public Object executeQuery(String sql) throws OPException ;

    /**
     * executes sql quary which is always select clause. Comparing with the above 
     * method of executeQuery method
     * 
     * @param  sql sql query clause need to be executed. usually the above
     *  sql statement is select clause, and for update clause, the return result
     *  is a int value. So one should use method of executeUpdate not executeQuery. 
     * @param vals the values to be used in the query statement execution 
     * @return Object the returned collection include the objects for query results
     */
    public Object executeQuery(String sql,Object[] vals) throws OPException;
    

    /**
     * executes sql quary which is always select clause. Comparing with the above
     * method of executeQuery method.
     * 
     * @param sql sql query clause need to be executed
     * @param vals the values to be used in with database query execution 
     * @param maxRows will be applied to limit the returned objects for query results 
     * In case there are several hundred thousand rows in returned query or while 
     * there is no need to have all returned rows after the row counting, then 
     * first maxData rows will be returned for process
     * @param maxData  used to limit the number of maximum rows for return, 
     * and if maxData is set to 0 then it means all rows returned, or
     * the returned database rows are limited by maxData value whenever the value is positive
     * @return Object the returned object includes collections of query results
     * @exception OPException if exception in updating the database with query statement 
     */
    public Object executeQuery(String sql,Object[] vals,int maxRows,int maxData) throws OPException;

    /**
     *  
     * @param sql the sql statements including select clause
     * @param vals the values used in sql expressions
     * @param pageSize Specifies page size for flow query execution 
     * @return Object the object of flow query result
     * @exception OPException if exception in updating database with returned flow query statement 
     */
    public LargeResult executeWithLargeResult(String sql, Object[] vals, int pageSize) throws OPException;

    /**
     * executes the query and returns the collection instances of database result
     * with XML query language(XQL syntax)
     * 
     * @param sql the sql query with XQL statements
     * @param vals used values in XQL query statement 
     * @exception OPException if exception in updating database with XQL query statement
     * @return Object the returned xml collection after the database result with XQL query statement
     */
    public Object executeWithXML(String sql,Object[] vals) throws OPException;

    /**
     * executes the query and returns the collection instances of database result
     * with XML query language(XQL syntax)
     * 
     * @param sql the sql query with XQL statements.
     * @param vals the values used in XQL query statement
     * @param maxRows he maximum number of rows to display
     * @param maxData the maximum rows of objects that returned after the query executions.
     * @exception OPException if exception in updating database with returned XQL query statement
     * @return Object the returned xml collection after the database result with XQL query statement
     */
    public Object executeWithXML(String sql,Object[] vals,int maxRows,int maxData) throws OPException;

    /**
     * create a UDOLinkBLob object (corresponding to the CLOB, BLOB and BINARY file type 
     * in the database)
     *
     * @param tableName  tablename used for the lob insertion
     * @param primaryKeyMap pk map for lob table
     * @return the lob object
     */
    public UDOLinkLob newUDOLinkLob(String tableName, Map primaryKeyMap);

    /**
     * create a UDOLinkBLob object (corresponding to the CLOB, BLOB and BINARY file type 
     * in the database)
     *
     * @param tableName  tablename used for lob insertion
     * @param primaryKeyMap pk map for the lob table
     * @param data  input data for lob
     * @return the lob object
     */
    public UDOLinkLob newUDOLinkLob(String tableName, Map primaryKeyMap, Object data);

    /**
     * 
     * it is used for getting the operating system link
     * @return DatabasePlatform the database platform object
     */
    public DatabasePlatform getDatabasePlatform();
       
    /**
     * 
     * @return  String use for getting the platform information
     */
    public String getPlatform();
 
    /**
     * obsoleted.
     */
    public StoredProcedure newProcedure(String name);
 
    /**
     * obsoleted.
     */
    public StoredProcedure newProcedure(String name, Object[] params);

    /**
     * construct a new stored procedure to prepare for calling.
     *
     * @param name the procedure name.
     * @param params the parameter array filled with them, should set the value of OUT or INOUT parameters directly
     * the IN parameters can be embedded the values directly into the sql through the StringBuffer.
     * @return the procedure instance.
     */
    public StoredProcedure newProcedure(String name, ProcPara[] params);
    
    /**
     * 
     * cacheProcedure
     * @param name String
     * @return StoredProcedure
     */
    public StoredProcedure getCachedProcedure(String name);
    
    /**
     * Caches an object under the given name.
     * 
     * @param name String
     * @param obj Object
     */
    public void cacheObjects(String name, Object obj);
    /**
     * Returns a cached object by name and key.
     * @param name String
     * @param key String
     * @return Object
     */
    public Object getCachedObjects(String name, String key);
    /**
     * get SequenceGenerator instance for generating sequential objects .
     * @return SequenceGenerator
     */
    public SequenceGenerator getSequenceGenerator();
    
    /**
     * set the character set runtime.
     * @param charset String
     */
     public void setDBCharSet(String charset);
     
    /**
     * 
     * Check DataBase connect conditions
     * 
     * @return true if the connection is valid
     */

    public boolean isConnectValid();
 
   /**
     * get the tool kit for database operations. 
     * Such as the column names in the specified table name
     *  
     * @param tableName the table name for database operation
     * @return Object DBTool used to get table name related tookit  
     */
    public Object getToolkit(String tableName);
  
    /**
     * support interface which is used to set user property. During persistence 
     * manager's life cycle, it can be set and then once and for all. 
     * @param key the key name for the property
     * @param value the value corresponding to the key for user property
     *
     */
    public void setUserProperty(String key, String value);
    
    /**
     * support proposetion which is used to get user property. During persistence 
     * manager's life cycle, it can be set and could be obtained by the key try. 
     *
     * @param key the key name used to get user property
     * @return String the string value of the key for the obtained user property information.
     */
    public String getUserProperty(String key);

    /**
    * create a UDOLinkBinaryStream object (corresponding to the BLOB and BINARY file type
    * in the database)
    *
    * @param tableName   tablename used for lob insertion
    * @param primaryKeyMap  pk map for the lob table
    * @return the lob object
    */
    public UDOLinkBinaryStream newUDOLinkBinaryStream(String tableName, Map primaryKeyMap);

    /**
     * create a UDOLinkBinaryStream object (corresponding to the BLOB and BINARY file type
     * in the database)
     *
     * @param tableName   tablename used for lob insertion
     * @param primaryKeyMap  pk map for the lob table
     * @param is  inputstream for lob
     * @return the lob object
     */
     public UDOLinkBinaryStream newUDOLinkBinaryStream(String tableName, Map primaryKeyMap, InputStream is);

    /*
     * judge in the transaction context for current object
     */
    public boolean isInTransactionContext();
    
    
    /**
     * Returns the concrete JdbcLogin from common.dbschema, whereas CommonPMF works through the
     * IJdbcLogin interface.
     */
    public JdbcLogin getJdbcLogin();

    /**
     * set the factory that created this persistence manager
     */
    public void setParent(PersistenceManagerFactory p);

    /**
     * get the factory that created this persistence manager
     */
    public PersistenceManagerFactory getParent();
       
}
