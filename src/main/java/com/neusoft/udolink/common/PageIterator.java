package com.neusoft.udolink.common;

/**
 * 分页查询结果集数据对象分页读取管理支持类
 * <p> Project:    UDOLink </p>
 */
public interface PageIterator {
    /**
     * Codes for loadPageByType, not page numbers: 100 asks for the current page again, 101 to 104
     * move to the first, last, previous or next page. Pass a real page number to loadPage instead.
     */
    public static final int CURRENT_PAGE = 100;
    public static final int FIRST_PAGE = 101;
    public static final int LAST_PAGE = 102;
    public static final int PREVIOUS_PAGE = 103;
    /**
     * NEXT_PAGE is the highest code, so a new code needs a value not already taken here.
     */
    public static final int NEXT_PAGE = 104;
    /**
     *根据页码类型，取 得指定页的数据
     *@return PageObj
     *@param pageType int
     */
    public Object loadPageByType(int pageType);
    /**
     *根据页码号，取 得制定页的数据
     *@param pageNo int
     *@return PageObj
     */
    public Object loadPage(int pageNo);
    /**
     *设置每页面的纪录行数
     *@param pageSize int
     */
    public void setPageSize(int pageSize);
    /**
     *设置当前页的页码号
     *@param page int
     */
    public void setPageNo(int page);
    /**
     *取 得每页面的纪录行数
     *@return int
     */
    public int getPageSize();
    /**
     *取 得当前页的页码号
     *@return int
     */
    public int getPageNo();
    /**
     *取 得总页数
     *@return int
     */
    public int getTotalPageCounts();
    /**
     *设置预先缓存PageIterator
     */
    public void setPageCached(int readAheadCount);
    /**
     *取 得首页数据
     *@return PageObj
     */
    public Object firstPage();
    /**
     *取 得下一页的数据
     *@return PageObj
     */
    public Object nextPage();
    /**
     *取 得当前页的数据
     *@return PageObj
     */
    public Object currentPage();
    /**
     *取 得上一页的数据
     *@return PageObj
     */
    public Object previousPage();
    /**
     *取 得末页的数据
     *@return PageObj
     */
    public Object lastPage();
    /**
     *关闭对象数据读取操作(断开数据连接)
     */
    public void close();
}
