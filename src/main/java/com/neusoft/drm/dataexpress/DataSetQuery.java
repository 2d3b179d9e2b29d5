package com.neusoft.drm.dataexpress;

import com.neusoft.drm.Query;

/*
 * DataSetQuery 每一个请求都有一个对应的唯一的ID 
 * ，始终维持一个持久的DataSet对象，以便在每次请求的时候，不需要从数据库中重新查询数据
 * 以返回当前页面的数据
 * DataSet 中的数据分为三步骤：
 * 1. DataSet组成
 * 2. DataSet的支持
 * 3. DataSet的获取
 */
public interface DataSetQuery  extends Query
{
	/*
	 * 设置查询时候的每页的行数，该方法在需要分页的时候需要首先调用
	 * 才能够操作其它方法
	 */
	public void setPageSize(int pageSize);
	
	/*
	 * 设置当前查询结果下的某一页号
	 */
	public void setPageNo(int pageNo);
	
	/**
	 * 设置最大行数
	 * @param maxRowSize
	 */
	public void setMaxRowSize(int maxRowSize);
}
