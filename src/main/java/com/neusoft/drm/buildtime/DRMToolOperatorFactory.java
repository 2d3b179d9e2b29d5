/*
 * Maps a key string to a new instance of the matching buildtime operator implementation. Callers
 * take the single factory from getInstance, pass one of the public key constants to getOperator,
 * and cast the returned Object to the operator interface. Nothing is cached, so each call builds a
 * fresh implementation. Before any operator is built, getOperator obtains the DrmSysManager
 * instance.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.buildtime.Impl.BussinessDBDataOperatorImpl;
import com.neusoft.drm.buildtime.Impl.CodeIntegrationOperatorImpl;
import com.neusoft.drm.buildtime.Impl.CodeMaintenanceOperatorImpl;
import com.neusoft.drm.buildtime.Impl.DBAssociationOperatorImpl;
import com.neusoft.drm.buildtime.Impl.DBSchemaOperatorImpl;
import com.neusoft.drm.buildtime.Impl.DRMToolEnvVariableOperatorImpl;
import com.neusoft.drm.buildtime.Impl.DataSourceOperatorImpl;
import com.neusoft.drm.buildtime.Impl.DataSourceTypeOperatorImpl;
import com.neusoft.drm.buildtime.Impl.FieldMappingOperatorImpl;
import com.neusoft.drm.buildtime.Impl.MutiMeaningFieldOperatorImpl;
import com.neusoft.drm.buildtime.Impl.PoolDataOperatorImpl;
import com.neusoft.drm.buildtime.Impl.TableMappingOperatorImpl;

public class DRMToolOperatorFactory
{
  /***
   * 命令行测试
   */
  public static void main(String args[]){
    
    // Only obtains the two singletons; no operator is requested.
    DrmSysManager.getInstance();
    getInstance();
  }
  /**
   * Created when the class loads; the private constructor keeps this the only instance.
   */
  private static DRMToolOperatorFactory opFactory = new DRMToolOperatorFactory();
  /**
   * Keys for getOperator. They are matched with equals alone, so their text need not name a real
   * class.
   */
  public static final String DATASOURCE_OPERATOR = "com.neusoft.drm.buildtime.DataSourceOperator";
  public static final String POOLDATA_OPERATOR = "com.neusoft.drm.buildtime.PoolOperator";
  public static final String FIELD_MAPPING_OPERATOR = "com.neusoft.drm.buildtime.FieldMappingOperator";
  public static final String TABLE_MAPPING_OPERATOR = "com.neusoft.drm.buildtime.TableMappingOperator";
  public static final String DBASSOCIATION_OPERATOR = "com.neusoft.drm.buildtime.DBAssociationOperator";
  public static final String MULTI_MEANING_FIELD_OPERATOR = "com.neusoft.drm.buildtime.MultiMeaningFieldOperator";
  public static final String CODE_MAINTENANCE_OPERATOR = "com.neusoft.drm.buildtime.CodeMaintenanceOperator";
  public static final String CODE_INTEGRATION_OPERATOR = "com.neusoft.drm.buildtime.CodeIntegrationOperator";
  public static final String DBSCHEMA_OPERATOR = "com.neusoft.drm.buildtime.DBSchemaOperator";
  public static final String BUSSINESSDB_DATA_OPERATOR = "com.neusoft.drm.buildtime.BussinessDBDataOperator";
  /**
   * This text is not the qualified name of the DRMToolEnvVariableOperator interface, so pass this
   * constant rather than building the name from the interface.
   */
  public static final String ENVIRONMENT_VARIABLE_OPERATOR = "com.neusoft.drm.buildtime.DRMToolEnvioVariableOperator";
  public static final String DATASOURCETYPE_OPERATOR = "com.neusoft.drm.buildtime.DataSourceTypeOperator";

  private DRMToolOperatorFactory()
  {
  }

  public static DRMToolOperatorFactory getInstance()
  {
    return opFactory;
  }

  /**
   * Builds a new operator on every call, so callers who want to reuse one must keep it. A null key
   * throws NullPointerException at the first equals, and an unknown key falls through to null.
   * Example: getOperator(DATASOURCE_OPERATOR) returns a new DataSourceOperatorImpl typed as
   * Object, which the caller casts to DataSourceOperator.
   */
  public Object getOperator(String sOperator)
  {
	  // Obtains the DrmSysManager singleton before any operator is built; the returned value is
	  // not used.
	  DrmSysManager.getInstance();
    // These literals carry the same text as the key constants above, so a caller passing either
    // the constant or the literal gets a match.
    if (sOperator.equals("com.neusoft.drm.buildtime.DataSourceOperator"))
    {
      DataSourceOperator operator = new DataSourceOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.PoolOperator"))
    {
      PoolDataOperator operator = new PoolDataOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.FieldMappingOperator"))
    {
      FieldMappingOperator operator = new FieldMappingOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.TableMappingOperator"))
    {
      TableMappingOperator operator = new TableMappingOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.DBAssociationOperator"))
    {
      DBAssociationOperator operator = new DBAssociationOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.MultiMeaningFieldOperator"))
    {
      MutiMeaningFieldOperator operator = new MutiMeaningFieldOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.CodeMaintenanceOperator"))
    {
      CodeMaintenanceOperator operator = new CodeMaintenanceOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.CodeIntegrationOperator"))
    {
      CodeIntegrationOperator operator = new CodeIntegrationOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.DBSchemaOperator"))
    {
      DBSchemaOperator operator = new DBSchemaOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.BussinessDBDataOperator"))
    {
      BussinessDBDataOperator operator = new BussinessDBDataOperatorImpl();
      return operator;
    }
    if (sOperator.equals(ENVIRONMENT_VARIABLE_OPERATOR))
    {
      DRMToolEnvVariableOperator operator = new DRMToolEnvVariableOperatorImpl();
      return operator;
    }
    if (sOperator.equals("com.neusoft.drm.buildtime.DataSourceTypeOperator"))
    {
      DataSourceTypeOperator operator = new DataSourceTypeOperatorImpl();
      return operator;
    }
    
    // Callers must check for null before casting.
    return null;
  }
}
