package com.neusoft.udolink.common.globaltran;

import javax.transaction.TransactionManager;

/**
 * This interface is the external definition of transaction manager implemented by a transaction manager. An application does
 * not need to use this interface to specify transaction boundaries. It provides operations that allow the "management" of
 * transactions.
 * 
 */
public interface UDOLinkTransactionManager extends TransactionManager {

	/**
	 * Tell whether the caller is operating within a global transaction.
	 * 
	 * @return true if the calling object is operating within a global transaction
	 */
	public boolean isGlobleContext();

}
