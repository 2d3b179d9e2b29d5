/*
 * Wraps a udolink large result, forwarding file ID lookup, reads, reload and close to it.
 * readResult converts the udolink DataSet it gets back into this package's DataSetImpl. Only the
 * package-private constructor sets the wrapped object; the public no-argument one leaves it null.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.LargeResult;
import com.neusoft.drm.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.dataexpress.DataSet;

public class LargeResultFileImpl extends LargeResultImpl
 implements LargeResult{


    protected com.neusoft.udolink.common.impl.LargeResultFileImpl
            uLargeResultFileImpl = null;

    LargeResultFileImpl(com.neusoft.udolink.common.impl.
                        LargeResultFileImpl uLargeResultFileImpl) {
      this.uLargeResultFileImpl = uLargeResultFileImpl;
      this._query = new QueryImpl(this.uLargeResultFileImpl.getQuery());
      this._query.setPersistenceManager(new DBPersistenceManagerImpl(
              this.uLargeResultFileImpl.getPersistenceManager()));
      // Sets _stream to 1, where LargeResultCursorImpl uses 0.
      this._stream = 1;

    }

    public LargeResultFileImpl(){

    }


    public String getFileID(){
        return this.uLargeResultFileImpl.getFileID();
    }

    public Object readResult(int iStart, int iNumber){
        return new DataSetImpl((DataSet)
                               (uLargeResultFileImpl.readResult(iStart,
            iNumber)));
    }

    public void reLoad() {
        uLargeResultFileImpl.reLoad();
    }

    public void close() {
        uLargeResultFileImpl.close();
    }


}
