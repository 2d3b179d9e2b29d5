/*
 * Declares column access to a data set or row: a column count, Object and typed reads and writes,
 * old values and dirty checks, most in both index and name forms, plus getUnAuthorizedAttrs, which
 * returns a string array.
 */
package com.neusoft.udolink.common.spi;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Column access of a data set or data row: columns are 1-based, and column names are matched
 * ignoring case.
 */
public interface ColumnManager extends Serializable {

	/**
	 * With 1-based columns, valid indexes run from 1 to this count; for a count of 3 that is 1, 2
	 * and 3, and 0 is not a column.
	 */
	int getColumnCount();

	Object getObject(int columnIndex);

	Object getObject(String columnName);

	void setObject(int columnIndex, Object objValue);

	void setObject(String columnName, Object objValue);

	/**
	 * getValue and setValue take a name only; for access by index, use getObject and setObject.
	 */
	Object getValue(String columnName);

	void setValue(String columnName, Object objValue);

	/**
	 * getOldValue has both forms, so a caller can compare it with getObject under the same key.
	 */
	Object getOldValue(int columnIndex);

	Object getOldValue(String columnName);

	String getString(int columnIndex);

	String getString(String columnName);

	int getInt(int columnIndex);

	int getInt(String columnName);

	long getLong(int columnIndex);

	long getLong(String columnName);

	boolean getBoolean(int columnIndex);

	boolean getBoolean(String columnName);

	byte getByte(int columnIndex);

	byte getByte(String columnName);

	byte[] getBytes(int columnIndex);

	byte[] getBytes(String columnName);

	float getFloat(int columnIndex);

	float getFloat(String columnName);

	double getDouble(int columnIndex);

	double getDouble(String columnName);

	short getShort(int columnIndex);

	short getShort(String columnName);

	Timestamp getTimestamp(int columnIndex);

	Timestamp getTimestamp(String columnName);

	Date getDate(int columnIndex);

	Date getDate(String columnName);

	/**
	 * getBigDecimal has no name overload, so a caller holding only a column name uses
	 * getObject(String) and converts the result.
	 */
	BigDecimal getBigDecimal(int columnIndex);

	void setString(int columnIndex, String value);

	void setString(String columnName, String value);

	void setInt(int columnIndex, int value);

	void setInt(String columnName, int value);

	void setLong(int columnIndex, long value);

	void setLong(String columnName, long value);

	void setBoolean(int columnIndex, boolean value);

	void setBoolean(String columnName, boolean value);

	void setByte(int columnIndex, byte value);

	void setByte(String columnName, byte value);

	void setBytes(int columnIndex, byte[] value);

	void setBytes(String columnName, byte[] value);

	void setFloat(int columnIndex, float value);

	void setFloat(String columnName, float value);

	void setDouble(int columnIndex, double value);

	void setDouble(String columnName, double value);

	void setShort(int columnIndex, short value);

	void setShort(String columnName, short value);

	void setTimestamp(int columnIndex, Timestamp value);

	void setTimestamp(String columnName, Timestamp value);

	void setDate(int columnIndex, Date value);

	void setDate(String columnName, Date value);

	/**
	 * Index only, like getBigDecimal; no name overload exists.
	 */
	void setBigDecimal(int columnIndex, BigDecimal value);

	boolean isDirty(int columnIndex);

	boolean isDirty(String columnName);

	String[] getUnAuthorizedAttrs();
}
