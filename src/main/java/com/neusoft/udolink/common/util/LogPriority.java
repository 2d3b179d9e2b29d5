/*
 * Adds eleven extra log4j priorities below DEBUG, named "DEBUG 0" to "DEBUG 10" with values 10000
 * down to 9990, built once into a shared list indexed by depth; the static lookups map a depth or
 * int onto them and fall back to log4j's own table.
 */
package com.neusoft.udolink.common.util;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Priority;

class LogPriority extends Priority {
	public static final int DEPTH_LIMIT = 10;

	protected LogPriority(int value, String strValue, int syslogEquiv) {
		super(value, strValue, syslogEquiv);
	}

	public static Priority toPriority(int val, Priority defaultPriority) {
		if (!initialized)
			initialize();
		// Example: getDebugPriority(3) asks for 9997, list index 3, "DEBUG 3"; 10000 lies outside
		// this range and goes to log4j.
		if (val >= 9990 && val < 10000)
			return (Priority) internList.get(10000 - val);
		else
			return Priority.toPriority(val, defaultPriority);
	}

	public static Priority toPriority(int i) {
		if (!initialized)
			initialize();
		return toPriority(i, (Priority) internList.get(10));
	}

	public static Priority getDebugPriority(int depth) {
		if (!initialized)
			initialize();
		return toPriority(10000 - depth);
	}

	private static synchronized void initialize() {
		if (initialized)
			return;
		internList = new Vector();
		for (int i = 0; i <= 10; i++) {
			LogPriority p = new LogPriority(10000 - i, (new StringBuffer()).append("DEBUG ").append(i).toString(),
					Priority.DEBUG.getSyslogEquivalent() - i);
			internList.add(i, p);
		}

		initialized = true;
	}

	public boolean equals(Object other) {
		if (other instanceof Priority)
			return equals((Priority) other);
		else
			return false;
	}

	public boolean equals(Priority other) {
		return this != other ? false : true;
	}

	/**
	 * Being volatile, this flag is set only after the list is filled.
	 */
	private static volatile boolean initialized = false;
	private static List internList = null;

}
