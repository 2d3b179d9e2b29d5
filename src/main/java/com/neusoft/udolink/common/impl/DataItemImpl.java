/*
 * Holds one attribute's current and previous value plus a state code that records whether it was
 * changed. setValue shifts the prior value into the old value and marks the item dirty;
 * cancelUpdate restores the old value and sets the initial state. Primary-key status is asked of
 * the owning data object once, at construction. Key-change checks combine the dirty state with a
 * text comparison of old and new values.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.spi.DataItem;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.impl.DataObjImpl;

/**
* TUDO数据模型中属性项接口实现类。
*/

public class DataItemImpl implements DataItem {

	/** 属性项的值 */
	protected Object _value = null;

	/** 属性项的旧值 */
	protected Object _oldValue = null;

	/** 属性项是否是主键 */
	protected boolean _isPK = false;

	/** 属性项所属的数据对象实例引用 */
	protected DataObjImpl _dobj = null;

	/** 属性项是否是只读标志 */
	protected boolean _isReadOnly = false;

	/**
	 * 空类构造方法
	 * 
	 */
	public DataItemImpl() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param dataobj
	 *            [属性所属的数据对象实例引用]
	 * @param sAttr
	 *            [属性名称]
	 */
	public DataItemImpl(DataObj dataobj, String sAttr) {
		_dobj = (DataObjImpl) dataobj;
		_name = sAttr;

		// With no owning object, the item is never treated as a key.
		if (_dobj != null)
			_isPK = _dobj.isPK(sAttr);

	}

	/**
	 * 构造方法
	 * 
	 * @param dataobj
	 *            [属性所属的数据对象实例引用]
	 * @param sAttr
	 *            [属性名称]
	 * @param value
	 *            [属性的值]
	 */
	public DataItemImpl(DataObj dataobj, String sAttr, Object value) {
		_dobj = (DataObjImpl) dataobj;
		_name = sAttr;
		_value = value;
		// Old and new start equal, so a freshly built item shows no key change.
		_oldValue = _value;

		if (_dobj != null)
			_isPK = _dobj.isPK(sAttr);

	}

	/**
	 * 属性项是否是主键
	 * 
	 * @return boolean[属性项是否是主键]
	 * 
	 */
	public boolean isPK() {
		return _isPK;
	}

	/**
	 * 主键属性项的值是否被修改
	 * 
	 * @return boolean [主键属性项的值是否被修改]
	 * 
	 */
	public boolean isPKModified() {
		// Example: a key changed from Integer 5 to String "5" counts as unchanged, since isEqual
		// compares the text forms.
		if (isPK() && isDirty() && !isEqual(_oldValue, _value)) {
			return true;
		}
		return false;
	}

	/**
	 * 设置属性项是否是只读标志
	 * 
	 */
	public void setIsReadOnly(boolean bIsReadOnly) {
		_isReadOnly = bIsReadOnly;
	}

	/**
	 * 判定属性项取值是否一致的方法
	 * 
	 * @return boolean[属性项取值是否一致]
	 * 
	 */
	private boolean isEqual(Object obj1, Object obj2) {
		if (obj1 == null && obj2 == null) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		
		if (obj1.toString().compareTo(obj2.toString())==0) {
			return true;
		}
		return false;
	}

	/**
	 * 设置属性项的值
	 * 
	 * @param newValue
	 *            [属性项的值]
	 * 
	 * @return boolean
	 */
	public boolean setValue(Object newValue) {
		// A read-only item accepts a value only while both old and current values are null.
		if ((_oldValue == null && _value == null) || !this.isReadOnly()) {
			// Example: a null item set to 7 gets old 7 and value 7; setting 9 next gives old 7 and
			// value 9.
			if (_state == ATTR_NULL && _oldValue == null) {
				_oldValue = newValue;
			} else {
				_oldValue = _value;
			}
			_value = newValue;
			_state = ATTR_DIRTY;
			return true;
		}
		
		return false;
	}

	public String getName() {
		return _name;
	}

	public int getState() {
		return _state;
	}

	private String _name = "";

	/**
	 * Items start in the null state until their first setValue or setState.
	 */
	private int _state = ATTR_NULL;

	private void assertReadOnly() {
		if (isReadOnly()) {
			throw new OPPersistenceException(" can not set readonly attribute!");
		}
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * 获得属性项的旧值
	 * 
	 * @return Object[属性项的旧值]
	 * 
	 */
	public Object getOldValue() {
		return _oldValue;
	}

	public void setOldValue(Object oldvalue) {
		_oldValue = oldvalue;
	}

	/**
	 * 属性项是否是只读
	 * 
	 * @return boolean
	 * 
	 */
	public boolean isReadOnly() {
		return _isReadOnly;
	}

	/**
	 * 属性值是否被修改过
	 * 
	 * @return boolean
	 * 
	 */
	public boolean isModified() {
		return isDirty();
	}

	/**
	 * 设置属性项的状态
	 * 
	 * 
	 */
	public void setState(int state) {
		_state = state;
	}

	/*
	 * 本属性是否被修改过
	 */
	public boolean isDirty() {
		if (_state == ATTR_DIRTY) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 取消修改
	 */
	public boolean cancelUpdate() {
		if (!isModified()) {
			return false;
		}
		// Only one level of undo exists, since just the last old value is kept.
		_value = this.getOldValue();
		_state = ATTR_INIT;
		return true;
	}

	// 属性项状态：标志属性项是否是是修改状态
	/** 属性脏状态 */
	public static final int ATTR_DIRTY = 100;
	/** 属性初始状态 */
	public static final int ATTR_INIT = 101;
	/** 属性数据为空*/
	public static final int ATTR_NULL = -100;
	/** 属性数据无效*/
	public static final int ATTR_INVALID = -110;

}
