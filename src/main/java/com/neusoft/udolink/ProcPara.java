package com.neusoft.udolink;

import java.io.Serializable;

/**
 * A stored-procedure parameter: name, 1-based index, value, IO type and DB type.
 * IO types are the JDBC codes procedureColumnIn/InOut/Out; -99999 marks an unset IO or DB
 * type, and an index below 1 an unset index, so the procedure's schema can complement them.
 */
public class ProcPara implements Serializable {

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

	private String _name = null;

	private int _paraIndex = 0;

	private Object _value = null;

	private int _dbType = -99999;

	private int _ioType = -99999;

	private String _javaType = null;

	public ProcPara() {
	}

	public ProcPara(String name, int paraType, Object value) {
		_name = name;
		_ioType = paraType;
		_value = value;
	}

	public ProcPara(int index, int paraType, Object value) {
		_paraIndex = index;
		_ioType = paraType;
		_value = value;
	}

	public ProcPara(String name, int paraType, int runtimeType) {
		_name = name;
		_ioType = paraType;
		_dbType = runtimeType;
	}

	public ProcPara(int index, int paraType, int runtimeType) {
		_paraIndex = index;
		_ioType = paraType;
		_dbType = runtimeType;
	}

	public ProcPara(int paramIndex, Object value) {
		_paraIndex = paramIndex;
		_value = value;
	}

	public ProcPara(String name, Object value) {
		_name = name;
		_value = value;
	}

	/**
	 * get the name of the parameter
	 *
	 * @return String
	 */
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public int getParaIndex() {
		return _paraIndex;
	}

	public void setParaIndex(int index) {
		_paraIndex = index;
	}

	public boolean isInPara() {
		return _ioType == IN;
	}

	public boolean isOutPara() {
		return _ioType == OUT;
	}

	public boolean isInOutPara() {
		return _ioType == INOUT;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object v) {
		_value = v;
	}

	public int getDBType() {
		return _dbType;
	}

	public void setDBType(int dbType) {
		_dbType = dbType;
	}

	public int getIOType() {
		return _ioType;
	}

	public void setIOType(int type) {
		_ioType = type;
	}

	public String getJavaType() {
		return _javaType;
	}

	public void setJavaType(String cls) {
		_javaType = cls;
	}

	public String toString() {
		StringBuffer sBuf = new StringBuffer(200);
		sBuf.append(_name + ": index=" + _paraIndex + ",value=" + _value
				+ ",is an " + getInOutStr() + " parameter");
		return sBuf.toString();
	}

	/**
	 * Any parameter that is neither IN nor OUT is reported as INOUT.
	 */
	private String getInOutStr() {
		return (isInPara()) ? "IN" : (isOutPara() ? "OUT" : "INOUT");
	}
}
