package com.neusoft.udolink;

/**
 * Exception thrown while operate stored procedure instance
 */
public class StoredProcException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public StoredProcException() {
		super();
	}

	public StoredProcException(String msg) {
		super(msg);
	}

	public StoredProcException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
