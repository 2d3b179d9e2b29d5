package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * JDBC Type 类
 * 
 */
public class OPTypes {

	/**
	 * JDBC type of String
	 */
	public static final int STRING = 12;

	/**
	 * JDBC numeric type
	 */
	public static final int NUMBER = 2;

	/**
	 * boolean type
	 */
	public static final int BOOLEAN = 16;

	/**
	 * JDBC int type
	 */
	public static final int INTEGER = 4;

	/**
	 * JDBC long
	 */
	public static final int LONG = -5;

	/**
	 * JDBC real type
	 */
	public static final int FLOAT = 6;

	/**
	 * JDBC double
	 */
	public static final int DOUBLE = 8;

	/**
	 * JDBC BIGDECIMAL type
	 */
	public static final int BIGDECIMAL = 3;

	/**
	 * JDBC timestamp type
	 */
	public static final int TIMESTAMP = 93;

	/**
	 * OPTypes for stream
	 */
	public static final int STREAM = 1111;

	/**
	 * to get an OPTypes String form an SQL type.
	 * 
	 * @param sqlType
	 *            Sql type, it is defined in java.sql.Types.
	 * @return the OPTypes type of String which forming from an SQL type.
	 */
	public static String getTypeStr(int sqlType) {
		// Types.DATE (91) and Types.TIME (92) are both reported as TIMESTAMP. STREAM equals
		// Types.OTHER (1111), so OTHER is reported as STREAM. Unlisted types such as ARRAY fall to
		// STRING.
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return "STRING";

		case Types.TIMESTAMP:
		case 92:
		case 91:
			return "TIMESTAMP";
		case Types.DECIMAL:
			return "BIGDECIMAL";

		case Types.NUMERIC:
			return "NUMBER";
		case Types.BIT:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.INTEGER:
			return "INTEGER";
		case Types.BIGINT:
			return "LONG";

		case Types.REAL:
			return "FLOAT";
		case Types.FLOAT:
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.BOOLEAN:
			return "BOOLEAN";
		case Types.CLOB:
			return "STREAM";
		case Types.BLOB:
			return "STREAM";

		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BINARY:
		case OPTypes.STREAM:
			return "STREAM";
		default:
			return "STRING";
		}
	}

	/**
	 * to get an OPTypes type from an SQL type.
	 * 
	 * @param sqlType
	 *            Sql type, it is defined in java.sql.Types.
	 * @return The OPTypes type
	 */
	public static int getType(int sqlType) {
		// Returns the OPTypes constants, which reuse java.sql.Types values: STRING is VARCHAR,
		// LONG is BIGINT, NUMBER is NUMERIC, BIGDECIMAL is DECIMAL.
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return STRING;
		case Types.TIMESTAMP:
		case 92:
		case 91:
			return TIMESTAMP;
		case Types.DECIMAL:
			return BIGDECIMAL;

		case Types.NUMERIC:
			return NUMBER;
		case Types.BIT:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.INTEGER:
			return INTEGER;
		case Types.BIGINT:
			return LONG;
		case Types.REAL:
			return FLOAT;
		case Types.FLOAT:
		case Types.DOUBLE:
			return DOUBLE;
		case Types.BOOLEAN:
			return BOOLEAN;
		case Types.CLOB:
			return STREAM;
		case Types.BLOB:
			return STREAM;
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BINARY:
		case OPTypes.STREAM:
			return STREAM;
		default:
			return STRING;
		}
	}

	/**
	 * To change a string to one specified type of Object
	 * 
	 * @param strVal
	 *            the string to be changed
	 * @param types
	 *            the type that the string to be transferred to. It must be one
	 *            of types defined in udolink.
	 * @return a Object transfered from a string
	 */
	public static Object strToObj(String strVal, int types) throws OPException {
		// Only null and "" give null; " " reaches the parsers and usually fails.
		if (strVal == null || strVal.equals("")) {
			return null;
		} else {
			try {
				switch (types) {
				case STRING:
					return strVal;
				case NUMBER:
					return new java.math.BigDecimal(strVal);
				case BOOLEAN:
					// Never throws: anything but "true", ignoring case, is false.
					return Boolean.valueOf(strVal);
				case INTEGER:
					return new Integer(strVal);
				case LONG:
					return new Long(strVal);
				case TIMESTAMP: {
					// The pattern is picked from the value's shape, so ten characters without a
					// blank parse as yyyy-MM-dd at midnight. SimpleDateFormat is lenient by
					// default.
					SimpleDateFormat df = new SimpleDateFormat(
							getDateStrFormat(strVal));
					Date date = df.parse(strVal);
					return new Timestamp(date.getTime());
				}
				case BIGDECIMAL:
					return new BigDecimal(strVal);
				case FLOAT:
					return new Float(strVal);
				case DOUBLE:
					return new Double(strVal);
				default:
					return strVal;
				}
			} catch (Exception e) {
				// Every failure, an unrecognized date shape included, is logged and rethrown as
				// OPException carrying only the input in its message.
				ExceWorker er = ExceWorkerFactory.newInstance(e,
						"Convert String to Obj Error");
				er.setParam("String", strVal);
				er.setParam("Types", types);
				ExceHelper.log(er);
				throw new OPException(" can not convert String to Obj, "
						+ strVal);
			}
		}
	}

	/**
	 * to change a java.sql.Timestamp object to a date string of the given
	 * format.
	 * 
	 * @param dateObj
	 * @param dateFormat
	 * @return DATATIME format of a string
	 */
	public static String dateObjToStr(Object dateObj, String dateFormat) {
		if (dateObj == null) {
			return null;
		}
		String date = dateObj.toString();
		// if this field is not Timestamp type.
		if (!(dateObj instanceof Timestamp)) {
			return date;
		}

		// Fixed offsets rely on Timestamp.toString giving "yyyy-mm-dd hh:mm:ss.fffffffff".
		String y = date.substring(0, 4);
		String m = date.substring(5, 7);
		String d = date.substring(8, 10);
		String h = date.substring(11, 13);
		String mi = date.substring(14, 16);
		String s = date.substring(17, 19);
		// Format names ignore case; MM and MI both mean minutes in the time part. An unknown
		// format returns the full toString, fractional seconds included.
		if ("YYYY".equalsIgnoreCase(dateFormat))
			return y;
		else if ("YYYYMM".equalsIgnoreCase(dateFormat))
			return y.concat(m);
		else if ("YYYYMMDD".equalsIgnoreCase(dateFormat))
			return y.concat(m).concat(d);
		else if ("YYYYMMDD HH:MM:SS".equalsIgnoreCase(dateFormat)
				|| "YYYYMMDD HH:MI:SS".equalsIgnoreCase(dateFormat))
			return y.concat(m).concat(d).concat(" ").concat(h).concat(":")
					.concat(mi).concat(":").concat(s);
		else if ("YYYY-MM".equalsIgnoreCase(dateFormat))
			return y.concat("-").concat(m);
		else if ("YYYY-MM-DD".equalsIgnoreCase(dateFormat))
			return y.concat("-").concat(m).concat("-").concat(d);
		else if ("YYYY-MM-DD HH:MM".equalsIgnoreCase(dateFormat)
				|| "YYYY-MM-DD HH:MI".equalsIgnoreCase(dateFormat))
			return y.concat("-").concat(m).concat("-").concat(d).concat(" ")
					.concat(h).concat(":").concat(mi);

		else if ("YYYY-MM-DD HH:MM:SS".equalsIgnoreCase(dateFormat)
				|| "YYYY-MM-DD HH:MI:SS"
						.equalsIgnoreCase(dateFormat))
			return y.concat("-").concat(m).concat("-").concat(d).concat(" ")
					.concat(h).concat(":").concat(mi).concat(":").concat(s);
		else
			return date;

	}

	/**
	 * Get the string format of date/Date
	 * 
	 * @param strDateFormat
	 *            String The String Date Format
	 * @throws OPException
	 *             ,when String Date Format Error
	 * @return String The string format of date
	 */
	protected static String getDateStrFormat(String strDateFormat)
			throws OPException {
		// Null or blank input is returned as is.
		if (strDateFormat == null || strDateFormat.trim().length() == 0) {
			return strDateFormat;
		} else {
			String sTemp = strDateFormat.trim();
			int iBlank = sTemp.indexOf(" ");
			// Only length and a blank at index 10 are checked, not the digits. A Timestamp with
			// zero nanos prints 21 characters ending ".0", matched by the literal ".0" in that
			// pattern.
			if (sTemp.length() == 19 && iBlank == 10) {
				return "yyyy-MM-dd HH:mm:ss";
			} else if (sTemp.length() == 21 && iBlank == 10) {
				return "yyyy-MM-dd HH:mm:ss.0";
			} else if (sTemp.length() == 16 && iBlank == 10) {
				return "yyyy-MM-dd HH:mm";
			} else if (sTemp.length() == 10 && iBlank < 0) {
				return "yyyy-MM-dd";
			} else if (sTemp.length() == 7 && iBlank < 0) {
				return "yyyy-MM";
			} else if (sTemp.length() == 4 && iBlank < 0) {
				return "yyyy";
			} else if (sTemp.length() == 6 && iBlank < 0) {
				return "yyyyMM";
			} else if (sTemp.length() == 8 && iBlank < 0) {
				return "yyyyMMdd";
			} else {
				throw new OPException(
						"  error data format of  " + strDateFormat);
			}
		}
	}

	/**
	 * To format a money value with the given pattern.
	 * 
	 * @param moneyObj
	 * @param moneyFormat
	 * @return formated money string
	 */

	public static String moneyObjToStr(Object moneyObj, String moneyFormat) {
		if (moneyObj == null) {
			return null;
		}
		moneyObj.toString();

		// moneyFormat is a DecimalFormat pattern; "#,##0.00" formats 1234.5 as "1,234.50". A
		// non-Number object or a bad pattern throws IllegalArgumentException.
		NumberFormat numberformat = NumberFormat
				.getCurrencyInstance(Locale.CHINA);
		DecimalFormat decimalformat = (DecimalFormat) numberformat;
		decimalformat.setMinimumFractionDigits(2);
		decimalformat.setMaximumFractionDigits(2);
		decimalformat.setDecimalSeparatorAlwaysShown(true);
		decimalformat.applyPattern(moneyFormat);
		String result = decimalformat.format(moneyObj);

		return result;

	}
}
