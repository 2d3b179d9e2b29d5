/*
 * Creates toolkit objects by name, binding each one to the database platform given at
 * construction. Only the DB_TOOLKIT name produces an object; a null, blank or any other name
 * returns null.
 */
package com.neusoft.drm.common.DBToolKit;

import com.neusoft.drm.DrmDBToolKit;
import com.neusoft.drm.common.impl.DrmDBToolKitImpl;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;

public class DRMToolKitFactory
{
  private DatabasePlatform _platform = null;
  /**
   * 构造方法
   */
  public DRMToolKitFactory(DatabasePlatform platform)
  {
    _platform = platform;
  }

  public Object createToolkit(String toolkitName, String sdsname)
  {
    if( toolkitName ==null || toolkitName.trim().length() == 0 )
    {
      return null;
    }
    else if(toolkitName.equals(DB_TOOLKIT))
    {
      // Each call builds a new toolkit for the given data source name; no instance is kept.
      DrmDBToolKit dbtoolkit = new DrmDBToolKitImpl(_platform,sdsname);
      return dbtoolkit;
    }
    return null;
  }
  public static String DB_TOOLKIT ="com.neusoft.udolink.DBToolKit";
  public static String DAO_GENERATER ="com.neusoft.udolink.usertoolkit.DAOGenerater";
}
