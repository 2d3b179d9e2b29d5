package com.neusoft.udolink.common.globaltran.jta;

import com.neusoft.udolink.TimerListener;
import com.neusoft.udolink.UDOLinkTimer;
import com.neusoft.udolink.common.globaltran.UDOLinkTMImpl;
import com.neusoft.udolink.common.timer.UDOLinkTimerImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.util.Vector;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * A global transaction of UDOLinkTMImpl. It keeps the XA association of its enlisted resources
 * (start/end) and hands status, completion and synchronizations to a TranCoordinator created on
 * first use. When its timer expires the transaction is rolled back.
 */
public class DTransactionImpl
    implements Transaction, TimerListener
{
    /**
     * The constructor. timeoutTicks is the timeout the manager arms with setTimer, in
     * TimerManager ticks.
     */
    public DTransactionImpl(XidImpl xid, int timeoutTicks)
    {
        _xid = xid;
    }

    /**
     * Associates the resources of this transaction with the calling thread again: start with
     * TMJOIN or TMRESUME on every resource still enlisted. Resources delisted one by one are left
     * alone.
     */
    public synchronized void doAttach(int flags) throws RollbackException
    {
        for (int i = 0; i < _enlistedXARes.size(); i++) {
            XAResource res = (XAResource)_enlistedXARes.elementAt(i);
            try {
                res.start(_xid, flags);
            } catch (XAException e) {
                throw new RollbackException("doAttach: XAException " + e.errorCode);
            }
        }
    }

    /**
     * Ends the association of the resources: TMSUSPEND keeps them enlisted for a later
     * doAttach(TMRESUME); TMSUCCESS (or TMFAIL) also ends the resources delisted with TMSUSPEND
     * and leaves nothing enlisted. end is tried on every resource; one SystemException is
     * thrown at the end.
     */
    public synchronized void doDetachResource(int flags) throws SystemException
    {
        boolean ending = (flags != XAResource.TMSUSPEND);
        if (ending) {
            _enlistedXARes.addAll(_suspendedXARes);
            _suspendedXARes.clear();
        }

        int errorCode = 0;
        boolean failed = false;
        for (int i = 0; i < _enlistedXARes.size(); i++) {
            XAResource res = (XAResource)_enlistedXARes.elementAt(i);
            try {
                res.end(_xid, flags);
            } catch (XAException e) {
                failed = true;
                errorCode = e.errorCode;
            }
        }

        if (ending) {
            _enlistedXARes.clear();
        }
        if (failed) {
            throw new SystemException("doDetachResource: XAException " + errorCode);
        }
    }

    public void setTimer(UDOLinkTimer timer)
    {
        _timer = timer;
    }

    /**
     * Disarms the timer so that it is dropped without firing.
     */
    public void unsetTimer()
    {
        if (_timer != null) {
            ((UDOLinkTimerImpl)_timer).unset();
            _timer = null;
        }
    }

    public Xid getXid()
    {
        return _xid;
    }

    /**
     * Timer callback: the transaction has expired, so it is rolled back and counted as expired.
     * Errors are only logged, so the timer thread goes on.
     */
    public void doTimerTask(Object obj)
    {
        UDOLinkTMImpl.getInstance().incrementExpiredCounter();
        try {
            rollback();
        } catch (RuntimeException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Rollback of the expired transaction " + _xid + " failed");
            ExceHelper.log(er);
        }
    }

    public int getStatus()
    {
        return getCoordinator().getStatus();
    }

    /**
     * Registers xares with the coordinator and starts its branch: TMRESUME after a delist with
     * TMSUSPEND, TMJOIN when a resource of the same RM is enlisted already, TMNOFLAGS otherwise.
     * A resource already started is not started again.
     */
    public synchronized boolean enlistResource(XAResource xares)
        throws RollbackException, IllegalStateException, SystemException
    {
        if (_enlistedXARes.contains(xares)) {
            return true;
        }

        int flags;
        if (_suspendedXARes.remove(xares)) {
            flags = XAResource.TMRESUME;
        } else if (getCoordinator().addResource(xares)) {
            flags = XAResource.TMJOIN;
        } else {
            flags = XAResource.TMNOFLAGS;
        }

        try {
            xares.start(_xid, flags);
        } catch (XAException e) {
            throw new SystemException("enlistResource: XAException " + e.errorCode);
        }
        _enlistedXARes.addElement(xares);
        return true;
    }

    /**
     * Ends the branch of xares with flag (TMSUCCESS, TMSUSPEND or TMFAIL). TMFAIL marks the
     * transaction rollback only. Returns false when xares is not enlisted.
     */
    public synchronized boolean delistResource(XAResource xares, int flag)
        throws IllegalStateException, SystemException
    {
        if (!_enlistedXARes.remove(xares)) {
            return false;
        }

        try {
            xares.end(_xid, flag);
        } catch (XAException e) {
            throw new SystemException("delistResource: XAException " + e.errorCode);
        }

        if (flag == XAResource.TMSUSPEND) {
            _suspendedXARes.addElement(xares);
        } else if (flag == XAResource.TMFAIL) {
            getCoordinator().setRollbackOnly();
        }
        return true;
    }

    public void registerSynchronization(Synchronization sync)
        throws RollbackException, IllegalStateException, SystemException
    {
        getCoordinator().addSynchronization(sync);
    }

    /**
     * Completes the transaction: a single resource is committed in one phase, several go
     * through prepare and commit.
     */
    public void commit()
    {
        getCoordinator().commitOnePhase();
    }

    public void rollback()
    {
        getCoordinator().rollback();
    }

    public void setRollbackOnly()
    {
        getCoordinator().setRollbackOnly();
    }

    /**
     * Creates the coordinator on first use.
     */
    private synchronized TranCoordinator getCoordinator()
    {
        if (_coordinator == null) {
            _coordinator = new TranCoordinator(this, _xid);
        }
        return _coordinator;
    }

    /** The data members */
    private XidImpl _xid;
    private UDOLinkTimer _timer = null;
    private TranCoordinator _coordinator = null;
    /** Resources whose branch is started (or suspended with the whole transaction) */
    private Vector _enlistedXARes = new Vector();
    /** Resources delisted one by one with TMSUSPEND */
    private Vector _suspendedXARes = new Vector();
}
