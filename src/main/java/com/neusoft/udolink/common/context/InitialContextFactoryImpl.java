/*
 * Supplies one shared UDOLinkInitialContext as the JNDI initial context. The static instance
 * builds it when the class loads, and getInitialContext returns that same object on every call.
 */
package com.neusoft.udolink.common.context;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * <p>Description: UDOLink 实现</p>
 */
public class InitialContextFactoryImpl
    implements InitialContextFactory {
    static UDOLinkInitialContext _ctx = null;
    static InitialContextFactoryImpl _instance = new InitialContextFactoryImpl();

    /**
     * A construction failure is logged rather than thrown, so class loading still completes and
     * _ctx stays null until getInitialContext retries.
     */
    private InitialContextFactoryImpl() {
        try {
            _ctx = new UDOLinkInitialContext();
        }
        catch (Exception ex) {
            ExceWorker er = ExceWorkerFactory.newInstance(ex,
                "InitialContextFactoryImpl Error");
            ExceHelper.log(er);
        }
    }

    public static InitialContextFactory getInsatnce() {
        if (_instance == null) {
            _instance = new InitialContextFactoryImpl();
        }
        return _instance;
    }

    /**
     * The environment table is ignored; synchronization stops two threads from each building a
     * context while _ctx is null.
     */
    public synchronized Context getInitialContext(Hashtable
        environment) throws NamingException {
        if (_ctx == null) {
            _ctx = new UDOLinkInitialContext();
        }

        return _ctx;
    }
}
