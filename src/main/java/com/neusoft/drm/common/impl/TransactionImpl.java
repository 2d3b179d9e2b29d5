/*
 * Forwards each transaction call (begin, commit, rollback and the state queries) to the udolink
 * transaction given to the constructor, and holds no state of its own.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.Transaction;

public class TransactionImpl implements Transaction {


  /**
   * Set only by the constructor; a null argument makes every method throw NullPointerException.
   */
  protected com.neusoft.udolink.Transaction uTransaction =null;
  
  public boolean isActive() {
    return uTransaction.isActive();
  }

  public void begin() {
    uTransaction.begin();
  }

  public void commit() {
      uTransaction.commit();
  }

  public void rollback() {
    uTransaction.rollback();
  }

  public boolean wasRolledBack() {
    return uTransaction.wasRolledBack();
  }

  public boolean wasCommitted() {
    return uTransaction.wasCommitted();
  }

  
  public TransactionImpl(com.neusoft.udolink.Transaction uTransaction) {
    this.uTransaction = uTransaction;
  }
}
