/*
 * Holds one field conversion mapping record, made of mapping ID, conversion name, field, data
 * source, table and description, read from a DataSet row or given directly. getProperties exposes
 * it as Properties keyed by DRMConst.FIELD_CONVERT_FIELD_ARRAY for table
 * DRM_SYS_FIELDCONVERTMAPPING.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class FieldConvertInfoBean
  implements FieldConvertInfo, GenericProperty
{
  private String sMappingId;
  private String sFieldConvertName;
  private String sFieldName;
  private String sDataSourceID;
  private String sDescribe;
  /**
   * Filled from column TableID, so getTableName returns that stored table ID value.
   */
  private String sTableName;

  public String getMappingID()
  {
    return this.sMappingId;
  }

  public String getFieldConvertName() {
    return this.sFieldConvertName;
  }

  public String getFieldName() {
    return this.sFieldName;
  }

  public String getDataSourceID() {
    return this.sDataSourceID;
  }

  public String getDescribe() {
    return this.sDescribe;
  }

  public String getTableName() {
    return this.sTableName;
  }

  public void setMappingID(String s) {
    this.sMappingId = s;
  }

  public void setFieldConvertName(String s) {
    this.sFieldConvertName = s;
  }

  public void setFieldName(String s) {
    this.sFieldName = s;
  }

  public void setDataSourceID(String s) {
    this.sDataSourceID = s;
  }

  public void setDescribe(String s) {
    this.sDescribe = s;
  }

  public void setTableName(String s) {
    this.sTableName = s;
  }

  public FieldConvertInfoBean(DataSet ds) {
    this.sMappingId = ds.getString("MappingID");
    this.sFieldConvertName = ds.getString("ConvertName");
    this.sFieldName = ds.getString("FieldName");
    this.sDataSourceID = ds.getString("DataSourceID");
    // Column names differ from field names here: TableID fills sTableName and Memo fills
    // sDescribe.
    this.sTableName = ds.getString("TableID");
    this.sDescribe = ds.getString("Memo");
  }

  /**
   * Arguments come in the same order getProperties writes them, and sTableID is stored as the
   * table name.
   */
  public FieldConvertInfoBean(String sMappingID, String sConvertName, String sFieldName, String sDataSourceID, String sTableID, String sMemo) {
    this.sMappingId = sMappingID;
    this.sFieldConvertName = sConvertName;
    this.sFieldName = sFieldName;
    this.sDataSourceID = sDataSourceID;
    this.sTableName = sTableID;
    this.sDescribe = sMemo;
  }

  public FieldConvertInfoBean()
  {
  }

  public Properties getProperties()
  {
    Properties prop = new Properties();

    String[] tableColumnName = DRMConst.FIELD_CONVERT_FIELD_ARRAY;
    // Order must match FIELD_CONVERT_FIELD_ARRAY position by position, and that array may not be
    // longer than these six values.
    String[] fieldValues = { this.sMappingId, this.sFieldConvertName, this.sFieldName, this.sDataSourceID, this.sTableName, this.sDescribe };

    for (int i = 0; i < tableColumnName.length; i++) {
      // Nulls become empty strings since Properties rejects null values.
      prop.put(tableColumnName[i], fieldValues[i] == null ? "" : fieldValues[i]);
    }

    return prop;
  }

  public String getOperateTableName() {
    return "DRM_SYS_FIELDCONVERTMAPPING";
  }
}
