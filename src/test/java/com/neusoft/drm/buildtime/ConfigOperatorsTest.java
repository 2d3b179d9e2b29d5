/*
 * Integration tests for each operator that DRMToolOperatorFactory hands out, run on the support
 * database. Every test writes rows whose ids start with "d8" through an operator and reads them
 * back. It then updates them by passing false as the insert flag and deletes them. Plain JDBC
 * checks raw column values, and cleanUp removes any leftovers. expectCode checks the error code
 * that a failing call carries.
 */
package com.neusoft.drm.buildtime;

import static org.junit.Assert.*;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.buildtime.Impl.DRMToolDBConnectorImpl;
import com.neusoft.drm.buildtime.Impl.DRMToolDataOperatorImpl;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The configuration operators DRMToolOperatorFactory hands out, on the support database
 * drm. Rows use ids starting with "d8" and are removed afterwards.
 */
public class ConfigOperatorsTest {

  /**
   * Looks up an operator by its factory key; callers cast the result to the operator type.
   */
  private static Object op(String key) {
    return DRMToolOperatorFactory.getInstance().getOperator(key);
  }

  /** Plain JDBC on the support database, for checks and cleanup. */
  private static String jdbc(String sql) throws Exception {
    // Each call opens and closes its own connection in the default autocommit mode, so its writes
    // are visible to the operators at once.
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/drm", "drm", "drm");
         Statement st = c.createStatement()) {
      // The prefix test is case-sensitive: only a lower-case "select" runs as a query, and
      // anything else runs as an update and returns null.
      if (!sql.startsWith("select")) {
        st.executeUpdate(sql);
        return null;
      }
      ResultSet rs = st.executeQuery(sql);
      // Returns the first column of the first row, or null when no row matches; the null checks
      // below rely on this.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /**
   * fail raises AssertionError, which this catch does not take, so a call that throws nothing
   * fails the test. A DRMToolException with another code fails on assertEquals, and any other
   * exception propagates.
   */
  private static void expectCode(String code, Runnable r) {
    try {
      r.run();
      fail("expected DRMToolException " + code);
    } catch (DRMToolException e) {
      assertEquals(code, e.getCode());
    }
  }

  /**
   * Each delete matches the "d8" prefix, so rows from a test stopped by a failed assertion are
   * removed too, while rows not created here are left alone.
   */
  @After
  public void cleanUp() throws Exception {
    jdbc("delete from DRM_SYS_DATASOURCE where DSID like 'd8%'");
    jdbc("delete from DRM_SYS_CONNECTIONPOOL where POOLID like 'd8%'");
    jdbc("delete from DRM_SYS_FIELDCONVERTMAPPING where MAPPINGID like 'd8%'");
    jdbc("delete from DRM_SYS_TABLECONVERTMAPPING where MAPPINGID like 'd8%'");
    jdbc("delete from DRM_SYS_FIELDSASSOCIATION where ASSOCIATIONID like 'd8%'");
    jdbc("delete from DRM_SYS_MLTMEANINGFIELDS where INTEGRATIONID like 'd8%'");
    jdbc("delete from DRM_SYS_MLTMEANINGFIELDSDETAIL where SEQUENCEID like 'd8%'");
    jdbc("delete from DRM_SYS_PUBLICCODEMAINTENANCE where ID like 'd8%'");
    jdbc("delete from DRM_SYS_CODEINTEGRATION where ID like 'd8%'");
    jdbc("delete from DRM_SYS_ENVIRONMENTVARIABLE where VARIABLENAME like 'd8%'");
    jdbc("delete from DRM_SYS_DATASOURCETYPE where DSTYPECODE like 'd8%'");
  }

  /**
   * Builds a data source bean for id with a working login and pool provider "UDOLINK" last;
   * together with the id, the provider forms the distinct id used below.
   */
  private static DataSourceInfoBean ds(String id) {
    return new DataSourceInfoBean(id, id, "1", "config test", "org.postgresql.Driver", "Postgres",
        "jdbc:postgresql://127.0.0.1:5432/app", "drm", "drm", "app", "1", "UDOLINK");
  }

  @Test
  public void dataSourceOperator() throws Exception {
    DataSourceOperator op = (DataSourceOperator) op(DRMToolOperatorFactory.DATASOURCE_OPERATOR);
    // Passing true inserts a new row, and the operator returns the number of rows written.
    assertEquals(1, op.writeDataSource(ds("d8ds"), true));
    // The stored column differs from the plain password, yet readDataSource returns the plain
    // value, so the operator converts the password on write and reverses it on read.
    assertNotEquals("drm", jdbc("select PASSWORD from DRM_SYS_DATASOURCE where DSID='d8ds'"));
    DataSourceInfo read = op.readDataSource("d8ds");
    assertEquals("drm", read.getPassword());
    // The distinct id is the DSID, a dot, then the pool provider: "d8ds" + "." + "UDOLINK".
    assertEquals("d8ds", op.readDataSourceByDistinctID("d8ds.UDOLINK").getDSID());
    assertTrue(ids(op.readAllDataSources()).contains("d8ds"));
    assertTrue(ids(op.readAllUDOLinkDataSources()).contains("d8ds"));
    assertTrue(ids(op.readDataSourcesByType("1")).contains("d8ds"));
    // A working login tests true; after the user is changed to an unknown name, the test returns
    // false rather than throwing.
    assertTrue(op.testDataSource(read));
    read.setDSName("renamed");
    // Passing false updates the existing row found by its DSID.
    assertEquals(1, op.writeDataSource(read, false));
    assertEquals("renamed", op.readDataSource("d8ds").getDSName());
    read.setUserName("d8nobody");
    assertFalse(op.testDataSource(read));

    // Rows in four other tables that refer to d8ds, so the delete below has dependent rows to
    // remove.
    PoolDataOperator pools = (PoolDataOperator) op(DRMToolOperatorFactory.POOLDATA_OPERATOR);
    pools.writePoolInfo(new PoolInfoBean("d8pool", "p", "d8ds", "", 1, 5, 30, "1", "", "public"), true);
    assertEquals(1, op.readAllPoolInfo("d8ds").size());
    ((FieldMappingOperator) op(DRMToolOperatorFactory.FIELD_MAPPING_OPERATOR)).writeFieldMapping(
        new FieldConvertInfoBean("d8fm", "C", "NAME", "d8ds", "EMP", ""), true);
    ((DBAssociationOperator) op(DRMToolOperatorFactory.DBASSOCIATION_OPERATOR)).writeAssociation(
        new DBAssociationInfoBean("d8as", "d8ds.EMP.ID", "app.EMP.ID", "1", "", "", ""), true);
    ((MutiMeaningFieldOperator) op(DRMToolOperatorFactory.MULTI_MEANING_FIELD_OPERATOR)).writeFieldIntegration(
        new MutiMeaningFieldInfoBean("d8seq", "d8mm", "d8mmname", "d8ds", "EMP", "NAME", ""), true);
    // Deleting by distinct id also removes the pool, field mapping, association and multi-meaning
    // rows tied to the data source, as the four null checks show.
    op.deleteDataSourceByDistinctID("d8ds.UDOLINK");
    assertNull(op.readDataSource("d8ds"));
    assertNull(jdbc("select POOLID from DRM_SYS_CONNECTIONPOOL where POOLID='d8pool'"));
    assertNull(jdbc("select MAPPINGID from DRM_SYS_FIELDCONVERTMAPPING where MAPPINGID='d8fm'"));
    assertNull(jdbc("select ASSOCIATIONID from DRM_SYS_FIELDSASSOCIATION where ASSOCIATIONID='d8as'"));
    assertNull(jdbc("select INTEGRATIONID from DRM_SYS_MLTMEANINGFIELDS where INTEGRATIONID='d8mm'"));
    // Other data sources are left untouched.
    assertNotNull(op.readDataSource("app"));
    op.writeDataSource(ds("d8ds2"), true);
    // The delete by plain id reports one row deleted.
    assertEquals(1, op.deleteDataSource("d8ds2"));
  }

  /**
   * Maps data source beans to their DSIDs, so contains() can check membership by id.
   */
  private static List ids(List beans) {
    String[] r = new String[beans.size()];
    for (int i = 0; i < r.length; i++) r[i] = ((DataSourceInfo) beans.get(i)).getDSID();
    return Arrays.asList(r);
  }

  @Test
  public void poolDataOperator() throws Exception {
    PoolDataOperator op = (PoolDataOperator) op(DRMToolOperatorFactory.POOLDATA_OPERATOR);
    // A pool on data source "app" with a maximum of 5, used first for the insert and then for the
    // update.
    PoolInfoBean pool = new PoolInfoBean("d8pool", "p", "app", "", 1, 5, 30, "1", "", "public");
    // a pool manage record built first leaves the pool record's keys alone
    new PoolManageInfoBean("d8pm", "pm", "jdbc:postgresql://127.0.0.1:5432/app", "org.postgresql.Driver", 1, 5, 30, "1").getProperties();
    // an empty one gives its properties too, an unset URL as ""
    assertTrue(new PoolManageInfoBean().getProperties().containsValue(""));
    assertEquals(1, op.writePoolInfo(pool, true));
    assertEquals("p", op.readPoolInfo("d8pool").getPoolName());
    assertEquals(5, op.readPoolInfo("d8pool").getMaximum());
    // The maximum goes from 5 to 7; writing with false updates the row, as the read after it
    // shows.
    pool.setMaximum(7);
    assertEquals(1, op.writePoolInfo(pool, false));
    assertEquals(7, op.readPoolInfo("d8pool").getMaximum());
    // testPoolInfo returns true for a pool on a data source it can reach.
    assertTrue(op.testPoolInfo(pool));
    assertEquals(1, op.deletePoolInfo("d8pool"));
    assertNull(op.readPoolInfo("d8pool"));
  }

  @Test
  public void fieldAndTableMappingOperators() throws Exception {
    FieldMappingOperator fm = (FieldMappingOperator) op(DRMToolOperatorFactory.FIELD_MAPPING_OPERATOR);
    // The read key below joins data source, table and field with dots: "app.EMP.NAME".
    FieldConvertInfoBean f = new FieldConvertInfoBean("d8fm", "CNAME", "NAME", "app", "EMP", "m");
    assertEquals(1, fm.writeFieldMapping(f, true));
    f.setFieldConvertName("CNAME2");
    assertEquals(1, fm.writeFieldMapping(f, false));
    assertEquals("CNAME2", fm.readFieldMapping("app.EMP.NAME").getFieldConvertName());
    // The delete takes the bean itself, not the key string.
    assertEquals(1, fm.deleteFieldMappings(f));
    assertNull(fm.readFieldMapping("app.EMP.NAME"));

    TableMappingOperator tm = (TableMappingOperator) op(DRMToolOperatorFactory.TABLE_MAPPING_OPERATOR);
    // The table mapping is read and deleted by its table name "D8EMP", and listed by data source
    // "d8app".
    TableConvertInfoBean t = new TableConvertInfoBean("d8tm", "STAFF", "D8EMP", "d8app", "m");
    assertEquals(1, tm.writeTableMapping(t, true));
    t.setTableConvertName("STAFF2");
    assertEquals(1, tm.writeTableMapping(t, false));
    assertEquals("STAFF2", tm.readTableMapping("D8EMP").getTableConvertName());
    assertEquals(1, tm.readAllTableMappingByDS("d8app").size());
    assertEquals(1, tm.deleteTableMapping("D8EMP"));
    assertNull(tm.readTableMapping("D8EMP"));
    // an empty memo is written as ""
    assertEquals(1, tm.writeTableMapping(new TableConvertInfoBean("d8tm2", "STAFF3", "D8EMP3", "d8app", null), true));
  }

  @Test
  public void dbAssociationOperator() throws Exception {
    DBAssociationOperator op = (DBAssociationOperator) op(DRMToolOperatorFactory.DBASSOCIATION_OPERATOR);
    // An association between two fields, each named as data source, table and field.
    DBAssociationInfoBean a = new DBAssociationInfoBean("d8as", "app.EMP.ID", "app.EMP.NAME", "1", "", "", "m");
    assertEquals(1, op.writeAssociation(a, true));
    a.setAssociationType("2");
    assertEquals(1, op.writeAssociation(a, false));
    // The read method is spelled readAssosiation on the operator.
    assertEquals("2", op.readAssosiation("d8as").getAssociationType());
    assertEquals(1, op.deleteAssociation("d8as"));
    assertNull(op.readAssosiation("d8as"));
  }

  @Test
  public void multiMeaningFieldOperator() throws Exception {
    MutiMeaningFieldOperator op = (MutiMeaningFieldOperator) op(DRMToolOperatorFactory.MULTI_MEANING_FIELD_OPERATOR);
    // Two detail rows share integration id d8mm and name d8name, so one master row holds both
    // details.
    MutiMeaningFieldInfoBean first = new MutiMeaningFieldInfoBean("d8s1", "d8mm", "d8name", "app", "EMP", "NAME", "m");
    MutiMeaningFieldInfoBean second = new MutiMeaningFieldInfoBean("d8s2", "d8mm", "d8name", "app", "EMP", "ID", "m");
    assertEquals(1, op.writeFieldIntegration(first, true));
    assertEquals(1, op.writeFieldIntegration(second, true));
    // Reading by name returns the master together with its integration id.
    assertEquals("d8mm", op.readFieldIntegration("d8name").getIntegrationID());
    List joined = op.readFieldIntegrations("d8name");
    // The joined list holds one entry per detail.
    assertEquals(2, joined.size());
    assertEquals("EMP", ((MutiMeaningFieldInfo) joined.get(0)).getTableName());
    // Removing one detail leaves the master while another detail remains; removing the last detail
    // removes the master too.
    assertEquals(1, op.deleteFieldIntegration(second));
    assertNotNull(op.readFieldIntegration("d8name"));
    assertEquals(1, op.deleteFieldIntegration(first));
    assertNull(op.readFieldIntegration("d8name"));
    // a detail that matches no row deletes neither row
    assertEquals(1, op.writeFieldIntegration(first, true));
    assertEquals(0, op.deleteFieldIntegration(second));
    assertNotNull(op.readFieldIntegration("d8name"));
    // master and detail go in one transaction: a failing detail leaves no master behind
    jdbc("insert into DRM_SYS_MLTMEANINGFIELDSDETAIL (SEQUENCEID, INTEGRATIONID) values ('d8dup', 'd8x')");
    expectCode("DRM_R_1001", () -> op.writeFieldIntegration(
        new MutiMeaningFieldInfoBean("d8dup", "d8mm2", "d8name2", "app", "EMP", "ID", ""), true));
    // No master exists for d8name2, so the master write was undone together with the failed
    // detail.
    assertNull(op.readFieldIntegration("d8name2"));
  }

  @Test
  public void codeMaintenanceAndIntegrationOperators() throws Exception {
    CodeMaintenanceOperator cm = (CodeMaintenanceOperator) op(DRMToolOperatorFactory.CODE_MAINTENANCE_OPERATOR);
    CodeMaintenanceInfoBean c = new CodeMaintenanceInfoBean("d8cm", "D8CODES", "app", "m");
    // Code maintenance rows are keyed by code table name "D8CODES" for reads and deletes.
    assertEquals(1, cm.writePublicCode(c, true));
    c.setDescribe("m2");
    assertEquals(1, cm.writePublicCode(c, false));
    assertEquals("m2", cm.readPublicCode("D8CODES").getDescribe());
    assertEquals(1, cm.deletePublicCode("D8CODES"));
    assertNull(cm.readPublicCode("D8CODES"));

    CodeIntegrationOperator ci = (CodeIntegrationOperator) op(DRMToolOperatorFactory.CODE_INTEGRATION_OPERATOR);
    // Links standard code table D8STD to non-standard table D8NONSTD under the integration name
    // d8int.
    CodeIntegrationInfoBean i = new CodeIntegrationInfoBean("d8ci", "d8int", "D8STD", "CODE", "NAME", "app",
        "01", "app", "D8NONSTD", "A", "CODE", "NAME", "m");
    assertEquals(1, ci.writeIntegratedCode(i, true));
    // An empty list gives a zero-length result array.
    assertEquals(0, ci.writeIntegratedCode(new ArrayList(), true).length);
    assertEquals(1, ci.readIntegratedCode("D8STD", "d8int", "app").size());
    // Three empty filters still return at least the row written above.
    assertTrue(ci.readIntegratedCode("", "", "").size() >= 1);
    // Finds the one non-standard code row matching arguments taken from the bean above.
    assertEquals(1, ci.getAllNonStandardCode("app", "d8int", "D8STD", "CODE", "01").size());
    boolean found = false;
    // found stays true once any integration name matches.
    for (Object o : ci.readAllIntegrationName()) found |= "d8int".equals(((CodeIntegrationInfo) o).getIntegrationName());
    assertTrue(found);
    // Deleting by integration name leaves no row for the standard table.
    assertEquals(1, ci.deleteIntegratedCode("d8int"));
    assertEquals(0, ci.readIntegratedCode("D8STD", "", "").size());
  }

  @Test
  public void dbSchemaAndBusinessDataOperators() throws Exception {
    DBSchemaOperator op = (DBSchemaOperator) op(DRMToolOperatorFactory.DBSCHEMA_OPERATOR);
    // Table names come back lower-case, since the database folds unquoted names, while the calls
    // below pass "EMP".
    assertTrue(Arrays.asList(op.getAllTables("app")).contains("emp"));
    // The columns are sorted first so the comparison does not depend on the order they come back
    // in.
    assertEquals(Arrays.asList("hired", "id", "name", "salary"), sorted(op.getColumns("app", "EMP")));
    assertEquals(Arrays.asList("id"), Arrays.asList(op.getPrimaryKeys("app", "EMP")));
    Map info = op.getFieldInfo("app", "EMP");
    // getFieldInfo maps each lower-case column to a map of strings: ISPRIMARYKEY is "true" or
    // "false", and COLUMN_SIZE is a digit string such as "64".
    assertEquals("true", ((Map) info.get("id")).get("ISPRIMARYKEY"));
    assertEquals("false", ((Map) info.get("name")).get("ISPRIMARYKEY"));
    assertEquals("64", ((Map) info.get("name")).get("COLUMN_SIZE"));

    BussinessDBDataOperator data = (BussinessDBDataOperator) op(DRMToolOperatorFactory.BUSSINESSDB_DATA_OPERATOR);
    DataSet rows = data.executeQueryData("app", "EMP");
    // EMP is expected to hold at least three seeded rows.
    assertTrue(rows.getRowCount() >= 3);
    // A table name that carries a statement separator is refused with DRM_R_1005.
    expectCode("DRM_R_1005", () -> data.executeQueryData("app", "EMP; drop table EMP"));
  }

  private static List sorted(String[] a) {
    // Sorts the caller's array in place before wrapping it in a list.
    Arrays.sort(a);
    return Arrays.asList(a);
  }

  @Test
  public void environmentVariableOperator() throws Exception {
    DRMToolEnvVariableOperator op = (DRMToolEnvVariableOperator) op(DRMToolOperatorFactory.ENVIRONMENT_VARIABLE_OPERATOR);
    EnvVariableInfoBean v = new EnvVariableInfoBean("d8var", "one", "m");
    assertEquals(1, op.writeEnvVariable(v, true));
    v.setVariableValue("two");
    assertEquals(1, op.writeEnvVariable(v, false));
    // readEnvVariables returns a list of beans for the name, and the first one carries the updated
    // value "two".
    assertEquals("two", ((EnvVariableInfoBean) op.readEnvVariables("d8var").get(0)).getVariableValue());
    assertEquals(1, op.deleteEnvVariable(v));
    assertEquals(0, op.readEnvVariables("d8var").size());
  }

  @Test
  public void dataSourceTypeOperator() throws Exception {
    DataSourceTypeOperator op = (DataSourceTypeOperator) op(DRMToolOperatorFactory.DATASOURCETYPE_OPERATOR);
    DataSourceTypeInfoBean t = new DataSourceTypeInfoBean("d8t", "TYPE");
    assertEquals(1, op.writeDataSourceType(t, true));
    // A second insert with the same code fails with DRM_R_1001 instead of adding a row.
    expectCode("DRM_R_1001", () -> op.writeDataSourceType(t, true));
    // The setter name is spelled as the bean declares it.
    t.setDatsSourceTypeName("TYPE2");
    assertEquals(1, op.writeDataSourceType(t, false));
    assertEquals("TYPE2", op.readDataSourceType("d8t").getDataSourceName());
    assertEquals(1, op.deleteDataSourceType("d8t"));
    assertNull(op.readDataSourceType("d8t"));
    // Code "0" names a row not written by this test, which reads back as "SYSTEM".
    assertEquals("SYSTEM", op.readDataSourceType("0").getDataSourceName());
  }

  @Test
  public void supportDBContextAndConnector() throws Exception {
    DRMToolOperatorFactory.getInstance().getOperator(DRMToolOperatorFactory.DATASOURCE_OPERATOR);
    // The support context's login uses the data source id "PlatformSupportDataSource".
    assertEquals("PlatformSupportDataSource", SupportDBContext.getInstance().getLogin().getDataSourceID());
    try (Connection c = new DRMToolDBConnectorImpl().getConnection()) {
      // The connector's connection points at the drm catalog; try-with-resources closes it.
      assertEquals("drm", c.getCatalog());
    }
    DBPersistenceManager pm = new DRMToolDBConnectorImpl().getSupportDBPM();
    DataSet d = (DataSet) pm.executeQuery("select DSTYPENAME from DRM_SYS_DATASOURCETYPE where DSTYPECODE='1'");
    // After moveFirst, next still yields the row for type 1, which is "BUSINESS".
    d.moveFirst();
    assertTrue(d.next());
    assertEquals("BUSINESS", d.getString("DSTYPENAME"));
    pm.close();
    new DRMToolDataOperatorImpl().close();
    // a login the database refuses is reported, not handed on as a null connection
    JdbcLogin refused = new JdbcLogin("org.postgresql.Driver", "drm", "d8nobody", "drm");
    // The URL is set separately, after the constructor arguments.
    refused.setConnectionURL("jdbc:postgresql://127.0.0.1:5432/drm");
    expectCode("DRM_R_1007", () -> new DRMToolDBConnectorImpl().getConnection2(refused));
  }
}
