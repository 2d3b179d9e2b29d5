package com.neusoft.udolink.common.globaltran;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * 
 * This interface specifies methods that must be supported to give access to global transaction information and context.
 */
public interface TransactionManagerService {
	/**
	 * Get an instance of <code>TransactionManager</code>.
	 * 
	 * @return TransactionManager
	 */
	public TransactionManager getTransactionManager();

	/**
	 * Get an instance of <code>UserTransaction</code>.
	 * 
	 * @return the UserTransaction associated with the caller
	 */
	public UserTransaction getUserTransaction();

	/**
	 * Get result of last query made to global transaction service to see if the calling object is operating either in a
	 * local or global context.
	 * 
	 * @return true if calling object is operating within a global transaction
	 * 
	 * @see #isGlobleContext
	 */
	public boolean isGlobleContext();

	/**
	 * Stop the web transaction manager service.
	 */
	public void stop();
}
