/*
 * A DrmPersistenceException subtype whose three constructors pass nothing, a message, or a message
 * and cause to the parent.
 */
package com.neusoft.drm;

public class DrmUnsupportedException extends DrmPersistenceException {

    public DrmUnsupportedException() {
        super();
    }

    public DrmUnsupportedException(String message) {
        super(message);
    }

    public DrmUnsupportedException(String message, Throwable throwable) {
        super(message,throwable);
    }
}
