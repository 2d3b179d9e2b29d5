/*
 * Represents one business record as an array of DataItemImpl attribute items. Each item holds a
 * value, an old value, a dirty flag and its own state, while the whole object's persistence state
 * lives in a StateManager. The constructor builds the items from metadata, or from the parent
 * list's attribute names when there is no metadata or a conversion is asked for. Every setter
 * resolves a name case-insensitively to an index, stores the value on that item and may then call
 * StateManager.makeState. Metadata comes from the parent list first and otherwise from AppContext
 * by object name.
 */
package com.neusoft.udolink.op.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.impl.DataItemImpl;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.util.AppContext;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("unchecked")
public class DataObjImpl implements DataObj, Serializable
{
	
	/**
	 * Written only through setAttributeState's sibling setAfterPersistenceState; it starts as
	 * PERSISTENCE_NON (7), not as PERSISTENCE_NO_INFLUENCE.
	 */
	private int _afterPersistenceState=PERSISTENCE_NON;
	/**
	 * True while the object is still being filled from the database; hasDBInited returns the
	 * negation, so a fresh object reports false until setDBInitilizing(false) is called.
	 */
	private boolean _bDBInit = true;
    /**
     * Filled only on the metadata path of the two-argument constructor, from
     * MetaDataImpl.getInstanceCallackClass.
     */
    private Class _instanceCallbackClass=null;
    /**
     * OP引擎中使用的数据对象状态:新
     */
	public static final int PERSISTENT_NEW = 1;
    /**
     * OP引擎中使用的数据对象状态:删除
     */
	public static final int PERSISTENT_DELETE = 2;
    /**
     * OP引擎中使用的数据对象状态:更新
     */
	public static final int PERSISTENT_UPDATE = 3;
    /**
     * OP引擎中使用的数据对象状态:初始化，新加载进来的状态
     */
	public static final int PERSISTENT_INIT = 5;
    /**
     * OP引擎中使用的数据对象状态:未加入到主备对象中的新对象，这样的对象引擎不做处理
     */
	public static final int PERSISTENT_NON_INTEGRATED_BO = 4;
    /**
     * OP引擎中使用的数据对象状态:空对象
     */
	public static final int PERSISTENT_NULL = 6;
    /**
     * 最佳状态，保存失败
     */
    public static final int PERSISTENCE_FAILED=-1;
    /**
     * 默认状态：原始状态
     */
    public static final int PERSISTENCE_NO_INFLUENCE=0;
    /**
     * 最佳状态，保存成功
     */
    public static final int PERSISTENCE_SUCCESS=8;
    /**
     * 对象保存后，需要新建一个对象
     */
    public static final int PERSISTENCE_NEW_SUCCESS=9;
    /**
     * 对象保存后，需要删除对象后续保存
     */
    public static final int PERSISTENCE_DELETE_SUCCESS=10;
    /**
     * 对象保存后，更新对象
     */
    public static final int PERSISTENCE_UPDATE_SUCCESS=11;
	/**
	 * Along with PERSISTENT_NEW and PERSISTENT_DELETE, this value makes isToMakeStateBySetValue
	 * return false, so setValue then skips makeState for fake columns.
	 */
	public static final int PERSISTENCE_NON = 7;

    /**
     * Transient, so it is not written when the object is serialized; setPersistenceManager casts
     * its argument to DBPersistenceManagerImpl, so any other implementation fails with
     * ClassCastException.
     */
    protected transient DBPersistenceManagerImpl _pm=null;
    /**
     * 属性列表，DataItemImpl列表
     */
    protected DataItemImpl[] _attributesList=new DataItemImpl[0];
    /**
     * Built with a reference back to this object; getStateManger recreates it whenever it is null.
     */
    protected StateManager _statemanager=new StateManager(this);
    /**
     * 属性名列表
     */
	protected String[] _sAttrNames = null;
    /**
     * 业务对象名
     */
	protected String _strBOName = null;
    /**
     * 对象标识
     */
	protected ObjectID _oid = null;
	/**
	 * 主键列表
	 */
    protected String[] _sPKs=null;
    /**
     * Created once by backup() and read by getFirstBackup.
     */
    protected DataObjListImpl _OldDataObjList=null;
    /**
     * Supplies attribute names, primary keys, metadata, a fallback name and the unauthorized
     * attribute list whenever this object has none of its own.
     */
    protected DataObjListImpl _parent=null;
    /**
     * Returned unchanged by both getErrorMessage and getErrorMsg.
     */
    protected String _message="";
	/**
	 * Starts true and is only read back through isSupportModifyPKValue.
	 */
	private boolean isSupportModifyPKValue=true;
    protected static String ATTR_NOT_EXIST = "ATTR_NOT_EXIST";//BO中不存在这个属性

	/**
	 * Leaves _sAttrNames null and the item array empty; setValue(String) later fills both from the
	 * parent, so a parent must be set before the first named set.
	 */
	public DataObjImpl()
	{}

	/**
	 * Passes isConvert=false, so metadata is used whenever getMetaData finds it.
	 */
	public DataObjImpl(DataObjList obj){
		this(obj, false);
	}
    /**
     * With isConvert true, the parent's attribute names are used even when metadata exists. For
     * example, metadata with three attributes and isConvert false gives three items named from the
     * metadata, each with its read-only flag copied over.
     */
    public DataObjImpl(DataObjList obj, boolean isConvert)
    {
        // The parent has to be set first because getMetaData and getAttrNames read it; the cast
        // means obj must be a DataObjListImpl.
        setParent((com.neusoft.udolink.op.impl.DataObjListImpl) obj);
        _strBOName = obj.getName();
        MetaData metadata = getMetaData();
        boolean bMeta = (metadata != null && !isConvert);

        int iCounts = 0;
        if (!bMeta) {
            // setAttrNames builds items only while _sAttrNames is still null, and the array is
            // rebuilt at the line below anyway.
            setAttrNames( ( (com.neusoft.udolink.op.impl.DataObjListImpl) getParent()).
                         getAttrNames());
            iCounts = getAttrNames().length;
        }
        else {
            // On this path the attribute count and order follow the metadata, which is the
            // alignment that getDirtyFieldIndexesOnMeta depends on.
            iCounts = metadata.getAttrCount();
			_instanceCallbackClass = ((MetaDataImpl)metadata).getInstanceCallackClass();
            _sAttrNames = new String[iCounts];
        }

        // Replaces any items built by setAttrNames, so every item here belongs to this object and
        // matches index i.
        _attributesList = new DataItemImpl[iCounts];
        for (int i = 0; i < iCounts; i++) {
            getAttributes()[i] = new DataItemImpl(this,
                                                  (bMeta ? metadata.
                                                   getAttribute(i).
                                                   getAttrName() :
                                                   getAttrNames()[i]));
            if (bMeta) {
                getAttributes()[i].setIsReadOnly(metadata.getAttribute(i).
                                                 isReadOnly());
                _sAttrNames[i] = getAttributes()[i].getName();
            }
        }
        // Without metadata the keys come from the parent; getPrimaryKeys falls back again later if
        // this array is empty.
        _sPKs = bMeta ? metadata.getPrimaryKeys() : getParent().getPrimaryKeys();
    }
	/**
	 * 获取第i个属性的值
	 * @param i 属性下标
	 */
	public Object getValue(int i){
        // getAttributes is never null when set by this class's own code, so in practice index
        // checking is left to assertAttrIndex.
        if(getAttributes() == null) {
            return null;
        }
		// The bound comes from the name count and not the item count; while names are unset,
		// size() is -1 and every index is rejected.
		assertAttrIndex(i);
		return getAttributes()[i].getValue();
	}
	/**
	 * 设置某个属性的值
	 * @param sAttrName 属性名
	 * @param objValue 属性值
	 */
    public void setValue(String sAttrName, Object objValue){
        // Builds the names and items from the parent when either is missing; a parent must be set,
        // because getParent() is dereferenced here.
        if ( (_sAttrNames == null || getAttributes() == null)) {
            this._sAttrNames = getParent().getAttrNames();
            if (_sAttrNames != null) {
                _attributesList = new DataItemImpl[_sAttrNames.length];
                for (int i = 0; i < _sAttrNames.length; i++) {
                    getAttributes()[i] = new DataItemImpl(this, _sAttrNames[i]);
                }
            }
        }

        // An unknown name throws OPPersistenceException, whereas getValue(String) returns null for
        // the same case.
        int i= indexOfIgnoreCase(getAttributes(), sAttrName);
        if(i<0)throw new OPPersistenceException("attribuite : " + sAttrName +" not found");
		setValue(i,objValue);
	}
	/**
	 * 设置第i个属性的值
	 * @param i 属性的下标
	 * @param objValue 属性值
	 */
	public void setValue(int i,Object objValue){
		assertAttrIndex(i);
		DataItemImpl di=getAttributes()[i];
        di.setValue(objValue);
		// makeState is skipped only when the instance state is PERSISTENT_NEW, PERSISTENT_DELETE
		// or PERSISTENCE_NON and the attribute is a fake column. For example, setting a fake
		// column on a new object changes no state, but setting a real column does.
		if(isToMakeStateBySetValue() || (!isFake(di))){
            makeState(di.getName());
        }
	}
	/**
	 * 判断某个属性是否为虚拟列
	 * @param di 属性项
	 * @return
	 */
	protected boolean isFake(DataItemImpl di){
		// With no metadata, or when the metadata does not know the name, the attribute counts as a
		// real column.
		if(di == null) return false;
		if(getMetaData() == null)return false;
		Attribute attr = getMetaData().getAttribute(di.getName());
		return (attr == null?false:attr.isFakeColumn());
	}

    public int getInstanceState()
    {
        return getStateManger().getState();
    }

    public int getInstanceOldState() {
        return getStateManger().getOldState();
    }

    public void setInstanceState(int i) {
        getStateManger().setState(i);
    }
    public void rollbackInstanceState()
    {
        getStateManger().rollbackInstanceState();
    }

    /**
     * A null or unknown name is silently ignored rather than thrown.
     */
    public void setAttrState(String sAttrName, int state) {
        if (sAttrName == null || getAttributes() == null) {
            return;
        }

        int i = indexOfIgnoreCase(getAttributes(), sAttrName);
        if (i == -1) {
            return;
        }
        else {
            getAttributes()[i].setState(state);
        }
    }
    /**
     * The index is 1-based: i=1 addresses item 0, and i=0 or i greater than the count does
     * nothing.
     */
    public void setAttrState(int i, int state)
    {
        if(i-1 < 0 || i-1 > this.getAttrCounts()-1){
            return;
        }else{
            getAttributes()[i-1].setState(state);
        }
    }

    /**
     * Indexes here are 0-based positions in the item array and include fake and non-main-table
     * columns.
     */
    public Integer[] getDirtyFieldIndexes() {
        int iCounts = getAttributes().length;
        ArrayList arr = new ArrayList();
        for (int i = 0; i < iCounts; i++) {
            if (getAttributes()[i].isDirty()) {
                arr.add(new Integer(i));
            }
        }
        return (Integer[]) arr.toArray(new Integer[arr.size()]);
    }
    /**
     * 判断当前业务对象是否包含脏字段
     * @return boolean
     */
    public boolean hasDirtyFields(){
        // This relies on getDirtyFieldIndexesOnMeta returning null, not an empty array, when
        // nothing qualifies, so only dirty real columns of the main table count.
        if ( getDirtyFieldIndexesOnMeta() != null ){
            return true;
        }
        return false;
    }

    /**
     * 得到当前业务对象所有脏字段在Metadata中的下标
     * @return 脏字段的下标集
     */
    public Integer[] getDirtyFieldIndexesOnMeta() {
        // Metadata must be present, since it is cast and dereferenced; item i is paired with
        // metadata attribute i, so item order must match metadata order.
        int iCounts = getAttributes().length;
        ArrayList arr = new ArrayList();
        MetaDataImpl meta = (MetaDataImpl) getMetaData();
		String mainTable = meta.getMainTable().getTableName();
        for (int i = 0; i < iCounts; i++) {
            Attribute attr = meta.getAttribute(i);
            if (!attr.isFakeColumn() && getAttributes()[i].isDirty()
				&& meta.isTableNameMatch(attr, mainTable)) {
                arr.add(new Integer(i));
            }
        }
		// Returns null for none, which is what hasDirtyFields tests for.
		if (arr.size() == 0)
			return null;
		else
			return (Integer[]) arr.toArray(new Integer[arr.size()]);
	}

    public DataItemImpl[] getDirtyFields() {
        int iCounts = getAttributes().length;
        ArrayList arr = new ArrayList();
        for (int i = 0; i < iCounts; i++) {
            if (getAttributes()[i].isDirty()) {
                arr.add(getAttributes()[i]);
            }
        }
        return (DataItemImpl[]) arr.toArray(new DataItemImpl[arr.size()]);
    }

    /**
     * 某个字段是否为脏(从底层来的数据跟持有的数据有不一致)
     * @param i 属性下标(从0开始）
     * @return boolean
     */
    public boolean isDirty(int i) {
        // There is no bounds check, so an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return getAttributes()[i].isDirty();
    }

    /**
     * Returns -1 for a null name, missing items or an unknown name, and the item's state
     * otherwise.
     */
    public int getAttrState(String sAttrName)
    {
        if(sAttrName == null || getAttributes() == null) return -1;

        int i = indexOfIgnoreCase(getAttributes(),sAttrName);
		if(i == -1){//如果属性名未找到,则返回-1
            return -1;
        }else{
            return getAttributes()[i].getState();
        }
    }

    /**
     * 1-based like setAttrState(int, int); out-of-range indexes give -1.
     */
    public int getAttrState(int i)
    {
        if(i-1 < 0 || i-1 > getAttrCounts()-1){
            return -1;
        }else{
            return getAttributes()[i-1].getState();
        }
    }

    /**
     * Synchronized on this object; hasDBInited reads the field without synchronization.
     */
    public synchronized void setDBInitilizing(boolean b){
        _bDBInit = b;
    }
    public boolean hasDBInited()
    {
        return (!_bDBInit);
    }


    /**
     * Falls back to the parent's name when none is set; with neither a name nor a parent this
     * throws NullPointerException.
     */
    public String getName()
    {
        if(_strBOName == null){
            return getParent().getName();
        }else{
            return _strBOName;
        }
    }

    public void setName(String strName)
    {
        _strBOName = strName;
    }

    /*
     * return primary key attribute name list for this object
     *
     */

    public String[] getPrimaryKeys()
    {
       // Keys are resolved in this order: this object's own, then the parent's, then the
       // metadata's, and the result is cached in _sPKs. Reaching the parent step needs a non-null
       // parent.
       if (_sPKs == null || _sPKs.length == 0 ){
           _sPKs = getParent().getPrimaryKeys();
       }
       if( _sPKs == null || _sPKs.length == 0){
           MetaData meta = getMetaData();
           if(meta != null){
               _sPKs = meta.getPrimaryKeys();
           }
       }
       return _sPKs;
    }

    public void setPrimaryKeys(String[] pks){
        _sPKs = pks;
    }

    public String[] getAttrNames()
    {
        return _sAttrNames;
    }

    /**
     * Items are built only when no names exist yet; later calls replace the names array and leave
     * the existing items as they are.
     */
    public void setAttrNames(String[] sAttrNames) {

        if ( (_sAttrNames == null) && (sAttrNames != null)) {
            int iCounts = sAttrNames.length;
            _attributesList = new DataItemImpl[iCounts];
            for (int i = 0; i < iCounts; i++) {
                getAttributes()[i] = new DataItemImpl(this, sAttrNames[i]);
            }
        }
        _sAttrNames = sAttrNames;

    }

    /**
     * Valid indexes run from 0 to size()-1; for example, with four names an index of 4 or -1
     * throws OPPersistenceException.
     */
    protected void assertAttrIndex(int i)
    {
        int iCounts = getAttrCounts();
        if (i < 0 || i > iCounts-1)
           throw new OPPersistenceException("attribuite index out of boundary");
    }
    //判断是否需要设置新值（新旧值不同或有一方为空）
    private boolean isToSetValue(int i, Object objValue) {
         Object oldValue = getAttributes()[i].getValue();
         return (objValue==null || oldValue==null || !(isObjEqual(oldValue, objValue)));
    }
    /**
     * Equality is by toString, so Integer 1 and String "1" are equal, while BigDecimal 1.0 and 1
     * are not.
     */
    protected boolean isObjEqual(Object obj1, Object obj2){
        if(obj1==null && obj2==null){
               return true;
        }else if(obj1==null || obj2==null){
            return false;
        }else if (obj1.toString().compareTo(obj2.toString())==0 ){
            return true;
        }else{
            return false;
        }
    }

    /**
     *
     * @param s String
     * @return Object
     */
    public Object getValue(String s) {
    	// Returns null both before attribute names exist and for unknown names, instead of
    	// throwing.
    	if(_sAttrNames==null){
    		return null;
    	}
        int i=indexOfIgnoreCase(getAttributes(),s);
    	if ( i<0 ) {
    		return null;
    	}
        return getValue(i);
    }

    public void setIsSupportModifyPKValue(boolean b)
    {
        isSupportModifyPKValue=b;
    }

    public boolean isSupportModifyPKValue()
    {
    return isSupportModifyPKValue;
    }





    /**
     * Returns false for PERSISTENT_NEW (1), PERSISTENT_DELETE (2) and PERSISTENCE_NON (7), and
     * true for every other state.
     */
    private boolean isToMakeStateBySetValue(){
        int i=getInstanceState();
        if(i==PERSISTENT_NEW || i==PERSISTENT_DELETE || i==PERSISTENCE_NON){
            return false;
        }else{
           return true;
        }
    }
    public int getIntegratedStateCheckAgain() {
       return getStateManger().getIntegratedStateCheckAgain();
    }

    private void makeState(String sAttrName){
        getStateManger().makeState(sAttrName);
    }

   /**
    * Overwrites the state of every item, whether it is dirty or not.
    */
   public void makeAllAttrStates(int iState) {
        for (int i = 0; i < getAttributes().length; i++) {
            ( (DataItemImpl) getAttributes()[i]).setState(iState);
        }
   }
   /**
    * Gives each dirty item state 101, one of the two values that hasAllPKSet accepts for a key
    * attribute.
    */
   public void restoreAllDirtyStates(){

       DataItemImpl[] iDirtieItems = getDirtyFields();

       for(int i=0;i<iDirtieItems.length;i++){
           iDirtieItems[i].setState(101);
       }

   }


    /**
     * True only when at least one key exists and every key attribute's state is 101 or 100; a key
     * name with no matching item gives -1 and so makes the result false.
     */
    boolean hasAllPKSet() {
        String[] sArr = getPrimaryKeys();
        if (sArr == null || sArr.length == 0 ) {
            return false;
        }
        else {
            boolean b = true;
            for (int i = 0; i < sArr.length; i++) {
                b = ( b && ( ( (getAttrState(sArr[i]) == 101) || getAttrState(sArr[i]) ==
                              100)));
            }
            return b;
        }
    }
    /**
     * The match ignores case; a null or empty array gives false.
     */
    private boolean isContains(String[] sArr, String attrName)
    {
        if(sArr == null){
            return false;
        }if(sArr.length == 0){
            return false;
        }else{
            for(int i = 0; i< sArr.length; i++){
                if(sArr[i].compareToIgnoreCase(attrName) == 0){
                    return true;
                }
            }
            return false;
        }
    }
    public boolean isPK(String attrName)
    {
          return isContains(getPrimaryKeys(),attrName);
    }

    public ObjectID getObjectID()
    {
        return _oid;
    }

    public void setObjectID(ObjectID oid)
    {
        _oid = oid;
    }


    /**
     * A linear scan that returns the first item whose name matches ignoring case, or -1 if none
     * does.
     */
    public int indexOfIgnoreCase(DataItemImpl[] arr, String s)
    {
        if(arr == null || s == null) return -1;
        int k = arr.length;
        for(int i=0;i<k;i++){
            if ( s.equalsIgnoreCase( arr[i].getName() ) )
                return i;
        }
        return -1;
    }



    /**
     * Counts names rather than items and returns -1 while names are unset, which makes
     * assertAttrIndex reject every index.
     */
    public int size()
    {
        if(_sAttrNames == null){
            return -1;
        }else{
            return _sAttrNames.length;
        }
    }

    /**
     * 取属性个数
     *
     * @return int, 属性个数
     */
    public final int getAttrCounts()
    {
        return size();
    }



    /**
     * 取错误状态描述, 与 getErrorMsg()方法一样
     * @return String, 错误状态描述
     * @see getErrorMsg()
     */
    public String getErrorMessage()
    {
        return _message;
    }
    /**
     * 取错误状态描述
     *
     * @return String, 错误状态描述
     */
    public String getErrorMsg(){
        return _message;
    }

    public void setMessage(String s){
        _message = s;
    }
    /**
     *
     * 根据属性名取字符类型
     *
     * @param sAttrName 属性名
     * @return String, 字符类型
     */
    public String getString(String sAttrName)
    {
        // Converts with toString, so a Timestamp, for example, comes back in its default string
        // form.
        Object obj = getValue(sAttrName);
        return (obj!=null ? obj.toString() : null);
    }

    /**
     * 根据属性名取整型
     *
     * @param sAttrName 属性名
     * @return int, 整型
     */
    public int getInt(String sAttrName)
    {
        // Any Number subtype is accepted and narrowed, so a Long of 2^32+1 yields 1; a non-Number
        // value throws ClassCastException, and a missing value yields 0.
        Number i = (Number)getValue(sAttrName);
        if(i != null){
            return i.intValue();
        }else{
            return 0;
        }
    }

    /**
     * 根据属性名取得布尔类型
     *
     * @param sAttrName 属性名
     * @return boolean, Boolean类型值
     */
    public boolean getBoolean(String sAttrName)
    {
        // A stored value that is not a Boolean throws ClassCastException; a missing value yields
        // false.
        Boolean b = (Boolean)getValue(sAttrName);
        if(b!=null){
            return b.booleanValue();
        }else{
            return false;
        }
    }

    /**
     * 根据属性名取得浮点类型
     *
     * @param sAttrName 属性名
     * @return 浮点类型
     */
    public float getFloat(String sAttrName)
    {
        Number f = (Number)getValue(sAttrName);
        if(f!=null){
            return f.floatValue();
        }else{
            return 0f;
        }
    }

     /**
     * 根据属性名取得Byte类型
     * @param sAttrName 属性名
     * @return Byte类型
     */
    public byte getByte(String sAttrName)
    {
      Number b = (Number)getValue(sAttrName);
      if(b!=null){
          return b.byteValue();
      }else{
          return 0;
      }
    }

    public byte[] getBytes(String sAttrName){
        // No default is used here, so a missing value returns null, and a value of any other type
        // throws ClassCastException.
        return (byte[])getValue(sAttrName);
    }


    /**
         * 根据属性名取得长整型
         *
         * @param sAttrName 属性名
         * @return 长整型
         */
    public long getLong(String sAttrName)
    {
      Number l = (Number)getValue(sAttrName);
      if(l!=null){
          return l.longValue();
      }else{
          return 0l;
      }
    }
	public boolean isPKModified()
	{
		DataItemImpl[] attrs = getAttributes();
		if ((attrs == null) || (attrs.length == 0)) {
			return false;
		} else {
			for (int i = 0; i < attrs.length; i++) {
				if (attrs[i].isPK() && attrs[i].isPKModified())
					return true;
			}
			return false;
		}
	}
  public double getDouble(String sAttrName)
  {
      // Like the other Number-based getters, any Number subtype is accepted.
      Number d = (Number) getValue(sAttrName);
      if (d != null) {
          return d.doubleValue();
      }
      else {
          return 0;
      }
  }

   public java.util.Date getDate(String sAttrName)
   {
	   // Expects a Timestamp, which is how setDate stores dates, and returns a java.util.Date with
	   // the same milliseconds.
	   Timestamp st = (Timestamp) getValue(sAttrName);
	   Date d = (st == null ? null : new Date(st.getTime()));
	   if (d != null) {
		   return d;
	   }
	   else {
		   return null;
	   }
   }

  public BigDecimal getBigDecimal(String name) {
    Object obj = getValue(name);
    // Unlike the Number getters, a wrong type is caught here and gives null instead of an
    // exception; the same pattern is used for Timestamp and Time below.
    try {
      return (BigDecimal) obj;
    }
    catch (Exception e) {
      return null;
    }
  }

    public Timestamp getTimestamp(String name) {
      Object obj = getValue(name);
      try {
          return (Timestamp) obj;
      }
      catch (Exception e) {
          return null;
      }
    }

     public Time getTime(String name) {
        Object obj = getValue(name);
        try {
            return (Time) obj;
        }
        catch (Exception e) {
            return null;
        }
    }

   /**
        * 根据属性名取得短整型
        * @param sAttrName 属性名
        * @return 短整型
        */
   public short getShort(String sAttrName)
   {
      // Narrowed like getInt; for example, an Integer of 70000 yields 4464.
      Number s = (Number)getValue(sAttrName);
       if(s!=null){
           return s.shortValue();
       }else{
           return (short)0;
       }

   }

   //---------------------------------- sets ----------------------------------//
   /**
    * 设置集合中的整型值. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
    *
    * @param sAttrName 属性名
    * @param i 整型值
    */
   public void setInt(String sAttrName, int i)
   {
       // Every named setter goes through setValue(String, Object), so an unknown attribute name
       // throws OPPersistenceException.
       Integer iValue = new Integer(i);
       setValue(sAttrName, iValue);
   }

   /**
    * 设置集合中的字符串类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
    *
    * @param sAttrName 名字
    * @param sValue 数据值
    */
   public void setString(String sAttrName,String sValue)
   {
       setValue(sAttrName, sValue);
   }

   /**
    * 设置集合中的布尔类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
    *
    * @param sAttrName 名字
    * @param b 数据值
    */
   public void setBoolean(String sAttrName, boolean b)
   {
       // The round trip through String gives back the same boolean value.
       Boolean bValue =Boolean.valueOf(String.valueOf(b));

       setValue(sAttrName, bValue);
   }

    /**
         * 设置集合中的浮点类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
         *
         * @param sAttrName 名字
         * @param f 数据值
         */
    public void setFloat(String sAttrName, float f)
    {
        Float fValue = new Float(f);
        setValue(sAttrName, fValue);
    }

    /**
     * 设置集合中的byte类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
     *
     * @param sAttrName 名字
     * @param b 数据值
     */
    public void setByte(String sAttrName, byte b)
    {
        Byte byteValue = new Byte(b);
        setValue(sAttrName, byteValue);
    }

   /**
     * 设置集合中的byte[]类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
     *
     * @param sAttrName 名字
     * @param bytes 数据值
     */
    public void setBytes(String sAttrName, byte[] bytes)
    {

        setValue(sAttrName, bytes);
    }

     /**
      * 设置集合中的long类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
      *
      * @param sAttrName 名字
      * @param l 数据值
      */
     public void setLong(String sAttrName, long l)
     {
         Long lValue = new Long(l);
         setValue(sAttrName, lValue);
     }
     /**
     * 设置集合中的double类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
     *
     * @param sAttrName 名字
     * @param d 数据值
     */
    public void setDouble(String sAttrName, double d)
    {
        Double dValue = new Double(d);

        setValue(sAttrName, dValue);
    }

    /**
     * 设置集合中的Time类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
     *
     * @param sAttrName 名字
     * @param t 数据值
     */
    public void setTime(String sAttrName, Time t){
        setValue(sAttrName, t);
    }

    public void setTime(int i, Time t){
        setValue(i,t);
    }

    /**
   * 设置集合中的Timestamp类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
   *
   * @param sAttrName 名字
   * @param t 数据值
   */
    public void setTimestamp(String sAttrName, Timestamp t)
    {
        setValue(sAttrName, t);
    }

   /**
     * 设置集合中的Date类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
     *
     * @param sAttrName 名字
     * @param date 数据值
     */
   public void setDate(String sAttrName, Date date)
   {
       // Dates are stored as Timestamp so that getDate's cast succeeds; a null date stores null.
       Timestamp time=null;
       if(date != null ) {
          time= new Timestamp(date.getTime());
       }
       setValue(sAttrName, time);
   }
   /**
        * 设置集合中的short类型数据. 当名字存在时, 覆盖; 当名字不存在时, 抛出异常.
        *
        * @param sAttrName 名字
        * @param s 数据值
        */
   public void setShort(String sAttrName, short s)
   {
       Short sValue = new Short(s);
       setValue(sAttrName, sValue);
   }
    protected void assertColumnIndex(int i){
        ;
    }

    /**
     *
     * @param i int
     * @return Object
     */
    public Object getOldValue(int i) {
        // No bounds check; the index is 0-based.
        return getAttributes()[i].getOldValue();
    }

    public Object getOldValue(String name) {
        // The name must exist; an unknown name gives -1 and then ArrayIndexOutOfBoundsException.
        int i = indexOfIgnoreCase(getAttributes(),name);
        return getAttributes()[i].getOldValue();
    }

    /**
     *
     * @param name String
     * @return boolean
     */
    public boolean isDirty( String name) {
        // Same lookup as getOldValue(String), so an unknown name throws
        // ArrayIndexOutOfBoundsException.
        int i = indexOfIgnoreCase(getAttributes(),name);
        return getAttributes()[i].isDirty();
    }
   public Object clone() {
    return null;
   }
   public void backup(){
    // Only the first call creates the backup list, and later calls keep that first snapshot.
    if (_OldDataObjList==null){
     _OldDataObjList = (DataObjListImpl) DataObjListFactory.createDataObjList(getName());
     _OldDataObjList.addDataObj((DataObj) clone());
    }
   }
   public DataObj getFirstBackup(){
    // Null until backup() has run, and otherwise the first entry of the backup list.
    return _OldDataObjList==null?null:_OldDataObjList.getDataObj(0);
   }
   public void undoModify(){
   }
   /**
    * 取相关的完整元数据
    * @return
    */
   private MetaData getMetaData(){
       // The parent's metadata wins; AppContext is asked by getName() only when there is no parent
       // or the parent has none.
       MetaData meta = null;
       meta = getParent()!=null ? getParent().getMetaData() : null;
       if(meta == null){
           meta = AppContext.getInstance().getMetaData(getName());
       }
       return meta;
   }
   public void setAfterPersistenceState(int state){
     _afterPersistenceState=state;
   }

   public Object getInstanceCallback(){
    // Null when no metadata is found; otherwise the cast requires the metadata to be a
    // MetaDataImpl.
    MetaDataImpl meta = (MetaDataImpl) getMetaData();
    return (meta==null?null:meta.getInstanceCallback());
   }
   public void setParent(DataObjListImpl parent)
   {
       _parent=parent;
   }
   public DataObjListImpl getParent()
   {
       return _parent;
   }

   public DataItemImpl[] getAttributes(){
       return _attributesList;
   }

   public DataItemImpl   getAttribute(String name){
       // The name must exist; an unknown name throws ArrayIndexOutOfBoundsException.
       int i = indexOfIgnoreCase(getAttributes(),name);
       return getAttributes()[i];
   }

   public boolean cancelUpdates(){
       // Returns true if any item was dirty. For each dirty item whose cancelUpdate returns true,
       // the instance state is rolled back, so two such items roll it back twice.
       boolean b=false;
       for(int i=0; i< getAttributes().length; i++){
           if (getAttributes()[i].isDirty()){
               if(((DataItemImpl) getAttributes()[i]).cancelUpdate()){
                   rollbackInstanceState();
               }
               b=true;
           }
       }
       return b;
   }

   protected StateManager getStateManger(){
       // Recreated lazily, so callers never see a null manager.
       if(_statemanager==null){
           _statemanager=new StateManager(this);
       }
       return _statemanager;
   }
   public boolean isNew() {
       int i=getStateManger().getState();
       // PERSISTENT_NEW (1), PERSISTENT_NON_INTEGRATED_BO (4) and PERSISTENT_NULL (6) all count as
       // new.
       if(i==PERSISTENT_NEW || i==PERSISTENT_NON_INTEGRATED_BO || i==PERSISTENT_NULL){
           return true;
       }else{
           return false;
       }
   }
   public boolean isDelete() {
       int i=getStateManger().getState();
       if(i == PERSISTENT_DELETE){
           return true;
       }else{
           return false;
       }
   }
   public boolean isUpdate() {
       int i=getStateManger().getState();
       if(i == PERSISTENT_UPDATE){
           return true;
       }else{
           return false;
       }
   }

    public  boolean isPersistenceCapable() {
        String s = getName();
        // Needs a non-blank name and metadata found through getMetaData.
        if(s!=null && s.trim().length()>0) {
        	if (getMetaData() != null) {
        		return true;
        	}
        }
        return false;
    }
    public void setPersistenceManager(DBPersistenceManager pm) {
    	_pm=(DBPersistenceManagerImpl) pm;
    	
    }
    
	public String[] getUnAuthorizedAttrs() {
		// Null when there is no parent.
		return (_parent==null?null:_parent.getUnAuthorizedAttrs());
	}
}
