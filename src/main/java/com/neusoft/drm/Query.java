package com.neusoft.drm;

import java.io.Serializable;

/**
 * Serializable, so implementing classes must keep their non-transient fields serializable.
 */
public interface Query extends Serializable {

	/**
	 * 把要访问的类名传给查询器
	 * @param cs 一般为Fully Qualified Class Name
	 *<p>
	 *例如： Query q;<br>
	 *q.setClass("com.neusoft.drm.op.DataObj");
	 *</p>
	 */

	public void setClass(String cs);

	/**
	 * 为查询设置过滤条件
	 * @param filter 查询过滤器
	 *
	 */

	public void setFilter(String filter);

	/**
	 * 为查询设置排序的标准
	 * @param order 排序表达式
	 */

	public void setOrdering(String order);

	/**
	 * 执行查询
	 * @return Object 查询结果
	 */

	public Object execute() throws DrmException;

	public Object executeWithXML() throws DrmException;

	/**
	 * 执行大结果集查询
	 * @return LargeResult 大结果集
	 */

	public LargeResult executeWithLargeResult(int size) throws DrmException;

	public PersistenceManager getPersistenceManager();

	public void setParaValues(Object[] objs);

	/**
	 * Page size for paged execution, set separately from the size argument of
	 * executeWithLargeResult.
	 */
	void setPageSize(int pagesize);
}
