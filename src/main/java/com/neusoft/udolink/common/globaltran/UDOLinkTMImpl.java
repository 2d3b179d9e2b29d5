package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.globaltran.jta.DTransactionImpl;
import com.neusoft.udolink.common.globaltran.jta.RMEvent;
import com.neusoft.udolink.common.globaltran.jta.XidImpl;
import com.neusoft.udolink.common.timer.TimerManager;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;

import java.io.Serializable;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * <p>
 * JTA <code>UserTransaction</code> and <code>TransactionManager</code> implementation. It associates a global
 * transaction with the current thread of execution and receives the ResourceManager connection callbacks, whose
 * events are enlisted in the transaction begun on the same thread. Nested transactions are not supported.
 * 
 * @see UDOLinkTransactionServiceImpl
 * 
 */
@SuppressWarnings("serial")
public class UDOLinkTMImpl implements UserTransaction,
		 ITransactionManager, Referenceable, Serializable {
	
	/**
	 * constructor
	 */
	public UDOLinkTMImpl() {
		// _timermgr is static, so every construction reassigns the shared timer manager.
		_timermgr = TimerManager.getInstance();
	}

	public static TransactionManager getTransactionManager() {
		return (TransactionManager) getInstance();
	}

	/**
	 * Create a new transaction and associate it with current thread.
	 */
	public void begin() throws NotSupportedException, SystemException {
		// Any transaction bound to this thread blocks begin. After suspend the slot is empty
		// again, so begin is allowed.
		DTransactionImpl tx = getDTran();

		if (tx != null) {
			throw new NotSupportedException("UDOLINK does not support nested "
					+ "transactions! ");
		}
		XidImpl otid = new XidImpl("", 0);
		// create transaction with default or settable timeout
		tx = new DTransactionImpl(otid, _transactionTimeout);
		// On failure nothing is bound to the thread yet, so the caller is left with no
		// transaction.
		try {
			tx.doAttach(XAResource.TMJOIN);
		} catch (RollbackException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setDescription("doAttach: RollbackException");
			ExceHelper.log(er);
			throw new SystemException(new StringBuffer(
					"RollbackException in occured in begin() ").append(
					e.getMessage()).toString());
		}

		// The order is: bind to the thread, register by Xid, then, if a timer manager exists, arm
		// a timer with the current timeout.
		_dtranCoordinator.keep(tx);
		bindXid(otid, tx);
		if (_timermgr != null) {
			tx.setTimer(_timermgr.addTimer(tx, _transactionTimeout, null,
					false));
		}
		// Connections that connectionOpened recorded on this thread before begin are enlisted now.
		// Only the top list on the stack is used.
		Stack curStack = (Stack) _eventListStack.acquire();

		// add RMEvent instances to Transaction's object
		if (curStack != null) {
			// Contract such that top Vector on Stack is to be used
			List list = (List) curStack.peek();

			if (list != null) {
				Iterator it = list.iterator();

				while (it.hasNext()) {
					((RMEvent) it.next()).enlistConnection(tx);
				}
			} else {
				if (OPSysManager.isDebug())
					Helper.println("UDOLinkTransactionManager.begin"
							+ " called with null list");
			}
		}

	}

	/**
	 * Commit the transaction currently associated with thread.
	 */

	public void commit() throws RollbackException, HeuristicMixedException,
			HeuristicRollbackException, SecurityException, IllegalStateException,
			SystemException {

		// getTransaction reads the static per-thread slot, which every instance shares.
		DTransactionImpl tx = (DTransactionImpl) getTransaction();

		if (tx == null) {
			throw new IllegalStateException("commit error ");
		}

		try {
			tx.commit();
		} finally {
			// The thread is cleared even when commit throws. The Xid entry stays registered.
			_dtranCoordinator.keep(null);
		}
	}

	/**
	 * Rollback the transaction associated with the current thread.
	 */

	public void rollback() throws IllegalStateException, SecurityException,
			SystemException {
		DTransactionImpl tx = (DTransactionImpl) getTransaction();

		if (tx == null) {
			throw new IllegalStateException(" rollback error ");
		}

		// Remove the transaction from the thread before doing rollback
		_dtranCoordinator.keep(null);
		// Because the thread was cleared first, a rollback that throws still leaves the thread
		// free.
		tx.rollback();
	}

	/**
	 * Mark the transaction associated with the current thread rollback only.
	 */
	public void setRollbackOnly() throws IllegalStateException, SystemException {
		DTransactionImpl tx = (DTransactionImpl) getTransaction();

		if (tx == null) {
			throw new IllegalStateException(
					"Cannot get Transaction " + "for setRollbackOnly");
		}
		tx.setRollbackOnly();
	}

	/**
	 * Obtain the status of the transaction associated with the current thread.
	 */
	public int getStatus() throws SystemException {
		DTransactionImpl tx = (DTransactionImpl) getTransaction();

		// Having no transaction is reported as a status, not as an error.
		if (tx == null) {
			return Status.STATUS_NO_TRANSACTION;
		}
		return tx.getStatus();
	}

	/**
	 * Set the timeout of transactions begun afterwards; a non-positive value restores the default.
	 * 
	 * @param timeout
	 *            the new timeout
	 * @exception SystemException
	 */
	public void setTransactionTimeout(int timeout) throws SystemException {
		// Affects only later begin calls. For example, 0 and -5 both reset to 360, whereas
		// setDefaultTimeout would store -5.
		if (timeout > 0) {
			_transactionTimeout = timeout;
		} else {
			_transactionTimeout = DEFAULT_TIMEOUT;
		}
	}

	/**
	 * Obtain the transaction associated with the current thread.
	 */
	public Transaction getTransaction() throws SystemException {
		Transaction ret = (Transaction) _dtranCoordinator.acquire();
		return ret;
	}

	/**
	 * Resume or restore the transaction associated with the transaction tobj as the current transaction.
	 */
	public void resume(Transaction tobj) throws InvalidTransactionException,
			IllegalStateException, SystemException {
		if (tobj == null) {
			Helper.println("resume error , null tran !");
			throw new InvalidTransactionException("resume error , null tran !");
		}

		// Resuming the transaction already bound is a no-op. Resuming a different one is refused.
		Transaction tx = (Transaction) _dtranCoordinator.acquire();

		if (tx != null) {
			if (tx.equals(tobj)) {
				if (OPSysManager.isDebug())
					Helper.println("do nothing for resume");
				return;
			} else {
				throw new IllegalStateException(
						"can not resume, already associated ");
			}
		}

		if (!(tobj instanceof DTransactionImpl)) {
			throw new InvalidTransactionException(
					new StringBuffer("resume(").append(
							tobj.getClass().getName()).append(
							") is not valid").toString());
		}

		// initialize transaction
		_dtranCoordinator.keep(tobj);

		// The thread is bound before doAttach and stays bound if doAttach throws.
		try {
			((DTransactionImpl) tobj).doAttach(XAResource.TMRESUME);
		} catch (RollbackException e) {
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("Transaction", tobj);
			er.setDescription("RollbackException in occured in resume()");
			ExceHelper.log(er);
			throw new SystemException(
					new StringBuffer(
							"RollbackException in occured in resume() ").append(
							e.getMessage()).toString());
		}
	}

	/**
	 * Suspend the transaction currently associated with the current thread and return a transaction object encapsulating
	 * the session.
	 */
	public Transaction suspend() throws SystemException {
		// With no transaction this returns null and changes nothing.
		DTransactionImpl tx = getDTran();

		if (tx != null) {
			tx.doDetachResource(XAResource.TMSUSPEND);
			_dtranCoordinator.keep(null);
		}

		return tx;
	}

	/**
	 * A connection to a resource has been opened in the context of a transactional thread. Record the event in the
	 * top-level list of the thread's stack, so that it is enlisted in the transaction begun on this thread.
	 * 
	 * @param event
	 *            the <code>EIS</code> notification object (within the context of a transactional thread).
	 * 
	 */
	public void connectionOpened(RMEvent event) {
		List list = null;
		// The top list is popped and pushed back, so this method alone keeps at most one list on
		// the stack. For example, three opens before begin give one list of three events.
		Stack curStack = (Stack) _eventListStack.acquire();

		if (curStack == null) {
			curStack = new Stack();
			_eventListStack.keep(curStack);
		} else {
			try {
				list = (List) curStack.pop();
			} catch (EmptyStackException e) {
				// no list yet, a new one is created below
			}
		}

		if (list == null) {
			list = new Vector(1);
		}

		// add enlistment object to top Vector in stack
		list.add(event);

		// replace top Vector in stack after adding Vector
		curStack.push(list);
	}

	/**
	 * A connection to a resource has been closed in the context of a transaction. Remove connection from the current
	 * top-level list of resources.
	 * 
	 */
	public void connectionClosed(RMEvent event) {
		// remove Resource from current transactional context
		removeFromCurrentStack(event);
	}

	/**
	 * A connection to a resource within the context of a transactional thread has detected some error condition that has
	 * caused it to become unusable.
	 * 
	 */
	public void connectionErrorOccured(RMEvent event) {
		if (OPSysManager.isDebug())
			Helper.println("UDOLinkTransactionManager.connectionClosed");
		removeFromCurrentStack(event);
	}

	private void removeFromCurrentStack(RMEvent event) {
		Stack curStack = (Stack) _eventListStack.acquire();
		// Expects connectionOpened to have run on this thread. An event not in the list is only
		// reported.
		List list = (List) curStack.peek();
		if (!list.remove(event)) {
			Helper.println("removeRMEventFromStack called"
					+ " with event not in list");
		}
	}

	/**
	 * Per instance and set only on the getInstance singleton, so a directly constructed instance
	 * keeps null.
	 */
	private transient TranCoWorker _eventListStack = null;

	/**
	 * getReference
	 * 
	 * @exception NamingException
	 */
	public Reference getReference() throws NamingException {
		// The timeout is stored as a string under the key that UserTransactionFactory reads back.
		Reference ref = new Reference(getClass().getName(),
				"com.neusoft.udolink.common.globaltran.UserTransactionFactory",
				null);
		Integer i = new Integer(_transactionTimeout);
		ref.add(new StringRefAddr("udolink.globaltran."
				+ "timeout", i.toString()));
		return ref;
	}

	/**
	 * Synchronized so that the singleton and both per-thread slots are created only once.
	 */
	public static synchronized UDOLinkTMImpl getInstance() {
		if (_instance == null) {
			_instance = new UDOLinkTMImpl();
		}
		if (_udoTsImpl == null) {
			_udoTsImpl = (UDOLinkTransactionServiceImpl) UDOLinkTransactionServiceImpl
					.getInstance();

			_dtranCoordinator = _udoTsImpl.getNewTranCoWorker();

			_instance._eventListStack = _udoTsImpl.getNewTranCoWorker();
		}

		return _instance;
	}

	/**
	 * Enable setting the default tx timeout programmatically.
	 * 
	 * @param timeout
	 *            The new timeout to be applied to all transactions initiated after the setting occurs.
	 */
	public void setDefaultTimeout(int timeout) {
		// Only 0 is ignored. Negative values are stored, unlike in setTransactionTimeout.
		if (timeout != 0)
			_transactionTimeout = timeout;
	}

	/**
	 * getDefaultTimeout
	 * 
	 * @return the default timeout
	 */
	public int getDefaultTimeout() {
		return _transactionTimeout;
	}

	/**
	 * Get the thread specific associated <code>Transaction</code> object.
	 * 
	 * @return a transaction or <code>null</code> if none is currently associated with the caller's thread.
	 */
	private DTransactionImpl getDTran() {
		return (DTransactionImpl) _dtranCoordinator.acquire();
	}

	/**
	 * Instruct the transaction service to "forget" the reference to <code>xid</code> and clear the transaction
	 * associated with the current thread.
	 * 
	 * @param xid
	 *            The transaction id to forget.
	 */
	public void forgetTx(Xid xid) {
		// Clears the calling thread whether or not it held this xid.
		removeTxXid(xid);

		_dtranCoordinator.keep(null);
	}

	/**
	 * Instruct the transaction service to associate the indicated transaction as the current transaction within the
	 * current thread.
	 * 
	 * @param xid
	 *            The transaction id to associate with the current thread. An unknown id clears the current
	 *            association.
	 */
	public void associateThreadTx(Xid xid) {
		// An unknown xid stores null, which clears the thread's transaction.
		DTransactionImpl tx = getTxXid(xid);
		_dtranCoordinator.keep(tx);
	}

	/**
	 * Register the transaction under its XA id.
	 * 
	 * @param xid
	 *            The XA transaction ID to register.
	 * @param tx
	 *            The <code>Transaction</code> object associated with the <code>xid</code>.
	 */
	private void bindXid(Xid xid, DTransactionImpl tx) {
		// Entries leave the map only through removeTxXid, so getTotalCurrentTransactions counts
		// registered Xids, not threads.
		_txXids.put(xid, tx);
	}

	/**
	 * Private method to get the <code>Transaction</code> object given a specific XA id.
	 * 
	 * @param xid
	 *            The XA id.
	 * @return DTransactionImpl The found transaction object, or <code>null</code> if not found.
	 */
	private DTransactionImpl getTxXid(Xid xid) {
		DTransactionImpl tx = (DTransactionImpl) _txXids.get(xid);

		return tx;
	}

	/**
	 * Remove the reference from our list of known transactions.
	 * 
	 * @param xid
	 *            The XA id of a transaction to remove.
	 */
	private void removeTxXid(Xid xid) {
		_txXids.remove(xid);
	}

	/**
	 * Remove the active transaction association for this thread of execution.
	 */
	void forget() {
		_dtranCoordinator.keep(null);

	}

	public int getTotalCurrentTransactions() {
		return _txXids.size();
	}

	/**
	 * Counters are per instance. Only the increments, the reset and getTransactionCounters are
	 * synchronized.
	 */
	public synchronized void incrementBeginCounter() {
		++_nBeginCounts;
	}

	public int getTotalBegunTransactions() {
		return _nBeginCounts;
	}

	public synchronized void incrementRollbackCounter() {
		++_nRollBackCounts;
	}

	public int getTotalRolledbackTransactions() {
		return _nRollBackCounts;
	}

	public synchronized void incrementCommitCounter() {
		++_nCommitCounts;
	}

	public int getTotalCommittedTransactions() {
		return _nCommitCounts;
	}

	public synchronized void resetAllTxTotalCounters() {
		_nBeginCounts = 0;
		_nCommitCounts = 0;
		_nRollBackCounts = 0;
		_nTimeoutRollbackCounts = 0;
	}

	public synchronized void incrementExpiredCounter() {
		++_nTimeoutRollbackCounts;
	}

	public int getTotalExpiredTransactions() {
		return _nTimeoutRollbackCounts;
	}

	/**
	 * Order: known Xids, begun, committed, rolled back, expired.
	 */
	public synchronized Integer[] getTransactionCounters() {
		Integer[] result = new Integer[5];

		result[0] = new Integer(_txXids.size());
		result[1] = new Integer(_nBeginCounts);
		result[2] = new Integer(_nCommitCounts);
		result[3] = new Integer(_nRollBackCounts);
		result[4] = new Integer(_nTimeoutRollbackCounts);
		return result;
	}

	// Singleton instance
	private static transient UDOLinkTMImpl _instance = null;

	private static transient UDOLinkTransactionServiceImpl _udoTsImpl = null;

	/**
	 * Static and synchronized, shared by all instances and threads.
	 */
	private static transient Map _txXids = ( Collections.synchronizedMap((Map) new HashMap()));
	/**
	 * Static per-thread slot holding the current DTransactionImpl, so every instance reads the
	 * same one.
	 */
	private static transient TranCoWorker _dtranCoordinator = null;

	private static final int DEFAULT_TIMEOUT = 360;

	private int _transactionTimeout = DEFAULT_TIMEOUT;

	private transient int _nBeginCounts = 0;

	private transient int _nRollBackCounts = 0;

	private transient int _nCommitCounts = 0;

	private transient int _nTimeoutRollbackCounts = 0;

	/**
	 * Static, and null until the first construction.
	 */
	private static transient TimerManager _timermgr = null;
}
