/*
 * Unchecked counterpart of DrmException. Message constructors prefix "**DRM Waring: " and keep the
 * cause, and the Throwable-only form reuses that throwable's message, or its toString when the
 * message is null.
 */
package com.neusoft.drm;

public class DrmPersistenceException extends RuntimeException {

  public DrmPersistenceException() {
    super();
  }

  public DrmPersistenceException(String msg) {
    super("\n" + "**DRM Waring: " + msg);
  }

  public DrmPersistenceException(String msg, Throwable th) {
    super("\n" + "**DRM Waring: " + msg, th);
  }

  public DrmPersistenceException(Throwable th) {
    super(th.getMessage() != null ? th.getMessage() : th.toString(), th);
  }

}// end class
