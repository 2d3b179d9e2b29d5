package com.neusoft.udolink;

/**
 * user app's exception in OPFwk
 */
public class OPUserException extends OPException
{

	/**
	 * Extends OPException, so handlers for OPException also catch it.
	 */
	public OPUserException() {
		super();
	}

	public OPUserException(String msg) {
		super(msg);
	}
}
