package com.neusoft.udolink.common.dbschema;

/**
 * @ClassName: ProcParaSchema
 * @Description: 存储过程参数元数据接口
 * 
 */

public interface ProcParaSchema {
	/**
	 * 获得存储过程名称
	 * @return 存储过程名称
	 */
	String getProcName();

	/**
	 * 获得参数名称
	 * @return 参数名称
	 */
	String getParaName();

	/**
	 * 获得参数索引
	 * @return 参数索引
	 */
	int getParaIndex();

	/**
	 * 判断是否为输入参数
	 * @return true:是，false:否
	 */
	boolean isInPara();

	/**
	 * 判断是否为输入输出参数
	 * @return true:是，false:否
	 */
	boolean isInOutPara();

	/**
	 * 判断是否为输出参数
	 * @return true:是，false:否
	 */
	boolean isOutPara();

	/**
	 * 判断参数是否可为空 
	 * @return true:是，false:否
	 */
	boolean isNullable();

	/**
	 * 获得参数在存储过程中的数据类型 
	 * @return 参数类型
	 */
	int getDataType();

	/**
	 * 获得参数的数据类型名称 
	 * @return 参数类型名称
	 */
	String getDataTypeName();
}
