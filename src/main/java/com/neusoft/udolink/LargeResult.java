package com.neusoft.udolink;

import com.neusoft.udolink.common.PageIterator;

/**
 * Provide large result initialization interface and related methods that represent
 * the large result in the UDO database layer
 */
public interface LargeResult extends PageIterator{
    /**
     * Stream modes are numbered from 0. No method in this interface takes or returns them.
     */
    public static final int  CURSOR_STREAM  = 0 ;
    public static final int  FILE_STREAM    = 1 ;
    public static final int  CURSOR_RELOAD  = 2 ;
    
    
    public Query getQuery();

    /**
     * It is the setup object for the returned query in sql query statement
     * @return the count of instantiated objects in the filter 
     */
    public int getCount();
    public int getTotalCount();
    public Object readResult(int start , int offset) throws OPException ;
    public void reLoad() throws OPException ;
    public boolean isClosed() ;
    public void close() ;
    public void refreshRowCount();
    public int getPageCachedCounts();
    
}
