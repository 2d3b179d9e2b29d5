/*
 * Integration tests on the started DrmSysManager singleton. One test checks the support database
 * configuration through getSupportDBPM. Another runs raw SQL on data source "app" in the single,
 * parameterized, batch and paged forms. The last checks that invalid SQL raises DrmException. Each
 * test closes its persistence manager when it finishes.
 */
package com.neusoft.drm;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.neusoft.drm.dataexpress.DataSet;

/** DRM start from conf/ and the support database, and raw SQL through a persistence manager. */
public class DrmStartTest {

    @Test
    public void startsFromSupportDatabase() throws Exception {
        DrmSysManager mgr = DrmSysManager.getInstance();
        // Obtaining the instance is expected to have started the manager already.
        assertTrue(DrmSysManager.isStart());
        assertEquals("app", mgr.getDefaultDatasSourceID());
        DBPersistenceManager support = mgr.getSupportDBPM();
        DataSet ds = (DataSet) support.executeQuery("select DSID, POOLPROVIDER from DRM_SYS_DATASOURCE where DSID = ?",
                new Object[] { "app" });
        assertTrue(ds.next());
        // The column is read by label from the row selected by the bound DSID.
        assertEquals("UDOLINK", ds.getString("POOLPROVIDER"));
        support.close();
        // a pooled connection handed out again is tested first
        support = mgr.getSupportDBPM();
        // A manager obtained again after close must still run a query: "select 1" yields exactly
        // one row.
        assertEquals(1, ((DataSet) support.executeQuery("select 1")).getRowCount());
        support.close();
    }

    @Test
    public void rawSqlQueriesAndUpdates() throws Exception {
        DBPersistenceManager pm = DrmSysManager.getInstance().getDBPersistenceManager("app");
        assertNotNull(pm);
        try {
            // A temporary table exists only on this connection, so every later statement must go
            // through the same pm before close.
            pm.executeUpdate("create temporary table T_RAW (ID integer, NAME varchar(20), AMOUNT numeric(8,2))");
            // executeUpdate returns the affected row count, which is one for a single inserted
            // row.
            assertEquals(1, pm.executeUpdate("insert into T_RAW values (?, ?, ?)",
                    new Object[] { new Integer(1), "one", new BigDecimal("1.50") }));
            List paras = new ArrayList();
            paras.add(new Object[] { new Integer(2), "two", new BigDecimal("2.50") });
            paras.add(new Object[] { new Integer(3), "three", new BigDecimal("3.50") });
            // The batch returns one count per parameter array, so two arrays give a length of 2.
            assertEquals(2, pm.executeUpdateBatch("insert into T_RAW values (?, ?, ?)", paras).length);
            pm.executeUpdateBatch(new String[] { "update T_RAW set NAME = 'uno' where ID = 1" });

            DataSet all = (DataSet) pm.executeQuery("select ID, NAME, AMOUNT from T_RAW order by ID");
            // Three rows, one from the single insert and two from the batch.
            assertEquals(3, all.getRowCount());
            all.next();
            assertEquals(1, all.getInt("ID"));
            // Column indexes start at 1, so index 2 is NAME, already renamed by the batch update.
            assertEquals("uno", all.getString(2));
            // BigDecimal.equals also compares scale, so the numeric(8,2) value must come back with
            // scale 2 to equal "1.50".
            assertEquals(new BigDecimal("1.50"), all.getBigDecimal(3));

            DataSet some = (DataSet) pm.executeQuery("select NAME from T_RAW where AMOUNT > ? order by ID",
                    new Object[] { new BigDecimal("2") });
            // AMOUNT > 2 keeps 2.50 and 3.50 and drops 1.50, so two rows remain.
            assertEquals(2, some.getRowCount());

            // begin-count form: from the second row, one row
            DataSet page = (DataSet) pm.executeQuery("select NAME from T_RAW order by ID", null, 2, 1);
            // Begin 2 with count 1 picks only the second row by ID, which is "two".
            assertEquals(1, page.getRowCount());
            page.next();
            assertEquals("two", page.getString("NAME"));
        } finally {
            pm.close();
        }
    }

    @Test
    public void badSqlIsReported() {
        DBPersistenceManager pm = DrmSysManager.getInstance().getDBPersistenceManager("app");
        try {
            // The misspelled keyword makes the statement invalid; the error must surface as
            // DrmException, and finally still closes pm.
            pm.executeQuery("selec nothing from nowhere");
            fail("bad SQL must be reported");
        } catch (DrmException expected) {
        } finally {
            pm.close();
        }
    }
}
