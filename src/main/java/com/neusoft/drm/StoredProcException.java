/*
 * Unchecked exception for failed stored procedure calls, with an optional message and cause.
 */
package com.neusoft.drm;

/**
 * 存储过程调用失败抛出的異常
 **/

public class StoredProcException extends RuntimeException {

	public StoredProcException() {

	}

	public StoredProcException(String msg) {

		super(msg);
	}

	public StoredProcException(String msg, Throwable th) {

		super(msg, th);
	}

}
