package com.neusoft.drm;

import com.neusoft.drm.common.dbschema.ProcParaSchema;
import com.neusoft.drm.op.DataObjList;

import java.util.Enumeration;

/**
 * One named procedure call. Set parameters, call execute, then read OUT and INOUT values by index
 * or name, together with any result sets. Call close when finished.
 */
public interface StoredProcedure {

	/**
	 *return the name of this stored procedure
	 *
	 * @return java.lang.String
	 */
	public String getName();

	/**
	 *set stored procedure name
	 *
	 * @param name java.lang.String
	 */
	public void setName(String name);

	/**
	 * get procedure parameteters' schemas.
	 *
	 * @return com.neusoft.drm.common.dbschema.ProcParaSchema [] returns ProcPara SchemaInfo  array
	 */
	public ProcParaSchema[] getParaSchema();

	/**
	 * return associated PersistenceManager.
	 *
	 * @return com.neusoft.drm.DBPersistenceManager
	 */
	public DBPersistenceManager getPersistenceManager();

	/**
	 * assign ProcParas to this StoredProcedure
	 *
	 * @param arr ProcPara The array of procedural parameter name-value pairs
	 */
	public void setParameters(ProcPara[] arr);

	/**
	 * remove all parameters specified
	 *
	 */
	public void clearParameters();

	/**
	 * get ProcPara values.
	 *
	 * @return com.neusoft.drm.ProcPara parameters
	 */
	public ProcPara[] getParameters();

	/**
	 * get ProcPara values in Enumeration type.
	 *
	 * @return java.util.Enumeration parameters
	 */
	public Enumeration getParaElements();

	/**
	 * get OUT or InOut parameter list
	 *
	 * @return com.neusoft.drm.ProcPara
	 */
	public ProcPara[] getOutParameters();

	/**
	 *get Output or INOUT ProcParas in Enumeration type
	 */
	public Enumeration getOutParaElements();

	/**
	 *execute stored procedure with assigned arguments
	 */
	public ProcPara[] execute();

	/**
	 *get out-put or InOut parameter values ordered by index location.
	 *
	 *@param index The parameter index as the query parameter
	 *
	 *@return Object The paramer's input or output value
	 */

	public Object getValue(int index);

	/**
	 *get parameter value following execute(). This is indexed by name
	 * @param  name,  the parameter name
	 *@return Object the paramter's value
	 */
	public Object getValue(String name);

	/**
	 *return ProcPara entity by index
	 */
	public ProcPara getPara(int index);

	/**
	 *return ProcPara entity by name
	 */
	public ProcPara getPara(String name);

	/**
	 *get result set, if it is a query or cursor
	 */
	public DataObjList getResultSet(int resultSetIndex);

	/**
	 * Enumeration, array and count give three views of the same result sets that getResultSet
	 * reads by index.
	 */
	public Enumeration getResultSetElements();

	public DataObjList[] getResultSets();

	public int getResultSetCount();

	public int getUpdateCount();

	public void cache();

	/**
	 *close this stored procedure.
	 */
	public void close();

}
