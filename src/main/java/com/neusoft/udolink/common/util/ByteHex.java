/*
 * Decodes a string of hex digit pairs into bytes, two characters per byte.
 */
package com.neusoft.udolink.common.util;

/**
 * 十六进制字符串与字节数组的转换
 */
public class ByteHex {

	/**
	 * 十六进制字符串转为字节数组，每两个字符一个字节
	 * 
	 * @param hex
	 *            十六进制字符串
	 * @return 字节数组
	 */
	public static byte[] decodeHex(String hex) {
		// Odd lengths round down, so a trailing digit is dropped: "abc" gives one byte.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair parses as 0 to 255, and the cast wraps values above 127, so "ff" gives -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
