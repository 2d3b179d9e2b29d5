/*
 * Implements a cursor-style data set over the row buffer inherited from DataObjListImpl. A
 * zero-based _rowPointer selects the current DataRowImpl, and the typed getters and setters
 * forward to that row, while public row and column numbers are 1-based. Navigation methods only
 * move the pointer, so every field accessor and row-state query needs the cursor on a real row
 * first. Deletion has two steps: markDelete flags rows and queues them in _delCache,
 * realDeleteMarkRows removes them through the parent, and clearGarbage empties the queues. Merge
 * methods share or clone rows between sets of the same name, and split methods build and cache
 * sub-metadata through MetaDataManager before creating the new sets.
 */
package com.neusoft.udolink.dataexpress.impl;

import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.dsa.DataSetAssistant;
import com.neusoft.udolink.common.impl.DataItemImpl;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.Attributes;
import com.neusoft.udolink.common.metadata.DataSetMetaData;
import com.neusoft.udolink.common.metadata.DataSetMetaDataImpl;
import com.neusoft.udolink.common.metadata.MetaDataManager;
import com.neusoft.udolink.common.metadata.Table;
import com.neusoft.udolink.common.metadata.Tables;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.dataexpress.DataRow;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.dataexpress.DataSetFactory;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.impl.DataObjListImpl;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class DataSetImpl extends DataObjListImpl implements DataSet {
	/**
	 * Pointer value meaning "before the first row"; _rowPointer starts here and moveFirst returns
	 * here, so the first next() lands on buffer index 0.
	 */
	protected static final int ROW_BEGIN_NODE = -1;

	public DataSetImpl() {
		super();
		// Seeds _rowEndNode from the current buffer size; getRowEndNode overwrites it with the
		// plain row count on every call.
		_rowEndNode = this.getRowCount() + 1;
	}

	/**
	 * @return true -- a following row exists
	 */
	private boolean hasNext() {
		// True while the pointer is between -1 and count-2, so next() advances at most to count-1,
		// the last real index; with 3 rows, pointer 1 gives true (moves to 2) and pointer 2 gives
		// false.
		if (getRowCount() > 0) {
			if ((_rowPointer >= ROW_BEGIN_NODE)
					&& (_rowPointer < (getRowCount() - 1)))
				return true;
		}
		return false;
	}

	private boolean hasPrevious() {
		// True for pointers 1..count, so previous() lands on 0..count-1; this includes count
		// itself, the value moveLast sets, so with 3 rows moveLast then previous() goes from 3 to
		// 2, the last row.
		if (getRowCount() > 0) {
			if ((_rowPointer >= (ROW_BEGIN_NODE + 2))
					&& (_rowPointer < (getRowCount() + 1)))
				return true;
		}
		return false;
	}

	/**
	 * move to next row
	 * 
	 * @return boolean
	 */
	public synchronized boolean next() {
		if (hasNext()) {
			_rowPointer = _rowPointer + 1;
			// moveToInternal re-checks the range and stores the same value that was just assigned,
			// so the two writes agree.
			moveToInternal(_rowPointer);
			return true;
		} else {
			return false;
		}

	}

	public synchronized boolean previous() {
		if (hasPrevious()) {
			--_rowPointer;
			moveToInternal(_rowPointer);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 
	 * @param row
	 */
	protected void assertRowNumber(int row) {
		// Valid public row numbers are 1..getRowCount(); 0 or count+1 throws, and an empty set
		// rejects every number.
		if ((row > getRowCount()) || (row < 1)) {
			throw new OPPersistenceException(" RowNumber exceeds ,  "
					+ row + " , the boundary is 1 to " + size());
		}
	}

	/**
	 * @param row
	 *            int
	 * @return boolean
	 */
	public synchronized boolean moveTo(int row) {
		assertRowNumber(row);
		// Converts the 1-based row to the zero-based pointer, so row 1 sets the pointer to 0.
		moveToInternal(row - 1);
		return true;
	}

	public DataRow getRow(int row) {
		// No bounds check here: the row number is shifted to a zero-based index and passed to
		// getDataObj as is.
		return (DataRow) getDataObj(row - 1);
	}

	/**
	 * impl
	 * 
	 * @param row
	 *            int
	 * @return boolean
	 */
	private synchronized boolean moveToInternal(int row) {
		// Accepts -1 through the row count, one more than the last real index, so moveFirst and
		// moveLast can park the cursor outside the rows; any other value returns false and leaves
		// the pointer unchanged.
		if ((row < ROW_BEGIN_NODE) || (row > this.getRowEndNode())) {
			return false;
		} else {
			this.setRowPointer(row);
			return true;
		}
	}

	public synchronized void moveFirst() {
		this.moveToInternal(ROW_BEGIN_NODE);
	}

	public synchronized void moveLast() {
		// Sets the pointer to getRowCount(), past the last buffered row; a previous() call is
		// needed before reading the last row.
		this.moveToInternal(this.getRowEndNode());
	}

	/**
	 * @param i
	 *            int
	 */
	private synchronized void setRowPointer(int i) {
		_rowPointer = i;
	}

	/**
	 * @return int
	 */
	public synchronized int getRowCount() {
		// Recomputed from the buffer on each call and stored in _rsCount, so rows added or removed
		// through the parent show up at once.
		_rsCount = this.getObjBuffer().size();
		return _rsCount;
	}

	/**
	 * @return int
	 */
	public synchronized int getRowEndNode() {
		_rowEndNode = this.getRowCount();
		return _rowEndNode;
	}

	/**
	 * 
	 * @return int
	 */
	public int getTotalRowCount() {
		// Returns the stored total as is; nothing in this class writes _totalRowCount, so it stays
		// -1 unless assigned elsewhere.
		return _totalRowCount;
	}

	/**
	 * @return int
	 */
	public int getMaxRowSize() {
		// A negative value means unset, so the first call fixes the limit at 1000 and later calls
		// return the stored value.
		if (_maxRowSize < 0) {
			_maxRowSize = 1000;
		}
		return _maxRowSize;
	}

	public void close() {
		// Only a set backed by a LargeResult has anything to release; otherwise close does
		// nothing.
		if (_largeResult != null) {
			_largeResult.close();
		}
	}

	public synchronized int insertRow() {

		DataRowImpl datarow = (DataRowImpl) createDataObj();

		// Points the cursor at the last buffered row and returns its 1-based number; with 4 rows
		// after the create call, the pointer becomes 3 and 4 is returned, while an empty buffer
		// gives pointer -1 and a return of 0.
		int i = this.getRowCount() - 1;
		return this.moveToInternal(i) ? (i + 1) : -1;
	}

	/**
	 * 
	 * @param row
	 *            int
	 */
	public synchronized void deleteRowInternal(int row) {
		// Shifts the 1-based row to a pointer and deletes only if moveToInternal accepts it; the
		// cursor stays on that pointer afterwards.
		if (this.moveToInternal(row - 1)) {
			deleteRow();
		}

	}

	public synchronized void deleteRow() {
		// Removes the row under the cursor through the parent's deleteDataObj; the pointer must be
		// on a real index (0..count-1), since Vector.get throws for -1 or count.
		DataRowImpl datarow = (DataRowImpl) _dataObjs.get(this._rowPointer);
		super.deleteDataObj(datarow);

	}

	/**
	 * @return boolean
	 */
	public boolean rowInserted() {
		// Like the other state queries, this reads the row at the current pointer, so the cursor
		// must be on a real row.
		DataRowImpl row = this.getDataRowInternal(this._rowPointer);
		return row.isNew();
	}

	/**
	 * @return boolean
	 */
	public boolean rowUpdated() {
		// State 3 is the value getUpdateRowsIndex collects for updated rows.
		if (this.getDataRowInternal(this._rowPointer).getInstanceState() == 3)
			return true;
		return false;
	}

	/**
	 * @return boolean
	 */
	public boolean rowDeleted() {
		// State 2 is the value markDelete sets, so this reports rows that are marked but still in
		// the buffer.
		if (this.getDataRowInternal(this._rowPointer).getInstanceState() == 2)
			return true;
		return false;
	}

	/**
	 * 
	 * @return int[]
	 */
	public int[] getDeleteRowsIndex() {
		return this.getRowsIndexArray(2);
	}

	/**
	 * @param iType
	 *            int
	 * @return int[]
	 */
	protected int[] getRowsIndexArray(int iType) {
		List list = new ArrayList();

		// Walks every row through moveTo, so after the call the cursor is left on the last row
		// (pointer size()-1), not where the caller had it.
		for (int i = 1; i <= this.size(); i++) {
			this.moveTo(i);
			if (this.getDataRowInternal(this._rowPointer).getInstanceState() == iType) {
				// Stores 1-based row numbers; with row states [3,1,3] and iType 3 the result is
				// {1,3}.
				list.add(String.valueOf(i));
			}
		}
		int iCounts = list.size();
		// No match yields null rather than an empty array, so callers must check for null.
		if (iCounts == 0)
			return null;
		int[] iArr = new int[iCounts];
		Object obj = null;
		for (int j = 0; j < iCounts; j++) {
			obj = list.get(j);
			iArr[j] = Integer.parseInt(obj.toString());
		}
		return iArr;
	}

	/**
	 * 
	 * @return int[]
	 */
	public int[] getUpdateRowsIndex() {
		return this.getRowsIndexArray(3);
	}

	/**
	 * 
	 * @return int[]
	 */
	public int[] getInsertRowsIndex() {
		return this.getRowsIndexArray(1);
	}

	/**
	 * @return boolean
	 */
	public boolean cancalDelete() {
		// Acts only when the current row is in state 2 and _delCache is non-empty; the row is then
		// dropped from the cache and its previous instance state restored.
		if (!this.rowDeleted())
			return false;
		if (_delCache != null && (_delCache.size() > 0)) {
			DataRowImpl datarow = (DataRowImpl) this.getObjBuffer().get(
					this._rowPointer);

			this._delCache.remove(datarow);
			datarow.rollbackInstanceState();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean cancalUpdate() {
		// Cancels only when the current row is in state 3, and leaves the actual reversal to the
		// parent's cancelUpdates.
		if (!this.rowUpdated())
			return false;
		DataRowImpl datarow = (DataRowImpl) this.getObjBuffer().get(
				this._rowPointer);

		return super.cancelUpdates(datarow);
	}

	/**
	 * @return boolean
	 */
	public boolean cancalInsert() {
		if (!this.rowInserted())
			return false;
		DataRowImpl datarow = (DataRowImpl) this.getObjBuffer().get(
				this._rowPointer);
		return super.cancelRowInserted(datarow);
	}

	/**
	 * @param row
	 * @return boolean
	 */
	public boolean cancalDelete(int row) {

		// Unlike the no-argument form, this does not check for state 2; any row is removed from
		// _delCache and rolled back whenever the cache is non-empty.
		DataRowImpl datarow = (DataRowImpl) this.getRow(row);
		if (datarow == null)
			return false;
		if (_delCache != null && (_delCache.size() > 0)) {
			this._delCache.remove(datarow);
			datarow.rollbackInstanceState();
			return true;
		}
		return false;
	}

	/**
	 * @param row
	 * @return boolean
	 */
	public boolean cancalUpdate(int row) {

		DataRowImpl datarow = (DataRowImpl) this.getRow(row);
		if (datarow == null)
			return false;
		return super.cancelUpdates(datarow);
	}

	/**
	 * @param row
	 * @return boolean
	 */
	public boolean cancalInsert(int row) {

		DataRowImpl datarow = (DataRowImpl) this.getRow(row);
		if (datarow == null)
			return false;
		return super.cancelRowInserted(datarow);
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean cancelAllModifys() {
		return super.cancelAllModifys();
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean cancelRowUpdates() {
		// Uses the raw current pointer with no state check; the parent's cancelUpdates decides
		// what to undo.
		DataRowImpl datarow = (DataRowImpl) _dataObjs.get(this._rowPointer);
		return super.cancelUpdates(datarow);
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean cancelAllRowUpdated() {
		return super.cancelAllUpdates();
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean cancelAllRowInserted() {
		return super.cancelAllInserts();
	}

	/**
	 * @return boolean
	 */
	public boolean hasDeleteRows() {
		// Reads the parent's delete buffer, not _delCache, so rows that were only marked with
		// markDelete are not counted here.
		if (this.getDeleteBuf().size() > 0)
			return true;
		return false;
	}

	/**
	 * Restores all rows marked as deleted; falls back to the parent's
	 * cancelAllDeletes when none were marked.
	 * 
	 * @return boolean
	 */
	public boolean cancelAllRowDeleted() {
		if (this._delCache == null)
			return false;
		DataRowImpl delrow = null;
		boolean b = false;
		// walk backwards since rows are removed while iterating
		for (int i = this._delCache.size() - 1; i >= 0; i--) {
			delrow = (DataRowImpl) this._delCache.get(i);
			this._delCache.remove(delrow);

			delrow.rollbackInstanceState();
			b = true;
		}
		if (!b) {
			return b = super.cancelAllDeletes();
		}

		return true;
	}

	/**
	 * impl
	 * 
	 * @param i
	 *            int
	 */
	private synchronized void moveDeletePointerInternal(int i) {
		this._delRowPointer = i;
	}

	/**
	 * @return int
	 */
	public int getCurrentRow() {
		// Converts the zero-based pointer to the public 1-based number; before the first next()
		// this is 0, and after moveLast it is count+1.
		return this._rowPointer + 1;
	}

	/**
	 * 
	 * @param metaData
	 *            DataSetMetaData
	 */
	public void setDataSetMetaData(DataSetMetaData metaData) {
		this._metaData = (DataSetMetaDataImpl) metaData;
	}

	/**
	 * @return DataSetMetaData
	 */
	public DataSetMetaData getDataSetMetaData() {

		// Takes metadata from the parent's getMetaData on first use; later calls return the stored
		// value until setDataSetMetaData replaces it.
		if (this._metaData == null)
			_metaData = (DataSetMetaDataImpl) this.getMetaData();

		return _metaData;
	}

	/**
	 * @return String
	 */
	public String getDataSetName() {
		return this.getName();
	}

	/**
	 * @return Vector
	 */
	private Vector getObjBuffer() {
		return this._dataObjs;
	}

	/**
	 * @param row
	 *            int
	 * @return DataRowImpl
	 */
	private DataRowImpl getDataRowInternal(int row) {
		return (DataRowImpl) this.getObjBuffer().get(row);
	}

	/**
	 * @param objRow
	 * @return int
	 */
	public int getDataRow(DataRowImpl objRow) {
		// Linear search by equals over the buffer; returns the 1-based position of the first
		// match, or -1 for a null or absent row.
		if (objRow == null)
			return -1;
		int i = 0;
		for (Enumeration enumeration = this.getObjBuffer().elements(); enumeration
				.hasMoreElements(); i++) {
			if (enumeration.nextElement().equals(objRow))
				return i + 1;

		}

		return -1;
	}

	/**
	 * @return int
	 */
	public int getColumnCount() {

		return super._sAttrNames.length;
	}

	/**
	 * @param attrName
	 * @return
	 */
	private int getSuitableIndex(String attrName) {

		// Turns getIndex's zero-based position into the 1-based column number that the int
		// accessors receive and keeps negatives as they are; with names [ID, NAME], "name" gives 1
		// and returns 2.
		int i = getIndex(attrName);
		return i >= 0 ? i + 1 : i;
	}

	public String getString(int col) {
		// Every int-column accessor reads from the row at the current pointer and passes the
		// column number through unchanged.
		return getDataRowInternal(_rowPointer).getString(col);
	}

	public String getString(String attrName) {
		return this.getString(getSuitableIndex(attrName));
	}

	public boolean getBoolean(int col) {
		return getDataRowInternal(_rowPointer).getBoolean(col);
	}

	/**
	 * @param attrName
	 * @return boolean
	 */
	public boolean getBoolean(String attrName) {
		return this.getBoolean(getSuitableIndex(attrName));
	}

	public byte[] getBytes(int col) {
		return getDataRowInternal(_rowPointer).getBytes(col);
	}

	public byte[] getBytes(String attrName) {
		return this.getBytes(getSuitableIndex(attrName));
	}

	public byte getByte(int col) {
		return getDataRowInternal(_rowPointer).getByte(col);
	}

	public byte getByte(String attrName) {
		return this.getByte(getSuitableIndex(attrName));
	}

	public int getInt(int col) {
		return getDataRowInternal(_rowPointer).getInt(col);
	}

	public int getInt(String attrName) {
		return this.getInt(getSuitableIndex(attrName));
	}

	public long getLong(int col) {
		return getDataRowInternal(_rowPointer).getLong(col);
	}

	public long getLong(String attrName) {
		return this.getLong(getSuitableIndex(attrName));
	}

	public float getFloat(int col) {
		return getDataRowInternal(_rowPointer).getFloat(col);
	}

	public float getFloat(String attrName) {
		return this.getFloat(getSuitableIndex(attrName));
	}

	public short getShort(int col) {
		return getDataRowInternal(_rowPointer).getShort(col);
	}

	public short getShort(String attrName) {
		return this.getShort(getSuitableIndex(attrName));
	}

	public double getDouble(int col) {
		return getDataRowInternal(_rowPointer).getDouble(col);

	}

	public double getDouble(String attrName) {
		return this.getDouble(getSuitableIndex(attrName));
	}

	public BigDecimal getBigDecimal(int col) {
		return getDataRowInternal(_rowPointer).getBigDecimal(col);

	}

	public BigDecimal getBigDecimal(String attrName) {
		return this.getBigDecimal(getSuitableIndex(attrName));
	}

	public Timestamp getTimestamp(int col) {
		return getDataRowInternal(_rowPointer).getTimestamp(col);
	}

	public Timestamp getTimestamp(String attrName) {
		return this.getTimestamp(getSuitableIndex(attrName));
	}

	public Time getTime(int col) {
		return getDataRowInternal(_rowPointer).getTime(col);
	}

	public Time getTime(String attrName) {
		return this.getTime(getSuitableIndex(attrName));
	}

	public Date getDate(int col) {
		return getDataRowInternal(_rowPointer).getDate(col);

	}

	public Date getDate(String attrName) {
		return this.getDate(getSuitableIndex(attrName));
	}

	public Object getValue(int col) {
		return getDataRowInternal(_rowPointer).getValue(col);

	}

	public Object getValue(String attrName) {
		// The name goes straight to the row here, unlike most named accessors, which go through
		// getSuitableIndex.
		return getDataRowInternal(_rowPointer).getValue(attrName);
	}

	public Object getOldValue(int col) {
		return getDataRowInternal(_rowPointer).getOldValue(col);
	}

	public Object getOldValue(String attrName) {
		return getDataRowInternal(_rowPointer).getOldValue(attrName);
	}

	/**
	 * @param attrName
	 *            String
	 * @return int
	 */
	protected int getIndex(String attrName) {
		// Throws before searching when no attribute names are loaded; the lookup itself ignores
		// case.
		if ((_sAttrNames == null) || (_sAttrNames.length == 0))
			throw new OPPersistenceException(" attribute name not initilized ");
		int i = indexOfIgnoreCase(_sAttrNames, attrName);
		return i;
	}

	/**
	 * @param i
	 */
	protected void assertRowIndex(int i) {

		// Accepts 1..size() inclusive and throws otherwise, the same range assertRowNumber checks.
		int iCounts = size();
		if ((i >= 1) && (i <= iCounts)) {
			return;
		}
		throw new OPPersistenceException("Row index out of boundary");
	}

	public Object getOriObject(int col) {
		return getDataRowInternal(_rowPointer).getOriObject(col);
	}

	public Object getOriObject(String attrName) {
		return this.getOriObject(getSuitableIndex(attrName));
	}

	public boolean isDirty(int col) {
		DataRow datarow = this.getDataRowInternal(_rowPointer);
		return (boolean) (datarow.isDirty(col));
	}

	public boolean isDirty(String attrName) {
		return this.isDirty(getSuitableIndex(attrName));
	}

	public void setString(int col, String x) {
		getDataRowInternal(_rowPointer).setString(col, x);
	}

	public void setString(String attrName, String x) {
		setString(getSuitableIndex(attrName), x);
	}

	public void setBoolean(int col, boolean x) {
		getDataRowInternal(_rowPointer).setBoolean(col, x);
	}

	public void setBoolean(String attrName, boolean x) {
		this.setBoolean(getSuitableIndex(attrName), x);
	}

	public void setInt(int col, int x) {
		getDataRowInternal(_rowPointer).setInt(col, x);
	}

	public void setInt(String attrName, int x) {
		this.setInt(getSuitableIndex(attrName), x);
	}

	public void setLong(int col, long x) {
		getDataRowInternal(_rowPointer).setLong(col, x);
	}

	public void setLong(String attrName, long x) {
		this.setLong(getSuitableIndex(attrName), x);
	}

	public void setBytes(int col, byte[] x) {
		getDataRowInternal(_rowPointer).setBytes(col, x);
	}

	public void setBytes(String attrName, byte[] x) {
		this.setBytes(getSuitableIndex(attrName), x);
	}

	public void setByte(int col, byte x) {
		getDataRowInternal(_rowPointer).setByte(col, x);
	}

	public void setByte(String attrName, byte x) {
		this.setByte(getSuitableIndex(attrName), x);
	}

	public void setFloat(int col, float x) {
		getDataRowInternal(_rowPointer).setFloat(col, x);
	}

	public void setFloat(String attrName, float x) {
		this.setFloat(getSuitableIndex(attrName), x);
	}

	public void setDouble(int col, double x) {
		getDataRowInternal(_rowPointer).setDouble(col, x);
	}

	public void setDouble(String attrName, double x) {
		this.setDouble(getSuitableIndex(attrName), x);
	}

	public void setShort(int col, short x) {
		getDataRowInternal(_rowPointer).setShort(col, x);
	}

	public void setShort(String attrName, short x) {
		this.setShort(getSuitableIndex(attrName), x);
	}

	public void setBigDecimal(int col, BigDecimal x) {
		getDataRowInternal(_rowPointer).setBigDecimal(col, x);
	}

	public void setBigDecimal(String attrName, BigDecimal x) {
		this.setBigDecimal(getSuitableIndex(attrName), x);
	}

	public void setTimestamp(int col, Timestamp x) {
		getDataRowInternal(_rowPointer).setTimestamp(col, x);
	}

	public void setTimestamp(String attrName, Timestamp x) {
		this.setTimestamp(getSuitableIndex(attrName), x);
	}

	public void setTime(int col, Time x) {
		getDataRowInternal(_rowPointer).setTime(col, x);
	}

	public void setTime(String attrName, Time x) {
		this.setTime(getSuitableIndex(attrName), x);
	}

	public void setDate(int col, java.util.Date x) {
		getDataRowInternal(_rowPointer).setDate(col, x);
	}

	public void setDate(String attrName, java.util.Date x) {
		this.setDate(getSuitableIndex(attrName), x);
	}

	public void setObject(int col, Object x) {
		getDataRowInternal(_rowPointer).setObject(col, x);
	}

	public void setObject(String attrName, Object x) {
		this.setObject(getSuitableIndex(attrName), x);
	}

	/**
	 * @param col
	 *            int
	 * @param x
	 *            Object
	 */
	public void setValue(int col, Object x) {
		// setValue is an alias for setObject, so both the numbered and named forms follow the
		// setObject path.
		setObject(col, x);
	}

	/**
	 * @param attrName
	 *            String
	 * @param x
	 *            Object
	 */
	public void setValue(String attrName, Object x) {
		setObject(attrName, x);
	}

	public Object getObject(int i) {
		return getDataRowInternal(_rowPointer).getObject(i);
	}

	public Object getObject(String attrName) {
		return getObject(getSuitableIndex(attrName));
	}

	/**
	 * 
	 * @param sAttr
	 *            String
	 * @return int(>=1:start from 1, negative if not found)
	 */
	public int getColumnIndex(String sAttr) {
		// Searches getAttrNames() rather than _sAttrNames directly; a match at position 0 returns
		// 1, and negatives pass through.
		int i = indexOfIgnoreCase(this.getAttrNames(), sAttr);
		return i < 0 ? i : i + 1;
	}

	/**
	 * @param tableName
	 * @param subName
	 * @param names
	 * @return
	 */
	protected DataSetMetaDataImpl getSubMetadata(String tableName,
			String subName, String[] names) {
		// An entry already cached under subName is returned as is, so later calls with different
		// names or tableName do not rebuild it.
		DataSetMetaDataImpl metadata = (DataSetMetaDataImpl) MetaDataManager
				.getInstance().getDataSetMetaData(subName);
		if (metadata == null) {
			// build metadata

			ArrayList tables = new ArrayList();
			metadata = new DataSetMetaDataImpl(subName);
			// The new metadata inherits the data source, auths and callback settings from this
			// set's metadata.
			DataSetMetaDataImpl metadataOld = (DataSetMetaDataImpl) this
					.getDataSetMetaData();
			metadata.setDataSourceName(metadataOld.getDataSourceName());
			metadata.setAuths((ArrayList) metadataOld.getAuth());
			metadata.setCallbackClassName(metadataOld.getCallbackClassName());
			metadata.setEAPCallBackName(metadataOld.getEAPCallBackName());
			metadata.setEAPCallbackParas(metadataOld.getEAPCallbackParas());
			metadata.setAttrNames(names);// set attributes names
			// Set Attributes
			Attribute[] attribute = new Attribute[names.length];
			String tn;
			Table t1;
			for (int i = 0; i < names.length; i++) {
				// Each attribute definition is looked up by name in this set's metadata; tables it
				// references other than tableName are collected once each.
				attribute[i] = metadataOld.getAttribute(names[i]);
				tn = attribute[i].getTableName();
				if ((tn != null) && (tn.trim().length() > 0)
						&& !tn.equalsIgnoreCase(tableName)) {
					t1 = metadataOld.getTables().getTable(tn);
					if ((t1 != null) && !tables.contains(t1))
						tables.add(t1);
				}
			}
			Attributes attributes = new Attributes(names);
			attributes.setAttributes(attribute);
			metadata.setAttributes(attributes);
			// The main table is added last and flagged with setIsMainTable(true) on the Table
			// object taken from this set's metadata.
			Table t = metadataOld.getTables().getTable(tableName);
			if (t != null) {
				t.setIsMainTable(true);
				tables.add(t);
			}
			// When no table was found, the new metadata gets no Tables object.
			if (tables.size() > 0) {
				metadata.setTables(new Tables((Table[]) tables
						.toArray(new Table[tables.size()])));
			}
			// Registers the result in MetaDataManager's cache and its temporary list, so the next
			// lookup of subName finds it.
			MetaDataManager.getInstance().putIntoCache(subName, metadata);
			MetaDataManager.getInstance().pubIntoTemporaryMetaDatas(subName);
			return metadata;
		}
		return metadata;
	}

	public boolean isPersistenceCapable() {
		return super.isPersistenceCapable();
	}

	/**
	 * 
	 * @param dsID
	 *            -- name of datasource
	 * @param dsetName
	 *            -- name of dataset
	 * @param rs
	 *            -- ResultSet
	 * @param allColNames
	 *            -- 表的列名顺序和rs 的列名一致
	 * @return
	 */
	public DataSetMetaDataImpl makeMetadataFromResultSet(String dsID,
			String dsetName, ResultSet rs, String[] allColNames) {
		// exceptions check

		if ((dsID == null) || (dsetName == null)) {
			// A null data source or data set name yields null without touching the cache or
			// _metaData.
			return null;
		}

		// make dataset metadata

		DataSetMetaDataImpl metadata = (DataSetMetaDataImpl) MetaDataManager
				.getInstance().getDataSetMetaData(dsetName);
		// Cached metadata wins; Helper.initMetaData builds it from the ResultSet only on a cache
		// miss, and either way it becomes this set's metadata.
		if (metadata == null) {

			metadata = Helper.initMetaData(dsID, dsetName, rs, allColNames);

		}

		this._metaData = metadata;
		return metadata;
	}

	/**
	 * @param irow
	 */
	public void markDelete(int irow) {
		DataRowImpl row = (DataRowImpl) this.getRow(irow);
		// The row stays in the buffer; it is only queued in _delCache and set to state 2, and a
		// second call on the same row queues it twice.
		this._delCache.add(row);
		row.setInstanceState(2);

	}

	public void markDelete() {
		// Same as markDelete(int), but for the row at the current pointer.
		DataRowImpl row = this.getDataRowInternal(this._rowPointer);
		this._delCache.add(row);
		row.setInstanceState(2);
	}

	public void realDeleteMarkRows() {

		if (this._delCache == null)
			return;

		// Each queued row goes through the parent's deleteDataObj; _delCache keeps its entries
		// until clearGarbage empties it.
		for (int i = 0; i < _delCache.size(); i++) {
			this.deleteDataObj((DataObj) _delCache.get(i));
		}
	}

	public void clearGarbage() {
		// Empties _delCache, the parent's delete buffer and, if present, the list of objects that
		// failed to persist.
		_delCache.clear();
		this._vDeleteBuf.clear();
		if (this._vPersistenceFailedObjects != null)
			this._vPersistenceFailedObjects.clear();
	}

	/**
	 * 
	 * @return DataSet
	 */
	public DataSet getDeleteRows() {

		// Casts the parent's result, so getDeleteObjects must return a DataSet here.
		return (DataSet) super.getDeleteObjects();
	}

	/**
	 * @param filter
	 * @param values
	 * @return
	 */
	public DataSet getSubSet(String filter, Object[] values) {
		return (DataSet) super.getSubList(filter, values);
	}

	public DataSet getSubSet(String filter) {
		// A null values array is passed on to getSubList.
		return getSubSet(filter, null);
	}

	/**
	 * 
	 * @return
	 */
	public String getSQL() {
		return _sSQL;
	}

	/**
	 * 
	 * @param s
	 */
	public void setSQL(String s) {
		_sSQL = s;
	}

	/**
	 * 
	 * @param dset
	 */
	public void mergeDataSet(DataSet dset) {
		// A null or empty source does nothing; a name mismatch throws, and the source must be a
		// DataSetImpl for the cast below.
		if ((dset == null) || (dset.getRowCount() == 0))
			return;
		// check
		if (!isSuitableForMerge(dset)) {
			throw new OPPersistenceException(" can not merge dataset ! ");
		}
		DataSetImpl dsetimpl = (DataSetImpl) dset;
		int icount = dsetimpl.getRowCount();
		for (int i = 0; i < icount; i++) {
			// Appends the same row objects, not copies, so both sets share them, and their parent
			// is not changed here.
			this._dataObjs.add(dsetimpl._dataObjs.get(i));
		}

	}

	public DataRowImpl cloneCurrentRow() {
		return cloneCurrentRow(true);
	}

	/**
	 * 
	 * @param dset
	 */
	public int mergeCurrentRowClone(DataSet dset) {
		// Returns this set's size even when the source was empty, because the -1 from the
		// protected overload is discarded.
		this.mergeCurrentRowClone(dset, true);
		return this.size();
	}

	public int mergeCurrentRowCloneNew(DataSet dset) {
		this.mergeCurrentRowClone(dset, false);
		return this.size();

	}

	/**
	 * 
	 * @param dset
	 *            DataSetImpl
	 * @param isClonewithState
	 *            boolean
	 * @return int
	 */
	protected int mergeCurrentRowClone(DataSet dset, boolean isClonewithState) {

		// Returns -1 for a null or empty source and throws when the set names differ.
		if ((dset == null) || (dset.getRowCount() == 0))
			return -1;

		// check
		if (!isSuitableForMerge(dset)) {
			throw new OPPersistenceException(" can not merge dataset ! ");
		}
		DataSetImpl dsetimpl = (DataSetImpl) dset;
		// clone
		DataRowImpl row = dsetimpl.cloneCurrentRow(isClonewithState);
		// merge
		if (row != null) {
			// A clone is appended only when the source's current row exists.
			this._dataObjs.add(row);
		}
		return this.size();
	}

	/**
	 * 
	 * @param isCloneWithState
	 *            boolean
	 * @return DataRowImpl
	 */
	protected DataRowImpl cloneCurrentRow(boolean isCloneWithState) {

		// getCurrentRow()-1 equals _rowPointer, so the source cursor must be on a real row;
		// Vector.get throws for -1 or count.
		DataRowImpl objRow = this.getDataRowInternal(this.getCurrentRow() - 1);
		if (objRow == null)
			return null;

		// The new row is built with this set as owner and initialized by initBO before values are
		// copied over it.
		DataRowImpl objRowNew = new DataRowImpl(this, false);
		this.initBO(objRowNew);
		int iCOunts = objRow.getAttrCounts();
		DataItemImpl itemOld = null;
		DataItemImpl itemNew = null;
		// Copies item values by position; with state, the old value and item state are copied too,
		// and without state the old values are null.
		for (int i = 0; i < iCOunts; i++) {

			itemOld = objRow.getAttributes()[i];
			itemNew = objRowNew.getAttributes()[i];

			itemNew.setValue(itemOld.getValue());
			itemNew
					.setOldValue(isCloneWithState ? itemOld.getOldValue()
							: null);
			if (isCloneWithState)
				itemNew.setState(itemOld.getState());
		}
		// Without state, the clone gets instance state 1, the value getInsertRowsIndex collects.
		objRowNew.setInstanceState(isCloneWithState ? objRow
				.getInstanceState() : 1);
		// The parent is the set the row was cloned from, even when mergeCurrentRowClone appends it
		// to another set.
		objRowNew.setParent(this);
		return objRowNew;

	}

	/**
	 * merge currentrow
	 * 
	 * @param dset
	 */
	public void mergeCurrentRow(DataSet dset) {

		if ((dset == null) || (dset.getRowCount() == 0))
			return;

		// check
		if (!isSuitableForMerge(dset)) {
			throw new OPPersistenceException(" can not merge dataset ! ");
		}
		DataSetImpl dsetimpl = (DataSetImpl) dset;
		// Appends the source's current row object itself, so both sets share it rather than
		// holding a copy.
		Object obj = dsetimpl.getDataRowInternal(dsetimpl.getCurrentRow() - 1);
		if (obj != null)
			this._dataObjs.add(obj);

	}

	/**
	 * check if dset is suit for merge
	 * 
	 * @param dset
	 * @return
	 */
	protected boolean isSuitableForMerge(DataSet dset) {
		DataSetImpl dsetimpl = (DataSetImpl) dset;
		String sname = dset.getDataSetName();
		String sthisname = this.getDataSetName();
		// Null or blank names on either side refuse the merge; otherwise names are compared
		// trimmed and ignoring case, so " Orders" matches "ORDERS".
		if ((sname == null) || (sname.trim().length() == 0)
				|| (sthisname == null) || (sthisname.trim().length() == 0))
			return false;
		return sname.trim().equalsIgnoreCase(sthisname.trim());

	}

	/**
	 * 
	 * @param dsa
	 *            DataSetAssistant
	 */
	public void setDSA(DataSetAssistant dsa) {
		this.DSA = dsa;
	}

	/**
	 * 
	 * @return DataSetAssistant
	 */
	public DataSetAssistant getDSA() {
		return DSA;
	}

	public DataSet splitDataSet(String tableName, String[] names) {

		return splitDataSet(tableName, names, false);

	}

	/**
	 * @param tableName
	 *            String
	 * @param names
	 *            String[]
	 * @param isByTableName
	 *            boolean
	 * @return DataSet
	 */
	private DataSet splitDataSet(String tableName, String[] names,
			boolean isByTableName) {
		if ((names == null) || (names.length == 0))
			return null;
		// dataset metadata required
		String subName = null;
		// By table, the sub name is _sBOName, "_" and tableName; otherwise getSubNameByAttrs
		// builds a TEMP_ name. Metadata for that name is built before DataSetFactory.createDataSet
		// is called with it.
		if (isByTableName)
			subName = _sBOName + "_" + tableName;
		else
			subName = getSubNameByAttrs(names);
		// 非常关键，先要保证SUBSET的META DATA是有的
		getSubMetadata(tableName, subName, names);

		// create subname dataset
		DataSetImpl dsetNewSub = (DataSetImpl) DataSetFactory
				.createDataSet(subName);

		int iCounts = this.getRowCount();

		DataRowImpl rowOld = null;
		DataRowImpl rowNew = null;

		for (int i = 0; i < iCounts; i++) {
			rowOld = (DataRowImpl) this.getDataObj(i);
			// Each source row gets a new row owned by the sub set, filled attribute by attribute
			// by name.
			rowNew = new DataRowImpl(dsetNewSub);

			for (int j = 0; j < names.length; j++) {

				rowNew.setObject(names[j], rowOld.getObject(names[j]));

				// Instance state and the DB-initializing flag are set on every pass with the same
				// values, so rowNew ends with the source row's state and the inverse of
				// hasDBInited().
				rowNew.setInstanceState(rowOld.getInstanceState());
				rowNew.setDBInitilizing(!rowOld.hasDBInited());
			}

			dsetNewSub.addDataObj(rowNew);

		}

		return dsetNewSub;
	}

	/**
	 * 动态生成MetaData及其子MetaData时,需要对Name进行处理
	 * 
	 * @param names
	 *            String[]
	 * @return String
	 */
	private String getSubNameByAttrs(String[] names) {
		StringBuffer sb = new StringBuffer();
		// Example: _sBOName ORDER with names [ID, AMT] gives TEMP_ORDER_ID_AMT, so the same
		// attributes in the same order reuse the cached metadata.
		sb.append("TEMP_");
		sb.append(_sBOName);

		for (int i = 0; i < names.length; i++) {
			sb.append("_");
			sb.append(names[i]);

		}
		return sb.toString();
	}

	/**
	 * 
	 * @param sDataSetName
	 *            String
	 * @return DataSet
	 */
	public DataSet splitDataSet(String sDataSetName) {
		if (sDataSetName == null)
			return null;
		// The argument serves both as the table name for the attribute lookup and as part of the
		// sub name.
		String[] mattrs = this.getAttrNamesByTableName(sDataSetName);
		return splitDataSet(sDataSetName, mattrs, true);

	}

	/**
	 * @return List
	 */
	public List splitDataSet() {
		List list = new ArrayList();
		String[] tnames = this.getTableNames();
		// With one table name or none, the list holds this set itself rather than a copy.
		if (tnames.length > 1) {
			for (int m = 0; m < tnames.length; m++) {

				list.add(this.splitDataSet(tnames[m]));

			}
			return list;
		} else {
			list.add(this);
			return list;

		}

	}

	/**
	 * Read and written only through getSQL and setSQL in this class.
	 */
	protected String _sSQL = null;

	protected int _rowPointer = ROW_BEGIN_NODE; // Row pointer for tracing the
												// current row in internal
												// buffer.
												// 用于跟踪当前行在内部缓冲中的位置，默认为 -1

	protected int _delRowPointer = 0; // Pointer for tracing deleted rows.
	protected transient LargeResult _largeResult = null;

	// Represents the large result set buffered in cache.

	/**
	 * Rows which are marked to be deleted are stored in this list, and they
	 * are deleted actually by realDeleteMarkRows.
	 */
	protected ArrayList _delCache = new ArrayList(3);

	/**
	 * Row count cached by getRowCount.
	 */
	protected int _rsCount = -1;

	protected int _totalRowCount = -1;

	/**
	 * Negative means unset; getMaxRowSize replaces it with 1000 on first read.
	 */
	protected int _maxRowSize = -1;

	/**
	 * Holds the last value computed by getRowEndNode, or count+1 from the constructor before its
	 * first call.
	 */
	protected int _rowEndNode = -1;
	/**
	 * Set and returned through setDSA and getDSA; it is transient, so Java serialization skips it.
	 */
	private transient DataSetAssistant DSA = null;
}
