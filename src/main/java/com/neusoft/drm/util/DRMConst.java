/*
 * Holds string constants naming the DRM_SYS_ tables that store data sources, connection pools,
 * field and table conversion mappings, code integration, environment variables, data source types
 * and schema extensions, together with the column names of each table. Each table's columns are
 * grouped into an ordered array, and several tables also have one constant per column. makeUpper
 * upper-cases SQL text so it matches these upper-case names. The pool provider names are kept in
 * upper case, and the data source checker compares provider names without regard to case.
 */
package com.neusoft.drm.util;

/**
 * Every field is public static final and can be used without an instance.
 */
public class DRMConst {

  public static final String DRM_START = "DRM_START";
  /**
   * 　数据源信息维护内容存放表的表名
   */
  public static final String DATA_SOURCE_TABLENM = "DRM_SYS_DATASOURCE";
  /**
   * 连接池信息维护内容存放表的表名
   */
  public static final String CONNECTION_POOL_TABLENM = "DRM_SYS_CONNECTIONPOOL";
  /**
   * 字段转换信息维护内容存放表的表名
   */
  public static final String FIELD_CONVERT_TABLENM = "DRM_SYS_FIELDCONVERTMAPPING";
  /**
   * 表转换信息维护内容存放表的表名
   */
  public static final String TABLE_CONVERT_TABLENM = "DRM_SYS_TABLECONVERTMAPPING";

  /**
   * 同名字段关联内容存放表的表名
   */
  public static final String FIELDS_ASSOCIATION_TABLENM =
      "DRM_SYS_FIELDSASSOCIATION";
  /**
   * 多义字段对照表的表名
   */
  public static final String MLTMEANING_FIELDS_TABLENM =
      "DRM_SYS_MLTMEANINGFIELDS";
  /**
   * 多义字段对照表明细的表名
   */
  public static final String MLTMEANING_FIELDS_DETAIL_TABLENM =
      "DRM_SYS_MLTMEANINGFIELDSDETAIL";
  /**
   * 单位代码维护存放表的表名
   */
  public static final String PUBLICCODE_MAINTENANCE_TABLENM =
      "DRM_SYS_PUBLICCODEMAINTENANCE";

  /**
   * 表Schema扩展表
   */
  public static final String TABLE_SCHEMA_EXTENDS_TABLENM =
      "DRM_SYS_TABLE_SCHEMA_EXTENDS";
  
  /**
   * 代码整合表
   */
  public static final String CODE_INTEGRATION_TABLENM =
      "DRM_SYS_CODEINTEGRATION";
  /**
   * 环境变量表
   */
  public static final String ENVIRONMENT_VARIABLE_TABLENM=
      "DRM_SYS_ENVIRONMENTVARIABLE";
  /**
   * 数据源类型表
   */
   public static final String DATA_SOURCE_TYPE_TABLENM=
      "DRM_SYS_DATASOURCETYPE";
   
   /**
    * 环境变量表字段常量
    */
   public static final String [] ENVIRONMENT_VARIABLE_FIELD_ARRAY={
       "VARIABLENAME","VARIABLEVALUE","MEMO"
   };




  /**
   * 数据源信息维护表的字段常量
   */
  public static final String[] DATA_SOURCE_FIELD_ARRAY = {
      "DSID", "DSNAME", "DSTYPE", "DSDESCRIBE", "DRIVERNAME", "DBTYPE", "DBURL",
      "USERNAME", "PASSWORD", "SERVERNAME", "VALIDSTATUS", "POOLPROVIDER"};
  /**
   * 连接池信息维护表的字段常量
   */
  public static final String[] CONNECTION_POOL_FIELD_ARRAY = {
      "POOLID", "POOLNAME", "DSID", "POOLDESCRIBE", "MINIMUM", "MAXIMUM",
      "WAITTIME", "VALIDSTATUS", "DBCHARSET", "DEFAULTDBSCHEMANAME"};
  /**
   * 字段转换信息维护表的字段常量
   */
  public static final String[] FIELD_CONVERT_FIELD_ARRAY = {
      "MAPPINGID", "CONVERTNAME", "FIELDNAME", "DATASOURCEID", "TABLEID", "MEMO"
  };
  /**
   * 表转换信息维护信息表的字段常量
   */
  public static final String[]
      TABLE_CONVERT_FIELD_ARRAY = {
      "MAPPINGID", "TABLECONVERTNAME", "TABLENAME", "DATASOURCEID", "MEMO"};

  /**
   * 同名字段关联信息维护表的字段常量
   */
  public static final String[] FIELDS_ASSOCIATION_FIELD_ARRAY = {
      "ASSOCIATIONID", "SOURCEFIELD", "TARGETFIELD", "ASSOCIATIONTYPE",
      "ASSOCIATEDARITHMETIC", "RESERVEDFIELD", "MEMO"};
  /**
   * 多义字段对照维护信息表的字段常量
   */
  public static final String[] MLTMEANING_FIELDS_FIELD_ARRAY = {
      "INTEGRATIONNAME", "INTEGRATIONID", "MEMO"

  };
  /**
   * 多义字段对照明细信息维护表的字段常量
   */
  public static final String[] MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY = {
      "SEQUENCEID", "INTEGRATIONID", "INTEGRATIONNAME", "DSID", "TABLENAME",
      "FIELDNAME", "MEMO"

  };
  /**
   * 单位代码维护信息表的字段常量
   */
  public static final String[]
      PUBLICCODE_MAINTENANCE_FIELD_ARRAY = {
      "ID", "SOURCETABLENAME", "DATASOURCEID", "MEMO"};

  /**
   * 代码整合信息维护表的字段常量
   */
  public static final String[] CODE_INTEGRATION_FIELD_ARRAY = {
      "ID", "INTEGRATIONNAME", "STANDARDCODETABLE", "STANDARDCODEFIELDNAME",
      "STANDARDCODENAMEFIELD", "STANDARDDATASOURCEID", "STANDARDCODEVALUE",
      "NONSTANDARDCODEDS", "NONSTANDARDCODETABLE", "NONSTANDARDCODEVALUE",
      "NONSTANDARDCODEFIELDNAME", "NONSTANDARDCODENAMEFIELD", "MEMO"

  };

  /**
   * 表Schema扩展信息表的字段常量
   */
  public static final String[] TABLE_SCHEMA_EXTENDS_FIELD_ARRAY = {
      "TABLENAME", "TABLECHINESENAME", "TABLEENGLISHNAME", "MEMO"};
  
  /**
   * 数据源类型信息表的字段常量
   */
  public static final String[] DATA_SOURCE_TYPE_FIELD_ARRAY = {
      "DSTYPECODE", "DSTYPENAME"};

  /**
   * 字段表Schema扩展信息表的字段常量
   */
  public static final String[] FIELD_SCHEMA_EXTENDS_FIELD_ARRAY = {
      "TABLENAME", "FIELDNAME", "FIELDCHINESENAME", "FIELDENGLISHNAME", "MEMO"

  };
 
  /**
   * 字段转换信息表字段的常量
   */
  public static final String FIELD_CONVERT_FIELD_MAPPINGID = "MAPPINGID";
  /**
   * These field-convert constants repeat FIELD_CONVERT_FIELD_ARRAY entry for entry and in the same
   * order, so renaming a column means changing both places.
   */
  public static final String FIELD_CONVERT_FIELD_CONVERTNAME = "CONVERTNAME";
  public static final String FIELD_CONVERT_FIELD_FIELDNAME = "FIELDNAME";
  public static final String FIELD_CONVERT_FIELD_DATASOURCEID = "DATASOURCEID";
  public static final String FIELD_CONVERT_FIELD_TABLEID = "TABLEID";
  /**
   * Names such as MEMO and MAPPINGID appear again under separate constants for other tables, so
   * changing this constant leaves those unchanged.
   */
  public static final String FIELD_CONVERT_FIELD_MEMO = "MEMO";

  /**
   * 表转换信息表字段的常量
   */
  public static final String TABLE_CONVERT_FIELD_MAPPINGID = "MAPPINGID";
  /**
   * The table-convert constants follow TABLE_CONVERT_FIELD_ARRAY in order: MAPPINGID,
   * TABLECONVERTNAME, TABLENAME, DATASOURCEID, MEMO.
   */
  public static final String TABLE_CONVERT_FIELD_TABLECONVERTNAME =
      "TABLECONVERTNAME";
  public static final String TABLE_CONVERT_FIELD_TABLENAME = "TABLENAME";
  public static final String TABLE_CONVERT_FIELD_DATASOURCEID = "DATASOURCEID";
  public static final String TABLE_CONVERT_FIELD_MEMO = "MEMO";

  /**
   * 代码整合信息表字段的常量
   */
  public static final String CODE_INTEGRATION_FIELD_ID = "ID";
  /**
   * Each of the thirteen CODE_INTEGRATION_FIELD_ARRAY columns has a constant here, declared in the
   * array's order.
   */
  public static final String CODE_INTEGRATION_FIELD_INTEGRATIONNAME =
      "INTEGRATIONNAME";
  public static final String CODE_INTEGRATION_FIELD_STANDARDCODETABLE =
      "STANDARDCODETABLE";
  public static final String CODE_INTEGRATION_FIELD_STANDARDCODEFIELDNAME =
      "STANDARDCODEFIELDNAME";
  public static final String CODE_INTEGRATION_FIELD_STANDARDCODENAMEFIELD =
      "STANDARDCODENAMEFIELD";
  public static final String CODE_INTEGRATION_FIELD_STANDARDDATASOURCEID =
      "STANDARDDATASOURCEID";
  public static final String CODE_INTEGRATION_FIELD_STANDARDCODEVALUE =
      "STANDARDCODEVALUE";
  public static final String CODE_INTEGRATION_FIELD_NONSTANDARDCODEDS =
      "NONSTANDARDCODEDS";
  public static final String CODE_INTEGRATION_FIELD_NONSTANDARDCODETABLE =
      "NONSTANDARDCODETABLE";
  public static final String CODE_INTEGRATION_FIELD_NONSTANDARDCODEVALUE =
      "NONSTANDARDCODEVALUE";
  public static final String CODE_INTEGRATION_FIELD_NONSTANDARDCODEFIELDNAME =
      "NONSTANDARDCODEFIELDNAME";
  public static final String CODE_INTEGRATION_FIELD_NONSTANDARDCODENAMEFIELD =
      "NONSTANDARDCODENAMEFIELD";
  public static final String CODE_INTEGRATION_FIELD_MEMO = "MEMO";

  /**
   * 多义字段信息维护表字段的部分常量
   */
  public static final String MLTMEANING_FIELDS_FIELD_INTEGRATIONID =
      "INTEGRATIONID";
  /**
   * The array lists INTEGRATIONNAME before INTEGRATIONID, but INTEGRATIONID is declared first
   * here. Code that works by position must follow the array's order, not the order of these
   * declarations.
   */
  public static final String MLTMEANING_FIELDS_FIELD_INTEGRATIONNAME =
      "INTEGRATIONNAME";
  public static final String MLTMEANING_FIELDS_FIELD_MEMO = "MEMO";

  /**
   * 多义字段信息明细维护表字段的常量
   */
  public static final String MLTMEANING_FIELDS_DETAIL_FIELD_SEQUENCEID =
      "SEQUENCEID";
  /**
   * These cover every MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY column except INTEGRATIONNAME, which
   * appears only in the array.
   */
  public static final String MLTMEANING_FIELDS_DETAIL_FIELD_INTEGRATIONID =
      "INTEGRATIONID";
  public static final String MLTMEANING_FIELDS_DETAIL_FIELD_DSID = "DSID";
  public static final String MLTMEANING_FIELDS_DETAIL_FIELD_TABLENAME =
      "TABLENAME";
  public static final String MLTMEANING_FIELDS_DETAIL_FIELD_FIELDNAME =
      "FIELDNAME";
  public static final String MLTMEANING_FIELDS_DETAIL_FIELD_MEMO = "MEMO";

  /**
   * 单位代码维护信息维护表的字段常量
   */
  public static final String PUBLICCODE_MAINTENANCE_FIELD_ID = "ID";
  /**
   * These four match PUBLICCODE_MAINTENANCE_FIELD_ARRAY in order.
   */
  public static final String PUBLICCODE_MAINTENANCE_FIELD_SOURCETABLENAME =
      "SOURCETABLENAME";
  public static final String PUBLICCODE_MAINTENANCE_FIELD_DATASOURCEID =
      "DATASOURCEID";
  public static final String PUBLICCODE_MAINTENANCE_FIELD_MEMO = "MEMO";
  /**
   * 连接池信息维护表中POOLPROVIDER字段的常量--------------------------------------------
   */
  public static final String POOLPROVIDER_UDOLINK = "UDOLINK";
  /**
   * DBDataSourceChecker compares providers with equalsIgnoreCase. UDOLINK and DBCP therefore get
   * its full check set, while WEBLOGIC and WEBSPHERE get only the ID, URL and schema checks.
   */
  public static final String POOLPROVIDER_WEBLOGIC = "WEBLOGIC";
  public static final String POOLPROVIDER_WEBSPHERE = "WEBSPHERE";
  public static final String POOLPROVIDER_DBCP = "DBCP";
  //----------------------数据源类型表字段的常量
  public static final String DATASOURCE_TYPE_FIELD_DSTYPECODE="DSTYPECODE";
  /**
   * Matches DATA_SOURCE_TYPE_FIELD_ARRAY, which holds these two names in the same order.
   */
  public static final String DATASOURCE_TYPE_FIELD_DSTYPENAME="DSTYPENAME";

  /**
   * 将传入的SQL语句的字符转换成大写
   */
  public static String makeUpper(String strSQL) {
    // Upper-cases the whole string in the JVM default locale, including text inside quoted
    // literals. For example, "select memo from drm_sys_codeintegration" becomes "SELECT MEMO FROM
    // DRM_SYS_CODEINTEGRATION", which matches the names above. A null argument throws
    // NullPointerException.
    return strSQL.toUpperCase();
  }

}
