/*
 * Declares read and write access to a data object's attribute values: Object accessors and dirty
 * checks by position or by name, and typed getters and setters by name only.
 */
package com.neusoft.udolink.common.spi;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Access to the attribute values of a data object, by 0-based position or by attribute name.
 */
public interface AttributeManager extends Serializable {

	/**
	 * Positions start at 0 here, while ColumnManager counts its columns from 1.
	 */
	Object getValue(int i);

	Object getValue(String sAttrName);

	void setValue(int i, Object objValue);

	void setValue(String sAttrName, Object objValue);

	String getString(String sAttrName);

	int getInt(String sAttrName);

	boolean getBoolean(String sAttrName);

	float getFloat(String sAttrName);

	byte getByte(String sAttrName);

	byte[] getBytes(String sAttrName);

	long getLong(String sAttrName);

	double getDouble(String sAttrName);

	short getShort(String sAttrName);

	Date getDate(String sAttrName);

	Timestamp getTimestamp(String sAttrName);

	/**
	 * Each typed setter takes a name only; to write by position, use setValue(int, Object).
	 */
	void setString(String sAttrName, String sValue);

	void setInt(String sAttrName, int i);

	void setBoolean(String sAttrName, boolean b);

	void setFloat(String sAttrName, float f);

	void setByte(String sAttrName, byte b);

	void setBytes(String sAttrName, byte[] bytes);

	void setLong(String sAttrName, long l);

	void setDouble(String sAttrName, double d);

	void setShort(String sAttrName, short s);

	void setDate(String sAttrName, Date date);

	void setTimestamp(String sAttrName, Timestamp t);

	boolean isDirty(int i);

	boolean isDirty(String sAttrName);
}
