package com.neusoft.udolink.common.dbplatform;

import org.enhydra.jdbc.sybase.SybaseXADataSource;
import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;

import javax.sql.XADataSource;

/**
 * This platform will deal with proper processing of SQL statements
 * executed in the Sybase database.
 * <P>
 * Sybase 数据库平台
 */

public class SybasePlatform extends DatabasePlatform
{
    public SybasePlatform(DatabaseMetaData metaData)
    {
        
    }

    public SybasePlatform(JdbcLogin jLogin) 
    {
    	_login = jLogin;
    } 
    public SybasePlatform()
    {
    }
    
    public String getPlatform()
    {
        return "Sybase";
    }

    protected XADataSource newXADataSource()
    {
    	return new SybaseXADataSource();
    }
    

    /**
     * INTERNAL:
     * Starts a transaction, either by switching auto-commit off or,
     * without auto-commit support, by issuing BEGIN TRANSACTION.
     */
    public void beginTransaction(Connection con)
        throws SQLException
    {
        // With auto-commit support, a transaction begins implicitly once auto-commit is switched
        // off. Without it, the transaction has to be opened explicitly with BEGIN TRANSACTION.
        if (!supportsAutoCommit())
        {
            Statement stmt = con.createStatement();
            stmt.executeUpdate("BEGIN TRANSACTION");
            stmt.close();
        }
        else
        {
            con.setAutoCommit(false);
        }
    }

    /**
     * INTERNAL:
     * Commits and restores auto-commit when it is supported.
     */
    public void commitTransaction(Connection con)
        throws SQLException
    {
        con.commit();

        if (supportsAutoCommit())
        {
            con.setAutoCommit(true);
        }
    }

    /**
     * INTERNAL:
     * Rolls back and restores auto-commit when it is supported.
     */
    public void rollbackTransaction(Connection con)
        throws SQLException
    {
        // Roll back before turning auto-commit back on. Under JDBC, enabling auto-commit in the
        // middle of a transaction commits it, so swapping these two steps would persist the work
        // that was meant to be discarded.
        con.rollback();

        if (supportsAutoCommit())
        {
            con.setAutoCommit(true);
        }
    }

    /**
     *    INTERNAL:
     *    Convert the date to the Sybase String format.
     */
    public String getDate(Date date)
    {
        if (usesNativeSQL())
        {
            // Date.toString() yields yyyy-mm-dd, so this produces a quoted literal of the form
            // 'yyyy-mm-dd'.
            return new StringBuffer("'").append(date).append("'").toString();
        }
        else
        {
            return super.getDate(date);
        }
    }

    /**
     * PUBLIC:
     * Format a timestamp to insert into a sybase database.
     */
    public String getSybaseTimestamp(Timestamp timestamp)
    {
        String nanos;
        StringBuffer sb = new StringBuffer();

        sb.append("'");
        // Fields come from the deprecated Date getters, so they are in the JVM default time zone.
        // getYear() counts from 1900 and getMonth() from 0, hence the +1900 here and the +1 below.
        sb.append(Integer.toString(timestamp.getYear() + 1900));
        sb.append("-");

        // Each field from month to seconds is zero-padded to two digits, so month 3 is written as
        // 03.
        if ((timestamp.getMonth() + 1) < 10)
        {
            sb.append("0");
        }

        sb.append(Integer.toString(timestamp.getMonth() + 1));
        sb.append("-");

        if (timestamp.getDate() < 10)
        {
            sb.append("0");
        }

        sb.append(Integer.toString(timestamp.getDate()));
        sb.append(" ");

        if (timestamp.getHours() < 10)
        {
            sb.append("0");
        }

        sb.append(Integer.toString(timestamp.getHours()));
        sb.append(":");

        if (timestamp.getMinutes() < 10)
        {
            sb.append("0");
        }

        sb.append(Integer.toString(timestamp.getMinutes()));
        sb.append(":");

        if (timestamp.getSeconds() < 10)
        {
            sb.append("0");
        }

        sb.append(Integer.toString(timestamp.getSeconds()));
        sb.append(":");

        // The fraction is always written as exactly three millisecond digits. For 123456789 ns it
        // writes 123. For 5000000 ns (7 digits) it adds two zeros and keeps the first digit,
        // giving 005. For 0 ns it adds three zeros and keeps no digit, giving 000.
        nanos = Integer.toString(timestamp.getNanos());

        // pad with leading zeros and keep only the milliseconds
        int placesLeft = (Math.min(9 - nanos.length(), 3));
        int offset = 0;

        for (int i = placesLeft; i > 0; --i)
        {
            sb.append("0");
            offset++;
        }

        // This truncates rather than rounds: the kept digits plus the padding zeros always total
        // three.
        if ((nanos.length() + offset) > 3)
        {
            nanos = nanos.substring(0, 3 - offset);
        }

        sb.append(nanos);
        sb.append("'");

        return sb.toString();
    }

    /**
         *     INTERNAL:
         *     Convert the time to the Sybase String format.
         */
    public String getTime(Time time)
    {
        if (usesNativeSQL())
        {
            // Time.toString() yields hh:mm:ss, wrapped here in single quotes.
            return new StringBuffer("'").append(time).append("'").toString();
        }
        else
        {
            return super.getTime(time);
        }
    }

    /**
         *     INTERNAL:
         *     Convert the timestamp to the Sybase String format.
         */
    public String getTimestamp(Timestamp timestamp)
    {
        if (usesNativeSQL())
        {
            return getSybaseTimestamp(timestamp);
        }
        else
        {
            return super.getTimestamp(timestamp);
        }
    }

    protected Hashtable buildFieldTypes()
    {
        Hashtable fieldTypeMapping = new Hashtable();

        fieldTypeMapping.put("java.lang.Boolean", new FieldTypeDefinition("BIT default 0", false));
        fieldTypeMapping.put("java.lang.Integer", new FieldTypeDefinition("INTEGER", false));
        fieldTypeMapping.put("java.lang.Long", new FieldTypeDefinition("NUMERIC", 19));
        fieldTypeMapping.put("java.lang.Float", new FieldTypeDefinition("FLOAT(16)", false));
        fieldTypeMapping.put("java.lang.Double", new FieldTypeDefinition("FLOAT(32)", false));
        fieldTypeMapping.put("java.lang.Short", new FieldTypeDefinition("SMALLINT", false));
        // SMALLINT holds the whole signed range of Byte, -128 to 127.
        fieldTypeMapping.put("java.lang.Byte", new FieldTypeDefinition("SMALLINT", false));
        fieldTypeMapping.put("java.math.BigInteger", new FieldTypeDefinition("NUMERIC", 38));
        // The limits 38, -19, 19 go with the BigDecimal bounds in maximumNumericValues and
        // minimumNumericValues, which have 19 digits before the point and 19 after, 38 in all.
        fieldTypeMapping.put("java.math.BigDecimal",
                             new FieldTypeDefinition("NUMERIC", 38).setLimits(38, -19, 19));
        fieldTypeMapping.put("java.lang.String", new FieldTypeDefinition("VARCHAR", 20));

        // Sybase 支持CHAR(1)
        fieldTypeMapping.put("java.lang.Character", new FieldTypeDefinition("CHAR", 1));

        // Keys for arrays use JVM class names: [Ljava.lang.Byte; is Byte[] and
        // [Ljava.lang.Character; is Character[].
        fieldTypeMapping.put("[Ljava.lang.Byte;", new FieldTypeDefinition("IMAGE", false));
        fieldTypeMapping.put("[Ljava.lang.Character;", new FieldTypeDefinition("TEXT", false));
        // Date, Time and Timestamp all map to the same DATETIME column type.
        fieldTypeMapping.put("java.sql.Date", new FieldTypeDefinition("DATETIME", false));
        fieldTypeMapping.put("java.sql.Time", new FieldTypeDefinition("DATETIME", false));
        fieldTypeMapping.put("java.sql.Timestamp", new FieldTypeDefinition("DATETIME", false));

        return fieldTypeMapping;

    }

    public String getBatchDelimiterString()
    {
        return "";
    }

    /**
     * Both creation tokens delegate to the plain ones, so overriding getInOutputProcedureToken or
     * getOutputProcedureToken also changes the tokens used when creating procedures.
     */
    public String getCreationInOutputProcedureToken()
    {
        return getInOutputProcedureToken();
    }

    public String getCreationOutputProcedureToken()
    {
        return getOutputProcedureToken();
    }

    public String getInOutputProcedureToken()
    {
        return "OUT";
    }

    public int getMaxFieldNameSize()
    {
        return 22;
    }

    public String getNativeTableInfo(String tableName, String tableOwner)
    {
        String sql = "SELECT * FROM sysobjects WHERE table_type <> 'SYSTEM_TABLE'";

        // tableName and tableOwner are appended verbatim with no quoting added, so they must
        // arrive as ready-made SQL literals. A value containing % switches the condition to LIKE,
        // and null leaves the condition out.
        if (tableName != null)
        {
            if (tableName.indexOf('%') != -1)
            {
                sql = sql + " AND table_name LIKE " + tableName;
            }
            else
            {
                sql = sql + " AND table_name = " + tableName;
            }
        }

        if (tableOwner != null)
        {
            if (tableOwner.indexOf('%') != -1)
            {
                sql = sql + " AND table_owner LIKE " + tableOwner;
            }
            else
            {
                sql = sql + " AND table_owner = " + tableOwner;
            }
        }

        return sql;
    }

    public String getOutputProcedureToken()
    {
        return "OUTPUT";
    }

    /**
         * INTERNAL:
         * The call to execute store procedure on Sybase needs an @ sign
         */
    public String getProcedureArgumentString()
    {
        return "@";
    }

    public String getProcedureCallHeader()
    {
        return "EXECUTE ";
    }

    /**
         * INTERNAL:
         * Stored procedure parameters in Sybase are prefixed with an at sign.
         */
    public String getStoredProcedureParameterPrefix()
    {
        return "@";
    }

    public String getStoredProcedureTerminationToken()
    {
        return " go";
    }

    public String getTimestampQuery()
    {
        return "SELECT GETDATE()";
    }

    public boolean isSybase()
    {
        return true;
    }

    /**
     * INTERNAL:
     * Returns set of default maximum values for numeric type.
     * These values will be used if desription file does not define
     * range limits for the actual numeric fields.
     * <p><B>Keys:</B>
     * class names: java.lang.Integer, java.lang.Long, java.lang.Double, java.lang.Short, java.lang.Byte, java.lang.Float, java.math.BigInteger, java.math.BigDecimal
     * <p><B>Values:</B>
     * the same class as respesented in the key.
     */
    public Hashtable maximumNumericValues()
    {
        Hashtable hashtable = new Hashtable();

        // Each value is boxed in the class named by its key, as the Javadoc above requires.
        hashtable.put("java.lang.Integer", new Integer(0x7FFFFFFF));
        hashtable.put("java.lang.Long", new Long(0x7FFFFFFFFFFFFFFFL));
        hashtable.put("java.lang.Double", new Double(3.4028234663852886e+38));
        hashtable.put("java.lang.Short", new Short((short)32767));
        hashtable.put("java.lang.Byte", new Byte((byte)127));
        hashtable.put("java.lang.Float", new Float(3.402823e+38f));
        // Thirty-eight nines is the largest NUMERIC(38) value, the type BigInteger maps to in
        // buildFieldTypes.
        hashtable.put("java.math.BigInteger",
                      new BigInteger("99999999999999999999999999999999999999"));
        hashtable.put("java.math.BigDecimal",
                      new BigDecimal("9999999999999999999.9999999999999999999"));

        return hashtable;
    }

    /**
     * INTERNAL:
     * Returns set of default minimum values for numeric type.
     * These values will be used if desription file does not define
     * range limits for the actual numeric fields.
     * <p><B>Keys:</B>
     * class names: java.lang.Integer, java.lang.Long, java.lang.Double, java.lang.Short, java.lang.Byte, java.lang.Float, java.math.BigInteger, java.math.BigDecimal
     * <p><B>Values:</B>
     * the same class as respesented in the key.
     */
    public Hashtable minimumNumericValues()
    {
        Hashtable hashtable = new Hashtable();

        // 0x80000000 as an int is -2147483648, Integer.MIN_VALUE; the Long entry below is likewise
        // Long.MIN_VALUE.
        hashtable.put("java.lang.Integer", new Integer(0x80000000));
        hashtable.put("java.lang.Long", new Long(0x8000000000000000L));
        hashtable.put("java.lang.Double", new Double(1.401298464324715e-44));
        hashtable.put("java.lang.Short", new Short((short) -32768));
        hashtable.put("java.lang.Byte", new Byte((byte) -128));
        hashtable.put("java.lang.Float", new Float(Float.MIN_VALUE));
        hashtable.put("java.math.BigInteger",
                      new BigInteger("-99999999999999999999999999999999999999"));
        hashtable.put("java.math.BigDecimal",
                      new BigDecimal("-9999999999999999999.9999999999999999999"));

        return hashtable;
    }

    public boolean supportsAutoCommit()
    {
        return true;
    }

    /**
     * 返回数据库驱动URL的完整实例
     * 
     * @param  ip  数据库IP
     * @param  port 端口号
     * @param  servName    服务名
     * @return String        数据库驱动的完整实例
     *
     */
    public String getURL(String ip, String port, String servName) {
    	// Arguments are not checked. Host dbhost, port 5000 and service sales give
    	// jdbc:sybase:Tds:dbhost:5000/sales, and a null argument appears as the text null.
    	StringBuffer url = new StringBuffer();
    	url.append("jdbc:sybase:Tds:");
    	url.append(ip);
    	url.append(":");
    	url.append(port);
    	url.append("/");
    	url.append(servName);
    	
    	return url.toString();
    }

    /**
     * 返回数据库接口驱动测试可用SQL 
     * @return String        为""
     */
    public String getTestSQL() {
    	return "";
    }
    
  
}
