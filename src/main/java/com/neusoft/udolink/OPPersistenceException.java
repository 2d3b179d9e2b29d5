package com.neusoft.udolink;

/**
 *<P>An OPPersistenceException is thrown when an exception has occurred trying
 * to perform a PersistenceManager interaction.</P>
 */
public class OPPersistenceException extends RuntimeException {
    public OPPersistenceException() {
    }

    public OPPersistenceException(String e) {
        super("\n**UDOLink Waring: " + e);
    }

    public OPPersistenceException(String e, Throwable source) {
        super("\n**UDOLink Waring: " + e, source);
    }

    /**
     * Unlike the other constructors, this one adds no prefix. source must be non-null.
     */
    public OPPersistenceException(Throwable source) {
        super(source.getMessage() != null ? source.getMessage() : source.toString(), source);
    }

}
