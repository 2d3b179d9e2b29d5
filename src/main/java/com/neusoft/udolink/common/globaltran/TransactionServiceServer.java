package com.neusoft.udolink.common.globaltran;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.UDOLinkTransaction;
import com.neusoft.udolink.common.context.InitialContextFactoryImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * Delegates every query to the TransactionManagerFactory singleton and binds its services into the
 * UDOLink JNDI context.
 */
public class TransactionServiceServer implements GlobleTransactionService {

  static String _userTransactionName = USER_TRANSACTION_NAME;

  static String _transactionManagerName = TRANSACTION_MANAGER_NAME;

  static String _u2TransactionName = T_UDO_TRANSACTION_NAME;

  static Context _ictx = null;

  static PrintWriter logWriter = new PrintWriter(System.out, true);

  private static GlobleTransactionService _tmf = null;

  private InitialContextFactory ictxf = null;

  /**
   * Initializes the naming context and binds the transaction services.
   */
  public void init() {
    // initContext must run first, because bindService rebinds through _ictx.
    initContext();
    if (_ictx != null) {
      bindService();
    }
  }

  private GlobleTransactionService getTMF() {
    if (_tmf != null) {
      return _tmf;
    }
    // Not synchronized, but concurrent first calls all store the same eagerly created singleton.
    return _tmf = TransactionManagerFactory.getInsatnce();
  }

  protected void initContext() {
    ictxf = InitialContextFactoryImpl.getInsatnce();
    try {
      // A naming failure is only logged and leaves _ictx unset.
      _ictx = ictxf.getInitialContext(null);
    } catch (NamingException e) {
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      ExceHelper.log(er);
    }
  }

  /**
   * Get an instance of <code>TransactionManager</code>.
   * 
   * @return TransactionManager
   */
  public TransactionManager getTransactionManager() {
    return getTMF().getTransactionManager();
  }

  /**
   * Get an instance of <code>UserTransaction</code>.
   * 
   * @return UserTransaction The UserTransaction associated with the caller
   */
  public UserTransaction getUserTransaction() {
    return getTMF().getUserTransaction();
  }

  public UDOLinkTransaction getU2Transaction() {
    return getTMF().getU2Transaction();
  }

  /**
   * Get result of last query made to global transaction service to see if the calling object is operating either in a
   * local or global context.
   * <p>
   * This information can help determine if the transaction management is active or not.
   * 
   * @return boolean True if calling object is operating within a global transaction
   * 
   */
  public boolean isGlobleContext() {
    return getTMF().isGlobleContext();
  }

  /**
   * Bind the <code>UDOLinkTransaction</code> and, outside a managed environment, the <code>UserTransaction</code> and
   * <code>TransactionManager</code> into the UDOLink JNDI context.
   */
  protected void bindService() {
    bindU2Tran();

    // In a managed environment only the UDOLinkTransaction is bound, and the standard names are
    // not touched.
    boolean b = OPSysManager.isManagedEnvironment();
    if (b) {
      return;
    }
    try {
      // bind the user transaction 
      if (_userTransactionName != null) {
        // rebind replaces an existing binding instead of failing on it.
        _ictx.rebind(_userTransactionName, getTMF().getUserTransaction());
      }

      if (_transactionManagerName != null) {
        _ictx.rebind(_transactionManagerName, getTMF().getTransactionManager());
      }
    } catch (NamingException e) {
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      er.setDescription(new StringBuffer("Transaction resource rebind failed").append(e.getExplanation()).toString());
      ExceHelper.log(er);

      // Dumps the JNDI environment to stderr so it can be matched against the registry.
      checkRegistryMessage();
    }
  }

  private void bindU2Tran() {
    if (_u2TransactionName == null) {
      _u2TransactionName = T_UDO_TRANSACTION_NAME;
    }

    if (_u2TransactionName == null) {
      return;
    }

    Object obj = getTMF().getU2Transaction();

    try {
      _ictx.rebind(_u2TransactionName, obj);
    } catch (NamingException e) {

      ExceWorker er = ExceWorkerFactory.newInstance(e);
      ExceHelper.log(er);
    }

    // The message depends only on whether an object was obtained. A rebind failure is logged
    // separately above.
    Helper.println(new StringBuffer(" * U2Transaction bind ").append(obj != null ? "Successful" : "failed")
        .toString());
  }

  private static void checkRegistryMessage() {
    System.err.println("UDOLinkTransactionManager JNDI settings are:");
    boolean found = false;
    try {

      Hashtable env = (Hashtable) _ictx.getEnvironment();

      for (Enumeration e = env.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();

        System.err.println(new StringBuffer("- ").append(key).append("=").append(env.get(key)).toString());

        found = true;
      }
    } catch (NamingException e) {
      ExceWorker er = ExceWorkerFactory.newInstance(e);
      ExceHelper.log(er);
    }

    // found stays false when the environment has no entries.
    if (!found) {
      System.err.println("JNDI properties are not set!");
    } else {
      System.err.println("Check that registry matches JNDI properties");
    }
  }

  /**
   * Nothing to release.
   */
  public void stop() {

  }

  /**
   * Queries the service implementation directly, because the factory's own answer is always false.
   */
  public boolean isUDOLinkTranContext() {
    return ((UDOLinkTransactionServiceImpl) UDOLinkTransactionServiceImpl.getInstance()).isUDOLinkTranContext();
  }

}
