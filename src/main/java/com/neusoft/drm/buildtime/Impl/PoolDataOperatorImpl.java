/*
 * Manages connection-pool records in DRM_SYS_CONNECTIONPOOL through a GenericOperator. It also
 * tests a pool by opening a plain JDBC connection with the settings of the data source the pool
 * names. Lookups and deletes by ID build a WHERE clause with the ID quoted by toLiteral. Writes
 * and object deletes pass the pool object straight to the generic layer.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.DataSourceInfoBean;
import com.neusoft.drm.buildtime.GenericProperty;
import com.neusoft.drm.buildtime.PoolDataOperator;
import com.neusoft.drm.buildtime.PoolInfo;
import com.neusoft.drm.util.DRMConst;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PoolDataOperatorImpl implements PoolDataOperator {

	private final static ILogger logger = LoggerController
			.getILogger(PoolDataOperatorImpl.class);

    GenericOperator operator = new GenericOperator();

	private Properties properties;

	private static String sTableName = "DRM_SYS_CONNECTIONPOOL";

	public PoolDataOperatorImpl() {

		super();
	}

	/**
	 * The result is never null, because a null from the generic read is replaced with an empty
	 * list.
	 */
	public List readAllPoolInfo() {
		List list = operator.readAllData(sTableName);
		if (list == null) {
			return new ArrayList();
		} else {
			return list;
		}
	}

	public PoolInfo readPoolInfo(String poolID) {
		return (PoolInfo) operator.readOneData(sTableName, DRMConst
				.makeUpper("PoolID='")
				+ toLiteral(poolID) + "'");
	}

	/**
	 * The flag is passed on unchanged, and poolInfo must also be a GenericProperty or the cast
	 * fails.
	 */
	public int writePoolInfo(PoolInfo poolInfo, boolean flag) {
		return operator.writeOneData((GenericProperty) poolInfo, flag);
	}

	public int[] writePoolInfos(List poolInfolist, boolean flag) {
		return operator.writeArrayData(poolInfolist, flag);
	}

	public int deletePoolInfo(PoolInfo poolInfo) {
		return operator.deleteOneData((GenericProperty) poolInfo);
	}

	public int deletePoolInfo(String poolID) {
		return operator.deleteOneData(sTableName, DRMConst
				.makeUpper("PoolID='")
				+ toLiteral(poolID) + "'");
	}

	/**
	 * Doubles single quotes, so p'1 becomes p''1 and the ID stays one literal inside the quoted
	 * condition.
	 */
	private static String toLiteral(Object value) {
		return String.valueOf(value).replaceAll("'", "''");
	}
    
    /**
     * Reads the pool's data source by DSID, loads its driver class, and connects with the data
     * source's URL, user name and password. It then runs a probe query and returns true only when
     * that query yields a result set. Any exception, such as a missing data source or driver, is
     * logged with the pool and gives false.
     */
    public boolean testPoolInfo(PoolInfo poolInfo){
        DataSourceInfoBean dsInfo = new DataSourceInfoBean();
        DataSourceOperatorImpl impl = new DataSourceOperatorImpl();
        dsInfo = (DataSourceInfoBean)impl.readDataSource(poolInfo.getDSID());
	    Connection connection = null;
	    Statement sm = null;
	    ResultSet rs = null;
	    try {
	        Class.forName(dsInfo.getDriverName());        
	        connection = DriverManager.getConnection(dsInfo.getIntegratedDBUrl(), dsInfo.getUserName(), dsInfo.getPassword());
	        if(connection ==null){
	            return false;
	        }else{
		        sm = connection.createStatement();
		        // The probe queries the DUAL table, so it succeeds only on databases that provide
		        // one.
		        sm.execute("select * from dual");
		        rs = sm.getResultSet();
		        if(rs != null){
		            return true;
		        }else{
		            return false;
		        }
		    }
	    }catch(Exception ex){
	        ExceWorker er = ExceWorkerFactory.newInstance(ex);
			er.setParam("PoolInfo", poolInfo);
			ExceHelper.log(er);
	    }finally{
		    // Resources close in the reverse order they were opened. A failure while closing is
		    // printed and does not change the value already returned.
		    try{
		        if(rs != null){
		            rs.close();
		        }
		        if(sm != null){
		            sm.close();
		        }
		        if(connection != null){
		            connection.close();
		        }
		    }catch(Exception e){
		        e.printStackTrace();
		    }		        
	    } 
	    return false;      
    }

}
