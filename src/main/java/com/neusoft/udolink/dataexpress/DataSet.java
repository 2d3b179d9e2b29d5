/*
 * Extends the cursor and change tracking of IDataSetBase with metadata access, subsets chosen by
 * filter expressions, splitting and merging between data sets, and a view of deleted rows.
 */
package com.neusoft.udolink.dataexpress;

import com.neusoft.udolink.common.metadata.DataSetMetaData;

public interface DataSet
    extends IDataSetBase {
  public DataSet splitDataSet(String attributeName, String[] filterExpression);

  public DataSet getDeleteRows(); //返回已经被删除的数据

  /**
   * 根据过滤表达式获得数据子集
   * @param filterExpression String
   * @param fValues Object[]
   * @return DataSet
   */
  public DataSet getSubSet(String filterExpression, Object[] fValues);

  public DataSetMetaData getDataSetMetaData();

  public DataSet getSubSet(String filterExpression);
  
  void mergeDataSet(DataSet inDataSet);
  
  void mergeCurrentRow(DataSet source); 
  
  public int mergeCurrentRowClone(DataSet dsource);
  
  public DataSet splitDataSet(String filterExpression);
  
  public int mergeCurrentRowCloneNew( DataSet source);

}
