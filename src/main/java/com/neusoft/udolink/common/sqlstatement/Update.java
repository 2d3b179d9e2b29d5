/*
 * Builds SQL UPDATE statements in two ways. One way renders a column-to-value map as literal SQL
 * through the database platform in toString. The other builds a parameterized statement from a
 * DataObj's dirty fields, with a WHERE clause on its primary keys. That second path stores the
 * bind values and types in the inherited _values and _valueTypes, in placeholder order. makeSQL
 * resolves metadata from the parent object or the system manager, and falls back to makeDirectSQL
 * in a DRM context when none is found.
 */
package com.neusoft.udolink.common.sqlstatement;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.util.DBColumn;
import com.neusoft.udolink.common.impl.DataItemImpl;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.metadata.Table;
import com.neusoft.udolink.common.util.Logger;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.impl.DataObjImpl;

import java.util.Hashtable;
import java.util.Set;

public class Update extends NonSelectingSQL {
	private com.neusoft.udolink.common.util.Logger _log = null;
  
  /**
   * Maps each DBColumn to its assigned value; as a Hashtable it throws NullPointerException on a
   * null column or null value.
   */
  private Hashtable _updates;

  /**
   * Shared across instances and loaded once; only used to name the logger.
   */
  static Class updateClass;

  /**
   * Leaves _updates and _log null, so set, getSetValue, getSetColumns and toString need one of the
   * other constructors.
   */
  public Update() 
  {
  }
  
  public Update(DatabasePlatform platform)
  {
    super(platform);
    _updates = new Hashtable();
    if (updateClass == null) {
      Class _classTmp;
      try {
        _classTmp = Class.forName("com.neusoft.udolink.common.sqlstatement.Update");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      updateClass = _classTmp;
    }
    _log = Logger.getInstance(updateClass.getName());
  }
  
  public Update(Update update)
  {
    super(update);
    
    // Copies the map so later set calls on either statement do not affect the other; keys and
    // values themselves are shared.
    _updates = new Hashtable(update._updates);
    if (updateClass == null) {
      Class _classTmp;
      try {
        _classTmp = Class.forName("com.neusoft.udolink.common.sqlstatement.Update");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }

      updateClass = _classTmp;
    }
    _log = Logger.getInstance(updateClass.getName());
    
  }
  
  /**
   * Records the column's table in the inherited _tables and maps the column to its value; setting
   * the same column again replaces the earlier value; returns this for chaining.
   */
  public Update set(DBColumn column, Object value)
  {
    String tableName = column.getTableName();
    
    _tables.add(tableName);
    _updates.put(column, value);
    
    return this;
  }
  
  /**
   * Arrays are paired by index, so values must be at least as long as columns or an
   * ArrayIndexOutOfBoundsException is thrown partway through.
   */
  public Update set(DBColumn[] columns, Object[] values)
  {
    for (int i = 0; i < columns.length; i++)
    {
      _tables.add(columns[i].getTableName());
      _updates.put(columns[i], values[i]);
    }
    return this;
  }
  
  public Object getSetValue(DBColumn column)
  {
    return _updates.get(column);
  }
  
  /**
   * Order follows Hashtable key iteration, not the order of set calls, so the SET clause order can
   * vary.
   */
  public DBColumn[] getSetColumns()
  {
    Set columnsSet = _updates.keySet();
    return (DBColumn[])columnsSet.toArray(new DBColumn[_updates.size()]);
  }
  
  public void clearSet()
  {
    _updates.clear();
  }
  
  /**
   * Unlike clearSet, also resets the state held by the base class.
   */
  public void clear()
  {
    super.clear();
    _updates.clear();
  }
  
  /**
   * A statement needs at least one assignment besides whatever the base class checks.
   */
  public boolean isValid()
  {
    if ((super.isValid()) && (_updates.size() > 0)) {
      return true;
    }
    return false;
  }
  
  public String toString()
  {
    StringBuffer strBuffer = new StringBuffer("UPDATE ");
    DatabasePlatform db = getDatabasePlatform();
    
    strBuffer.append(getTable());
    strBuffer.append(" SET ");
    
    DBColumn[] column = getSetColumns();
    for (int i = 0; i < column.length; i++)
    {
      strBuffer.append(column[i].getFullName());
      strBuffer.append(" = ");
      // Each value is rendered as a literal by the platform according to the column's type, not as
      // a placeholder.
      strBuffer.append(db.toSQL(column[i].getType(), getSetValue(column[i])));
      strBuffer.append(",");
    }
    // Drops the comma left after the last assignment.
    strBuffer.deleteCharAt(strBuffer.length() - 1);
    
    String strWhere = getWhere();
    
    if (strWhere != null)
    {
      strBuffer.append(" WHERE ");
      strBuffer.append(strWhere);
    }
    
    String sql = strBuffer.toString();
    
		_log.info(new StringBuffer().append("Delete Return SQL: ").append(sql).toString());
		
    return sql;
  }

	/**
	 * Delegates to makeSQL(DataObj) and returns the SQL it stored in _generatedSQL.
	 */
	public String makeSQL(DataObj dataObj,DBPersistenceManager pm) throws OPException {
		makeSQL(dataObj);
		return _generatedSQL;
	}

	public String makeSQL(DataObj dataObj){
		super.makeSQL(dataObj);				
			
		// A null object yields an empty string rather than an exception.
		if(dataObj == null) return ""	;	
		MetaData metaData = null;
		// Metadata from the parent object takes priority; only if absent is it looked up by the
		// object's name.
		if(dataObj != null &&  ((DataObjImpl)dataObj).getParent()	!= null )
		metaData =((DataObjImpl)dataObj).getParent().getMetaData(); 
		if(metaData == null)
		metaData = OPSysManager.getInstance().getMetaData(dataObj.getName());
		// In a DRM context without metadata, column and key names come from the object itself
		// instead.
		if(OPSysManager.isDRMContext() && metaData == null)
		return makeDirectSQL(dataObj);
		if(metaData == null) return "";
		
		DataObjImpl  dataObjImpl = (DataObjImpl)dataObj; 
		
		Table table = ((MetaDataImpl)metaData).getMainTable();
		Integer[] iDirties = dataObjImpl.getDirtyFieldIndexesOnMeta();
		// No dirty fields means nothing to update, signalled by an empty string.
		if(iDirties == null || iDirties.length == 0)
		return ""; 
		Attribute[] attrs = ((MetaDataImpl)metaData).getRealPKAttributes(table.getTableName());
		if(attrs == null || attrs.length == 0)
		throw new OPPersistenceException("One primarykey should be configed in the XML file when you update!");
		// SET parameters fill the first slots and key parameters follow, matching placeholder
		// order. E.g. dirty NAME, AGE and key ID give " UPDATE T SET NAME = ? ,AGE = ?  WHERE
		// ID=?" with values [name, age, id].
		Object[] values = new Object[attrs.length + iDirties.length];
		int[] valueTypes = new int[attrs.length + iDirties.length];
		StringBuffer sBuf = new StringBuffer(new StringBuffer(" UPDATE ").append(table.getTableName()).append(" SET ").toString());
		int j = 0;
		int k = 0;
		for(; j < iDirties.length; j++ )
		{
			Attribute dirtyAttr = metaData.getAttribute(iDirties[j].intValue());
			String colName = dirtyAttr.getColumnName(); 
			sBuf.append(new StringBuffer(String.valueOf(colName)).append(" = ? ").append((j<iDirties.length-1)?",":"").toString());
			values[j] = dataObjImpl.getValue(iDirties[j].intValue());
			valueTypes[j] = dirtyAttr.getDataType();
		} 
		
		// k resumes where the SET loop stopped, so key types line up with key values.
		k = j;
		sBuf.append(" WHERE ");
		
		boolean pkModified = dataObjImpl.isPKModified();
		for(int i=0;i<attrs.length;i++)
		{
			sBuf = sBuf.append(new StringBuffer(String.valueOf(attrs[i].getColumnName())).append("=").append("?").append((i<attrs.length-1)?" AND ":"").toString());
			DataItemImpl item = dataObjImpl.getAttribute(attrs[i].getAttrName());
			if(item == null) throw new OPPersistenceException(new StringBuffer(" DataItem can not be null :  ").append(attrs[i].getAttrName()).toString()); 
			// If this key field was changed on the object, its old value is bound so the WHERE
			// clause matches the row as stored before the change.
			values[j++] = pkModified && item.isPKModified()?item.getOldValue():item.getValue();
			valueTypes[k++] = attrs[i].getDataType();
		} 
		// Kept on the statement for binding when it is executed.
		_values = values;
		_valueTypes = valueTypes;
		
		return _generatedSQL = sBuf.toString();		
	}
	/**
	 * Uses the object's attribute names as column names and its own primary keys, with the
	 * parent's name as table when the object has none. Returns an empty string when either the
	 * keys or the dirty fields are missing.
	 */
	public  String makeDirectSQL(DataObj dataObj)
		{
		
		if(dataObj == null) return ""; 
		String sTable = dataObj.getName();
		DataObjImpl dobjImpl = (DataObjImpl)dataObj; 
		if(sTable == null)
			sTable = dobjImpl.getParent().getName();
		String[] sAttrArr = dataObj.getAttrNames();
		Integer[] iDirtyArr = dobjImpl.getDirtyFieldIndexes();
		String[] attrpks = dobjImpl.getPrimaryKeys();

		if(attrpks == null || attrpks.length == 0 || iDirtyArr == null || iDirtyArr.length == 0)
			return ""; 
		Object[] values = new Object[attrpks.length + iDirtyArr.length]; 
		StringBuffer sBuf = new StringBuffer(new StringBuffer(" UPDATE ").append(sTable).append(" SET ").toString()); 
		int j = 0;
		for(; j < iDirtyArr.length; j++ )
		{
			String colName = sAttrArr[iDirtyArr[j].intValue()];
			sBuf.append(new StringBuffer(String.valueOf(colName)).append(" = ? ").append((j<iDirtyArr.length-1)?",":"").toString());
			values[j] = ((DataObjImpl)dataObj).getValue(iDirtyArr[j].intValue());
		}
		sBuf.append(" WHERE "); 
		boolean pkModified = dobjImpl.isPKModified();
		for(int i=0;i<attrpks.length;i++)
		{
			sBuf = sBuf.append(new StringBuffer(String.valueOf(attrpks[i])).append("=").append("?").append((i<attrpks.length-1)?" AND ":"").toString());
			DataItemImpl item = dobjImpl.getAttribute(attrpks[i]);
			if(item == null) throw new OPPersistenceException(new StringBuffer(" DataItem can not be null :  ").append(attrpks[i]).toString()); 
			values[j++] = pkModified && item.isPKModified()?item.getOldValue():item.getValue();
		} 
		_values = values;
		
		return _generatedSQL = sBuf.toString();
	}

 
 
}
