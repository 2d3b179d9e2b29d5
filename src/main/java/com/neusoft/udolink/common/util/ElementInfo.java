/*
 * Pair of a path and a value string, filled by the constructor and read only through getters.
 */
package com.neusoft.udolink.common.util;

public class ElementInfo {
	public ElementInfo(String strPath, String strValue) {
		m_strPath = strPath;
		m_strValue = strValue;
	}

	public String getPath() {
		return m_strPath;
	}

	public String getValue() {
		return m_strValue;
	}

	private String m_strPath;
	private String m_strValue;
}
