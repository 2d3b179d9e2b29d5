/*
 * Pairs a table name with an optional display name for showing in lists. toString gives the name
 * alone when the display name is null or blank, and name(display) otherwise. getTablename_cn
 * returns an empty string in place of null.
 */
package com.neusoft.drm.common.DBToolKit;

/**
 * 表名Bean，带中文描述。
 */

public class TableNameBean
{
    //表名
    private String tablename;

    //表中文名
    private String tablename_cn;

    public TableNameBean()
    {

    }


    public String toString()
    {
        // A null table name yields null here when no display name is set, and the text null before
        // the parentheses otherwise.
        String strContent = tablename;
        if (tablename_cn == null || tablename_cn.trim().length() == 0)
        {
            return strContent;
        }
        else
        {
            return new StringBuffer(String.valueOf(strContent)).append("(").append(tablename_cn).append(")").toString();
        }
    }

    public String getTablename()
    {
        return tablename;
    }

    /**
     * 获得中文表名
     */
    public String getTablename_cn()
    {
        // Only the returned value is replaced; the stored field stays null.
        if (tablename_cn == null)
        {
            return "";
        }
        return tablename_cn;
    }


    /**
     * 设置表名
     *
     */
    public void setTablename(String tableName)
    {
        this.tablename = tableName;
    }


    /**
     * 设置中文表名
     *
     */
    public void setTablename_cn(String tableNameCn)
    {
        if (tableNameCn == null)
        {
            this.tablename_cn = "";
        }
        this.tablename_cn = tableNameCn;
    }
}
