/*
 * Contract for a reversible string transform: getEncrypt produces cipher text and getDeEncrypt
 * restores it.
 */
package com.neusoft.udolink.common.util;

/**
 * 加解密接口
 *
 */
public interface Encryptor {
	abstract public String getEncrypt(String string);
	abstract public String getDeEncrypt(String string);
}
