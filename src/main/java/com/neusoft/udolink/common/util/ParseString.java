package com.neusoft.udolink.common.util;

/**
 * 解析以分隔符分隔、以'/'转义的行
 */
public class ParseString {

	/**
	 * 取得第一个未被'/'转义的分隔符位置
	 * 
	 * @param line
	 *            待解析的行
	 * @param sep
	 *            分隔符
	 * @return 分隔符位置，没有时返回-1
	 */
	public static int GetSeparatorPosition(String line, String sep) {
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == '/') {
				// the escaped character is skipped
				i++;
			} else if (line.startsWith(sep, i)) {
				return i;
			}
		}
		return -1;
	}
}
