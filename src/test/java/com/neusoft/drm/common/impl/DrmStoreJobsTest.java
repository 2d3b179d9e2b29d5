/*
 * Runs persistence jobs through the manager that DrmSysManager gives for data source app: paged
 * large results, sequences, LOBs, a stored procedure, local transactions and the toolkit. Results
 * are checked with direct JDBC queries borrowed from UdolinkStoreJobsTest. mapEmp runs once first:
 * it inserts a table conversion for emp, makes DRM load conversions while the row exists, then
 * deletes the row. The paging test's query on emp relies on that loaded mapping. Each test opens
 * and closes its own manager, and cleanUp removes the LOB_DOC rows after each test.
 */
package com.neusoft.drm.common.impl;

import static org.junit.Assert.*;
import static com.neusoft.drm.SupportDb.sql;

import java.io.File;
import java.sql.Types;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmDBToolKit;
import com.neusoft.drm.DrmLob;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.LargeResult;
import com.neusoft.drm.ProcPara;
import com.neusoft.drm.SequenceGenerator;
import com.neusoft.drm.StoredProcedure;
import com.neusoft.drm.Transaction;
import com.neusoft.drm.common.DBToolKit.DRMToolKitFactory;
import com.neusoft.drm.common.DBToolKit.PKInfoBean;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.drm.op.DataObj;
import com.neusoft.drm.op.DataObjList;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.impl.UdolinkStoreJobsTest;

/**
 * DRM mode: the same jobs through DrmSysManager's persistence manager and the drm wrappers. Rows:
 * LOB_DOC IDs 9100-9399, sequences B2D_*, table conversion mapping b2LR (emp to EMP).
 */
public class DrmStoreJobsTest {

    /**
     * Asks DrmSysManager again on every call; callers close what they get back.
     */
    static DBPersistenceManager pm() {
        return DrmSysManager.getInstance().getDBPersistenceManager("app");
    }

    static Object jdbc(String sql) throws Exception {
        return UdolinkStoreJobsTest.jdbc(sql);
    }

    /** Walks the wrapped rows of a drm list (getElements), as its callers do. */
    static String col(Object list, String attr) {
        StringBuilder b = new StringBuilder();
        // Joins each row's attr value with commas; an empty list gives "".
        for (Enumeration e = ((DataObjList) list).getElements(); e.hasMoreElements();)
            b.append(b.length() > 0 ? "," : "").append(((DataObj) e.nextElement()).getValue(attr));
        return b.toString();
    }

    /** The business name emp converts to table EMP while DRM loads its table conversions. */
    @BeforeClass
    public static void mapEmp() throws Exception {
        sql("insert into DRM_SYS_TABLECONVERTMAPPING (MAPPINGID, TABLECONVERTNAME,"
                + " TABLENAME, DATASOURCEID) values ('b2LR', 'emp', 'EMP', 'app')");
        try {
            TableConvertService s = (TableConvertService) DRMToolServiceFactory.getInstance()
                    .getService(TableConvertService.class.getName());
            // Opening and closing a manager here lets DRM load its conversions while the b2LR row
            // still exists. The check runs before finally deletes the row.
            pm().close();
            assertEquals("EMP", s.getTableName("app", "emp"));
        } finally {
            sql("delete from DRM_SYS_TABLECONVERTMAPPING where MAPPINGID = 'b2LR'");
        }
    }

    @After
    public void cleanUp() throws Exception {
        // This range covers every LOB_DOC ID the tests insert: 9101-9105, 9202, 9303 and 9304.
        jdbc("delete from LOB_DOC where ID between 9100 and 9399");
    }

    @Test
    public void largeResultPagesByCursorFileAndReload() throws Exception {
        for (int i = 1; i <= 5; i++)
            jdbc("insert into LOB_DOC (ID) values (910" + i + ")");
        // Each of the three result kinds, 0 to 2, must page the same way. Kind 1 is a
        // LargeResultFileImpl whose spool file exists until close.
        for (int type = 0; type < 3; type++) {
            LargeResult lr = pm().executeWithLargeResult("select ID from LOB_DOC where ID between ? and ? order by ID",
                    new Object[] { 9101, 9105 }, type);
            // Five rows at two per page give three pages, the last with one row. loadPage counts
            // from 1.
            lr.setPageSize(2);
            assertEquals(5, lr.getTotalCount());
            assertEquals(3, lr.getTotalPageCounts());
            assertEquals("9101,9102", col(lr.firstPage(), "ID"));
            assertEquals("9103,9104", col(lr.nextPage(), "ID"));
            assertEquals("9105", col(lr.loadPage(3), "ID"));
            assertEquals("9101,9102", col(lr.loadPage(1), "ID"));
            File spool = type == 1 ? new File(((LargeResultFileImpl) lr).getFileID()) : null;
            assertTrue(spool == null || spool.exists());
            lr.close();
            assertTrue(spool == null || !spool.exists());
            // emp is a converted name here, so DRM builds the rows of its pages itself
            lr = pm().newQuery("emp", "ID < 4").executeWithLargeResult(type);
            lr.setPageSize(2);
            assertEquals(3, lr.getTotalCount());
            assertEquals("1,2", col(lr.firstPage(), "ID"));
            assertEquals("3", col(lr.nextPage(), "ID"));
            assertEquals("ALICE,BOB", col(lr.previousPage(), "NAME"));
            lr.close();
        }
    }

    @Test
    public void sequenceGeneratorCountsPerName() throws Exception {
        // The table is dropped before and after the test, so each sequence name starts at 1 and
        // counts independently.
        jdbc("drop table if exists SEQUENCE_GENERATOR");
        DBPersistenceManager pm = pm();
        try {
            SequenceGenerator g = pm.getSequenceGenerator();
            assertEquals(1L, g.nextSequence("B2D_A"));
            assertEquals(1L, g.nextSequence("B2D_B"));
            assertEquals(2L, g.nextSequence("B2D_A"));
        } finally {
            pm.close();
            jdbc("drop table if exists SEQUENCE_GENERATOR");
        }
    }

    @Test
    public void lobWritesAndReadsByteaAndText() throws Exception {
        DBPersistenceManager pm = pm();
        Map pk = new HashMap();
        pk.put("ID", 9202);
        // Inserts the row with the BIN bytes, and the CLOB update then fills TXT on the same row.
        // Byte 255 checks that an unsigned byte round-trips.
        pm.newUDOLinkLob("LOB_DOC.BIN", pk, new byte[] { 7, (byte) 255 }).doInsert();
        DrmLob text = pm.newUDOLinkLob("LOB_DOC.TXT", pk);
        // Without TYPE_CLOB the LOB is not handled as character data.
        text.setLobType(UDOLinkLob.TYPE_CLOB);
        text.setCharArray("drm text".toCharArray());
        text.doUpdate();
        DrmLob bin = pm.newUDOLinkLob("LOB_DOC.BIN", pk);
        bin.doQuery();
        text = pm.newUDOLinkLob("LOB_DOC.TXT", pk);
        text.setLobType(UDOLinkLob.TYPE_CLOB);
        text.doQuery();
        // Closing before the asserts shows that doQuery has already copied the data into the LOB
        // objects.
        pm.close();
        assertArrayEquals(new byte[] { 7, (byte) 255 }, bin.getDataBytes());
        assertEquals("drm text", new String(text.getDataChars()));
    }

    @Test
    public void procedureReturnsOutInOutValuesAndAllRows() throws Exception {
        DBPersistenceManager pm = pm();
        Transaction tx = pm.currentTransaction();
        tx.begin(); // the OUT cursor lives until the commit
        // Parameters are given by position: IN 3, INOUT "d", OUT integer, and an OUT of
        // Types.OTHER that carries the cursor. They are read back by name, P_TAG as "d:3" and
        // P_COUNT as 3, plus the cursor's rows.
        StoredProcedure sp = pm.newProcedure("EMP_UPTO", new ProcPara[] {
                new ProcPara(1, ProcPara.IN, (Object) 3), new ProcPara(2, ProcPara.INOUT, "d"),
                new ProcPara(3, ProcPara.OUT, Types.INTEGER), new ProcPara(4, ProcPara.OUT, Types.OTHER) });
        sp.execute();
        assertEquals("d:3", sp.getPara("P_TAG").getValue());
        assertEquals(3, sp.getValue("P_COUNT"));
        assertEquals("ALICE,BOB,CAROL", col(sp.getResultSets()[0], "NAME"));
        tx.commit();
        pm.close();
    }

    @Test
    public void localTransactionRollsBackAndCommitsSeveralUpdates() throws Exception {
        DBPersistenceManager pm = pm();
        // The same three updates run twice on one manager. The rollback leaves no rows, which lets
        // 9303 be inserted again; the commit leaves two. The separate JDBC connection sees only
        // committed rows.
        for (boolean commit : new boolean[] { false, true }) {
            Transaction tx = pm.currentTransaction();
            tx.begin();
            pm.executeUpdate("insert into LOB_DOC (ID, TXT) values (?, ?)", new Object[] { 9303, "a" });
            pm.executeUpdate("update LOB_DOC set TXT = ? where ID = ?", new Object[] { "b", 9303 });
            pm.executeUpdate("insert into LOB_DOC (ID, TXT) values (?, ?)", new Object[] { 9304, "c" });
            if (commit)
                tx.commit();
            else
                tx.rollback();
            assertEquals(commit ? 2L : 0L, jdbc("select count(*) from LOB_DOC where ID in (9303, 9304)"));
        }
        pm.close();
        // The committed row holds the updated TXT, not the inserted one.
        assertEquals("b", jdbc("select TXT from LOB_DOC where ID = 9303"));
    }

    /** The drm toolkit: primary keys carry the logical names of their field mappings; dates are ISO literals. */
    @Test
    public void toolkitNamesPrimaryKeysByTheirFieldMappings() throws Exception {
        // This field mapping gives EMP.ID the logical name B2工号. finally deletes it even when an
        // assert fails.
        sql("insert into DRM_SYS_FIELDCONVERTMAPPING values ('b2pk', 'B2工号', 'ID', 'app', 'EMP', '')");
        DBPersistenceManager pm = pm();
        try {
            DrmDBToolKit tk = (DrmDBToolKit) pm.getToolkit(DRMToolKitFactory.DB_TOOLKIT);
            // Keys are looked up by schema and the lower-case table name emp; EMP has only ID.
            PKInfoBean[] pks = tk.getPrimaryKeyInfos("public", "emp");
            assertEquals(1, pks.length);
            assertEquals("B2工号", pks[0].getColumnConvertName());
            // A date becomes a quoted yyyy-MM-dd literal.
            assertEquals("'2020-01-15'", tk.getDate(new GregorianCalendar(2020, Calendar.JANUARY, 15).getTime()));
        } finally {
            pm.close();
            sql("delete from DRM_SYS_FIELDCONVERTMAPPING where MAPPINGID = 'b2pk'");
        }
    }
}
