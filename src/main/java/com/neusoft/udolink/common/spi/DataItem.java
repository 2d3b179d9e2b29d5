package com.neusoft.udolink.common.spi;

/**
 * One attribute item of a data object: its name, value, old value and state.
 */
public interface DataItem {

	String getName();

	Object getValue();

	/**
	 * @return false when the item is read-only and already holds a value
	 */
	boolean setValue(Object newValue);

	Object getOldValue();

	boolean isReadOnly();

	void setIsReadOnly(boolean bIsReadOnly);

	boolean isDirty();

	boolean isModified();

	int getState();

	void setState(int state);

	/**
	 * Restores the old value; false when the item was not modified.
	 */
	boolean cancelUpdate();
}
