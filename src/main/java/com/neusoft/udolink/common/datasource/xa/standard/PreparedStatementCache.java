package com.neusoft.udolink.common.datasource.xa.standard;

import com.neusoft.udolink.common.datasource.xa.util.LRUCache;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * this class manages cache of jdbc PreparedStatement objects,
 * it extends the LRUCache class
 *
 */
public class PreparedStatementCache extends LRUCache {
	
	private static final ILogger logger = LoggerController.getILogger(PreparedStatementCache.class);

    /**
     * this is the ctor
     *
     * @param max_size The maximum size we want the cache to be
     */
    public PreparedStatementCache(int max_size) {
    	super(max_size);
    }

    /**
     * this removes an object from the cache,
     * it closes the jdbc PreparedStatement objct
     */
    protected void cleanupObject(Object o) {
        // A null argument throws NullPointerException here, before any close is tried.
        logger.debug("PreparedStatementCache:cleanupObject " +
                            "class='" + o.getClass() + "'");
        logger.debug("PreparedStatementCache:cleanupObject " +
            "close a PreparedStatement o='" + o.toString() + "'");
        // Only SQLException is caught, so an object that is not a PreparedStatement raises
        // ClassCastException to the caller.
        try {
            // close the PreparedStatement
            ((PreparedStatement) o).close();
        } catch (SQLException e) {
        	// A failed close is logged and not rethrown, so the caller never sees the error.
        	ExceWorker er = ExceWorkerFactory.newInstance(e,"PreparedStatementCache:cleanupObject " +
            "problem to close" + "a PreparedStatement");
        	ExceHelper.log(er);           
        }
    }
}
