/*
 * Contract for a paged result that extends PageIterator. It exposes a Query, int row counts, reads
 * of up to maxNumber rows from a start position, reload and close state, and a page-cache count.
 * The three int constants 0, 1 and 2 name modes.
 */
package com.neusoft.drm;

import com.neusoft.udolink.common.PageIterator;

public interface LargeResult extends PageIterator {

	public final static int CURSOR_STREAM = 0;

	public final static int FILE_STREAM = 1;

	public final static int CURSOR_RELOAD = 2;

	public Query getQuery();

	
	/** 
	 * 返回大对象结果集的行数目. 如果总的结果集的大小大于(INT)量级(Integer.MAX_VALUE)， 就要使用getTotalCount()代替。
	 * @return int 结果集中元素的数目
	 */
	public int getCount();

	public int getTotalCount();

	public Object readResult(int start, int maxNumber) throws DrmException;

	public void reLoad() throws DrmException;

	public boolean isClosed();

	public void close();

	public void refreshRowCount();

	public int getPageCachedCounts();

}
