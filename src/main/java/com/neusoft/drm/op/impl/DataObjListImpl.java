/*
 * Wraps a UDO data-object list so callers work with DRM data objects and logical attribute names,
 * while storage, persistence state and lookups stay in the underlying UDO list. The constructors
 * set the data source id and then call init. init reads the physical attribute names, finds a
 * table name and may load primary keys. It then fills the logical names either as copies of the
 * physical ones or by converting each one through the data source's service operator. Finally it
 * builds _listDataObjList, one DataObjImpl per UDO object in the same order, which addDataObj,
 * deleteDataObj and deleteAll keep in step with the UDO list.
 */
package com.neusoft.drm.op.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmServiceOperator;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.Impl.DBSchemaOperatorImpl;
import com.neusoft.drm.common.metadata.DataSetMetaDataImpl;
import com.neusoft.drm.common.serviceimpl.SqlOperatorImpl;
import com.neusoft.drm.op.DataObjList;
import com.neusoft.drm.op.DrmDataObjListFactory;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.OPUnsupportedException;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.op.DataObj;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * 功能：DataObjList的接口实现类
 * 工作：这个类的实例对象是一个数据对象数据的封装，从而屏蔽客户端的代码直接访问统一
 *       的数据操作器的实现
 * 
 */
public class DataObjListImpl implements DataObjList,Serializable
{
	/**
	 * Data source id; it selects the DrmServiceOperator used for name conversion and is passed to
	 * the isSupportDB checks in init.
	 */
	String dsID=null;
	/**
	 * Must be a udolink DataObjListImpl, because getUdoLDataObjList casts it to that type; it
	 * stays null if init received a null list.
	 */
	protected com.neusoft.udolink.op.DataObjList _uDataObjList=null;// the internal datasetList
	transient DBPersistenceManager _pm=null; // the manager can be used to load and store obj
	
	/**
	 * Parallel to _sPhysicalNames: the logical name at index i belongs to the physical name at
	 * index i, which getUdoAttrName relies on.
	 */
	protected String[] _sLogicalNames=null;// Names of the Attributes
	protected String[] _sPhysicalNames=null;// Names of the Attributes
	protected String _sBoName=null; // the name of the boname

	/**
	 * Holds one wrapper per UDO object at the same position, filled by makeInternalDataObjList;
	 * while it is null or empty, getDataObj(int) builds an unlinked wrapper on each call.
	 */
	protected Vector _listDataObjList=null;    
	
	/**
	 * Looked up by data source id on every call, so a later setDSID changes which operator the
	 * conversions use.
	 */
	protected DrmServiceOperator getDrmServiceOperator()
	{
		return DrmSysManager.getDrmServiceOperator(getDSID());
	}

	public String getDSID()
	{
		return dsID;
	}

	public void setDSID(String dsID)
	{
		this.dsID = dsID;
	}
	
	public DataObjListImpl(){}
	
	public DataObjListImpl(com.neusoft.udolink.op.DataObjList dataObjList,String sDS){
		// The id must be set before init, because init passes it to isSupportDB, getPrimaryKeys
		// and getDrmServiceOperator.
		setDSID(sDS);
		init(dataObjList,false);
 	}
	
 
	
	public DataObjListImpl(com.neusoft.udolink.op.DataObjList dataObjList,String sDS,boolean convert)
	{
		setDSID(sDS);
		init(dataObjList,convert);		 
	}

	public DataObjListImpl(com.neusoft.udolink.op.DataObjList dataObjList ){
		init(dataObjList,false);
	}
	   
	/**
	 * The initializer runs before any constructor body, so init can already read primary keys
	 * through it; being transient, it is null on a deserialized instance.
	 */
	transient DBSchemaOperatorImpl _dbop=new DBSchemaOperatorImpl();
	 
	/**
	 * init all the members of the value
	 */
	protected void init(com.neusoft.udolink.op.DataObjList dataObjList,boolean convert)
	{
		// Any exception is logged and rethrown. All fields stay null when the list is null.
		try{			 
			if (dataObjList == null) return;
			// Both casts require the udolink implementation; any other list type raises
			// ClassCastException, which the catch below logs and rethrows.
			com.neusoft.udolink.op.impl.DataObjListImpl ulistImpl = (com.neusoft.udolink.op.impl.DataObjListImpl)dataObjList;			
			com.neusoft.udolink.common.metadata.DataSetMetaDataImpl umeta=(com.neusoft.udolink.common.metadata.DataSetMetaDataImpl)ulistImpl.getDataSetMetaData();	
			setMetaData(new DataSetMetaDataImpl(umeta));
			this._uDataObjList=dataObjList;
			setDrmConvert(convert);
			//if the UDO support the mapping,
			//then set the Field attribute to the physical to
			//and set the attributes to the logical names. 
			DataSetImpl uDataSet=(DataSetImpl)dataObjList;
			// Without platform DRM conversion, the logical and physical names share one array and
			// the list's own name becomes the BO name.
			if (!OPSysManager.isDRMConvertSupport())
			{
				this._sBoName=dataObjList.getName();
				this._sLogicalNames=dataObjList.getAttrNames();
				this._sPhysicalNames=this._sLogicalNames;
				makeInternalDataObjList(dataObjList);
				 return;
			}	
			this._sPhysicalNames=dataObjList.getAttrNames();
			// The table name comes from the data set name, else from the first entry of
			// getTableNames parsed by getTableName, else from the first table in the UDO metadata.
			String tableName=uDataSet.getDataSetName();
			// get the table names,if the table nums are more than one ,then use the first.
			if (tableName==null)
			{
				String[] sTableNames=uDataSet.getTableNames();
				if (sTableNames!=null)
				{
					tableName=getTableName(sTableNames[0]);
				}
				
				if (tableName==null)
				{	
					MetaData uMetaData=uDataSet.getMetaData();
					if (uMetaData!=null && uMetaData.getTables()!=null && uMetaData.getTables().size()>0)
						tableName =uMetaData.getTables().getTable(0).getTableName();
				}		 			 
			}		
			
			String sPhysicalBOName=getUdoLDataObjList().getName();
			// With no table name there is nothing to convert against, so the names stay physical.
			if (tableName==null)
			{
				this._sLogicalNames=this._sPhysicalNames;
				this._sBoName=sPhysicalBOName;
				if (!DrmSysManager.isSupportDB(getDSID()))
					uDataSet.setPrimaryKeys(_dbop.getPrimaryKeys(getDSID(),tableName));
				makeInternalDataObjList(dataObjList);
				return;
			}
			
			// Set when valid DRM metadata for the table is found; it then keeps the logical names
			// equal to the physical ones and skips the conversion loop.
			boolean bmeta=false;
			
			// get the primary key ,it may be in the misc of the metadata
			if (!DrmSysManager.isSupportDB(getDSID()))
			{
				// For sources that isSupportDB rejects, keys come from valid DRM metadata when
				// convert is off, otherwise from the schema operator, and are written into the UDO
				// data set.
				String[] spks=null;			
				com.neusoft.drm.common.metadata.MetaData meta=null;
				
				// In convert mode meta stays null, so the keys always come from the schema
				// operator.
				if (!isDrmConvert())
				{
					 meta=DrmSysManager.getInstance().getMetaData(tableName);
				}
			
				if (meta!=null && meta.isValidMetaData())
				{
					spks=meta.getPrimaryKeys();
					bmeta=true;
				}
			
				if (spks==null)
					spks=_dbop.getPrimaryKeys(getDSID(),tableName); 			 
				uDataSet.setPrimaryKeys(spks);
			}
				
			boolean bIsSupportDB=DrmSysManager.isSupportDB(getDSID());
			// A metadata-backed source keeps the physical names here and falls through to
			// makeInternalDataObjList without converting.
			if (bIsSupportDB || bmeta)	 
			{
				this._sLogicalNames=this._sPhysicalNames;
				this._sBoName=sPhysicalBOName;
				// A DB-supported source builds the wrapper list and returns here.
				if (bIsSupportDB) {
					makeInternalDataObjList(dataObjList);
					return;
				}									
			}
		
			// When bmeta is true the array already holds the physical names; otherwise a fresh
			// array of the same length is allocated for the conversion loop.
			if (this._sLogicalNames==null) this._sLogicalNames=new String[this._sPhysicalNames.length] ;
				
			if (!bmeta)
			{			 
				//get the names in the current datastore
				for(int i=0;i<this._sPhysicalNames.length;i++)
				{
					// Each physical column of tableName is converted at the same index; the BO
					// name is converted from the UDO list's name, not from tableName.
					_sLogicalNames[i]=getDrmServiceOperator().getConvertName(tableName,this._sPhysicalNames[i]);
				}
				_sBoName=getDrmServiceOperator().getTableConvertName(sPhysicalBOName);
			}
			makeInternalDataObjList(dataObjList);			
		}
		catch(Exception e)		  
		{
			// The list and the convert flag are attached to the logged error before it is rethrown
			// as a RuntimeException.
			ExceWorker er=ExceWorkerFactory.newInstance(e,"DataObjListImpl.init() Error"); 
			er.setParam("DataObjList",dataObjList);    
			er.setParam("Boolean",Boolean.valueOf(convert));    			
			ExceHelper.log(er);
			throw new RuntimeException("DataObjListImpl.init() Error", e);
		}	 	 
	}	
	 
	/**
	 * makeInternalDataObjList: wraps every UDO data object of the list once
	 *
	 * @param  dataObjList
	 * @return Vector
	 */
	private Vector makeInternalDataObjList(com.neusoft.udolink.op.DataObjList dataObjList)
	{
		// Cached wrappers are returned so repeated calls don't duplicate them; an empty Vector
		// counts as not built and is rebuilt from the UDO list.
		if (_listDataObjList != null && _listDataObjList.size() > 0)
			return _listDataObjList ;

		_listDataObjList = new Vector(dataObjList.size());
		for (int i = 0; i < dataObjList.size(); i++)
		{
			DataObj udataObj = dataObjList.getDataObj(i);
			// Each wrapper gets this list as parent and holds the UDO object, which
			// getDrmObjIndexByUdoObj later matches by reference.
			_listDataObjList.add(new DataObjImpl(this,udataObj));
		}
		return _listDataObjList ;
	}
	public String[] getLogicalNames(){ 
		return getAttrNames();
	}
	
	/**
	 * Parses the SQL text with SqlOperatorImpl and returns the first table it reports.
	 */
	private String getTableName(String sql)
	{
		if (sql==null)
			return null;
		SqlOperatorImpl operator=new SqlOperatorImpl(sql);
		return operator.getAllTable()[0];		
	}
	
 
	/**
	 * get the physical names from the dataobjlist
	 */		
	public String[] getPhysicalNames(){ 
		
		return this._sPhysicalNames;
	}
	 
	/**
	 * getLogicalBOName:
	 *
	 * @return String
	 */
	public String getLogicalBOName(){

		    return this._sBoName;  
			      
	}

	 
	public  com.neusoft.udolink.op.impl.DataObjListImpl getUdoLDataObjList()
	{		 
   	    return (com.neusoft.udolink.op.impl.DataObjListImpl)_uDataObjList  ;
	}

	public int size(){	    
		// Counts the UDO list, while isEmpty checks the wrapper list; the two agree only while
		// both are kept in step.
		return getUdoLDataObjList().size();
	}

	public String[] getAttrNames()
	{ 
		return this._sLogicalNames;
	}
	

	public void setAttrNames(String[] sNames)
	{ 
		  this._sLogicalNames=sNames;
	}

	public String getName()
	{ 
		return this._sBoName;
	}


	public void setName(String sname)
	{	
		 this._sBoName=sname; 
	}


	public String[] getPrimaryKeys()
	{ 
		 DataSet udataSet= (DataSet)getUdoLDataObjList();
		String tableName=udataSet.getDataSetName();
		
		// Physical keys are read from the UDO list and each one is converted through the service
		// operator against the data set name, even when init kept the logical names physical.
		String[] sPhysicalPK=getUdoLDataObjList().getPrimaryKeys();    
		String[] sLogicalPK=new String[sPhysicalPK.length];
		for(int i=0;i<sPhysicalPK.length;i++)
		{
			sLogicalPK[i]=getDrmServiceOperator().getConvertName(tableName,sPhysicalPK[i]);			
		}
		return sLogicalPK;
	}


	public com.neusoft.drm.op.DataObj getDataObj(int iIndex)
	{  
		// Without wrappers, each call makes a new parentless DataObjImpl, so two calls for the
		// same index return different objects; with wrappers, the cached one is returned.
		if (_listDataObjList==null || _listDataObjList.size()==0)
		{
			DataObj dataObj= getUdoLDataObjList().getDataObj(iIndex);
			return dataObj==null? null: new DataObjImpl(dataObj);
		}
		else
			return (com.neusoft.drm.op.DataObj)_listDataObjList.get(iIndex); 
	}

	/**
	 * Finds the position of the wrapper that holds the given UDO data object, or -1
	 */
	protected int getDrmObjIndexByUdoObj(Object uobj)
	{
		// Matches by reference with ==, so only the exact UDO instance counts; _listDataObjList
		// must already exist.
		for(int i=0;i<_listDataObjList.size();i++)
		{
			DataObjImpl dobj=(DataObjImpl)_listDataObjList.get(i);
			if (dobj.getUdoLDataObj()==uobj)
				return i;				
		}
		return -1;
	}
	
	protected int getDrmObjIndex(Object obj)
	{
		// Vector.indexOf compares the DRM wrappers with equals, unlike the reference match on UDO
		// objects above.
		return _listDataObjList.indexOf(obj);
	}

	public com.neusoft.drm.op.DataObj getDataObj(String attrName,Object value) 
	{
		 // The logical name is mapped to its physical name before the UDO lookup; a found object
		 // with no wrapper gets a new one that is not added to the list.
		 String sUAttrNam=getUdoAttrName(attrName);
		 Object uobj= getUdoLDataObjList().getDataObj(sUAttrNam,value);
		 if (uobj==null) return null;
		 
		 int index=getDrmObjIndexByUdoObj(uobj);
		 if (index<0) return new DataObjImpl(this,(DataObj)uobj);
 
		return (com.neusoft.drm.op.DataObj)_listDataObjList.get(index); 
		 
	}	 


	public com.neusoft.drm.op.DataObj getDataObj(String[] attrNames, Object[] values)
	{
		// Each name is mapped to its physical name, and the values are passed on in the same
		// order.
		String[] uAttrNames=getUdoAttrNames(attrNames);
		Object uobj= getUdoLDataObjList().getDataObj(uAttrNames,values); 
		if (uobj==null) return null;
		int index=getDrmObjIndexByUdoObj(uobj);		
		if (index<0) return new DataObjImpl(this,(DataObj)uobj);
		return (com.neusoft.drm.op.DataObj)_listDataObjList.get(index); 
	}

	public DataObjList getSubList(String filter, Object[] values)
	{		
		// The sublist keeps the data source id and convert flag of this list.
		DataObjList dataObjList=  new DataObjListImpl(getUdoLDataObjList().getSubList(filter,values),getDSID(),isDrmConvert());
 		return dataObjList;
	}
	public DataObjList getSubList(String filter)
	{		
		return getSubList(filter,null);
 
	}
 

	public Enumeration getElements()
	{ 	 
		return _listDataObjList.elements();
	}
	
	
	public com.neusoft.drm.op.DataObj deleteDataObj(int i)
	{ 
		 // The UDO row is deleted first; the wrapper at the same index is removed only if the
		 // wrapper list has entries, otherwise null is returned.
		 getUdoLDataObjList().deleteDataObj(i); 
		 return isEmpty() ? null : (com.neusoft.drm.op.DataObj) _listDataObjList.remove(i);
	}

	public boolean deleteDataObj(com.neusoft.drm.op.DataObj dataObj)
	{  
		// Found by equals in the wrapper list and then deleted from the UDO list at that same
		// index, which needs both lists to share positions; false if not found or if nothing was
		// removed.
		int index=getDrmObjIndex(dataObj);
		if (index<0) return false;
		Object obj= deleteDataObj(index);
		if (obj!=null) 
			return true;
		else
			return false;
	}

	public void deleteAll()
	{ 
		 // Both lists are cleared, so the wrapper list must exist.
		 getUdoLDataObjList().deleteAll();
		 _listDataObjList.removeAllElements();					
	}

	public void clear()
	{
		deleteAll();	 			
	}

	/**
	 * @return DataObj
	 */
	public com.neusoft.drm.op.DataObj createDataObj(){
		
		  isDrmConvert();
		  // The UDO list creates the object using the convert flag; the wrapper receives the
		  // logical attribute names and is appended to _listDataObjList.
		  com.neusoft.drm.op.DataObj dataObj=new DataObjImpl(this,getUdoLDataObjList().createDataObj(isDrmConvert()));
		 ((DataObjImpl)dataObj). setAttrNames(getAttrNames());
		 _listDataObjList.add(dataObj);
	 	 return dataObj;
	}

	public boolean contains(com.neusoft.drm.op.DataObj obj)
	{
		return _listDataObjList.contains(obj);	 
	}

	public boolean isEmpty(){
		return _listDataObjList.isEmpty();
	}

	/**
	 * From here on, persistence states, error messages and cell values go to the UDO list by row
	 * index; _listDataObjList is neither read nor changed.
	 */
	public int[] getPersistenceStates(){
		return getUdoLDataObjList().getPersistenceStates();
	}

	public void setPersistenceState(int index, int state){	
		getUdoLDataObjList().setPersistenceState(index,state); 
	}
	public void setPersistenceStates(int[] states){ 
		getUdoLDataObjList().setPersistenceStates(states);	
	}
	public Object getInstanceCallback(){
	 	return getUdoLDataObjList().getInstanceCallback() ;
	}
	public int getPersistenceState(int index){
		return getUdoLDataObjList().getPersistenceState(index); 
	}
	public int getDelPersistenceState(int index){
		return getUdoLDataObjList().getDelPersistenceState(index);
	}
	public int[] getDelPersistenceStates(){
		return getUdoLDataObjList().getDelPersistenceStates();
	}
	public void setDelPersistenceState(int index, int state){
		getUdoLDataObjList().setDelPersistenceState(index,state); 
	}
	public void setDelPersistenceStates(int[] states){
		getUdoLDataObjList().setDelPersistenceStates(states);	
	}
	public void initErrorMsgBuf(){
		getUdoLDataObjList().initErrorMsgBuf(); 
	}
	public void initAllPersistentStates(){
		getUdoLDataObjList().initAllPersistentStates();
	}
	public Object getAttrValue(int row, int col){
		return getUdoLDataObjList().getAttrValue(row,col);
	}
	public void setAttrValue(int row, int col, Object value){
		getUdoLDataObjList().setAttrValue(row,col,value); 	
	}
	public void setPrimaryKeys(String[] vecPKs){
		// Logical key names are mapped to physical ones; a null array maps to null and is passed
		// on as null.
		String[] uVecPKs=getUdoAttrNames(vecPKs);
		getUdoLDataObjList().setPrimaryKeys(uVecPKs==null ?    vecPKs:   uVecPKs); 
	}


	public int getDataObjPosition(ObjectID oid){
		return getUdoLDataObjList().getDataObjPosition(oid.getUdoLObjectID()); 
	}

	/**
	 * The DRM ObjectID is unwrapped, and a new parentless wrapper is returned each time instead of
	 * the cached one.
	 */
	public com.neusoft.drm.op.DataObj getDataObj(ObjectID oid){
		com.neusoft.drm.op.DataObj drmDataObj=new DataObjImpl(getUdoLDataObjList().getDataObj(oid.getUdoLObjectID()));
		return drmDataObj;
	}

	public void addDataObj(com.neusoft.drm.op.DataObj obj) 
	{
		// The UDO object goes to the underlying list and the wrapper to _listDataObjList, keeping both aligned.
		getUdoLDataObjList().addDataObj(((DataObjImpl)obj).getUdoLDataObj());
		// When the wrappers were never built, only the UDO list grows.
		if (_listDataObjList!=null) _listDataObjList.add(obj);
	} 

	public int removeDisableObjs(){
		return getUdoLDataObjList().removeDisableObjs();
	}
	public Vector judgeDisableObjs()
	{return getUdoLDataObjList().judgeDisableObjs();}

	public boolean isToRemove(DataObjImpl  obj, int i) 
	{
		DataObj Obj=obj.getUdoLDataObj() ;
		return getUdoLDataObjList().isToRemove((com.neusoft.udolink.op.impl.DataObjImpl)Obj,i);
	}
 
 
	public com.neusoft.drm.op.DataObj createDBRowDataObj(String[] sNames) 
	{ 
		String[] uNames=getUdoAttrNames(sNames);  
		// Names are mapped to physical ones first; the resulting wrapper is not added to
		// _listDataObjList.
		com.neusoft.drm.op.DataObj  drmDataObj=new DataObjImpl(getUdoLDataObjList().createDBRowDataObj(uNames));
		return drmDataObj;
	}
 
	public boolean isAllPersistenceSuccess(){
		return getUdoLDataObjList().isAllPersistenceSuccess(); 
	}
	public Vector getAllPersistenceFailedObjects(){
		return getUdoLDataObjList().getAllPersistenceFailedObjects(); 
	}   
	public com.neusoft.drm.op.DataObj createDataObjForDB() 
	{
		// Goes through createDataObj, so the new object is also appended to the wrapper list.
		DataObjImpl obj=(DataObjImpl)createDataObj();
		return obj;		
	}
	public Vector getDeleteBuf(){
		return getUdoLDataObjList().getDeleteBuf();
	}
	
	public void setErrorMsg(int index, String msg){
		getUdoLDataObjList().setErrorMsg(index,msg); 
	}
	
	public Object clone() {		 
		// The copy is created by DrmDataObjListFactory from this list's BO name, and each cloned
		// element is added through addDataObj, so both of the copy's lists receive it.
		DataObjListImpl dset = (DataObjListImpl) DrmDataObjListFactory.createDataObjList(getName()); 
		DataObjImpl obj = null;
		for (int i = 0; i < size(); i++) {
			obj = (DataObjImpl) getDataObj(i);
			dset.addDataObj((com.neusoft.drm.op.DataObj) obj.clone());
		}
		return dset;		 
	}

	public int indexOfIgnoreCase(String[] sNames,String s) 
	{
		// Returns the first index whose name equals s ignoring case, or -1 for a null array or
		// when nothing matches.
		if (sNames==null || sNames==null)
			return -1;
		int k=sNames.length;		 
		for(int i=0;i<k;i++)
			if (s.equalsIgnoreCase(sNames[i]))
				return i;
			return -1;
	}
	
	public HashMap getPersistenceResults()
	{
		throw new  OPUnsupportedException("  not support exception  ");
	}
	
	public String getErrorMsg() {
		return getUdoLDataObjList().getErrorMsg();
	}

	public boolean isDataSet() {
		return getUdoLDataObjList().isDataSet();
	}


	/**
	 * The cancel methods delegate to the UDO list and leave _listDataObjList as it is.
	 */
	public boolean cancelUpdates(Object obj) {
		return getUdoLDataObjList().cancelUpdates(obj);
	}

	public boolean cancelAllDeletes() {
		return getUdoLDataObjList().cancelAllDeletes();
	}

	public boolean cancelDelete(Object obj) {
		return getUdoLDataObjList().cancelDelete(obj);
	}

	public boolean cancelRowInserted(Object dobj) {
		return getUdoLDataObjList().cancelRowInserted(dobj);
	}



	public boolean cancelAllInserts() {
		return getUdoLDataObjList().cancelAllInserts();
	}
	public boolean isPersistenceCapable() {
		return getUdoLDataObjList().isPersistenceCapable();
	}

	public boolean isReadOnly() {
		return getUdoLDataObjList().isReadOnly();
	}
	
	public void setIsReadOnly(boolean readOnly) {		 
		getUdoLDataObjList().setIsReadOnly(readOnly);
	}

	public boolean cancelAllModifys() {
		return getUdoLDataObjList().cancelAllModifys();
	}
	

	/**
	 * Passed to the UDO list's createDataObj and to sublists; it also makes init skip the DRM
	 * metadata lookup for primary keys.
	 */
	protected boolean isDrmConvert=false;
	/**
	 * Transient, so getMetaData reloads it whenever it is null, including after deserialization.
	 */
	protected transient  DataSetMetaDataImpl _metaData;// Meta data of the query
	
	public boolean isDrmConvert(){
		return isDrmConvert;
	}

	public void setDrmConvert(boolean drmConvert){
		this.isDrmConvert=drmConvert;
	}         		 

	public String getUdoAttrName(String drmAttrName)
	{
		// Matches case-insensitively against the logical names and returns the physical name at
		// the same index. For example, logical {EmpName, Dept} with physical {EMP_NAME, DEPT_ID}
		// maps "empname" to EMP_NAME. A name that is absent gives index -1, and the array access
		// then throws ArrayIndexOutOfBoundsException.
		int i=indexOfIgnoreCase(getLogicalNames(),drmAttrName);
		return getPhysicalNames()[i];
	}
	
	public String[] getUdoAttrNames(String[] drmAttrName)
	{
		if (drmAttrName==null)
			return null;
		String[] udoAttrName=new String[drmAttrName.length];
		for(int i=0;i<drmAttrName.length;i++)
			udoAttrName[i]=getUdoAttrName(drmAttrName[i]);
		return udoAttrName;
	}
	 

	public void setMetaData(com.neusoft.drm.common.metadata.MetaData metaData) {
		// The cast requires a DRM DataSetMetaDataImpl.
		_metaData=(DataSetMetaDataImpl)metaData;
   	}
	
	/**
	 * get the meta data information
	 *
	 * @return
	 */
	public com.neusoft.drm.common.metadata.MetaData getMetaData()
	{
		if (_metaData==null)
		{
	   		// UDO metadata is looked up by the BO name _sBoName and wrapped in the DRM metadata
	   		// type.
	   		com.neusoft.udolink.common.metadata.DataSetMetaDataImpl umeta=(com.neusoft.udolink.common.metadata.DataSetMetaDataImpl)OPSysManager.getInstance().getMetaData(_sBoName);
			setMetaData(new DataSetMetaDataImpl(umeta));
		}
		return _metaData;	    
	}
}
