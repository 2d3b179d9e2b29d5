package com.neusoft.udolink.common.sqlstatement;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.impl.DataItemImpl;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.metadata.Table;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.impl.DataObjImpl;

/**
 * Builds a single-table DELETE of a DataObj by the primary keys of the main table. The text depends
 * only on the metadata, so one prepared statement serves every object of a DataSet.
 */
public class Delete extends NonSelectingSQL {

	public Delete()
	{
	}

	public String makeSQL(DataObj dataObj, DBPersistenceManager pm) throws OPException {
		return makeSQL(dataObj);
	}

	public String makeSQL(DataObj dataObj){
		super.makeSQL(dataObj);

		// Metadata comes first from the parent object, then from the system by object name.
		if(dataObj == null) return "";
		MetaData metaData = null;
		if(((DataObjImpl)dataObj).getParent() != null)
			metaData = ((DataObjImpl)dataObj).getParent().getMetaData();
		if(metaData == null)
			metaData = OPSysManager.getInstance().getMetaData(dataObj.getName());
		if(metaData == null) return "";

		DataObjImpl dataObjImpl = (DataObjImpl)dataObj;
		Table table = ((MetaDataImpl)metaData).getMainTable();
		Attribute[] attrs = ((MetaDataImpl)metaData).getRealPKAttributes(table.getTableName());
		if(attrs == null || attrs.length == 0)
			throw new OPPersistenceException("One primarykey should be configed in the XML file when you delete!");
		Object[] values = new Object[attrs.length];
		int[] valueTypes = new int[attrs.length];
		StringBuffer sBuf = new StringBuffer("DELETE FROM ").append(table.getTableName()).append(" WHERE ");
		boolean pkModified = dataObjImpl.isPKModified();
		for(int i = 0; i < attrs.length; i++)
		{
			sBuf.append(attrs[i].getColumnName()).append("=?").append((i<attrs.length-1)?" AND ":"");
			DataItemImpl item = dataObjImpl.getAttribute(attrs[i].getAttrName());
			if(item == null) throw new OPPersistenceException(new StringBuffer(" DataItem can not be null :  ").append(attrs[i].getAttrName()).toString());
			// A key changed in memory is matched by its old value, the one stored in the table.
			values[i] = pkModified && item.isPKModified()?item.getOldValue():item.getValue();
			valueTypes[i] = attrs[i].getDataType();
		}
		_values = values;
		_valueTypes = valueTypes;

		return _generatedSQL = sBuf.toString();
	}
}
