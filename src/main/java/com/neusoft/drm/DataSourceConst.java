/*
 * Maps product names to system data-source IDs by position in two parallel arrays, and fills a
 * shared Properties cache lazily on the first lookup.
 */
package com.neusoft.drm;

import java.util.Properties;

/**
 * <p>
 *  DataSource常量类
 * </p>
 */
public final class DataSourceConst {
	//product name array, list all product code
	private final static String[] PRODUCT_NAME ={
	    "UniEAP",
	    "WorkFlow",
	    "Query",
	    "Form",
	    "Console",
	    "WorkShop",
	    "GIS",
	    "OA",
	    "Organization"
	};
	//data source ID corresponding product one by one
	private final static String[] PRODUCT_DS_ID ={
	    "SYS_EAP",
	    "SYS_WF",
	    "SYS_QUERY",
	    "SYS_FORM",
	    "SYS_CONSOLE",
	    "SYS_WORKSHOP",
	    "SYS_GIS",
	    "SYS_OA",
	    "SYS_ORG"
	};

	private static Properties _cache = new Properties();

	public static String getDataSourceID(String sProductID)
	{
	    // Once every pair is cached, lookups skip the lock; a partly filled cache is cleared and
	    // refilled in full, and a repeated fill adds no entries.
	    if (_cache.size() == PRODUCT_NAME.length) {
	        return _cache.getProperty(sProductID);
	    }

	    synchronized (_cache) {
	        if (_cache.size() != PRODUCT_NAME.length) {
	            _cache.clear();
	        }
	        for (int i = 0; i < PRODUCT_NAME.length; i++) {
	            _cache.put(PRODUCT_NAME[i], PRODUCT_DS_ID[i]);
	        }
	    }

	    // After the fill the size check passes, so the call returns the lookup: "Form" gives
	    // "SYS_FORM", and an unknown name gives null.
	    return getDataSourceID(sProductID);
	}

}//end class
