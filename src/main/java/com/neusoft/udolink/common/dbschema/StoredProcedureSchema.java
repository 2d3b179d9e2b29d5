package com.neusoft.udolink.common.dbschema;

import java.util.Enumeration;
import java.util.Vector;

/**
 * @ClassName: StoredProcedureSchema
 * @Description: 存储过程元数据类
 * 
 */

public class StoredProcedureSchema {

	/**
	 * 默认构造方法
	 */
	public StoredProcedureSchema() {
	}

	/**
	 * 构造方法
	 * 
	 * @param procedureName
	 *            存储过程名称
	 * @param procedureSchema
	 *            存储过程schema名称
	 */
	public StoredProcedureSchema(String procedureName, String procedureSchema) {
		// The no-argument constructor leaves the catalog, schema, name and type null.
		_procedureSchema = procedureSchema;
		_procedureName = procedureName;
	}

	/**
	 * 获得存储过程的Catalog名称
	 * 
	 * @return 存储过程的Catalog名称
	 */
	public String getProcedureCat() {
		return _procedureCat;
	}

	/**
	 * 设置存储过程的Catalog名称
	 * 
	 * @param procedureCat
	 *            存储过程的Catalog名称
	 */
	public void setProcedureCat(String procedureCat) {
		_procedureCat = procedureCat;
	}

	/**
	 * 获得存储过程的Schema名称
	 * 
	 * @return 存储过程的Schema名称
	 */
	public String getProcedureSchema() {
		return _procedureSchema;
	}

	/**
	 * 设置存储过程的Schema名称
	 * 
	 * @param procedureSchema
	 *            存储过程的Schema名称
	 */
	public void setProcedureSchema(String procedureSchema) {
		_procedureSchema = procedureSchema;
	}

	/**
	 * 获得存储过程的名称
	 * 
	 * @return 存储过程的名称
	 */
	public String getProcedureName() {
		return _procedureName;
	}

	/**
	 * 设置存储过程的名称
	 * 
	 * @param procedureName
	 *            存储过程名称
	 */
	public void setProcedureName(String procedureName) {
		_procedureName = procedureName;
	}

	/**
	 * 获得存储过程类型
	 * 
	 * @return 存储过程类型
	 */
	public String getProcedureType() {
		return _procedureType;
	}

	/**
	 * 设置存储过程类型
	 * 
	 * @param procedureType
	 *            存储过程类型
	 */
	public void setProcedureType(String procedureType) {
		_procedureType = procedureType;
	}

	/**
	 * 获得存储过程参数
	 * 
	 * @return 存储过程参数
	 */
	public Vector getProcSchemaParas() {
		// This returns the internal Vector itself, so changes to it change this schema's
		// parameters.
		return _procSchemaParas;
	}

	/**
	 * 设置存储过程参数
	 * 
	 * @param procSchemaParas
	 *            存储过程参数
	 */
	public void setProcSchemaParas(Vector procSchemaParas) {
		// Later calls to addProcSchemaPara append to the Vector passed in here.
		_procSchemaParas = procSchemaParas;
	}

	/**
	 * 添加一个存储过程参数的元数据
	 * 
	 * @param para
	 *            存储过程参数的元数据
	 */
	public void addProcSchemaPara(ProcParameterSchema para) {
		// Parameters are kept in the order they are added. getProcSchemaPara(int) counts positions
		// in this order.
		_procSchemaParas.addElement(para);
	}

	/**
	 * 获得一个存储过程的元数据的参数
	 * 
	 * @param index
	 *            根据参数的序列号获得参数
	 * @return 存储过程的元数据的参数
	 */
	public ProcParameterSchema getProcSchemaPara(int index) {
		// The index is 1-based. With 3 parameters, index 1 gives element 0 and index 3 gives
		// element 2. Index 0, index 4, or an empty list give null.
		if (_procSchemaParas.size() == 0)
			return null;
		if (index < 1 || index > _procSchemaParas.size())
			return null;
		return (ProcParameterSchema) _procSchemaParas.elementAt(index - 1);
	}

	/**
	 * 获得一个存储过程的元数据的参数
	 * 
	 * @param name
	 *            根据参数的名称获得参数
	 * @return 存储过程的元数据的参数
	 */
	public ProcParameterSchema getProcSchemaPara(String name) {
		// A null or empty name gives null. Matching ignores case, and the first match wins if
		// names repeat.
		if (name == null || name.length() == 0)
			return null;
		ProcParameterSchema para = null;
		for (Enumeration enumeration = _procSchemaParas.elements(); enumeration
				.hasMoreElements();) {
			para = (ProcParameterSchema) enumeration.nextElement();
			if (name.equalsIgnoreCase(para.getName()))
				return para;
		}

		return null;
	}

	private String _procedureCat;

	private String _procedureSchema;

	private String _procedureName;

	private String _procedureType;

	private Vector _procSchemaParas = new Vector(10);
}
