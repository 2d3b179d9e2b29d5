/*
 * Integration tests on the support database. Rows are written with plain JDBC through SupportDb,
 * then DrmSysManager is told to refresh. The tests then check the pools, logins and service caches
 * that result.
 */
package com.neusoft.drm;

import static org.junit.Assert.*;
import static com.neusoft.drm.SupportDb.sql;

import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.DataSourceTypeService;
import com.neusoft.drm.dataexpress.DataSet;

import org.junit.After;
import org.junit.Test;

/**
 * A data source added to or removed from DRM_SYS_DATASOURCE while DRM runs, and reStart
 * refilling the lookup caches. Rows use ids starting with "c7r" and are removed afterwards.
 */
public class DrmDataSourceRefreshTest {

    /**
     * Runs after each test, even a failed one, so rows left behind by an assertion that stopped
     * early are still removed.
     */
    @After
    public void cleanUp() throws Exception {
        sql("delete from DRM_SYS_DATASOURCE where DSID like 'c7r%'",
            "delete from DRM_SYS_CONNECTIONPOOL where POOLID like 'c7r%'",
            "delete from DRM_SYS_DATASOURCETYPE where DSTYPECODE like 'c7r%'");
    }

    @Test
    public void addedDataSourceJoinsThePoolsAndDeletedOneLeaves() throws Exception {
        DrmSysManager mgr = DrmSysManager.getInstance();
        sql("insert into DRM_SYS_DATASOURCE values ('c7ref', 'c7ref', '1', '', 'org.postgresql.Driver', 'Postgres',"
                + " 'jdbc:postgresql://127.0.0.1:5432/app', 'drm', '*X*?[n^', 'app', '1', 'UDOLINK')",
            "insert into DRM_SYS_CONNECTIONPOOL values ('c7rpool', 'c7rpool', 'c7ref', '', 1, 3, 10, '1', '', 'public')");
        // Called after SupportDb has committed the rows in autocommit mode, so the refresh can
        // read them.
        DrmSysManager.addDataSourceRefresh("c7ref");
        DBPersistenceManager pm = mgr.getDBPersistenceManager("c7ref");
        try {
            // count(*) always yields exactly one row, so next() returning true shows that the new
            // pool reached the database.
            DataSet ds = (DataSet) pm.executeQuery("select count(*) from EMP");
            assertTrue(ds.next());
        } finally {
            pm.close();
        }

        // The rows are deleted before the refresh, the same order used when adding.
        sql("delete from DRM_SYS_DATASOURCE where DSID = 'c7ref'", "delete from DRM_SYS_CONNECTIONPOOL where DSID = 'c7ref'");
        DrmSysManager.deleteDataSourceRefresh("c7ref");
        assertNull(DrmSysManager.getLogin("c7ref"));
        try {
            // Any RuntimeException is accepted here; the exception type is not narrowed further.
            mgr.getDBPersistenceManager("c7ref");
            fail("a deleted data source has no pool");
        } catch (RuntimeException expected) {
        }
        // Removing one data source leaves the default "app" pool working.
        assertNotNull(mgr.getDBPersistenceManager("app"));
    }

    @Test
    public void reStartLoadsTheServiceCachesAgain() throws Exception {
        DrmSysManager mgr = DrmSysManager.getInstance();
        DRMToolServiceFactory f = DRMToolServiceFactory.getInstance();
        String name = DataSourceTypeService.class.getName();
        assertNotNull(((DataSourceTypeService) f.getService(name)).getDataSourceTypeInfo("1"));
        sql("insert into DRM_SYS_DATASOURCETYPE values ('c7rtype', 'C7R')");
        // Restart reloads the service caches, picking up the type row inserted above, while type
        // "1" still resolves afterwards.
        mgr.reStart();
        DataSourceTypeService types = (DataSourceTypeService) f.getService(name);
        assertNotNull(types.getDataSourceTypeInfo("1"));
        assertEquals("C7R", types.getDataSourceTypeInfo("c7rtype").getDataSourceName());
        // no table mappings are stored, so their cache is empty: a table keeps its own name
        assertEquals("EMP", DrmSysManager.getDrmServiceOperator("app").getTableConvertName("EMP"));
    }
}
