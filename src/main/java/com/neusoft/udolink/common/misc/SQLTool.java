/*
 * Builds SQL text fragments by string concatenation, with Oracle-style TO_DATE formats. toSQLVal
 * renders one literal, with NULL for null. assemEvaluate builds " field=literal" assignments,
 * assemCriteria builds " field relation literal " conditions on top of toSQLVal, and pasteSQL adds
 * a condition to an existing statement. When fieldName is null, every assem method returns a fixed
 * message string instead of SQL, so callers receive that text rather than an exception.
 */
package com.neusoft.udolink.common.misc;

import com.neusoft.udolink.common.util.Helper;

import java.util.Date;

public class SQLTool
{

        /**
         * These patterns are placed inside TO_DATE calls; strToSQLDateVal uses YYYYMMDD when no
         * format is given.
         */
        public static final String YYYY_MM_DD = "YYYY-MM-DD";
	public static final String YYYYMMDD="YYYYMMDD";
	public static final String YYYY_MM_DD_HH24_MI_SS="YYYY-MM-DD HH24:MI:SS";

	/**
	 * Wraps the value in single quotes and doubles each embedded quote, so it's becomes 'it''s'.
	 */
	public static String toSQLVal(String val)
	{
		String strRet = null;

		if (val == null)
		{
			strRet = "NULL";
		}
		else
		{
			StringBuffer sb = new StringBuffer("'");
			sb.append(val.replace("'", "''"));
			sb.append("'");
			strRet = sb.toString();
		}

		return strRet;
	}

	public static String toSQLVal(Integer val)
	{
		String strRet = null;

		if (val == null)
		{
			strRet = "NULL";
		}
		else
		{
			strRet = val.toString();
		}

		return strRet;
	}

	/**
	 * Uses Double.toString, so large values come out in E notation, for example 1.0E10.
	 */
	public static String toSQLVal(Double val)
	{
		String strRet = null;

		if (val == null)
		{
			strRet = "NULL";
		}
		else
		{
			strRet = val.toString();
		}

		return strRet;
	}

	/**
	 * Renders TO_DATE('<text>','YYYY-MM-DD HH24:MI:SS') followed by a space. The text comes from
	 * DateTool.getOracleFormatDateStr, and the database parses it against that pattern.
	 */
	public static String toSQLVal(Date val)
	{
		String strRet = null;

		if (val == null)
		{
			strRet = "NULL";
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append("TO_DATE('");
			sb.append(DateTool.getOracleFormatDateStr(val));
			sb.append("','YYYY-MM-DD HH24:MI:SS') ");
			strRet = sb.toString();
		}

		return strRet;
	}
        public static String strToSQLDateVal(String val)
        {
            return strToSQLDateVal(val,YYYYMMDD);
        }
        /**
         * Null or empty input gives NULL. Otherwise quotes in val are doubled, format is inserted
         * as given, and the result is TO_DATE('val','format') followed by a space.
         */
        public static String strToSQLDateVal(String val,String format)
	{
		String strRet = null;

		if (val == null||val.equals(""))
		{
			strRet = "NULL";
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append("TO_DATE('");
			sb.append(val.replace("'", "''"));
			sb.append("','");
                        sb.append(format);
			sb.append("') ");
			strRet = sb.toString();
		}

		return strRet;
	}

	/**
	 * Builds a leading space, the field, "=" and the literal with no trailing space; for example
	 * ("name", "ab") gives " name='ab'".
	 */
	public static String assemEvaluate(String fieldName, String val)
	{
		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		sb.append("=");
		sb.append(toSQLVal(val));

		return sb.toString();
	}

	public static String assemEvaluate(String fieldName, Integer val)
	{
		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		sb.append("=");
		sb.append(toSQLVal(val));

		return sb.toString();
	}

	public static String assemEvaluate(String fieldName, Double val)
	{
		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		sb.append("=");
		sb.append(toSQLVal(val));

		return sb.toString();
	}

	public static String assemEvaluate(String fieldName, Date val)
	{
		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		sb.append("=");
		sb.append(toSQLVal(val));

		return sb.toString();
	}

	/**
	 * With a null value, relation "=" becomes IS NULL. Only the exact lowercase relation "like"
	 * with a non-null value becomes a contains pattern, so ("name", "like", "ab") gives " name
	 * like '%ab%' ". Any other relation with a null value produces " field relation NULL ".
	 */
	public static String assemCriteria(String fieldName, String relation,
	                                   String val)
	{
		String strRet = null;

		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		strRet = sb.toString();

		if ((val == null) && relation.equals("="))
		{
			relation = "IS";
		}
                if((val!=null)&&relation.equals("like")){
                            sb = new StringBuffer();
                            sb.append(strRet).append(" ").append(relation).append(" ")
                            .append("'%").append(val.replace("'", "''")).append("%'")
			    .append(" ");
			strRet = sb.toString();

                }else{
                if (val == null)
                {
                    sb = new StringBuffer();
                    sb.append(strRet).append(" ").append(relation).append(" ")
                            .append("NULL")
                            .append(" ");
                    strRet = sb.toString();

                }
                else
                {
                    sb = new StringBuffer();
                    sb.append(strRet).append(" ").append(relation).append(" ").append(toSQLVal(val))
                            .append(" ");
                    strRet = sb.toString();
                }
                }
		return strRet;
	}

	/**
	 * Follows the same null-to-IS rule as the String overload but has no like case, so ("id", "=",
	 * null) gives " id IS NULL ".
	 */
	public static String assemCriteria(String fieldName, String relation,
	                                   Integer val)
	{
		String strRet = null;

		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		strRet = sb.toString();

		if ((val == null) && relation.equals("="))
		{
			relation = "IS";
		}
                sb = new StringBuffer();
		sb.append(strRet).append(" ").append(relation).append(" ").append(toSQLVal(val))
			.append(" ");
                strRet=sb.toString();

		return strRet;
	}

        public static String assemCriteria(String fieldName, String relation,
                                   Double val)
	{
		String strRet = null;

		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		strRet = sb.toString();

		if ((val == null) && relation.equals("="))
		{
			relation = "IS";
		}
                sb = new StringBuffer();
		sb.append(strRet).append(" ").append(relation).append(" ").append(toSQLVal(val))
			.append(" ");
                strRet=sb.toString();

		return strRet;
	}
	public static String assemCriteria(String fieldName, String relation,
	                                   Date val)
	{
		String strRet = null;

		if (fieldName == null)
		{
			return "列名为空！";
		}

		StringBuffer sb = new StringBuffer(" ");
		sb.append(fieldName);
		strRet = sb.toString();

		if ((val == null) && relation.equals("="))
		{
			relation = "IS";
		}

                sb = new StringBuffer();
		sb.append(strRet).append(" ").append(relation).append(" ").append(toSQLVal(val))
			.append(" ");
		strRet = sb.toString();

		return strRet;
	}

	/**
	 * Returns "" for a null or blank statement and returns the statement unchanged for a blank
	 * condition. Otherwise the condition is joined with AND if WHERE appears anywhere in the
	 * statement, ignoring case, or it starts a new WHERE. It goes at the end or before the
	 * earliest GROUP or ORDER keyword. For example, "select a from t where x=1 order by a" with
	 * "b=2" gives "select a from t where x=1  AND b=2 order by a".
	 */
	public static String pasteSQL(String aSQL, String aChoice)
     {
            int pos = -1;
            if((null==aSQL)||(aSQL.trim().length()==0))
            {
            	return "";
            }

        if((null==aChoice)||(aChoice.trim().length()==0))
        {
        	return aSQL;
}        else
{

  // The upper-cased copy is used only for keyword searches; the result is cut from the original
  // aSQL at the same position.
  String tempASQL	=aSQL.toUpperCase();

        // the condition goes before the first GROUP or ORDER clause that is present
        int groupPos = tempASQL.indexOf("GROUP");
        int orderPos = tempASQL.indexOf("ORDER");
        // An orderPos of 30 and a groupPos of 40 give 30. A groupPos of -1 falls to orderPos,
        // which may also be -1 and then selects the append branch.
        pos = (groupPos >= 0 && (orderPos < 0 || groupPos < orderPos)) ? groupPos : orderPos;
        if (pos == -1)
        {
if(tempASQL.indexOf("WHERE")>=0){
    return aSQL   + " AND " + aChoice;
        }

          return aSQL   + " WHERE " + aChoice;
        }
        else
      {
          if(tempASQL.indexOf("WHERE")>=0){
              return aSQL.substring(0, pos)
                + " AND " + aChoice + " " + aSQL.substring(pos);
          }
           return aSQL.substring(0, pos)
                 + " WHERE " + aChoice + " " + aSQL.substring(pos);
      }

}
    }
    public static void main(String args[]){
     int i=0,j=2,k=1;
     k = (i < j ? --j : i);
     Helper.println("k "+k);

        String a="select a,b,c from ab01 a,ab02 b  order by a group by c  ";
        String b="c = 'ddd'";
        Helper.println(pasteSQL(a,b));
    }




}
