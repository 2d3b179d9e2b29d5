/*
 * Carries one multi-meaning field integration record and its detail row, and turns them into
 * Properties for storage. An integration has a name, an ID and a description. A detail row adds a
 * sequence ID, a data source ID, a table name and a field name. getProperties maps the detail
 * fields onto the columns of DRM_SYS_MLTMEANINGFIELDSDETAIL, the table getOperateTableName
 * returns. getIntegrationProperties maps only the name, ID and description onto
 * DRMConst.MLTMEANING_FIELDS_FIELD_ARRAY. Objects are filled by one of three constructors or by
 * the setters, and no field is checked until a Properties view is built.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class MutiMeaningFieldInfoBean
    implements MutiMeaningFieldInfo, GenericProperty
{

  public String getSequenceID()
  {
    return this.sequenceID;
  }

  public String getIntegrationName()
  {
    return this.integrationName;
  }

  public String getIntegrationID()
  {
    return this.integrationID;
  }

  public String getDSID()
  {
    return this.DSID;
  }

  public String getTableName()
  {
    return this.tableName;
  }

  public String getFieldName()
  {
    return this.fieldName;
  }

  public String getDescribe()
  {
    return this.describe;
  }

  /**
   * Returns the same sequenceID field as getSequenceID.
   */
  public String getSequence()
  {
    return this.sequenceID;
  }

  public void setIntegrationID(String sIntegrationID)
  {
    this.integrationID = sIntegrationID;
  }

  public void setIntegrationName(String sIntegrationName)
  {
    this.integrationName = sIntegrationName;
  }

  public void setDSID(String sDSID)
  {
    this.DSID = sDSID;
  }

  public void setTableName(String sTableName)
  {
    this.tableName = sTableName;
  }

  public void setFieldName(String sFieldName)
  {
    this.fieldName = sFieldName;
  }

  public void setDescribe(String sDescribe)
  {
    this.describe = sDescribe;
  }

  public void setSequenceID(String sSequenceID)
  {
    this.sequenceID = sSequenceID;
  }

  /**
   * The argument order differs from the three-argument constructor: sequence ID comes first, and
   * integration ID comes before integration name.
   */
  public MutiMeaningFieldInfoBean(String sSequenceID, String sIntegrationID, String sIntegrationName, String sDSID, String sTableName, String sFieldName, String sDescribe)
  {
    this.integrationName = sIntegrationName;
    this.integrationID = sIntegrationID;
    this.DSID = sDSID;
    this.tableName = sTableName;
    this.fieldName = sFieldName;
    this.describe = sDescribe;
    this.sequenceID = sSequenceID;
  }

  /**
   * Leaves sequenceID, DSID, tableName and fieldName null, so an object built this way fits
   * getIntegrationProperties but not getProperties.
   */
  public MutiMeaningFieldInfoBean(String sIntegrationName, String sIntegrationID, String sDescribe)
  {
    this.integrationName = sIntegrationName;
    this.integrationID = sIntegrationID;
    this.describe = sDescribe;
  }

  /**
   * Builds the DRM_SYS_MLTMEANINGFIELDSDETAIL row. Values pair with keys by position, and
   * Properties rejects null values, so every detail field but describe (written as "") must be set first.
   */
  public Properties getProperties()
  {
    Properties prop = new Properties();
    String[] tableColumnName = MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY;
    String[] fieldValues = { this.sequenceID, this.integrationID, this.DSID, this.tableName, this.fieldName, this.describe == null ? "" : this.describe };
    for (int i = 0; i < tableColumnName.length; ++i) {
      prop.put(tableColumnName[i], fieldValues[i]);
    }
    return prop;
  }

  /**
   * Values pair by position with DRMConst.MLTMEANING_FIELDS_FIELD_ARRAY, which must hold at most
   * three keys, in the order name, ID, description. Only describe is replaced with "" when null,
   * so a null name or ID makes Properties.put throw.
   */
  public Properties getIntegrationProperties()
  {
    Properties prop = new Properties();
    String[] tableColumnName = DRMConst.MLTMEANING_FIELDS_FIELD_ARRAY;
    String[] fieldValues = { this.integrationName, this.integrationID, this.describe == null ? "" : this.describe };
    for (int i = 0; i < tableColumnName.length; ++i) {
      prop.put(tableColumnName[i], fieldValues[i]);
    }
    return prop;
  }

  public String getOperateTableName() {
    return "DRM_SYS_MLTMEANINGFIELDSDETAIL";
  }
  private String integrationName;
  private String integrationID;
  private String DSID;
  private String tableName;
  private String fieldName;
  private String describe;
  private String sequenceID;

  /**
   * Reads the current row by column name. The description comes from the MEMO column, the same
   * column getProperties writes it back to.
   */
  public MutiMeaningFieldInfoBean(DataSet ds)
  {
    this.integrationName = ds.getString("INTEGRATIONNAME");
    this.integrationID = ds.getString("INTEGRATIONID");
    this.DSID = ds.getString("DSID");
    this.tableName = ds.getString("TABLENAME");
    this.fieldName = ds.getString("FIELDNAME");
    this.describe = ds.getString("MEMO");
    this.sequenceID = ds.getString("SEQUENCEID");
  }

  /**
   * This is an instance field, not static, so it exists only once an object is built. Its order
   * must match the values array in getProperties.
   */
  public final String[] MLTMEANING_FIELDS_DETAIL_FIELD_ARRAY = { "SEQUENCEID", "INTEGRATIONID", "DSID", "TABLENAME", "FIELDNAME", "MEMO" };
}
