package com.neusoft.udolink.common.sqlstatement;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.idgenerator.IdentifierGenerator;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.metadata.Table;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.impl.DataObjImpl;

import java.sql.Types;

/**
 * Builds a single-table INSERT of a DataObj over all real (non-fake) columns of the main table.
 */
public class Insert extends NonSelectingSQL {

	public Insert()
	{
	}

	/**
	 * Fills the null auto-increment attributes through IdentifierGenerator first, so that the
	 * generated keys are inserted with the row.
	 */
	public String makeSQL(DataObj dataObj, DBPersistenceManager pm) throws OPException {
		if(dataObj != null && getMetaData(dataObj) != null)
			new IdentifierGenerator(dataObj, pm).generate();
		return makeSQL(dataObj);
	}

	public String makeSQL(DataObj dataObj){
		super.makeSQL(dataObj);

		// Metadata is found as in Update; inside a DRM context an object without metadata falls
		// back to makeDirectSQL. Elsewhere, "" means there is nothing to run.
		if(dataObj == null) return "";
		MetaData metaData = getMetaData(dataObj);
		if(OPSysManager.isDRMContext() && metaData == null)
			return makeDirectSQL(dataObj);
		if(metaData == null) return "";

		DataObjImpl dataObjImpl = (DataObjImpl)dataObj;
		Table table = ((MetaDataImpl)metaData).getMainTable();
		Attribute[] attrs = ((MetaDataImpl)metaData).getRealAttributes(table.getTableName());
		if(attrs == null || attrs.length == 0)
			return "";
		// Every column is bound, null values included; a null is bound with the attribute's type.
		Object[] values = new Object[attrs.length];
		int[] valueTypes = new int[attrs.length];
		StringBuffer sBuf = new StringBuffer("INSERT INTO ").append(table.getTableName()).append("(");
		StringBuffer sParas = new StringBuffer(" VALUES(");
		for(int i = 0; i < attrs.length; i++)
		{
			sBuf.append(attrs[i].getColumnName()).append((i<attrs.length-1)?",":")");
			sParas.append("?").append((i<attrs.length-1)?",":")");
			values[i] = dataObjImpl.getValue(attrs[i].getAttrName());
			valueTypes[i] = attrs[i].getDataType();
		}
		_values = values;
		_valueTypes = valueTypes;

		return _generatedSQL = sBuf.append(sParas.toString()).toString();
	}

	/**
	 * Builds the statement from the object's own attribute names, with no metadata; column names
	 * are the attribute names and null values are bound as VARCHAR.
	 */
	protected String makeDirectSQL(DataObj dataObj)
	{
		String sTable = dataObj.getName();
		DataObjImpl dobjImpl = (DataObjImpl)dataObj;
		if(sTable == null)
			sTable = dobjImpl.getParent().getName();
		String[] sAttrArr = dataObj.getAttrNames();
		if(sAttrArr == null || sAttrArr.length == 0)
			return "";
		Object[] values = new Object[sAttrArr.length];
		int[] valueTypes = new int[sAttrArr.length];
		StringBuffer sBuf = new StringBuffer("INSERT INTO ").append(sTable).append("(");
		StringBuffer sParas = new StringBuffer(" VALUES(");
		for(int i = 0; i < sAttrArr.length; i++)
		{
			sBuf.append(sAttrArr[i]).append((i<sAttrArr.length-1)?",":")");
			sParas.append("?").append((i<sAttrArr.length-1)?",":")");
			values[i] = dobjImpl.getValue(i);
			valueTypes[i] = Types.VARCHAR;
		}
		_values = values;
		_valueTypes = valueTypes;

		return _generatedSQL = sBuf.append(sParas.toString()).toString();
	}

	/**
	 * Metadata comes first from the parent object, then from the system by object name.
	 */
	private static MetaData getMetaData(DataObj dataObj)
	{
		MetaData metaData = null;
		if(((DataObjImpl)dataObj).getParent() != null)
			metaData = ((DataObjImpl)dataObj).getParent().getMetaData();
		if(metaData == null)
			metaData = OPSysManager.getInstance().getMetaData(dataObj.getName());
		return metaData;
	}
}
