package com.neusoft.drm.common.impl;

import static org.junit.Assert.*;
import static com.neusoft.drm.SupportDb.sql;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.common.spi.SqlOperatorFactory;
import com.neusoft.drm.dataexpress.DataSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logical SQL with DRM_WORD_CONVERT=TRUE (the test-only conf/OP_wordconvert.properties):
 * logical table and field names of data source app (rows "c7w*") become EMP's physical names.
 */
public class DrmLogicalSqlTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("OP_CONFIG_PATH", "conf/OP_wordconvert.properties");
        cleanUp();
        sql("insert into DRM_SYS_TABLECONVERTMAPPING values ('c7w_t', 'C7W职员', 'EMP', 'app', '')",
            "insert into DRM_SYS_FIELDCONVERTMAPPING values ('c7w_f1', 'C7W编号', 'ID', 'app', 'EMP', ''),"
                    + " ('c7w_f2', 'C7W名字', 'NAME', 'app', 'EMP', '')");
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        sql("delete from DRM_SYS_TABLECONVERTMAPPING where MAPPINGID like 'c7w%'",
            "delete from DRM_SYS_FIELDCONVERTMAPPING where MAPPINGID like 'c7w%'");
    }

    @Test
    public void logicalSqlRunsOnThePhysicalTable() throws Exception {
        DBPersistenceManager pm = DrmSysManager.getInstance().getDBPersistenceManager("app");
        assertTrue(pm instanceof DrmDBPersistenceManagerImpl);
        try {
            DataSet ds = (DataSet) pm.executeQuery("select C7W编号,C7W名字 from C7W职员 where C7W编号 = ?",
                    new Object[] { new Integer(2) });
            assertTrue(ds.next());
            assertEquals("BOB", ds.getString("NAME"));
            assertFalse(ds.next());
            // fields in the select list's order, not the mappings'; a space after the comma is trimmed
            ds = (DataSet) pm.executeQuery("select C7W名字, C7W编号 from C7W职员 where C7W名字 = 'BOB'");
            assertTrue(ds.next());
            assertEquals(2, ds.getInt("ID"));
            assertTrue(ds.getColumnIndex("NAME") < ds.getColumnIndex("ID"));
            // a large result takes logical SQL as well
            ds = (DataSet) pm.executeWithLargeResult("select C7W编号,C7W名字 from C7W职员 where C7W编号 = ?",
                    new Object[] { new Integer(2) }, 0).firstPage();
            assertTrue(ds.next());
            assertEquals("BOB", ds.getString("NAME"));
            // physical SQL is left as it is
            ds = (DataSet) pm.executeQuery("select NAME from EMP where ID = ?", new Object[] { new Integer(3) });
            assertTrue(ds.next());
            assertEquals("CAROL", ds.getString("NAME"));
        } finally {
            pm.close();
        }
        // the documented rules: the statement is upper-cased outside its literals, a SELECT without " FROM " is rejected
        assertEquals("SELECT NAME FROM EMP WHERE ID = 'a'", SqlOperatorFactory.getInstance()
                .createSqlOperator("select C7W名字 from C7W职员 where C7W编号 = 'a'").convertToPhysicsSql().trim());
        // a field without a mapping keeps its own name
        assertEquals("SELECT SALARY,NAME FROM EMP", SqlOperatorFactory.getInstance()
                .createSqlOperator("select SALARY,C7W名字 from C7W职员").convertToPhysicsSql().trim());
        try {
            SqlOperatorFactory.getInstance().createSqlOperator("select 1");
            fail("a SELECT without FROM is rejected");
        } catch (DRMToolException expected) {
        }
    }
}
