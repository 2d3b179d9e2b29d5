/*
 * Declares nothing itself; every member comes from the common OPTypes it extends.
 */
package com.neusoft.drm.util;

public class OPTypes extends com.neusoft.udolink.common.util.OPTypes {
}
