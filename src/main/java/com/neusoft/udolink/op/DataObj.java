/*
 * Declares read access to a named data object on top of AttributeManager: its name, primary-key
 * and attribute names, attribute count, ObjectID, old values by index or attribute name, and the
 * new, delete, update and persistence flags.
 */
package com.neusoft.udolink.op;

import com.neusoft.udolink.common.spi.AttributeManager;
import com.neusoft.udolink.op.impl.ObjectID;

public interface DataObj extends AttributeManager {

	public String getName();

	public String[] getPrimaryKeys();

	public String[] getAttrNames();

	public int getAttrCounts();

	public ObjectID getObjectID();

	public Object getOldValue(int iIndex);

	public Object getOldValue(String sAttrName);

	public boolean isNew();

	public boolean isDelete();

	public boolean isUpdate();

	public boolean isPersistenceCapable();

}
