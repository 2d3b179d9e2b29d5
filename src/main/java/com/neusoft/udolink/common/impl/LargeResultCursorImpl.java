/*
 * Represents a large query result read through a live database cursor, with _stream set to 0 in
 * every constructor. It holds the query, connection, result set, data source ID and counts
 * inherited from LargeResultImpl. preLoadInternal reloads by closing the current state, re-running
 * the query, and copying every field of the freshly built result into this object, so the same
 * instance keeps serving reads.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.Query;

import java.sql.Connection;
import java.sql.ResultSet;

public class LargeResultCursorImpl extends LargeResultImpl implements LargeResult {

    public LargeResultCursorImpl() {
        _stream = 0;
    }

    public LargeResultCursorImpl(Query query, Connection con, ResultSet rs) {
        _query = (QueryImpl) query;
        _stream = 0;
        _con = con;
        _rs = rs;
    }

    /**
     * Only the data source ID and SQL are recorded here; the result set stays null until a load
     * runs the query.
     */
    public LargeResultCursorImpl(Query query) {
        _query = (QueryImpl) query;
        _stream = 0;
        _dsID = ((DBPersistenceManagerImpl) _query.getPersistenceManager()).getDataSourceID();
        _querySQL = _query.getSQL();
        _rs = null;
    }

    public Query getQuery() {
        return _query;
    }

    public int getCounts() {
        return _counts;
    }

    public Object readResult(int iStart, int iNumber) throws OPException {
        assertQuery();
        return super.readResult(iStart, iNumber);
    }

    public ResultSet getResultSet(String sql, Object values[]) throws OPException {
        assertQuery();
        return getPersistenceManager().getStoreManager().executeBasicQuery(sql, values, true);
    }

    protected Object preLoadInternal(int type) throws OPException {
        assertQuery();
        close();
        QueryImpl query = (QueryImpl) getQuery();
        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) query.getPersistenceManager();
        LargeResultCursorImpl lr = null;
        // A business-object query is re-executed by the query itself, anything else through its
        // persistence manager with the SQL and parameter values; both results are cast to
        // LargeResultCursorImpl.
        lr = isBOLargeResult(query) ? (LargeResultCursorImpl) query.executeWithLargeResult(type) : (LargeResultCursorImpl) pm.executeWithLargeResult(query.getSQL(), query.getParaValues(), type);
        if (lr == null)
            throw new OPException(" can not reload large result ");
        // Copying the fields lets this instance take over the new connection, cursor and counts
        // while callers keep their existing reference.
        _con = lr._con;
        _counts = lr._counts;
        _dsID = lr._dsID;
        _isClosed = lr.isClosed();
        _query = lr._query;
        _querySQL = lr._querySQL;
        _rs = lr._rs;
        _stream = lr._stream;
        _totalCounts = lr._totalCounts;
        return lr;
    }

    public void reLoad() throws OPException {
        super.reLoad();
    }
}
