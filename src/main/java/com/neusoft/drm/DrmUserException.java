/*
 * A DrmException subtype whose constructors pass either nothing or a message to the parent.
 */
package com.neusoft.drm;

public class DrmUserException  extends DrmException {
	public DrmUserException() {
		super();
	}
	public DrmUserException(String message) {
		super(message);
	}
}
