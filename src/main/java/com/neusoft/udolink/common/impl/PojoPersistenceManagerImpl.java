/*
 * Persistence manager built on DBPersistenceManagerImpl whose constructors pass a connection or
 * data source ID straight to the superclass and whose makePersistent does nothing.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.OPException;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;

public class PojoPersistenceManagerImpl
        extends DBPersistenceManagerImpl {
    private static final ILogger logger =
            LoggerController.getILogger(PojoPersistenceManagerImpl.class);

    public PojoPersistenceManagerImpl() {

    }

    public PojoPersistenceManagerImpl(Connection con) {
        super(con);

    }

    public PojoPersistenceManagerImpl(String dataSourceID) {
        super(dataSourceID);
    }
    
    public void makePersistent(Object obj) throws OPException {

    }
}
