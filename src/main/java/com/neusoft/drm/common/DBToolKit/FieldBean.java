/*
 * Describes one table column for display: table name, column name, an optional display name, type
 * name, length and remarks. It can be filled from a ColumnBean or one field at a time. toString
 * shows the column name, followed by the display name in parentheses when one is set. The
 * display-name getter and setter both turn null into an empty string.
 */
package com.neusoft.drm.common.DBToolKit;

import com.neusoft.udolink.usertoolkit.ColumnBean;

/**
 * 字段Bean。
 */

public class FieldBean
{

    //表名
    private String strTableName;

    //字段名
    private String strFieldName;

    //字段中文名
    private String strFieldConvertName;

    //字段类型
    private String strFieldType;

    //字段长度
    private int strFieldLength;

  private String strFieldRemarks;

    public FieldBean()
    {
    }
  /**
   * Copies table, column, type name, size and remarks from the source; the display name stays null
   * until set, and the source must not be null.
   */
  public FieldBean(ColumnBean udolinkbean){
    strTableName = udolinkbean.getTableName();
    strFieldName = udolinkbean.getColumnName();
    strFieldType = udolinkbean.getTypeName();
    strFieldLength = udolinkbean.getColumnSize();
    strFieldRemarks = udolinkbean.getRemarks();
  }

 public String toString(){
  String strContent = strFieldName;
  // Blank display names count as unset: column AGE with display name Age gives AGE(Age), while a
  // name of spaces gives just AGE.
  if(strFieldConvertName == null || strFieldConvertName.trim().length()==0)
    return strContent;
  else
    return new StringBuffer(String.valueOf(strContent)).append("(").append(strFieldConvertName).append(")").toString();
 }
    /**
     * <p>
     * 功能：返回字段名
     */
    public String getFieldname()
    {
        return strFieldName;
    }


    /**
     * <p>
     * 功能：返回字段中文名
     */
    public String getFieldname_cn()
    {
        // Maps the unset state to an empty string so callers can concatenate without checking for
        // null.
        if(strFieldConvertName == null){
            return "";
        }else{
            return strFieldConvertName;
        }
    }


    /**
     * <p>
     * 功能：返回字段类型
     */
    public String getFieldtype()
    {
        return strFieldType;
    }


    /**
     * <p>
     * 功能：返回字段长度
     */
    public int getFiledlength()
    {
        return strFieldLength;
    }


    /**
     * <p>
     * 功能：设置字段名
     */
    public void setFieldname(String fieldName)
    {
        strFieldName = fieldName;
    }


    /**
     * <p>
     * 功能：设置字段中文名
     */
    public void setFieldname_cn(String fieldNameCn)
    {
        // Null is stored as an empty string, which toString then treats the same as unset.
        if(fieldNameCn ==null){
            strFieldConvertName = "";
        }else{
            strFieldConvertName = fieldNameCn;
        }
    }


    /**
     * <p>
     * 功能：设置字段类型
     */
    public void setFieldtype(String fieldType)
    {
        strFieldType = fieldType;
    }


    /**
     * <p>
     * 功能：设置字段长度
     */
    public void setFiledlength(int length)
    {
        strFieldLength = length;
    }

    /**
     * <p>
     * 功能：返回表名
     */
    public String getTablename()
    {
        return strTableName;
    }

  /**
   * <p>
   * 功能：获得字段解释文本
   * <p>
   */
  public String getFieldRemarks(){
    return strFieldRemarks;
  }
  /**
     * <p>
     * 功能：设置表名
     */
    public void setTablename(String tableName)
    {
        strTableName = tableName;
    }


  /**
   * <p>
   * 功能：设置字段解释
   */
  public void setFieldRemarks(String fieldRemarks){
    strFieldRemarks = fieldRemarks;
  }
}
