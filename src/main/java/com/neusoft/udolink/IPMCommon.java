package com.neusoft.udolink;

import java.util.Collection;

/**
 Interface  IPMCommon: 
 some generic  APIs of Factory Pattern */

public interface  IPMCommon {


    /**
     * @return false if close() not called on this PersistenceManager
     */
    public abstract boolean isClosed();

    /**
     * Perform any runtime clean up necessary.
     */
    public abstract void close();

    /**
     * Save all the given objects into the database
     *
     * @param objs the objects that need to save into the database
     */
    public abstract void makePersistentAll(Collection objs);


    /**
     * Just delete one object from DB. In case you're in a TransactionContext
     * you might need to include a TransactionController parameter.
     *
     * @param obj the custom objects to be deleted from the database
     */
    public abstract void deletePersistent(Object obj);

    /**
     * Delete all the parameter object from DB
     * @param objs the objects to be deleted from the database
     */
    public abstract void deletePersistentAll(Object[] objs);

    /**
     * Delete all the parameter object from DB
     * @param objs the collection of objects to be deleted from the database
     *
     */
    public abstract void deletePersistentAll(Collection objs);

    /**
     * Users may specify their own object as a parameter
     * @param userobj the object that can be specified from user program
     */
    public abstract void setUserObject(Object userobj);

    /**
     * Get the user specified object from pm
     * @return Object the object that can be specified from user program
     */
    public abstract Object getUserObject();

    /*
     * Set whether to pick up the filter
     */
    public abstract void setAccessFilterValid(boolean accessFilterValid);
    /**
     * isAccessFilterValid
     * 
     * @return boolean
     */
    public abstract boolean isAccessFilterValid();
}
