package com.neusoft.udolink.op.impl;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.OPUnsupportedException;
import com.neusoft.udolink.common.expression.OPExpressionParser;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.DataSetMetaData;
import com.neusoft.udolink.common.metadata.DataSetMetaDataImpl;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.metadata.MetaDataManager;
import com.neusoft.udolink.common.metadata.Tables;
import com.neusoft.udolink.dataexpress.impl.DataRowImpl;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Valueobjects,not just a data package,but also under the specified BO object information collection of data packet.
 * <br>
 * which can make better use of object-oriented design.
 * <br>
 * Valueobjects provided by the basic update,delete queries and other practical methods
 * <br>
 * Is to enable other tools to minimize the development effort, to reduce development time.
 * <br>
 * Valueobjects collection of different information are different<br>
 */
public class DataObjListImpl implements DataObjList, Serializable {
	/**
	 * Sentinel for "no persistence result yet": initPersistentStates and initDelPersistentStates
	 * fill their arrays with it.
	 */
	public static final int JDBC_PERSISTENCE_RESULT_NO_VALUE = -999999;

	String _sDsID;

	/**
	 * DataSet name,<--id
	 */
	protected String _sBOName = null;
	/**
	 * <br>DataSet each field's description<br>
	 * <br>attrNames = new String [] {"USERID", "NAME", "AGE", "FACE", "PICT"};<br>
	 */
	protected String[] _sAttrNames = new String[0];
	/**
	 * Through the specified interface methods specify the field will not be loaded its name.
	 */
	protected String[] _sUnAuthAttrNames = null;
	/**
	 * Storage of the dataobjs of this list.
	 */
	protected Vector _dataObjs = new Vector(10);
	/**
	 * Primary key fields.
	 */
	protected String[] _sPKs = new String[0];
	/** Each dataobj persistence results */
	protected int[] _iPersistenceStates;
	protected int[] _iDelPersistenceStates;
	protected boolean _isDataSet = false;
	protected String[] _sErrorMsg = new String[5];
	/** cache for which the wording will be deleted dataobj */
	protected Vector _vDeleteBuf;
	/**
	 * Metadata.
	 */
	transient protected DataSetMetaDataImpl _metaData;
	/**
	 * Save to the database failed when the rows of data
	 */
	protected Vector _vPersistenceFailedObjects = null;
	/**
	 * Parser for the filter expressions of getSubList.
	 */
 	transient protected OPExpressionParser _opExpressionParser = new OPExpressionParser();
 	/** Enable other objects to control the modification this dataset authority */
 	protected boolean _isReadOnly = false;

	public String getDSID() {
		return _sDsID;
	}

	public void setDSID(String dsID) {
		_sDsID = dsID;
	}

	public boolean contains(DataObj obj) {
		return _dataObjs.contains(obj);
	}

	public boolean isEmpty() {
		return _dataObjs.isEmpty();
	}

	public Vector getDataObjs() {
		return _dataObjs;
	}

	public int[] getPersistenceStates() {
		return _iPersistenceStates;
	}

	public void setPersistenceState(int index, int state) {
		int length = _iPersistenceStates.length;
		// The array must exist, which means initAllPersistentStates ran on a non-empty list.
		// Out-of-range indexes are ignored.
		if(index < 0 || index >= length) return;
		_iPersistenceStates[index] = state;
		return;
	}

	public void setPersistenceStates(int[] states) {
		_iPersistenceStates = states;
	}

	/** The user defined what the server side outsql statement */
	protected String _sOutSQL = "";
	/**
	 * Set user-defined server what the side of the data modification of sql statement.
	 * Sql statement set to the same conditions for saving dataobj.
	 */
	public void setOutSQL(String sOutSQL) {
		_sOutSQL = sOutSQL;
	}
	public String getOutSQL(){
		return _sOutSQL;
	}
    
    /**
     * Get the instance callback from the metadata, or null when there is no metadata.
     */
    public Object getInstanceCallback(){
    	MetaDataImpl mdImpl = (MetaDataImpl)getMetaData();
    	return (mdImpl==null)?null:mdImpl.getInstanceCallback();
    }
	/**
	 * Get persistence result of the row at index, -1 when there are no results.
	 */
	 public int getPersistenceState(int index) {
	 	if(_iPersistenceStates==null || _iPersistenceStates.length == 0)
	 		return -1;
		// Unlike the setter, there is no range check, so an index past the array end throws.
		return _iPersistenceStates[index];		
	 }
	 /**
	  * Get delete persistence result of the row at index, -1 when there are no results.
	 */	
	 public int getDelPersistenceState(int index){
	 	if(_iDelPersistenceStates==null || _iDelPersistenceStates.length == 0)
	 		return -1;
		return (_iDelPersistenceStates[index]);
	 }
	 
	 public int[] getDelPersistenceStates(){
	 	return _iDelPersistenceStates;
	 }
	 
	 public void setDelPersistenceState(int index, int state){
	 	int length = _iDelPersistenceStates.length;
	 	if(index < 0 || index >= length) return;
		_iDelPersistenceStates[index] = state;
		return;
	 }
	 
	 public void setDelPersistenceStates(int[] states){
	 	_iDelPersistenceStates = states;
	 }
	 /**
	  * Initialize the msg buffer to be empty
	  */
	 public void initErrorMsgBuf(){
		_sErrorMsg = new String[5];		
	 }
	 /**
	  * The result of the persistent initialization.
	  */
	 public void initAllPersistentStates(){
		initPersistentStates();
		initDelPersistentStates();	
		// Five slots, so setErrorMsg accepts indexes 0 to 4 only.
		_sErrorMsg = new String[5];
	 }
	 
	private void initPersistentStates() {
		// An empty list gets an empty array, so no earlier results remain.
		int k = size();
		if (k == 0) {
			_iPersistenceStates = new int[0];
			return;
		}

		_iPersistenceStates = new int[k];
		for (int i = 0; i < k; i++) {
			_iPersistenceStates[i] = JDBC_PERSISTENCE_RESULT_NO_VALUE;
		}
	}
	
	private void initDelPersistentStates(){
		int k = getDeleteBuf().size();
		if(k == 0) {
			_iDelPersistenceStates = new int[0];
			return;
		}
		
		_iDelPersistenceStates = new int[k];
		for(int i = 0; i < k; i ++){
			_iDelPersistenceStates[i] = JDBC_PERSISTENCE_RESULT_NO_VALUE;
		}		
	}
	/**
	 * The size of arraylist in DataSet,that is,How many valueobjects stored
	 */
	public int size() {
		return _dataObjs.size();
	}

	/**
	 * Get the dataset attrNames description
	 */
	public String[] getAttrNames() {
		return _sAttrNames;
	}

	/**
	 * Set the dataset attrNames description,which will be inserted into each dataobj
	 * Have to define the order of storage,to clarify the subsequent data stored in order.
	 */
	public void setAttrNames(String[] sAttrNames) {
		_sAttrNames = sAttrNames;
	}  

	/**
	 * Get all data totus objects enumeration
	 */
	public Enumeration getElements() {
		return _dataObjs.elements();
	}
	public Object getAttrValue(int row, int col){
		DataObjImpl dobj=(DataObjImpl)getDataObj(row);
		return (dobj==null)?null:dobj.getValue(col);
	}
	public void setAttrValue(int row, int col,Object value){
		DataObjImpl dobj=(DataObjImpl)getDataObj(row);
		// elementAt throws first for out-of-range rows; this only catches a stored null element.
		if(dobj==null)
			throw new OPPersistenceException(" can not find dataobj by index "+row);
		dobj.setValue(col, value);
	}
	public String getName() {
		return _sBOName;
	}

	public void setName(String strBOName) {
		// The name is trimmed; null is kept as null.
		String str=strBOName;
		if(strBOName!=null)
			str=strBOName.trim();
		this._sBOName = str;
	}

	/**
	 * Get primary key lead.
	 * If not manually set by setPrimaryKeys,
	 * the primary keys are taken from the metadata.
	 */
	public String[] getPrimaryKeys() {
		// Metadata keys are cached into _sPKs on first call; with no metadata the empty or null
		// array is returned.
		if (_sPKs == null || _sPKs.length == 0) {
			MetaData meta = getMetaData();
			if (meta != null) {
				_sPKs = meta.getPrimaryKeys();
			}
		}
		return _sPKs;
	}


	/**
	 * Set primary key lead.
	 */
	public void setPrimaryKeys(String[] vecPKs) {
		this._sPKs = vecPKs;
	}

	public DataObj getDataObj(int iIndex) {
		return (DataObj)this._dataObjs.elementAt(iIndex);
	}
	
	public int getDataObjPosition(ObjectID oid){
		return oid.getDataObjPositionByID(this);
	}
	
	public DataObj getDataObj(ObjectID oid) {		
		int i = getDataObjPosition(oid);
		// A negative position means the id was not found.
		return i < 0 ? null : getDataObj(i);
	}

	public DataObj deleteDataObj(int iIndex) {
		DataObjImpl obj = (DataObjImpl) this._dataObjs.remove(iIndex);
		// remove(int) throws on a bad index. An object in state 1 is simply dropped; any other
		// object is set to state 2 and queued in the delete buffer.
		if (obj!=null && obj.getInstanceState() != 1) {
			obj.setInstanceState(2);
			addToDeleteBuf(obj);
		}
		return obj;
	}
	public boolean deleteDataObj(DataObj dataObj){
		DataObjImpl obj = (DataObjImpl)dataObj;
		boolean b = this._dataObjs.remove(obj);
		if(!b)
			return b;
		if (b && obj.getInstanceState() != 1) {
			obj.setInstanceState(2);
			addToDeleteBuf(obj);
		}
		return b;
	}
	public void deleteAll(){
		while(size()>0){
			deleteDataObj(0);
		}
	}
	/**
	 * Whether or not dataobj suitable delete
	 */
	private boolean isBOSuitableForDelete(DataObjImpl obj){
		int i = obj.getInstanceState();
		if(i == 7 ||
			i == 2 ||
			i == 6){
			return false;
		}		
		
		return true;
		
	}
	/**
	 * New a valueobjects to join in the DataSet
	 */
	public void addDataObj(DataObj obj) {
		this._dataObjs.addElement(obj);
	}

	/**
	 * Clear the dataset all the information.<br>
	 * */
	public void clear() {
		_sBOName = null;
		// Attribute names become null while metadata and primary keys are kept.
		_sAttrNames = null;
		_dataObjs.clear();
		getDeleteBuf().clear();
		_iPersistenceStates = null;
		_iDelPersistenceStates = null;
	}

	/**
	 * Mainly used in persistence: removes from the delete buffer the objects
	 * selected by judgeDisableObjs and returns their count.
	 */
	public int removeDisableObjs(){
		Vector v1 = judgeDisableObjs();
		int iResultCount = 0;
		if(v1 == null || v1.size() == 0) return 0;
		DataObjImpl obj = null;
		for(int i = 0; i < v1.size() ; i ++){
			getDeleteBuf().remove(v1.elementAt(i));
		}
		iResultCount = v1.size();
		return iResultCount;
		
	}
	/**
	 * Collects the objects of the delete buffer that are to be removed from it,
	 * or null when the delete buffer is empty.
	 */
	public Vector judgeDisableObjs(){
		if(getDeleteBuf() == null || getDeleteBuf().size() == 0) return null;
		
		Vector v = new Vector(2);
		DataObjImpl obj = null;
		for(int i = 0; i < getDeleteBuf().size(); i ++){
			obj = (DataObjImpl)getDeleteBuf().elementAt(i);
			// The buffer index i is paired with the same index of _iDelPersistenceStates, so all
			// objects are judged before removeDisableObjs removes any; removing during this scan
			// would shift the pairing.
			if(isToRemove(obj, i)){
				v.addElement(obj);
			}
		}
		return v;
	}
	/**
	 * Determine whether the removal from the buffer.
	 */
	public boolean isToRemove(DataObjImpl obj, int i){	
		if(obj.getInstanceState() == 7 &&
			getDelPersistenceState(i) > 0){			
			return true;
		}else{
			return false;
		}
	}
	public DataObj createDataObj(boolean bConvert) {
		DataRowImpl obj = new DataRowImpl(this,bConvert);
		addDataObj(initBO(obj));
		return obj;
	}
 	public DataObj createDataObj(){
 		return createDataObj(false);
 	} 
	
	/**
	 * Creates a dataobj for the DBRowSet and adds it to this list.
	 */
	public DataObj createDBRowDataObj(String[] sNames) {
		DataRowImpl obj = new DataRowImpl(this);
		
		addDataObj(initBO(obj));

		return obj;
	}
	 
	/**
	 * Whether all dataobjs of the dataset and of its delete buffer were persisted successfully.
	 */
	public boolean isAllPersistenceSuccess(){
		if(_vPersistenceFailedObjects != null)
			_vPersistenceFailedObjects.clear();
		if(isPersistenceSuccess() && isDelPersistenceSuccess())
			return true;
		return false;
	}
	
	/**
	 * Failed rows are appended on every call; the vector is not cleared here.
	 */
	private boolean isPersistenceSuccess(){
		if(_iPersistenceStates == null) return true;
		
		if(_vPersistenceFailedObjects == null)
			_vPersistenceFailedObjects = new Vector(2);
		
		int i = 0;
		boolean b = true;
		DataObjImpl obj = null;
				
		for(i = 0; i < _iPersistenceStates.length ; i ++){
			if(this.hasPersistented(i)){
				if(_iPersistenceStates[i] < 0){
					b = false;
					// Each index must still match the position in _dataObjs that it had when
					// initPersistentStates ran; removing or adding rows in between shifts that
					// pairing.
					_vPersistenceFailedObjects.addElement(_dataObjs.elementAt(i));
				}
			}			
		}
		return b;
	}
	
	private boolean isDelPersistenceSuccess(){
		if(_vPersistenceFailedObjects == null)
			_vPersistenceFailedObjects = new Vector(2);
		
		if(_iDelPersistenceStates == null) return true;
		
		int i = 0;
		boolean b = true;
		
		DataObjImpl obj = null;	
		for(i = 0; i < _iDelPersistenceStates.length; i ++){
			if(hasDelBufPersistented(i)){
				if(_iDelPersistenceStates[i] < 0){
					b = false;
					_vPersistenceFailedObjects.addElement(getDeleteBuf().elementAt(i));
				}
			}			
		}
		return b;
	}
	/**
	 * Get save failed dataobjs
	 */
	public Vector getAllPersistenceFailedObjects(){
		if(_vPersistenceFailedObjects == null){
			// The call fills _vPersistenceFailedObjects as a side effect before the field is read,
			// so on failure this returns that vector, and on success it returns null.
			return isAllPersistenceSuccess() ? null : _vPersistenceFailedObjects;
		}else{
			return _vPersistenceFailedObjects;
		}
	}
	
	/**
	 * Whether the row at i has a persistence result.
	 */
	private boolean hasPersistented(int i){
		// The sentinel is negative, so this check must come before the "< 0" failure test, or rows
		// without a result would count as failures.
		if(_iPersistenceStates[i] != JDBC_PERSISTENCE_RESULT_NO_VALUE) return true;
		return false;
	}
	/**
	 * Whether the row at i of the delete buffer has a persistence result.
	 */
	private boolean hasDelBufPersistented(int i){
		if(_iDelPersistenceStates[i] != JDBC_PERSISTENCE_RESULT_NO_VALUE) return true;
		return false;
	}
	/**
	 * Falls back to the attribute names of the metadata when none are set.
	 */
	private String[] getAttrNames(MetaData meta){
		if(_sAttrNames == null || _sAttrNames.length == 0){
			_sAttrNames = ((MetaDataImpl)meta).getAttrNames();
		}
		return _sAttrNames;
	}
	 
	protected DataObj initBO(DataObjImpl obj ){
		// The list's names apply only when the object has none of its own. With a name and
		// metadata, getAttrNames(meta) falls back to the metadata names and caches them in
		// _sAttrNames. State 6 is set in every case.
		if(obj.getAttrNames() == null){
			obj.setAttrNames(getAttrNames());
		}
		String sName = getName();
		if(sName != null && sName.trim().length() > 0){
			MetaData meta = getMetaData();
			if(meta != null){
				obj.setDBInitilizing(false);
				obj.setName(sName);
				obj.setAttrNames(getAttrNames(meta));
			}
		}
		obj.setInstanceState(6);
		return obj;	
	}

	public DataObj createDataObjForDB() {
		DataObjImpl obj = (DataObjImpl)createDataObj();
    
		return obj;
	}
	

	/**
	 * Store the deleted BO objects.
	 */
	public Vector getDeleteBuf(){
		if (_vDeleteBuf == null) {
			_vDeleteBuf = new Vector();
		}
		return _vDeleteBuf;				
	}
	
	private void addToDeleteBuf(DataObjImpl obj){
		getDeleteBuf().addElement(obj);
	}
	/**
	 * For persistence functions,set the failed information
	 */
	public void setErrorMsg(int index, String s){
		_sErrorMsg[index] = s;
	}

	
	public Object clone(){
		// Only the name and cloned rows are copied; attribute names, primary keys, delete buffer
		// and persistence states are not.
		DataObjListImpl dset = (DataObjListImpl)DataObjListFactory.createDataObjList(getName());
		DataObjImpl obj = null;
		for(int i = 0; i < size(); i ++){
			obj = (DataObjImpl)getDataObj(i);
			dset.addDataObj((DataObj)obj.clone());
		}
	
		return dset;
	}
	
/***************************************
 * 函数名：DataObj getDataObj(String attrName, Object valueobjects);
 * 说  明：
 * 基于属性关系，取得对应相等关系的第一个dataobj
*****************************************/	
	
	public DataObj getDataObj(String attrName, Object value){
		if(attrName == null || value == null) return null;
		DataObj obj = null;
		Object value1 = null;
		for(int i = 0; i < size(); i ++){
			obj = getDataObj(i);
			value1 = obj.getValue(attrName);
			// Values are compared by their toString text, so Integer 5 matches "5". Rows whose
			// value is null never match, and the first match wins.
			if(value1 != null && 
				value1.toString().compareTo(value.toString()) == 0)
				return obj;
		}
		
		return null;
	}
	public DataObj getDataObj(String[] attrNames, Object[] values){
		return null;
	}
	
/***********************************************
函数名：int indexOfIgnoreCase(String[] sNames, String s)
说  明：
在大小写不敏感前提下，取得一个数组中指定元素的索引
************************************************/
	public int indexOfIgnoreCase(String[] sNames, String s){
		if(sNames == null || s == null) return -1;
		int k = sNames.length;
		for(int i = 0; i < k ; i ++){
			// A null entry never matches, because equalsIgnoreCase(null) is false.
			if(s.equalsIgnoreCase(sNames[i])) return i;
		}
		return -1;
	}
	/**
	 * 取得一个满足条件的dataset,可以进行更新
	 * 
	 * @param filter
	 *            条件<br>
	 *            <br>
	 *            filter = relationId &gt;0 and relationId &lt;0;<br>
	 */
	public DataObjList getSubList(String filter, Object[] values) {
		DataObjListImpl dset = (DataObjListImpl)DataObjListFactory.createDataObjList(getName());
		DataObj obj = null;
		// The shared parser is prepared again on every call. getParser recreates the transient
		// field when it is null after deserialization.
		getParser().prepare(filter, values);
		for (int i = 0; i < size(); i++) {
			obj = getDataObj(i);
			if (_opExpressionParser.parse(obj)) {
				// The sub-list holds the same object instances, so edits to its rows change this
				// list's rows.
				dset.addDataObj(obj);
			}
		}
		return dset;
	}
	
	/**
	 * 得到符合过滤条件的子集.
	 */
	public DataObjList getSubList(String filter) {
		return getSubList(filter, null);
	}
	public HashMap getPersistenceResults(){
    	throw new OPUnsupportedException("  not support exception  ");    	
	}
	public String getErrorMsg(){
		StringBuffer s = new StringBuffer(1000);
		String sMsg  = null;
		for(int i = 0; i < _sErrorMsg.length; i ++){
			sMsg = _sErrorMsg[i];
			if(sMsg != null)
				s.append(sMsg + ",");
		}
		
		// Each non-null message is followed by a comma, e.g. "a" and "b" give "a,b,"; no messages
		// give "".
		return s.length() == 0 ? "" : (s.toString());
	}
	
	public boolean isDataSet(){
		// Always false; the field is reset on every call.
		_isDataSet = false;
		return _isDataSet;
	}
	public boolean cancelUpdates(Object obj){
		// Only objects held in this list can be cancelled.
		if(obj == null || !contains((DataObj)obj)) return false;
				
		return ((DataObjImpl)obj).cancelUpdates();	
	}
	/**
	 * Cancels the updates of all objects in updated state.
	 * Returns true if at least one update was cancelled.
	 */
	protected boolean cancelAllUpdates(){
		int iCount = getDataObjs().size();
		
		if(iCount == 0) return false;
		
		DataObjImpl obj = null;
		boolean b = false, b1 = false;
		for(int i = 0; i < iCount; i ++){
			obj = (DataObjImpl)getDataObjs().get(i);
			if(obj.getInstanceState() == 3){
				b1 = cancelUpdates(obj);
				// b becomes true once any cancel succeeds; every state-3 object is still
				// processed.
				if(!b && b1){
					b = b1;
				}					
			}
		}
		
		return b;					
	}
	/**
	 * 是否使用数据库中的表进行相应的持久化操作.<br>
	 * 
	 */
	public boolean isPersistenceCapable() {
		String s = this.getName();
		
		if(s == null || s.trim().length() <= 0 ||
			getMetaData() == null){
			return false;
		}		
		return true;
	}	
	
	/**
	 * 撤销所有的delete请求，即将delete 请求全部清空，为处于Deleted 状态的对象状态回退至删除请求之前的状态
	 * 
	 */	 
	public boolean cancelAllDeletes(){
		if(getDeleteBuf().size()==0) return false;
		DataObjImpl obj = null;
		boolean b = false, b1 = false;
		int i = 0;
		while(getDeleteBuf().size() > i){
			obj = (DataObjImpl)getDeleteBuf().get(i);
			b1 = false;
			if(obj.getInstanceState() == 2){
				b1 = cancelDelete(obj);
				if(!b && b1){
					b = b1;
				}
			}
			// a cancelled object left the buffer, so the next one moved to index i
			if(!b1) i ++;
		}
		return b;		
	}
	
	/**
	 * Cancels the delete request of the given object:
	 * removes it from the delete buffer, rolls back its state and adds it back to the list.
	 */
	public boolean cancelDelete(Object obj){
		// getDeleteBuf never returns null; the emptiness check is what returns false early.
		if(obj==null || getDeleteBuf()==null || getDeleteBuf().size()==0 ) return false;
		DataObjImpl dobj=(DataObjImpl)obj;
		if(getDeleteBuf().remove(dobj)){
			dobj.rollbackInstanceState();
			// The restored object goes to the end of the list, not back to its old position, and
			// later delete-buffer indexes no longer match _iDelPersistenceStates.
			_dataObjs.add(dobj);
			
			return true;
		}
		return false;
	}
	
	/**
	 * 取到所有处于insertstate under 的dataobj
	 * 
	 * @return Vector
	 */
	private Vector getAllInserts() {
		if(getDataObjs().size()==0)
			return null;
		DataObjImpl obj = null;	
		Vector v = new Vector(2);
		for(int i = 0; i < getDataObjs().size(); i ++){
			obj = (DataObjImpl)getDataObjs().get(i);
			if(obj.getInstanceState() == 1){
				v.add(obj);
			}
		}
		return v;
	}
	/**
	 * 取消单行插入
	 * @param dobj Object
	 * @return boolean
	 */
	public boolean cancelRowInserted(Object dobj){
		if(dobj == null) return false;
		DataObjImpl obj = (DataObjImpl)dobj;
		// Only state-1 objects are removed, and they never reach the delete buffer; any other
		// state returns false and leaves the list unchanged.
		if(obj.getInstanceState() == 1)
			return getDataObjs().remove(obj);
		return false;		
	}
	/**
	 * 撤销所有的Insert请求。即所有处于INSERTED 状态的对象全部删除。
	 * 
	 */
	public boolean cancelAllInserts(){
		Vector vNew = getAllInserts();
		if(vNew == null || vNew.size() == 0) return false;
		DataObjImpl obj = null;
		boolean b = false, b1 = false;
		// Iterates over the separate vector from getAllInserts, so removing from _dataObjs does
		// not disturb the loop.
		Enumeration enumeration = vNew.elements();
		while(enumeration.hasMoreElements()){
			b1 = cancelRowInserted(enumeration.nextElement());
			if(!b && b1){
				b = b1;
			}
			
		}
		return b;
	}
	/**
	 * 得出当前DATASET拥有的表名。
	 * @return
	 */
	public String[] getTableNames(){
		DataSetMetaDataImpl metadata = null;
		if (_metaData != null) {
			metadata = _metaData;
		} else {
			// This lookup is not stored in _metaData, unlike getMetaData.
			metadata = (DataSetMetaDataImpl) MetaDataManager
					.getInstance().getDataSetMetaData(this.getName());
		}
		if(metadata == null) return null;
		Tables tarr = metadata.getTables();
		// With no tables, this returns a one-element array holding null.
		if(tarr == null) return new String[1];
		String[] sArrRet = new String[tarr.size()];
		for(int i=0;i<tarr.size();i++){
			sArrRet[i] = tarr.getTable(i).getTableName();
		}
		return sArrRet;
	}
	
	public DataObjListImpl getDeleteObjects() {
		DataObjListImpl dset = (DataObjListImpl)DataObjListFactory.createDataObjList(getName());

		int iSize = getDeleteBuf().size();

		// The returned list shares the buffered objects rather than copies.
		if (iSize == 0) return dset;

		for (int i = 0; i < iSize; i++) {
			dset.addDataObj((DataObj)getDeleteBuf().elementAt(i));
		}
		return dset;
	}	
	
	public boolean isReadOnly(){
		return _isReadOnly;
	}
	public void setIsReadOnly(boolean b){
		_isReadOnly = b;
	}
	/**
	 * 撤销所有的修改、删除和插入。
	 */
	public boolean cancelAllModifys(){
		// All three run; no short-circuit. Deletes are cancelled before inserts, so objects put
		// back by cancelAllDeletes are seen by cancelAllInserts in whatever state they roll back
		// to.
		boolean b1 = cancelAllUpdates();
		boolean b2 = cancelAllDeletes();
		boolean b3 = cancelAllInserts();
		if(!b1 && !b2 && !b3) return false;

		return true;			

	}
	public OPExpressionParser getParser() {
		if (_opExpressionParser == null)
			_opExpressionParser = new OPExpressionParser();
		return _opExpressionParser;
	}
	/**
	 * 设置数据集中的metadata赋给此数据集。
	 */
	public void setMetaData(MetaData metaData) {
		this._metaData = (DataSetMetaDataImpl) metaData;
	}	
	/**
	* 初始化meta data信息。<br>
	*/
	public MetaData getMetaData() {
		if (_metaData == null) {
			// Cached after the first lookup; a later setName does not refresh it.
			_metaData =(DataSetMetaDataImpl) OPSysManager.getInstance().getMetaData(this._sBOName);
		}
		return _metaData;
	}
	
	public DataSetMetaData getDataSetMetaData() {
		if (_metaData == null) {
			_metaData =(DataSetMetaDataImpl) OPSysManager.getInstance().getMetaData(this._sBOName);
		}
		return _metaData;
	}


	public String[] getUnAuthorizedAttrs() {
		return _sUnAuthAttrNames;
	}

	public void setUnAuthorizedAttrs(String[] sArr) {
		this._sUnAuthAttrNames = sArr;
	}
	public String[] getAttrNamesByTableName(String tableName){
		ArrayList attrNames = new ArrayList();
		for(int i=0;i<_sAttrNames.length;i++){
			// Uses getMetaData, which looks the metadata up when needed;
			// _sAttrNames must not be null, as it is after clear.
			Attribute attr = getMetaData().getAttribute(_sAttrNames[i]);
			if(attr != null){
				// The attribute's table name must be non-null.
				if(attr.getTableName().equalsIgnoreCase(tableName)){
					attrNames.add(_sAttrNames[i]);
				}
			}
		}
		return (String[])attrNames.toArray(new String[attrNames.size()]);
	}
}
