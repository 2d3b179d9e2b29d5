/*
 * Declares a toolkit with two groups of methods. The first takes Java values (Boolean, byte[],
 * Date, Number, String, Time, Timestamp) and returns Strings, with makeTimeStamp going the other
 * way. The second returns arrays of table-name, table, field, column and primary-key beans,
 * selected by catalog and schema pattern or by table and column name patterns.
 */
package com.neusoft.drm;

import com.neusoft.drm.common.DBToolKit.ColumnInfoBean;
import com.neusoft.drm.common.DBToolKit.FieldBean;
import com.neusoft.drm.common.DBToolKit.PKInfoBean;
import com.neusoft.drm.common.DBToolKit.TableInfoBean;
import com.neusoft.drm.common.DBToolKit.TableNameBean;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public interface DrmDBToolKit {

  public String getBoolean(Boolean bo);

  public String getByteArray(byte[]baData);

  public String getDate(Date date);

  public String getDate(String strDate);

  public String getNumber(Number num) ;

  public String getString(String str);

  public String getTime(Time time);

  public String getTimestamp(Timestamp tstmp);


  public java.sql.Timestamp makeTimeStamp(String strTime);


  /**
   * These three take no arguments; getAllUserName returns an array, the other two single strings.
   */
  public String getDBTestSQL();

  public String getDataSource();

  public String[] getAllUserName();

  /**
   * Overloads take either catalog, schema pattern and table types, or just a table pattern; the
   * Simple variants below share these return types.
   */
  public TableNameBean[] getTableNamesInfo(String catalog, String schemaPattern, String[] types);

  public TableNameBean[] getTableNamesInfo(String tablePat);

  public FieldBean[] getFieldInfo(String catalog, String schemaPattern, String tablePat);

  public FieldBean[] getFieldInfo(String tablePat);

  public FieldBean[] getFieldInfo(String tableName, String columnNamePat);

  public TableInfoBean[] getTableInfo(String catalog, String schemaPattern, String[] types);

  public TableInfoBean[] getTableInfo(String tablePat);

  public ColumnInfoBean[] getColumnInfo(String catalog, String schemaPattern, String tablePat);

  public ColumnInfoBean[] getColumnInfo(String tableName, String columnNamePat);

  /**
   * Needs both schema and table, while getPrimaryKeyInfosSimple at the end takes the table alone.
   */
  public PKInfoBean[] getPrimaryKeyInfos(String schema, String table);

  /**
   * The no-argument Simple forms take no pattern at all, here for fields and below for tables and
   * table names.
   */
  public FieldBean[] getFieldInfoSimple();

  public FieldBean[] getFieldInfoSimple(String tablePat);

  public FieldBean[] getFieldInfoSimple(String tableName, String columnNamePat);

  public ColumnInfoBean[] getColumnInfoSimple(String tablePat);
  public ColumnInfoBean[] getColumnInfoSimple(String tableName, String columnNamePat);
  public TableInfoBean[] getTableInfoSimple();

  public TableInfoBean[] getTableInfoSimple(String name, String[] types);

  public TableNameBean[] getTableNamesInfoSimple();

  public TableNameBean[] getTableNamesInfoSimple(String name, String[] types);
  public PKInfoBean[] getPrimaryKeyInfosSimple(String table);

}
