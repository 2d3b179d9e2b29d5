/*
 * Builds data-source update statements by appending a POOLPROVIDER condition to the generic update
 * SQL.
 */
package com.neusoft.drm.buildtime.Impl;

import java.util.Properties;

public class DRMDataSourceToolDataOperatorImpl extends
		DRMToolDataOperatorImpl {

    /* (non Javadoc)
     * @see com.neusoft.drm.buildtime.Impl.DRMToolDataOperatorImpl#createUpdateSql(java.lang.String, java.util.Properties)
     */
    public String createUpdateSql(String sTable, Properties rowProperty) {
        String sql = super.createUpdateSql(sTable, rowProperty);
       // Quotes in the provider value are doubled, and a missing property becomes the text null
       // through String.valueOf.
       sql = sql + "AND POOLPROVIDER='" + String.valueOf(rowProperty.getProperty("POOLPROVIDER")).replaceAll("'", "''") + "'";
       return sql;
    }

}
