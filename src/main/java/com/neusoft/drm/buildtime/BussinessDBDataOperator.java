package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;

/**
 * The query text and data source ID are plain strings, and the rows come back as a DataSet.
 */
public interface BussinessDBDataOperator {

	
	/**
	 * 执行查询语句，并且返回相应的记录集
	 *
	 * @param queryStatement 查询语句
	 * @param dataSourceID 数据源ID
	 *
	 *@return DataSet 返回相应的记录集
	 */
	public DataSet executeQueryData(String queryStatement,String dataSourceID);
}
