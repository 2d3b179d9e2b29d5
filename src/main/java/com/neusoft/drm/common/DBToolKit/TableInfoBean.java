/*
 * Extends TableBean with an optional display name, copying catalog, schema, name, type, remarks
 * and types schema from another TableBean through SetTableInfoBean. toString appends the display
 * name in parentheses unless it is null or blank.
 */
package com.neusoft.drm.common.DBToolKit;

import com.neusoft.udolink.usertoolkit.TableBean;

public class TableInfoBean extends TableBean
{
  /**
   * Null means no display name; toString then returns the parent text alone.
   */
  private String m_strConvertName = null;
  public TableInfoBean()
  {
  }
  public TableInfoBean(TableBean bean)
  {
    // Copies from bean, which must not be null.
    SetTableInfoBean(bean);
  }
  public void SetTableInfoBean(TableBean bean)
  {
    setCatalog(bean.getCatalog());
    setschema(bean.getschema());
    setName(bean.getName());
    setType(bean.getType());
    setRemarkes(bean.getRemarkes());
    setTypesSchema(bean.getTypesSchema());
  }

  public String toString()
  {
    String strContent =super.toString();
    if(m_strConvertName == null || m_strConvertName.trim().length() == 0)
      return strContent;
    else
      return new StringBuffer(String.valueOf(strContent)).append("(").append(m_strConvertName).append(")").toString();
  }

  public String getConvertName()
  {
    return m_strConvertName;
  }
  public void setConvertName(String sConvertName)
  {
    m_strConvertName = sConvertName;
  }
}
