/*
 * Wraps a udolink DBSchemaHelper and forwards every schema lookup to it: tables, a single table,
 * primary key columns and stored procedures for a data source. Each lookup comes in two forms,
 * with or without a schema name. The udolink result types are returned directly, and no caching or
 * error conversion happens here.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.udolink.DBSchemaHelper;
import com.neusoft.udolink.common.dbschema.StoredProcedureSchema;
import com.neusoft.udolink.common.dbschema.util.DBColumn;
import com.neusoft.udolink.common.dbschema.util.DBTable;

public class DBSchemaHelperImpl
{
    protected DBSchemaHelper uDBSchemaHelper = null;

    /**
     * Package-private, so only code in this package can create the wrapper; a null helper gives a
     * NullPointerException on the first lookup.
     */
    DBSchemaHelperImpl(DBSchemaHelper uDBSchemaHelper)
    {
        this.uDBSchemaHelper = uDBSchemaHelper;
    }

    public DBTable[] getAllTables(String sDs, String schemaName)
    {
        return uDBSchemaHelper.getAllTables(sDs, schemaName);
    }
    public DBTable getDBTable(String sDs, String schemaName, String sTableName)
    {

        return uDBSchemaHelper.getDBTable(sDs, schemaName, sTableName);
    }
    public DBColumn[] getPrimaryKey(String sDs, String schemaName, String sTableName)
    {

        return uDBSchemaHelper.getPrimaryKey(sDs, schemaName, sTableName);
    }
    public StoredProcedureSchema[] getAllProcedures(String sDs, String schemaName)
    {
        return uDBSchemaHelper.getAllProcedures(sDs, schemaName);
    }

    /**
     * The overloads without a schema name leave the choice of schema to the udolink helper.
     */
    public DBTable[] getAllTables(String sDs)
    {
        return uDBSchemaHelper.getAllTables(sDs);
    }
    public DBTable getDBTable(String sDs, String sTableName)
    {

        return uDBSchemaHelper.getDBTable(sDs, sTableName);
    }
    public DBColumn[] getPrimaryKey(String sDs, String sTableName)
    {

        return uDBSchemaHelper.getPrimaryKey(sDs, sTableName);
    }
    public StoredProcedureSchema[] getAllProcedures(String sDs)
    {
        return uDBSchemaHelper.getAllProcedures(sDs);
    }

}
