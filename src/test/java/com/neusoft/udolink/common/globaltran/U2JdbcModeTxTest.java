/*
 * A U2 transaction inserts two rows through "app", and they stay invisible to an outside
 * connection until the commit. In a second transaction, an insert through txdrm throws
 * OPPersistenceException, and the rollback removes app's row too. Counts come from plain
 * DriverManager connections, and cleanUp clears IDs 9200-9299 in both databases after each test.
 */
package com.neusoft.udolink.common.globaltran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The U2 transaction service in its JDBC mode (OP_tx_jdbc.properties): one data source per
 * transaction, committed or rolled back through the local transaction of its persistence manager.
 */
public class U2JdbcModeTxTest {

	@BeforeClass
	public static void start() {
		System.setProperty("OP_CONFIG_PATH", "conf/OP_tx_jdbc.properties");
		OPSysManager.getInstance();
	}

	@After
	public void cleanUp() throws Exception {
		// Both databases are cleared, since txdrm writes into the database drm.
		for (String db : new String[] { "app", "drm" }) {
			try (Connection c = jdbc(db)) {
				c.createStatement().executeUpdate("delete from TX_PROBE where ID between 9200 and 9299");
			}
		}
	}

	@Test
	public void beginCommitRollbackOnOneDataSourceAndASecondIsRefused() throws Exception {
		UDOLinkTransactionServiceImpl ts = (UDOLinkTransactionServiceImpl) UDOLinkTransactionServiceImpl.getInstance();
		ts.beginTran();
		assertTrue(ts.isUDOTranContext());
		insert("app", 9201);
		insert("app", 9202);
		// A separate connection counts 0 because the inserts are not yet committed.
		assertEquals(0, rows("app", 9201));
		ts.commitTran();
		assertFalse(ts.isUDOTranContext());
		assertEquals(2, rows("app", 9201) + rows("app", 9202));

		ts.beginTran();
		insert("app", 9203);
		try {
			insert("txdrm", 9203);
			fail("a second data source joined a JDBC U2 transaction");
		} catch (OPPersistenceException expected) {
		}
		ts.rollbackTran();
		// The counts of both databases are summed to show that neither insert was kept.
		assertEquals(0, rows("app", 9203) + rows("drm", 9203));
	}

	private static void insert(String ds, int id) throws Exception {
		OPSysManager.getInstance().getDBPersistenceManager(ds)
				.executeUpdate("insert into TX_PROBE (ID, NAME) values (?, ?)", new Object[] { Integer.valueOf(id), ds });
	}

	private static int rows(String db, int id) throws Exception {
		try (Connection c = jdbc(db)) {
			ResultSet rs = c.createStatement().executeQuery("select count(*) from TX_PROBE where ID = " + id);
			rs.next();
			return rs.getInt(1);
		}
	}

	private static Connection jdbc(String db) throws Exception {
		// These are direct connections outside the framework's pools, so they see only committed
		// rows.
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "drm", "drm");
	}
}
