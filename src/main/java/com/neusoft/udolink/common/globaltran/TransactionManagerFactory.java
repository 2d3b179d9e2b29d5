package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.UDOLinkTransaction;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * A simple factory in charge of instantiating and returning a valid implemntation to get access to UDOLink global
 * transaction manager.
 */
public class TransactionManagerFactory implements GlobleTransactionService {

  /**
   * Created eagerly at class load. getTransactionService and getInsatnce both return this one
   * instance.
   */
  private static TransactionManagerFactory _singleton = new TransactionManagerFactory();

  /*
   * Transaction manager to use for managing any global transactional work.
   */
  UDOLinkTransactionManager _tm = UDOLinkTransactionServiceImpl.getInstance();

  public static GlobleTransactionService getTransactionService() {
    return _singleton;
  }

  public static TransactionManagerFactory getInsatnce() {
    return _singleton;
  }

  /**
   * Constructor
   */
  private TransactionManagerFactory() {
    _tm = UDOLinkTransactionServiceImpl.getInstance();
  }

  public TransactionManager getTransactionManager() {
    return _tm;
  }

  /**
   * The one manager object also serves as UserTransaction, UDOLinkTransaction and TranHelper. Each
   * cast throws ClassCastException if the object lacks that interface.
   */
  public UserTransaction getUserTransaction() {
    return (UserTransaction) _tm;
  }

  public UDOLinkTransaction getU2Transaction() {
    return (UDOLinkTransaction) _tm;
  }

  public TranHelper getTranHelper() {
    return (TranHelper) _tm;
  }

  /**
   * Always false for this factory.
   */
  public boolean isUDOLinkTranContext() {
    return false;
  }

  public boolean isGlobleContext() {
    return _tm.isGlobleContext();
  }

}
