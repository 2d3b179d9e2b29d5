/*
 * Serves pages of a result that is reopened for each page. Each page method sets the page number,
 * calls reLoad (which fetches the total count before the superclass reload), reads one page
 * through readResult, and then closes the result internally. A DrmException from any page method
 * is logged and rethrown as a DrmPersistenceException, because these methods declare no checked
 * exceptions.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmPersistenceException;
import com.neusoft.drm.LargeResult;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

/**
 * Reopens the result set for every page and closes it as soon as the page is read, so no cursor
 * stays open between pages. Wraps a udolink reload result as LargeResultCursorImpl wraps a
 * udolink cursor result.
 */
public class LargeResultReloadImpl
        extends LargeResultCursorImpl implements LargeResult {

    LargeResultReloadImpl(
      com.neusoft.udolink.common.impl.LargeResultCursorImpl uLargeResultReloadImpl) {
        super(uLargeResultReloadImpl);
        // _stream 2 marks a reload result.
        _stream = 2;
    }

    public Object readResult(int iStart, int iNumber) throws DrmException {
        Object obj = super.readResult(iStart, iNumber);
        // Closing right after the read keeps no cursor open between pages; the next page method
        // reopens it through reLoad.
        closeInternal();
        return obj;
    }

    public void reLoad() throws DrmException {
        this.getTotalCount(); //先获取记录总数，再读取
        super.reLoad();
    }

    public Object firstPage() {
        try {
            setPageNo(1);
            reLoad();
            // The first page is read from position 1, after the page number has been reset to 1.
            return readResult(1, getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

    public Object nextPage() {
        try {
            reLoad();
            // The number goes up only after reLoad succeeds, so a failed reload leaves the current
            // page number unchanged.
            setPageNo(this.getPageNo() + 1);
            return readResult(getSuitPageNo(), getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

    public Object currentPage() {
        try {
            reLoad();
            return readResult(getSuitPageNo(), getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

    public Object previousPage() {
        try {
            // The page number never drops below 1, so on page 1 previousPage reads page 1 again.
            if (this.getPageNo() > 1)
                setPageNo(this.getPageNo() - 1);
            else
                setPageNo(1);
            reLoad();
            return readResult(getSuitPageNo(), getPageSize());
        } catch (DrmException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            throw new DrmPersistenceException(e.getMessage(), e);
        }
    }

}
