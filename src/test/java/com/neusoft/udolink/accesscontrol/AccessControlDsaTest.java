/*
 * The first test sends a query through data source "app" and checks that RowFilter saw the
 * caller's SQL and that the rewritten query returned only ID 1. The second test has
 * DataSetAssistantFactory build Assistant from its class name and hand it the request. An unknown
 * class name gives null.
 */
package com.neusoft.udolink.accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.dsa.DSARequest;
import com.neusoft.udolink.common.dsa.DataSetAssistant;
import com.neusoft.udolink.common.dsa.DataSetAssistantFactory;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.dataexpress.impl.DataRowCallbackImpl;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DataAccessControl named in OP_dac.properties (IS_ACCESS_FILTER_VALID=TRUE) and the dataset
 * assistant factory.
 */
public class AccessControlDsaTest {

	/** Keeps only the row with ID 1 of whatever the caller asked. */
	public static class RowFilter implements DataAccessControl {
		/**
		 * This field is static, so the test reads the SQL of the latest call from any instance.
		 */
		static String seen;

		public String getAuthorizedSQL(String userSql) {
			seen = userSql;
			// The caller's SQL becomes a derived table T: "select ID, NAME from EMP" turns into
			// "select * from (select ID, NAME from EMP) T where ID = 1".
			return "select * from (" + userSql + ") T where ID = 1";
		}

		public List getUnAuthorizedColumns(String sql) {
			// Both overloads return null, so no column is reported as withheld.
			return null;
		}

		public List getUnAuthorizedColumns(String[] sqls) {
			return null;
		}
	}

	/**
	 * The factory creates this class from its name, and the class only stores the request it is
	 * given.
	 */
	public static class Assistant extends DataRowCallbackImpl implements DataSetAssistant {
		DSARequest request;

		public void setDSARequest(DSARequest request) {
			this.request = request;
		}

		public DSARequest getDSARequest() {
			return request;
		}
	}

	@BeforeClass
	public static void start() {
		// The property is set before getInstance, so the start reads this configuration file.
		System.setProperty("OP_CONFIG_PATH", "conf/OP_dac.properties");
		OPSysManager.getInstance();
	}

	@Test
	public void queryIsRewrittenByTheConfiguredAccessControl() throws Exception {
		DataSet ds = (DataSet) OPSysManager.getInstance().getDBPersistenceManager("app")
				.executeQuery("select ID, NAME from EMP", null);
		assertEquals("select ID, NAME from EMP", RowFilter.seen);
		assertEquals(1, ds.getRowCount());
		assertTrue(ds.next());
		assertEquals("ALICE", ds.getString("NAME"));
	}

	@Test
	public void assistantFactoryCreatesTheNamedClassWithTheRequest() {
		DSARequest request = new DSARequest();
		DataSetAssistant dsa = DataSetAssistantFactory.getInstance().create(Assistant.class.getName(), request);
		assertTrue(dsa instanceof Assistant);
		assertSame(request, dsa.getDSARequest());
		assertNull(DataSetAssistantFactory.getInstance().create("no.such.Assistant", request));
	}
}
