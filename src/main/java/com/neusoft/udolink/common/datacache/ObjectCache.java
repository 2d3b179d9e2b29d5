/*
 * Declares a named object cache keyed by ObjectID, with store, lookup, removal and clearing.
 */
package com.neusoft.udolink.common.datacache;

import com.neusoft.udolink.op.impl.ObjectID;

public interface ObjectCache {

	public String getName();

	public void setName(String name);

	public void store(ObjectID oid, Object obj);

	public Object retrieve(ObjectID oid);

	public void remove(ObjectID oid);

	public void removeAll();

}
