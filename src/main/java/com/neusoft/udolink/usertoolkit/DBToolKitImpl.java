/*
 * Turns Java values into SQL literal text and reads database metadata for one named data source.
 * Literal formatting and the test query go straight to the DatabasePlatform given at construction,
 * and connections come from the system pool manager, looked up by the data source name. Each
 * metadata method opens its own pooled connection, queries DatabaseMetaData, copies the rows into
 * beans or strings and closes the connection in a finally block. SQL errors in those methods are
 * logged with the call's arguments and end as a null or an empty or partial array rather than
 * being thrown.
 */
package com.neusoft.udolink.usertoolkit;

import com.neusoft.udolink.DBSchemaHelper;
import com.neusoft.udolink.DBToolKit;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.OPPoolManager;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.DBSchemeManager;
import com.neusoft.udolink.common.dbschema.util.DBSchema;
import com.neusoft.udolink.common.dbschema.util.DBTable;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.OPTypes;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.udolink.usertoolkit.sql.ResultSetReader;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

public class DBToolKitImpl implements DBToolKit {
    /**
     * Dialect used by every literal method, by getDBTestSQL and by the schema case rule in
     * getExactSchema; it is set once, in the constructor.
     */
    private  DatabasePlatform _platform;
	/**
	 * Pool name handed to the pool manager on every getConnection call.
	 */
	protected String _sDataSource; 
    
	private static final ILogger logger =
		LoggerController.getILogger(com.neusoft.udolink.usertoolkit.DBToolKitImpl.class);
	private static final OPSysManager DatabasePlatfom=null;
	
	/**
	 * Neither argument is checked; a null platform makes every formatting method throw
	 * NullPointerException.
	 */
	protected DBToolKitImpl(DatabasePlatform platform,String sdsname) {
		this._platform = platform;
		this._sDataSource=sdsname;
	}


	public String getBoolean(Boolean value) {
		return _platform.getBoolean(value);
	}


	public String getByteArray(byte[] bytes) {
		// Any exception from the platform is logged together with the input bytes, then rethrown
		// as OPPersistenceException whose message is the original text plus a suffix; only that
		// message is passed on.
		try {
			return _platform.getByteArray(bytes);
		} catch (Exception e) {
		    ExceWorker er = ExceWorkerFactory.newInstance(e,"Get ByteArray Error");
		    er.setParam("byte[]",bytes);
		    ExceHelper.log(er);
		   throw new OPPersistenceException(e.getMessage()+", getByteArray error");

		
		}
		
		
	}

	public String getDate(Date date) {
	// The platform writes the date as yyyy-mm-dd in its own literal. A null date throws
	// NullPointerException.
	return	_platform.getDate(date);
		
	}

    public String getDate(String date) {
		
		return _platform.getDate(date);
		
	}
	public String getNumber(Number number) {
		return _platform.getNumber(number);
	}

	public String getString(String s) {
		return _platform.getString(s);
	}

	public String getTime(Time time) {
		return	_platform.getTime(time);	
	}
	public String getTimestamp(Timestamp timestamp) {
		return _platform.getTimestamp(timestamp);
	}
    public java.sql.Timestamp makeTimeStamp(String s){
    	try {
			// On OPException the failure is logged with the input text and null is returned, so
			// callers must check the result before use.
			return (Timestamp) OPTypes.strToObj(s,Types.TIMESTAMP);
		} catch (OPException e) {
			ExceWorker er=ExceWorkerFactory.newInstance(e);
			er.setParam("String",s);
			ExceHelper.log(er);
			return null;
		}
   
    }
	
      
	public  String getDBTestSQL() {
		return _platform.getTestSQL();
	}
	public DBSchemaHelper getDBSchemaHelper(){
		// The singleton manager is cast; if it does not implement DBSchemaHelper this throws
		// ClassCastException.
		return ((DBSchemaHelper)this.getDBSchemeManager());
	}

	public DBSchemeManager getDBSchemeManager(){
		return DBSchemeManager.getInstance();
	}
    
    public DBSchema getDBSchema(String sDs,String schemaName){
    		// load() runs before every lookup, and the sDs argument picks the data source, not
    		// this toolkit's own _sDataSource.
    		DBSchemeManager mgr = getDBSchemeManager();
    		mgr.load();
			DBSchema schema = mgr.getSchema(sDs,schemaName);
			return schema;
    }

    public DBTable getDBTable(String sDs,String schemaName,String sTableName){
		return this.getDBSchemaHelper().getDBTable(sDs,schemaName,sTableName);
	}
	
	public String getDataSource(){
	 return _sDataSource;	
	}
	
	/**
	 * Returns null in two cases, when no pool is registered under _sDataSource or when the pool
	 * throws SQLException (logged); every metadata method below treats null as "return null".
	 */
	public  Connection getConnection(){
		 Connection con=null;
	
		OPPoolManager poolMgr = OPSysManager.getPoolManager();
		DataSource pool = poolMgr.getConnectionFactory(_sDataSource);
		if (pool == null) {
			logger.error("Error: DataSource is null ." );
			return null;
		} else {
			try {
				con = pool.getConnection();
			} catch (SQLException e) {
				ExceHelper.log(ExceWorkerFactory.newInstance(e));
			}
		}
		return con;
			
	}
	
	/**
	 * Lists schema names from the metadata, so the result is null when no connection can be had,
	 * but an empty or partial array when a SQLException occurs while reading.
	 */
	public String[] getAllUserName(){
		boolean hasGuest=false;
	
		Connection con=null;
		String dbProductName=null;
		ArrayList aList =new ArrayList();
		ResultSet rs=null;
		ResultSetReader rdr = null;
        try{
        	con=this.getConnection();
        	if(con==null)return null;
            dbProductName=con.getMetaData().getDatabaseProductName();
           // Exact match against three reported product names; for these, a "guest" entry is
           // guaranteed in the result.
           boolean isMSSQLorSYBASE=dbProductName.equals("Microsoft SQL Server")||dbProductName.equals("Sybase SQL Server")||dbProductName.equals("SQL Server"); 
            Object[] row=null;
        	rs=con.getMetaData().getSchemas();
		    if(rs==null)return null;
			rdr = new ResultSetReader(rs);
			if(rdr!=null){
				while((row=(Object[])rdr.readRow())!=null){
					// The first column of each schema row holds the schema name.
					if(isMSSQLorSYBASE&&row[0].equals("guest"))hasGuest=true;
					aList.add(row[0]);
				}
				// Example: rows "dbo" and "sys" give ["dbo", "sys", "guest"]; if "guest" was
				// already read it is not added again.
				if(isMSSQLorSYBASE&&!hasGuest)aList.add("guest");
			}
		}catch(SQLException e){
			ExceHelper.log(ExceWorkerFactory.newInstance(e));
		}finally{
			try{
				if(con!=null)con.close();
				if(rs!=null)rs.close();
			}catch(SQLException e){
				ExceHelper.log(ExceWorkerFactory.newInstance(e));
			}
		}
		
		return (String[])aList.toArray(new String[aList.size()]);
	}
	
	/**
	 * Returns the schema argument as the metadata calls expect it: null on SQL Server, which per
	 * JDBC drops the schema filter, upper case on Oracle or DB2 ("scott" becomes "SCOTT"),
	 * unchanged otherwise. A null schema on Oracle or DB2 throws NullPointerException.
	 */
	private String getExactSchema(String schema){
		if(_platform.isSQLServer())return null;
		if(_platform.isOracle()||_platform.isDB2())return schema.toUpperCase();
		return schema;
	}

	
	/**
	 * The current catalog of the connection is always used, and rows are read straight from the
	 * result set; the reader object is created but not used for reading.
	 */
	public String[] getTableNames(String schemaPattern,String tableNamePattern,String[] types){
		ArrayList arrTableName = new ArrayList();
		Connection con=null;
		DatabaseMetaData dbmd=null;
		ResultSet rs=null;
		ResultSetReader rdr = null;
		String catalog=null;
		String tablebean=null;
		try {
			
			con=this.getConnection();
		    if(con==null)return null;
		    dbmd=con.getMetaData();
		    if(dbmd==null)return null;
			catalog=con.getCatalog();
			rs=dbmd.getTables( catalog, getExactSchema(schemaPattern) , tableNamePattern, types);
			rdr = new ResultSetReader(rs);
			if(rdr!=null){
				while(rs.next()){
					// Only the TABLE_NAME column is kept, in the order the driver returns the
					// rows.
					arrTableName.add( rs.getString("TABLE_NAME") );

				}
			}

		} catch (SQLException e) {
            ExceWorker er=ExceWorkerFactory.newInstance(e);
            er.setParam("SchemaPattern",schemaPattern);
			er.setParam("TableNamePattern", tableNamePattern);
			er.setParam("Types", types);
		    ExceHelper.log(er);
		}finally{
			try{
				if(rs!=null)rs.close();
				if(con!=null)con.close();
			}catch( SQLException e ){
				ExceWorker er=ExceWorkerFactory.newInstance(e);
			    er.setParam("SchemaPattern",schemaPattern);
				er.setParam("TableNamePattern", tableNamePattern);
				er.setParam("Types", types);
			    ExceHelper.log(er);
			}	
		}
		return (String[])arrTableName.toArray(new String[arrTableName.size()]);
	}

	/**   
	 * <p>Description:重载函数，返回用户所在schema中所有表</p>
	 * @param schemaPattern
	 * @param tableNamePattern
	 * @return
	 */
	public String[] getTableNames(String schemaPattern,String tableNamePattern){
		// Lists only the TABLE type.
		String[] types={"TABLE"};
		return getTableNames(schemaPattern,"%",types);
	}
	
	
	/**
	 * Same query as getTableNames, but each row becomes a TableBean holding catalog, name, type,
	 * remarks and schema.
	 */
	public TableBean[] getTables(String schemaPattern, String tableNamePattern, String[] types) {

		ArrayList arrTableName = new ArrayList();
		Connection con=null;
		DatabaseMetaData dbmd=null;
		ResultSet rs=null;
		ResultSetReader rdr = null;
		String catalog=null;
		TableBean tablebean=null;
		try {
			
			con=this.getConnection();
		    if(con==null)return null;
		    dbmd=con.getMetaData();
		    if(dbmd==null)return null;
			catalog=con.getCatalog();
			rs=dbmd.getTables( catalog, getExactSchema(schemaPattern) , tableNamePattern, types);
			rdr = new ResultSetReader(rs);
			if(rdr!=null){
				while(rs.next()){
					tablebean = new TableBean();
					tablebean.setCatalog(rs.getString("TABLE_CAT"));
					tablebean.setName(rs.getString("TABLE_NAME"));
					tablebean.setType( rs.getString("TABLE_TYPE"));
					tablebean.setRemarkes(rs.getString("REMARKS"));
					tablebean.setTypesSchema(rs.getString("TABLE_SCHEM"));
					arrTableName.add( tablebean );

				}
			}
		} catch (SQLException e) {
            ExceWorker er=ExceWorkerFactory.newInstance(e);
            er.setParam("SchemaPattern",schemaPattern);
			er.setParam("TableNamePattern", tableNamePattern);
			er.setParam("Types", types);
		    ExceHelper.log(er);
		}finally{
			try{
				if(rs!=null)rs.close();
				if(con!=null)con.close();
			}catch( SQLException e ){
				ExceWorker er=ExceWorkerFactory.newInstance(e);
			    er.setParam("SchemaPattern",schemaPattern);
				er.setParam("TableNamePattern", tableNamePattern);
				er.setParam("Types", types);
			    ExceHelper.log(er);
			}	
		}
		return  (TableBean[])arrTableName.toArray(new TableBean[arrTableName.size()]);
		
	}
	
	public TableBean[] getTables(String schemaPattern) {
		String[] types={"TABLE"};
		// The pattern "%" matches every table name in the schema.
		return getTables(schemaPattern,"%",types);
	}

	/**   
	 * <p>Description:所有属性都有</p>
	 */
	public ColumnBean[] getColumns(String schemaPattern, String tableNamePattern,String columnNamePattern) {
		// Delegates with isRemarks false; remarks still come from the platform map whenever one is
		// found.
		return getColumns(schemaPattern, tableNamePattern, columnNamePattern,false);

	}

	
	/**   
	 * <p>Description:为属性加remarkes字段</p>
	 */
	private ColumnBean[] getColumns( String schemaPattern,String tableNamePattern,String columnNamePattern,boolean isRemarks){
		ArrayList arrColumn = new ArrayList();
		Connection con=null;
		DatabaseMetaData dbmd=null;
		ResultSet rs=null;
		
		ResultSetReader rdr = null;
		ColumnBean columnbean=null;
		String catalog=null;

		try {
			
			con=this.getConnection();
		    if(con==null)return null;
		    // Remarks are fetched through the platform detected from the live connection, before
		    // the metadata query runs; if no platform matches, the beans get no remarks.
		    DatabasePlatform p = DatabasePlatform.getInstance(con);
		    HashMap mapRemark = null;
		    if(p != null){
		    	mapRemark = (HashMap) p.getColumnRemarks(con, schemaPattern, tableNamePattern, columnNamePattern);
		    }
		    dbmd=con.getMetaData();
		    if(dbmd==null)return null;
			catalog=con.getCatalog();
			rs=dbmd.getColumns( catalog, getExactSchema(schemaPattern) , tableNamePattern, columnNamePattern );
			// One ColumnBean per metadata row; integer columns such as DECIMAL_DIGITS read as 0
			// when the driver reports SQL NULL, as getInt does.
			while(rs.next()){
				columnbean=new ColumnBean();
				columnbean.setTableCat( rs.getString("TABLE_CAT") );
				columnbean.setTableSchema( rs.getString("TABLE_SCHEM") );
				columnbean.setTableName( rs.getString("TABLE_NAME") );
				columnbean.setColumnName( rs.getString("COLUMN_NAME")  );
				columnbean.setDataType( rs.getInt("DATA_TYPE") );
				columnbean.setTypeName( rs.getString("TYPE_NAME") );
				columnbean.setColumnSize( rs.getInt("COLUMN_SIZE") );
				columnbean.setDecimalDigits( rs.getInt("DECIMAL_DIGITS") );
				columnbean.setNullable( rs.getInt("NULLABLE") );
				if(mapRemark != null) setRemark(columnbean, mapRemark);
				columnbean.setColumnDef( rs.getString("COLUMN_DEF") );
				columnbean.setOrdinalPosition( rs.getInt("ORDINAL_POSITION") );
				// Duplicates are dropped using ColumnBean's equals, so the result keeps first-seen
				// order.
				if(!arrColumn.contains(columnbean))		
					arrColumn.add( columnbean );
			}			
		} catch (Exception e) {
            ExceWorker er=ExceWorkerFactory.newInstance(e);
            er.setParam("SchemaPattern",schemaPattern);
			er.setParam("TableNamePattern", tableNamePattern);
			er.setParam("ColumnNamePattern", columnNamePattern);
		    ExceHelper.log(er);
		}finally{
			try{
				if(rs!=null)rs.close();
				if(con!=null)con.close();
			}catch( SQLException e ){
				ExceWorker er=ExceWorkerFactory.newInstance(e);
			    er.setParam("SchemaPattern",schemaPattern);
				er.setParam("TableNamePattern", tableNamePattern);
				er.setParam("ColumnNamePattern", columnNamePattern);
			    ExceHelper.log(er);
			}	
		}
		return (ColumnBean[])arrColumn.toArray(new ColumnBean[arrColumn.size()]); 
	}
	
	/**
	 * <p>描述: 将注释适应到属性里</p>
	 *
	 * @param bean 属性
	 * @param mapRemark 注释Map
	 */
	protected void setRemark(ColumnBean bean, Map mapRemark) {
        // Builds the key "table.column" from trimmed names and compares it with each trimmed map
        // key; e.g. table "EMP " and column " NAME" match the key " EMP.NAME".
        String scName = bean.getColumnName().trim();
        String stName = bean.getTableName().trim();
        String sName = stName + "." + scName;
        // Linear scan that stops at the first match; a column with no matching key keeps whatever
        // remarks it already had.
        for(Iterator iterator = mapRemark.keySet().iterator(); iterator.hasNext();) {
    		String skey = iterator.next().toString();
    		if(sName.equals(skey.trim())) {
    			// The value under the original, untrimmed key is used; a null value here throws
    			// NullPointerException.
    			bean.setRemarks(mapRemark.get(skey).toString());
    			break;
    		}
		}
		
	}
	
	public ColumnBean[] getColumns( String schemaPattern,String tableNamePattern){
		// "%" matches every column name.
		String types = "%";
		return getColumns( schemaPattern,tableNamePattern, types );
	}


	/**
	 * Returns one PKBean per key column, with KEY_SEQ giving the column's place in a composite
	 * key; null when no connection or metadata is available.
	 */
	public PKBean[] getPrimaryKeys(String schema,String table) {
		
			ArrayList arrPK = new ArrayList();
			Connection con=null;
			DatabaseMetaData dbmd=null;
			ResultSet rs=null;
			ResultSetReader rdr = null;
			PKBean pkbean=null;
			String catalog=null;
			try {
				
				con=this.getConnection();
			     if(con==null)return null;
			    dbmd=con.getMetaData();
			    if(dbmd==null)return null;
				catalog=con.getCatalog();
				rs=dbmd.getPrimaryKeys( catalog, getExactSchema(schema) , table );
				rdr = new ResultSetReader(rs);
				if(rdr!=null){
					while(rs.next()){
						pkbean=new PKBean();
						pkbean.setTableCatalog( rs.getString("TABLE_CAT") );
						pkbean.setTableSchema( rs.getString("TABLE_SCHEM") );
						pkbean.setTableName( rs.getString("TABLE_NAME") );
						pkbean.setColumnName( rs.getString("COLUMN_NAME")  );
						pkbean.setKeySequence( rs.getShort("KEY_SEQ") );	
						pkbean.setPKName( rs.getString("PK_NAME") );
		                // Duplicate rows are skipped using PKBean's equals.
		                if(!arrPK.contains(pkbean))
		                  arrPK.add( pkbean );
					}
				}
			} catch (SQLException e) {
	            ExceWorker er=ExceWorkerFactory.newInstance(e);
	            er.setParam("Schema",schema);
				er.setParam("Table", table);
			    ExceHelper.log(er);
			}finally{
				try{
					if(rs!=null)rs.close();
					if(con!=null)con.close();
				}catch( SQLException e ){
					// Failures while closing are printed to standard error here rather than logged
					// through ExceHelper.
					e.printStackTrace();
				}	
			}
			return (PKBean[])arrPK.toArray(new PKBean[arrPK.size()]);
	}

	public DBTable getDBTable(String sDs,String sTableName){
		// Two-part lookup that passes no schema name, unlike the three-argument overload.
		return getDBSchemaHelper().getDBTable(sDs,sTableName);
	}
}
