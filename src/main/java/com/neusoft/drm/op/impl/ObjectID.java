package com.neusoft.drm.op.impl;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.dataexpress.impl.DataSetImpl;
import com.neusoft.drm.op.DataObj;
import com.neusoft.drm.op.DataObjList;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 功能：OBjID的类实现
 * 工作：持有一个DataObjID变量
 * 
 */
public class ObjectID implements Serializable
{	 
	/**
	 * The no-arg constructor leaves this null, and every delegating method needs it set.
	 */
	protected com.neusoft.udolink.op.impl.ObjectID objectID=null;

	public ObjectID(){}
	
	public ObjectID(com.neusoft.udolink.op.impl.ObjectID objectID)
	{
		this.objectID=objectID;
	}

	public com.neusoft.udolink.op.impl.ObjectID getUdoLObjectID()
	{
		return objectID;
	}

	public void initPK(){
		getUdoLObjectID().initPK();		
	}
	
	public void addPK(String name, Object value){
		getUdoLObjectID().addPK(name,value);
	}
	
	public Object getPKValue(String name){
		return getUdoLObjectID().getPKValue(name);
	}

	/**
	* Get data object corresponding to this obId in the set
	*
	* @return DataObj
	*/	 
	public DataObj getDataObjByID(DataObjList set)
	{// get the DataObjList
		// The set must be the drm DataSetImpl, because its wrapped UDO list is what gets searched.
		DataSet drmDataSet=(DataSet)set;
		com.neusoft.udolink.op.DataObjList  uDataObjList=((DataSetImpl)drmDataSet).getUdoLDataObjList();
	    // A new DataObjImpl wrapper is built on each call.
	    DataObj dataObj=new DataObjImpl(getUdoLObjectID().getDataObjByID(uDataObjList));
		return dataObj;	 
	}

	/**
	* Get the postion of data object corresponding to this obId in the set
	*
	* @return int
	*/
	public int getDataObjPositionByID(DataObjList set)
	{// get the DataObjList
		DataSet drmDataSet=(DataSet)set;
		com.neusoft.udolink.op.DataObjList  uDataObjList=((DataSetImpl)drmDataSet).getUdoLDataObjList();
	    return getUdoLObjectID().getDataObjPositionByID(uDataObjList);
	}		
	
	/**
	 * check the two objID if them are equal,
	 * @param ObjectID oid1
	 * @param ObjectID oid2
	 * @return boolean
	 */
	public boolean isEqual(ObjectID oid1, ObjectID oid2)
	{
		// Returns false when either id is null. ObjectID does not override equals, so this
		// compares identity, not key values.
		if (oid1==null || oid2==null) return false;
		return oid1.equals(oid2);			
	}
	
	public HashMap getPKs()
	{
		return getUdoLObjectID().getPKs();
	}

}
