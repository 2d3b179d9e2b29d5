/*
 * Maps Java classes to the integer SQL type codes declared here. A static block fills one shared
 * map when the class is initialized, keyed by each primitive class and its wrapper plus String and
 * java.util.Date. getTypeConstant reads that map and refines the String code by a length.
 * classForName resolves the wrapper classes for that block; a missing class is logged and raised
 * as NoClassDefFoundError, which then propagates out of class initialization.
 */
package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SQLTypes
 * @Description: 常用SQL类型
 * 
 */

public class SQLTypes {

	/** 表示Boolean类型 */
	public static final int BOOLEAN = 0;

	/** 表示Byte类型 */
	public static final int BYTE = 1;

	/** 表示Character类型 */
	public static final int CHARACTER = 2;

	/** 表示Double类型 */
	public static final int DOUBLE = 3;

	/** 表示Float类型 */
	public static final int FLOAT = 4;

	/** 表示Integer类型 */
	public static final int INTEGER = 5;

	/** 表示Long类型 */
	public static final int LONG = 6;

	/** 表示Short类型 */
	public static final int SHORT = 7;

	/** 表示String类型 */
	public static final int STRING = 11;

	/** 表示指定了长度的String类型 */
	public static final int LENSTRING = 13;

	/** 表示Date类型 */
	public static final int DATE = 12;

	/** 表示Blob类型 */
	public static final int BLOB = 8;

	/** 表示Clob类型 */
	public static final int CLOB = 9;

	/** 表示未定义类型 */
	public static final int UNKNOWN = -1;

	/**
	 * 获得Java类型对应的SQL类型
	 * 
	 * @param type
	 *            Java类型
	 * @param length
	 *            字符串长度
	 * @return 对应的SQL类型
	 * 
	 */
	static public int getTypeConstant(Class type, int length) {
		if (type == null)
			return UNKNOWN;
		// Lookup is by exact Class, so anything not put in the static block falls to BLOB (8), for
		// example byte[] or a Date subclass such as java.sql.Timestamp. A null class was already
		// answered with UNKNOWN (-1).
		Object o = _javaToType.get(type);
		if (o == null)
			return BLOB;
		int j = ((Integer) o).intValue();
		// Only the String code depends on length: -1 (UNKNOWN) gives CLOB (9), any other non-zero
		// value, e.g. 40, gives LENSTRING (13), and 0 keeps STRING (11).
		if (j == STRING) {
			if (length == UNKNOWN)
				return CLOB;
			if (length != 0)
				return LENSTRING;
		}
		return j;
	}

	static Class classForName(String className) {
		Class c;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			ExceWorker er = ExceWorkerFactory.newInstance(
					classnotfoundexception, "Class Not Found");
			er.setParam("Class", className);
			ExceHelper.log(er);
			// The failure is logged with the class name before this error propagates out of the
			// static block.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return c;
	}

	/**
	 * Filled only by the static block, which puts 18 entries (8 primitives, their 8 wrappers,
	 * String and Date); with load factor 1.0 that count stays within the initial capacity.
	 */
	private static final Map _javaToType = new HashMap(18, 1.0F);

	private static Class booleanWrapperClass;

	private static Class byteWrapperClass;

	private static Class characterWrapperClass;

	private static Class doubleWrapperClass;

	private static Class floatWrapperClass;

	private static Class integerWrapperClass;

	private static Class longWrapperClass;

	private static Class shortWrapperClass;

	private static Class stringClass;

	private static Class dateClass;

	static {
		// Each code goes under both the primitive TYPE class and its wrapper, so int.class and
		// Integer.class both resolve to INTEGER (5). The wrapper fields start null, so
		// classForName runs once per wrapper.
		_javaToType.put(Boolean.TYPE, new Integer(0));
		_javaToType.put(
				booleanWrapperClass == null ? (booleanWrapperClass = classForName("java.lang.Boolean"))
						: booleanWrapperClass, new Integer(0));
		_javaToType.put(Byte.TYPE, new Integer(1));
		_javaToType.put(
				byteWrapperClass == null ? (byteWrapperClass = classForName("java.lang.Byte"))
						: byteWrapperClass, new Integer(1));
		_javaToType.put(Character.TYPE, new Integer(2));
		_javaToType
				.put(
						characterWrapperClass == null ? (characterWrapperClass = classForName("java.lang.Character"))
								: characterWrapperClass, new Integer(2));
		_javaToType.put(Double.TYPE, new Integer(3));
		_javaToType
				.put(
						doubleWrapperClass == null ? (doubleWrapperClass = classForName("java.lang.Double"))
								: doubleWrapperClass, new Integer(3));
		_javaToType.put(Float.TYPE, new Integer(4));
		_javaToType.put(
				floatWrapperClass == null ? (floatWrapperClass = classForName("java.lang.Float"))
						: floatWrapperClass, new Integer(4));
		_javaToType.put(Integer.TYPE, new Integer(5));
		_javaToType
				.put(
						integerWrapperClass == null ? (integerWrapperClass = classForName("java.lang.Integer"))
								: integerWrapperClass, new Integer(5));
		_javaToType.put(Long.TYPE, new Integer(6));
		_javaToType
				.put(
						longWrapperClass == null ? (longWrapperClass = classForName("java.lang.Long"))
								: longWrapperClass, new Integer(6));
		_javaToType.put(Short.TYPE, new Integer(7));
		_javaToType
				.put(
						shortWrapperClass == null ? (shortWrapperClass = classForName("java.lang.Short"))
								: shortWrapperClass, new Integer(7));
		_javaToType.put(
				stringClass == null ? (stringClass = classForName("java.lang.String"))
						: stringClass, new Integer(11));
		_javaToType.put(
				dateClass == null ? (dateClass = classForName("java.util.Date"))
						: dateClass, new Integer(12));
	}
}
