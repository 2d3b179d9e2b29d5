/*
 * Builds toolkit objects by name for the one DatabasePlatform given at construction.
 */
package com.neusoft.udolink.usertoolkit;

import com.neusoft.udolink.common.dbplatform.DatabasePlatform;

public class  ToolKitFactory  {
	private DatabasePlatform _platform;
	
	
	public ToolKitFactory(DatabasePlatform platform ){
		_platform = platform;
	}
	
	
	public Object createToolkit( String toolkitName, String sdsname ){
		if( toolkitName == null || toolkitName.trim().length()==0 ) return null;
		
		Object obj = null;
		
		// Only an exact match on DB_TOOLKIT yields an object, a DBToolKitImpl bound to the
		// platform and sdsname. Any other name, including DAO_GENERATER, returns null.
		if( toolkitName.equals( DB_TOOLKIT ) ){
			obj = new DBToolKitImpl(  _platform, sdsname );
		}
		
		return obj;
	}
	
	public static  String  DB_TOOLKIT="com.neusoft.udolink.DBToolKit";
    public static  String  DAO_GENERATER="com.neusoft.udolink.usertoolkit.DAOGenerater";
}
