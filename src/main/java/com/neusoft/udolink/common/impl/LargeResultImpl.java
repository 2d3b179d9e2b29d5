/*
 * Pages through a query result by reading a window of rows from a JDBC ResultSet into a
 * DataObjListImpl cache, and subclasses supply the rest of LargeResult. The navigation methods
 * move _pageNo, check it against getTotalPageCounts, and then call readResult with a 1-based start
 * row from getSuitPageNo and the page size. readResult opens the ResultSet through reLoad when
 * none is held, and reLoad also makes the total row count known. That count comes from a separate
 * count(1) query that makeTotalCountSQL builds and reLoadTotalCounts runs. _counts, _totalCounts
 * and _pageSize use -1 for not yet known, and close releases the statement and the query's
 * persistence manager.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.Query;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.op.DataObjListFactory;
import com.neusoft.udolink.op.impl.DataObjImpl;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import com.neusoft.uniecs.ExcAct;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class LargeResultImpl implements LargeResult {
    public LargeResultImpl() {

    }

    public Object loadPage(int pageNo) {
        setPageNo(pageNo);
        return currentPage();
    }
      
    /**
     * Maps a numeric code to a navigation method: 100 current, 101 first, 102 last, 103 previous
     * and 104 next; any other code returns null without moving the page.
     */
    public Object loadPageByType(int loadType){
        switch (loadType) {
            case 100: return currentPage();
            case 101: return firstPage();
            case 102: return lastPage();
            case 103: return previousPage();
            case 104: return nextPage();
        }
        return null; 
    }
    
    public LargeResultImpl(Query query) {
        _query = (QueryImpl) query;

    }

    public Query getQuery() {
        assertOpen();
        return _query;
    }

    public int getCount() {
        assertOpen();
        // Once a page has been read, the size of the cached page replaces any count given through
        // setCount.
        if (getCache() != null)
            _counts = getCache().size();
        return _counts;
    }

    public void setCount(int count) {
        assertOpen();
        _counts = count;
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
        // The SQL is built once and kept; isValidStr decides whether a stored string counts as
        // set, so a string given through setQuerySQL takes its place.
        if (!_query.isValidStr(_querySQL))
            _querySQL = _query.buildSQLStatement();
        return _querySQL;
    }

    public String getTotalQuerySQL() {
        assertOpen();
        if (!_query.isValidStr(_totalCountQuerySQL))
            _totalCountQuerySQL = makeTotalCountSQL();
        return _totalCountQuerySQL;
    }

    public void setQuerySQL(String sql) {
        _querySQL = sql;
    }

    public void setTotalQuerySQL(String sql) {
        this.assertOpen();
        _totalCountQuerySQL = sql;
    }

    protected String getTableFromSQL(String sql) {
        assertOpen();
        if (!_query.isValidStr(sql))
            return sql;
        // The argument only decides whether to go on; the text searched is the query's main SQL
        // body. Everything after its first " FROM ", matched case-insensitively, is returned, and
        // a body without " FROM " is rejected.
        String sFrom = " FROM ";
        String s = _query.getMainSQLBody();
        int i = s.toUpperCase().indexOf(sFrom);
        if (i < 0)
            throw new OPPersistenceException(" error sql format! ");
        return s.substring(i + sFrom.length()); //注意中间的空格
    }

    protected String makeTotalCountSQL() {
        if (_query == null) {
            return "";
        }
        // Example: main body "select a from T" with where part " where a>1 order by a" gives "
        // Select count(1) as TOTALCOUNTS from T where a>1", since the ORDER BY is cut off before
        // counting.
        StringBuffer buf = new StringBuffer(" Select count(1) as TOTALCOUNTS from ");
        // For outside SQL, everything after FROM is appended up to an ORDER BY, as below.
        if (_query.isOutSql()) {
            String s = _query.getSqlAfterFrom();
            int orderindex = s.toLowerCase().indexOf(" order by ");
            buf.append(orderindex >= 0 ? s.substring(0, orderindex) : s);
            return buf.toString();
        }

        buf.append(getTableFromSQL(_query.getMainSQLBody()));

        String s = _query.getWhereSQLStatement();
        int orderindex = s.toLowerCase().indexOf(" order by ");
        if (orderindex >= 0)
            s = s.substring(0, orderindex);
        if (_query.isValidStr(s))
            buf.append(s);

        return buf.toString();
    }

    protected int reLoadTotalCounts() {
        DBPersistenceManagerImpl pmOld = (DBPersistenceManagerImpl) getQuery().
                getPersistenceManager();
        if (pmOld == null)
            throw new OPPersistenceException(" pm can not be null ");

        // If the query's persistence manager is already closed, a fresh one for the same data
        // source ID runs the count and is closed in finally; an open one is borrowed and left
        // open.
        boolean b = !pmOld.isClosed();
        DBPersistenceManager pm = (b) ? pmOld :
                             OPSysManager.getInstance().getDBPersistenceManager(
                pmOld.getDataSourceID());
        try {
            String sql = getTotalQuerySQL();
            DataObjListImpl dlist = (DataObjListImpl) pm.executeQuery(sql,
                    _query.getParaValues());

            // The count query must give exactly one row, and a total smaller than the rows already
            // counted in _counts is rejected.
            if (dlist == null || dlist.size() == 0 || dlist.size() > 1)
                throw new OPPersistenceException(new StringBuffer(
                        " getTotalCount error! ").append(sql).toString());
            DataObjImpl obj = (DataObjImpl) dlist.getDataObj(0);

            int total = obj.getInt("TOTALCOUNTS");
            if (total < _counts)
                throw new OPPersistenceException(new StringBuffer(
                        " getTotalCount error! ").append(sql).toString());

            _totalCounts = total;
            return total;
        } catch (OPException opError) {
            ExceWorker er = ExceWorkerFactory.newInstance(opError);
            ExceHelper.log(er);
            ExcAct.doHandle(opError);
        } finally {
            if (!b && pm != null)
                pm.close();
        }
        return _totalCounts;
    }

    public int getTotalCount() {
        assertOpen();
        // The total is queried again when it is unknown (-1) or smaller than the cached page's row
        // count.
        if (_totalCounts < 0 || _totalCounts < _counts) {
            assertQuery();
            return reLoadTotalCounts();
        }

        return _totalCounts;
    }

    public void refreshRowCount() {
        // Resetting to -1 makes getTotalCount run the count query again.
        _totalCounts = -1;
        getTotalCount();
    }

    protected void assertOpen() {
    }

    public int getTotalPageCounts() {
        assertOpen();
        if (getPageSize() <= 0 || getTotalCount() < 0) {
            throw new OPPersistenceException(" can not calculate total counts  ");
        } else {
            // Ceiling division: 25 rows with page size 10 gives 2 full pages plus a remainder of
            // 5, so 3 pages; 20 rows gives exactly 2, and 0 rows gives 0.
            int nTotal = getTotalCount() / getPageSize();
            int nCount=getTotalCount() % getPageSize();
            if (nCount > 0 && nCount < getPageSize())
                nTotal++;
            return nTotal;
        }
    }

    protected void assertQuery() {
        if (getQuery() == null)
            throw new OPPersistenceException(" can not reload large result,null query ");
    }

    /**
     * A start row counts as cached only when a cache exists, the row is at least 1, and it is past
     * neither _cacheGlobalStart plus the cached row count nor the total count.
     */
    protected boolean isStartInCache(int iStart) {
        if (getCache() == null)
            return false;
        if (iStart > _cacheGlobalStart + getCount()
                || iStart > getTotalCount())
            return false;
        if (iStart < 1)
            return false;
        return true;
    }

    public void setTotalCount(int count) {
        assertOpen();
        _totalCounts = count;
    }

    public DBPersistenceManagerImpl getPersistenceManager() {
        assertQuery();
        return (DBPersistenceManagerImpl) getQuery().getPersistenceManager();
    }

    public ResultSet getResultSet(String sql, Object[] values) throws OPException {
        assertQuery();
        return getPersistenceManager().getStoreManager().executeBasicQuery(sql,
                values, false);
    }

    protected QueryImpl getQueryInternal() {
        return (QueryImpl) getQuery();
    }

    protected boolean isBOLargeResult(Query query) {
        // A query that names a class makes readResult build objects of that class; otherwise it
        // builds generic data objects.
        QueryImpl q = (QueryImpl) query;
        return ((QueryImpl)query).isValidStr(q.getClassName());
    }

    protected ResultSet getResultSet() throws OPException {
        return _rs;
    }

    public void close() {
        // closeInternal runs first because it calls postState on the same persistence manager that
        // is closed next.
        closeInternal();
        getQuery().getPersistenceManager().close();
        _isClosed = true;
    }

    protected void closeInternal() {
        try {
            if (_rs != null) {
                // Closing the statement that produced the ResultSet releases the cursor too; _rs
                // is then cleared so the next readResult reopens it through reLoad.
                _rs.getStatement().close();
            }
            _rs = null;
            ((DBPersistenceManagerImpl)
             getQuery().getPersistenceManager()).postState();
        } catch (SQLException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
        }
    }

    /**
     * 从数据库中读取数据*
     */
    public Object readResult(int iStart, int iNumber) throws OPException {
        this.assertOpen();
        if (getResultSet() == null)
            reLoad();
        // iStart is the 1-based first row, as computed by getSuitPageNo, and iNumber is the number
        // of rows requested.
        _cache = (DataObjListImpl) (isBOLargeResult(getQuery())
                                    ? DataObjListFactory.createDataObjList(getQueryInternal().getClassName(),
                                    getResultSet(), iStart, iNumber)
                                    : DataObjListFactory.createDataObjList(
                                    getResultSet(), iStart, iNumber));

        getPersistenceManager().getStoreManager().changeDataObjDBState(_cache);
        // For outside SQL, the list also gets column metadata taken from the ResultSet, and the
        // cast requires the list created above to be a DataSetImpl.
        if (getQueryInternal().isOutSql())
            ((DataSetImpl) _cache).makeMetadataFromResultSet(
                        getPersistenceManager().getDataSourceID(),
                        getQueryInternal().getSQL(), getResultSet(),
                        Helper.getAllFieldsName(getResultSet()));
        return _cache;
    }

    public void reLoad() throws OPException {
        assertQuery();
        // The old statement is closed before a new ResultSet is opened with the query's SQL and
        // parameter values, and then the total count is made known.
        closeInternal();
        _rs = getResultSet(getQueryInternal().getSQL(),
                           getQueryInternal().getParaValues());
        getTotalCount();
    }

    public boolean isClosed() {
        return _isClosed;
    }

    /**
     * 获取数据列表的内存拷贝*
     */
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

    public int getPageSize() {
        // A page size below 1 means unset, so the query's page size is taken instead.
        if (_pageSize < 1 && getQuery() != null) {
            _pageSize = ((QueryImpl) getQuery()).getPageSize();
        }
        return _pageSize;
    }

    public int getPageNo() {
        if (_pageNo < 1 && getQuery() != null) {
            _pageNo = ((QueryImpl) getQuery()).getPageNo();
        }

        return _pageNo;
    }

    /**
     * 判定 页码 的有效性*
     */
    protected void assertPageNo() {
        int iPageNo = getPageNo();
        // Valid pages run from 1 to the page count, and Math.max keeps page 1 valid for an empty
        // result. getTotalPageCounts may run the count query here, and it throws when the page
        // size is not positive.
        if (iPageNo < 1 || iPageNo > Math.max(1, getTotalPageCounts()))
            throw new OPPersistenceException("  Page boundary exceeds  ");
    }

    protected int getSuitPageNo() {
        // Example: page 3 with page size 10 starts at row 21.
        return ((getPageNo() - 1) * getPageSize()) + 1;
    }

    /**
     * 页面首页*
     */
    public Object firstPage() {
        setPageNo(1);
        try {
            return readResult(getSuitPageNo(), getPageSize());
        } catch (OPException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new OPPersistenceException(e.getMessage(), e);
        }

    }

    /**
     * 下一页面*
     */
    public Object nextPage() {
        // The page number is advanced and checked before any rows are read, so asking for a page
        // past the last one throws first.
        setPageNo(this.getPageNo() + 1);
        try {
            return readResult(getSuitPageNo(), getPageSize());
        } catch (OPException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new OPPersistenceException(e.getMessage(), e);
        }
    }

    /**
     * 当前页面*
     */
    public Object currentPage() {
        try {
            return readResult(getSuitPageNo(), getPageSize());
        } catch (OPException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new OPPersistenceException(e.getMessage(), e);
        }
    }

    /**
     * 前一页面*
     */
    public Object previousPage() {
        // At page 1 the previous page stays page 1.
        if (this.getPageNo() > 1)
            setPageNo(this.getPageNo() - 1);
        else
            setPageNo(1);
        try {
            return readResult(getSuitPageNo(), getPageSize());
        } catch (OPException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new OPPersistenceException(e.getMessage(), e);
        }
    }

    public Object lastPage() {
        throw new OPPersistenceException("  not support method ! ");
    }

    protected transient QueryImpl _query = null;
    /**
     * _rs is the cursor read by readResult; null means reLoad has to run before reading.
     */
    protected transient ResultSet _rs;
    protected transient Connection _con;
    protected String _querySQL = null;
    protected String _totalCountQuerySQL = null;

    protected int _prePageCache = 10;
    protected int _pageSize = -1;
    protected int _pageNo = 1;
    /**
     * _counts is the number of rows in the cached page and _totalCounts the number the count query
     * found; -1 means unknown for both.
     */
    protected int _counts = -1;
    protected int _totalCounts = -1;
    protected int _stream = -1;
    protected boolean _isClosed;

    protected String _dsID;
    protected DataObjListImpl _cache = null;
    /**
     * _cacheGlobalStart is the row offset that isStartInCache adds to the cached row count.
     */
    protected int _cacheGlobalStart = 0;
}
