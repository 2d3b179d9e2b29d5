/*
 * Runs DataSet, DataObj and statement-building code against a live database through the "app"
 * persistence manager, with emp.xml and the in-memory MEM as metadata. Queries use the metadata
 * filter syntax, with &&, ||, ==, != and ? placeholders, and rows() reads their results by walking
 * the cursor forward. Writes go through makePersistent, which applies each row's pending insert,
 * update or delete in one call, and cleanUp deletes the test ID range after every test.
 */
package com.neusoft.udolink.dataexpress;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.Query;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.sqlstatement.Delete;
import com.neusoft.udolink.common.sqlstatement.Insert;
import com.neusoft.udolink.common.sqlstatement.NonSelectingSQL;
import com.neusoft.udolink.common.sqlstatement.Update;
import com.neusoft.udolink.dataexpress.impl.DataRowCallbackImpl;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;

/**
 * Plain UDOLink mode: metadata queries, DataSet and data-object persistence over conf/dataset/emp.xml,
 * and a DataSet over metadata given in memory. EMP rows: IDs 9601-9699, removed after each test.
 */
public class UdolinkDataSetJobsTest {

    /** Metadata in memory: attribute names differ from the columns, one fake column, no DELETE right. */
    static final String MEM = "<dataset><version>2.0</version><auth>INSERT</auth><auth>UPDATE</auth>"
            + "<callBackClassImpl>" + SkipRows.class.getName() + "</callBackClassImpl>"
            + "<tables><table tableName=\"B1_NONE\" isMain=\"true\"><pk pkName=\"K\" dataType=\"INTEGER\"/></table></tables><attributes>"
            + "<attribute name=\"KEY\" colName=\"K\" tableName=\"B1_NONE\" dataType=\"INTEGER\" dataType_Int=\"4\" isPrimaryKey=\"true\" isFakeCol=\"false\" isAutoIncr=\"false\"/>"
            + "<attribute name=\"TXT\" colName=\"T\" tableName=\"B1_NONE\" dataType=\"VARCHAR\" dataType_Int=\"12\" isFakeCol=\"false\" isAutoIncr=\"false\"/>"
            + "<attribute name=\"CALC\" colName=\"C\" tableName=\"B1_NONE\" dataType=\"VARCHAR\" dataType_Int=\"12\" isFakeCol=\"true\" isAutoIncr=\"false\"/>"
            + "</attributes></dataset>";

    /** Row callback of MEM: counts the rows offered for writing and cancels each one. */
    public static class SkipRows extends DataRowCallbackImpl {
        /**
         * The counter is static, so it counts across every SkipRows instance; only the in-memory
         * test persists through this callback.
         */
        static int calls;
        /**
         * Returning CALLBACK_CANCEL_CURRENT_ROW skips the row, so nothing is sent to the database
         * for it.
         */
        public int preInsert() { calls++; return CALLBACK_CANCEL_CURRENT_ROW; }
        public int preUpdate() { calls++; return CALLBACK_CANCEL_CURRENT_ROW; }
    }

    /**
     * Each call asks OPSysManager for the "app" manager, and the tests never close it.
     */
    static DBPersistenceManager pm() {
        return OPSysManager.getInstance().getDBPersistenceManager("app");
    }

    /** "ID:NAME" of each row, in order. */
    static String rows(Object dataSet) {
        // Reads from the current position to the end with next, so a set that has already moved
        // forward loses the rows behind it.
        DataSet ds = (DataSet) dataSet;
        StringBuilder b = new StringBuilder();
        while (ds.next())
            b.append(b.length() > 0 ? "," : "").append(ds.getInt("ID")).append(':').append(ds.getString("NAME"));
        return b.toString();
    }

    /**
     * Runs a query over the emp metadata with the given filter and formats its rows.
     */
    static String rows(String filter) throws Exception {
        return rows(pm().newQuery("emp", filter).execute());
    }

    /**
     * makeSQL must run first, because it fills the parameter values and types read next; types are
     * java.sql.Types codes, such as 4 for INTEGER and 12 for VARCHAR.
     */
    static void check(NonSelectingSQL stmt, DataObj row, String sql, String values, String types) throws Exception {
        assertEquals(sql, stmt.makeSQL(row, pm()));
        assertEquals(values, Arrays.toString(stmt.getParaValues()));
        assertEquals(types, Arrays.toString(stmt.getValueTypes()));
    }

    @After
    public void cleanUp() throws Exception {
        // Runs after every test, even a failed one, so rows in 9601-9699 never leak into the next
        // test's queries.
        pm().executeUpdate("delete from EMP where ID between 9601 and 9699");
    }

    @Test
    public void metadataQueryFiltersOrdersAndBindsValues() throws Exception {
        Query q = pm().newQuery("emp");
        // Placeholders are bound in order, so the first ? is 4 and the second is 6000; NAME desc
        // puts CAROL before BOB, and ALICE is removed by the != condition.
        q.setFilter("ID < ? && (NAME LIKE '%O%' || SALARY > ?) && NAME != 'ALICE'");
        q.setParaValues(new Object[] { new Integer(4), new BigDecimal("6000") });
        q.setOrdering("NAME desc");
        assertEquals("3:CAROL,2:BOB", rows(q.execute()));
        assertEquals("1:ALICE,3:CAROL", rows("ID == 3 || SALARY == 5000"));
        // a subset is filtered in memory: two conditions on one column, decimals compared by value
        DataSet all = (DataSet) pm().newQuery("emp", "ID < 4").execute();
        assertEquals("1:ALICE,3:CAROL", rows(all.getSubSet("SALARY >= 4200.6 && SALARY > 4300")));
        // a dataset without metadata has no SQL: the query gives no result
        assertNull(pm().newQuery("b1_no_such_dataset").execute());
    }

    @Test
    public void dataSetInsertsUpdatesAndDeletesAreSeenByTheNextQuery() throws Exception {
        DBPersistenceManager pm = pm();
        DataSet ds = DataSetFactory.createDataSet("emp");
        ds.insertRow();
        ds.setInt("ID", 9601);
        ds.setString("NAME", "U1");
        // Column 3 is set by position; reading it back by position also compares scale, since
        // BigDecimal.equals requires 10.50 and not 10.5.
        ds.setBigDecimal(3, new BigDecimal("10.50"));
        ds.setDate("HIRED", java.sql.Date.valueOf("2022-02-02"));
        ds.insertRow();
        ds.setInt("ID", 9602);
        ds.setString("NAME", "U2");
        // One makePersistent call writes both new rows.
        pm.makePersistent(ds);

        DataSet q = (DataSet) pm.newQuery("emp", "ID > 9600 && ID < 9700").execute();
        assertTrue(q.next());
        // An integer column can be read as a double.
        assertEquals(9601.0, q.getDouble("ID"), 0);
        assertEquals(new BigDecimal("10.50"), q.getBigDecimal(3));
        assertEquals("2022-02-02", q.getDate("HIRED").toString());
        // Rows from a query can be edited: the NAME change, the deletion of the second row and the
        // new row are all written by the single makePersistent below.
        q.setString("NAME", "U1b");
        assertTrue(q.next());
        // U2 was inserted without a salary, so that column reads as SQL NULL.
        assertNull(q.getObject("SALARY"));
        q.deleteRow();
        q.insertRow();
        q.setInt("ID", 9603);
        q.setString("NAME", "U3");
        pm.makePersistent(q);
        assertEquals("9601:U1b,9603:U3", rows("ID > 9600 && ID < 9700"));
    }

    @Test
    public void dataObjectsAreReadAndWrittenByAttributeName() throws Exception {
        DBPersistenceManager pm = pm();
        // A DataObjList created from the metadata starts empty, and createDataObj adds a new row
        // object to it.
        DataObjList created = DataObjListFactory.createDataObjList("emp");
        DataObj o = created.createDataObj();
        o.setValue("ID", new Integer(9611));
        o.setString("NAME", "O1");
        pm.makePersistent(created);

        DataObjList list = (DataObjList) pm.newQuery("emp", "ID == 9611").execute();
        DataObj read = list.getDataObj(0);
        assertEquals(9611, read.getInt("ID"));
        assertEquals("O1", read.getString("NAME"));
        read.setString("NAME", "O2");
        // Setting a value marks that attribute dirty and the object as an update, so persisting
        // the list issues an UPDATE rather than an INSERT.
        assertTrue(read.isDirty("NAME") && read.isUpdate());
        pm.makePersistent(list);
        assertEquals("9611:O2", rows("ID == 9611"));
        // a refused insert keeps the database's error at the end of its cause chain
        DataObjList again = DataObjListFactory.createDataObjList("emp");
        // This uses the same ID 9611 as the row already stored, so the database refuses the
        // insert.
        again.createDataObj().setValue("ID", new Integer(9611));
        try {
            pm.makePersistent(again);
            fail();
        } catch (OPPersistenceException e) {
            // Walks getCause down to the innermost throwable.
            Throwable t = e;
            while (t.getCause() != null)
                t = t.getCause();
            assertTrue(t instanceof SQLException);
        }
    }

    @Test
    public void dataSetOverInMemoryMetadataKeepsEditsAndBuildsItsStatements() throws Exception {
        // Registers MEM under the name b1mem; the table B1_NONE is never queried, so the query
        // below selects constants instead.
        DataObjListFactory.createDataObjList("b1mem", MEM, false);
        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) pm();
        // rows as loaded from the database, mapped by column name, without a table behind them
        DataSet ds = (DataSet) pm.executeQuery("b1mem", "select 7 as K, 'x' as T union all select 8, 'y' order by 1", null, 1, -1);
        // moveTo is 1-based here: row 1 holds K=7 and T='x'.
        ds.moveTo(1);
        ds.setString("TXT", "x2");
        assertTrue(ds.rowUpdated() && ds.isDirty("TXT") && !ds.isDirty("KEY"));
        // getOldValue keeps the value as loaded, while the row itself holds x2.
        assertEquals("x", ds.getOldValue("TXT"));
        ds.moveTo(2);
        ds.deleteRow();
        ds.insertRow();
        ds.setInt("KEY", 9);
        ds.setString("TXT", "z");
        assertTrue(ds.rowInserted() && ds.hasDeleteRows());
        // After row 2 is deleted and a row is inserted, the edited row is index 1 and the new row
        // is index 2.
        assertEquals("[1] [2]", Arrays.toString(ds.getUpdateRowsIndex()) + " " + Arrays.toString(ds.getInsertRowsIndex()));

        DataObj upd = ((DataObjList) ds).getDataObj(0), ins = ((DataObjList) ds).getDataObj(1);
        assertTrue(upd.isUpdate() && ins.isNew());
        // UPDATE sets only the dirty column T and keys on K; INSERT lists K and T but not the fake
        // column C; DELETE keys on K=8 of the deleted row.
        check(new Update(), upd, " UPDATE B1_NONE SET T = ?  WHERE K=?", "[x2, 7]", "[12, 4]");
        check(new Insert(), ins, "INSERT INTO B1_NONE(K,T) VALUES(?,?)", "[9, z]", "[4, 12]");
        check(new Delete(), ((DataObjList) ds.getDeleteRows()).getDataObj(0), "DELETE FROM B1_NONE WHERE K=?", "[8]", "[4]");

        try { // no DELETE right: refused before anything is written
            pm.makePersistent(ds);
            fail();
        } catch (OPPersistenceException e) {
            assertTrue(e.getMessage().contains("no permition to delete"));
        }
        // Undoing the deletion removes the only change that needs the DELETE right.
        ds.cancelAllRowDeleted();
        pm.makePersistent(ds); // the callback cancels both rows, so the missing table is never written
        // preUpdate and preInsert each ran once, for the edited row and the new row.
        assertEquals(2, SkipRows.calls);
    }
}
