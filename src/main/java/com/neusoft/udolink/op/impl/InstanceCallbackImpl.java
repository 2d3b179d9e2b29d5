package com.neusoft.udolink.op.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.op.InstanceCallback;

/**
 * Base for callbacks; every hook returns -1 unless a subclass overrides it.
 */
public abstract class InstanceCallbackImpl implements InstanceCallback {
	protected DBPersistenceManager _pm = null;
	protected Object _instance = null;
	protected Object _dlist = null;

    public void prepare(DBPersistenceManager pm, Object instance) {
    	_pm = pm;
    	_instance = instance;
    	// The instance must be a DataObjImpl or the cast throws; its parent becomes the list.
    	_dlist = ((DataObjImpl)instance).getParent();
    }
    
    /**
     * Leaves any earlier instance in place.
     */
    public void prepare(DBPersistenceManager pm, DataObjListImpl dlist) {
    	_pm = pm;
    	_dlist = dlist;
    }
    
    /**
     * Sets only the manager; instance and list keep their earlier values.
     */
    public void prepare(DBPersistenceManager pm) {
    	_pm = pm;
    }

    /**
     * Get the corresponding persistence manager.
     * This function is used in the callback function.
     */
    protected DBPersistenceManager getPersistenceManager() {
    	return _pm;
    }
    
    /*
     * Get the corresponding of the instance
     * Callback transmitter, this function is used in the callback function
     */
    protected Object getInstance() {
    	return _instance;
    }

    /**
    * Initialization of persistence manager
    */
    public void setPersistenceManager(DBPersistenceManager pm) {
    	_pm = pm;   	
    }

    /**
    * Get the associated object instance.
    */
    public Object getObjInstance() {
    	return _instance;    	
    }

    /**
    * Settings were associated with the object instance
    */
    public void setInstance(Object instance) {
    	_instance = instance;    	
    }
    public int preCreate(){
    	return -1;
    }
    public int postCreate(){
    	return -1;
    }
    public int preLoad(){
    	return -1;
    }
    public int postLoad(){
    	return -1;
    }
    public int preStore(){
    	return -1;
    }
    public int postStore(){
    	return -1;
    }
    public int postDelete(){
    	return -1;
    }
    public int preDelete(){
    	return -1;
    }	
}
