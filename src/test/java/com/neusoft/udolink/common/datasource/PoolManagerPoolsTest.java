/*
 * The first test fills the txdrm pool to its max and gets null for a third request. It checks that
 * an interrupted waiter leaves the pool not too busy and counts the free connections once both are
 * returned. After a restart, it checks that the idle check closes connections down to the min. The
 * second test builds a pool directly through createConnectionFactory and checks that a returned
 * connection is handed out again.
 */
package com.neusoft.udolink.common.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.udolink.OPSysManager;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UDOLink pools of OPPoolManagerImpl (OP_tx_jdbc.properties: login txdrm has min 1, max 2,
 * RequestTimeOut 1 s, ConnectionIdleTimeOut 1 s; POOL_ISTEST_CONNECTION=TRUE).
 */
public class PoolManagerPoolsTest {

	@BeforeClass
	public static void start() {
		System.setProperty("OP_CONFIG_PATH", "conf/OP_tx_jdbc.properties");
		OPSysManager.getInstance();
	}

	@Test
	public void loginPoolGrowsToItsMaxTakesBackAndIdleCheckClosesAfterRestart() throws Exception {
		OPPoolManagerImpl mgr = (OPPoolManagerImpl) OPPoolManagerImpl.getInstance();
		UDOLinkPoolImpl pool = (UDOLinkPoolImpl) mgr.getConnectionFactory("txdrm");
		Connection c1 = pool.getConnection();
		Connection c2 = pool.getConnection();
		assertNotNull(c2);
		assertEquals(2, pool.getBusySize());
		// When full, this pool returns null instead of throwing.
		assertNull(pool.getConnection());
		// a waiter interrupted in its wait stops counting as waiting, so the pool is not too busy
		UDOLinkPoolImpl full = pool;
		Thread waiter = new Thread(() -> {
			try {
				full.getConnection();
			} catch (Exception e) {
			}
		});
		waiter.start();
		// The 300 ms sleep lets the waiter enter its wait before the interrupt, and join makes
		// sure it has left before isTooBusy is checked.
		Thread.sleep(300);
		waiter.interrupt();
		waiter.join();
		assertFalse(pool.isTooBusy());
		c1.close();
		c2.close();
		assertEquals(0, pool.getBusySize());
		// Both returned connections stay open in the pool as free ones.
		assertEquals(2, pool.getFreeSize());

		// the check the start registered still works after a restart, and closes one idle connection
		OPSysManager.getInstance().reStart();
		// The pool is fetched again after the restart instead of using the old reference.
		pool = (UDOLinkPoolImpl) mgr.getConnectionFactory("txdrm");
		c1 = pool.getConnection();
		c2 = pool.getConnection();
		c1.close();
		c2.close();
		// 1500 ms is past the 1 s idle timeout, so both free connections are idle, and doTimerTask
		// closes them down to the min of 1.
		Thread.sleep(1500);
		mgr.doTimerTask("");
		assertEquals(1, pool.getSize());
	}

	@Test
	public void createdFactoryHandsOutTestedConnectionsWithinMax() throws Exception {
		// The 2 among the trailing numbers is the max, as the null third request shows.
		DataSource ds = OPPoolManagerImpl.getInstance().createConnectionFactory("org.postgresql.Driver",
				"jdbc:postgresql://127.0.0.1:5432/app", "drm", "drm", 1, 2, 1);
		Connection c1 = ds.getConnection();
		Connection c2 = ds.getConnection();
		assertNull(ds.getConnection());
		c1.close();
		// Once c1 is closed, a new request succeeds, and the query proves the connection works.
		Connection c3 = ds.getConnection();
		ResultSet rs = c3.createStatement().executeQuery("select NAME from EMP where ID = 1");
		assertTrue(rs.next());
		assertEquals("ALICE", rs.getString(1));
		c2.close();
		c3.close();
	}
}
