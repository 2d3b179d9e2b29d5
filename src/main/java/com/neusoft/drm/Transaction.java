/*
 * Adds nothing to com.neusoft.udolink.Transaction and gives that type a name in this package.
 */
package com.neusoft.drm;

public interface Transaction extends com.neusoft.udolink.Transaction {

}
