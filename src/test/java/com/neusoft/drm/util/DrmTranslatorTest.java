/*
 * Adds one table row and two field rows to the support database's schema-extends tables, then
 * checks that TranslatorImpl maps the Chinese table name and each Chinese field name to its
 * physical name. cleanUp deletes every row whose TABLENAME starts with C7T from both tables, so
 * the inserts can run again.
 */
package com.neusoft.drm.util;

import static org.junit.Assert.*;
import static com.neusoft.drm.SupportDb.sql;

import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.DBPersistenceManager;

import org.junit.After;
import org.junit.Test;

/** Chinese table and field names to physical names from the support database's schema extends. */
public class DrmTranslatorTest {

    @After
    public void cleanUp() throws Exception {
        // The C7T prefix limits the delete to this test's rows in both tables.
        sql("delete from DRM_SYS_TABLE_SCHEMA_EXTENDS where TABLENAME like 'C7T%'",
            "delete from DRM_SYS_FIELD_SCHEMA_EXTENDS where TABLENAME like 'C7T%'");
    }

    @Test
    public void translatesChineseNamesToPhysicalNames() throws Exception {
        sql("insert into DRM_SYS_TABLE_SCHEMA_EXTENDS values ('C7T_EMP', 'c7职员', 'staff', '')",
            "insert into DRM_SYS_FIELD_SCHEMA_EXTENDS values ('C7T_EMP', 'C7_ID', 'c7编号', 'id', ''),"
                    + " ('C7T_EMP', 'C7_NAME', 'c7姓名', 'name', '')");
        // the support database's manager, its connection held by a transaction over the lookups
        com.neusoft.drm.DBPersistenceManager support = DrmSysManager.getInstance().getSupportDBPM();
        DBPersistenceManager pm = ((DBPersistenceManagerImpl) support).getUDOLinkPersistenceManager();
        // The lookups run inside a begun transaction, and finally commits it and closes the
        // manager even when an assertion fails.
        pm.currentTransaction().begin();
        try {
            Translator t = new TranslatorImpl();
            assertEquals("C7T_EMP", t.translateTable(pm, "c7职员"));
            // A field lookup takes the Chinese table name, not the physical one.
            assertEquals("C7_NAME", t.translateField(pm, "c7职员", "c7姓名"));
            assertEquals("C7_ID", t.translateField(pm, "c7职员", "c7编号"));
        } finally {
            pm.currentTransaction().commit();
            support.close();
        }
    }
}
