/*
 * Extends PKBean with an optional display name for the key column and copies catalog, schema,
 * table, column, key sequence and key name from another PKBean. toString adds the display name in
 * parentheses after the parent's text unless the name is null or blank.
 */
package com.neusoft.drm.common.DBToolKit;

import com.neusoft.udolink.usertoolkit.PKBean;

/**
 * PK类。增加中文名字段。
 *
 */
public class PKInfoBean extends PKBean
{
  //中文名
  private String m_strColumnConvertName;

  public PKInfoBean()
  {
  }
  public PKInfoBean(PKBean bean)
  {
    // The source bean must not be null, as its getters are called directly.
    setPKBean(bean);
  }
  public void setPKBean(PKBean bean)
  {
    setTableCatalog(bean.getTableCatalog());
    setTableSchema(bean.getTableSchema());
    setTableName(bean.getTableName());
    setColumnName(bean.getColumnName());
    setKeySequence(bean.getKeySequence());
    setPKName(bean.getPKName());
  }
  public String toString()
  {
    String strContent =super.toString();
    if(m_strColumnConvertName == null || m_strColumnConvertName.trim().length() == 0)
      return strContent;
    else
      return new StringBuffer(String.valueOf(strContent)).append("(").append(m_strColumnConvertName).append(")").toString();
  }
  public String getColumnConvertName()
  {
    return m_strColumnConvertName;
  }
  public void setColumnConvertName(String sColumnConvertName)
  {
    m_strColumnConvertName = sColumnConvertName;
  }
}
