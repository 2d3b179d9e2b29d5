/*
 * Bridges the drm row callback to an optional udolink callback. Each pre/post hook returns
 * CALLBACK_SUCCESS (1) when no callback is wrapped; otherwise it casts the wrapped callback to the
 * udolink DataRowCallbackImpl and returns that hook's result. The prepare overloads and setters
 * only store the persistence manager, row number, current row, user object or user parameters in
 * protected fields for subclasses. Within this class, only getUserObject reads any of those
 * fields.
 */
package com.neusoft.drm.dataexpress.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.dataexpress.DataRowCallback;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.Map;

/**
 * 为用户扩展实现的类。
 *
 */
public class DataRowCallbackImpl implements DataRowCallback{
	/**
	 * Leaves dataRowCallback null; the pre/post hooks then return CALLBACK_SUCCESS, and getDataSet
	 * returns null.
	 */
	public DataRowCallbackImpl()
	{
		
	}

	/**
	 * Leaves _objRow and _userParas as they were; only the three given values are replaced.
	 */
	public void prepare(DBPersistenceManager pm, int rowNum, Object obj )
	{
		_pm = pm;
		_rowNum = rowNum;
		_obj = obj;
	}

	/**
	 * Keeps the previous _rowNum, so a row number stored earlier outlives this call.
	 */
	public void prepare(DBPersistenceManager pm, Object dataRow, Object obj )
	{
		_pm = pm;
		_objRow = dataRow;
		_obj = obj;
	}
	
	/**
	 * Sets _rowNum to -1, the field's initial value, so no row index is stored.
	 */
	public void prepare(DBPersistenceManager pm, Object obj )
	{
		_pm = pm;
		_rowNum = -1;
		_obj = obj;
	}

	/**
	 * Replaces only the persistence manager; row, object and parameters keep their earlier values.
	 */
	public void prepare(DBPersistenceManager pm )
	{
		_pm = pm;
	}
	
	public void prepare( Map userParas )
	{
		_userParas = userParas;
	}

	/**
	 * When null, every hook returns CALLBACK_SUCCESS and getDataSet returns null.
	 */
	protected com.neusoft.udolink.dataexpress.DataRowCallback dataRowCallback = null;
	
	public static final int CALLBACK_SUCCESS=1;
	public static final int CALLBACK_FAILED=-1;
	
	public DataRowCallbackImpl(com.neusoft.udolink.dataexpress.DataRowCallback dataRowCallback)
	{
		this.dataRowCallback = dataRowCallback;
	} 
	
	/**
	 * The cast requires the wrapped callback to be a udolink DataRowCallbackImpl; any other
	 * implementation fails with ClassCastException on the first hook call.
	 */
	public com.neusoft.udolink.dataexpress.impl.DataRowCallbackImpl getUdoLDataRowCallback()
	{
		return (com.neusoft.udolink.dataexpress.impl.DataRowCallbackImpl)this.dataRowCallback;
	}
	
	/**
	 * Every hook below follows this pattern: null check first, then delegation through the cast.
	 */
	public int preInsert() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().preInsert();
	}

	public int postInsert() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().postInsert();
	}

	public int preUpdate() { 
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().preUpdate();
	}

	public int postUpdate() { 
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().postUpdate();
	}
	
	public int preCreate() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().preCreate();
	}

	public int postCreate() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().postCreate();
	}
	
	public int preRemove() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().preRemove();
	}

	public int postRemove() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().postRemove();
	}

	/**
	 * The values step by 5 (CONTINUE 5, CANCEL_CURRENT_ROW 10, CANCEL_ALL_ROW 15, CANCEL_PRE_ROWS
	 * 20, CANCEL_POST_ROWS 25). They are fixed when the class initialises, so reassigning one of
	 * these non-final fields later does not shift the others.
	 */
	public static int CALLBACK_CONTINUE = 5;
	public static int CALLBACK_CANCEL_CURRENT_ROW = CALLBACK_CONTINUE + 5;
	public static int CALLBACK_CANCEL_ALL_ROW = CALLBACK_CANCEL_CURRENT_ROW + 5;
	public static int CALLBACK_CANCEL_PRE_ROWS = CALLBACK_CANCEL_ALL_ROW +5;
	public static int CALLBACK_CANCEL_POST_ROWS = CALLBACK_CANCEL_PRE_ROWS + 5;
	
	public int preLoad()
	{
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().preLoad();
	}
	
	public int postLoad() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().postLoad();
	}
	
	public int preStore() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().preStore();
	}

	public int postStore() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().postStore();
	}
	
	public int postDelete()
	{
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().postDelete();
	}

	public int preDelete() {
		return dataRowCallback == null ? CALLBACK_SUCCESS : getUdoLDataRowCallback().preDelete();
	}
	
	public void setRow(int row) {
		_rowNum = row;
	}
	
	public void setPersistenceManager(DBPersistenceManager pm ) {
		_pm = pm;
	}
	
	/**
	 * Builds a new DataSetImpl around the udolink callback's data set on each call, so two calls
	 * return different wrapper objects.
	 */
	public DataSet getDataSet() {
		if (dataRowCallback == null) return null;
		DataSetImpl drmDataSet = new DataSetImpl(getUdoLDataRowCallback().getDataSet());
		return drmDataSet;
	}
	
	/**
	 * Returns whatever the last prepare overload that took an obj argument stored.
	 */
	public Object getUserObject() {
		return _obj;
	}
	
	protected DBPersistenceManager 	_pm 		= null;
	protected int 					_rowNum 	= -1;
	protected Object				_obj		= null;
	protected Map					_userParas 	= null;

	protected Object				_objRow		= null;	//当前工作行的引用
}
