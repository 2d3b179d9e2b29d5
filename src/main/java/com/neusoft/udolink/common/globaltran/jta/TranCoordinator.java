/*
 * Runs the completion of one distributed transaction. While the transaction is active it collects
 * XAResources and Synchronizations. Then prepare, commit, rollback or commitOnePhase call the
 * enlisted resources and move _status through the javax.transaction.Status values. Prepare,
 * rollback and commitOnePhase first detach the resources from the owning DTransactionImpl and run
 * doBeforeCompletion, which has an effect only once. Resources that vote XA_OK in doPrepare are
 * recorded in an SLog, and doCommit works only on those logged resources. Outcomes end in
 * doAfterCompletion, and the UDOLinkTMImpl singleton's begin, commit and rollback counters are
 * bumped along the way.
 */
package com.neusoft.udolink.common.globaltran.jta;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.globaltran.UDOLinkTMImpl;
import com.neusoft.udolink.common.globaltran.exception.UDOLinkDTranException;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TranCoordinator
    implements TResource
{
	/** The constructor */
    public TranCoordinator(DTransactionImpl tx, Xid xid)
    {
    	_tx = tx;
        _xid = xid;
        _tm = UDOLinkTMImpl.getTransactionManager();
        // Every constructed coordinator bumps the manager's begin counter, so creating one is
        // itself recorded as a transaction start.
        UDOLinkTMImpl.getInstance().incrementBeginCounter();
    }

    /**
     * Returns the vote: 0 = commit, 1 = rollback, 2 = read only.
     */
    public int prepare()
    {
    	try {
    		// A detach failure is only logged, and only in debug mode; voting continues
    		// regardless.
    		_tx.doDetachResource(XAResource.TMSUCCESS);
    	} catch (javax.transaction.SystemException e) {
    		if (OPSysManager.isDebug()){
    			ExceWorker er = ExceWorkerFactory.newInstance(e);
    			er.setDescription("Error when detaching xaresources");
    			ExceHelper.log(er);
    		}
    	}
    	
        // A rollback-marked transaction votes 1 after rolling back. One already in
        // STATUS_COMMITTED votes 0 without touching any resource.
        switch(_status) {

	    case Status.STATUS_MARKED_ROLLBACK:
		doBeforeCompletion(false);
		doRollback();
		return 1;

	    case Status.STATUS_COMMITTED:
		return 0;

	}

        // A Synchronization's beforeCompletion may mark the transaction rollback-only, so the
        // status is rechecked before any resource is prepared.
        doBeforeCompletion(true);
        if(_status == Status.STATUS_MARKED_ROLLBACK) {
            Helper.println("Rollback during beforeCompletion in TranCoordinator.prepare");
            doRollback();
            return 1;
        }

        int ret = doPrepare();
        // A read-only vote of 2 ends the transaction here because no commit phase follows, so the
        // afterCompletion callbacks run now. A commit vote leaves them to doCommit. A rollback
        // vote leaves the status at ROLLING_BACK for rollback().
        if(ret == 2) {
            doAfterCompletion();
        }
        if (OPSysManager.isDebug()){
        	Helper.println("vote = " +ret);
        }
        return ret;

    }

    public void rollback()
    {
    	try {
    		_tx.doDetachResource(XAResource.TMSUCCESS);
    	} catch (javax.transaction.SystemException e) {
	    if (OPSysManager.isDebug()){
    			ExceWorker er = ExceWorkerFactory.newInstance(e);
    			er.setDescription("Error when detaching xaresources");
    			ExceHelper.log(er);
		    Helper.println("error when detaching xaresources", e);
	    }
    	}

        // STATUS_ROLLING_BACK, which a failed doPrepare leaves behind, is accepted here so that
        // rollback() can finish what the failed vote started.
        switch(_status) {
	    case Status.STATUS_ROLLING_BACK:
	    case Status.STATUS_PREPARED:
	    case Status.STATUS_ACTIVE:
	    case Status.STATUS_MARKED_ROLLBACK:
		// Passing false skips the Synchronization callbacks but still stops the timer and marks
		// before-completion as done.
		doBeforeCompletion(false);
		doRollback();
		return;

	    // Rolling back an already rolled-back transaction does nothing. Other states, such as
	    // COMMITTED, are only logged and nothing is thrown.
	    case Status.STATUS_ROLLEDBACK:
		return;

            default:
                Helper.println("rollback: bad status: " + getStatusName(_status));
        }
    }

    public void commit()
    {
        switch(_status) {

	    // Only a prepared transaction commits. Any other status, including the one left after a
	    // read-only or rollback vote, is only logged.
	    case Status.STATUS_PREPARED:
                doCommit();
                break;

            default:
                Helper.println("commit: bad status: " + getStatusName(_status));
        }
    }

    /**
     * Front half of commitOnePhase. It turns a rollback-marked or rolled-back status into an
     * OPPersistenceException and returns -1 when the transaction is already committed. Otherwise
     * it runs beforeCompletion with callbacks and returns 1.
     */
    protected int detachXARes() 
    {
    	try {
    		_tx.doDetachResource(XAResource.TMSUCCESS);
    	} catch (javax.transaction.SystemException e) {
	    if (OPSysManager.isDebug()){
    			ExceWorker er = ExceWorkerFactory.newInstance(e);
    			er.setDescription("Error occurs when detaching xaresources");
    			ExceHelper.log(er);
		    Helper.println("error occurs when detaching xaresources", e);
	    }
    	}

	switch (_status) {
	case Status.STATUS_MARKED_ROLLBACK:
            doBeforeCompletion(false);
            doRollback();
            throw new OPPersistenceException("Transaction Rolledback error");

	case Status.STATUS_ROLLEDBACK:
            throw new OPPersistenceException("Transaction Rolledback error");	    

	case Status.STATUS_COMMITTED:
	    return -1; // commit already done
	}

        doBeforeCompletion(true);
        return 1;
    }

    public void commitOnePhase()
    {
	// A negative result means an earlier doPrepare already committed the transaction, so nothing
	// is left to do.
	if (detachXARes() < 0) return;

	if (_status == Status.STATUS_MARKED_ROLLBACK) { // could happen by beforeCompletion
            Helper.println("Rollback during beforeCompletion in TranCoordinator.commitOnePhase");
            doRollback();
            throw new OPPersistenceException("Transaction Rolledback error");
	}

	// With exactly one resource no vote is needed, so XA one-phase commit is used. With zero or
	// several resources the full prepare and commit runs, and doPrepare treats an empty list as a
	// read-only commit.
	if (_resourceList.size() == 1) {
            doOnePhaseCommit();
	}
	else {
            int iVote = doPrepare();
            switch(iVote) {
	    case 0: // commit vote
		doCommit();
		break;
	    case 1: // rollback vote
		doRollback();
		throw new OPPersistenceException("Transaction Rolledback error");
	    case 2: // read-only vote
		doAfterCompletion();
		break;
	    default:
		break;
            }
        }
    }

    public void forget()
    {
        doForget();
    }

    public void addSynchronization(Synchronization synchro)
        throws RollbackException, IllegalStateException
    {
        boolean markedRollback = false;
        // The MARKED_ROLLBACK and ROLLEDBACK cases fall through to ACTIVE. The synchronization is
        // still registered, and RollbackException is thrown only after it has been added.
        switch(_status) {

	    case Status.STATUS_MARKED_ROLLBACK:
	    case Status.STATUS_ROLLEDBACK:
		markedRollback = true;

	    case Status.STATUS_ACTIVE:
		break;

            // Any other status, such as PREPARED or COMMITTED, rejects the registration before
            // anything is added.
            default:
                String errorMsg = "addSynchronization: bad status = "+getStatusName(_status);
                Helper.println(errorMsg);
                throw new IllegalStateException(errorMsg);
        }

        _synchroList.addElement(synchro);

        if(markedRollback) {
            Helper.println("TranCoordinator.addSynchronization: transaction rollback only");
            throw new RollbackException();
        }

    }

    public boolean addResource(XAResource xares)
        throws IllegalStateException
    {
        boolean markedRollback = false;
        // MARKED_ROLLBACK falls through, so a resource can still be enlisted. Unlike
        // addSynchronization, nothing is thrown afterwards, only a line is printed.
        switch(_status) {

	    case Status.STATUS_MARKED_ROLLBACK:
		markedRollback = true;

	    case Status.STATUS_ACTIVE:
		break;

            default:
                String errorMsg = "TranCoordinator.addResource: bad status="+getStatusName(_status);
                Helper.println(errorMsg);
                throw new IllegalStateException(errorMsg);
        }

        boolean found = false;
        // A resource whose isSameRM matches one already enlisted is not added again, and the
        // method then returns true. A failing isSameRM is logged and counted as no match.
        for(int i=0;i<_resourceList.size(); i++) {

            XAResource res=(XAResource)_resourceList.elementAt(i);
            try {
                if (res.isSameRM(xares))
                {found = true;break;}
            }
            catch (XAException e) {
		ExceWorker er = ExceWorkerFactory.newInstance(e, "Exception on isSameRM");
		ExceHelper.log(er);
            }
        }//~for

        if (!found)
            _resourceList.addElement(xares);

        if(markedRollback){
            Helper.println("TranCoordinator.addResource: transaction set rollback only");
        }
        return found;

    }

    public int getStatus()
    {
	return _status;
    }

    public void setRollbackOnly()
    {
        // Only ACTIVE, UNKNOWN or PREPARING become MARKED_ROLLBACK. Later states are logged and
        // left unchanged. Any other status, including MARKED_ROLLBACK itself, is ignored, so
        // repeated calls keep the mark.
        switch(_status) {

            case Status.STATUS_ACTIVE:
            case Status.STATUS_UNKNOWN:
            case Status.STATUS_PREPARING:
                _status = Status.STATUS_MARKED_ROLLBACK;
                break;

            case Status.STATUS_PREPARED:
            case Status.STATUS_COMMITTED:
            case Status.STATUS_ROLLEDBACK:
            case Status.STATUS_NO_TRANSACTION:
            case Status.STATUS_COMMITTING:
                Helper.println("Cannot set transaction as rollback only");
                Helper.println("Bad status=" + getStatusName(_status));
                break;

            default:
                break;
        }

    }

    private void doForget()
    {
        boolean exception=false;

        // Every resource is asked to forget even after one has failed, and a single
        // OPPersistenceException at the end reports any failure.
        for(int i = 0; i<_resourceList.size(); i++) {
            XAResource xar = (XAResource)_resourceList.elementAt(i);
            try {
                xar.forget(_xid);
            } catch (XAException e) {
                exception=true;
            }
        }
        if (exception)
            throw new OPPersistenceException("XAException on forget");

    }

    /**
     * Returns the vote: 0 = commit, 1 = rollback, 2 = read only.
     */
    private int doPrepare()
    {
        // The vote starts at read-only (2). Any XA_OK answer sets it to commit (0) and a failed
        // prepare sets it to rollback (1). For example, answers RDONLY, OK, RDONLY give 0, while
        // OK followed by an XAException gives 1.
        int ret = 2;

        // With no resources there is nothing to prepare, so the transaction counts as committed
        // and votes read-only.
        if (_resourceList.size()==0)
        {
            UDOLinkTMImpl.getInstance().incrementCommitCounter();
            _status = Status.STATUS_COMMITTED;
            return ret;
        }

	// Each prepare round gets a fresh log, and only XA_OK resources enter it. Read-only resources
	// need no second phase, so doCommit never sees them.
	_log = new SLog();

        int errors = 0;
        _status = Status.STATUS_PREPARING;
        for(int i=0; i<_resourceList.size();i++) {
            XAResource res = (XAResource)_resourceList.elementAt(i);

           // after the first failure the remaining resources are rolled back
           if(errors> 0) {
              try {
                  res.rollback(_xid);
              }
              catch(XAException  ex){}
              continue;
          }

          try {
              switch(res.prepare(_xid)) {

                  case XAResource.XA_RDONLY:
                      break;

                  case XAResource.XA_OK:
		      ret = 0;
		      _log.addResource(res);
            }
           }
            catch (XAException e) {
		ret = 1;
                errors++;
           }
        }

        // The vote sets the next status: 0 waits in PREPARED for commit, 1 leaves ROLLING_BACK for
        // rollback to finish, and 2 is final and counted as a commit.
        switch(ret) {

	case 0:
	    _status = Status.STATUS_PREPARED;
	    break;

	case 1:
	    _status = Status.STATUS_ROLLING_BACK;
	    break;

	case 2:
            UDOLinkTMImpl.getInstance().incrementCommitCounter();
            _status = Status.STATUS_COMMITTED;
	    break;
        }

        return ret ;

    }

    private int doCommit()
    {
        // With no log, no prepare round has run, so the method returns -1 and leaves the status
        // unchanged.
        if (_log == null) {
            Helper.println("doCommit: no log");
            return -1;
        }

        _status = Status.STATUS_COMMITTING;

        int errors=0;
        // If the first commit fails and the next resource rolls back cleanly, then errors is 1 and
        // heuristicnb is 0, so the transaction reports rolled back. If the first commits and the
        // second fails, then commitnb is 1 and heuristicnb is 1, so the status becomes UNKNOWN.
        int commitnb = 0;
	int heuristicnb = 0;

	List loggedResources = _log.getLoggedResources();

	// process the resources...
	for(int i=0; i<loggedResources.size(); i++) {

            XAResource res = (XAResource) loggedResources.get(i);
            // After a commit error, while no resource has committed yet (and no rollback has
            // failed), the remaining logged resources are rolled back instead of committed.
            if (commitnb==0 && errors > 0)
		try {
			res.rollback(_xid);
		}
		catch (XAException e) {
			commitnb++;
			heuristicnb++;
		}
	    else
		try {
			res.commit(_xid, false);
			commitnb++;
		}
		catch (XAException e) {
	    		errors++;
	    		if (commitnb > 0) heuristicnb++;
		}
        }

        if (errors == 0) {
            UDOLinkTMImpl.getInstance().incrementCommitCounter();
            _status = Status.STATUS_COMMITTED;
            doAfterCompletion();
            return 0;
        }

        // Errors with no heuristic outcome mean nothing was committed, so the transaction is
        // reported rolled back and the log is dropped.
        if (heuristicnb == 0) {
            _status = Status.STATUS_ROLLEDBACK;
            doAfterCompletion();
            _log.forgetLog();
            throw new OPPersistenceException("Transaction Rolledback error");
        }
        // Mixed outcomes leave the status UNKNOWN and return -1 instead of throwing.
        _status = Status.STATUS_UNKNOWN;
        doAfterCompletion();
        // do not forget the log at this stage so that
        // we can recover/rollback  later on
        return -1;
    }

    private void doOnePhaseCommit()
    {
        Helper.println("TranCoordinator.doOnePhaseCommit()");
        _status = Status.STATUS_COMMITTING;

        // Callers reach this method only with exactly one enlisted resource, which is committed
        // with onePhase set to true.
        XAResource res = (XAResource)_resourceList.elementAt(0);
        try {
            // The counter is bumped before the commit call, so the commit is counted even when it
            // throws.
            UDOLinkTMImpl.getInstance().incrementCommitCounter();
            res.commit(_xid, true);
            _status = Status.STATUS_COMMITTED;
        }
        catch(XAException e){
            // Any XA failure leaves the status UNKNOWN, and XA_RBROLLBACK gets its own message.
            // The finally block runs afterCompletion with the final status on success and on
            // failure.
            _status = Status.STATUS_UNKNOWN;            
            if (e.errorCode == e.XA_RBROLLBACK) {
                ExceWorker er = ExceWorkerFactory.newInstance(e, "TransactionRolledbackException : XAException");
                ExceHelper.log(er);
                throw new OPPersistenceException("TransactionRolledbackException : XAException:"+e);
            }
            ExceWorker er = ExceWorkerFactory.newInstance(e, "XAException");
            ExceHelper.log(er);
            throw new OPPersistenceException("XAException:"+e);
        } finally {
            doAfterCompletion();
        }

    }

    private void doRollback()
    {
        // The status is set before the resources are called, so afterCompletion sees ROLLEDBACK
        // even when a resource fails.
        _status = Status.STATUS_ROLLEDBACK;
        boolean hcomm = false;
        XAException rbError = null;

        // Every resource is rolled back even after failures. Only the first XAException is kept
        // for the message. A heuristic-commit answer from any resource decides which exception is
        // thrown, ahead of that first error.
        for(int i=0; i<_resourceList.size(); i++) {
            XAResource res = (XAResource)_resourceList.elementAt(i);
            try {
                res.rollback(_xid);
            }
            catch (XAException ex) {
		switch (ex.errorCode) {
		case XAException.XA_HEURCOM: 
			hcomm = true;
			break;
		}
                Helper.println("Got XAException from resource: " + ex);
		ExceWorker er = ExceWorkerFactory.newInstance(ex, "Got XAException from resource Error");
		ExceHelper.log(er);
                if (rbError == null) rbError = ex;
            }
        }

		doAfterCompletion();

		// The rollback counter is bumped before any exception is thrown, so a failed rollback
		// still counts.
		UDOLinkTMImpl.getInstance().incrementRollbackCounter();
        if (hcomm)
            throw new OPPersistenceException(UDOLinkDTranException.HeuristicCommitException);
        if (rbError != null)
            throw new OPPersistenceException("rollback: Unexpected XAException:"+rbError.errorCode);
    }

    private void doBeforeCompletion(boolean committing)
    {
        // Runs at most once per coordinator, so a rollback after a prepare that already ran it
        // does not run the callbacks again.
        if(_beforeCompletionDone) {
        	return;
		}

		// The timer is stopped even on the rollback path, where no callbacks run.
		_tx.unsetTimer();

        // Callbacks run only when committing, with this transaction made current on the thread. A
        // different current transaction is suspended, this one is resumed, and the thread's
        // earlier association is restored afterwards.
        if(committing && (_synchroList.size() >0)) {
            Transaction mytx = null;
            boolean suspended=false;
            boolean resumed=false;

            // For this we have to do the following
            // If the current transaction context is associated with
            // this transaction, then reassociate, else associate with
            // appropriate and lastly restore transaction context
            try {
                mytx = _tm.getTransaction();
            } catch (javax.transaction.SystemException ex) {
            	if (OPSysManager.isDebug()){
            		Helper.println("Cannot get transaction:" + ex);
            	}
            }

            if (mytx != null && !mytx.equals(_tx)){
                try {
                    _tm.suspend();
                    suspended = true;
                } catch (javax.transaction.SystemException ex) {
                	if (OPSysManager.isDebug()){
                		Helper.println("Cannot suspend transaction:" + ex);
                	}
                }
            }

            if(mytx == null || suspended) {
                try {
                    _tm.resume(_tx);
                    resumed = true;
                } catch (javax.transaction.SystemException ex) {
                	if (OPSysManager.isDebug()){
                		Helper.println("Cannot resume transaction:" + ex);
                	}
                } catch ( javax.transaction.InvalidTransactionException ex) {
                	if (OPSysManager.isDebug()){
                		Helper.println("Cannot resume transaction:" + ex);
                	}
                } catch (java.lang.IllegalStateException ex) {
                	if (OPSysManager.isDebug()){
                		Helper.println("Cannot resume transaction:" + ex);
                	}
                }
            }//~if

            // A runtime exception from a callback propagates out, skipping the restore steps below
            // and leaving _beforeCompletionDone false.
            for(int i=0; i< _synchroList.size(); i++) {
                Synchronization sync = (Synchronization)_synchroList.elementAt(i);
                sync.beforeCompletion();
            }//~for

            // Detaches this transaction from the thread again before the suspended one, if any, is
            // resumed.
            if (resumed) {
                try {
                    _tm.suspend();
                } catch (javax.transaction.SystemException ex) {
                	if (OPSysManager.isDebug()){
                		Helper.println("Cannot suspend transaction:" + ex);
                	}
                }
            }//~if

            if (suspended) {
                try {
                    _tm.resume(mytx);
                    resumed = true;
                } catch (javax.transaction.SystemException ex) {
                	if (OPSysManager.isDebug()) {
                		Helper.println("Cannot resume transaction:" + ex);
                	}

                } catch ( javax.transaction.InvalidTransactionException ex) {
                	if (OPSysManager.isDebug()){
                		Helper.println("Cannot resume transaction:" + ex);
                	}
                } catch (java.lang.IllegalStateException ex) {
                	if (OPSysManager.isDebug()){
                		Helper.println("Cannot resume transaction:" + ex);
                	}
                }
            }//~if
        }//~if

        _beforeCompletionDone = true;
    }//~doBeforeCompletion

    private void doAfterCompletion()
    {
        // Each synchronization receives the final status, and then the manager drops the
        // transaction by its Xid.
        for(int i=0; i< _synchroList.size(); i++) {
            Synchronization sync = (Synchronization)_synchroList.elementAt(i);
            sync.afterCompletion(_status);
        }//~for

        UDOLinkTMImpl.getInstance().forgetTx(_tx.getXid());

    }

    /** The data members */
    private Xid _xid=null;
    /**
     * Set by doPrepare. It holds the resources that voted XA_OK and is the list doCommit walks.
     */
    private SLog _log=null;
    /**
     * Starts at ACTIVE. Each public method switches on this value to decide whether the call is
     * allowed.
     */
    private int _status=Status.STATUS_ACTIVE;
    private boolean _beforeCompletionDone=false;

    private DTransactionImpl _tx=null;
    private Vector _synchroList=new Vector();
    /**
     * Enlisted resources, at most one per resource manager as judged by isSameRM.
     */
    private Vector _resourceList=new Vector();
    private TransactionManager _tm;

    /**
     * Looks up the name by reflection over the int constants of javax.transaction.Status and
     * caches the class in statusClass. For example, 0 gives STATUS_ACTIVE. A value that matches no
     * constant gives null, and a field that cannot be read as an int gives "invalid status
     * value!".
     */
    public String getStatusName(int status) {

	try {
		Field[] flds;
		Class c = statusClass;
		if (c == null) {
			try {
				c = Class.forName("javax.transaction.Status");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			statusClass = c;
		}
		try {
			for (int i = 0, length = (flds = c.getDeclaredFields()) != null ? flds.length : 0; i < length; ++i)
				if (flds[i].getInt(null) == status) return flds[i].getName();
		}
		catch(Exception ex) {
			return "invalid status value!";
		}
	} 
	catch(Throwable ex) {
	}

	return null;
   }

   /**
    * Filled lazily without synchronization, so concurrent first calls may each look the class up.
    */
   static Class statusClass;

}
