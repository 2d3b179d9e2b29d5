/*
 * Row type that combines two stores. Getters, dirty and original-value queries, column count and
 * setReadOnly read through a wrapped udolink row, cast to its implementation class. Setters write
 * through the inherited DataObjImpl setValue instead. Typed setters box or convert their value and
 * funnel into setObject(int, Object), which shifts the 1-based column to a 0-based one. The
 * delegating methods therefore need the constructor that takes a udolink row.
 */
package com.neusoft.drm.dataexpress.impl;

import com.neusoft.drm.dataexpress.DataRow;
import com.neusoft.drm.op.DataObjList;
import com.neusoft.drm.op.impl.DataObjImpl;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public class DataRowImpl extends DataObjImpl implements DataRow {
	
	/**
	 * Set only by the udolink constructor; the other two constructors leave it null.
	 */
	protected com.neusoft.udolink.dataexpress.DataRow dataRow = null;
	
	public DataRowImpl(){
		
	}
	
	/**
	 * Hands the list to DataObjImpl; the wrapped udolink row stays null.
	 */
	public DataRowImpl(DataObjList obj){
		super(obj);
	}

	public DataRowImpl(com.neusoft.udolink.dataexpress.DataRow dataRow)
	{
		this.dataRow = dataRow;
	}
	
	public com.neusoft.udolink.dataexpress.impl.DataRowImpl getUdoLDataRow()
	{
		return (com.neusoft.udolink.dataexpress.impl.DataRowImpl)this.dataRow;
	}
	
	/**
	 * Casts the parent held by DataObjImpl, so the parent must be a DataSetImpl.
	 */
	public DataSetImpl getDataSet()
	{
		return (DataSetImpl)_parent;
	}

	public Integer[] getDirtyColumns()
	{
		return getUdoLDataRow().getDirtyColumns();
	}
	
	public String[] getDirtyColumnNames()
	{
		return getUdoLDataRow().getDirtyColumnNames();
	}
	
	public Object getObject(int i)
	{
		return getUdoLDataRow().getObject(i);
	}
	
	public Object getObject(String s)
	{
		return getUdoLDataRow().getObject(s);
	}
	
	public String getString(int i)
	{
		return getUdoLDataRow().getString(i);
	}
	
	public int getInt(int i)
	{
		return getUdoLDataRow().getInt(i);
	}

	public boolean getBoolean(int i)
	{
		return getUdoLDataRow().getBoolean(i);
	}
	
	public float getFloat(int i)
	{
		return getUdoLDataRow().getFloat(i);
	}
	
	public byte getByte(int i)
	{
		return getUdoLDataRow().getByte(i);
	}
	
	public long getLong(int i)
	{
		return getUdoLDataRow().getLong(i);
	}
	
	public double getDouble(int i)
	{
		return getUdoLDataRow().getDouble(i);
	}
	
	public short getShort(int i)
	{
		return getUdoLDataRow().getShort(i);
	}
	
	public byte[] getBytes(int col)
	{
		return getUdoLDataRow().getBytes(col);
	}
	
	public BigDecimal getBigDecimal(int i)
	{
		return getUdoLDataRow().getBigDecimal(i);
	}
	
	public Timestamp getTimestamp(int i)
	{
		return getUdoLDataRow().getTimestamp(i);
	}
	
	public Date getDate(int col) {
		return getUdoLDataRow().getDate(col);
		}
	
	public int getColumnCount()
	{
		return getUdoLDataRow().getColumnCount();
	}
	
	/**
	 * Columns are 1-based here: setObject(1, v) calls setValue(0, v) on the inherited store, not
	 * on the wrapped udolink row.
	 */
	public void setObject(int i, Object value) {
		super.setValue( i-1, value );
	}
	
	/**
	 * Name-based writes pass the name unchanged, with no index shift.
	 */
	public void setObject(String s, Object value)
	{
		super.setValue( s, value );
	}

	public void setString(int i, String s)
	{
		setObject( i, s );
	}

	public void setInt(int i, int iValue)
	{
		// Boxes the int and goes through setObject, so the same 1-based to 0-based shift applies.
		setObject( i, new Integer(iValue) );
	}

	public void setBoolean(int i, boolean b)
	{
		setObject( i, new Boolean( b ) );
	}

	public void setFloat(int i, float f)
	{
		setObject( i, new Float( f ) );
	}

	public void setByte(int i, byte b)
	{
		setObject( i , new Byte(b));
	}

	public void setBytes(int i, byte [] b)
	{
		setObject( i, b);
	}

	public void setLong(int i, long l) 
	{
		setObject(i, new Long(l));
	}

	public void setDouble(int i, double d)
	{
		setObject( i, new Double(d) );
	}

	public void setShort(int i, short s)
	{
		setObject( i, new Short(s) );
	}

	public void setBigDecimal(int i, BigDecimal bd)
	{
		setObject( i, bd );
	}

	public void setTimestamp(int i, Timestamp ts)
	{
		setObject( i, ts);
	}

	/**
	 * Converts a Date to a Timestamp with the same millisecond value (a Date at 0 ms becomes
	 * Timestamp(0)); a null Date is stored as null.
	 */
	public void setDate(int i, Date d) {
		Timestamp time = null;
		if (d != null) {
			time = new Timestamp(d.getTime());
		}
		setObject(i, time);

	}
	/* 
	 * 根据属性名称获得属性值
	 * 
	 */
	public Object getValue(String sName) {
		return getUdoLDataRow().getValue(sName);
	}

	/**
	 * 依据名字sName，获得属性的字符串值
	 * @param sName the String
	 * @return String 数据值 
	 */
	public String getString(String sName)
	{
		return getUdoLDataRow().getString(sName);
	}
	
	public int getInt(String sName)
	{
		return getUdoLDataRow().getInt(sName);
	}

	public boolean getBoolean(String sName)
	{
		return getUdoLDataRow().getBoolean(sName);
	}
	
	public float getFloat(String sName)
	{
		return getUdoLDataRow().getFloat(sName);
	}
	
	public byte getByte(String sName)
	{
		return getUdoLDataRow().getByte(sName);
	}
	
	public byte[] getBytes(String sName)
	{
		return getUdoLDataRow().getBytes(sName);
	}
	
	public long getLong(String sName)
	{
		return getUdoLDataRow().getLong(sName);
	}
	
	public double getDouble(String sName)
	{
		return getUdoLDataRow().getDouble(sName);
	}
	
	public short getShort(String sName)
	{
		return getUdoLDataRow().getShort(sName);
	}
	
	public Date getDate(String sName) {
		return getUdoLDataRow().getDate(sName);
	}
	
	public Timestamp getTimestamp(String sName)
	{
		return getUdoLDataRow().getTimestamp(sName);
	}
	
	public boolean isDirty(int index)
	{
		return getUdoLDataRow().isDirty(index);
	}

	public int indexOfIgnoreCase(String s)
	{
		return getUdoLDataRow().indexOfIgnoreCase(s);
	}

	public Object getOriObject(int i) {
		return getUdoLDataRow().getOriObject(i);
	}
	
	/**
	 * Asks the wrapped udolink row; the String overload below asks the inherited store instead.
	 */
	public boolean isModefied(int i) {
		return getUdoLDataRow().isModefied(i);
	}
	
	/**
	 * Uses DataObjImpl's isDirty, the store the setters write to.
	 */
	public boolean isModefied(String name) {
		return super.isDirty(name);
	}
	
	/**
	 * Reverts changes in the inherited store, not in the wrapped udolink row.
	 */
	public boolean cancelUpdates() {
		return super.cancelUpdates();
	}
	
	/**
	 * Read-only flags are kept on the wrapped udolink row, even though writes go to the inherited
	 * store.
	 */
	public void setReadOnly(int index, boolean readOnly) {
		getUdoLDataRow().setReadOnly(index, readOnly);
	}
	
	public Object getOriObject(String name) {
		return getUdoLDataRow().getOriObject(name);
	}
}
