/*
 * Creates a data set by name by delegating to DataObjListFactory and casting the result to
 * DataSet.
 */
package com.neusoft.udolink.dataexpress;

import com.neusoft.udolink.op.DataObjListFactory;

public class DataSetFactory {
  public static DataSet createDataSet(String dataSetName){
    return (DataSet)DataObjListFactory.createDataObjList(dataSetName);
  }
}
