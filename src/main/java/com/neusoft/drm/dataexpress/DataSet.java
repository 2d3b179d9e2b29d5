package com.neusoft.drm.dataexpress;

import com.neusoft.drm.common.metadata.DataSetMetaData;
import com.neusoft.udolink.dataexpress.IDataSetBase;

/**
 *
 * DataSet中包含有多个DataRow对象，每一个DataRow对象，就是一个数据行，具有自己的元数据和结构
 *
 */
public interface DataSet extends IDataSetBase  {

	/**
	 * 分离DataSet
	 * @param colname 列名
	 * @param values 多个列值
	 * @return
	 */
	public DataSet splitDataSet(String colname,String[] values);

	/**
	 * 生成被删除了的FrameSET,使之与系统没有双向联系
    注意：生成的Set中， 含有的数据为Oml值！！
	 * 其原来的状态是：修改前的状态
	 * @return
	 */
	public DataSet getDeleteRows();

	/**
	 * 根据特定的过滤条件，取得满足条件的DataSet
	 * 生成的对象与原来的DataSet不保持任何联系，只是作为数据拷贝存在，
	 * 所以生成的DataSet 处于脱机状态
	 *
	 * 此接口，在用户原始的用户代码中与Tldo.getSubSet( Condition, ' order by ')
	 * @param filter
	 * @param indexColFields 排序的列
	 * @return DataSet
	 */
	public DataSet getSubSet(String filter, Object[] indexColFields);

	/**
	 * 根据特定的过滤条件，取得满足条件的DataSet
	 * 生成的对象与原来的DataSet不保持任何联系，只是作为数据拷贝存在，
	 * 所以生成的DataSet 处于脱机状态
	 * @param filter
	 * @return DataSet
	 */
	public DataSet getSubSet(String filter);

	/**
	 * 将当前的DataSet与当前的原始DataSet 进行合并
	 * 将当前数据集中所有行合并到原始数据集中
	 * 对于合并后可能存在的主键重复，需要特殊处理
	 * @param curdataSet the DataSet 当前数据集
	 */
	public void mergeDataSet(DataSet curdataSet);
	
	/**
	 * 取得框架扩展过的数据集元数据
	 * @return
	 */
	public DataSetMetaData getDataSetMetaData();
	
	/**
	 * 用当前行对原始行赋值
	 * @param curdataSet the DataSet 当前数据集
	 */
	public void mergeCurrentRow(DataSet curdataSet);
	
	/**
	 * A variant of mergeCurrentRow that returns an int; what the value means is up to the
	 * implementation.
	 */
	public int mergeCurrentRowClone(DataSet curdataSet);
	/**
	 * Same signature as mergeCurrentRowClone; the returned int is likewise defined by the
	 * implementation.
	 */
	public int mergeCurrentRowCloneNew(DataSet curdataSet);
	/**
	 * 分离DataSet
	 * @param colname 列名
	 * @return
	 */
	public DataSet splitDataSet(String colname);

}
