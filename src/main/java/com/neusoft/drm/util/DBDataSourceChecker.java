/*
 * Validates data source login settings for the DRM module and records problems through the warning
 * and error message maps inherited from XMLDataSourceChecker. checkDrmLoginList takes a map whose
 * values are themselves maps of JdbcLogin objects. Each inner map goes to a new checker instance,
 * which checks every login and then reports when none of them uses the udolink pool provider.
 * Which checks a login gets depends on its pool provider: udolink and dbcp get the full field set,
 * a DRM pool count and a duplicate-ID test against the XML data sources, while any other provider
 * gets three field checks. The check level chooses where messages go: "OFF" skips the DRM checks,
 * "WARN" writes warnings and any other value writes errors.
 */
package com.neusoft.drm.util;

import com.neusoft.drm.buildtime.DRMToolOperatorFactory;
import com.neusoft.drm.buildtime.DataSourceOperator;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.XMLDataSourceChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DBDataSourceChecker extends XMLDataSourceChecker {

  /**
   * Same as the three-argument form with no udolink map, so only the DRM logins are checked.
   */
  public static HashMap checkDrmLoginList(HashMap parammap, String checkLevel) {
    return checkDrmLoginList(parammap, null, checkLevel);
  }

  /**
   * When the udolink map is non-empty, checkUdolinkLoginList checks it first, and then the DRM map
   * is checked between the two banner lines. The method returns null in every case.
   */
  public static HashMap checkDrmLoginList(HashMap drmParamMap, HashMap udolinkParamMap, String checkLevel) {
    println("**************** DRM CHECKING BEGIN *********************",false);
    if (udolinkParamMap != null && !udolinkParamMap.isEmpty()) {
      udolinkParamMap = checkUdolinkLoginList(udolinkParamMap, checkLevel);
    }
    doCheckDrmLoginList(drmParamMap, checkLevel);
    println("**************** DRM CHECKING END *********************",false);

    return null;
  }

  private static HashMap doCheckDrmLoginList(HashMap parammap, String checkLevel) {
    // checkLevel must be non-null because equalsIgnoreCase is called on it. "OFF" in any letter
    // case returns the map without checking it.
    if (checkLevel.equalsIgnoreCase("OFF")) {
      return parammap;
    }
    if (parammap == null) {
      return parammap;
    }
    else {
      Iterator i = parammap.keySet().iterator();
      while (i.hasNext()) {
        String thisKey = i.next().toString();
        if (thisKey != null) {
          // The value is typed Object, so the static drmDoCheck overload is chosen. It casts the
          // value to a HashMap of logins, skips a null value and throws ClassCastException for a
          // value that is not a map.
          Object o1 = parammap.get(thisKey);
          drmDoCheck(o1, checkLevel);
        }
      }
      return parammap;
    }
  }

  /**
   * Each value must be a non-null JdbcLogin, because the per-login check calls getPoolProvider on
   * it directly. Once every entry has been checked, a "DataSource" message is added when no entry
   * has pool provider udolink (in any case).
   */
  private void doCheckDSList(HashMap ds, String checkLevel) {
    int thisSize = ds.size();
    boolean ishasUdolinkPool = false;
    JdbcLogin thisLogin;
    String thisKey;
    String poolProvider = "";
    String dsid = "";
    Iterator i = ds.keySet().iterator();
    while (i.hasNext()) {
      thisKey = (String) i.next();
      thisLogin = (JdbcLogin) ds.get(thisKey);
      // thisLogin is declared as JdbcLogin, so this call goes to the instance overload, not the
      // static Object one.
      drmDoCheck(thisLogin, checkLevel);
      // Both values are overwritten on each pass, so the messages below carry the provider and ID
      // of the last entry the iterator returned. For example, with entries A and B both using
      // dbcp, the missing-pool message names whichever of them came last.
      poolProvider = thisLogin.getPoolProvider();
      dsid = thisLogin.getDataSourceID();
      if ("udolink".equalsIgnoreCase(poolProvider)) {
        ishasUdolinkPool = true;
      }
    }
    if (!ishasUdolinkPool) {
      if (checkLevel.equalsIgnoreCase("WARN")) {
        getWarnMessage().put("DataSource",
                             new StringBuffer(String.valueOf(dsid)).append(
            messageNoUdolinkPoolFound).toString());
      }
      else {
        getErrorMessage().put("DataSource",
                              new StringBuffer(String.valueOf(dsid)).append(
            messageNoUdolinkPoolFound).toString());
      }
    }
    doWithMessageByLevel(checkLevel, poolProvider, dsid, " Drm");
  }

  private static void drmDoCheck(Object o1, String checkLevel) {
    // doCheckDSList is an instance method and this method is static, so a new checker is built for
    // each inner map.
    DBDataSourceChecker ck = new DBDataSourceChecker();
    if (o1 == null) {
      return;
    }
    else {
      HashMap map = (HashMap) o1;
      ck.doCheckDSList(map, checkLevel);
    }
  }

  private void drmDoCheck(JdbcLogin login, String checkLevel) {
    // Every login property is read up front, and then the pool provider picks which checks run.
    String poolProvider = login.getPoolProvider();
    checkPoolProvider(poolProvider, checkLevel);
    String driverName = login.getDriverName();
    String dataSourceName = login.getDataSourceName();
    String userName = login.getUserName();
    String password = login.getPassword();
    int connectionIdleTimeOut = login.getConnectionIdleTimeOut();
    String DataBaseName = login.getDataBaseName();
    String className = login.getClassName();
    String dataSourceID = login.getDataSourceID();
    String DBCharSet = login.getDBCharSet();
    String dataSourceTitle = login.getDataSourceTitle();
    int dynamicAssignCounts = login.getDynamicAssignCounts();
    boolean dynamicPoolSupports = login.isDynamicPoolSupports();
    int maxConnectionNumber = login.getMaxConnectionNumber();
    int minConnectionNumber = login.getMinConnectionNumber();
    int requestTimeOut = login.getRequestTimeOut();
    String defaultDBSchemaName = login.getDefaultDBSchemaName();
    String dbServer = login.getDBServer();
    String dsType = login.getDSType();
    boolean isXADS = login.isXADataSource();
    // Both names match in any letter case. A null provider fails both tests and falls through to
    // the reduced checks.
    if ("udolink".equalsIgnoreCase(poolProvider) ||
        "dbcp".equalsIgnoreCase(poolProvider)) {
      checkIntegratedUrl(dataSourceName, checkLevel);
      checkConnectionIdleTimeOut(connectionIdleTimeOut, checkLevel);
      checkDataSourceID(dataSourceID, checkLevel);
      checkDataSourceTitle(dataSourceTitle, checkLevel);
      checkDBCharSet(DBCharSet, checkLevel);
      checkDbServerName(dbServer, checkLevel);
      checkDefaultDBSchemaName(defaultDBSchemaName, checkLevel);
      checkDriverName(driverName, checkLevel);
      checkDsType(dsType, checkLevel);
      checkDynamicAssignCounts(dynamicAssignCounts, checkLevel);
      checkDynamicPoolSupports(dynamicPoolSupports, checkLevel);
      checkIsXADataSource(isXADS, checkLevel);
      checkMaxConnectionNumber(maxConnectionNumber, checkLevel);
      checkMinConnectionNumber(minConnectionNumber, checkLevel);
      checkPassword(password, checkLevel);
      checkRequestTimeOut(requestTimeOut, checkLevel);
      checkUserName(userName, checkLevel);
      checkPoolConnectionNumber(minConnectionNumber, maxConnectionNumber,
                                checkLevel);
      // These two checks run last and depend on outside data: the stored pool records for this ID
      // and the set of XML data source IDs.
      checkDrmPools(dataSourceID, checkLevel);
      checkRepeatedDataSoutces(dataSourceID, checkLevel);

    }
    else {
      // Any other provider, or none, gets only the ID, URL and default schema checks.
      checkDataSourceID(dataSourceID, checkLevel);
      checkIntegratedUrl(dataSourceName, checkLevel);
      checkDefaultDBSchemaName(defaultDBSchemaName, checkLevel);

    }
    doWithMessageByLevel(checkLevel, poolProvider, dataSourceID, " Drm");
  }

  /**
   * A null or blank ID is skipped. Otherwise the ID is reported when getXMLDataSource already
   * holds it. For example, ID DS1 found in that set produces "DS1" followed by
   * messageRepeatedDataSoutces under the "RepeatedDataSoutces" key.
   */
  private void checkRepeatedDataSoutces(String dataSourceID, String checkLevel) {
    if (dataSourceID == null || dataSourceID.trim().equalsIgnoreCase("")) {
      return;
    }
    else {
      Set xmlDS = getXMLDataSource();
      if (xmlDS.contains(dataSourceID)) {
        if (checkLevel.equalsIgnoreCase("WARN")) {
          getWarnMessage().put("RepeatedDataSoutces",
                               new StringBuffer(String.valueOf(dataSourceID)).
                               append(messageRepeatedDataSoutces).toString());
        }
        else {
          getErrorMessage().put("RepeatedDataSoutces",
                                new StringBuffer(String.valueOf(dataSourceID)).
                                append(messageRepeatedDataSoutces).toString());
        }
      }
      return;
    }
  }

  private void checkDrmPools(String dataSourceID, String checkLevel) {
    // The DataSourceOperator comes from DRMToolOperatorFactory by class name and is cast. Exactly
    // one pool for the ID passes silently. Zero pools gives messageNoDrmPoolFound and two or more
    // gives messageSurplusDrmPoolFound, both under the "DrmPool" key.
    DataSourceOperator dsOperator = (DataSourceOperator)
        DRMToolOperatorFactory.getInstance().getOperator(
        "com.neusoft.drm.buildtime.DataSourceOperator");
    List poolList = dsOperator.readAllPoolInfo(dataSourceID);
    if (poolList.size() == 0) {
      if (checkLevel.equalsIgnoreCase("WARN")) {
        getWarnMessage().put("DrmPool",
                             new StringBuffer(String.valueOf(dataSourceID)).
                             append(messageNoDrmPoolFound).toString());
      }
      else {
        getErrorMessage().put("DrmPool",
                              new StringBuffer(String.valueOf(dataSourceID)).
                              append(messageNoDrmPoolFound).toString());
      }
    }
    else if (poolList.size() > 1) {
      if (checkLevel.equalsIgnoreCase("WARN")) {
        getWarnMessage().put("DrmPool",
                             new StringBuffer(String.valueOf(dataSourceID)).
                             append(messageSurplusDrmPoolFound).toString());
      }
      else {
        getErrorMessage().put("DrmPool",
                              new StringBuffer(String.valueOf(dataSourceID)).
                              append(messageSurplusDrmPoolFound).toString());
      }
    }
  }

  /* (non-Javadoc)
   * @see com.neusoft.udolink.common.util.XMLDataSourceChecker#checkPoolProvider(java.lang.String, java.lang.String)
   */
  public boolean checkPoolProvider(String poolProvider, String level) {
    String arrPool[] = {
        "", "", "", ""};
    // This override reports only a null or blank provider, under "PoolProvider". It returns true
    // in every case, so a caller cannot tell from the result whether a message was added.
    if (poolProvider == null || poolProvider.trim().equalsIgnoreCase("")) {
      if (level.equalsIgnoreCase("WARN")) {
        getWarnMessage().put("PoolProvider", messageNull);
      }
      else {
        getErrorMessage().put("PoolProvider", messageNull);
      }

    }
    return true;
  }

}
