/*
 * Stores a large query result in a file named by _fileID (_stream 1) and reads pages back from
 * that file. reLoad runs the query, writes all rows to the file and records the row count, and
 * readResult calls it whenever the file is missing before reading a range. close releases the
 * cursor state, deletes the file and marks the result closed.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.Query;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import com.neusoft.uniecs.ExcAct;

import java.io.File;

public class LargeResultFileImpl extends LargeResultCursorImpl implements LargeResult {

    public LargeResultFileImpl() {
    }

    public LargeResultFileImpl(Query query) {
        _query = (QueryImpl) query;
        _stream = 1;
        // Calling getFileID here generates the file handle at construction time.
        _fileID = getFileID();
    }

    public LargeResultFileImpl(Query query, String fileID) {
        _query = (QueryImpl) query;
        _fileID = fileID;
        _stream = 1;
    }

    /**
     * The handle is generated once by makeLargeResultFileHandle and cached, so later calls reuse
     * the same file name.
     */
    public String getFileID() {
        assertOpen();
        if (_fileID != null) {
            return _fileID;
        } else {
            return _fileID = Helper.makeLargeResultFileHandle();
        }
    }

    protected void assertFileID() {
        if (getFileID() == null)
            throw new OPPersistenceException("  can not find file! ");
        else
            return;
    }

    public Object readResult(int iStart, int iNumber) {
        assertOpen();
        assertFileID();
        assertQuery();
        if (!isFileExists())
            reLoad();
        // A null or empty page yields null instead of an empty list.
        DataObjList dset = Helper.readResultset(getFileID(), iStart, iNumber);
        if (dset == null || dset.size() == 0) {
            return null;
        } else {
            // The rows' database state is adjusted by the store manager before they are returned.
            getPersistenceManager().getStoreManager().changeDataObjDBState((DataObjListImpl) dset);
            // Queries with outside SQL get the query's metadata attached to the list; others are
            // converted to a list type suited to the query's class name.
            if (((QueryImpl) getQuery()).isOutSql()) {
                ((DataSetImpl) dset).setMetaData(((QueryImpl) getQuery()).getMetaData());
                return dset;
            } else {
                return DataObjListFactory.makeSuitableDataObjList(_query.getClassName(), dset);
            }
        }
    }

    /**
     * The query runs on a fresh cursor, recFile writes its rows to the file and returns the count
     * stored by setCount, and the cursor is closed again. Exceptions are logged and passed to
     * ExcAct.doHandle instead of being thrown from here.
     */
    public void reLoad() {
        assertOpen();
        assertQuery();
        closeInternal();
        try {
            _rs = getResultSet(getQueryInternal().getSQL(), getQueryInternal().getParaValues());
            String fname = getFileID();
            int iRet = Helper.recFile(getQueryInternal().getMetaData(), getResultSet(), fname);
            if (getQueryInternal().isOutSql())
                getQueryInternal().setMetaData(Helper.initMetaData(getPersistenceManager()._dataSourceID, getQueryInternal().getSQL(), _rs, null));
            setCount(iRet);
            closeInternal();
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
        }
    }

    protected boolean isFileExists() {
        File f = new File(getFileID());
        return f.exists();
    }

    /**
     * The cursor state is released before the file is deleted; the result of delete is not
     * checked.
     */
    public void close() {
        closeInternal();
        File f = new File(getFileID());
        f.delete();
        _isClosed = true;
    }

    protected void closeInternal() {
        super.closeInternal();
    }

    protected String _fileID;
}
