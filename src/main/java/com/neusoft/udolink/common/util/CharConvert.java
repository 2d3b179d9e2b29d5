/*
 * Converts strings between the JVM default charset and a configured database charset. It takes a
 * string's bytes in one charset and reads them back in the other. equal() decides whether any
 * conversion happens, and encode and decode run the same step in opposite directions.
 */
package com.neusoft.udolink.common.util;

import java.nio.charset.Charset;

/**
 * 数据库字符集转换：Java字符串与按数据库字符集存取的字符串之间转换。
 * 数据库字符集为空、不被支持或与JVM默认字符集相同时不转换(equal()为true)。
 */
public class CharConvert {

	private String _dbCharset;

	/**
	 * Read once, when the instance is built.
	 */
	private String _javaCharset = Charset.defaultCharset().name();

	/**
	 * 构造函数
	 * 
	 * @param charset
	 *            数据库字符集
	 */
	public CharConvert(String charset) {
		_dbCharset = charset;
	}

	/**
	 * Java字符串转为数据库字符集形式
	 * 
	 * @param s
	 *            Java字符串
	 * @return 转换后的字符串
	 */
	public String encode(String s) {
		return convert(s, _javaCharset, _dbCharset);
	}

	/**
	 * 数据库字符集形式的字符串转为Java字符串
	 * 
	 * @param s
	 *            从数据库读出的字符串
	 * @return 转换后的字符串
	 */
	public String decode(String s) {
		return convert(s, _dbCharset, _javaCharset);
	}

	/**
	 * 判断是否无需转换
	 * 
	 * @return 无需转换时为true
	 */
	public boolean equal() {
		// A null or blank charset name means no conversion.
		if (_dbCharset == null || _dbCharset.trim().equals(""))
			return true;
		try {
			// An unsupported charset, or one equal to the default, also means no conversion; a
			// malformed name throws IllegalArgumentException, which is treated the same way.
			return !Charset.isSupported(_dbCharset)
					|| Charset.forName(_dbCharset).equals(Charset.forName(_javaCharset));
		} catch (IllegalArgumentException e) {
			return true;
		}
	}

	private String convert(String s, String from, String to) {
		if (s == null || equal())
			return s;
		// Encodes s with from, then decodes those bytes with to.
		return new String(s.getBytes(Charset.forName(from)), Charset.forName(to));
	}
}
