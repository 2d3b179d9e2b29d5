/*
 * Persistence manager factory that adds nothing to its abstract base.
 */
package com.neusoft.udolink.common.impl;

public class SpanPersistenceManagerFactoryImpl extends AbstractPersistenceManagerFactory
{
	public SpanPersistenceManagerFactoryImpl()
	{
	}

}
