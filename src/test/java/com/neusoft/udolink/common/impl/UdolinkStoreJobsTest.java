/*
 * Runs large results, sequences, LOBs, a stored procedure and local transactions through pm() on
 * the app database. Results are checked with jdbc, which uses its own connection and so sees only
 * committed data. The large-result test runs once for each result type from 0 to 2. The sequence
 * test drops the generator table before and after it runs. cleanUp deletes LOB_DOC IDs 9100-9399
 * after each test.
 */
package com.neusoft.udolink.common.impl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.ProcPara;
import com.neusoft.udolink.SequenceGenerator;
import com.neusoft.udolink.StoredProcedure;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;

/**
 * Plain UDOLink mode: large results, sequences, LOBs, a stored procedure and local transactions
 * through OPSysManager's persistence manager. Rows: LOB_DOC IDs 9100-9399, sequences B2U_*.
 */
public class UdolinkStoreJobsTest {

    /**
     * Each call asks OPSysManager for the "app" manager again, and some tests close what they get.
     */
    static DBPersistenceManager pm() {
        return OPSysManager.getInstance().getDBPersistenceManager("app");
    }

    /** Runs one statement on its own JDBC connection; for a query, returns column 1 of row 1. */
    public static Object jdbc(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/app", "drm", "drm")) {
            // The prefix test is case-sensitive: text not starting with lowercase "select" runs as
            // an update, which returns its row count.
            if (!sql.startsWith("select"))
                return c.createStatement().executeUpdate(sql);
            ResultSet rs = c.createStatement().executeQuery(sql);
            // An empty result gives null, and only the first column of the first row is returned.
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    static String col(Object list, String attr) {
        StringBuilder b = new StringBuilder();
        DataObjList l = (DataObjList) list;
        for (int i = 0; i < l.size(); i++)
            b.append(i > 0 ? "," : "").append(((DataObj) l.getDataObj(i)).getValue(attr));
        return b.toString();
    }

    @After
    public void cleanUp() throws Exception {
        jdbc("delete from LOB_DOC where ID between 9100 and 9399");
    }

    @Test
    public void largeResultPagesByCursorFileAndReload() throws Exception {
        for (int i = 1; i <= 5; i++)
            jdbc("insert into LOB_DOC (ID) values (910" + i + ")");
        for (int type = 0; type < 3; type++) {
            LargeResult lr = pm().executeWithLargeResult("select ID from LOB_DOC where ID between ? and ? order by ID",
                    new Object[] { 9101, 9105 }, type);
            lr.setPageSize(2);
            assertEquals(5, lr.getTotalCount());
            // 5 rows at 2 per page make 3 pages: 2, 2 and 1.
            assertEquals(3, lr.getTotalPageCounts());
            assertEquals("9101,9102", col(lr.firstPage(), "ID"));
            assertEquals("9103,9104", col(lr.nextPage(), "ID"));
            // loadPage counts from 1, so page 3 holds 9105, and the two previousPage calls step
            // back to pages 2 and 1.
            assertEquals("9105", col(lr.loadPage(3), "ID"));
            assertEquals("9103,9104", col(lr.previousPage(), "ID"));
            assertEquals("9101,9102", col(lr.previousPage(), "ID"));
            // Only type 1 is cast to LargeResultFileImpl, which spools to a file.
            File spool = type == 1 ? new File(((LargeResultFileImpl) lr).getFileID()) : null;
            if (spool != null)
                assertEquals(new File(System.getProperty("OP_SYS_PATH"), "OP_RECORD").getPath(), spool.getParent());
            assertTrue(spool == null || spool.exists());
            lr.close();
            // close deletes the spool file.
            assertTrue(spool == null || !spool.exists());
            lr = pm().newQuery("emp", "ID < 4").executeWithLargeResult(type);
            lr.setPageSize(2);
            assertEquals(3, lr.getTotalCount());
            assertEquals("1,2", col(lr.firstPage(), "ID"));
            // With 3 rows at 2 per page, page 2 holds only row 3, CAROL.
            assertEquals("CAROL", col(lr.nextPage(), "NAME"));
            lr.close();
            // an empty result still has a first page: firstPage does not throw
            lr = pm().executeWithLargeResult("select ID from LOB_DOC where ID between ? and ?", new Object[] { 9390, 9391 }, type);
            assertEquals(0, lr.getTotalCount());
            lr.firstPage();
            lr.close();
        }
    }

    @Test
    public void sequenceGeneratorCreatesItsTableAndCountsPerName() throws Exception {
        // The table is dropped so the generator has to create it, and each name then starts at 1.
        jdbc("drop table if exists SEQUENCE_GENERATOR");
        DBPersistenceManager pm = pm();
        try {
            SequenceGenerator g = pm.getSequenceGenerator();
            assertEquals(1L, g.nextSequence("B2U_A"));
            assertEquals(2L, g.nextSequence("B2U_A"));
            // Counting is per name: B2U_B starts at 1 whatever B2U_A has reached.
            assertEquals(1L, g.nextSequence("B2U_B"));
            assertEquals(3L, g.nextSequence("B2U_A"));
            // a larger fetch size takes effect with the next block
            g.setFetchSize(3);
            assertEquals(4L, g.nextSequence("B2U_A"));
            assertEquals(5L, g.nextSequence("B2U_A"));
            // The stored 6 is the top of the block 4 to 6 that fetch size 3 reserved, one ahead of
            // the 5 handed out.
            assertEquals(6, ((Number) jdbc("select SEQUENCE_VALUE from SEQUENCE_GENERATOR where SEQUENCE_ID = 'B2U_A'")).intValue());
        } finally {
            pm.close();
            // The table is dropped in finally, so the next run starts from 1 again.
            jdbc("drop table if exists SEQUENCE_GENERATOR");
        }
    }

    @Test
    public void lobWritesAndReadsByteaAndText() throws Exception {
        DBPersistenceManager pm = pm();
        // The map holds the primary key column and its value, which select row 9201 for every LOB
        // below.
        Map pk = new HashMap();
        pk.put("ID", 9201);
        // doInsert creates row 9201 with the bytes in BIN, and TXT is then written by an update on
        // that row.
        pm.newUDOLinkLob("LOB_DOC.BIN", pk, new byte[] { 1, 2, (byte) 200 }).doInsert();
        UDOLinkLob text = pm.newUDOLinkLob("LOB_DOC.TXT", pk);
        // The CLOB type is set before each character write or read of TXT.
        text.setLobType(UDOLinkLob.TYPE_CLOB);
        text.setCharArray("Grüße, LOB".toCharArray());
        text.doUpdate();
        UDOLinkLob bin = pm.newUDOLinkLob("LOB_DOC.BIN", pk);
        bin.doQuery();
        text = pm.newUDOLinkLob("LOB_DOC.TXT", pk);
        text.setLobType(UDOLinkLob.TYPE_CLOB);
        text.doQuery();
        // The values are checked after close, from the data the doQuery calls loaded into the LOB
        // objects.
        pm.close();
        assertArrayEquals(new byte[] { 1, 2, (byte) 200 }, bin.getDataBytes());
        assertEquals("Grüße, LOB", new String(text.getDataChars()));
        // the generic platform, for databases without their own, writes a CLOB's characters too
        pm = pm();
        text = pm.newUDOLinkLob("LOB_DOC.TXT", pk);
        text.setLobType(UDOLinkLob.TYPE_CLOB);
        text.setCharArray("generic".toCharArray());
        // DatabasePlatform's updateLob is called directly with the manager's store manager, not
        // through the manager's own platform.
        new DatabasePlatform().updateLob(((DBPersistenceManagerImpl) pm).getStoreManager(), text);
        pm.close();
        assertEquals("generic", jdbc("select TXT from LOB_DOC where ID = 9201"));
        // a stream that hands its bytes over in short reads is read to its end
        UDOLinkLob streamed = pm().newUDOLinkLob("LOB_DOC.BIN", pk,
                new SequenceInputStream(new ByteArrayInputStream(new byte[100]), new ByteArrayInputStream(new byte[3000])));
        // The two streams give 100 + 3000 = 3100 bytes, and the first read ends after the first
        // 100.
        assertEquals(3100, streamed.getDataBytes().length);
    }

    @Test
    public void procedureReturnsOutInOutValuesAndAllRows() throws Exception {
        DBPersistenceManager pm = pm();
        Transaction tx = pm.currentTransaction();
        tx.begin(); // the OUT cursor lives until the commit
        // The parameter positions are 1 IN 2, 2 INOUT "n", 3 OUT INTEGER and 4 OUT OTHER, which is
        // read back as result set 0.
        StoredProcedure sp = pm.newProcedure("EMP_UPTO", new ProcPara[] {
                new ProcPara(1, ProcPara.IN, (Object) 2), new ProcPara(2, ProcPara.INOUT, "n"),
                new ProcPara(3, ProcPara.OUT, Types.INTEGER), new ProcPara(4, ProcPara.OUT, Types.OTHER) });
        sp.execute();
        // Values are read by the procedure's parameter names, and the INOUT "n" comes back as
        // "n:2".
        assertEquals("n:2", sp.getValue("P_TAG"));
        assertEquals(2, sp.getValue("P_COUNT"));
        assertEquals(1, sp.getResultSetCount());
        assertEquals("ALICE,BOB", col(sp.getResultSet(0), "NAME"));
        tx.commit();
        pm.close();
    }

    @Test
    public void localTransactionRollsBackAndCommitsSeveralUpdates() throws Exception {
        DBPersistenceManager pm = pm();
        Transaction tx = pm.currentTransaction();
        // The first pass rolls back and the second commits the same IDs, which works only because
        // the rollback left nothing.
        for (boolean commit : new boolean[] { false, true }) {
            tx.begin();
            pm.executeUpdate("insert into LOB_DOC (ID, TXT) values (?, ?)", new Object[] { 9301, "a" });
            pm.executeUpdate("insert into LOB_DOC (ID, TXT) values (?, ?)", new Object[] { 9302, "b" });
            pm.executeUpdate("update LOB_DOC set TXT = ? where ID = ?", new Object[] { "c", 9301 });
            // The outside connection counts 0 while the transaction is still open.
            assertEquals(0L, jdbc("select count(*) from LOB_DOC where ID in (9301, 9302)"));
            if (commit)
                tx.commit();
            else
                tx.rollback();
            assertEquals(commit ? 2L : 0L, jdbc("select count(*) from LOB_DOC where ID in (9301, 9302)"));
        }
        pm.close();
        // The update made inside the committed transaction is applied, so row 9301 holds "c".
        assertEquals("c", jdbc("select TXT from LOB_DOC where ID = 9301"));
        // closing inside a transaction rolls it back and frees the manager
        pm = pm();
        pm.currentTransaction().begin();
        pm.executeUpdate("insert into LOB_DOC (ID, TXT) values (?, ?)", new Object[] { 9303, "d" });
        // The manager is closed while its transaction is still open.
        pm.close();
        assertTrue(pm.isClosed());
        assertEquals(0L, jdbc("select count(*) from LOB_DOC where ID = 9303"));
    }
}
