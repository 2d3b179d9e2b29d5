/*
 * Checked exception for license construction and parsing errors; its numeric code, taken from the
 * public constants 1001 to 1005, appears only in the message, optionally followed by a newline and
 * detail text.
 */
package com.neusoft.udolink.common.util;

/**
 * <p>DRM取得已授权的license在封装 时 ,可能产生的异常.</p>
 *
 */
public class LicenseException
    extends java.lang.Exception {
  public static long NO_SUCH_LICENSETYPE = 1001;
  public static long PRODUCTORVERSION_ISNULL = 1002;
  public static long LICENSEID_ISNULL = 1003;
  public static long INVALIDATE_VALUE = 1004;
  public static long INVALIDATE_DATE = 1005;

  public LicenseException(long errid) {
    super("LicenseException: exception id = " + errid);
  }

  public LicenseException(long errid, String message) {
    super("LicenseException: exception id = " + errid + ";\n" + message);
  }

}
