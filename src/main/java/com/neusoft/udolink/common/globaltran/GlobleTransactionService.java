package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.UDOLinkTransaction;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * The <code>GlobleTransactionService</code> interface specifies methods that must be supported to give access to global
 * transaction information and context.
 */
public interface GlobleTransactionService {

  /** JNDI name of standard <code>TransactionManager</code> */
  static final String TRANSACTION_MANAGER_NAME = "java:comp/TransactionManager";

  /** JNDI name of standard <code>UserTransaction</code> */
  static final String USER_TRANSACTION_NAME = "java:comp/UserTransaction";

  /**
   * UDOLink-specific manager name under java:comp, separate from the standard
   * TRANSACTION_MANAGER_NAME.
   */
  static final String U_TRANSACTION_MANAGER_NAME = "java:comp/UDOLinkTransactionManager";

  /** JBoss TransactionManager name */
  static final String T_TRANSACTION_MANAGER_NAME = "java:comp/JbossTransactionManager";

  /**
   * Lives under java:pm rather than java:comp, unlike the other manager names.
   */
  static final String T_SUNONE_TRANSACTION_MANAGER_NAME = "java:pm/TransactionManager";

  /** JBoss UserTransaction name */
  static final String T_USER_TRANSACTION_NAME = "java:comp/JbossUserTransaction";

  /** JNDI name of the <code>UDOLinkTransaction</code> */
  static final String T_UDO_TRANSACTION_NAME = "java:comb/UDOLinkTransaction";

  static final String JTX = "org.jboss.tm.TxManager";
  /**
   * UTX names UDOLinkTMImpl, whose static accessor has the name held in TX_GETMETHOD.
   */
  static final String UTX = "com.neusoft.udolink.common.globaltran.UDOLinkTMImpl";
  static final String TX_VMCLIENTUSERTRAN = "org.jboss.tm.usertx.client.ServerVMClientUserTransaction";
  static final String TX_GETMETHOD = "getInstance";

  /**
   * Fully qualified JTA interface names. UserTransactionFactory compares a reference's class name
   * with J2EEUT_NAME.
   */
  static final String J2EETM_NAME = "javax.transaction.TransactionManager";
  static final String J2EEUT_NAME = "javax.transaction.UserTransaction";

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
   * Get an instance of <code>UDOLinkTransaction</code>.
   * 
   * @return the UserTransaction
   */
  public UDOLinkTransaction getU2Transaction();

  /**
   * Get result of last query made to global transaction service to see if the calling object is operating either in a
   * local or global context.
   * 
   * @return true if calling object is operating within a global transaction
   */
  public boolean isGlobleContext();

  /**
   * TransactionManagerFactory always answers false here. TransactionServiceServer asks
   * UDOLinkTransactionServiceImpl instead.
   */
  public boolean isUDOLinkTranContext();

}
