/*
 * Starts the framework through OPSysManager and runs one query with a parameter on data source
 * "app", expecting the EMP row with ID 2 to be named BOB.
 */
package com.neusoft.udolink;

import static org.junit.Assert.*;

import org.junit.Test;

import com.neusoft.udolink.dataexpress.DataSet;

/** Plain UDOLink mode: data sources from conf/OPConnectionPool.xml. */
public class OPSysStartTest {

    @Test
    public void startsFromConnectionPoolFile() throws Exception {
        DBPersistenceManager pm = OPSysManager.getInstance().getDBPersistenceManager("app");
        try {
            DataSet ds = (DataSet) pm.executeQuery("select ID, NAME from EMP where ID = ?", new Object[] { new Integer(2) });
            assertTrue(ds.next());
            assertEquals("BOB", ds.getString("NAME"));
        } finally {
            // close runs in finally, so the manager is closed even when an assertion fails.
            pm.close();
        }
    }
}
