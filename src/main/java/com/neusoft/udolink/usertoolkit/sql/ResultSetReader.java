package com.neusoft.udolink.usertoolkit.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a result set one row at a time as an array of column values. The reader moves the cursor
 * itself, so callers should not call next() on the same result set between reads.
 */
public class ResultSetReader {
	private ResultSet m_rs = null;

	public ResultSetReader(ResultSet rs) {
		m_rs = rs;
	}

	/**
	 * Moves to the next row and returns its values.
	 * 
	 * @return an Object[] holding the row's column values in column order, or null after the last
	 *         row
	 * @throws SQLException
	 *             if the result set cannot be read
	 */
	public Object readRow() throws SQLException {
		if (!m_rs.next()) {
			return null;
		}
		int nCount = m_rs.getMetaData().getColumnCount();
		Object[] row = new Object[nCount];
		for (int i = 0; i < nCount; i++) {
			row[i] = m_rs.getObject(i + 1);
		}
		return row;
	}
}
