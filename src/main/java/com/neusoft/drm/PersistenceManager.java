/*
 * Extends IPMCommon with the current Transaction, Query builders that take an optional string or
 * Class and an optional filter, and persistence of one object or an array.
 */
package com.neusoft.drm;

import com.neusoft.udolink.IPMCommon;

public interface PersistenceManager extends IPMCommon{

	public Transaction currentTransaction();

	Query newQuery();

	Query newQuery(String query);

	Query newQuery(String query, String filter);

	Query newQuery(Class cs);

	Query newQuery(Class cs, String filter);

	void makePersistent(Object obj) throws DrmException;

	void makePersistentAll(Object[] obj) throws DrmException;
}
