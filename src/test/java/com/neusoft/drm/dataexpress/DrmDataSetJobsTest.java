/*
 * Runs EMP queries and edits through the DRM persistence manager of data source "app" and reads
 * each result back as an "ID:NAME" string through rows. Queries take the filter language (==, &&,
 * ||, LIKE) with "?" parameters, while cleanUp sends raw SQL. The second test edits a DataSet
 * through two different managers. The third test writes through a DataObjList instead of a
 * DataSet.
 */
package com.neusoft.drm.dataexpress;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.Query;
import com.neusoft.drm.common.impl.DrmDBPersistenceManagerImpl;
import com.neusoft.drm.dataexpress.impl.DataSetImpl;
import com.neusoft.drm.op.DataObj;
import com.neusoft.drm.op.DataObjList;
import com.neusoft.drm.op.DrmDataObjListFactory;
import com.neusoft.udolink.OPSysManager;

/**
 * DRM mode: metadata queries, DataSet and data-object persistence over conf/dataset/emp.xml through
 * the drm managers and wrappers. EMP rows: IDs 9701-9799, removed after each test.
 */
public class DrmDataSetJobsTest {

    /**
     * Each call asks DrmSysManager for the "app" manager again, and the tests never close it.
     */
    static DBPersistenceManager pm() {
        return DrmSysManager.getInstance().getDBPersistenceManager("app");
    }

    /** "ID:NAME" of each row, in order. */
    static String rows(Object dataSet) {
        // The cast accepts only DataSet results, so a null result fails at ds.next() with a
        // NullPointerException.
        DataSet ds = (DataSet) dataSet;
        StringBuilder b = new StringBuilder();
        // The separator goes in only once the builder holds text: rows 3 CAROL then 2 BOB give
        // "3:CAROL,2:BOB".
        while (ds.next())
            b.append(b.length() > 0 ? "," : "").append(ds.getInt("ID")).append(':').append(ds.getString("NAME"));
        return b.toString();
    }

    static String rows(String filter) throws Exception {
        // The filter is in the query language, such as "ID == 1", not in SQL.
        return rows(pm().newQuery("emp", filter).execute());
    }

    @After
    public void cleanUp() throws Exception {
        // The range covers every ID these tests write: 9701, 9702 and 9711.
        pm().executeUpdate("delete from EMP where ID between 9701 and 9799");
    }

    @Test
    public void metadataQueriesThroughTheDrmManagers() throws Exception {
        Query q = pm().newQuery("emp");
        // The "?" marks bind in order, 4 and then 6000, and the expected rows rest on the EMP rows
        // with IDs 1 to 3.
        q.setFilter("ID < ? && (NAME LIKE '%O%' || SALARY > ?)");
        q.setParaValues(new Object[] { new Integer(4), new BigDecimal("6000") });
        q.setOrdering("NAME desc");
        assertEquals("3:CAROL,2:BOB", rows(q.execute()));
        // the DataSet manager's query wraps udolink's DataSet query
        assertEquals("1:ALICE", rows(DrmSysManager.getInstance().getDataSetPersistenceManager("app").newQuery("emp", "ID == 1").execute()));
        // a dataset without metadata has no SQL: the query gives no result
        assertNull(pm().newQuery("b1_no_such_dataset").execute());
    }

    @Test
    public void drmDataSetEditsArePersistedOneByOneAndAll() throws Exception {
        DBPersistenceManager pm = pm();
        DataSet ds = DataSetFactory.createDataSet("emp");
        ds.insertRow();
        ds.setInt("ID", 9701);
        ds.setString("NAME", "D1");
        pm.makePersistent(ds);

        DataSet q = (DataSet) pm.newQuery("emp", "ID == 9701").execute();
        // getRow(1) reads the single matching row before the cursor has moved, so row indexes
        // start at 1 here.
        assertEquals("D1", ((DataSetImpl) q).getRow(1).getString("NAME"));
        // next puts the cursor on that row, so setString changes that row.
        q.next();
        q.setString("NAME", "D1b");
        // The edited row and the new row 9702 are both written by the one makePersistentAll below.
        q.insertRow();
        q.setInt("ID", 9702);
        q.setString("NAME", "D2");
        // the word-converting manager DrmSysManager hands out with DRM_WORD_CONVERT=TRUE
        new DrmDBPersistenceManagerImpl((com.neusoft.udolink.common.impl.DBPersistenceManagerImpl) OPSysManager
                .getInstance().getDBPersistenceManager("app")).makePersistentAll(new Object[] { q });
        // The one call wrote both the update (D1b) and the insert (D2).
        assertEquals("9701:D1b,9702:D2", rows("ID > 9700 && ID < 9800"));

        q = (DataSet) pm.newQuery("emp", "ID == 9701").execute();
        q.next();
        // deleteRow acts on the current row, and makePersistent then removes 9701 from the table.
        q.deleteRow();
        pm.makePersistent(q);
        assertEquals("9702:D2", rows("ID > 9700 && ID < 9800"));
    }

    @Test
    public void drmDataObjectsAreReadAndWrittenByAttributeName() throws Exception {
        DBPersistenceManager pm = pm();
        // The list starts empty for dataset emp, and the object from createDataObj is written when
        // the list is persisted.
        DataObjList created = DrmDataObjListFactory.createDataObjList("emp");
        DataObj o = created.createDataObj();
        o.setValue("ID", new Integer(9711));
        o.setString("NAME", "O1");
        pm.makePersistent(created);

        DataObjList list = (DataObjList) pm.newQuery("emp", "ID == 9711").execute();
        DataObj read = list.getDataObj(0);
        assertEquals(9711, read.getInt("ID"));
        assertEquals("O1", read.getString("NAME"));
        read.setString("NAME", "O2");
        // Persisting the queried list writes back only the changed NAME of row 9711.
        pm.makePersistent(list);
        assertEquals("9711:O2", rows("ID == 9711"));
    }
}
