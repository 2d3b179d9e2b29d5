/*
 * A persistence manager that keeps the reading behaviour of DataSetPersistenceManagerImpl but
 * blocks transactions, updates and LOB writes. Each overridden entry point throws
 * OPPersistenceException with the read-only message. The constructors mirror the superclass ones,
 * and each sets that message after the superclass constructor has run.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.globaltran.UDOLinkTransactionServiceImpl;

import java.sql.Connection;

public class ReadOnlyDBPersistenceManagerImpl extends DataSetPersistenceManagerImpl
{

    public ReadOnlyDBPersistenceManagerImpl()
    {
        sReadOnlyNote = "Can not do update or tran action ,because this PersistenceManager you request is readonly ";
    }

    public ReadOnlyDBPersistenceManagerImpl(Connection con)
    {
        super(con);
        sReadOnlyNote = "Can not do update or tran action ,because this PersistenceManager you request is readonly ";
    }

    public ReadOnlyDBPersistenceManagerImpl(String dataSourceID, Connection con)
    {
        super(dataSourceID, con);
        sReadOnlyNote = "Can not do update or tran action ,because this PersistenceManager you request is readonly ";
    }

    public ReadOnlyDBPersistenceManagerImpl(String dataSourceID)
    {
        super(dataSourceID);
        sReadOnlyNote = "Can not do update or tran action ,because this PersistenceManager you request is readonly ";
    }

    /**
     * Declared to return Object so currentTransaction can return its cast result, but it always
     * throws and never returns.
     */
    protected Object doReadOnlyException()
    {
        throw new OPPersistenceException(sReadOnlyNote);
    }

    public synchronized Transaction currentTransaction()
    {
        return (Transaction)doReadOnlyException();
    }

    /**
     * The return statements after doReadOnlyException are there only to satisfy the compiler and
     * are never reached.
     */
    protected boolean preparePersistent(Object obj)
    {
        doReadOnlyException();
        return false;
    }

    protected void checkUpdate()
    {
        doReadOnlyException();
    }

    protected void beginJTATran(UDOLinkTransactionServiceImpl ut)
    {
        doReadOnlyException();
    }

    public synchronized void begin()
    {
        doReadOnlyException();
    }

    public synchronized void commit()
    {
        doReadOnlyException();
    }

    public synchronized void rollback()
    {
        doReadOnlyException();
    }

    public boolean insertLob(UDOLinkLob blob)
        throws OPException
    {
        doReadOnlyException();
        return false;
    }

    public boolean updateLob(UDOLinkLob blob)
        throws OPException
    {
        doReadOnlyException();
        return false;
    }

    /**
     * Set in each constructor and used as the text of every read-only exception.
     */
    String sReadOnlyNote;
}
