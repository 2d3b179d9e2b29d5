/*
 * Inserts one set of DRM_SYS_* rows for data source c7svc, then reads them back three ways. First
 * through each lookup service, fetched by interface name from DRMToolServiceFactory. Then through
 * the DrmServiceOperator for c7svc. Finally through the pool management operator, which also
 * changes the pool's maximum. insertRows calls cleanUp first, so rows left by an interrupted run
 * can't clash on ids. Deletion goes by the c7 prefix on each table's key column.
 */
package com.neusoft.drm.common.spi;

import static org.junit.Assert.*;
import static com.neusoft.drm.SupportDb.sql;

import com.neusoft.drm.DrmServiceOperator;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.PoolManageInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The nine DRM lookup services, the per-data-source facade and live pool management, over
 * DRM_SYS_* rows this class inserts (ids starting with "c7", data source c7svc on database app).
 */
public class DrmLookupServicesTest {

    /**
     * Each entry is "table:key column" and is split on the colon in cleanUp. Every key inserted
     * below starts with c7, so the like 'c7%' delete finds it.
     */
    private static final String[] TABLES = { "DRM_SYS_DATASOURCETYPE:DSTYPECODE", "DRM_SYS_DATASOURCE:DSID",
            "DRM_SYS_CONNECTIONPOOL:POOLID", "DRM_SYS_TABLECONVERTMAPPING:MAPPINGID",
            "DRM_SYS_FIELDCONVERTMAPPING:MAPPINGID", "DRM_SYS_FIELDSASSOCIATION:ASSOCIATIONID",
            "DRM_SYS_MLTMEANINGFIELDS:INTEGRATIONID", "DRM_SYS_MLTMEANINGFIELDSDETAIL:SEQUENCEID",
            "DRM_SYS_PUBLICCODEMAINTENANCE:ID", "DRM_SYS_CODEINTEGRATION:ID" };

    @BeforeClass
    public static void insertRows() throws Exception {
        cleanUp();
        // Values are positional, so their order must match each table's column order. The data
        // source row points c7svc at database app through the PostgreSQL driver.
        sql("insert into DRM_SYS_DATASOURCETYPE values ('c7type', 'C7 TYPE')",
            "insert into DRM_SYS_DATASOURCE values ('c7svc', 'c7name', '1', 'c7', 'org.postgresql.Driver', 'Postgres',"
                    + " 'jdbc:postgresql://127.0.0.1:5432/app', 'drm', '*X*?[n^', 'app', '1', 'UDOLINK')",
            "insert into DRM_SYS_CONNECTIONPOOL values ('c7pool', 'c7pool', 'c7svc', '', 2, 7, 20, '1', '', 'public')",
            "insert into DRM_SYS_TABLECONVERTMAPPING values ('c7tc', 'C7职员', 'EMP', 'c7svc', '')",
            "insert into DRM_SYS_FIELDCONVERTMAPPING values ('c7fc', 'C7姓名', 'NAME', 'c7svc', 'EMP', '')",
            "insert into DRM_SYS_FIELDSASSOCIATION values ('c7as', 'c7svc.EMP.ID', 'app.EMP.ID', '1', '', '', '')",
            "insert into DRM_SYS_MLTMEANINGFIELDS values ('c7m1', 'C7甲', ''), ('c7m2', 'C7乙', '')",
            "insert into DRM_SYS_MLTMEANINGFIELDSDETAIL values ('c7d1', 'c7m1', 'c7svc', 'EMP', 'ID', ''),"
                    + " ('c7d2', 'c7m2', 'c7svc', 'EMP', 'NAME', '')",
            "insert into DRM_SYS_PUBLICCODEMAINTENANCE values ('c7pc', 'C7CODE', 'c7svc', '')",
            "insert into DRM_SYS_CODEINTEGRATION values ('c7ci', 'C7集成', 'C7STD', 'CODE', 'NAME', 'c7svc', '01',"
                    + " 'c7svc', 'C7NSTD', 'A', 'CODE', 'NAME', '')");
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        for (String t : TABLES)
            sql("delete from " + t.split(":")[0] + " where " + t.split(":")[1] + " like 'c7%'");
    }

    /** A service asked for by its interface name, as callers do. */
    private static Object service(Class spi) {
        DrmSysManager.getInstance();
        Object s = DRMToolServiceFactory.getInstance().getService(spi.getName());
        // On failure, the message names the interface that had no service.
        assertNotNull(spi.getName(), s);
        return s;
    }

    @Test
    public void nineServicesReturnTheirRowsAsBeans() {
        DataSourceServiceInfo ds = ((DataSourceService) service(DataSourceService.class))
                .getDataSourceInfo("c7svc");
        assertEquals("c7name", ds.getDSName());
        assertEquals("drm", ds.getPassword());
        assertEquals("C7 TYPE", ((DataSourceTypeService) service(DataSourceTypeService.class))
                .getDataSourceTypeInfo("c7type").getDataSourceName());

        PoolService pools = (PoolService) service(PoolService.class);
        PoolServiceInfo pool = pools.getPoolInfo("c7pool");
        // The pool row's maximum column is 7.
        assertEquals(7, pool.getMaximum());
        assertEquals("c7svc", pools.getDSID("c7pool"));
        // Opens a real connection through the pool to check that it works.
        assertTrue("connects and runs select * from dual", pools.testPool("c7pool"));

        TableConvertService tables = (TableConvertService) service(TableConvertService.class);
        assertEquals("EMP", tables.getTableConvertInfo("C7职员").getTableName());
        // The reverse lookup goes from physical table name back to the logical name.
        assertEquals("C7职员", tables.getTableConvertName("c7svc", "EMP"));
        FieldConvertService fields = (FieldConvertService) service(FieldConvertService.class);
        assertEquals("NAME", fields.getFieldName("c7svc", "EMP", "C7姓名"));
        assertEquals("EMP", fields.getFieldConvertInfo("C7姓名").getTableName());

        assertEquals("c7svc", ((CodeMaintenanceService) service(CodeMaintenanceService.class))
                .getPublicCode("C7CODE").getDataSourceID());
        CodeIntegrationServiceInfo code = ((CodeIntegrationService) service(CodeIntegrationService.class))
                .getStandardCodeBean("c7svc", "C7NSTD", "CODE", "A");
        assertEquals("01", code.getStandardCodeValue());

        DBAssociationService assoc = (DBAssociationService) service(DBAssociationService.class);
        assertEquals("app.EMP.ID", assoc.getDBAssociationInfo("c7as").getTargetField());
        // The source field is looked up by the data source's name, c7name, not its id.
        assertArrayEquals(new String[] { "app.EMP.ID" }, assoc.getTargetAssociation("c7name.EMP.ID"));

        // each integration name groups only the detail rows of its own integration id
        List details = ((MutiMeaningFieldService) service(MutiMeaningFieldService.class))
                .getNonStandardFieldIntegrationInfo("C7甲");
        // C7甲 is integration c7m1, which has only detail c7d1, the ID field.
        assertEquals(1, details.size());
        assertEquals("ID", ((MutiMeaningFieldServiceInfo) details.get(0)).getFieldName());
        assertEquals("C7甲", ((MutiMeaningFieldServiceInfo) details.get(0)).getIntegrationName());
    }

    @Test
    public void serviceOperatorAnswersForOneDataSource() {
        DrmServiceOperator op = DrmSysManager.getDrmServiceOperator("c7svc");
        // Every call on op is scoped to c7svc's rows.
        assertArrayEquals(new String[] { "C7职员" }, op.getAllTableConvertName());
        assertEquals("EMP", op.getTableName("C7职员"));
        assertEquals("C7姓名", op.getConvertName("EMP", "NAME"));
        assertArrayEquals(new String[] { "C7CODE" }, op.getSourceTableName());
        assertEquals(1, op.getAllPoolInfo().size());
        assertEquals(1, op.getNonStandardFieldIntegrationInfo("C7乙").size());
        assertEquals(1, op.getIntegratedCodeInfo("C7STD").size());
        assertArrayEquals(new String[] { "app.EMP.ID" }, op.getTargetDBAssociation("EMP.ID"));
        // the association's source field names this data source by its id
        assertTrue(Arrays.asList(op.getAssociationID("nowhere")).contains("c7as"));
    }

    @Test
    public void poolManagementReadsAndSetsTheLivePool() {
        IDRMPoolManagementOperator pm = (IDRMPoolManagementOperator) PoolManagementFactory.getInstance()
                .getService(PoolManagementFactory.DRM_POOL_MANAGEMENT);
        PoolManageInfo info = pm.getPoolManageInfo("c7pool");
        assertEquals("c7svc", info.getDataSource());
        assertEquals(7, info.getMaximum());
        // setPoolInfo applies the changed maximum to the live pool, and a fresh read returns 9.
        info.setMaximum(9);
        pm.setPoolInfo(info);
        assertEquals(9, pm.getPoolManageInfo("c7pool").getMaximum());
        // A known pool reports zero or more connections; an unknown pool id gives -1.
        assertTrue(pm.getCurrentCounts("c7pool") >= 0);
        assertEquals(-1, pm.getCurrentCounts("c7nopool"));
    }
}
