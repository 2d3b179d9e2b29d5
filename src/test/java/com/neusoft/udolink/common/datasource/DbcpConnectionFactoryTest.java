/*
 * Takes both connections of txdrm's pool, then asks for a third and expects an SQLException only
 * after about the 1 s wait. It then returns both connections and checks that a query through "app"
 * still works.
 */
package com.neusoft.udolink.common.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.dataexpress.DataSet;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logins whose PoolProvider is DBCP, with XTM_PROVIDER=DBCP (OP_pool_dbcp.properties): they get
 * commons-dbcp pools through JdbcLogin.newDBCPConnectionFactory; txdrm has max 2 and a
 * RequestTimeOut of 1 s.
 */
public class DbcpConnectionFactoryTest {

	@BeforeClass
	public static void start() {
		System.setProperty("OP_CONFIG_PATH", "conf/OP_pool_dbcp.properties");
		OPSysManager.getInstance();
	}

	@Test
	public void loginsGetDbcpPoolsBoundedByMaxAndWaitingTheRequestTimeOut() throws Exception {
		DataSource pool = OPPoolManagerImpl.getInstance().getConnectionFactory("txdrm");
		assertTrue(pool instanceof DBCPImpl);
		Connection c1 = pool.getConnection();
		Connection c2 = pool.getConnection();
		long t0 = System.currentTimeMillis();
		try {
			pool.getConnection();
			fail("a third connection from a pool of max 2");
		} catch (SQLException expected) {
			// The check accepts waits down to 900 ms, so a wait a little short of the 1 s
			// RequestTimeOut still passes.
			assertTrue(System.currentTimeMillis() - t0 >= 900);
		}
		// Closing a pooled connection returns it to the pool, which frees txdrm again.
		c1.close();
		c2.close();

		DataSet ds = (DataSet) OPSysManager.getInstance().getDBPersistenceManager("app")
				.executeQuery("select NAME from EMP where ID = ?", new Object[] { Integer.valueOf(1) });
		assertTrue(ds.next());
		assertEquals("ALICE", ds.getString("NAME"));
	}
}
