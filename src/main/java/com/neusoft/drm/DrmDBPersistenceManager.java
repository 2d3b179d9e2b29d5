/*
 * Adds no members; it is DBPersistenceManager under another type name.
 */
package com.neusoft.drm;

public interface DrmDBPersistenceManager extends DBPersistenceManager {
}
