/*
 * Caches database metadata per data source ID and answers schema, table and primary-key lookups
 * from that cache. A lookup starts in getDBMetaData, which returns the cached DBMetaData when its
 * schema pattern matches and otherwise builds a new one through makeMeta and readDBSchema.
 * getSchema, getAllTables, getDBTable and getPrimaryKey then walk the catalog, schema and table
 * tree that DBMetaData exposes through children(). Each metadata read borrows a connection from
 * getConnection, which also keeps it in a static map per data source, and releases it in a finally
 * block through closeConnection, which closes it and drops it from the map. The two-argument
 * lookups first resolve the schema from the login's default schema, then delegate.
 */
package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.DBSchemaHelper;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.OPPoolManager;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.common.dbschema.util.DBCatalog;
import com.neusoft.udolink.common.dbschema.util.DBColumn;
import com.neusoft.udolink.common.dbschema.util.DBMetaData;
import com.neusoft.udolink.common.dbschema.util.DBSchema;
import com.neusoft.udolink.common.dbschema.util.DBTable;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.XMLDataSourceManager;
import com.neusoft.uniecs.ExcAct;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.sql.DataSource;

/**
 * schemamanager for UDOLink 
 */
public class DBSchemeManager implements DBSchemaHelper
{
    /**
     * Protected, so callers obtain the shared object through getInstance while subclasses can
     * still construct one.
     */
    protected DBSchemeManager()
    {
    }

    // Get DBMetaData for one data source
    private synchronized DBMetaData readDBSchema(String dsID, String sCatalogPattern,
            String sSchemaPattern)
    {
        // Reads the whole metadata tree for one data source and stores it under dsID, replacing
        // any earlier entry. Returns null when no connection is available. On SQLException the
        // error is logged with both patterns and passed to ExcAct. Whatever dbMetadata was
        // assigned before the failure is then returned without being cached.
        DBMetaData dbMetadata = null;
        Connection con = null;
        try
        {
            con = getConnection(dsID);
            if (con == null)
                return null;
            dbMetadata = new DBMetaData(sCatalogPattern, sSchemaPattern, con
                    .getMetaData());

            dbMetadata.setDsID(dsID);
            // The connection handed over here is closed by the finally block after read() returns.
            dbMetadata.setConnection(con);
            dbMetadata.read();
            getAllMetadatas().put(dsID, dbMetadata);
            return dbMetadata;
        }
        catch (SQLException e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            er.setParam("DataSourceID", dsID);
            er.setParam("CatalogPattern", sCatalogPattern);
            er.setParam("SchemaPattern", sSchemaPattern);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
        }

        finally
        {
            // Runs on every path, including the early null return, where closeConnection does
            // nothing. On success it also removes the connection from the static map, so the next
            // read opens a fresh one.
            closeConnection(dsID, con);
        }
        return dbMetadata;

    }

    /**
     * 系统是否已加载.
     * 
     * @return
     */
    private boolean isAllLoad()
    {
        // The cache counts as loaded once it holds a single entry, so load() does nothing after
        // any lookup has filled in even one data source.
        if (_dbMetadatas != null && _dbMetadatas.size() > 0)
            return true;
        return false;

    }

    /**
     * 获取连接池管理器.
     * 
     * @return OPPoolManager
     */
    private OPPoolManager getPoolManager()
    {
        return OPSysManager.getPoolManager();
    }

    /**
     * 关闭并移出全部缓存.
     */
    public void close()
    {
        // Only empties the metadata cache; connections held in the static map are left alone.
        _dbMetadatas.clear();
    }

    /**
     * 加载Schema.
     */
    public void load()
    {
        // Because of this early return, load cannot refresh anything; addSourceRefresh rereads a
        // single source instead.
        if (isAllLoad())
        {
            return;
        }
        close();

        OPPoolManagerImpl mgr = (OPPoolManagerImpl) OPSysManager.getPoolManager();

        // Each pool cache key is used as a login name, so one metadata tree is read per pool.
        Iterator iter = mgr.getPoolCache().keySet().iterator();
        while (iter.hasNext())
        {
            String sLoginName = iter.next().toString();
            // getDBMetaData already calls makeMeta when nothing matching is cached, so this second
            // makeMeta runs only when that first attempt returned null, retrying once.
            if (getDBMetaData(sLoginName, "") == null)
            {
                makeMeta(sLoginName, "");
            }
        }
    }

    /**
     * 根据数据源和模式建立Schema.
     * 
     * @param sLoginName
     * @param sSchema
     * @return DBMetaData
     */
    public DBMetaData makeMeta(String sLoginName, String sSchema)
    {
        String sDBSchemaName = sSchema;
        String sCatalogPattern = "";
        // A null or empty schema means the login's default schema. An unknown login yields null
        // before any connection is opened.
        if (sSchema == null || sSchema.equals(""))
        {
            JdbcLogin login = OPSysManager.getLogin(sLoginName);
            if (login == null)
            {
                return null;
            }
            sDBSchemaName = login.getDefaultDBSchemaName();
        }
        try
        {
            // getCatalogPattern opens and closes its own connection just to read the catalog name.
            // Any exception escaping it is logged and ends the build with null.
            sCatalogPattern = getCatalogPattern(sLoginName);
        }
        catch (Exception e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            er.setParam("LoginName", sLoginName);
            er.setParam("Schema", sSchema);
            ExceHelper.log(er);
            return null;
        }
        return readDBSchema(sLoginName, sCatalogPattern, sDBSchemaName);
    }

    /**
     * 获得采用单件(Singleton)模式的全局实例.
     * 
     * @return
     */
    public synchronized static DBSchemeManager getInstance()
    {
        // Synchronized on the class, so concurrent first callers cannot create two instances.
        if (_instance == null)
        {
            _instance = new DBSchemeManager();
        }
        return _instance;
    }

    private void showMsg(String s)
    {
        System.err.println(s);
    }

    /**
     * 显示DBSchema.
     * 
     * @param schema
     */
    protected void showSchema(DBSchema schema)
    {
        // Prints the schema, then each child table, casting every child to DBTable.
        showMsg("     + DBSchema :  " + schema.getSchemaName());
        Enumeration en = schema.children();
        while (en.hasMoreElements())
        {
            DBTable tb = (DBTable) en.nextElement();
            showTable(tb);
        }

    }

    private void showTable(DBTable tb)
    {
        showMsg("         + DBTable :  " + tb.getTableName());
        Enumeration en = tb.children();
        while (en.hasMoreElements())
        {

            Object item = en.nextElement();
            // Table children that are not columns are skipped instead of failing the cast.
            if (!(item instanceof DBColumn))
                continue;

            showColumn((DBColumn) item);

        }
    }

    private void showColumn(DBColumn colu)
    {
        String separator = "********************************************************\n";
        String indent = "         ";
        // Prints one column's fields between separator lines on standard error.
        showMsg(separator);
        showMsg(indent + "+ DBColumn :" + colu.getColumnName());
        showMsg(indent + indent + "TableName : " + colu.getDBTable());
        showMsg(indent + indent + "Id : " + colu.getId());
        showMsg(indent + indent + "isPK ? : " + colu.isPrimaryKeyPart());
        showMsg(indent + indent + "ColumnName : " + colu.getColumnName());
        showMsg(indent + indent + "ColumnType : " + colu.getColumnType());
        showMsg(indent + indent + "ColumnTypeName : " + colu.getColumnTypeName());
        showMsg(indent + indent + "JavaFieldName : " + colu.getJavaFieldName());
        showMsg(indent + indent + "JavaFieldType : " + colu.getJavaFieldType());
        showMsg(separator);

    }

    /**
     * 显示Catalog.
     * 
     * @param catlog
     */
    protected void showCatalog(DBCatalog catlog)
    {
        // Catalog, schema, table and column printing nest through showSchema, showTable and
        // showColumn, giving an indented tree on standard error.
        showMsg("+ DBCatalog :  " + catlog.getCatalogName());
        Enumeration en = catlog.children();
        while (en.hasMoreElements())
        {
            DBSchema schema = (DBSchema) en.nextElement();
            showSchema(schema);
        }

    }

    /**
     * 根据DataSource和SchemaName获取DBSchema.
     * 
     * @param sDsID 数据源
     * @param sSchemaName 模式名
     * @return DBSchema
     */
    public DBSchema getSchema(String sDsID, String sSchemaName)
    {
        // A null name is rejected up front because the matching below calls equalsIgnoreCase on
        // it.
        if (sSchemaName == null)
        {
            return null;
        }
        DBMetaData dbMeta = getDBMetaData(sDsID, sSchemaName);
        if (dbMeta == null)
        {
            // A null here means makeMeta already failed, so one reread from the configured default
            // schema is forced before giving up.
            addSourceRefresh(sDsID);
            dbMeta = getDBMetaData(sDsID, sSchemaName);
            if (dbMeta == null)
                return null;

        }
        // Checks every catalog for the first schema whose name matches ignoring case; if two
        // catalogs share the name, the first one enumerated wins.
        Enumeration en = dbMeta.children();
        while (en.hasMoreElements())
        {

            DBCatalog catlog = (DBCatalog) en.nextElement();
            if (catlog == null)
            {
                continue;
            }
            for (Enumeration en1 = catlog.children(); en1.hasMoreElements();)
            {
                DBSchema schem = (DBSchema) en1.nextElement();
                if (sSchemaName.equalsIgnoreCase(schem.getSchemaName()))
                {
                    return schem;
                }

            }

        }
        return null;

    }

    /**
     * 获得所有表.
     * 
     * @param sDs
     * @param schemaName
     * @return DBTable[]
     */
    public DBTable[] getAllTables(String sDs, String schemaName)
    {
        DBSchema scherma = getSchema(sDs, schemaName);
        if (scherma == null)
        {
            // Null means the schema was not found, unlike an empty array, which means the schema
            // has no tables.
            return null;
        }
        Enumeration en = scherma.children();
        ArrayList arTbls = new ArrayList();

        while (en.hasMoreElements())
        {
            arTbls.add(en.nextElement());
        }

        // toArray into a DBTable[] throws ArrayStoreException if any schema child is not a
        // DBTable.
        return (DBTable[]) arTbls.toArray(new DBTable[arTbls.size()]);

    }

    /**
     * 获得DBTable.
     * 
     * @param sDs
     * @param schemaName
     * @param sTableName
     * @return DBTable
     */
    public DBTable getDBTable(String sDs, String schemaName, String sTableName)
    {
        if (sTableName == null)
        {
            return null;
        }
        DBTable tbs[] = getAllTables(sDs, schemaName);
        if (tbs == null)
        {
            return null;
        }
        // A linear, case-insensitive scan: asking for orders matches a table stored as ORDERS, and
        // the first match is returned.
        for (int i = 0; i < tbs.length; i++)
        {
            if (sTableName.equalsIgnoreCase(tbs[i].getTableName()))
            {
                return tbs[i];
            }

        }
        return null;

    }

    /**
     * 输出调度信息至控制台(debug模式).
     * 
     * @param s
     */
    public static void printState(String s)
    {
        // Prints only when the system runs in debug mode.
        if (OPSysManager.isDebug())
        {
            System.out.println("[SchemaManager Note]: " + s);
        }

    }

    /**
     * 获得存储过程.
     * 
     * @param sDs
     * @param schemaName
     * @return StoredProcedureSchema[]
     */
    public StoredProcedureSchema[] getAllProcedures(String sDs,
            String schemaName)
    {
        // Always throws, so callers cannot obtain procedure metadata here.
        throw new OPPersistenceException(
                " not implemented by UDOLink V1.0 yet ");
    }

    /**
     * 根据数据源DsID和模式SchemaPattern获得DBMetaData.
     * 
     * @param dsID
     * @param sSchema
     * @return DBMetaData
     */
    public DBMetaData getDBMetaData(String dsID, String sSchema)
    {
        // The cache key is the data source alone, so each source holds one schema at a time. If
        // schema A is cached and schema B is requested, makeMeta rebuilds the entry and replaces
        // A. sSchema must be non-null whenever an entry is cached, because it is compared with
        // equalsIgnoreCase.
        DBMetaData meta = (DBMetaData) getAllMetadatas().get(dsID);
        // test schema patern validity
        if (meta != null && sSchema.equalsIgnoreCase(meta.getSchemaPattern()))
        {
            return meta;
        }
        else
        {
            return makeMeta(dsID, sSchema);
        }
    }

    /**
     * 获得DBMetaData缓存.
     * 
     * @return Hashtable
     */
    public Hashtable getAllMetadatas()
    {
        // Returns the live table rather than a copy, so changes made by callers alter the cache.
        return _dbMetadatas;
    }

    /**
     * 获得主键.
     * 
     * @param sDs
     * @param schemaName
     * @param sTableName
     * @return DBColumn[]
     */
    public DBColumn[] getPrimaryKey(String sDs, String schemaName,
            String sTableName)
    {
        // sDs is trimmed before the lookup and must not be null.
        DBTable tb = getDBTable(sDs.trim(), schemaName, sTableName);
        if (tb == null)
        {
            return null;
        }
        return tb.getPrimaryKey();

    }

    /**
     * 刷新特定数据源的Metedata(Schema).
     * 
     * @param sLoginName
     */
    public void addSourceRefresh(String sLoginName)
    {
        // Takes the login from the XML data source configuration, whereas makeMeta uses
        // OPSysManager.getLogin.
        JdbcLogin login = XMLDataSourceManager.getInstance()
                .getJdbcLogin(sLoginName);
        if (login == null)
            return;
        String sDBSchemaName = login.getDefaultDBSchemaName();
        String catlog = "";
        // If getCatalogPattern throws, the stack trace is printed and reading goes on with the
        // empty pattern; a null returned for a missing connection is passed on unchanged.
        try
        {
            catlog = getCatalogPattern(sLoginName);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (sDBSchemaName == null)
        {
            // Without a default schema, the name comes from the system property named after the
            // login, upper-cased. If that property is unset, the schema name stays
            // null.
            String sProp = System.getProperty(sLoginName);
            if (sProp != null)
                sDBSchemaName = sProp.toUpperCase();
        }
        // Reads unconditionally, so any cached entry for this login is replaced even when it
        // matched.
        readDBSchema(sLoginName, catlog, sDBSchemaName);

    }

    /**
     * 验证是否为非池化连接.
     * 
     * @return boolean
     */
    public static boolean isNonPooledConnection()
    {
        // bManaged is true when the environment is not managed, so the result is true only for an
        // unmanaged environment with pool-isolated connections.
        boolean bManaged = !OPSysManager.isManagedEnvironment();
        boolean bIsolated = OPSysManager.isPoolIsolatedConnection();
        if (bManaged && bIsolated)
        {
            return true;
        }
        return false;
    }

    /**
     * Static map of open connections by data source name, shared by all instances. Each get, put
     * and remove synchronizes on the map itself.
     */
    private static HashMap _map = new HashMap();

    /**
     * published for database meta information population.
     * 
     * @param sDS DataSource
     * @return Connection
     */
    public static Connection getConnection(String sDS)
    {
        // locate the pool handle for generic operation
        Object obj;
        synchronized (_map)
        {
            obj = _map.get(sDS);
        }
        // A cached connection is returned without checking whether it is still open.
        if (obj != null)
        {
            return (Connection) obj;
        }
        // Obtain Connection for schema reading
        Connection con = null;
        OPPoolManagerImpl pmgr = (OPPoolManagerImpl) OPSysManager.getPoolManager();

        DataSource ds = pmgr.getConnectionFactory(sDS);
        try
        {
            // Without a factory for this name, nothing is stored and null is returned.
            if (ds == null)
            {
                return null;
            }
            con = ds.getConnection();
        }
        catch (SQLException e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance(e,
                    "DataSource.getConnection Error");
            ExceHelper.log(er);
        }
        // After a failed getConnection, con is null and a null is stored. HashMap.get then returns
        // null, so the next call tries again.
        synchronized (_map)
        {
            _map.put(sDS, con);
        }
        if (con != null)
            printState("getCon_1: Schemamanager getConnection:  "
                    + (con == null ? "null con " : con.toString()));
        return con;
    }

    /**
     * close connection in schema meta mangement operations.
     * 
     * @param sDS data source name
     * @param con connection
     */
    public static void closeConnection(String sDS, Connection con)
    {
        // A null connection returns before the map is touched.
        if (con == null)
            return;

        try
        {
            if (!con.isClosed())
                con.close();
            // Removal happens only after close succeeds. If close throws, the failure is logged
            // and the entry stays, so later getConnection calls get the same connection back.
            synchronized (_map)
            {
                _map.remove(sDS);
            }
            printState("Close_1. Schemamanager closeConnection:  "
                    + (con == null ? "null con " : con.toString()));
        }
        catch (Exception e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            er.setParam("DataSource", sDS);
            er.setParam("Connection", con);
            ExceHelper.log(er);

        }
    }

    /**
     * 获取用于 DataSource 查询的 catalog 条件(模式).
     * 
     * @param sDsID String
     * @throws java.lang.Exception
     * @return String
     */
    private synchronized String getCatalogPattern(String sDsID) throws Exception
    {
        String catalogPattern = "";
        Connection con = null;
        try
        {
            con = getConnection(sDsID);
            // Returns null when no connection is available but an empty string when getCatalog
            // throws, because the SQLException is only logged and the initial value is kept.
            if (con == null)
                return null;
            catalogPattern = con.getCatalog();
        }
        catch (SQLException e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            er.setParam("DataSourceID", sDsID);
            ExceHelper.log(er);
        }
        finally
        {
            // Every catalog lookup uses a separate connection, closed here before readDBSchema
            // opens another.
            closeConnection(sDsID, con);
        }
        return catalogPattern;
    }

    /**
     * The instance.
     */
    private static DBSchemeManager _instance = null;

    /**
     * mapping between datasourceID and dbmetadata.
     */
    protected Hashtable _dbMetadatas = new Hashtable(10);

    // Implements the APIs

    public DBColumn[] getPrimaryKey(String sDs, String sTableName)
    {
        // A login must exist for sDs, or the next line fails. Its default schema may be null:
        // getSchema then returns null, and getAllTables, getDBTable and getPrimaryKey return null
        // in turn.
        JdbcLogin login = XMLDataSourceManager.getInstance().getJdbcLogin(sDs);
        String schemaName = login.getDefaultDBSchemaName();
        return getPrimaryKey(sDs, schemaName, sTableName);

    }

    public DBTable[] getAllTables(String sDs)
    {
        // Same default-schema resolution as above; a null schema gives a null array.
        JdbcLogin login = XMLDataSourceManager.getInstance().getJdbcLogin(sDs);
        String schemaName = login.getDefaultDBSchemaName();
        return getAllTables(sDs, schemaName);
    }

    public DBTable getDBTable(String sDs, String sTableName)
    {
        // Same default-schema resolution; the table name is then matched ignoring case.
        JdbcLogin login = XMLDataSourceManager.getInstance().getJdbcLogin(sDs);
        String schemaName = login.getDefaultDBSchemaName();
        return getDBTable(sDs, schemaName, sTableName);
    }

    public StoredProcedureSchema[] getAllProcedures(String sDs)
    {
        // Always throws, like the three-argument form.
        throw new OPPersistenceException(
                " not implemented by UDOLink V1.0 yet ");
    }

}
