/*
 * Lets callers query and save DataSetImpl objects by delegating to a UDOLink DataSet persistence
 * manager held in the inherited _udpm field. The newQuery overloads build DataSetQueryImpl objects
 * bound to this manager, and makePersistent unwraps a DataSetImpl to its UDOLink DataSet before
 * _udpm saves it. Callback parameters and callback class names are read from and stored on _udpm,
 * so those methods need _udpm to be a
 * com.neusoft.udolink.common.impl.DataSetPersistenceManagerImpl, or the casts throw.
 * makePersistentAll registers each data set's callback parameters right before saving it, in array
 * order.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.Query;
import com.neusoft.drm.dataexpress.impl.DataSetImpl;
import com.neusoft.drm.dataexpress.impl.DataSetQueryImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.util.Map;

/**
 * <p>Title: DataSet数据存取管理层 </p>
 * <p>Description: 提供DataSet对象的存取操作</p>
 */
public class DataSetPersistenceManagerImpl extends DBPersistenceManagerImpl implements
		 DBPersistenceManager {
		private static final ILogger logger = LoggerController.getILogger(DataSetPersistenceManagerImpl.class);
	 /**
	  * Stores the given UDOLink manager directly as _udpm, which the cast-based callback methods
	  * below depend on.
	  */
	 public DataSetPersistenceManagerImpl(com.neusoft.udolink.common.impl.DataSetPersistenceManagerImpl pm){
	   this._udpm = pm;
    }
    
    public DataSetPersistenceManagerImpl(){
      super();
    }
    
	public DataSetPersistenceManagerImpl(Connection con) {
		super(con);
	}
		
	public DataSetPersistenceManagerImpl(String dataSourceID) {
		super(dataSourceID);
	}
	
	/**
	 * 创建一个空的Query。
	 * @return，创建好的Query。
	 */
	public Query newQuery() {
		DataSetQueryImpl query = new DataSetQueryImpl();
		// The no-argument DataSetQueryImpl is not given a manager, so it is bound to this one
		// here.
		query.setPersistenceManager(this);
		return query;
	}

    public void close() {
        super.close();
        // After the base manager closes, the object held by the DrmSysManager singleton is
        // cleared.
        DrmSysManager.getInstance().setObject(null);
    }

    /**
	 * 创建一个非内存DataSet的Query。
	 * @param boName，业务对象或表名。
	 * @return，创建好的Query。
	 */
	public Query newQuery(String boName) {
		DataSetQueryImpl query = new DataSetQueryImpl(this,boName);
		query.setPersistenceManager(this);
		return query;
	}

	/**
	 * 创建一个DataSet的Query。
	 * @param boName，业务对象或表名。
	 * @param filter，Filter条件。
	 * @return，创建好的Query。
	 */
	public Query newQuery(String boName, String filter) {
	  DataSetQueryImpl query = new DataSetQueryImpl(this,boName);
	  query.setPersistenceManager(this);
		query.setFilter(filter);
		return query;
	}

	/**
	 * 创建一个非内存DataSet的Query。
	 * @param cls，业务类的class。
	 * @return，创建好的Query。
	 */
	public Query newQuery(Class cls) {
	  // The business object name is the fully qualified class name from Class.getName().
	  DataSetQueryImpl query = new DataSetQueryImpl(this,cls.getName());
	  query.setPersistenceManager(this);
		return query;
	}

	/**
	 * 创建一个DataSet的Query。
	 * @param cls，业务类的class。
	 * @param filter，Filter条件。
	 * @return，创建好的Query。
	 */
	public Query newQuery(Class cls, String filter) {
	  DataSetQueryImpl query = new DataSetQueryImpl(this,cls.getName());
	  query.setPersistenceManager(this);
		query.setFilter(filter);
		return query;
	}
    /**
     * 取得数据访问业务层传递的Parameters
     * @param sDSetName ： 数据访问业务层传递的DatasetName
     */
    public Map getUserParas(String sDSetName){
        // Throws ClassCastException if _udpm was set to another manager type.
        return ((com.neusoft.udolink.common.impl.DataSetPersistenceManagerImpl)_udpm).getUserParas(sDSetName);

    }
    /**
     * 设置用户自己的回调Parameters
     * @param sDSetName ： 数据访问业务层传递DataSetName
     * @param clsName ：定义回调接口的类名
     * @param paras ： Parameters
     */
    public void setCallbackParas(String sDSetName,String clsName,Map paras) {
        ((com.neusoft.udolink.common.impl.DataSetPersistenceManagerImpl)_udpm).setCallbackParas(sDSetName,clsName,paras);
        
    }
    /**取得数据访问业务层CallBack接口的实例
     * @param sDsname ：数据访问业务层传递DataSetName
     * @return 实现业务层CallBack接口的实例，未实现返回空
     */
    public Object getInstanceCallback(String sDsname) {
        try {
            Class cls = getInstanceCallackClass(sDsname);
            // A null class means no callback is registered, and null is returned. newInstance
            // needs an accessible no-argument constructor. Any failure is logged with the data set
            // name, and the method falls through to return null.
            return ((cls==null)?null:cls.newInstance());                
        } catch (Exception e) {
        	ExceWorker er = ExceWorkerFactory.newInstance(e, "GetInstanceCallback Error");
			er.setParam("Name", sDsname);
			ExceHelper.log(er);
        }
        return null;
        
    }
    
    public void makePersistentAll(Object[] objs, String[] callBackNames, Map[] callbackParas) throws DrmException{
        
        if (objs == null || objs.length == 0){
            return;
        }
        // callBackNames and callbackParas are read at the same index as objs, so when both are
        // non-null they must be at least as long as objs. If either is null, no callback
        // parameters are set. An element that is not a DataSetImpl throws ClassCastException,
        // which is not caught here.
        for (int i = 0 ; i < objs.length ; i++){
            DataSetImpl ds = (DataSetImpl)objs[i];
        	if (callBackNames != null && callbackParas != null)
        		setCallbackParas(ds.getDataSetName(), callBackNames[i],callbackParas[i]);
            makePersistent(objs[i]);
        }
    } 
    
    //取DataSet对应的回调接口类
    public Class getInstanceCallackClass(String sDSetName){
        Class callBackClass = null;
        try {
			// Loads the class named by the wrapped manager for this data set. A null or unknown
			// name throws, the exception is logged, and the method returns null.
			callBackClass = Class.forName(((com.neusoft.udolink.common.impl.DataSetPersistenceManagerImpl) _udpm)
					.getCallBackName(sDSetName));
		} catch (Exception e) {
			//记录异常日志
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("DataSetName", sDSetName);
			ExceHelper.log(er);
		}
        return callBackClass;
    }

	/**
	 * 保存业务数据对象到数据库。 对象必须是com.neusoft.drm.dataexpress.impl.DataSetImpl
	 * @param obj，要保存的对象。
	 */
	public void makePersistent(Object obj) throws DrmException {
	  // A null object is silently skipped. Any other type fails the cast below with
	  // ClassCastException.
	  if(obj == null)return;
	  DataSetImpl drmdest = (DataSetImpl)obj;
	  DataSet udset = drmdest.getUdoLDataSet();
		try {
			// A failure is logged with the object and rethrown as a DrmException that carries only
			// the original message text.
			_udpm.makePersistent(udset);
		} catch (Exception e) {
			//记录异常日志
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("Object", obj);
			ExceHelper.log(er);
			throw new DrmException(e.getMessage());
		}
	}

}
