/*
 * Gives cursor-style access to a large query result. It holds a query, and optionally an open
 * Connection and ResultSet, in fields inherited from LargeResultImpl. Reads and direct queries
 * first check the query with assertQuery. preLoadInternal re-executes the query and adopts the new
 * result's connection, result set, counts and related fields, so a reload replaces this object's
 * state in place. Its constructors with no argument or with a Query set _stream to 0, where
 * LargeResultFileImpl uses 1.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmException;
import com.neusoft.drm.LargeResult;
import com.neusoft.drm.Query;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * <p>Description: 该类用来模拟cursor API 来完成大结果集记录的访问
 * </p>
 */

public class LargeResultCursorImpl extends LargeResultImpl implements LargeResult{

    private static final ILogger logger = LoggerController.getILogger(LargeResultCursorImpl.class);


    protected com.neusoft.udolink.common.impl.LargeResultCursorImpl
     _uLargeResultCursorImpl = null;

    LargeResultCursorImpl(
      com.neusoft.udolink.common.impl.LargeResultCursorImpl uLargeResultCursorImpl) {
      // Builds this package's QueryImpl around the wrapped udolink cursor's query and attaches a
      // DBPersistenceManagerImpl around that cursor's persistence manager.
      _uLargeResultCursorImpl = uLargeResultCursorImpl;
      _query = new QueryImpl(_uLargeResultCursorImpl.getQuery());
      _query.setPersistenceManager(new DBPersistenceManagerImpl(
          _uLargeResultCursorImpl.getPersistenceManager()));


    }


    public LargeResultCursorImpl(){
        _stream = 0;
    }

    public LargeResultCursorImpl(Query query , Connection con , ResultSet rs){
        _query = (QueryImpl)query;
        _stream = 0;
        _con = con;
        _rs  = rs;
    }

    public LargeResultCursorImpl(Query query){
        _query = (QueryImpl)query;
        _stream = 0;
        // The query must be a QueryImpl whose persistence manager is a DBPersistenceManagerImpl,
        // or the casts fail. The data source ID and SQL are captured now, and no result set is
        // open yet.
        _dsID = ((DBPersistenceManagerImpl)_query.getPersistenceManager()).getDataSourceID();
        _querySQL = _query.getSQL();
        _rs = null;
    }

    public Query getQuery(){
        return _query;
    }
    public int getCounts(){
        return _counts;
    }

    public Object readResult(int iStart, int iNumber)throws DrmException {
        assertQuery();
        return super.readResult(iStart, iNumber);
    }
    
    public ResultSet getResultSet(String sql, Object[] values)throws DrmException {
    		assertQuery();

    		try {
    			// Runs the SQL directly through the udolink store manager behind this result's
    			// persistence manager. On failure, the SQL and bound values are logged with the
    			// exception before it is wrapped in DrmException.
    			return getPersistenceManager().getUDOLinkPersistenceManager().getStoreManager().executeBasicQuery(sql, values, true);
    		} catch (OPException e){
    			ExceWorker er = ExceWorkerFactory.newInstance(e);
                er.setParam("SQL",sql);
                er.setParam("Values",values);
                ExceHelper.log(er);
    			throw new DrmException(e);
    		}
    }
    /**
     * 重新执行查询，并用新的大结果集状态替换当前状态。
     *
     * @param type int
     * @throws DrmException 无法重新加载大结果集时抛出。
     * @return Object
     */
    protected  Object preLoadInternal(int type)throws DrmException {
        assertQuery();
        // Closing first releases the current result before the query is re-run; its fields are
        // then overwritten below.
        close();

        QueryImpl query = (QueryImpl)getQuery();
        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)query.getPersistenceManager();
        LargeResultCursorImpl lr = null;
        // A business-object large result is re-executed through the query itself; any other result
        // re-runs its SQL and parameter values through the persistence manager. Either way, the
        // result must be a LargeResultCursorImpl, or the cast fails.
        lr = (LargeResultCursorImpl) (
            isBOLargeResult(query)?
            query.executeWithLargeResult(type):
            pm.executeWithLargeResult(query.getSQL(),
           query.getParaValues(),
           type));
        if(null == lr){
            logger.warn(" can not reload large result ");
            throw new DrmException(" can not reload large result ");
        }
        // Copies each state field from the fresh result so that this same instance now reads the
        // new data. The fresh object itself is returned.
        this._con = lr._con;
        this._counts = lr._counts;
        this._dsID = lr._dsID;
        this._isClosed = lr.isClosed();
        this._query = lr._query;
        this._querySQL = lr._querySQL;
        this._rs = lr._rs;
        this._stream = lr._stream;
        this._totalCounts = lr._totalCounts;
        return lr;
    }
    public void reLoad() throws DrmException{
        super.reLoad();
    }

}
