/*
 * Wraps a com.neusoft.udolink.ProcPara and forwards each getter and setter to it, so this class
 * keeps no parameter state besides the wrapped instance. Constructors either adopt an existing
 * wrapped parameter or build one from a name or index, an IN, INOUT or OUT direction, and a value,
 * a runtime type or both. toString builds a one-line summary of name, index, value and direction.
 */
package com.neusoft.drm;

public class ProcPara {

	/**
	 * Every method except getUDOPara and setUDOPara dereferences this reference, so it must be
	 * non-null before they are called.
	 */
	com.neusoft.udolink.ProcPara _upara = null;

	/**
	 * PropPara type define for INPUT parameter
	 */
	public final static int IN = 1;

	/**
	 * PropPara type define for IN OUT parameter
	 */
	public final static int INOUT = 2;

	/**
	 * PropPara type define for OUTPUT parameter
	 */
	public final static int OUT = 4;

	public ProcPara() {
		_upara = new com.neusoft.udolink.ProcPara();
	}

	/**
	 * Stores the given reference without copying, so changes made through this wrapper and through
	 * the caller's reference act on the same object.
	 */
	public ProcPara(com.neusoft.udolink.ProcPara upara) {
		this._upara = upara;
	}

	public ProcPara(String name, int paraType, Object value) {
		_upara = new com.neusoft.udolink.ProcPara(name, paraType, value);
	}

	public ProcPara(int index, int paraType, Object value) {
		_upara = new com.neusoft.udolink.ProcPara(index, paraType, value);
	}

	public ProcPara(String name, int paraType, int runtimeType) {
		_upara = new com.neusoft.udolink.ProcPara(name, paraType, runtimeType);
	}

	public ProcPara(int index, int paraType, int runtimeType) {
		_upara = new com.neusoft.udolink.ProcPara(index, paraType, runtimeType);
	}

	/**
	 * Runs the (name, paraType, runtimeType) constructor first and then sets the value on the
	 * wrapper it created, so both the runtime type and the value end up set.
	 */
	public ProcPara(String name, int paraType, Object value, int runtimeType) {
		this(name, paraType, runtimeType);
		_upara.setValue(value);
	}

	/**
	 * Index-based form of the same two-step build: it creates the wrapper with the runtime type,
	 * then sets the value.
	 */
	public ProcPara(int index, int paraType, Object value, int runtimeType) {
		this(index, paraType, runtimeType);
		_upara.setValue(value);
	}

	public ProcPara(int paramIndex, Object value) {
		_upara = new com.neusoft.udolink.ProcPara(paramIndex, value);
	}

	public ProcPara(String name, Object vlaue) {
		_upara = new com.neusoft.udolink.ProcPara(name, vlaue);
	}

	/**
	 * get the name of the parameter
	 *
	 * @return String
	 */
	public String getName() {
		return _upara.getName();
	}

	/**
	 *get the La-UDO implemented parameter
	 *
	 *@return com.neusoft.udolink.ProcPara LA-UDO implemented procParameter
	 */
	public com.neusoft.udolink.ProcPara getUDOPara() {
		return _upara;
	}

	/**
	 *set internal la udo parameter
	 *
	 * @param upara com.neusoft.udolink.ProcPara la udo paramter
	 */
	public void setUDOPara(com.neusoft.udolink.ProcPara upara) {
		// Replaces the wrapped instance, and every later delegating call acts on the new one.
		_upara = upara;
	}

	public void setName(String name) {
		_upara.setName(name);
	}

	public int getParaIndex() {
		return _upara.getParaIndex();
	}

	public void setParaIndex(int index) {
		_upara.setParaIndex(index);
	}

	public boolean isInPara() {
		return _upara.isInPara();
	}

	public boolean isOutPara() {
		return _upara.isOutPara();
	}

	public boolean isInOutPara() {
		return _upara.isInOutPara();
	}

	public Object getValue() {
		return _upara.getValue();
	}

	public void setValue(Object v) {
		_upara.setValue(v);
	}

	public int getDBType() {
		return _upara.getDBType();
	}

	public void setDBType(int dbType) {
		_upara.setDBType(dbType);
	}

	public int getIOType() {
		return _upara.getIOType();
	}

	public void setIOType(int type) {
		_upara.setIOType(type);
	}

	public String getJavaType() {
		return _upara.getJavaType();
	}

	public void setJavaType(String cls) {
		_upara.setJavaType(cls);
	}

	public String toString() {
		// The capacity of 200 is only a sizing hint, and longer text grows the buffer. For
		// example, name P1, index 1, value 10 and an IN direction give "P1: index=1,value=10,is an
		// IN parameter".
		StringBuffer sBuf = new StringBuffer(200);
		sBuf.append(getName() + ": index=" + _upara.getParaIndex() + ",value="
				+ _upara.getValue() + ",is an " + getInOutStr()
				+ " parameter");
		return sBuf.toString();
	}

	private String getInOutStr() {
		// Tests IN first, then OUT, and reports anything else as INOUT, so a parameter that
		// reports neither in nor out prints as INOUT.
		return (isInPara()) ? "IN" : (isOutPara() ? "OUT" : "INOUT");
	}
}
