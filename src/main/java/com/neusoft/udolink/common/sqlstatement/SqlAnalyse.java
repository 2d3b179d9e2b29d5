package com.neusoft.udolink.common.sqlstatement;

import com.neusoft.udolink.common.misc.StrTool;

/**
 * Splits a plain SELECT string by finding where its keywords appear.
 */
public class SqlAnalyse {

  /**
   * constructor
   * @param sql String
   */
  public SqlAnalyse(String sql)
  {
    this.sql = sql;
    // All fields are computed once here. The string must start with "select " and contain " from "
    // in all lower or all upper case, or substring throws.
    init();
  }

  /**
   * 返回条件语句,where 后面的语句
   * @return String
   */
  public String getFilter()
  {
    return filter;
  }
  /**
   * 创建条件语句
   * @return String
   */
  public String createFilter()
  {
    String filter = "";
    // Keyword indexes are 0 when the keyword is not found, so > 0 means a where clause exists. An
    // order clause after it ends the filter.
    if(whereIndex > 0)
    {
      if(orderIndex > whereIndex)
      {
          // Example: "select a from t where x=1 order by a" gives "x=1".
          filter = sql.substring(whereIndex + "where ".length(),orderIndex);
      }
      else
      {
          filter = sql.substring(whereIndex + "where ".length());
      }
    }
    return StrTool.globalTrim(filter);
  }

  /**
   * 返回排序语句，从排序起始字段到结束
   * @return String
   */
  public String getOrder()
  {
    return order;
  }

  /**
   * 返回分组语句
   * @return String
   */
  public String getGroup()
  {
      return group;
  }

  /**
   * 获得该sql中所有表名
   * @return String[]
   */
  public String[] getTableNames()
  {
    return tableNames;
  }

  /**
   * 创建表名
   * @return String[]
   */
  public String[] createTableNames()
  {
      String tableStr = "";
      if(whereIndex>fromIndex)
      {
          // Takes the text after "from " up to where or order, or to the end. It is split on commas and
          // trimmed, so "a , b" gives {"a","b"}.
          tableStr = sql.substring(fromIndex + "from ".length(),whereIndex);
      }
      else
      {
          tableStr = sql.substring(fromIndex + "from ".length(), orderIndex > fromIndex ? orderIndex : sql.length());
      }

      String[] tables = StrTool.split(tableStr,",");
      for (int i = 0; i < tables.length; i++) {
          tables[i] = StrTool.globalTrim(tables[i]);
      }
      return tables;
  }

  /**
   * 获得主句的sql语句
   * @return String
   */
  public String getMainSql()
  {
      // The text before the where keyword, else before order, or the whole string when there is
      // neither.
      if(whereIndex > 0)
        return sql.substring(0, whereIndex);
      else if(orderIndex > 0)
        return sql.substring(0, orderIndex);
      else
        return sql;
  }

  /**
   * 初始化，检测关键字的位置，对filter,order,tablename赋值
   */
  public void init()
  {
      fromIndex = locateSqlKeyWord("from",0);
      whereIndex = locateSqlKeyWord("where",0);
      orderIndex = locateSqlKeyWord("order",0);

      filter = createFilter();
      if(orderIndex > 0)
      {
          int byIndex = locateSqlKeyWord("by", orderIndex);
          order = StrTool.globalTrim(sql.substring(byIndex > orderIndex ? byIndex + "by".length() : orderIndex));
      }
      // Assumes the string starts with "select" plus one separator; colStr is everything up to
      // from.
      colStr = sql.substring("select".length() + 1,fromIndex);
      tableNames = createTableNames();
  }

    public String getColStr()
    {
        return colStr;
    }
  /**
   * 查找sql的关键字的索引,从索引start开始查找
   * @param source String
   * @param keyword String
   * @param start int
   * @return int
   */
  public static int locateSqlKeyWord(String source, String keyword, int start)
  {
      // Padding with spaces matches whole words only. The +1 points past the leading space, so
      // "not found" (-1) becomes 0.
      String key = new StringBuffer(" ").append(keyword).append(" ").toString();
      int location = indexIgnorCase(source,key,start)+1;
      int number=0;
      int sp = source.indexOf("\"");
      if (location > 0)
      {
          // count the quotes before the keyword
          while (sp >= 0 && sp < location)
          {
              number++;
              sp = source.indexOf("\"", sp + 1);
          }
      }
      // an odd count means the keyword is inside quotes
      if (number % 2 == 1)
      {
          // An odd number of double quotes before the match means it is inside a quoted name, so
          // the search resumes after it.
          location = locateSqlKeyWord(source, keyword, location + key.length());
      }
      return location;
  }

  /**
   * 查找sql的关键字的索引,不区分大小写,从索引start开始查找
   * @param source String
   * @param keyword String
   * @param start int
   * @return int
   */
  public static int indexIgnorCase(String source, String keyword, int start)
  {
    // Only the all-lower and all-upper forms are found, so "From" is missed. The earlier match
    // wins, and -1 means neither was found.
    int index = source.indexOf(keyword.toLowerCase(),start);
    int index1 = source.indexOf(keyword.toUpperCase(),start);
    if (index >= 0 && index1 >= 0)
      return index < index1 ? index : index1;
    else
      return index < 0 ? index1 : index;
  }

  //从头开始找
  public int locateSqlKeyWord(String keyword, int start)
  {
      keyword = new StringBuffer(" ").append(keyword).append(" ").toString();
      int location = indexIgnorCase(keyword,start)+1;
      int number=0;
      int sp = sql.indexOf("\"");
      if (location > 0)
      {
          while (sp >= 0 && sp < location)
          {
              number++;
              sp = sql.indexOf("\"", sp + 1);
          }
      }
      if (number % 2 == 1)
      {
          location = locateSqlKeyWord(keyword.trim(), location + keyword.length());
      }
      return location;
  }

  //private convienence method
  private int indexIgnorCase(String keyword, int start)
  {
      int index = sql.indexOf(keyword.toLowerCase(),start);
      int index1 = sql.indexOf(keyword.toUpperCase(),start);
      if (index >= 0 && index1 >= 0)
          return index < index1 ? index : index1;
      else
          return index < 0 ? index1 : index;
  }

  private int indexIgnorCase(String keyword)
  {
      // The lower-case match wins even when an upper-case one comes earlier; upper case is used
      // only when there is no lower-case match.
      int index = sql.indexOf(keyword.toLowerCase());
      if (index < 0)
          index = sql.indexOf(keyword.toUpperCase());
      return index;
  }

    private String sql;
    private String colStr;
    private String[] tableNames;
    private String filter;
    private String order;
    /**
     * A -1 marks "not yet located"; init() replaces it.
     */
    private int fromIndex = -1;
    private int whereIndex = -1;
    private int orderIndex = -1;
    private String group;
}
