/*
 * Stores and fetches a value object under a key object.
 */
package com.neusoft.udolink.common.globaltran;

public interface TranHelper {
	public void keepObject(Object tobj, Object valObj);

	public Object aquireObject(Object tobj);
}
