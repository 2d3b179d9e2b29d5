package com.neusoft.udolink.common.sqlstatement;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.op.DataObj;

/**
 * Base of the statements that write one DataObj (INSERT, UPDATE, DELETE). The generated SQL has
 * "?" placeholders; getParaValues() and getValueTypes() give the bind values and their JDBC types
 * in placeholder order.
 */
public abstract class NonSelectingSQL extends SQLStatement {

	/**
	 * Bind values in placeholder order. Hides the Vector of SQLStatement.
	 */
	protected Object[] _values;

	/**
	 * java.sql.Types of _values, slot for slot; used to bind null values.
	 */
	protected int[] _valueTypes;

	public NonSelectingSQL()
	{
	}

	public NonSelectingSQL(DatabasePlatform platform)
	{
		super(platform);
	}

	public NonSelectingSQL(NonSelectingSQL sql)
	{
		super(sql);
		// The arrays are shared: makeSQL replaces them, it never writes into them.
		_values = sql._values;
		_valueTypes = sql._valueTypes;
	}

	/**
	 * Clears the SQL, values and types left by the previous object. Subclasses call this first and
	 * then build their statement; "" means there is nothing to run.
	 */
	public String makeSQL(DataObj dataObj)
	{
		_generatedSQL = null;
		_values = null;
		_valueTypes = null;
		return "";
	}

	/**
	 * Builds the statement for dataObj within the persistence manager pm.
	 */
	public abstract String makeSQL(DataObj dataObj, DBPersistenceManager pm) throws OPException;

	public Object[] getParaValues()
	{
		return _values;
	}

	public int[] getValueTypes()
	{
		return _valueTypes;
	}
}
