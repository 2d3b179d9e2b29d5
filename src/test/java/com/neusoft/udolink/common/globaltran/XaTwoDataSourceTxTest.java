/*
 * Drives UDOLinkTMImpl through commit, rollback, rollback-only and timeout. Each case inserts the
 * same ID through both data sources and counts it across both databases. A second test does the
 * same through the U2 transaction service, and a third checks that the services are bound in JNDI
 * and that a looked-up UserTransaction commits both. cleanUp clears IDs 9100-9199 in app and drm
 * after each test.
 */
package com.neusoft.udolink.common.globaltran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.naming.Context;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JTA over the XA data sources app (database app) and txdrm (database drm), both xapool
 * StandardXADataSources made by DatabasePlatform.newXAConnectionFactory (OP_tx_jta.properties).
 */
public class XaTwoDataSourceTxTest {

	@BeforeClass
	public static void start() {
		System.setProperty("OP_CONFIG_PATH", "conf/OP_tx_jta.properties");
		OPSysManager.getInstance();
	}

	@After
	public void cleanUp() throws Exception {
		for (String db : new String[] { "app", "drm" }) {
			try (Connection c = jdbc(db)) {
				c.createStatement().executeUpdate("delete from TX_PROBE where ID between 9100 and 9199");
			}
		}
	}

	@Test
	public void managerCommitsInTwoPhasesRollsBackAndTimesOut() throws Exception {
		UDOLinkTMImpl tm = UDOLinkTMImpl.getInstance();
		// The status values are the JTA Status constants, and no transaction is active before
		// begin.
		assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
		tm.begin();
		assertEquals(Status.STATUS_ACTIVE, tm.getStatus());
		insertBoth(9101);
		tm.commit();
		assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
		// rows sums both databases, so 2 means one row in each.
		assertEquals(2, rows(9101));

		tm.begin();
		insertBoth(9102);
		tm.rollback();
		assertEquals(0, rows(9102));

		tm.begin();
		insertBoth(9103);
		// Once marked rollback-only, commit throws and neither insert is kept.
		tm.setRollbackOnly();
		assertEquals(Status.STATUS_MARKED_ROLLBACK, tm.getStatus());
		try {
			tm.commit();
			fail("commit of a rollback-only transaction");
		} catch (OPPersistenceException expected) {
		}
		assertEquals(0, rows(9103));

		// one tick of TimerManager is a second: the timer rolls the transaction back
		tm.setTransactionTimeout(1);
		try {
			tm.begin();
			insertBoth(9104);
			// 3.5 s is well past the 1 s timeout, so the status has become ROLLEDBACK and the
			// commit below must throw.
			Thread.sleep(3500);
			assertEquals(Status.STATUS_ROLLEDBACK, tm.getStatus());
			tm.commit();
			fail("commit of an expired transaction");
		} catch (OPPersistenceException expected) {
		} finally {
			// The timeout is set back to 0 even when the block fails, so the other tests do not
			// run under the 1 s limit.
			tm.setTransactionTimeout(0);
		}
		assertEquals(0, rows(9104));
	}

	@Test
	public void u2TransactionInJtaModeSpansBothDataSources() throws Exception {
		UDOLinkTransactionServiceImpl ts = (UDOLinkTransactionServiceImpl) UDOLinkTransactionServiceImpl.getInstance();
		ts.beginTran();
		insertBoth(9111);
		ts.commitTran();
		assertEquals(2, rows(9111));
		// After the commit, the thread no longer has a U2 transaction context.
		assertFalse(ts.isUDOLinkTranContext());

		ts.beginTran();
		insertBoth(9112);
		ts.rollbackTran();
		assertEquals(0, rows(9112));
	}

	@Test
	public void transactionServiceServerBindsTheServices() throws Exception {
		GlobleTransactionService tss = OPSysManager.getInstance().getTransactionService();
		Context ctx = OPSysManager.getInstance().getInitialContext();
		// assertSame checks that JNDI holds the very objects the service returns, not copies.
		assertSame(tss.getTransactionManager(), ctx.lookup(GlobleTransactionService.TRANSACTION_MANAGER_NAME));
		assertSame(tss.getU2Transaction(), ctx.lookup(GlobleTransactionService.T_UDO_TRANSACTION_NAME));
		UserTransaction ut = (UserTransaction) ctx.lookup(GlobleTransactionService.USER_TRANSACTION_NAME);
		ut.begin();
		insertBoth(9121);
		ut.commit();
		assertEquals(2, rows(9121));
	}

	private static void insertBoth(int id) throws Exception {
		// txdrm writes to database drm, which is why rows counts "drm".
		for (String ds : new String[] { "app", "txdrm" }) {
			OPSysManager.getInstance().getDBPersistenceManager(ds)
					.executeUpdate("insert into TX_PROBE (ID, NAME) values (?, ?)", new Object[] { Integer.valueOf(id), ds });
		}
	}

	/** Rows with this ID in both databases, counted outside the framework. */
	private static int rows(int id) throws Exception {
		// The per-database counts are added, so a commit across both databases gives 2.
		int n = 0;
		for (String db : new String[] { "app", "drm" }) {
			try (Connection c = jdbc(db)) {
				ResultSet rs = c.createStatement().executeQuery("select count(*) from TX_PROBE where ID = " + id);
				rs.next();
				n += rs.getInt(1);
			}
		}
		return n;
	}

	private static Connection jdbc(String db) throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "drm", "drm");
	}
}
