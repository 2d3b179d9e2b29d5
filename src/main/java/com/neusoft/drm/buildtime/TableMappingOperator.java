/*
 * Declares reading, writing and deleting of table conversion mappings: singly, in bulk, by ID or
 * by data source. The write and delete methods return int results.
 */
package com.neusoft.drm.buildtime;

import java.util.List;

public interface TableMappingOperator
{
	public List readAllTableMappings();
	public TableConvertInfo readTableMapping(String tableConvertId);
	public int writeTableMapping(TableConvertInfo tableConvertInfo, boolean updateFlag);
	public int[] writeTableMappings(List tableConvertInfos, boolean updateFlag);
	public int deleteTableMapping(TableConvertInfo tableConvertInfo);
	public int deleteTableMapping(String tableConvertId);
	public List readAllTableMappingByDS(String sDataSourceID);
}
