/*
 * Extends ColumnBean with an optional display name and copies every column attribute shown below
 * from another ColumnBean. toString appends that name in parentheses to the parent's text when it
 * holds more than whitespace.
 */
package com.neusoft.drm.common.DBToolKit;

import com.neusoft.udolink.usertoolkit.ColumnBean;

/**
 * 列信息类。增加中文名称。
 *
 */
  public class ColumnInfoBean extends ColumnBean
  {

    private String m_strColumnConvertName;

	public ColumnInfoBean()
    {
    }
    public ColumnInfoBean(ColumnBean bean)
    {
      // Copies the source's attributes into this instance; bean must not be null, since its
      // getters are called directly.
      setColumnBean(bean);
    }

	public void setColumnBean(ColumnBean bean)
    {
      setTableCat(bean.getTableCat());
      setTableSchema(bean.getTableSchema());
      setTableName(bean.getTableName());
      setColumnName(bean.getColumnName());
      setDataType(bean.getDataType());
      setTypeName(bean.getTypeName());
      setColumnSize(bean.getColumnSize());
      setDecimalDigits(bean.getDecimalDigits());
      setNullable(bean.getNullable());
      setRemarks(bean.getRemarks());
      setColumnDef(bean.getColumnDef());
      setOrdinalPosition(bean.getOrdinalPosition());
    }

	public String toString()
    {
      String strContent =super.toString();
      // A null or all-blank name leaves the parent text unchanged; with parent text ID and name
      // Code the result is ID(Code).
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
