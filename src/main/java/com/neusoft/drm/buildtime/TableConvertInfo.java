/*
 * Adds setters for the mapping ID, conversion name, table name, data source ID and description to
 * the table convert service info type.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.TableConvertServiceInfo;

public interface TableConvertInfo extends TableConvertServiceInfo
{
	public void setMappingID(String sMappingId);
	public void setTableConvertName(String sTableConvertName);
	public void setTableName(String sTableName);
	public void setDataSourceID(String sDataSourceID);
	public void setDescribe(String sDescrible);
}
