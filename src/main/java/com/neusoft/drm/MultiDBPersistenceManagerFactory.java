/*
 * Factory class with an empty constructor and a getPersistenceManager accessor typed as
 * MultiDBPersistenceManager.
 */
package com.neusoft.drm;

public class MultiDBPersistenceManagerFactory {

	public MultiDBPersistenceManagerFactory() {

	}

	public MultiDBPersistenceManager getPersistenceManager() {
		return null;
	}
}
