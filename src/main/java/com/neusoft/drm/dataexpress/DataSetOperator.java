package com.neusoft.drm.dataexpress;

/*
 * 主要用来实现对于物理表与逻辑表之间的转换
 */
public interface DataSetOperator {
	
	/*
	 * 将数据由逻辑表转换成为物理表
	 * 
	 */
	public DataSet convertToPhysical(DataSet params);
	
	
	/*
	 * 将数据由物理表转换成为逻辑表数据
	 */
	public DataSet convertToLogical(DataSet params);

}
