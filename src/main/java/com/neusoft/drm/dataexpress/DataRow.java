package com.neusoft.drm.dataexpress;

/**
 * DataRow:为使每一行数据可以拥有自己的元数据
 * 该类作为DataSet的一行
 * 从DataRow类中获得数据样式的模式
 * 可以满足不同格式的数据行的数据
 * DataRow由DataSet来生成
 *
 */
public interface DataRow extends com.neusoft.udolink.dataexpress.DataRow{

}
