package com.neusoft.udolink.common.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.PersistenceManagerFactory;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.dataexpress.DataSet;

import javax.naming.Context;
import javax.naming.NamingException;

import org.junit.Test;

/**
 * The framework's JNDI context from OPSysManager.getInitialContext(), the UDOLink context the start
 * binds into.
 */
public class InitialContextJndiTest {

	@Test
	public void frameworkContextBindsLooksUpAndGivesThePmfOfADataSource() throws Exception {
		OPSysManager mgr = OPSysManager.getInstance();
		Context ctx = mgr.getInitialContext();
		assertTrue(ctx.lookup("PMF_app") instanceof PersistenceManagerFactory);

		ctx.bind("ctxtest.a", "1");
		ctx.rebind("ctxtest.a", "2");
		assertEquals("2", ctx.lookup("ctxtest.a"));
		ctx.unbind("ctxtest.a");
		try {
			ctx.lookup("ctxtest.a");
			fail("lookup of an unbound name");
		} catch (NamingException expected) {
		}
		ctx.unbind("ctxtest.a"); // a name that is no longer bound: nothing to do

		// a pool added without its PMF_ name: doNewPMF takes the failed lookup as no factory yet
		mgr.addPool("ctxtest", OPPoolManagerImpl.getInstance().getConnectionFactory("app"));
		DBPersistenceManager pm = mgr.getDBPersistenceManager("ctxtest");
		assertNotNull(ctx.lookup("PMF_ctxtest"));
		DataSet ds = (DataSet) pm.executeQuery("select NAME from EMP where ID = ?", new Object[] { Integer.valueOf(2) });
		assertTrue(ds.next());
		assertEquals("BOB", ds.getString("NAME"));
	}
}
