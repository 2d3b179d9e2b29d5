/*
 * Wraps a udolink data set so it can be used through the DRM DataSet interface, on top of the list
 * behaviour inherited from DataObjListImpl. The constructors hand the udolink set to the
 * superclass, and getUdoLDataSet recovers it from the inherited _uDataObjList on first use. Nearly
 * every cursor, row-state and column method forwards to that object. Name-based accessors resolve
 * the name locally through indexOfStringName, logical names before physical ones, and add one
 * because the index-based accessors they call count columns from 1. Methods that return data sets
 * wrap each udolink result in a new DataSetImpl.
 */
package com.neusoft.drm.dataexpress.impl;

import com.neusoft.drm.common.metadata.DataSetMetaData;
import com.neusoft.drm.common.metadata.DataSetMetaDataImpl;
import com.neusoft.drm.dataexpress.DataRow;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.op.impl.DataObjListImpl;
import com.neusoft.udolink.op.DataObjList;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataSetImpl extends DataObjListImpl implements DataSet {

	 /**
	  * Cache of the udolink set, filled lazily by getUdoLDataSet; no constructor assigns it, so it
	  * stays null until the first delegated call.
	  */
	 protected com.neusoft.udolink.dataexpress.DataSet dataSet = null;

	 public DataSetImpl(){
	 }
	 
	 /**
	  * The udolink set is cast to DataObjList so the superclass can hold it; a set that is not a
	  * DataObjList fails here with ClassCastException.
	  */
	 public DataSetImpl(com.neusoft.udolink.dataexpress.DataSet dataSet){
		  super((DataObjList) dataSet);
	 }

     public DataSetImpl(com.neusoft.udolink.dataexpress.DataSet dataSet, String sDsID,
                        boolean b) {
         super((DataObjList) dataSet, sDsID, b);
     }

     public DataSetImpl(com.neusoft.udolink.dataexpress.DataSet dataSet,
                        String sDsID) {
         super((DataObjList) dataSet, sDsID);
     }

	 /**
	  * Every delegating method goes through here. The first call casts the superclass's
	  * _uDataObjList and keeps it in the field, and later calls return that cached reference. A
	  * later change to _uDataObjList is therefore not seen once the cache is filled.
	  */
	 public com.neusoft.udolink.dataexpress.DataSet getUdoLDataSet(){
		 if(dataSet==null){
			 dataSet = (com.neusoft.udolink.dataexpress.DataSet)super._uDataObjList;
		 }
		 return dataSet;
	 }

	/**
	 * 获取数据集的名称
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @return java.lang.String
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public String getDataSetName() {
		// The data set name is the logical business-object name held by the superclass.
		return super.getLogicalBOName();
	}
	/**
	 * 从数据集中获取下一条记录，如果当前记录是数据集中最后一条，则返回false
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @return <code>boolean</code>
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public boolean next() {
		return getUdoLDataSet().next();

	}
	/**
	 * 从数据集中获取上一条，如果当前记录是数据集中第一条，则返回false
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @return <code>boolean</code>
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public boolean previous() {
		return getUdoLDataSet().previous();

	}
	/**
	 * 返回数据集的总条数
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @return <code>int</code>
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public int getRowCount() {
		return getUdoLDataSet().getRowCount();

	}
	/**
	 * 在数据集的最后面追加一个新的记录，返回追加记录的行号，行号以1开始计数
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @return <code>int</code>
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public int insertRow() {
		return getUdoLDataSet().insertRow();

	}
	/**
	 * 删除行，此方法将与markDelete类似，即当前行标记为删除，行依然在内存中存在，不会立即删除
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 *
	 * @return void
	 * <!-- --start-user-doc -- >
	 * <!--end-user-doc -- >
	 */
	public void deleteRow() {
		getUdoLDataSet().deleteRow();

	}
   /**
    * 设置当前记录到某一行
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @param row <code>int</code>行号，以0开始计数
    * @return <code>boolean</code>，如果成功，返回true
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    */
	public boolean moveTo(int row) {
		// This method takes a row counted from 0, while getRow counts from 1; mixing the two
		// shifts the result by one row.
		return getUdoLDataSet().moveTo(row);

	}
	/**
	 * 将当前记录指向数据集的首部
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return void
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public void moveFirst() {
		getUdoLDataSet().moveFirst();

	}
	/**
	 * 将当前记录指向数据集的尾部
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return void
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public void moveLast() {
		getUdoLDataSet().moveLast();

	}
	/**
	 * 获取当前行号，行号从0开始计数，如果是-1表示刚刚移动到最前面同时还没有移动到数据的开始、
	 *如果是数据集的最大计数，则表示已经在数据集的最后面
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return <code>int</code>行号，从0开始计数
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public int getCurrentRow() {
		return getUdoLDataSet().getCurrentRow();

	}
	/**
	 * 判断当前行是否是插入行
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return boolean
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public boolean rowInserted() {
		return getUdoLDataSet().rowInserted();

	}
	/**
	 * 判断当前行是否是更新行
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return boolean
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public boolean rowUpdated() {
		return getUdoLDataSet().rowUpdated();

	}
	/**
	 * 判断当前记录是否有删除的记录
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return boolean
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public boolean hasDeleteRows() {
		return getUdoLDataSet().hasDeleteRows();

	}
	/**
	 * 去掉所有标记为删除的行
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return boolean
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public boolean cancelAllRowDeleted() {
		return getUdoLDataSet().cancelAllRowDeleted();

	}
	/**
	 * 去掉所有的标记为插入的行
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return boolean
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public boolean cancelAllRowInserted() {
		return getUdoLDataSet().cancelAllRowInserted();

	}
	/**
	 * 去掉所有的标记为更新的行
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return boolean
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public boolean cancelAllRowUpdated() {
		return getUdoLDataSet().cancelAllRowUpdated();

	}
	/**
	 * 去掉所有的标记为删除,更新,新增加的行
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
    *
    * @return boolean
    * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public boolean cancelAllModifys() {
		return getUdoLDataSet().cancelAllModifys();

	}
	/**
	 * @param name <code>String</code>属性名或别名
	 * @return <code>int</code>列索引
	 * <!-- begin-user-doc -->
    * <!-- end-user-doc -->
	 */
	public int getColumnIndex(String name) {
		return getUdoLDataSet().getColumnIndex(name);
	}

	public void setIsReadOnly(boolean bReadOnly) {
		getUdoLDataSet().setIsReadOnly(bReadOnly);
	}

	public DataSet splitDataSet(String dsetName, String[] colums) {
		// Derived sets are built with the one-argument constructor, so no sDsID reaches the
		// superclass; the same holds for getDeleteRows, getSubSet and both splitDataSet overloads.
		DataSet dataSet = new DataSetImpl(getUdoLDataSet().splitDataSet(dsetName, colums));
		return dataSet;
	}

	public DataSet getDeleteRows() {
		DataSet dataSet = new DataSetImpl(getUdoLDataSet().getDeleteRows());
		return dataSet;
	}

	/**
	 * The index arrays come straight from the udolink set; nothing here converts between 0- and
	 * 1-based counting.
	 */
	public int[] getDeleteRowsIndex() {
		return getUdoLDataSet().getDeleteRowsIndex();
	}

	public int[] getUpdateRowsIndex() {
		return getUdoLDataSet().getUpdateRowsIndex();
	}

	public int[] getInsertRowsIndex() {
		return getUdoLDataSet().getInsertRowsIndex();
	}

	public boolean rowDeleted() {
		return getUdoLDataSet().rowDeleted();
	}

	public boolean cancalDelete() {
		return getUdoLDataSet().cancalDelete();
	}

	public boolean cancalUpdate() {
		return getUdoLDataSet().cancalUpdate();
	}

	public boolean cancalInsert() {
		return getUdoLDataSet().cancalInsert();
	}

	public boolean cancalDelete(int iRow) {
		return getUdoLDataSet().cancalDelete(iRow);
	}

	public boolean cancalUpdate(int iRow) {
		return getUdoLDataSet().cancalUpdate(iRow);
	}

	public boolean cancalInsert(int iRow) {
		return getUdoLDataSet().cancalInsert(iRow);
	}

	public void markDelete(int iRow) {
		 getUdoLDataSet().markDelete(iRow);
	}

	public void markDelete() {
		getUdoLDataSet().markDelete();
	}


	public DataSet getSubSet(String columns, Object[] objs) {
		DataSet dataSet = new DataSetImpl(getUdoLDataSet().getSubSet(columns, objs));
		return dataSet;
	}
	/**
	 * Both getSubSet overloads leave the filtering to the udolink set and only wrap what it
	 * returns.
	 */
	public DataSet getSubSet(String filter) {
		DataSet dataSet = new DataSetImpl(getUdoLDataSet().getSubSet(filter));
		return dataSet;
	}

   public Object getObject(int index) {
	   return getUdoLDataSet().getObject(index);
   }
   	/**
   	 * Unlike the typed name getters below, the name goes to the udolink set unchanged instead of
   	 * being resolved through indexOfStringName. Matching therefore follows the udolink set's own
   	 * rules.
   	 */
   	public Object getObject(String name) {
		return getUdoLDataSet().getObject(name);
	}
   	public String getString(int index) {
		return getUdoLDataSet().getString(index);
	}
	public int getInt(int index) {
		return getUdoLDataSet().getInt(index);
	}
	public boolean getBoolean(int index) {
		return getUdoLDataSet().getBoolean(index);
	}
	public float getFloat(int index) {
		return getUdoLDataSet().getFloat(index);
	}
	public byte getByte(int index) {
		return getUdoLDataSet().getByte(index);
	}
	public long getLong(int index) {
		return getUdoLDataSet().getLong(index);
	}
	public double getDouble(int index) {
		return getUdoLDataSet().getDouble(index);
	}
	public short getShort(int index) {
		return getUdoLDataSet().getShort(index);
	}
	public byte[] getBytes(int col) {
		return getUdoLDataSet().getBytes(col);
	}
	public BigDecimal getBigDecimal(int index) {
		return getUdoLDataSet().getBigDecimal(index);
	}
	public Timestamp getTimestamp(int index) {
		return getUdoLDataSet().getTimestamp(index);
	}
	public Date getDate(int col) {
		return getUdoLDataSet().getDate(col);
	}
	public int getColumnCount(){
		return getUdoLDataSet().getColumnCount();
	}
	public void setObject(int index,Object value){
		getUdoLDataSet().setObject(index,value);
	}

	/**
	 * indexOfStringName returns a position counted from 0, but the index-based setter counts from
	 * 1, hence the +1. For example, a name found at position 2 is written to column 3, and a name
	 * that matches nothing gives -1 + 1 = 0.
	 */
	public void setObject(String name,Object value){
		this.setObject(indexOfStringName(name)+1, value);
	}

	public void setString(int index,String value){
		getUdoLDataSet().setString(index,value);
	}
	public void setInt(int index,int value){
		getUdoLDataSet().setInt(index,value);

	}
	public void setBoolean(int index,boolean value){
		getUdoLDataSet().setBoolean(index,value);
	}
	public void setFloat(int index,float value){
		getUdoLDataSet().setFloat(index,value);
	}
	public void mergeDataSet(DataSet dset){
		// The argument must be a DataSetImpl, because its udolink set is taken out by a cast; any
		// other DataSet implementation throws ClassCastException. Both mergeCurrentRowClone
		// variants and mergeCurrentRow rely on the same cast.
		getUdoLDataSet().mergeDataSet(((DataSetImpl)dset).getUdoLDataSet());
	}
	public int mergeCurrentRowClone(DataSet dset){
		return getUdoLDataSet().mergeCurrentRowClone(((DataSetImpl)dset).getUdoLDataSet());
	}
	public int mergeCurrentRowCloneNew(DataSet dset){
		return getUdoLDataSet().mergeCurrentRowCloneNew(((DataSetImpl)dset).getUdoLDataSet());
	}
	public Object getOldValue(int col){
	return getUdoLDataSet().getOldValue(col);
	}
	public Object getOldValue(String name){
		// Like getObject(String) and getValue, this passes the name to the udolink set without
		// local resolution.
		return getUdoLDataSet().getOldValue(name);
		}
	public void setByte(int index,byte value){
		getUdoLDataSet().setByte(index,value);
	}
	public void setLong(int index,long value){
		getUdoLDataSet().setLong(index,value);
	}
	public void setDouble(int index,double value){
		getUdoLDataSet().setDouble(index,value);
	}

	public void setShort(int index,short value){
		getUdoLDataSet().setShort(index,value);
	}
	public void setBytes(int col,byte[] value){
		getUdoLDataSet().setBytes(col,value);
	}
	public void setBigDecimal(int index,BigDecimal value){
		getUdoLDataSet().setBigDecimal(index,value);
	}
	public void setTimestamp(int index,Timestamp value){
		getUdoLDataSet().setTimestamp(index,value);
	}
	public void setDate(int col,Date value){
		 getUdoLDataSet().setDate(col,value);
	}
	public Object getValue(String sName){
		return getUdoLDataSet().getValue(sName);
	}
    public String getString(String sName){
    	// This calls the udolink getter directly rather than this.getString(int). The result is
    	// the same because that overload only forwards, and the column is again the position + 1.
    	return this.getUdoLDataSet().getString(this.indexOfStringName(sName) + 1);
    }
    public int getInt(String sName){
    	// Each typed name getter from here on resolves the name to a position counted from 0 and
    	// forwards position + 1 to its index overload. A name found at position 0 thus becomes
    	// getInt(1).
    	return this.getInt(this.indexOfStringName(sName)+1);
    }
    public boolean getBoolean(String sName){
    	return this.getBoolean(this.indexOfStringName(sName)+1);
    }
    public float getFloat(String sName){
    	return this.getFloat(this.indexOfStringName(sName)+1);
    }
    public byte getByte(String sName){
    	return this.getByte(this.indexOfStringName(sName)+1);
    }
    public byte[] getBytes(String sName){
    	return this.getBytes(this.indexOfStringName(sName)+1);
    }
    public long getLong(String sName){
    	return this.getLong(this.indexOfStringName(sName)+1);
    }
    public double getDouble(String sName){
    	return this.getDouble(this.indexOfStringName(sName)+1);
    }
    public short getShort(String sName){
    	return this.getShort(this.indexOfStringName(sName)+1);
    }
    public Date getDate(String sName){
    	return this.getDate(this.indexOfStringName(sName)+1);
    }
    public Timestamp getTimestamp(String sName){
    	return this.getTimestamp(this.indexOfStringName(sName)+1);
    }
    public boolean isDirty(int index){
    	return getUdoLDataSet().isDirty(index);
    }
    public void setValue(String sName,Object value){
    	// Unlike the other name setters, this one swaps the name for the physical name at the
    	// matched position before handing it on. A logical alias at position 1 is therefore
    	// written under physical name 1. A name that matches nothing gives -1, and reading that
    	// array slot throws ArrayIndexOutOfBoundsException.
    	String uName = super.getPhysicalNames()[this.indexOfStringName(sName)];
    	getUdoLDataSet().setValue(uName,value);
    }
    public boolean isPersistenceCapable(){
    	return getUdoLDataSet().isPersistenceCapable();
    }
    public void setString(String sName,String value){
    	// The name setters mirror the getters, selecting the column as the resolved position plus
    	// one.
    	setString(this.indexOfStringName(sName)+1,value);
    }
    public void setInt(String sName,int value){
    	setInt(this.indexOfStringName(sName)+1,value);
    }
    public void setBoolean(String sName,boolean value){
    	setBoolean(this.indexOfStringName(sName)+1,value);
    }
    public void setFloat(String sName,float value){
    	setFloat(this.indexOfStringName(sName)+1,value);
    }
    public void setByte(String sName,byte value){
    	setByte(this.indexOfStringName(sName)+1,value);
    }
    public void setBytes(String sName,byte[] value){
    	setBytes(this.indexOfStringName(sName)+1,value);
    }
    public void setLong(String sName,long value){
    	setLong(this.indexOfStringName(sName)+1,value);
    }
    public void setDouble(String sName,double value){
    	setDouble(this.indexOfStringName(sName)+1,value);
    }

    public void setShort(String sName,short value){
    	setShort(this.indexOfStringName(sName)+1,value);
    }
    public void setDate(String sName,Date value){
    	setDate(this.indexOfStringName(sName)+1,value);
    }
    public void setTimestamp(String sName,Timestamp value){
    	setTimestamp(this.indexOfStringName(sName)+1,value);
    }
    public boolean isDirty(String name){
    	// The dirty check by name uses the same position + 1 conversion as the getters and
    	// setters.
    	return isDirty(this.indexOfStringName(name)+1);
    }
    /**
     * Returns the position in the logical-name array, or in the physical-name array if no logical
     * name matches. It returns -1 if neither matches or sName is null. Because logical names are
     * searched first, a name matching logical entry 4 returns 4 even when it also matches physical
     * entry 0.
     */
    public int indexOfStringName(String sName) {
		if (sName == null) {
			return -1;
		}
		int iReturn = this.indexOfStringNameinternal(sName, this.getLogicalNames());
		if (iReturn < 0) {
			iReturn = this.indexOfStringNameinternal(sName,this.getPhysicalNames());
		}
		return iReturn;
	}
	/**
	 * 判断属性名或别名sName是否是此DataObject的一个属性名
	 * @param sName 属性名或别名
	 * @return 索引号
	 */
	protected int indexOfStringNameinternal(String sName, String[] as) {
		if ((sName == null) || (as == null) || (as.length == 0)) {
			return -1;
		}
		int i = as.length;
		// Both strings are trimmed and compared without case, so " price " matches "PRICE". Null
		// entries are skipped, and with repeated names the first position wins.
		for (int j = 0; j < i; j++) {
			if (as[j] == null) {
				continue;
			}
			if (sName.trim().equalsIgnoreCase(as[j].trim())) {
				return j;
			}
		}
		return -1;
	}
	/************
	 * get first index is 1
	 * ***************************/
	public DataRow getRow(int index) {
		// Callers pass a 1-based row and getDataObj takes a 0-based one. getRow(1) wraps the
		// udolink row at position 0.
		return new DataRowImpl((com.neusoft.udolink.dataexpress.DataRow) getUdoLDataObjList().getDataObj(index-1));
	}

	public void 	setDataSetMetaData(DataSetMetaData metadata){
        // Only DataSetMetaDataImpl instances can be stored here, because of the cast; others throw
        // ClassCastException. The stored object is what getDataSetMetaData returns from then on.
        _metaData = (DataSetMetaDataImpl) metadata;
 	}

    public DataSetMetaData 	getDataSetMetaData(){
        // Without stored metadata this falls back once to the inherited getMetaData and caches the
        // result. Later changes to the inherited metadata are then not reflected.
        if(_metaData == null)
            _metaData = (DataSetMetaDataImpl)getMetaData();
        return _metaData;
    }


	public void mergeCurrentRow(DataSet dset){
		getUdoLDataSet().mergeCurrentRow(((DataSetImpl) dset).getUdoLDataSet());
	}


    public DataSet splitDataSet(String sDataSetName){
        com.neusoft.udolink.dataexpress.DataSet udset = getUdoLDataSet().splitDataSet(sDataSetName);
        return new DataSetImpl(udset);
    }

   public List splitDataSet(){
        List list = getUdoLDataSet().splitDataSet();
        // A null list from the udolink set is returned as null, not as an empty list.
        if(list == null) return null;

        List listNew = new ArrayList(list.size());
        // Elements are wrapped in order, so entry i of the returned list wraps entry i of the
        // udolink list.
        for(int i = 0; i < list.size(); i++){
            com.neusoft.udolink.dataexpress.DataSet udset = (com.neusoft.udolink.dataexpress.DataSet)list.get(i);
            listNew.add( new DataSetImpl(udset) );
        }

        return listNew;
    }

    public String[] getUnAuthorizedAttrs(){
        return getUdoLDataSet().getUnAuthorizedAttrs();
    }

}
