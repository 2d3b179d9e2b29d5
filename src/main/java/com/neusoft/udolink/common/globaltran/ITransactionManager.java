package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.common.globaltran.jta.RMEventListener;

import javax.transaction.TransactionManager;

/**
 * This interface is the internal definition of transaction manager which contains ResourceManager callback methods for
 * XA transactions.
 * 
 * @see UDOLinkTMImpl
 * 
 */
public interface ITransactionManager extends TransactionManager, RMEventListener {

}
