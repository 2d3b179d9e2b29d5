/*
 * Pages through the rows of a query. A JDBC ResultSet is opened from the query's SQL. Each page
 * request turns the page number and page size into a 1-based start row, and readResult builds a
 * DataObjList of that window, which becomes the cache. A separately built count(1) SQL supplies
 * the total row count, which sets the page bounds that setPageNo checks. Shared state lives in the
 * protected fields at the end. The query must be set, by the constructor or setQuery, before any
 * paging, and close releases the statement before the persistence manager.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmPersistenceException;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.LargeResult;
import com.neusoft.drm.Query;
import com.neusoft.drm.op.DrmDataObjListFactory;
import com.neusoft.drm.op.impl.DataObjImpl;
import com.neusoft.drm.op.impl.DataObjListImpl;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.uniecs.ExcAct;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class LargeResultImpl implements LargeResult {

    /**
     * 读取指定页的记录
     * @param pageNo 指定的页号
     * @return Object 返回查询结果型记录集以ResultSet or DataObjList为主
     */
    public Object loadPage(int pageNo) {
        // setPageNo checks the page against the total page count first, so an out-of-range page
        // throws before currentPage reads anything.
        setPageNo(pageNo);
        return this.currentPage();
    }

    /**
     * 读取指定类型页的记录
     * @param loadType 100:当前页,101:首页,102:末页,103:上一页,104:下一页
     * @return Object 返回查询结果型记录集以ResultSet or DataObjList为主
     */
    public Object loadPageByType(int loadType) {
        // Codes outside 100 to 104 return null rather than throwing, while 102 always throws
        // because lastPage is not supported.
        switch (loadType) {
        case 100: {
            return currentPage();
        }
        case 101: {
            return firstPage();
        }
        case 102: {
            return lastPage();
        }
        case 103: {
            return previousPage();
        }
        case 104: {
            return nextPage();
        }
        default:
            return null;
        }
    }

    public LargeResultImpl() {
        super();
    }

    public LargeResultImpl(Query query) {
        super();
        // The cast requires a QueryImpl; any other Query implementation fails here with
        // ClassCastException.
        _query = (QueryImpl) query;
    }


    public Query getQuery() {
        assertOpen();
        return this._query;
    }
    /**
     * get total counts
     * @return int the count of lead object
     */
    public int getCount() {
        assertOpen();
        // Once a page has been read, the count is resynced from the cached list's size, so _counts
        // means rows in the last page read, not the total.
        if (this.getCache() != null) {
            _counts = getCache().size();
            return _counts;
        }
        return _counts;
    }

    public void setCount(int i) {
        assertOpen();
        _counts = i;
    }

    public void setPageCached(int pageCache) {
        _prePageCache = pageCache;
    }

    public int getPageCached() {
        assertOpen();
        return _prePageCache;
    }

    public int getPageCachedCounts() {
        return getPageCached();
    }

    public String getQuerySQL() {
        assertOpen();
        // The SQL is built by the query once and then reused until setQuerySQL stores another
        // string.
        if (!this._query.isValidStr(this._querySQL)) {
            this._querySQL = _query.buildSQLStatement();
        }
        return _querySQL;
    }

    public String getTotalQuerySQL() {
        assertOpen();
        if (!this._query.isValidStr(this._totalCountQuerySQL)) {
            this._totalCountQuerySQL = makeTotalCountSQL();
        }
        return _totalCountQuerySQL;
    }

    public void setQuerySQL(String s) {
        this._querySQL = s;
    }

    public void setTotalQuerySQL(String s) {
        assertOpen();
        this._totalCountQuerySQL = s;
    }

    /**
     * The argument is only checked for validity; the table part is always cut from the query's
     * main SQL body, e.g. "select a, b from EMP e" yields "EMP e".
     */
    protected String getTableFromSQL(String sql) {
        assertOpen();
        if (!this._query.isValidStr(sql)) {
            return sql;
        }
        String sFrom = " FROM "; //$NON-NLS-1$
        String s = _query.getMainSQLBody();
        // Uppercasing makes the match case-insensitive, but spaces are required on both sides, so
        // a FROM preceded by a line break is not found and the method throws.
        int i = s.toUpperCase().indexOf(sFrom);
        if (i < 0) {
            logger.error(" error sql format! "); //$NON-NLS-1$
            throw new DrmPersistenceException(
                    " error sql format! "); //$NON-NLS-1$
        }

        //现在还不考虑"select ..from"本身为子查询的情况,也没有考虑 ORDER....
        return s.substring(i + sFrom.length());

    }

    /**
     * Builds one of two count forms. With GROUP BY, the whole statement becomes a derived table so
     * that groups are counted. Otherwise the select list is replaced, e.g. body "select * from
     * EMP" plus " where dept=? order by name" gives " Select count(1) as TOTALCOUNTS from EMP
     * where dept=?".
     */
    protected String makeTotalCountSQL() {
        if (_query == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuffer buf = null;
        String s = _query.getWhereSQLStatement();
        //构建count sql
        if (s != null && s.toLowerCase().indexOf(" group by ") >= 0) {
            buf = new StringBuffer(" Select count(1) as TOTALCOUNTS from ( "); //$NON-NLS-1$
            //has GROUP BY!
            String sMainBody = null;
            // Outside SQL is wrapped exactly as given, with no ORDER BY stripping.
            if (_query.uQueryImpl.isOutSql()) {
                sMainBody = _query.uQueryImpl.getOutSQL();
            } else {
                //去掉后面的order by
                int orderindex = s.toLowerCase().indexOf(" order by "); //$NON-NLS-1$
                // Ordering cannot change a count, so the ORDER BY tail is cut from the where part
                // before it is appended.
                if (orderindex >= 0) {
                    s = s.substring(0, orderindex);
                }
                sMainBody = _query.uQueryImpl.getMainSQLBody() + s;
            }
            buf.append(sMainBody).append(" )"); //$NON-NLS-1$
            return buf.toString();
        } else {
            int orderindex = s == null ? -1 : s.toLowerCase().indexOf(" order by "); //$NON-NLS-1$
            if (orderindex >= 0) {
                s = s.substring(0, orderindex);
            }

            buf = new StringBuffer(" Select count(1) as TOTALCOUNTS from "); //$NON-NLS-1$
            if (_query.uQueryImpl.isOutSql()) {
                buf.append(_query.uQueryImpl.getSqlAfterFrom());
            } else {
                String sMainBody = _query.uQueryImpl.getMainSQLBody();
                if (sMainBody == null) {
                    sMainBody = _query.uQueryImpl.getOutSQL();
                }

                String sTable = getTableFromSQL(sMainBody);
                buf.append(sTable);
                if (_query.isValidStr(s)) {
                    buf.append(s);
                }
            }

            String sql = buf.toString();
            // Drops a trailing " order " clause left in the built SQL, such as one inside
            // getSqlAfterFrom. It is kept when the tail contains "(", since the match may then sit
            // inside a nested expression and cutting there would leave parentheses unbalanced.
            int begin = sql.toLowerCase().lastIndexOf(" order ");
            if (begin > -1) {
                String temp = sql.substring(begin);
                if (temp.indexOf("(") < 0) {
                    sql = sql.substring(0, begin);
                }
            }
            return sql;
        }
    }

    /**
     * 
     * 重载总记录数
     * @return int 返回最新的记录总数
     */
    protected int reLoadTotalCounts() {
        // Runs the count SQL on the query's own persistence manager if it is still open; otherwise
        // it borrows a new manager for the same data source.
        DBPersistenceManagerImpl pmOld = (DBPersistenceManagerImpl) this.getQuery()
                .getPersistenceManager();
        if (pmOld == null) {
            logger.warn(" pm can not be null "); //$NON-NLS-1$
            throw new DrmPersistenceException(" pm can not be null "); //$NON-NLS-1$
        }

        boolean b = pmOld.isClosed() ? false : true;
        DBPersistenceManagerImpl pm = b ? pmOld : (DBPersistenceManagerImpl) DrmSysManager
                .getInstance().getDBPersistenceManager(pmOld.getDataSourceID());
        try {
            String sql = getTotalQuerySQL();
            DataObjListImpl dlist = (DataObjListImpl) pm.executeQuery(sql,
                    this._query.getParaValues());
            // The count query must return exactly one row; zero or several rows are treated as an
            // error.
            if (dlist == null || dlist.size() == 0 || dlist.size() > 1) {
                logger.warn(" getTotalCount error! " + sql); //$NON-NLS-1$
                throw new DrmPersistenceException(" getTotalCount error! " //$NON-NLS-1$
                        + sql);
            }
            DataObjImpl obj = (DataObjImpl) dlist
                    .getDataObj(0);
            int i = obj.getInt("TOTALCOUNTS"); //$NON-NLS-1$
            // A total smaller than the rows already held in the cache contradicts what was read,
            // so it is rejected rather than stored.
            if (i < _counts) {
                logger.warn(" getTotalCount error! " + sql); //$NON-NLS-1$
                throw new DrmPersistenceException(" getTotalCount error! " //$NON-NLS-1$
                        + sql);
            }
            _totalCounts = i;
            return i;
        } catch (DrmException e) {
            // The DrmException is logged and handed to ExcAct.doHandle; if that returns, the
            // method falls through and returns the previous _totalCounts, which may be -1.
            ExceWorker er = ExceWorkerFactory
                    .newInstance(e);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
        } finally {
            // Only a borrowed manager is closed; the query's own manager stays open for later
            // reads.
            if (!b) {
                if (pm != null) {
                    pm.close();
                }
            }

        }
        return this._totalCounts;
    }

    public int getTotalCount() {
        assertOpen();
        // A known total is reused unless it is negative (-1 means unknown) or below the cached row
        // count, so repeated calls do not requery.
        if (_totalCounts >= 0 && _totalCounts >= _counts) {
            return _totalCounts;
        }
        assertQuery();
        return this.reLoadTotalCounts();
    }

    public void refreshRowCount() {
        // Resetting to -1 makes the next getTotalCount run the count SQL again.
        this._totalCounts = -1;
        this.getTotalCount();
    }

    /**
     * Empty hook that every public accessor calls; a subclass may override it to reject use after
     * close.
     */
    protected void assertOpen() {
    }

    public int getTotalPageCounts() {
        assertOpen();
        if (this.getPageSize() > 0 && this.getTotalCount() >= 0) {
            int i, j;
            // Ceiling division, e.g. 25 rows at size 10 gives i=2 and j=5, so 3 pages; 20 rows
            // gives 2, and 0 rows gives 0. The remainder is always below the page size, so only
            // j>0 matters.
            i = this.getTotalCount() / this.getPageSize();
            j = this.getTotalCount() % this.getPageSize();
            if (j > 0 && j < this.getPageSize()) {
                i++;
                j = i;
            } else {
                j = i;
            }
            return j;
        }

        // Reached when the page size is not positive or the total is negative.
        logger.warn(" can not calculate total counts  "); //$NON-NLS-1$
        throw new DrmPersistenceException(
                " can not calculate total counts  "); //$NON-NLS-1$
    }

    protected void assertQuery() {
        if (this.getQuery() == null) {
            logger.warn(" can not reload large result,null query "); //$NON-NLS-1$
            throw new DrmPersistenceException(
                    " can not reload large result,null query "); //$NON-NLS-1$
        }
    }

    protected boolean isStartInCache(int iStart) {
        if (getCache() == null) {
            return false;
        }
        // Start rows are 1-based. With _cacheGlobalStart 0, 10 cached rows and a total of 25,
        // starts 1 to 10 are in the cache and 11 is not. getCount also resyncs _counts here.
        if (iStart > this._cacheGlobalStart + this.getCount()
                || iStart > this.getTotalCount()) {
            return false;
        }
        if (iStart < 1) {
            return false;
        }
        return true;
    }

    public void setTotalCount(int i) {
        assertOpen();
        this._totalCounts = i;
    }

    public DBPersistenceManagerImpl getPersistenceManager() {
        assertQuery();
        return (DBPersistenceManagerImpl) this.getQuery().getPersistenceManager();
    }

    public ResultSet getResultSet(String sql, Object[] values)
            throws DrmException {
        assertQuery();
        try {
            // The query runs through the UDOLink store manager. On OPException the SQL and
            // parameter values are attached to the log before the error is rethrown as
            // DrmException.
            return getPersistenceManager().getUDOLinkPersistenceManager()
                    .getStoreManager().executeBasicQuery(sql, values, false);
        } catch (OPException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e); 
            er.setParam("SQL", sql); //$NON-NLS-1$
            er.setParam("Values", values); //$NON-NLS-1$

            ExceHelper.log(er);
            throw new DrmException(e);
        }
    }

    protected QueryImpl getQueryInternal() {
        return (QueryImpl) this.getQuery();
    }

    protected boolean isBOLargeResult(Query query) {
        QueryImpl q = (QueryImpl) query;
        // A valid class name marks a business-object query, which selects the factory overload
        // readResult uses.
        return ((QueryImpl) query).isValidStr(q.getClassName()) ? true : false;
    }

    protected ResultSet getResultSet() throws DrmException {
        return _rs;
    }

    public void close() {
        // The statement is released and state posted before the persistence manager closes;
        // _isClosed is set last, so it stays false if an earlier step throws.
        this.closeInternal();
        this._query.getPersistenceManager().close();
        this._isClosed = true;
    }

    protected void closeInternal() {
        try {
            if (this._rs != null) {
                // Closing a JDBC Statement also closes its ResultSet.
                this._rs.getStatement().close();
            }
            // Clearing _rs makes the next readResult reopen the cursor through reLoad; postState
            // runs even when no cursor was open.
            this._rs = null;
            ((DBPersistenceManagerImpl) this._query.getPersistenceManager()).postState();
        } catch (SQLException e) {
            ExceWorker er = ExceWorkerFactory
                    .newInstance(e);
            ExceHelper.log(er);
            // A SQLException while closing is logged and passed to ExcAct.doHandle instead of
            // propagating to the caller.
            ExcAct.doHandle(e);
        }
    }

    /* (non-Javadoc)
     * @see com.neusoft.drm.LargeResult#readResult()
     */
    public Object readResult(int iStart, int iNumber) throws DrmException {
        assertOpen();
        if (this.getResultSet() == null) {
            // The cursor is opened lazily on the first read or after closeInternal.
            reLoad();
        }
        String sDSID = getPersistenceManager().getDataSourceID();
        // iStart is a 1-based row number and iNumber a row count; each call replaces the previous
        // cache. The non-business-object path also passes the outside SQL.
        this._cache = isBOLargeResult(getQuery()) ? (DataObjListImpl) DrmDataObjListFactory
                .createDataObjList(sDSID, getQueryInternal().getClassName(),
                        this.getResultSet(), iStart, iNumber) : (DataObjListImpl) DrmDataObjListFactory
                .createDataObjList(sDSID, this.getResultSet(), iStart, iNumber,
                        getQueryInternal().getOutSQL());

        // 设置DataObj的数据库状态
        getPersistenceManager()
                .getUDOLinkPersistenceManager()
                .getStoreManager()
                .changeDataObjDBState(
                        this._cache.getUdoLDataObjList());

        // The data source id is set on the list, after the DB state change above, so later
        // operations on it know their source.
        this._cache.setDSID(sDSID);
        return _cache;
    }

    /**
     * 重载游标
     */
    public void reLoad() throws DrmException {
        assertQuery();
        // Any previous statement is released before a new cursor is opened.
        closeInternal();

        //重新打开时需要更新一下totalcount
        _rs = getResultSet(this.getQueryInternal().getSQL(), this
                .getQueryInternal().getParaValues());
        // This queries only when the total is unknown or below _counts; otherwise it keeps the
        // existing value.
        this.getTotalCount();
    }

    public boolean isClosed() {
        return _isClosed;
    }

    public DataObjListImpl getCache() {
        return _cache;
    }

    public void setPageSize(int iPageSize) {
        _pageSize = iPageSize;
    }

    public void setPageNo(int iPageNO) {
        _pageNo = iPageNO;
        assertPageNo();
    }

    /* (non-Javadoc)
     * @see com.neusoft.drm.LargeResult#getPageSize()
     */
    public int getPageSize() {
        // An unset page size (-1 or below 1) is copied lazily from the query.
        if (_pageSize < 1) {
            if (this.getQuery() != null) {
                _pageSize = ((QueryImpl) getQuery()).getPageSize();
            }
        }
        return _pageSize;
    }

    public int getPageNo() {
        // The page number defaults to 1, so the query's page number is taken only after _pageNo is
        // set below 1.
        if (_pageNo < 1) {
            if (this.getQuery() != null) {
                _pageNo = ((QueryImpl) getQuery()).getPageNo();
            }
        }
        return _pageNo;
    }

    protected void assertPageNo() {
        // getTotalPageCounts may run the count SQL, and it throws if the page size is not
        // positive; e.g. 25 rows at size 10 allow pages 1 to 3, and page 4 throws.
        int iPageNo = getPageNo();
        // An empty result has 0 pages, but its first page is still valid.
        if (iPageNo >= 1 && iPageNo <= Math.max(1, getTotalPageCounts())) {
            return;
        } else {
            throw new DrmPersistenceException("  Page boundary exceeds  ");
        }
    }

    protected int getSuitPageNo() {
        // Page 3 at size 10 starts at row 21.
        return (this.getPageNo() - 1) * this.getPageSize() + 1;
    }

    public Object firstPage() {
        // Page 1 goes through the same bounds check as any other page. A DrmException from the
        // read is logged and rethrown unchecked as DrmPersistenceException.
        this.setPageNo(1);
        try {
            return this.readResult(this.getSuitPageNo(), this.getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory
                    .newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.neusoft.drm.LargeResult#nextPage()
     */
    public Object nextPage() {
        // Moving past the last page throws from setPageNo before any row is read.
        this.setPageNo(this.getPageNo() + 1);
        try {
            return this.readResult(this.getSuitPageNo(), this.getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory
                    .newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

    /**
     * 重新读取当前页
     */
    public Object currentPage() {
        // The current page number is reread without a new bounds check.
        try {
            return this.readResult(this.getSuitPageNo(), this.getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory
                    .newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

    public Object previousPage() {
        // Clamped at 1, so calling this on the first page rereads page 1.
        if (this.getPageNo() > 1) {
            this.setPageNo(this.getPageNo() - 1);
        } else {
            this.setPageNo(1);
        }

        try {
            return this.readResult(this.getSuitPageNo(), this.getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory
                    .newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

    public void setQuery(QueryImpl query) {
        // Cached SQL strings and counts are not reset, so they still describe any previous query.
        _query = query;
    }

    public Object lastPage() {
        // Always throws, which also makes loadPageByType(102) throw.
        logger.warn("  not support method ! "); //$NON-NLS-1$
        throw new DrmPersistenceException(
                "  not support method ! "); //$NON-NLS-1$

    }

    /**
     * Transient fields are skipped by Java serialization.
     */
    protected transient QueryImpl _query = null;
    protected transient ResultSet _rs;
    protected transient Connection _con;

    protected String _querySQL = null;//查询sql
    protected String _totalCountQuerySQL = null; //计算总记录数的sql

    /**
     * Number of pages to prefetch, default 10; here it is only stored and returned.
     */
    protected int _prePageCache = 10;//预缓存的页数

    protected int _pageSize = -1;//每页的记录数

    protected int _pageNo = 1; //读那一页
    /**
     * -1 until a page is read, then the size of the cached page.
     */
    protected int _counts = -1; //当前缓存中总记录数
    /**
     * -1 means not yet counted and forces the count SQL on the next getTotalCount.
     */
    protected int _totalCounts = -1;//总记录数
    protected int _stream = -1;
    protected boolean _isClosed;
    protected String _dsID;

    // 缓冲BusinessObject
    protected DataObjListImpl _cache = null;
    /**
     * Offset added to the cached row count in isStartInCache; nothing shown here changes it from
     * 0.
     */
    protected int _cacheGlobalStart = 0;

    private static final ILogger logger = LoggerController.getILogger(LargeResultImpl.class);
}
