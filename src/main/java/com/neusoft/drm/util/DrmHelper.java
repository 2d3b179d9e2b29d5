/*
 * Prints notices to standard error, each prefixed with a DRM NOTICE tag.
 */
package com.neusoft.drm.util;

public class DrmHelper {
  public static void println(String what) {
    System.err.println(new StringBuffer("[ DRM NOTICE ] :").append(what).
                       toString());
  }
}
