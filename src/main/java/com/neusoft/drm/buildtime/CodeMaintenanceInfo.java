/*
 * Adds setters for id, source table name, data source id and description to
 * CodeMaintenanceServiceInfo.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.CodeMaintenanceServiceInfo;

public interface CodeMaintenanceInfo extends CodeMaintenanceServiceInfo{

	public void setID(String s);
	public void setSourceTableName(String s);
	public void setDataSourceID(String s);
	public void setDescribe(String s);
}
