package com.neusoft.udolink.common.globaltran.jta;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * Notification that a ResourceManager connection was opened, closed or failed. It carries the
 * connection's XAResource, which is enlisted in a transaction on demand.
 */
public class RMEvent
{
    public RMEvent(XAResource xares)
    {
        _xares = xares;
    }

    /**
     * Enlists the connection's XAResource in tx. A RollbackException is rethrown as
     * SystemException.
     */
    public void enlistConnection(Transaction tx) throws SystemException
    {
        try {
            tx.enlistResource(_xares);
        } catch (RollbackException e) {
            throw new SystemException("enlistConnection: RollbackException " + e.getMessage());
        }
    }

    private XAResource _xares;
}
