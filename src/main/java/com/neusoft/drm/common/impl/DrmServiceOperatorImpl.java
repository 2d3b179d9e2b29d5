/*
 * Gives one data source, identified by dsID, a view onto the DRM tool services. Each method
 * fetches a service from DRMToolServiceFactory by the fully qualified name of the service's
 * interface. It then either passes dsID along as a key, or filters the service's results down to
 * entries whose data source ID equals dsID. The association lookups work differently: they key on
 * the data source's name, resolved through DataSourceService and joined to a table field as
 * "name.table.field". Every call reads dsID afresh, so it must be set through the constructor or
 * setDSID before any lookup.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmServiceOperator;
import com.neusoft.drm.buildtime.CodeIntegrationInfo;
import com.neusoft.drm.common.spi.CodeIntegrationService;
import com.neusoft.drm.common.spi.CodeIntegrationServiceInfo;
import com.neusoft.drm.common.spi.CodeMaintenanceService;
import com.neusoft.drm.common.spi.CodeMaintenanceServiceInfo;
import com.neusoft.drm.common.spi.DBAssociationService;
import com.neusoft.drm.common.spi.DBAssociationServiceInfo;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.DataSourceService;
import com.neusoft.drm.common.spi.DataSourceServiceInfo;
import com.neusoft.drm.common.spi.FieldConvertService;
import com.neusoft.drm.common.spi.MutiMeaningFieldService;
import com.neusoft.drm.common.spi.MutiMeaningFieldServiceInfo;
import com.neusoft.drm.common.spi.TableConvertService;
import com.neusoft.drm.common.spi.TableConvertServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrmServiceOperatorImpl implements DrmServiceOperator {
    /**
     * Data source ID that scopes every lookup. It is null until set, and getDSName calls trim on
     * it, so it must be non-null by the time the association methods run.
     */
    String dsID = null;				  //数据源ID

    //构造函数
    public DrmServiceOperatorImpl() {

    }

    public DrmServiceOperatorImpl(String dsID) {
        this.dsID = dsID;
    }

    //返回数据源ID
    public String getDSID() {
        return dsID;
    }

    /**
     * No result is cached, so changing the ID redirects every later lookup to the new data source.
     */
    public void setDSID(String dsID) {
        this.dsID = dsID;
    }

    //得到数据源名
    private String getDSName() {
        // The name is resolved via DataSourceService from the trimmed ID. The method returns null
        // when the service has no info for that ID, and callers then prefix the literal text
        // "null" because they build keys with String.valueOf.
        DataSourceService dataSourceService = (DataSourceService)DRMToolServiceFactory.
                                              getInstance().getService(
                                              "com.neusoft.drm.common.spi.DataSourceService");
        DataSourceServiceInfo dataSourceServiceInfo = dataSourceService.
                getDataSourceInfo(getDSID().trim());
        if (dataSourceServiceInfo == null){
            return null;
        }
        return dataSourceServiceInfo.getDSName();
    }

    //获得源表名数组
    public String[] getSourceTableName() {
        CodeMaintenanceService codeMaintenanceService = (CodeMaintenanceService)
                DRMToolServiceFactory.getInstance().getService(
                        "com.neusoft.drm.common.spi.CodeMaintenanceService");
        // Every public code entry across all data sources is read, so the loop below keeps only
        // those whose data source ID equals dsID. The service's order is kept, and when nothing
        // matches the result is an empty array.
        List codeMaintenanceList = codeMaintenanceService.getAllPublicCode();
        List listTmp = new ArrayList();
        for (int i = 0; i < codeMaintenanceList.size(); i++) {
            CodeMaintenanceServiceInfo codeMaintenaceServiceInfo =
                    (CodeMaintenanceServiceInfo)codeMaintenanceList.get(i);
            String sDataSourceID = codeMaintenaceServiceInfo.getDataSourceID();
            // equals is called on the entry's own ID, so each entry must carry a non-null data
            // source ID.
            if (sDataSourceID.equals(getDSID())) {
                listTmp.add(codeMaintenaceServiceInfo.getSourceTableName());
            }
        }
        // toArray is given a String array of the exact size, so it returns that String[] filled,
        // and the cast succeeds.
        String[] sSourceTableNameArray = (String[])listTmp.toArray(new String[
                                          listTmp.size()]);
        return sSourceTableNameArray;
    }

    //根据整合规则标识得到非标准代码字段整合信息
    public List getNonStandardFieldIntegrationInfo(String
            sIntegrationName) {
        List nonStandardList = new ArrayList();
        MutiMeaningFieldService mutiMeaningFieldService = (MutiMeaningFieldService)DRMToolServiceFactory.getInstance().
                getService("com.neusoft.drm.common.spi.MutiMeaningFieldService");
        List mutiMeaningFieldList = mutiMeaningFieldService.
                getNonStandardFieldIntegrationInfo(sIntegrationName);

        // A null list from the service is treated as empty, so the method then returns an empty
        // list rather than null.
        int iSize = 0;
        if (mutiMeaningFieldList == null){
            iSize = 0;
        }else{
            iSize = mutiMeaningFieldList.size();
        }

        for (int i = 0; i < iSize; i++) {
            MutiMeaningFieldServiceInfo mutiMeaningFieldServiceInfo =
                    (MutiMeaningFieldServiceInfo)mutiMeaningFieldList.get(i);
            String sDataSource = mutiMeaningFieldServiceInfo.getDSID();
            // The service query uses the integration name alone, so only entries belonging to this
            // data source are kept here.
            if (sDataSource.equals(getDSID())) {
                nonStandardList.add(mutiMeaningFieldServiceInfo);
            }
        }

        return nonStandardList;
    }

    //根据源表名得到该源表名下所有已整合的代码信息
    public List getIntegratedCodeInfo(String sTableName) {
        List allIntegratedList = new ArrayList(); //放代码整合信息
        CodeIntegrationService codeIntegrationService = (CodeIntegrationService)DRMToolServiceFactory.getInstance().
                getService("com.neusoft.drm.common.spi.CodeIntegrationService");
        // The service is already queried by dsID and table name, and must return a non-null list.
        // The loop copies its entries into a new list, so the returned list is separate from the
        // service's own, although the elements are shared. Each element must be a
        // CodeIntegrationServiceInfo, or the cast fails.
        List codeIntegrationList = codeIntegrationService.readIntegratedCode(
                getDSID(), sTableName);
        int iSize = codeIntegrationList.size();
        for (int i = 0; i < iSize; i++) {
            CodeIntegrationServiceInfo codeIntegrationServiceInfo =
                    (CodeIntegrationServiceInfo)codeIntegrationList.get(i);
            allIntegratedList.add(codeIntegrationServiceInfo);
        }
        return allIntegratedList;
    }

    //根据标准代码表名、标准代码字段名、标准字段值得到所有非标准代码字段
    public List getAllNonStandardCode(String standardCodeTable,
                                      String standardCodeFieldName,
                                      String standardCodeValue) {
        CodeIntegrationServiceInfo codeIntegrationServiceInfo = null;
        CodeIntegrationService codeIntegrationService = (CodeIntegrationService)
                DRMToolServiceFactory.getInstance().getService(
                        "com.neusoft.drm.common.spi.CodeIntegrationService");
        // dsID and the standard code table, field and value are passed straight through. The
        // service's list is returned as is, without filtering or copying.
        List codeIntegrationSerList =
                codeIntegrationService.getAllNonStandardCodeBean(getDSID(),
                        standardCodeTable, standardCodeFieldName,
                        standardCodeValue);
        return codeIntegrationSerList;
    }

    //根据非标准代码表名、非标准代码字段名、非标准字段值得到所有标准代码字段
    public CodeIntegrationServiceInfo getStandardCode(String nonStandardCodeTable,
                          String nonStandardCodeFieldName,
                          String nonStandardCodeValue) {
        CodeIntegrationService codeIntegrationService = (CodeIntegrationService)
                DRMToolServiceFactory.getInstance().getService(
                        "com.neusoft.drm.common.spi.CodeIntegrationService");

        // The cast requires the service's bean to be a CodeIntegrationInfo at runtime. A null
        // result passes through the cast and is returned as null.
        CodeIntegrationInfo codeIntegrationServiceInfo =
                (CodeIntegrationInfo)codeIntegrationService.
                getStandardCodeBean(getDSID(), nonStandardCodeTable,
                                    nonStandardCodeFieldName,
                                    nonStandardCodeValue);
        return codeIntegrationServiceInfo;

    }

    //获取所有池信息
    public List getAllPoolInfo() {
        DataSourceService dataSourceService = (DataSourceService)
                                              DRMToolServiceFactory.
                                              getInstance().getService(
                "com.neusoft.drm.common.spi.DataSourceService");
        // Pool information comes straight from DataSourceService, keyed by dsID.
        return dataSourceService.getAllPoolInfo(getDSID());
    }

    //根据传入的数据库字段名称得到与其对应的目标数据库字段名称
    public String[] getTargetDBAssociation(String sTableField) {
        //获得DBAssociationService
        DBAssociationService service = (DBAssociationService)DRMToolServiceFactory.getInstance().
                getService("com.neusoft.drm.common.spi.DBAssociationService");
        String dsName = getDSName();
        // The DBAssociationService key uses the data source name, not its ID, joined to the field
        // with a dot. For example, name "DS1" and field "PATIENT.ID" give "DS1.PATIENT.ID".
        // String.valueOf turns a null name into "null", giving "null.PATIENT.ID" rather than an
        // exception.
        String dsTableField = new StringBuffer(String.valueOf(dsName)).append(".").append(
                sTableField).toString();
        return service.getTargetAssociation(dsTableField);
    }

    //根据传入的数据库字段名称得到与其对应的源头数据库字段名称
    public String[] getSourceDBAssociation(String sTableField) {
        //获得DBAssociationService
        DBAssociationService service = (DBAssociationService)DRMToolServiceFactory.getInstance().
                getService("com.neusoft.drm.common.spi.DBAssociationService");
        String dsName = getDSName();
        // Same "name.field" key as getTargetDBAssociation, looked up in the source direction
        // instead of the target direction.
        String dsTableField = new StringBuffer(String.valueOf(dsName)).append(".").append(
                sTableField).toString();
        return service.getSourceAssociation(dsTableField);
    }

    //根据传入的数据库字段名称和传入的字段值得到所有关联数据库字段名称数组以及对应的数据
    public DataSet[] getAllAssociationData(String sTableField, Object value) {
        //获得DBAssociationService
        DBAssociationService service = (DBAssociationService)DRMToolServiceFactory.getInstance().
                getService("com.neusoft.drm.common.spi.DBAssociationService");
        String dsName = getDSName();
        String dsTableField = new StringBuffer(String.valueOf(dsName)).append(".").append(
                sTableField).toString();
        // Each element of the returned list is cast into a DataSet array of the same length and
        // order. An empty list gives an empty array.
        List list = service.getAllAssociationData(dsTableField, value);
        DataSet[] dataSetArr = new DataSet[list.size()];
        for (int i = 0; i < list.size(); i++) {
            dataSetArr[i] = (DataSet)list.get(i);
        }
        return dataSetArr;
    }

    //获得主键字段的convertName的Map.
    public Map getFieldConvertNameMap(String sTableName) {
        FieldConvertService fieldConvertService = (FieldConvertService)
                                                  DRMToolServiceFactory.
                                                  getInstance().getService(
                "com.neusoft.drm.common.spi.FieldConvertService");
        // getFieldConvertNameMap and getFieldNameMap differ only in the service call they make:
        // getKeyField here and getKeyConvertName there. Both are keyed by dsID and table, and both
        // return the service's map unchanged.
        Map fieldMap = fieldConvertService.getKeyField(getDSID(), sTableName);
        return fieldMap;
    }

    //获得字段的convertName的Map
    public Map getFieldNameMap(String sTableName) {
        FieldConvertService fieldConvertService = (FieldConvertService)
                                                  DRMToolServiceFactory.
                                                  getInstance().getService(
                "com.neusoft.drm.common.spi.FieldConvertService");
        Map fieldMap = fieldConvertService.getKeyConvertName(getDSID(),
                sTableName);
        return fieldMap;
    }

    //取得字段的convertName   返回字符串
    public String getConvertName(String sTableName, String sFieldName) {
        FieldConvertService fieldConvertService = (FieldConvertService)
                                                  DRMToolServiceFactory.
                                                  getInstance().getService(
                "com.neusoft.drm.common.spi.FieldConvertService");
        // getConvertName and getFieldName are opposite lookups, both keyed by dsID and table. This
        // one maps a field to its convert name; getFieldName maps a convert name back to its
        // field.
        String ConvertName = fieldConvertService.getConvertName(getDSID(),
                sTableName, sFieldName);
        return ConvertName;
    }

    //通过convertName 得到对应的字段 返回字符串.
    public String getFieldName(String sTableName, String sConvertName) {
        FieldConvertService fieldConvertService = (FieldConvertService)
                                                  DRMToolServiceFactory.
                                                  getInstance().getService(
                "com.neusoft.drm.common.spi.FieldConvertService");
        String FieldName = fieldConvertService.getFieldName(getDSID(),
                sTableName, sConvertName);
        return FieldName;
    }

    //取得全部的表convertName
    public String[] getAllTableConvertName() {
        TableConvertService tableConvertService = (TableConvertService)
                DRMToolServiceFactory.getInstance().getService(
                        "com.neusoft.drm.common.spi.TableConvertService");
        // The service is already asked by dsID, yet each entry's data source ID is checked again
        // before its convert name is taken. getAllTableName below walks the same kind of list and
        // takes table names instead, so the two arrays line up index for index whenever the
        // service returns the same list both times.
        List tableList = tableConvertService.readAllTableConvert(getDSID());
        List listTmp = new ArrayList();
        for (int i = 0; i < tableList.size(); i++) {
            TableConvertServiceInfo tableConvertServiceInfo =
                    (TableConvertServiceInfo)tableList.get(i);
            String sDataSourceID = tableConvertServiceInfo.getDataSourceID();
            if (sDataSourceID.equals(getDSID())) {
                listTmp.add(tableConvertServiceInfo.getTableConvertName());
            }
        }
        String[] sSourceTableNameArray = (String[])listTmp.toArray(new String[
                                          listTmp.size()]);
        return sSourceTableNameArray;
    }

    //取得全部的表Name
    public String[] getAllTableName() {
        TableConvertService tableConvertService = (TableConvertService)
                DRMToolServiceFactory.getInstance().getService(
                        "com.neusoft.drm.common.spi.TableConvertService");
        List tableList = tableConvertService.readAllTableConvert(getDSID());
        List listTmp = new ArrayList();
        for (int i = 0; i < tableList.size(); i++) {
            TableConvertServiceInfo tableConvertServiceInfo =
                    (TableConvertServiceInfo)tableList.get(i);
            String sDataSourceID = tableConvertServiceInfo.getDataSourceID();
            if (sDataSourceID.equals(getDSID())) {
                listTmp.add(tableConvertServiceInfo.getTableName());
            }
        }
        String[] sSourceTableNameArray = (String[])listTmp.toArray(new String[
                                          listTmp.size()]);
        return sSourceTableNameArray;
    }

  /**
   * 取得源字段属于当前数据源或目标字段属于指定数据源的关联ID
   *
   * @param sTargetDSName String
   * @return String[]
   */
  public String[] getAssociationID(String sTargetDSName) {
      List dbAssociationIDList = new ArrayList();
      //获得DBAssociationService
      DBAssociationService service = (DBAssociationService)
          DRMToolServiceFactory.getInstance().
          getService("com.neusoft.drm.common.spi.DBAssociationService");
      List associationIDList = service.getAllDBAssociationID();

      // All association IDs are fetched first, then each one's info is loaded on its own, so the
      // service is called once per ID plus once for the list.
      for (int i = 0; i < associationIDList.size(); i++) {
          String associationID = associationIDList.get(i).toString();
          DBAssociationServiceInfo info = service.getDBAssociationInfo(
              associationID);
          // Kept if the source field's data source prefix equals this data source's ID (the
          // stored fields read "DSID.TABLE.FIELD"), or the target field's prefix equals
          // sTargetDSName.
          if(this.getStringDS(info.getSourceField()).equals(getDSID())||
              this.getStringDS(info.getTargetField()).equals(sTargetDSName)){
              dbAssociationIDList.add(associationID);
          }
      }
      return (String[]) dbAssociationIDList.toArray(new String[
          dbAssociationIDList.size()]);
  }

  //取得"数据源.表.字段"中第一个"."之前的部分
  private String getStringDS(String dsTableField){
      // Returns the text before the first dot, so "DS1.PATIENT.ID" gives "DS1". With no dot, or a
      // dot at index 0, the result is empty.
      int pos = dsTableField.indexOf(".");
      String sDSID = "";
      if (pos > 0) {
        sDSID = dsTableField.substring(0, pos);
      }
      return sDSID;
  }

  public String getTableConvertName(String sTableName) {
        // A null table name returns null without calling the service.
        if(sTableName==null){
           return null;
        }
        TableConvertService tableConvertService = (TableConvertService)
                DRMToolServiceFactory.getInstance().getService(
                        "com.neusoft.drm.common.spi.TableConvertService");
        String tableConvertName = tableConvertService.getTableConvertName(getDSID(),sTableName);
        return tableConvertName;
  }

  public String getTableName(String sConvertName) {
        TableConvertService tableConvertService = (TableConvertService)
                DRMToolServiceFactory.getInstance().getService(
                        "com.neusoft.drm.common.spi.TableConvertService");
        // Reverse of getTableConvertName. Unlike that method, it passes a null convert name on to
        // the service.
        String tableName = tableConvertService.getTableName(getDSID(),sConvertName);
        return tableName;
  }

    public static void main(String[] args) {
    }


}
