/*
 * Connects the logical SQL and DataSet layer to a UDOLink DB persistence manager held in _udpm.
 * Before a query or update is run, the SQL is converted from logical to physical unless
 * DrmSysManager reports the data source as the support database. Conversion itself happens only
 * when an SqlOperator for that SQL says it is needed. Query results come back as UDOLink DataSets;
 * they are wrapped as drm DataSets, or converted to logical ones, and named after the real table
 * of the first table in the SQL. Saves go the other way, unwrapping each drm DataSet to its
 * UDOLink DataSet. The execute and persist methods log failures together with their inputs and
 * rethrow them as DrmException with a DRM_R code.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmDBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.LargeResult;
import com.neusoft.drm.Query;
import com.neusoft.drm.common.spi.DRMToolServiceFactory;
import com.neusoft.drm.common.spi.DataSetOperatorFactory;
import com.neusoft.drm.common.spi.FieldConvertService;
import com.neusoft.drm.common.spi.SqlOperator;
import com.neusoft.drm.common.spi.SqlOperatorFactory;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 元数据存取管理层 </p>
 * <p>Description: 提供所有具体的元数据对象在物理层上的存取操作</p>
 */
public class DrmDBPersistenceManagerImpl extends DBPersistenceManagerImpl implements DrmDBPersistenceManager{
	private static final ILogger logger = LoggerController.getILogger(DrmDBPersistenceManagerImpl.class);
	public DrmDBPersistenceManagerImpl() {
    }

    public DrmDBPersistenceManagerImpl(com.neusoft.udolink.common.impl.DBPersistenceManagerImpl dbpm) {
      super(dbpm);
    }
    
    /**
     * Takes the first table that the SqlOperator lists for the SQL and maps it through
     * FieldConvertService to the real table name for this data source. If the SQL lists no table,
     * indexing the empty array throws ArrayIndexOutOfBoundsException.
     */
    protected String getTableNameFromSQL(String sql){
    	SqlOperator sqlOperator = SqlOperatorFactory.getInstance().createSqlOperator(sql);
    	
    	String sTable = sqlOperator.getAllTable()[0];
    	
    	FieldConvertService fs = getFieldConvertService();
    	
    	return fs.getRealTableName(getDataSourceID(), sTable);
    }
    
    /**
     * 查询函数，逻辑SQL查询
     * @param strSQL
     * @return DataSet
     * @throws DrmException
     */
    public Object executeQuery(String strSQL) throws DrmException {
        // Chains down to the five-argument form with null parameters, begin 1 and counts -1.
        return executeQuery(strSQL,null);
    }

    /**
     * 查询函数，逻辑SQL查询
     * @param strSQL
     * @param paras
     * @return DataSet
     * @throws DrmException
     */
    public Object executeQuery(String strSQL, Object[] paras) throws DrmException {
        // Passes begin 1 and counts -1 through unchanged to the UDOLink manager.
        return executeQuery(strSQL, paras, 1,-1);
    }

    /**
     * 查询函数，逻辑SQL查询
     * @param strSQL
     * @param paras
     * @param begin
     * @param counts
     * @return DataSet
     * @throws DrmException
     */
    public Object executeQuery(String strSQL, Object[] paras,
                               int begin, int counts) throws DrmException {
        // A null object name is passed on to the UDOLink manager.
        return executeQuery(null,strSQL,paras,begin,counts);
    }

	   /**
	     * 查询函数，逻辑SQL查询
	     * 1. 判断当前数据库是否支持逻辑SQL
	     * 2.  如支持
	     *     直接执行SQL
	     * 3. 若不支持
	     * 	转换逻辑SQL -> 物理SQL后执行
	     * @param objName
	     * @param strSQL
	     * @param paras
	     * @param begin
	     * @param counts
	     * @return DataSet
	     * @throws DrmException
	     */
	    public Object executeQuery(String objName, String strSQL, Object[] paras,
	    		int begin, int counts) throws DrmException {
	    	try {
    			String sDs = this.getDataSourceID();
    			boolean bIsSupportDB = DrmSysManager.isSupportDB(sDs);
    			// On the support database the SQL runs as given. Otherwise convertSql runs, and it
    			// still returns the SQL unchanged when the operator reports no conversion is
    			// needed.
    			String sSQL = bIsSupportDB ? strSQL : convertSql(strSQL);

	    		// The result must be a UDOLink DataSetImpl, or the cast throws and the failure is
	    		// reported as DRM_R_1005.
	    		DataSetImpl uDataSetImpl = (DataSetImpl)_udpm.executeQuery(objName, sSQL, paras, begin, counts);
	    		
	    		// The table name comes from the original logical SQL, not the converted one, so
	    		// both DataSets get the name the caller's SQL used, mapped to its real table.
	    		String sTableName = getTableNameFromSQL(strSQL);
	    		
	    		if(uDataSetImpl != null)
	    			uDataSetImpl.setName((sTableName));
	    		
	            //UDO DataSet -> Drm DataSet
	            com.neusoft.drm.dataexpress.impl.DataSetImpl drmDset = (com.neusoft.drm.dataexpress.impl.DataSetImpl)convertDataSet(uDataSetImpl, strSQL);
	            
	    		// The drm DataSet is named again here because convertToLogical may return a new
	    		// object that does not carry the name set above.
	    		drmDset.setName(sTableName);
	    		
				return drmDset;
			} catch (Throwable e) {
	            //记录异常日志
	            ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1005",e,"业务数据查询失败");
	            // Throwable is caught, so Errors and the RuntimeException from convertDataSet are
	            // also logged and surface as DrmException DRM_R_1005.
	            er.setParam("ObjName", objName);
				er.setParam("SQL", strSQL);
				er.setParam("Paras", paras);
				er.setParam("Begin", begin);
				er.setParam("Counts", counts);
				ExceHelper.log(er);
				throw new DrmException("DRM_R_1005", e);
			}	    	
	    }
	
	/**
	 * Looks up the field conversion service from DRMToolServiceFactory by its interface name on
	 * each call, with no caching.
	 */
	protected FieldConvertService getFieldConvertService(){
		//获得业务数据库的数据结构信息
		FieldConvertService fieldConvertService =
			(FieldConvertService)
			DRMToolServiceFactory.getInstance()
			.getService("com.neusoft.drm.common.spi.FieldConvertService");
		
		return fieldConvertService;
	}
    /**
     * Unlike the other overloads, the DrmException message joins the code and the cause message,
     * for example "DRM_R_1003 , <cause message>".
     */
    public int executeUpdate(String sql) throws DrmException {
        try {
       	    //当为逻辑数据一库时，转换逻辑SQl -> 物理SQL
   			String sDs = this.getDataSourceID();
   			boolean bIsSupportDB = DrmSysManager.isSupportDB(sDs);
   			String sSQL = bIsSupportDB ? sql : convertSql(sql);

            return _udpm.executeUpdate(sSQL);
        } catch (Exception e) {
        	//记录异常日志
        	ExceWorker er = ExceWorkerFactory.newInstance(
        			"DRM_R_1003",e,"数据更新失败");
			er.setParam("SQL", sql);
			ExceHelper.log(er);
        	throw new DrmException("DRM_R_1003" + " , " + e.getMessage(),e);
        }
    }

    public int executeUpdate(String sql, Object[] paras) throws DrmException {
        try {
        	// Uses isLastSQL true. A failure inside executeUpdateInternal is already logged and
        	// wrapped there, and it is logged and wrapped once more here.
        	return executeUpdateInternal(sql,paras, true);
        } catch (Exception e) {
        	//记录异常日志
        	ExceWorker er = ExceWorkerFactory.newInstance(
        			"DRM_R_1003",e,"数据更新失败");
			er.setParam("SQL", sql);
			er.setParam("Paras", paras);
			ExceHelper.log(er);
            throw new DrmException("DRM_R_1003", e);
        }
    }

    public int executeUpdate(String sql, Object[] paras, boolean isLastSQL) throws DrmException {
        try {
        	// As with the two-argument form, failures are logged both in executeUpdateInternal and
        	// here.
        	return executeUpdateInternal(sql, paras, isLastSQL);
        } catch (Exception e) {
        	//记录异常日志
        	ExceWorker er = ExceWorkerFactory.newInstance(
        			"DRM_R_1003",e,"数据更新失败");
			er.setParam("SQL", sql);
			er.setParam("Paras", paras);
			er.setParam("IsLastSQL", Boolean.valueOf(isLastSQL));
			ExceHelper.log(er);
            throw new DrmException("DRM_R_1003", e);
        }
    }
    
    /**
     * 批量执行sql
     * @param sql
     * @param valueArraysList
     * @throws DrmException
     */
    public int[] executeUpdateBatch(String sql,List valueArraysList) throws DrmException{
        // Always calls convertSql, with no support-database check. Each element of valueArraysList
        // is handed as is to the UDOLink batch call.
        try {
      	    //当为逻辑数据一库时，转换逻辑SQl -> 物理SQL
            return _udpm.executeUpdateBatch(convertSql(sql),valueArraysList);
        } catch (Exception e) {
        	//记录异常日志
        	ExceWorker er = ExceWorkerFactory.newInstance(
        			"DRM_R_1003",e,"数据更新失败");
			er.setParam("SQL", sql);
			er.setParam("Paras", valueArraysList);
			ExceHelper.log(er);
            throw new DrmException("DRM_R_1003", e);
        }
    }
    
    /**
     * 数组传递sql
     * @param sqls
     * @throws DrmException
     */
    public int[] executeUpdateBatch(String[] sqls) throws DrmException{
        // Every statement is converted on its own before the whole array runs as one batch. A null
        // array or a conversion failure stops the work before anything runs, and the error is
        // reported as DRM_R_1003.
        List tmpList = new ArrayList();
        try{
            for(int i = 0; i < sqls.length; i++){
                String sql = sqls[i];
              //当为逻辑数据一库时，转换逻辑SQl -> 物理SQL
                sql = convertSql(sql);
                tmpList.add(sql);
            }
            String[] convertSqlArr = (String[])tmpList.toArray(new String[tmpList.size()]);
            return _udpm.executeUpdateBatch(convertSqlArr);
        } catch (Exception e) {
            //记录异常日志
            ExceWorker er = ExceWorkerFactory.newInstance(
                    "DRM_R_1003",e,"数据更新失败");
            er.setParam("SQLs", sqls);
            ExceHelper.log(er);
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * This is the shared path for parameterized updates: it applies the support-database check and
     * then delegates, passing isLastSQL unchanged.
     */
    public int executeUpdateInternal(String sql, Object[] paras, boolean isLastSQL) throws DrmException {
        try {
      	    //当为逻辑数据一库时，转换逻辑SQl -> 物理SQL
   			String sDs = this.getDataSourceID();
   			boolean bIsSupportDB = DrmSysManager.isSupportDB(sDs);
   			String sSQL = bIsSupportDB ? sql : convertSql(sql);
  			
            return _udpm.executeUpdateInternal(sSQL, paras, isLastSQL);
        } catch (Exception e) {
        	//记录异常日志
        	ExceWorker er = ExceWorkerFactory.newInstance(
        			"DRM_R_1003",e,"数据更新失败");
			er.setParam("SQL", sql);
			er.setParam("Params", paras);
			er.setParam("IsLastSQL", Boolean.valueOf(isLastSQL));
			ExceHelper.log(er);
            throw new DrmException("DRM_R_1003", e);
        }
    }
    
    public LargeResult executeWithLargeResult(String sql, Object[] paras,
    		int type) throws DrmException {
    	try{
    		// Logical SQL is converted to physical SQL, except on the support database. The result
    		// must be a UDOLink LargeResultCursorImpl, since its query is needed to build the drm
    		// Query.
    		String sSQL = DrmSysManager.isSupportDB(this.getDataSourceID()) ? sql : convertSql(sql);
    		com.neusoft.udolink.common.impl.LargeResultCursorImpl uLargeresult = (com.neusoft.udolink.common.impl.LargeResultCursorImpl)
    		this.getUDOLinkPersistenceManager().executeWithLargeResult(sSQL, paras, type);

    		// Wraps the UDOLink cursor in the drm cursor. The cast to LargeResultImpl below
    		// depends on that class hierarchy.
    		LargeResult largeResult = new LargeResultCursorImpl(uLargeresult);
    		QueryImpl query = new QueryImpl(this);
    		query.setUDOQuery(uLargeresult.getQuery());
    		// The drm query keeps the SQL that was run as its out SQL and shares the UDOLink query
    		// of the cursor.
    		query.setOutSQL(sSQL);
    		((LargeResultImpl)largeResult).setQuery(query);
    		return largeResult;
    	}catch (Exception e){
    		//记录异常日志
    		ExceWorker er = ExceWorkerFactory.newInstance(
        			"DRM_R_1003",e,"数据更新失败");
			er.setParam("SQL", sql);
			er.setParam("Params", paras);
			er.setParam("Type", type);
			ExceHelper.log(er);
    		throw new DrmException("DRM_R_1003",e);
    	}
    }
    
	public Object executeWithXML(String sql, Object[] paras)
			throws DrmException {
   	// Always converts through convertSql, with no support-database check.
   	try {
         return _udpm.executeWithXML(convertSql(sql), paras);
     } catch (Exception e) {
   	   //记录异常日志
    	ExceWorker er = ExceWorkerFactory.newInstance(
    			"DRM_R_1003",e,"数据更新失败");
		er.setParam("SQL", sql);
		er.setParam("Params", paras);
		ExceHelper.log(er);
         throw new DrmException("DRM_R_1003", e);
     }
	}

	public Object executeWithXML(String sql, Object[] paras, int begin, int counts)
			throws DrmException {
		try {
	        // Same conversion as the two-argument form; begin and counts pass through unchanged.
	        return _udpm.executeWithXML(convertSql(sql), paras, begin, counts);
	    } catch (Exception e) {
	   	   //记录异常日志
	    	ExceWorker er = ExceWorkerFactory.newInstance(
	    			"DRM_R_1003",e,"数据更新失败");
			er.setParam("SQL", sql);
			er.setParam("Params", paras);
			er.setParam("Begin", begin);
			er.setParam("Counts", counts);
			ExceHelper.log(er);
	        throw new DrmException("DRM_R_1003", e);
	    }
	}

	/**
	 * 创建一个非内存DataSet的Query。
	 * @param boName，业务对象或表名。
	 * @return，创建好的Query。
	 */
	public Query newQuery(String boName) {
		// The filterless query is bound to this manager through its constructor.
		QueryImpl query = new QueryImpl(this,boName);
		return query;
	}

	/**
	 * 创建一个DataSet的Query。
	 * @param boName，业务对象或表名。
	 * @param filter，Filter条件。
	 * @return，创建好的Query。
	 */
	public Query newQuery(String boName, String filter) {
		return new QueryImpl(this,boName,filter);
	}
    
    public void makePersistent(Object obj) throws DrmException {

		try {
      		//逻辑DataSet ->物理DataSet
	      com.neusoft.drm.dataexpress.impl.DataSetImpl  dataSet = (com.neusoft.drm.dataexpress.impl.DataSetImpl) obj;
          // Only drm DataSetImpl objects are accepted; anything else fails the cast and is
          // rethrown as DrmException.
          _udpm.makePersistent(convertUdolinkDataSet(dataSet));
		}
		catch (Exception e) {
			//记录异常日志
			ExceWorker er = ExceWorkerFactory.newInstance(
	    			"DRM_R_1005",e,"业务数据查询失败");
			er.setParam("Obj", obj);
			ExceHelper.log(er);
			throw new DrmException("DRM_R_1003",e);
		}       
    }
    
    public void makePersistentAll(Object[] objs) throws DrmException {
    	// All objects are unwrapped first and then saved in one UDOLink call. A bad element or a
    	// null array therefore stops the work before anything is saved.
    	ArrayList list = new ArrayList();
		try {
			for (int i = 0; i < objs.length; i++) {
				com.neusoft.drm.dataexpress.impl.DataSetImpl dataSet = (com.neusoft.drm.dataexpress.impl.DataSetImpl) objs[i];
				list.add(convertUdolinkDataSet(dataSet));
			}
			Object[] objArr = list.toArray(new Object[list.size()]);
			
			_udpm.makePersistentAll(objArr);
		} catch (Exception e) {
			//记录异常日志
			ExceWorker er = ExceWorkerFactory.newInstance( 
		    			"DRM_R_1005",e,"业务数据查询失败");
			er.setParam("Objs[]", objs);
			ExceHelper.log(er);
			throw new DrmException("DRM_R_1003",e);
		}
    }
    
    /**
     * 将UDO DataSet 转换成Drm DataSet，
     * @param dataSetImpl—— 转换前DataSet
     * @param sql - 查询所用的SQL
     * @return - 转换后DataSet
     */
    protected DataSet convertDataSet(DataSetImpl dataSetImpl,String sql){
    	// The plain wrapper is built first and is returned unchanged when the SQL needs no
    	// conversion.
    	com.neusoft.drm.dataexpress.impl.DataSetImpl drmDataSet =
    		new com.neusoft.drm.dataexpress.impl.DataSetImpl(dataSetImpl,getDataSourceID(),true);
    	
        boolean flag = isConvertion(sql);
        if(!flag) 
        	return drmDataSet;

       try {
       	 	// When conversion is needed, the wrapper is replaced by the operator's logical
       	 	// DataSet, which is built from the UDOLink DataSet and not from the wrapper.
       	 	drmDataSet = (com.neusoft.drm.dataexpress.impl.DataSetImpl) 
					DataSetOperatorFactory.getInstance().getDataSetOperator().
						convertToLogical(dataSetImpl, getDataSourceID());
	    
		} catch (Exception e) {
			//记录异常日志
			ExceWorker er = ExceWorkerFactory.newInstance(
					e,"将DataSet 转换成逻辑的 Drm DataSet 失败");
			er.setParam("DataSetImpl", dataSetImpl);
			er.setParam("SQL", sql);
			ExceHelper.log(er);
			// If logical conversion fails, the failure is logged and passed on to the caller.
			throw new RuntimeException(e);
		}     
              
        return drmDataSet;
    }
    
    /**
     * 逻辑SQL -> 物理SQL
     * @param sql
     * @return 需要转换时返回物理SQL，否则返回原SQL
     */
    protected String convertSql(String sql){
       // If isNeedConvert is false, the input string itself is returned.
       String sqlTmp = sql;
       SqlOperator sqlOperator = SqlOperatorFactory.getInstance().createSqlOperator(sql);
       boolean flag = isConvertion(sql);
       if(flag){
       	    // Physical SQL comes from the operator created for this same string.
       	    sqlTmp= sqlOperator.convertToPhysicsSql();
       	    return sqlTmp;
       }
       return sqlTmp;
      
    }
    
    public boolean isConvertion(String sql){
    	// A new SqlOperator is created on each call, so convertSql parses the same SQL twice.
    	SqlOperator sqlOperator = SqlOperatorFactory.getInstance().createSqlOperator(sql);
    	
    	return sqlOperator.isNeedConvert();
    }
    
	
    /**
     * 将Drm DataSet 转换成UDO DataSet，
     * @param drmDataSet, - 转换前Drm DataSet
     * @return - 转换后UDO DataSet
     */
    public DataSetImpl convertUdolinkDataSet(com.neusoft.drm.dataexpress.impl.DataSetImpl drmDataSet){
    	// Returns the UDOLink DataSet that the drm DataSet wraps, cast to UDOLink DataSetImpl.
    	return (DataSetImpl) drmDataSet.getUdoLDataSet();
    }
}
