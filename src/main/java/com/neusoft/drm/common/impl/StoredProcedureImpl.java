/*
 * Wraps a udolink stored procedure and keeps a parallel DRM ProcPara array. The array is either
 * supplied at construction or through setParameters, or built lazily from the wrapped procedure's
 * parameters. execute runs the wrapped procedure and copies each udolink parameter into the DRM
 * parameter at the same position, so both arrays must share order and length. Result sets are
 * rewrapped as DataObjListImpl on every request; names, values, counts, cache and close go
 * straight to the wrapped procedure.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.PersistenceManager;
import com.neusoft.drm.ProcPara;
import com.neusoft.drm.common.dbschema.ProcParaSchema;
import com.neusoft.drm.common.dbschema.ProcParameterSchema;
import com.neusoft.drm.op.DataObjList;
import com.neusoft.drm.op.impl.DataObjListImpl;

import java.util.Enumeration;
import java.util.Vector;

public class StoredProcedureImpl implements
    com.neusoft.drm.StoredProcedure {

  /**
   * Null until supplied or built by getParaArr; setParameters replaces only this array and passes
   * nothing to the wrapped procedure.
   */
  ProcPara[] _drmParaArr = null;
  protected com.neusoft.udolink.common.impl.StoredProcedureImpl _uStoredProcedure=null;

  protected DBPersistenceManagerImpl _pm;

  public StoredProcedureImpl(DBPersistenceManager pm, String name)
  {
    _pm = (DBPersistenceManagerImpl) pm;
    com.neusoft.udolink.DBPersistenceManager udopm = ( (DBPersistenceManagerImpl) pm).
        getUDOLinkPersistenceManager();
    _uStoredProcedure = (com.neusoft.udolink.common.impl.StoredProcedureImpl)
        udopm.newProcedure(name);
  }
 
  /**
   * The wrapped procedure receives converted parameters from makeSuitableProcPara, while the
   * caller's own array is kept so execute writes results into those objects.
   */
  public StoredProcedureImpl(DBPersistenceManager pm, String name, ProcPara[] paras)
  {
    _drmParaArr = paras;
    _pm = (DBPersistenceManagerImpl) pm;
    com.neusoft.udolink.DBPersistenceManager udopm = ( (DBPersistenceManagerImpl) pm).
        getUDOLinkPersistenceManager();
    _uStoredProcedure = (com.neusoft.udolink.common.impl.StoredProcedureImpl)
        udopm.newProcedure(name, _pm.makeSuitableProcPara(paras));
  }

  /**
   * Returns null when no DRM array exists; getParaElements maps that to an empty enumeration.
   */
  private Vector getParasVector()
  {
    if (_drmParaArr == null)
      return null;
    Vector vOut = new Vector(3);
    for(int i=0;i<_drmParaArr.length;i++)
    	vOut.addElement(_drmParaArr[i]);
    return vOut;
  }

  StoredProcedureImpl(DBPersistenceManager pm, com.neusoft.udolink.StoredProcedure uStoredProcedure)
  {
    _uStoredProcedure = (com.neusoft.udolink.common.impl.StoredProcedureImpl) uStoredProcedure;
    _pm = (DBPersistenceManagerImpl) pm;
  }

  public String getName()
  {
     return _uStoredProcedure.getFullName();
  }
  
  public void setName(String name)
  {
  	 _uStoredProcedure.setName(name);
  }

  /**
   * Builds a new ProcParameterSchema for each entry of the wrapped procedure's schema, or returns
   * null when that schema is null.
   */
  public ProcParaSchema[] getParaSchema() {
    if (_uStoredProcedure.getParaSchema() == null)
    {
      return null;
    }
    int i = _uStoredProcedure.getParaSchema().length;
    ProcParaSchema[] pps = new ProcParaSchema[i];

    for (int j = 0; j < i; j++)
    {
      pps[j] = new ProcParameterSchema(_uStoredProcedure.getParaSchema()[j]);
    }
    return pps;
  }

  /**
   * Creates a DRM manager around the wrapped procedure's manager only when _pm is null, then keeps
   * it.
   */
  public DBPersistenceManager getPersistenceManager()
  {
  	if (_pm == null)
	    _pm = new DBPersistenceManagerImpl(_uStoredProcedure.getPersistenceManager()) ;
    return _pm;
  }

  public void setParameters(ProcPara[] paras)
  {
  	_drmParaArr = paras;
  }
  
  public void clearParameters() {
    _uStoredProcedure.clearParameters();
  }

  
  public ProcPara[] getParameters()
  {
    return _drmParaArr;
  }

  public Enumeration getParaElements()
  {
    Vector v = this.getParasVector();
    return v == null ? new Vector().elements() : v.elements();
  }

  /**
   * Builds fresh ProcPara objects from the wrapped procedure's out parameters each call.
   * getOutParaElements instead filters the DRM array by out and in-out flags.
   */
  public ProcPara[] getOutParameters()
  {
     com.neusoft.udolink.ProcPara[] paraArr = _uStoredProcedure.getOutParameters() ;
     ProcPara[] dparaArr = new ProcPara[paraArr.length] ;
     for(int i=0; i<paraArr.length; i++){
        dparaArr[i] = new ProcPara(paraArr[i]) ;
     }
     return   dparaArr ;
  }

  public Enumeration getOutParaElements()
  {
    // Returns null, not an empty enumeration, when no DRM array exists.
    return this.getOutParas() == null ? null : this.getOutParas().elements();
  }

  private Vector getOutParas()
  {
    if (_drmParaArr == null)
      return null;
    Vector vOut = new Vector(3);
    for (int i = 0; i < _drmParaArr.length; i++)
    {
      if (_drmParaArr[i].isOutPara() || _drmParaArr[i].isInOutPara())
      {
        vOut.add(_drmParaArr[i]);
      }
    }
    return vOut;
  }

  /**
   * Position i of the udolink result goes into DRM parameter i. A null parameter array from the
   * wrapped procedure returns null without copying.
   */
  public ProcPara[] execute(){
    _uStoredProcedure.execute() ;
    com.neusoft.udolink.ProcPara[] uparaArr = _uStoredProcedure.getParameters() ;
    if(uparaArr == null)
    	return null;
    for(int i=0; i<uparaArr.length; i++){
      this.getPara(i).setUDOPara(uparaArr[i]) ;
    }
    return this.getParameters();
  }

  public Object getValue(int index) {
    return _uStoredProcedure.getValue(index) ;
  }

  public Object getValue(String paraName) {
    return _uStoredProcedure.getValue(paraName) ;
  }


  public ProcPara getPara(int index) {
    return this.getParaArr()[index];
  }

  /**
   * Builds the DRM array once from the wrapped procedure's current parameters; afterwards the
   * cached array is returned even if the wrapped parameters change.
   */
  protected ProcPara[] getParaArr() {
       com.neusoft.udolink.ProcPara[] uParaArr = _uStoredProcedure.getParameters() ;
      if (_drmParaArr == null) {
        _drmParaArr = new ProcPara[uParaArr.length] ;
        for (int i = 0; i < uParaArr.length; i++) {
          _drmParaArr[i] = new ProcPara(uParaArr[i]) ;
        }
      }
      return _drmParaArr ;
  }

  /**
   * The index comes from the wrapped procedure's name lookup but is applied to the DRM array,
   * relying on the two sharing order.
   */
  public ProcPara getPara(String paraName)
  {
      ProcPara[] paraArr = this.getParaArr()       ;
      int i = _uStoredProcedure.getIndexByName(paraName);
	  return paraArr[i];
  }

  
  public DataObjList getResultSet(int index){
  	com.neusoft.udolink.op.DataObjList opdataObjList = this._uStoredProcedure.getResultSet(index);
  	DataObjList dataObjList = new DataObjListImpl(opdataObjList);
  	return dataObjList;
  }
  
  public Enumeration getResultSetElements(){
  	Vector v = new Vector();
  	Enumeration resultSetElements = this._uStoredProcedure.getResultSetElements();
  	while(resultSetElements.hasMoreElements()){
  		com.neusoft.udolink.op.DataObjList opdataObjList = (com.neusoft.udolink.op.DataObjList)resultSetElements.nextElement();
  		v.add(new DataObjListImpl(opdataObjList));
  	}
  	return v.elements();
  	
  }
  
  public DataObjList[] getResultSets(){
     com.neusoft.udolink.op.DataObjList[] dataObjList = this._uStoredProcedure.getResultSets(); 
  	 // Zero result sets give null here, while getResultSetElements gives an empty enumeration.
  	 if(dataObjList.length==0)
  	 	return null;
  	 DataObjList[] dataObjListArr = new DataObjList[dataObjList.length];
	 for(int i=0; i<dataObjList.length; i++){
		dataObjListArr[i] = new DataObjListImpl(dataObjList[i]);
	 }
  	 return dataObjListArr;
  }

  public int getResultSetCount() {
       return _uStoredProcedure.getResultSetCount();
  }

  public int getUpdateCount()
  {
   return _uStoredProcedure.getUpdateCount();
  }

  public void cache()
  {
    _uStoredProcedure.cache();
  }

  public void close()
  {
    _uStoredProcedure.close();
  }
  
  /**
   * Changes only the DRM-side manager; the wrapped procedure keeps the manager it was created
   * with.
   */
  public void setPersistenceManager(PersistenceManager pm){
	this._pm =(DBPersistenceManagerImpl)pm; 	  
  }

  public void setParaValues(Object[] paraValues){
  	this._uStoredProcedure.setParaValues(paraValues);	 
  }  
  
 
}
