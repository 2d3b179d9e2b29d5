/*
 * Holds an object's primary key as a map from key attribute name to value, filled by the caller or
 * by initPK from the bound DataObjImpl's key attributes. getDataObjPositionByID scans a
 * DataObjList for the first element whose key values all equal the stored ones, and getDataObjByID
 * returns that element. isEqual compares two ids key by key as case-insensitive strings. The map
 * passed to the constructor and the one returned by getPKs are the same object, not a copy.
 */
package com.neusoft.udolink.op.impl;

import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 这个类对应于对象持久化的主键的抽象，以主键属性名到属性值的映射保存主键。
 */
public  class ObjectID implements Serializable
{
	public ObjectID(){
		getNextID();
	}

	public ObjectID(DataObjImpl instance, HashMap pks){
		_pks = pks;
		_boInstance = instance;
	}

	public ObjectID(String boName ){
		getNextID();
	}

	public ObjectID(DataObjImpl obj){
		_boInstance = obj;
		getNextID();
	}

	/**
	 * ObjectID类的使用必须要在对象的主键初始化之后，这里可以确定其初始化完成
	 * 因为如果对象中没有主键初始化的话，该对象就无从找去相适应的主键id
	 */
	public void initPK(){
		String[] pkNames = _boInstance.getPrimaryKeys();
		String pkName;
		if( pkNames == null || pkNames.length == 0 ) return;

		for( int i=0; i<pkNames.length; i++ ){
			pkName = pkNames[i];
			// Existing names are overwritten, so calling initPK again refreshes the values from
			// the instance's current attributes.
			addPK(pkName, _boInstance.getValue( pkName ) );
		}
	}


	public void addPK(String name, Object value ){
		_pks.put( name, value );
	}

	public Object getPKValue(String name ){
		return _pks.get( name );
	}

	/**
	 * 根据对象主键从<code>DataObjList</code>中找到一个正确的DataObj.
	 * @param set 对象集合
	 * @return 返回找到的对象, 为null表示失败.
	 */
	public DataObj getDataObjByID( DataObjList set ){
		if( set == null || set.size()==0 || _pks.size() == 0 ){
			return null;
		}

		int i = getDataObjPositionByID( set );
		if( i < 0 ){
			return null;
		}else{
			return ( set.getDataObj( i ) );
		}
	}

	public int getDataObjPositionByID(DataObjList set ){
		if( set == null || set.size()==0 || _pks.size() == 0 ){
			return -1;
		}

		DataObjImpl obj = null;
		for( int i=0; i< set.size(); i++){
			// Elements must be DataObjImpl. Null elements are skipped, and when several elements
			// carry the same key the lowest index wins.
			obj = (DataObjImpl)set.getDataObj( i );
			if( obj != null && isSuitableBO( obj ))
				return i;
		}

		return -1;

	}

/**
 * 对应数据库主键独一性原则，检测传入的实例的各主键属性值是否都与这个id的主键值相等.
 * @param obj 要检测的对象
 * @return 全部主键值相等时为true
 */
	private boolean isSuitableBO(DataObjImpl obj ){
		String attrName = null;
		boolean flag = false;
		Iterator iter = _pks.keySet().iterator();
		while( iter.hasNext() ){
			attrName = iter.next().toString();
			// A null on either side counts as unequal, so a stored key whose value is null never
			// matches any object.
			flag = isAttrEqual(obj.getValue( attrName ), _pks.get( attrName ));
			if( !flag )return false;
		}

		return flag;
	}

	private boolean isAttrEqual( Object di, Object di2 ){
		if( di != null && di2 !=null ) return di.equals( di2 );
		return false;
	}


	public boolean isEqual(ObjectID oid, ObjectID oid2 ){
		if( oid == null || oid2 ==null ) return false;

		boolean b=false;
		HashMap pk1 = oid.getPKs();
		HashMap pk2 = oid2.getPKs();
		// Only the keys of oid are checked, so extra keys in oid2 are ignored, and an oid with no
		// keys gives false. Example: ID="a1" against ID="A1" gives true.
		Iterator iter = pk1.keySet().iterator();
		Object attrName = null;
		Object value1, value2;

		while( iter.hasNext() ){
			attrName = iter.next();
			value1 = pk1.get( attrName );
			value2 = pk2.get( attrName );
			if( value1 == null || value2 == null )
				return false;
			b = value1.toString().equalsIgnoreCase( value2.toString() );
			if( !b ) return false;
		}

		return b;

	}


	/**
	 * allocate next unique OID
	 */
	private static synchronized long getNextID(){
		return _oid++;
	}

	public HashMap getPKs(){
		return this._pks;
	}


private HashMap _pks = new HashMap(3);  //pk hold PK fieldname -> PK value
private DataObjImpl _boInstance;
static private long _oid = 0;

}
