/*
 * Extends CommonPMF with a method returning this package's PersistenceManager.
 */
package com.neusoft.drm;

import com.neusoft.udolink.CommonPMF;

public interface PersistenceManagerFactory extends CommonPMF {

	public PersistenceManager getPersistenceManager();
}
