package com.neusoft.udolink.dataexpress;

import com.neusoft.udolink.Query;
import com.neusoft.udolink.common.metadata.DataSetMetaData;

/**
 * 该query用于封装从数据库读取数据集，并将其装配为DataSet对象
 */
public interface DataSetQuery extends Query {
  /**
   * 设置取得页大小
   */
  void setPageSize(int pageSize);

  /**
   * 设置取得页号
   */
  void setPageNo(int pageNo);

  /**
   * 设置装配数据集最大行数
   */
  void setMaxRowSize(int maxRowSize);

  /**
   * 返回数据元数据
   * @return DataSetMetaData
   */
  public DataSetMetaData getDataSetMetaData();

}
