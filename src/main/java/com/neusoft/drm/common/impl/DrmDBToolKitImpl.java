/*
 * Reads table, column and primary-key metadata through the inherited base-class lookups and
 * attaches a logical (convert) name to each result from mapping records loaded through
 * DRMToolOperatorFactory. Table mappings are read already limited to the current data source.
 * Field mappings are read in full and then filtered to it. Each public query loads a fresh mapping
 * list, and the private lookups remove every matched entry from that list, so one mapping is
 * handed out at most once per query. The "Simple" variants take the schema from the data source's
 * JDBC login configuration and then delegate to the schema-taking overloads.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmDBToolKit;
import com.neusoft.drm.buildtime.DRMToolOperatorFactory;
import com.neusoft.drm.buildtime.FieldConvertInfoBean;
import com.neusoft.drm.buildtime.FieldMappingOperator;
import com.neusoft.drm.buildtime.TableConvertInfoBean;
import com.neusoft.drm.buildtime.TableMappingOperator;
import com.neusoft.drm.common.DBToolKit.ColumnInfoBean;
import com.neusoft.drm.common.DBToolKit.FieldBean;
import com.neusoft.drm.common.DBToolKit.PKInfoBean;
import com.neusoft.drm.common.DBToolKit.TableInfoBean;
import com.neusoft.drm.common.DBToolKit.TableNameBean;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.XMLDataSourceManager;
import com.neusoft.udolink.usertoolkit.ColumnBean;
import com.neusoft.udolink.usertoolkit.DBToolKitImpl;
import com.neusoft.udolink.usertoolkit.PKBean;
import com.neusoft.udolink.usertoolkit.TableBean;

import java.util.ArrayList;
import java.util.List;

public class DrmDBToolKitImpl extends DBToolKitImpl implements DrmDBToolKit {

    /**
     * Adds no state of its own: the platform and data source name go straight to the base class,
     * which supplies the data source used for mapping filtering and login lookup.
     */
    public DrmDBToolKitImpl(DatabasePlatform platform, String sdsname) {
        super(platform, sdsname);

    }

    /**
     * <p>
     * Title: getTableMappings
     * </p>
     * 功能描述：获取当前数据源下所有的表名映射
     * <p>
     * Description: getTableMappings
     * </p>
     * 
     * @return List
     */
    private List getTableMappings() {
        this.getDBSchemaHelper();
        // The operator is looked up by its class-name string, so the cast on the next line only
        // holds if the factory returns a TableMappingOperator for that key.
        DRMToolOperatorFactory toolFactory = DRMToolOperatorFactory.getInstance();
        TableMappingOperator operator = (TableMappingOperator) toolFactory
                .getOperator("com.neusoft.drm.buildtime.TableMappingOperator"); // $NON-NLS-1$
        // Passing this.getDataSource() limits the table mappings to the current data source,
        // unlike the field mappings, which are filtered locally.
        List allTableMappings = operator.readAllTableMappingByDS(this.getDataSource());
        return allTableMappings;
    }

    /**
     * <p>
     * Title: getTableConvertName
     * </p>
     * 功能描述：根据表名获取表的逻辑名，找到的映射会从列表中移除
     * <p>
     * Description: getTableConvertName
     * </p>
     * 
     * @return String
     */
    private String getTableConvertName(String strTableName, List allTableMappings) {
        // Stays null when nothing matches, so unmapped tables end up with a null logical name
        // rather than an empty string.
        String strTabConName = null;

        for (int i = 0; i < allTableMappings.size(); i++) {
            TableConvertInfoBean tableConInfoBean = (TableConvertInfoBean) allTableMappings
                    .get(i);
            // Names are compared ignoring case, so a database table "EMP" matches a mapping stored
            // as "emp".
            if (tableConInfoBean.getTableName().equalsIgnoreCase(strTableName)) {
                strTabConName = tableConInfoBean.getTableConvertName();
                // Removing the hit mutates the caller's list. A later lookup of the same name in
                // the same query returns null, and each search scans a shorter list. Breaking
                // right after removal avoids reading the shifted index.
                allTableMappings.remove(i);
                break;
            }
        }
        return strTabConName;
    }

    /**
     * <p>
     * Title: getFieldMappings
     * </p>
     * 功能描述：获取当前数据源下所有的属性名映射
     * <p>
     * Description: getFieldMappings
     * </p>
     * 
     * @return List
     */
    private List getFieldMappings() {
        this.getDBSchemaHelper();
        DRMToolOperatorFactory toolFactory = DRMToolOperatorFactory.getInstance();
        // Fetched by class-name string like the table operator, so the returned object must be a
        // FieldMappingOperator.
        FieldMappingOperator operator = (FieldMappingOperator) toolFactory
                .getOperator("com.neusoft.drm.buildtime.FieldMappingOperator"); // $NON-NLS-1$
        List allFieldMappings = operator.readAllFieldMappings();

        // i is advanced only when an entry is kept, because remove shifts the following entries
        // left. Example with the current source ds1 and list [A(ds1), B(ds2), C(ds1)]: i=0 keeps A
        // and i=1; B is removed and C moves to index 1; C is kept and i=2; the result is [A, C].
        for (int i = 0; i < allFieldMappings.size();) {
            FieldConvertInfoBean fieldConInfoBean = (FieldConvertInfoBean) allFieldMappings
                    .get(i);
            // Data source IDs are matched case-insensitively against this.getDataSource().
            if (!fieldConInfoBean.getDataSourceID().equalsIgnoreCase(this.getDataSource())) {
                allFieldMappings.remove(i);
            } else {
                i++;
            }
        }
        return allFieldMappings;
    }

    /**
     * <p>
     * Title: getFieldConvertName
     * </p>
     * 功能描述：根据表属性名获取表属性的逻辑名，找到的映射会从列表中移除
     * <p>
     * Description: getFieldConvertName
     * </p>
     * 
     * @return String
     */
    private String getFieldConvertName(String strTableName, String strColumnName,
            List allFieldMappings) {
        String strColConName = null;
        for (int i = 0; i < allFieldMappings.size(); i++) {
            FieldConvertInfoBean fieldConInfoBean = (FieldConvertInfoBean) allFieldMappings
                    .get(i);
            // Both the table name and the field name must match, ignoring case. The same field
            // name under another table does not match.
            if (fieldConInfoBean.getTableName().equalsIgnoreCase(strTableName)
                    && fieldConInfoBean.getFieldName().equalsIgnoreCase(strColumnName)) {
                strColConName = fieldConInfoBean.getFieldConvertName();
                // As with tables, the matched mapping is consumed, so only the first bean asking
                // for a given table/field pair gets its logical name in one query.
                allFieldMappings.remove(i);
                break;
            }
        }
        return strColConName;
    }

    /**
     * 获得表信息
     * 
     * @param schemaPattern
     * @param tableNamePattern
     * @param types
     * @return TableNameBean[] DRM对表信息的描述Bean
     */
    public TableNameBean[] getTableNamesInfo(String schemaPattern,
            String tableNamePattern, String[] types) {
        // Collects one TableNameBean per name returned by the base lookup, in the base lookup's
        // order.
        ArrayList arrTableNames = new ArrayList();
        // 取出UDOLink的方法取得表信息
        String[] arrTables = super.getTableNames(schemaPattern, tableNamePattern, types);
        // 获取到表信息后，将表信息转化为DRM定义的对表信息描述的Bean

        // 将表的逻辑名加入到Bean里面

        // 转换后的表信息Bean
        TableNameBean tablenamebean = null;
        // 记录表的中文名
        String strTableConName = null;
        // 获取到所有的表映射
        List allTableMappings = getTableMappings();
        // The mapping list is loaded once before the loop and shrinks as names are matched, so
        // loading it inside the loop would repeat the read for every table.
        for (int i = 0; i < arrTables.length; i++) {
            // 初始化表信息Bean
            tablenamebean = new TableNameBean();
            // 设定表名
            tablenamebean.setTablename(arrTables[i]);
            // 设定表的逻辑名
            strTableConName = getTableConvertName(tablenamebean.getTablename(),
                    allTableMappings);
            // Null when no mapping exists for this table in the current data source.
            tablenamebean.setTablename_cn(strTableConName);
            // 将表信息Bean存入List
            arrTableNames.add(tablenamebean);
        }
        // 表信息List转化为表信息Bean数组
        return (TableNameBean[]) arrTableNames.toArray(new TableNameBean[arrTableNames
                .size()]);
    }

    /**
     * 获得指定Schema下所有表的信息
     * 
     * @param schemaPattern
     * @return TableNameBean[] DRM对表信息的描述Bean
     */
    public TableNameBean[] getTableNamesInfo(String schemaPattern) {
        // 调用getTableNamesInfo(String schemaPattern,String tableNamePattern,
        // String
        // [] types)查询表信息
        return getTableNamesInfo(schemaPattern, "%", null); // $NON-NLS-1$

    }

    /**
     * 获得字段信息
     * 
     * @param schemaPattern
     * @param tableNamePattern
     * @param columnNamePattern
     * @return FieldBean[] DRM对字段信息的描述Bean
     */
    public FieldBean[] getFieldInfo(String schemaPattern, String tableNamePattern,
            String columnNamePattern) {
        // Results are built in the order the base column lookup returns them.
        ArrayList arrFields = new ArrayList();
        // 取出UDOLink的方法取得字段信息
        ColumnBean[] arrColumnsInfo = super.getColumns(schemaPattern, tableNamePattern,
                columnNamePattern);
        // A null column result is passed on as null, not as an empty array, and the field mappings
        // are not loaded in that case. Callers must check for null.
        if (arrColumnsInfo == null) {
            return null;
        }
        // 获取到字段信息后，将字段信息转化为DRM定义的对字段信息描述的Bean

        // 将字段的逻辑名加入到Bean里面

        // 记录字段的中文名
        String strFieldConName = null;
        // 获取所有的字段映射，只获取当前数据源范围内的
        List allFieldMappings = getFieldMappings();
        // One FieldBean is built from each ColumnBean, and its own table and field names key the
        // mapping lookup.
        for (int j = 0; j < arrColumnsInfo.length; j++) {
            ColumnBean udolinkbean = arrColumnsInfo[j];
            // 初始化字段信息Bean
            FieldBean fieldbean = new FieldBean(udolinkbean);
            // 设定字段的逻辑名
            strFieldConName = getFieldConvertName(fieldbean.getTablename(), fieldbean
                    .getFieldname(), allFieldMappings);
            // Null when the current data source has no mapping for this table/field pair.
            fieldbean.setFieldname_cn(strFieldConName);
            // 将字段信息Bean存入List
            arrFields.add(fieldbean);
        }
        // 字段信息List转化为字段信息Bean数组

        return (FieldBean[]) arrFields.toArray(new FieldBean[arrFields.size()]);
    }

    /**
     * 获得指定Schema下所有字段的信息
     * 
     * @param schemaPattern
     * @return FieldBean[] DRM对字段信息的描述Bean
     */
    public FieldBean[] getFieldInfo(String schemaPattern) {
        // 调用getFieldInfo(String schemaPattern,String tableNamePattern, String
        // columnNamePattern)查询字段信息
        return getFieldInfo(schemaPattern, "%", "%");
    }

    /**
     * 获得指定表下所有字段的信息
     * 
     * @param schemaPattern
     * @param tableNamePattern
     * @return FieldBean[] DRM对字段信息的描述Bean
     */
    public FieldBean[] getFieldInfo(String schemaPattern, String tableNamePattern) {
        // 调用getFieldInfo(String schemaPattern,String tableNamePattern, String
        // columnNamePattern)查询字段信息
        return getFieldInfo(schemaPattern, tableNamePattern, "%");
    }

    /**
     * 获取表的信息
     * 
     * @param schemaPattern
     * @param tableNamePattern
     * @param types
     * @return TableInfoBean[]
     */
    public TableInfoBean[] getTableInfo(String schemaPattern, String tableNamePattern,
            String[] types) {
        // Same flow as getTableNamesInfo, but wraps full TableBean objects instead of bare names.
        ArrayList arrTableInfos = new ArrayList();
        // 取出UDOLink的方法取得表信息
        TableBean[] arrTables = super.getTables(schemaPattern, tableNamePattern, types);
        // 获取到表信息后，将表信息转化为DRM定义的对表信息描述的Bean

        // 将表的逻辑名加入到Bean里面

        // 转换后的表信息Bean
        TableInfoBean tableinfobean = null;
        // 记录表的中文名
        String strTabConName = null;
        // 获取到所有的表映射
        List allTableMappings = getTableMappings();
        // Each TableInfoBean wraps one TableBean, and its getName() value is the key for the
        // table-mapping lookup.
        for (int i = 0; i < arrTables.length; i++) {
            // 初始化表信息Bean
            tableinfobean = new TableInfoBean(arrTables[i]);
            // 设定表的逻辑名
            strTabConName = getTableConvertName(tableinfobean.getName(), allTableMappings);
            // Null when unmapped, or when an earlier table in this call already consumed the
            // matching mapping.
            tableinfobean.setConvertName(strTabConName);
            // 将表信息Bean存入List
            arrTableInfos.add(tableinfobean);
        }
        // 表信息List转化为表信息Bean数组
        return (TableInfoBean[]) arrTableInfos.toArray(new TableInfoBean[arrTableInfos
                .size()]);
    }

    /**
     * 获取表的信息
     * 
     * @param schemaPattern
     * @return TableInfoBean[]
     */
    public TableInfoBean[] getTableInfo(String schemaPattern) {
        // 获取表信息
        return getTableInfo(schemaPattern, "%", null);
    }

    /**
     * 根据数据库，表名，字段名获取字段信息
     * 
     * @param schemaPattern
     * @param tableNamePattern
     * @param columnNamePattern
     * @return ColumnInfoBean[]
     */
    public ColumnInfoBean[] getColumnInfo(String schemaPattern, String tableNamePattern,
            String columnNamePattern) {
        // Same flow as getFieldInfo, but produces ColumnInfoBean objects.
        ArrayList arrColumnInfos = new ArrayList();
        // 取出UDOLink的方法取得字段信息
        ColumnBean[] arrColumns = super.getColumns(schemaPattern, tableNamePattern,
                columnNamePattern);
        // A null column result is returned as null before any mappings are read.
        if (arrColumns == null) {
            return null;
        }
        // 获取到字段信息后，将字段信息转化为DRM定义的对字段信息描述的Bean

        // 将字段的逻辑名加入到Bean里面

        // 记录字段的中文名
        String strFieldConName = null;
        // 获取所有的字段映射，只获取当前数据源范围内的
        List allFieldMappings = getFieldMappings();
        ColumnInfoBean columninfobean = null;

        // The mapping list is shared across iterations, so a matched column's mapping is gone for
        // later columns in this call.
        for (int j = 0; j < arrColumns.length; j++) {
            // 初始化字段信息Bean
            columninfobean = new ColumnInfoBean(arrColumns[j]);
            // 设定字段的逻辑名
            strFieldConName = getFieldConvertName(columninfobean.getTableName(),
                    columninfobean.getColumnName(), allFieldMappings);
            // Null when no mapping exists for this table/column pair in the current data source.
            columninfobean.setColumnConvertName(strFieldConName);

            // 将字段信息Bean存入List
            arrColumnInfos.add(columninfobean);
        }
        // 字段信息List转化为字段信息Bean数组
        return (ColumnInfoBean[]) arrColumnInfos
                .toArray(new ColumnInfoBean[arrColumnInfos.size()]);
    }

    /**
     * 根据数据库，表名获取字段信息
     * 
     * @param schemaPattern
     * @param tableNamePattern
     * @return ColumnInfoBean[]
     */
    public ColumnInfoBean[] getColumnInfo(String schemaPattern, String tableNamePattern) {
        // 获取所有的字段信息
        return getColumnInfo(schemaPattern, tableNamePattern, "%");
    }

    /**
     * 获取主键关键字段信息
     * 
     * @param schema
     * @param table
     * @return PKInfoBean[]
     */
    public PKInfoBean[] getPrimaryKeyInfos(String schema, String table) {
        // Primary-key columns get their logical names from the same field mappings as ordinary
        // columns.
        ArrayList arrPkInfos = new ArrayList();
        // 取出UDOLink的方法取得主键信息
        PKBean[] arrPKs = super.getPrimaryKeys(schema, table);
        // A null key result from the base lookup is returned as null, not as an empty array.
        if (arrPKs == null) {
            return null;
        }
        // 获取到主键信息后，将主键信息转化为DRM定义的对主键信息描述的Bean

        // 记录主键的中文名
        String strFieldConName = null;
        // 获取所有的字段映射，只获取当前数据源范围内的
        List allFieldMappings = getFieldMappings();
        PKInfoBean pkinfobean = null;

        String strFieldName = null; // 字段名
        // One PKInfoBean per PKBean, keyed by the key column's table name and column name.
        for (int j = 0; j < arrPKs.length; j++) {
            // 初始化主键信息Bean
            pkinfobean = new PKInfoBean(arrPKs[j]);
            // 查找主键的逻辑名
            strFieldConName = getFieldConvertName(pkinfobean.getTableName(), pkinfobean
                    .getColumnName(), allFieldMappings);
            // Null when the key column has no field mapping in the current data source.
            pkinfobean.setColumnConvertName(strFieldConName);

            // 将主键信息Bean存入List
            arrPkInfos.add(pkinfobean);
        }
        // 主键信息List转化为主键信息Bean数组

        return (PKInfoBean[]) arrPkInfos.toArray(new PKInfoBean[arrPkInfos.size()]);
    }

    /** 按表名获取当前数据源默认Schema下的表 */
    public TableNameBean[] getTableNamesInfoSimple(String tableNamePattern,
            String[] types) {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);
        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        // The schema comes from the default schema name in the JDBC login configured for
        // _sDataSource, so callers need only the table pattern and types.
        return this.getTableNamesInfo(schemaPattern, tableNamePattern, types);
    }

    /**
     * Resolves the default schema the same way, then lists every table in it through the
     * one-argument getTableNamesInfo, which uses pattern "%" with no type filter.
     */
    public TableNameBean[] getTableNamesInfoSimple() {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        return this.getTableNamesInfo(schemaPattern);
    }

    /**
     * Uses the default schema of the current data source with the given table and column patterns.
     */
    public FieldBean[] getFieldInfoSimple(String tableNamePattern, String columnNamePattern) {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        return this.getFieldInfo(schemaPattern, tableNamePattern, columnNamePattern);
    }

    /**
     * Default schema with "%" for both table and column patterns, through the one-argument
     * getFieldInfo.
     */
    public FieldBean[] getFieldInfoSimple() {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        return this.getFieldInfo(schemaPattern);
    }

    /**
     * Default schema with the given table pattern and "%" for columns.
     */
    public FieldBean[] getFieldInfoSimple(String tableNamePattern) {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        return this.getFieldInfo(schemaPattern, tableNamePattern);
    }

    /**
     * 获取指定数据源下的表
     * 
     * @param tableNamePattern
     * @param types
     * @return TableInfoBean[]
     */
    public TableInfoBean[] getTableInfoSimple(String tableNamePattern, String[] types) {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        return this.getTableInfo(schemaPattern, tableNamePattern, types);
    }

    /**
     * Default schema, all tables, no type filter, through the one-argument getTableInfo.
     */
    public TableInfoBean[] getTableInfoSimple() {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        return this.getTableInfo(schemaPattern);
    }

    /**
     * 按表名，字段名获取指定数据源下的字段
     * 
     * @param tableNamePattern
     * @param columnNamePattern
     * @return ColumnInfoBean[]
     */
    public ColumnInfoBean[] getColumnInfoSimple(String tableNamePattern,
            String columnNamePattern) {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        // Same schema resolution, then the full column query with its mapped names. A null result
        // from the column lookup passes through as null.
        return this.getColumnInfo(schemaPattern, tableNamePattern, columnNamePattern);
    }

    /**
     * 按表名取得指定数据源下表的字段信息
     * 
     * @param tableNamePattern
     * @return ColumnInfoBean[]
     */
    public ColumnInfoBean[] getColumnInfoSimple(String tableNamePattern) {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        // Same schema resolution, with "%" as the column pattern through the two-argument
        // getColumnInfo.
        return this.getColumnInfo(schemaPattern, tableNamePattern);
    }

    /**
     * 按表名取得指定数据源下表的主键信息
     * 
     * @param table
     * @return PKInfoBean[]
     */
    public PKInfoBean[] getPrimaryKeyInfosSimple(String table) {
        // 获取jdbcLogin的配置信息
        JdbcLogin jdbcLogin = XMLDataSourceManager.getInstance().getJdbcLogin(_sDataSource);

        // 获取当前连接的Schema
        String schemaPattern = jdbcLogin.getDefaultDBSchemaName();
        // Same schema resolution. The table name is passed to the key lookup as given, with no
        // pattern.
        return this.getPrimaryKeyInfos(schemaPattern, table);
    }
}
