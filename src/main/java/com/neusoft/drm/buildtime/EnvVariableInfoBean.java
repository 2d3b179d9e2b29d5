/*
 * Carries one environment variable, made of name, value and memo, filled from a DataSet row, from
 * arguments or through setters. getProperties turns it into Properties keyed by
 * DRMConst.ENVIRONMENT_VARIABLE_FIELD_ARRAY for table DRM_SYS_ENVIRONMENTVARIABLE.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class EnvVariableInfoBean
  implements GenericProperty
{
  /**
   * The fields are public, so code can change them without the setters; getProperties reads them
   * directly.
   */
  public String sVariableName;
  public String sVariableValue;
  public String sMemo;

  public String getVariableName()
  {
    return this.sVariableName;
  }

  public String getVariableValue() {
    return this.sVariableValue;
  }

  public String getMemo() {
    return this.sMemo;
  }

  public void setVariableName(String sVariableName) {
    this.sVariableName = sVariableName;
  }

  public void setVariableValue(String sVariableValue) {
    this.sVariableValue = sVariableValue;
  }

  public void setMemo(String sMemo) {
    this.sMemo = sMemo;
  }

  public EnvVariableInfoBean()
  {
  }

  public EnvVariableInfoBean(String sVariableName, String sVariableValue, String sMemo) {
    this.sVariableName = sVariableName;
    this.sVariableValue = sVariableValue;
    this.sMemo = sMemo;
  }

  public EnvVariableInfoBean(DataSet ds) {
    this.sVariableName = ds.getString("VARIABLENAME");
    this.sVariableValue = ds.getString("VARIABLEVALUE");
    this.sMemo = ds.getString("MEMO");
  }

  public Properties getProperties() {
    Properties prop = new Properties();

    // Column names pair with fieldValues by position as name, value, memo, and the loop runs over
    // the column array, so it must not hold more than three entries.
    String[] tableColumnName = DRMConst.ENVIRONMENT_VARIABLE_FIELD_ARRAY;
    String[] fieldValues = { this.sVariableName, this.sVariableValue, this.sMemo };

    for (int i = 0; i < tableColumnName.length; i++) {
      String str = fieldValues[i];
      // Null becomes "" because Properties, as a Hashtable, throws NullPointerException on a null
      // value.
      if (str == null) {
        str = "";
      }
      prop.put(tableColumnName[i], str);
    }

    return prop;
  }

  public String getOperateTableName()
  {
    return "DRM_SYS_ENVIRONMENTVARIABLE";
  }
}
