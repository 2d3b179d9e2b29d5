/*
 * A single row of a data set, built on DataObjImpl, with JDBC-style typed getters and setters that
 * take 1-based column indexes. Each typed getter goes through getObject, which shifts the index to
 * the 0-based _attributesList and casts the stored value. A null value is returned as 0, false or
 * null. Each typed setter boxes its value and calls setObject, which shifts the index and stores
 * the value through DataObjImpl.setValue. The old-value and dirty queries also translate 1-based
 * indexes before calling the superclass, and the dirty-column listings scan every attribute.
 */
package com.neusoft.udolink.dataexpress.impl;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.metadata.DataSetMetaData;
import com.neusoft.udolink.common.spi.DataItem;
import com.neusoft.udolink.dataexpress.DataRow;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.impl.DataObjImpl;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class DataRowImpl
    extends DataObjImpl implements DataRow {
  private transient DataSetMetaData _metaData;

  public DataRowImpl() {
    super();
  }

  public DataRowImpl(DataObjList parent) {
    super(parent);
  }

  public DataRowImpl(DataObjList parent, boolean isNew) {
    super(parent, isNew);
  }

  /**
   * getDataSet
   *
   * @return DataSetImpl
   */
  public DataSetImpl getDataSet() {
    // The parent list is cast without a check, so a row whose parent is another DataObjList type
    // throws ClassCastException.
    return (DataSetImpl) _parent;
  }

  /**
   * getObject
   *
   * @param columnIndex int
   * @return Object
   */
  public Object getObject(int columnIndex) {

    // Valid indexes run from 1 to the attribute count. For example, with 4 attributes, index 4
    // reads _attributesList[3], while index 0 or 5 throws OPPersistenceException.
    if ( ( (columnIndex - 1) >= 0) &&
        ( (columnIndex - 1) <= (_attributesList.length - 1))) {
      DataItem dataItem = this._attributesList[columnIndex -1];
      return dataItem.getValue();
    }
    else {
      //给出一个错误信息提示
      throw new OPPersistenceException(" can not find attribute ! ");
    }
  }

  /**
   * getObject
   *
   * @param columnName String
   * @return Object
   */
  public Object getObject(String columnName) {
    // Name lookup is left to DataObjImpl.getValue, so no index conversion happens here.
    return super.getValue(columnName);
  }

  /**
   * setObject
   *
   * @param columnIndex int
   * @param objValue Object
   */
  public void setObject(int columnIndex, Object objValue) {
    // No range check is done here; the 0-based index goes straight to DataObjImpl.setValue.
    super.setValue(columnIndex - 1, objValue);
  }

  /**
   * setObject
   *
   * @param column String
   * @param objValue Object
   */
  public void setObject(String column, Object objValue) {
    super.setValue(column, objValue);
  }

  /**
   * getString
   *
   * @param columnIndex int
   * @return String
   */
  public String getString(int columnIndex) {
    // The index is checked against getColumnCount before reading, and the value is converted with
    // toString; null stays null.
    assertColumnIndex(columnIndex);
    Object obj = this.getObject(columnIndex);
    return obj == null ? null : obj.toString();
  }

  public int getInt(int columnIndex) {
    this.getObject(columnIndex);
    // A null value gives 0, and a value that is not a Number fails the cast with
    // ClassCastException.
    Number iValue = (Number) this.getObject(columnIndex);
    return iValue != null ? iValue.intValue() : 0;
  }

  public boolean getBoolean(int columnIndex) {
    // A null value reads as false, and a value that is not a Boolean fails the cast.
    Boolean value = (Boolean) this.getObject(columnIndex);
    return value != null ? value.booleanValue() : false;
  }

  public float getFloat(int columnIndex) {
    Number number = (Number) this.getObject(columnIndex);
    return number != null ? number.floatValue() : 0;
  }

  public byte getByte(int columnIndex) {
    Number number = (Number) this.getObject(columnIndex);
    return number != null ? number.byteValue() : 0;
  }

  public byte[] getBytes(int columnIndex) {
    byte[] bytes = (byte[]) this.getObject(columnIndex);
    return bytes;
  }

  public long getLong(int columnIndex) {
    Object obj = this.getObject(columnIndex);
    if (obj == null) {
      return 0;
    }
    // Numbers are narrowed with longValue; anything else is parsed from its string form. For
    // example, the String "42" gives 42, and non-numeric text throws NumberFormatException.
    if (obj instanceof Number) {
      Number number = (Number) this.getObject(columnIndex);
      return number != null ? number.longValue() : 0;
    }
    else {
      return Long.parseLong(obj.toString());
    }
  }

  /**
   * Cached Class for BigDecimal, loaded by name on the first getDouble call and shared by all
   * rows.
   */
  static Class bigDecimalClass;
  public double getDouble(int columnIndex) {
    double dret = 0;
    Object obj = this.getObject(columnIndex);
    Class clazz = bigDecimalClass;
    if(clazz ==null){
      try{
        clazz = Class.forName("java.math.BigDecimal");
      }catch(ClassNotFoundException ex){
        throw new NoClassDefFoundError(ex.getMessage());
      }
      bigDecimalClass = clazz;
    }
    // BigDecimal values are converted to double. Any other non-null value is cast to Number, and
    // null gives 0.
    if(clazz.isInstance(obj)){
      java.math.BigDecimal bigd = (java.math.BigDecimal)obj;
      dret = bigd.doubleValue();

    }else{
      Number boxed = (Number) obj;
      dret = boxed != null ? boxed.doubleValue() : 0;
    }

    return dret;
  }

  /**
   * getShort
   *
   * @param columnIndex int
   * @return short
   */
  public short getShort(int columnIndex) {
    Number number = (Number) this.getObject(columnIndex);
    return number != null ? number.shortValue() : 0;
  }

  /**
   * getBigDecimal
   *
   * @param columnIndex int
   * @return BigDecimal
   */
  public BigDecimal getBigDecimal(int columnIndex) {
    Object obj = this.getObject(columnIndex);
    return obj == null ? null : (BigDecimal) obj;
  }

  /**
   * getTimestamp
   *
   * @param columnIndex int
   * @return Timestamp
   */
  public Timestamp getTimestamp(int columnIndex) {
    Object obj = this.getObject(columnIndex);
    return obj == null ? null : (Timestamp) obj;
  }

  /**
   * getTime
   *
   * @param columnIndex int
   * @return Time
   */
  public Time getTime(int columnIndex) {
    Object obj = this.getObject(columnIndex);
    return obj == null ? null : (Time) obj;
  }

  /**
   * getDate
   *
   * @param columnIndex int
   * @return Date
   */
  public Date getDate(int columnIndex) {
    Object obj = this.getObject(columnIndex);
    return obj == null ? null : (Date) obj;
  }

  /**
   * setString
   *
   * @param columnIndex int
   * @param value String
   */
  public void setString(int columnIndex, String value) {
    setObject(columnIndex, value);
  }

  public void setInt(int columnIndex, int iValue) {
    setObject(columnIndex, new Integer(iValue));
  }

  public void setBoolean(int columnIndex, boolean value) {
    setObject(columnIndex, new Boolean(value));
  }

  public void setFloat(int columnIndex, float value) {
    setObject(columnIndex, new Float(value));
  }

  public void setByte(int columnIndex, byte value) {
    setObject(columnIndex, new Byte(value));
  }

  public void setBytes(int columnIndex, byte[] bytes) {
    setObject(columnIndex, bytes);
  }

  public void setLong(int columnIndex, long value) {
    setObject(columnIndex, new Long(value));
  }

  public void setDouble(int columnIndex, double value) {
    setObject(columnIndex, new Double(value));
  }

  public void setShort(int columnIndex, short value) {
    setObject(columnIndex, new Short(value));
  }

  /**
   * setBigDecimal
   *
   * @param columnIndex int
   * @param bigDecimal BigDecimal
   */
  public void setBigDecimal(int columnIndex, BigDecimal bigDecimal) {
    setObject(columnIndex, bigDecimal);
  }

  /**
   * setTimestamp
   *
   * @param columnIndex int
   * @param timestamp Timestamp
   */
  public void setTimestamp(int columnIndex, Timestamp timestamp) {
    setObject(columnIndex, timestamp);
  }

  /**
   * setDate
   *
   * @param columnIndex int
   * @param date Date
   */
  public void setDate(int columnIndex, Date date) {
    // Any Date is stored as a Timestamp with the same millisecond value, so getTimestamp can read
    // back what setDate wrote; null is stored as null.
    Timestamp time = null;
    if (date != null) {
      time = new Timestamp(date.getTime());
    }
    setObject(columnIndex, time);
  }

  /**
   * 确保数据项索引在正确范围<br>
   * Column index out of boundary<br>
   *
   * @param index int
   */
  protected void assertColumnIndex(int index) {
    // The accepted range is 1 to getColumnCount inclusive. For example, 3 columns accept 1, 2 and
    // 3 and reject 0 and 4.
    int iCounts = getColumnCount();
    if (!(index >= 1 && index <= iCounts)) {
      throw new OPPersistenceException("Column index out of boundary");
    }
  }

  /**
   * indexOfIgnoreCase
   *
   * @param columnName String
   * @return int
   */
  public int indexOfIgnoreCase(String columnName) {
    int index = super.indexOfIgnoreCase(_attributesList, columnName);
    return index;
  }

  private int getIndex(String colName) {
    return indexOfIgnoreCase(colName);
  }

  /**
   * Turns a 0-based match into a 1-based column index and returns a negative result unchanged. For
   * example, match 0 gives 1, while -1 stays -1, which assertColumnIndex in getOriObject then
   * rejects.
   */
  private int getSuitableIndex(String colName) {
    int index = getIndex(colName);
    return (index >= 0) ? (index + 1) : index;
  }



  public Object getOriObject(int columnIndex) {
    assertColumnIndex(columnIndex);
        return super.getOldValue(columnIndex-1);
  }

  public boolean isModefied(int columnIndex) {
    assertColumnIndex(columnIndex);
        return super.isDirty(columnIndex-1);
  }

  public boolean isModefied(String columnName) {
        return super.isDirty(columnName);
  }

  public Object getOldValue(int columnIndex) {
    assertColumnIndex(columnIndex);
    return super.getOldValue(columnIndex-1);
  }

  public Object getOldValue(String columnName) {
        return super.getOldValue(columnName);
  }

  /**
   * Unlike getOldValue(int), this does no range check before shifting to the 0-based index.
   */
  public boolean isDirty(int columnIndex) {
        return super.isDirty(columnIndex-1);
  }

  public boolean cancelUpdates() {
        return super.cancelUpdates();
  }

  public void setReadOnly(int columnIndex, boolean readOnly) {
    // The index is shifted to 0-based with no range check, so an out-of-range index raises
    // ArrayIndexOutOfBoundsException.
    DataItem dataItem = _attributesList[columnIndex-1];
        dataItem.setIsReadOnly(readOnly);
  }

  public int getColumnCount() {
        return _attributesList.length;
  }

  public Object getOriObject(String columnName) {
    return getOriObject(getSuitableIndex(columnName));
  }

  public Integer[] getDirtyColumns() {
    // Returns 0-based positions, unlike the 1-based indexes the getters take. For example, if the
    // second and fourth attributes are dirty, the result is [1, 3].
    ArrayList arrDirty = new ArrayList(3);
    for (int i = 0; i < _attributesList.length; i++) {
      if(_attributesList[i].isDirty()) {
        arrDirty.add(new Integer(i));
      }
    }
    return (Integer[])arrDirty.toArray(new Integer[arrDirty.size()]);
  }


  public String[] getDirtyColumnNames() {
    // Names are returned in attribute order; a row with no changes gives an empty array, not null.
    ArrayList arrDirty = new ArrayList(3);
    for (int i = 0; i < _attributesList.length; i++) {
      if(_attributesList[i].isDirty()) {
        arrDirty.add(_attributesList[i].getName());
      }
    }
    return (String[])arrDirty.toArray(new String[arrDirty.size()]);
  }

}
