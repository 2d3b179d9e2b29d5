/*
 * Wraps a UDOLink data row so callers can read and write it by logical DRM attribute names,
 * translated to physical names through two parallel arrays matched by index. The physical names
 * come from the parent list, or from the field and table conversion services that initTools
 * fetches when conversion support is on; with no table service they equal the logical names. Typed
 * getters and setters all go through getValue or setValue, which find the index case-insensitively
 * and delegate to the wrapped object. State, dirty-tracking, backup and persistence calls pass
 * straight through. initTools must run before setAttrNames, and setAttrNames needs the parent set
 * whenever a table service exists.
 */
package com.neusoft.drm.op.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.common.impl.DBPersistenceManagerImpl;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.FieldConvertService;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.drm.op.DataObj;
import com.neusoft.drm.op.DataObjList;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.impl.DataItemImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.impl.DataRowImpl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * DRM抽象业务对象实现
 */
public class DataObjImpl implements DataObj, Serializable {

	/**
	 * Every delegating method reads this field, so a wrapper whose field was never set fails on
	 * first use.
	 */
	protected com.neusoft.udolink.op.impl.DataObjImpl uDataObj = null;
	/**
	 * Parallel to _sUDOlinkPhysicalNames: the logical name at index i maps to the physical name at
	 * the same index.
	 */
	protected String[] _sDrmLogicalNames = null;
	protected String[] _sUDOlinkPhysicalNames = null;
	protected String _sBoName = null;
	protected DataObjListImpl _parent = null;

	public DataObjImpl() {
		initTools();
	}

	/**
	 * 创建一个新的数据行并加入到指定列表的底层 DataObjList 中
	 * 
	 * @param obj
	 */
	public DataObjImpl(DataObjList obj) {
		// Runs first because setAttrNames below reads the conversion services that initTools
		// assigns.
		initTools();
		DataObjListImpl drmList = (DataObjListImpl) obj;
		com.neusoft.udolink.op.impl.DataObjListImpl udoDList = drmList.getUdoLDataObjList();
		// The parent must be set before setAttrNames, which asks the parent for its DSID and name
		// when a table service exists.
		setParent(drmList);
		_sBoName = drmList.getName();
		setAttrNames(drmList.getAttrNames());
		// Replaces whatever setAttrNames just computed with the parent list's own physical names
		// for these logical names.
		_sUDOlinkPhysicalNames = getParent().getUdoAttrNames(_sDrmLogicalNames);

		DataRowImpl dataObjRow = new DataRowImpl();
		// The row is flagged as DB-initializing before it is linked to the list and given
		// attribute names.
		dataObjRow.setDBInitilizing(true);
		uDataObj = dataObjRow;
		uDataObj.setParent(udoDList);
		uDataObj.setAttrNames(_sUDOlinkPhysicalNames);

		uDataObj.setPrimaryKeys(udoDList.getPrimaryKeys());
		// 为每一行DataObj初始化具体的属性，以便支持DataItem关系
		int iCounts = getAttrNames().length;
		// Sized by the logical names but filled by the physical names, so the physical array must
		// not be longer than the logical one.
		DataItemImpl[] attributesList = new DataItemImpl[iCounts];
		// 为每一个属性创建一个DataItemImpl对象
		for (int i = 0; i < _sUDOlinkPhysicalNames.length; i++) {
			attributesList[i] = new DataItemImpl(uDataObj, _sUDOlinkPhysicalNames[i]);
		}
		// The new row only becomes part of the underlying list here, after its names and keys are
		// set.
		udoDList.addDataObj(uDataObj);
	}

	/**
	 * Sets no parent, BO name or name arrays, so name-based reads on this wrapper pass names
	 * through unchanged.
	 */
	public DataObjImpl(com.neusoft.udolink.op.DataObj dataObj) {
		initTools();
		uDataObj = (com.neusoft.udolink.op.impl.DataObjImpl) dataObj;
	}

	/**
	 * 直接使用父列表中已有的逻辑名字、物理名字和BO名字
	 * 
	 * @param parent
	 * @param dataObj
	 */
	public DataObjImpl(DataObjListImpl parent, com.neusoft.udolink.op.DataObj dataObj) {
		initTools();
		_parent = parent;
		uDataObj = (com.neusoft.udolink.op.impl.DataObjImpl) dataObj;
		_sUDOlinkPhysicalNames = _parent.getPhysicalNames();
		_sDrmLogicalNames = _parent.getLogicalNames();
		_sBoName = _parent.getLogicalBOName();
	}

	public com.neusoft.udolink.op.impl.DataObjImpl getUdoLDataObj() {
		return uDataObj;
	}

	/**
	 * if user has define this name of this DataObj first,return this name ,or
	 * return null
	 * 
	 * @return DataObj Name
	 */
	public String getName() {
		return _sBoName;
	}

	/**
	 * 返回逻辑名字形式的主键
	 * 
	 * @return primary key of the DataObj
	 */
	public String[] getPrimaryKeys() {
		// 先从uDataObj取出物理名字的主键，然后根据逻辑名字到uDataObj的索引再反树到DrmDataObj的对应索引
		// 需要对物理主键进行一个反解析，先取出逻辑名字对应索引，然后返回逻辑数组中反解析对应
		String[] sPhysicalPK = getUdoLDataObj().getPrimaryKeys();
		String[] sLogicalPK = new String[sPhysicalPK.length];
		for (int i = 0; i < sPhysicalPK.length; i++) {
			// Looks up each physical key among the wrapped row's attribute names and takes the
			// logical name at the same index. For example, if the names are ["EMP_ID","EMP_NAME"]
			// with logical names ["empId","empName"], key "EMP_ID" gives index 0, which maps to
			// "empId".
			int uIndex = indexOfStringName(getUdoLDataObj().getAttrNames(), sPhysicalPK[i]);
			sLogicalPK[i] = _sDrmLogicalNames[uIndex];
		}
		return sLogicalPK;
	}

	public String[] getAttrNames() {
		return _sDrmLogicalNames;
	}

	public int getAttrCounts() {
		return getUdoLDataObj().getAttrCounts();
	}

	public ObjectID getObjectID() {
		return new ObjectID(getUdoLDataObj().getObjectID());
	}

	public Object getValue(String sName) {
		// Matching ignores case. A name missing from the logical list is passed through as is, so
		// a physical name such as "EMP_NAME" also works.
		int i = indexOfStringName(getAttrNames(), sName);
		String sPhysicalName = i < 0 ? sName : _sUDOlinkPhysicalNames[i];
		return getUdoLDataObj().getValue(sPhysicalName);
	}

	public String getString(String sName) {
		Object obj = getValue(sName);
		return obj == null ? null : obj.toString();
	}

	public int getInt(String sName) {
		// A null value gives 0. A stored value that is not a Number makes the cast throw
		// ClassCastException. The other numeric getters follow the same pattern.
		Number i = (Number) getValue(sName);
		if (i != null)
			return i.intValue();
		return 0;
	}

	public boolean getBoolean(String sName) {
		Boolean b = (Boolean) getValue(sName);
		if (b != null)
			return b.booleanValue();
		return false;
	}

	public float getFloat(String sName) {
		Number f = (Number) getValue(sName);
		if (f != null)
			return f.floatValue();
		return 0;
	}

	public byte getByte(String sName) {
		Number b = (Number) getValue(sName);
		if (b != null)
			return b.byteValue();
		return 0;
	}

	public byte[] getBytes(String sName) {
		return (byte[]) getValue(sName);
	}

	public long getLong(String sName) {
		Number l = (Number) getValue(sName);
		if (l != null)
			return l.longValue();
		return 0;
	}

	public double getDouble(String sName) {
		// Any Number subtype is accepted.
		Number d = (Number) getValue(sName);
		if (d != null)
			return d.doubleValue();
		return 0;
	}

	public short getShort(String sName) {
		Number s = (Number) getValue(sName);
		if (s != null)
			return s.shortValue();
		return 0;
	}

	public Date getDate(String sName) {
		// Converts the stored Timestamp into a plain Date holding the same millisecond value; null
		// stays null.
		Timestamp st = (Timestamp) getValue(sName);
		Date d = st == null ? null : new Date(st.getTime());
		if (d != null)
			return d;
		return null;
	}

	public Timestamp getTimestamp(String sName) {
		Object obj = getValue(sName);
		// A failed cast is logged with the attribute name and returns null instead of throwing.
		try {
			return (java.sql.Timestamp) obj;
		} catch (Exception e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("Name", sName);
			ExceHelper.log(er);
			return null;
		}
	}

	public boolean isDirty(int index) {
		return getUdoLDataObj().isDirty(index);
	}

	/**
	 * Returns the first case-insensitive match, or -1 if the array or the name is null or nothing
	 * matches.
	 */
	public int indexOfStringName(String[] sArr, String sName) {
		if ((sArr == null) || (sName == null))
			return -1;
		int k = sArr.length;
		for (int i = 0; i < k; i++) {
			if (sName.equalsIgnoreCase(sArr[i]))
				return i;
		}
		return -1;

	}

	public void setValue(String sName, Object value) {
		// Unlike getValue there is no pass-through here: a name outside the logical list gives -1,
		// and the array access then throws ArrayIndexOutOfBoundsException.
		int i = indexOfStringName(getAttrNames(), sName);
		String sPhysicalName = _sUDOlinkPhysicalNames[i];
		getUdoLDataObj().setValue(sPhysicalName, value);
	}

	public void setString(String sName, String s) {
		setValue(sName, s);
	}

	public void setInt(String sName, int i) {
		Integer iValue = new Integer(i);
		setValue(sName, iValue);
	}

	public void setBoolean(String sName, boolean b) {
		// Going through the String form yields the same value as b.
		Boolean bValue = Boolean.valueOf(String.valueOf(b));
		setValue(sName, bValue);
	}

	public void setFloat(String sName, float f) {
		Float fValue = new Float(f);
		setValue(sName, fValue);
	}

	public void setByte(String sName, byte b) {
		Byte byteValue = new Byte(b);
		setValue(sName, byteValue);
	}

	public void setBytes(String sName, byte[] b) {
		setValue(sName, b);
	}

	public void setLong(String sName, long l) {
		Long lValue = new Long(l);
		setValue(sName, lValue);
	}

	public void setDouble(String sName, double d) {
		Double dValue = new Double(d);
		setValue(sName, dValue);
	}

	public void setShort(String sName, short s) {
		Short sValue = new Short(s);
		setValue(sName, sValue);
	}

	public void setDate(String sName, Date d) {
		Timestamp time = null;
		if (d != null) {
			// Stores dates as Timestamp so that the Timestamp cast in getDate succeeds when the
			// value is read back.
			time = new Timestamp(d.getTime());
		}
		setValue(sName, time);
	}

	public void setTimestamp(String sName, Timestamp ts) {
		setValue(sName, ts);
	}

	/**
	 * 测试指定的属性值是否被更改过。
	 * 
	 * @param name
	 * @return boolean
	 */
	public boolean isDirty(String name) {
		return getUdoLDataObj().isDirty(name);
	}

	public Object clone() {
		return null;
	}

	public Object getValue(int i) {
		return getUdoLDataObj().getValue(i);
	}

	public void setValue(int i, Object objValue) {
		getUdoLDataObj().setValue(i, objValue);
	}

	public int getInstanceState() {
		return getUdoLDataObj().getInstanceState();
	}

	public int getInstanceOldState() {
		return getUdoLDataObj().getInstanceOldState();
	}

	public void setInstanceState(int i) {
		getUdoLDataObj().setInstanceState(i);
	}

	public void rollbackInstanceState() {
		getUdoLDataObj().rollbackInstanceState();
	}

	public void setAttrState(String sAttrName, int state) {
		getUdoLDataObj().setAttrState(convertToUdoAttrName(sAttrName), state);
	}

	/**
	 * getDirtyFieldIndexes:获取所有脏字段的索引，1～n.
	 * 
	 * @return
	 */
	public Integer[] getDirtyFieldIndexes() {
		return getUdoLDataObj().getDirtyFieldIndexes();
	}

	public Integer[] getDirtyFieldIndexesOnMeta() {
		return getUdoLDataObj().getDirtyFieldIndexesOnMeta();
	}

	public DataItemImpl[] getDirtyFields() {
		return getUdoLDataObj().getDirtyFields();
	}

	public int getAttrState(String sAttrName) {
		// Looks the name up among the wrapped row's DataItemImpl attributes. It returns -1 if the
		// name is null, the row has no attributes or no attribute matches.
		if (sAttrName != null && getAttributes() != null) {
			int i = indexOfIgnoreCase(getAttributes(), sAttrName);
			if (i == -1)
				return -1;
			else
				return getAttributes()[i].getState();
		} else {
			return -1;
		}
	}

	public synchronized void setDBInitilizing(boolean b) {
		getUdoLDataObj().setDBInitilizing(b);
	}

	public boolean hasDBInited() {
		return getUdoLDataObj().hasDBInited();
	}

	public void setName(String strName) {
		_sBoName = strName;
	}

	/**
	 * @param pks
	 */
	public void setPrimaryKeys(String[] pks) {
		// Each logical key is converted to its physical name before it is handed to the wrapped
		// row; an unknown key fails the same way as in setValue.
		String[] uPKs = new String[pks.length];
		for (int i = 0; i < pks.length; i++) {
			uPKs[i] = convertToUdoAttrName(pks[i]);

		}
		getUdoLDataObj().setPrimaryKeys(uPKs);
	}

	public void setAttrNames(String[] sAttrNames) {

		_sDrmLogicalNames = sAttrNames;
		// 先判断转化器是否为空，如果为空，则不需要进行解析
		// 如果不为空，则需要转换出物理属性名字保存在自己里边
		if (null == _sUDOlinkPhysicalNames) {
			if (tableService == null) {
				// With no table service the two fields share one array, so logical and physical
				// names are identical.
				_sUDOlinkPhysicalNames = _sDrmLogicalNames;
				return;
			} else {
				_sUDOlinkPhysicalNames = new String[_sDrmLogicalNames.length];

				// 自身没有BO名字时使用父列表的名字
				String sName = getName();
				if (sName == null) {
					sName = getParent().getName();
				}
				// The table name is resolved from the BO name under the parent's DSID, and each
				// field name is then resolved within that table.
				String sPhysicalBOName = tableService.getTableName(getParent().getDSID(), sName);

				for (int i = 0; i < _sDrmLogicalNames.length; i++) {
					_sUDOlinkPhysicalNames[i] = fieldService.getFieldName(getParent().getDSID(), sPhysicalBOName,
							_sDrmLogicalNames[i]);
				}

			}

		}

	}

	/**
	 * 设置是否可以更新BO主键
	 * 
	 * @param b
	 */
	public void setIsSupportModifyPKValue(boolean b) {
		getUdoLDataObj().setIsSupportModifyPKValue(b);
	}

	/**
	 * 获取当前是否可以修改主键的属性值
	 * 
	 * @return
	 */
	public boolean isSupportModifyPKValue() {
		return getUdoLDataObj().isSupportModifyPKValue();
	}

	public int getIntegratedStateCheckAgain() {
		return getUdoLDataObj().getIntegratedStateCheckAgain();
	}

	public void makeAllAttrStates(int iState) {
		getUdoLDataObj().makeAllAttrStates(iState);
	}

	public void restoreAllDirtyStates() {
		getUdoLDataObj().restoreAllDirtyStates();
	}

	public boolean isPK(String attrName) {
		return getUdoLDataObj().isPK(convertToUdoAttrName(attrName));
	}

	/**
	 * convertToUdoAttrName:获取解析后的物理名字
	 * 
	 * @param attrName
	 *            逻辑名字
	 */
	private String convertToUdoAttrName(String attrName) {
		// The name is matched case-insensitively; it must be in the logical list, since -1 is not
		// guarded.
		int i = indexOfStringName(getAttrNames(), attrName);
		return _sUDOlinkPhysicalNames[i];
	}

	/**
	 * 设置或更改当前 DataObj 对象的标识ID号
	 * 
	 * @param oid
	 */
	public void setObjectID(ObjectID oid) {
		getUdoLDataObj().setObjectID(oid.getUdoLObjectID());
	}

	public int indexOfIgnoreCase(DataItemImpl[] arr, String s) {
		if ((arr == null) || (s == null))
			return -1;
		int k = arr.length;
		for (int i = 0; i < k; i++) {
			if (s.equalsIgnoreCase(arr[i].getName()))
				return i;
		}
		return -1;
	}

	public int size() {
		return getUdoLDataObj().size();
	}

	public String getErrorMessage() {
		return getUdoLDataObj().getErrorMessage();
	}

	public String getErrorMsg() {
		return getUdoLDataObj().getErrorMsg();
	}

	public void setMessage(String s) {
		getUdoLDataObj().setMessage(s);
	}

	public boolean isPKModified() {
		return getUdoLDataObj().isPKModified();
	}

	public Object getOldValue(int i) {
		return getUdoLDataObj().getOldValue(i);
	}

	public Object getOldValue(String name) {
		// The 0-based attribute position is shifted up by one for the index-based getOldValue.
		// Position 0 becomes index 1, and a missing name gives -1 + 1 = 0.
		int i = indexOfIgnoreCase(getAttributes(), name);
		return getOldValue(i + 1);
	}

	public void backup() {
		getUdoLDataObj().backup();
	}

	public DataObj getFirstBackup() {
		// The backup is wrapped with the single-argument constructor, so the result has no parent,
		// BO name or name arrays.
		DataObj drmDataObj = new DataObjImpl(getUdoLDataObj().getFirstBackup());
		return drmDataObj;
	}

	public void undoModify() {
		getUdoLDataObj().undoModify();
	}

	public void setAfterPersistenceState(int state) {
		getUdoLDataObj().setAfterPersistenceState(state);
	}

	public Object getInstanceCallback() {
		return getUdoLDataObj().getInstanceCallback();
	}

	public void setParent(DataObjListImpl parent) {
		_parent = parent;
	}

	public DataObjListImpl getParent() {
		return _parent;
	}

	public DataItemImpl[] getAttributes() {
		return getUdoLDataObj().getAttributes();
	}

	public DataItemImpl getAttribute(String name) {
		// A missing name gives index -1, and the array access below then throws
		// ArrayIndexOutOfBoundsException.
		int i = indexOfIgnoreCase(getAttributes(), name);
		return getAttributes()[i];
	}

	public boolean cancelUpdates() {
		return getUdoLDataObj().cancelUpdates();
	}

	public boolean isNew() {
		return getUdoLDataObj().isNew();
	}

	public boolean isDelete() {
		return getUdoLDataObj().isDelete();
	}

	public boolean isUpdate() {
		return getUdoLDataObj().isUpdate();
	}

	public boolean isPersistenceCapable() {
		return getUdoLDataObj().isPersistenceCapable();
	}

	/**
	 * Being transient, this is null after deserialization until setPersistenceManager is called
	 * again.
	 */
	protected transient DBPersistenceManagerImpl _pm = null;

	// state
	public static final int PERSISTENT_NEW = 1;
	/**
	 * Codes for the instance and persistence state values in this family; failure is -1 and no
	 * influence is 0.
	 */
	public static final int PERSISTENT_DELETE = 2;
	public static final int PERSISTENT_UPDATE = 3;
	public static final int PERSISTENT_INIT = 5;
	public static final int PERSISTENT_NON_INTEGRATED_BO = 4;
	public static final int PERSISTENT_NULL = 6;
	public static final int PERSISTENCE_NON = 7;
	public static final int PERSISTENCE_FAILED = -1;

	public static final int PERSISTENCE_SUCCESS = 8;
	public static final int PERSISTENCE_NEW_SUCCESS = 9;

	public static final int PERSISTENCE_DELETE_SUCCESS = 10;

	public static final int PERSISTENCE_UPDATE_SUCCESS = 11;
	public static final int PERSISTENCE_NO_INFLUENCE = 0;

	public void setPersistenceManager(DBPersistenceManager pm) {
		// Only DBPersistenceManagerImpl is accepted; any other implementation makes the cast throw
		// ClassCastException.
		_pm = (DBPersistenceManagerImpl) pm;
	}

	protected void initTools() {
		// initialize the service instance;
		if (OPSysManager.isDRMConvertSupport()) {
			fieldService = (FieldConvertService) DRMToolServiceFactory.getInstance().getService(
					"com.neusoft.drm.common.spi.FieldConvertService");
			tableService = (TableConvertService) DRMToolServiceFactory.getInstance().getService(
					"com.neusoft.drm.common.spi.TableConvertService");
		}
	}

	/**
	 * Field initializers run before any constructor body, so these null defaults do not overwrite
	 * what initTools assigns. Being transient, they are null again after deserialization, because
	 * only the constructors call initTools.
	 */
	protected transient FieldConvertService fieldService = null;
	protected transient TableConvertService tableService = null;

	public String[] getUnAuthorizedAttrs() {
		return getUdoLDataObj().getUnAuthorizedAttrs();
	}

}
