/*
 * Holds one data source type, a code and a name, read from a DataSet row or given directly, and
 * exposes it as column-keyed Properties for table DRM_SYS_DATASOURCETYPE.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class DataSourceTypeInfoBean
  implements DataSourceTypeInfo, GenericProperty
{
  private String dataSourceTypeCode;
  private String dataSourceTypeName;

  public DataSourceTypeInfoBean()
  {
  }

  public DataSourceTypeInfoBean(DataSet dset)
  {
    this.dataSourceTypeCode = dset.getString("DSTYPECODE");
    this.dataSourceTypeName = dset.getString("DSTYPENAME");
  }

  public DataSourceTypeInfoBean(String dsTypeCode, String dsTypeName) {
    this.dataSourceTypeCode = dsTypeCode;
    this.dataSourceTypeName = dsTypeName;
  }

  public void setDatsSourceTypeCode(String type) {
    this.dataSourceTypeCode = type;
  }

  public void setDatsSourceTypeName(String name) {
    this.dataSourceTypeName = name;
  }

  /**
   * Returns the type code even though the getter's name leaves out "Type".
   */
  public String getDataSourceCode() {
    return this.dataSourceTypeCode;
  }

  public String getDataSourceName() {
    return this.dataSourceTypeName;
  }

  public Properties getProperties()
  {
    Properties prop = new Properties();

    String[] keys = DRMConst.DATA_SOURCE_TYPE_FIELD_ARRAY;
    // Values pair with DRMConst.DATA_SOURCE_TYPE_FIELD_ARRAY by position, code then name.
    String[] values = { this.dataSourceTypeCode, this.dataSourceTypeName };

    for (int i = 0; i < keys.length; i++) {
      // Nulls become empty strings because Properties rejects null values.
      prop.put(keys[i], values[i] == null ? "" : values[i]);
    }
    return prop;
  }

  public String getOperateTableName() {
    return "DRM_SYS_DATASOURCETYPE";
  }
}
