/*
 * Implements Context by keeping string-keyed bindings in its own table or by delegating to a new
 * javax.naming.InitialContext, chosen by OPSysManager.isManagedEnvironment() and re-checked on
 * every call. Unmanaged, only string lookup, bind, rebind and unbind do work, all against the
 * local table; close does nothing, and every other operation throws OPPersistenceException.
 * Managed, names with the "PMF_" prefix and the UDOLink transaction name stay local, and
 * everything else goes to the container context. Lookup falls back to the local table when the
 * first result is null.
 */
package com.neusoft.udolink.common.context;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.impl.PersistenceManagerFactoryImpl;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * <p>Description: 根据不同运行环境,采取不同的策略处理Context.尽可能让用户感觉到ManagedEnvironment
 * 和UnManagedEnvironment的处理方式是一致的. </p>
 *
 */
public class UDOLinkInitialContext
    implements Context {
    /**
     * In an unmanaged environment this holds every binding; in a managed one, only PMF and
     * transaction entries. Hashtable throws NullPointerException on a null name or value.
     */
    Hashtable _ht = new Hashtable(10);
    // 当前处理类型:true : Context为UDOLink ; false: Context为J2EE Initialcontext
    private boolean _isUDOLinkContext = true;
    private static String NOT_SUPPORT =
        " UDOLink Context not support this method......";

    /**
     * Managed, a new InitialContext is built on every call, so delegated operations never share
     * one instance.
     */
    protected synchronized Context getInitialContext() throws NamingException {
        if (!isUDOLinkContext()) {
            return new InitialContext();
        }
        return this;
    }

    /**
     * Because the flag is re-read each time, the field only records the last answer; a change in
     * OPSysManager takes effect on the next operation.
     */
    private boolean isUDOLinkContext() {
        _isUDOLinkContext = !OPSysManager.isManagedEnvironment();
        return _isUDOLinkContext;
    }

    /**
     * With obj null only the prefix is checked, as lookup needs; with obj given, it must also be a
     * PersistenceManagerFactoryImpl. Example: ("PMF_main", null) is true, ("PMF_main", "x") is
     * false, and a null name is always false.
     */
    private boolean isPMF(String name, Object obj) {
        boolean b = false;
        if (name != null) {
            b = name.startsWith("PMF_");
            if (obj != null) {
                if (b && obj instanceof PersistenceManagerFactoryImpl) {
                    return true;
                }
                return false;
            }
            else {
                return b;
            }
        }
        return false;
    }

    /**
     * True for every name when unmanaged; when managed, true only for the transaction name.
     */
    private boolean isInternalBinding(String name) {
        if (isUDOLinkContext() || isU2TranName(name)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * PMF and internal names read only the local table, and all other names go to the container.
     * If either path yields null, the local table is tried again, and a miss throws
     * NamingException naming the key.
     */
    public Object lookup(String name) throws NamingException {
        Object obj = null;
        /**
         * 取得PMF为优先处理
         */
        if (isPMF(name, null) || isInternalBinding(name)) {
            obj = _ht.get(name);
        }
        else {
            obj = getInitialContext().lookup(name);
        }
        if (obj == null) {
            obj = _ht.get(name);
            if (obj == null) {
                throw new NamingException(new StringBuffer(
                    "Can not lookup the Object with name:[").append(name).
                    append(
                        "]").toString());
            }
        }
        return obj;
    }

    /**
     * 判断是否为UDOLink事务的JNDI全称。
     * @param name
     * @return
     */
    protected boolean isU2TranName(String name) {
        // equalsIgnoreCase returns false for null, so a null name is never the transaction name,
        // and any casing of it matches.
        String expected = "java:comb/UDOLinkTransaction";
        return (expected.equalsIgnoreCase(name));
    }

    /**
     * Unmanaged, every name is internal, so the NamingException branch is reached only for a null
     * object. Managed, a PMF_ name holding some other type, or a null object, is passed to the
     * container context instead.
     */
    public void bind(String name, Object obj) throws NamingException {
        if (obj != null && (isInternalBinding(name) || isPMF(name, obj))) {
            _ht.put(name, obj);
        }
        else if (isUDOLinkContext()) {
            throw new NamingException(new StringBuffer(
                "Can not bind a null Object with name:[").append(name).
                append("]").toString());
        }
        else {
            getInitialContext().bind(name, obj);
        }
    }

    /**
     * Hashtable.put already replaces an existing local entry. Managed names, however, reach the
     * container through bind, not rebind, so the container applies its bind rules to a name that
     * is already bound.
     */
    public void rebind(String name, Object obj) throws NamingException {
        bind(name, obj);
    }

    /**
     * Unmanaged, unbinding a name that is not present does nothing and raises no error.
     */
    public void unbind(String name) throws NamingException {
        Object obj = _ht.get(name);
        if (obj != null) {
            _ht.remove(name);
        }
        else if (!isUDOLinkContext()) {
            getInitialContext().unbind(name);
        }
    }

    /**
     * Unmanaged, nothing is released and the local bindings survive. Managed, the close applies to
     * a newly built InitialContext.
     */
    public void close() throws NamingException {
        if (!isUDOLinkContext()) {
            getInitialContext().close();
        }
    }

    /**
     * This and every Name-based or listing operation below is unsupported without a managed
     * environment and throws OPPersistenceException there. Otherwise each one forwards to a newly
     * built InitialContext.
     */
    public Object lookup(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(" UDOLink Context not support this method......");
        }
        return getInitialContext().lookup(name);
    }

    public void bind(Name name, Object obj) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        getInitialContext().bind(name, obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        getInitialContext().rebind(name, obj);
    }

    public void unbind(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        getInitialContext().unbind(name);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        getInitialContext().rename(oldName, newName);
    }

    /**
     * Renaming by string is refused when unmanaged even though local bindings are string-keyed, so
     * a local entry must be unbound and bound again instead.
     */
    public void rename(String oldName, String newName) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        getInitialContext().rename(oldName, newName);
    }

    public NamingEnumeration list(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().list(name);
    }

    public NamingEnumeration list(String name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().list(name);
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().listBindings(name);
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().listBindings(name);
    }

    public void destroySubcontext(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        getInitialContext().destroySubcontext(name);
    }

    public void destroySubcontext(String name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        getInitialContext().destroySubcontext(name);
    }

    public Context createSubcontext(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().createSubcontext(name);
    }

    public Context createSubcontext(String name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().createSubcontext(name);
    }

    public Object lookupLink(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().lookupLink(name);
    }

    public Object lookupLink(String name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().lookupLink(name);
    }

    public NameParser getNameParser(Name name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().getNameParser(name);
    }

    public NameParser getNameParser(String name) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().getNameParser(name);
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().composeName(name, prefix);
    }

    public String composeName(String name, String prefix) throws
        NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().composeName(name, prefix);
    }

    /**
     * Managed, the property is added to a newly built InitialContext that no later call reuses, so
     * the setting does not carry over to other operations.
     */
    public Object addToEnvironment(String propName, Object propVal) throws
        NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().addToEnvironment(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().removeFromEnvironment(propName);
    }

    public Hashtable getEnvironment() throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().getEnvironment();
    }

    /**
     * The name in namespace is also unavailable unmanaged, since the local table has no hierarchy
     * to report.
     */
    public String getNameInNamespace() throws NamingException {
        if (isUDOLinkContext()) {
            throw new OPPersistenceException(NOT_SUPPORT);
        }
        return getInitialContext().getNameInNamespace();
    }
}
