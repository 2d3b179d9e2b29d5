package com.neusoft.udolink;

import com.neusoft.udolink.common.dbschema.StoredProcedureSchema;
import com.neusoft.udolink.common.dbschema.util.DBColumn;
import com.neusoft.udolink.common.dbschema.util.DBTable;

/**
 * Support the schema listing for databases
 */
public interface DBSchemaHelper {

    /**
     *
     * returns the schema of tables as well as their columns.
     * This method will recursively retrieve all the tables,
     * and store them into a database schema instance.
     *
     * @param catalog the catalog, release DB, the system tables, etc
     * @param schemaPattern the schema name pattern
     * @return DBTable[] the database tables that satisfy the query, with the tables' columns.
     */
    public DBTable[] getAllTables(String catalog, String schemaPattern);

      /**
       * returns the schema of a specified table as well as their columns.
       *
       * @param catalog the catalog, release DB, the system tables, etc
       * @param schemaPattern the schema name pattern
       * @param tableNames the table name used in the query with upper cases
       * @return DBTable the database table that satisfy the query, with the tables' columns.
       */
    public DBTable getDBTable(String catalog, String schemaPattern, String tableNames);
    
    /**
     * returns the schema of the primary keys for the specified table. 
     *
     * @param catalog the catalog, release DB, the system tables, etc
     * @param schema the schema name
     * @param tableName the table name used in the query with upper cases
     * @return DBColumn the database columns that are primary keys of a table
     */
    public DBColumn[] getPrimaryKey(String catalog, String schema, String tableName);
    
    
    /**
     * returns the schema of all stored procedures. 
     *
     * @param catalog the catalog, release DB, the system tables, etc
     * @param schema the schema name
     * @return StoredProcedureSchema[] the stored procedure schema array
     */
    public StoredProcedureSchema[] getAllProcedures(String catalog, String schema);
    
    //////////////////////////////////////////////////////////////////////
    
    /**
     *
     * returns the schema of tables as well as their columns.
     * This method will recursively retrieve all the tables,
     * and store them into a database schema instance.
     *
     * @param schemaPattern the schema name pattern
     * @return DBTable[] the database tables that satisfy the query, with the tables' columns.
     */
    public DBTable[] getAllTables(String schemaPattern);

      /**
       * returns the schema of a specified table as well as their columns.
       *
       * @param schemaPattern the schema name pattern
       * @param tableNames the table name used in the query with upper cases
       * @return DBTable the database table that satisfy the query, with the tables' columns.
       */
    public DBTable getDBTable(String schemaPattern, String tableNames);
    
    /**
     * returns the schema of the primary keys for the specified table. 
     * @param schema the schema name
     * @param tableName the table name used in the query with upper cases
     * @return DBColumn the database columns that are primary keys of a table
     */
    public DBColumn[] getPrimaryKey(String schema, String tableName);
    
    
    /**
     * returns the schema of all stored procedures. 
     *
     * @param schema the schema name
     * @return StoredProcedureSchema[] the stored procedure schema array
     */
    public StoredProcedureSchema[] getAllProcedures(String schema);

 
}
