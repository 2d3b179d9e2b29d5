/*
 * OPSysManager looks these factories up under "PMF_" names and takes writable or read-only
 * managers from them.
 */
package com.neusoft.udolink;

public interface PersistenceManagerFactory extends com.neusoft.udolink.CommonPMF {
	com.neusoft.udolink.PersistenceManager getPersistenceManager();

	com.neusoft.udolink.PersistenceManager getReadOnlyPersistenceManager();

	com.neusoft.udolink.PersistenceManager currentPersistenceManager();

	boolean isBound(com.neusoft.udolink.PersistenceManager pm);
}
