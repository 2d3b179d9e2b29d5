/*
 * Declares a serializable, read-only description of a data set: its name, data source, authorized
 * operations, tables, attributes, fixed filter, fixed ordering and SQL text. Each attribute's
 * name, type, type name, maximum length and scale can be looked up by index, and all but the name
 * can also be looked up by attribute name.
 */
package com.neusoft.udolink.common.metadata;

import java.io.Serializable;
import java.util.List;

public abstract interface DataSetMetaData extends Serializable {

	// 授权操作--新增、修改、删除
	public static final String AUTH_INSERT = "INSERT";

	public static final String AUTH_UPDATE = "UPDATE";

	public static final String AUTH_DELETE = "DELETE";

	public String getName();

	public String getDataSourceName();

	public List getAuth();

	public int getAttrCount();

	public Tables getTables();

	public Attribute getAttribute(int index);

	public Attribute getAttribute(String attrName);

	public Attributes getAttributes();

	public String getFixedFilter();

	public String getFixedOrdering();

	public String getSql();
	
	public String getAttrName(int index);

	public int getAttrType(int index);
	
	public int getAttrType(String attrName);

	public String getAttrTypeName(int index);

	public String getAttrTypeName(String attrName);
	
	public int getAttrMaxLength(int index);
	
	public int getAttrMaxLength(String attrName);

	public int getAttrScale(int index);

	public int getAttrScale(String attrName);
}
