/*
 * Puts the udolink row callback contract under a drm package type.
 */
package com.neusoft.drm.dataexpress;

public interface DataRowCallback extends com.neusoft.udolink.dataexpress.DataRowCallback {
}
