package com.neusoft.udolink.common.dbschema;

import java.sql.DatabaseMetaData;

/**
 * @ClassName: ProcParameterSchema
 * @Description: 存储过程参数元数据类
 * 
 */

public class ProcParameterSchema implements ProcParaSchema {

	/**
	 * 构造方法
	 * @param paraname 参数名称
	 * @param colType 参数类型
	 * @param dataType 参数在存储过程中的数据类型
	 * @param typeName 参数的数据类型名称 
	 */
	public ProcParameterSchema(String paraname, int colType, int dataType,
			String typeName) {
		// The name is stored upper-cased, and null is kept as null. The setName method applies the
		// same rule.
		_paraname = (paraname!=null?paraname.toUpperCase():paraname);
		_columnType = colType;
		_dataType = dataType;
		_dataTypeName = typeName;
		// A parameter is reported as not nullable until setIsNullable is called.
		_isNullable = false;
	}

	/**
	 * 获得存储过程名称 
	 * @return 存储过程名称
	 */
	public String getProcName() {
		return _procName;
	}

	/**
	 * 设置存储过程名称
	 * @param procName 存储过程名称
	 */
	public void setProcName(String procName) {
		_procName = procName;
	}

	/**
	 * 获得参数类型
	 * @return 参数类型
	 */
	public int getColumnType() {
		return _columnType;
	}

	/**
	 * 设置参数类型
	 * @param columnType 参数类型
	 */
	public void setColumnType(int columnType) {
		_columnType = columnType;
	}

	/**
	 * 获得参数的数据类型名称
	 * @return 参数的数据类型名称
	 */
	public String getDataTypeName() {
		return _dataTypeName;
	}

	/**
	 * 设置参数的数据类型名称
	 * @param dataTypeName 参数的数据类型名称
	 */
	public void setDataTypeName(String dataTypeName) {
		_dataTypeName = dataTypeName;
	}

	/**
	 * 判断参数是否可为空
	 * @return 是否可为空
	 */
	public boolean isNullable() {
		return _isNullable;
	}

	/**
	 * 设置参数是否可为空
	 * @param nullable
	 */
	public void setIsNullable(boolean nullable) {
		_isNullable = nullable;
	}

	/**
	 * 获得参数名称
	 * @return 参数名称
	 */
	public String getName() {
		return _paraname;
	}
  
	/**
	 * 获得参数名称
	 * @return 参数名称
	 */
	public String getParaName(){
		return getName();
	}

	/**
	 * 设置参数名称
	 * @param name 参数名称
	 */
	public void setName(String name) {
		_paraname = (name!=null?name.toUpperCase():name);
	}

	
	/**
	 * 获得参数索引
	 * @return 参数索引
	 */
	public int getParaIndex() {
		return _paraIndex;
	}

	/**
	 * 设置参数索引
	 * @param paraIndex 参数索引
	 */
	public void setParaIndex(int paraIndex) {
		_paraIndex = paraIndex;
	}

	/**
	 * 获得参数在存储过程中的数据类型
	 * @return 参数类型
	 */
	public int getDataType() {
		return _dataType;
	}

	/**
	 * 设置参数的数据类型
	 * @param dataType 参数的数据类型
	 */
	public void setDataType(int dataType) {
		_dataType = dataType;
	}
	
	/**
	 * 判断是否为输入参数
	 * @return true:是，false:否
	 */
	public boolean isInPara() {
		// The three direction checks each match one JDBC column-type constant, so at most one of
		// them is true. An IN OUT parameter gives false for both isInPara and isOutPara.
		if (_columnType == DatabaseMetaData.procedureColumnIn)
			return true;
		else
			return false;
	}

	/**
	 * 判断是否为输入输出参数
	 * @return true:是，false:否
	 */	
	public boolean isInOutPara() {
		if (_columnType == DatabaseMetaData.procedureColumnInOut)
			return true;
		else
			return false;
	}

	/**
	 * 判断是否为输出参数
	 * @return true:是，false:否
	 */	
	public boolean isOutPara() {
		if (_columnType == DatabaseMetaData.procedureColumnOut)
			return true;
		else
			return false;
	}

	protected String _procName;

	protected String _paraname;

	protected int _columnType;

	protected int _dataType;

	protected String _dataTypeName;

	/**
	 * The index stays 0 until it is set. The loader numbers parameters from 1.
	 */
	protected int _paraIndex;

	protected boolean _isNullable;
}
