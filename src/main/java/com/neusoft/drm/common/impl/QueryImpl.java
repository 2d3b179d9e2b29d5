/*
 * Wraps a udolink query and adds DRM behaviour on top of it: class name and filter are mirrored in
 * local fields, while paging, parameters and SQL parts are delegated to the wrapped query. execute
 * builds the SQL, converting it to physical SQL when DRM conversion is enabled. It then runs the
 * SQL through the DBPersistenceManagerImpl for the current page's row window and returns the
 * DataObjListImpl. executeWithLargeResult chooses a reload, file or cursor wrapper according to
 * the requested type. The no-argument and manager-only constructors leave the wrapped query null,
 * so setUDOQuery must run before any delegating method.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmPersistenceException;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.LargeResult;
import com.neusoft.drm.PersistenceManager;
import com.neusoft.drm.Query;
import com.neusoft.drm.common.serviceimpl.SqlOperatorImpl;
import com.neusoft.drm.common.spi.SqlOperator;
import com.neusoft.drm.common.spi.SqlOperatorFactory;
import com.neusoft.drm.op.impl.DataObjImpl;
import com.neusoft.drm.op.impl.DataObjListImpl;
import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;


public class QueryImpl implements Query {
	private final static ILogger logger = LoggerController.getILogger(QueryImpl.class);

  /**
   * Target of nearly every getter and setter; while it is null, calls such as setClass or
   * getPageSize throw NullPointerException.
   */
  protected com.neusoft.udolink.common.impl.QueryImpl uQueryImpl = null;

  protected DBPersistenceManagerImpl _pm;
  /**
   * Set by setClass; getClassName fills it lazily from the wrapped query, but getWhereSQLStatement
   * reads the field directly.
   */
  protected String _className;
  protected MetaData _metaData;
  /**
   * Set by setFilter; getFilter fills it lazily from the wrapped query when it is still null.
   */
  protected String _filter;
  protected Object[] _paras;

  public QueryImpl(){}

  public QueryImpl(com.neusoft.udolink.Query uQuery) {
    uQueryImpl = (com.neusoft.udolink.common.impl.QueryImpl)uQuery;
  }

  /**
   * Fails fast with DrmPersistenceException when the DRM manager has no udolink manager, before
   * any query is created.
   */
  public QueryImpl(PersistenceManager pm, String className) {
    _pm = (DBPersistenceManagerImpl)pm ;
    DBPersistenceManager udopm = ((DBPersistenceManagerImpl)pm).getUDOLinkPersistenceManager();
    if(udopm == null){
    	logger.warn(" can not get PersistenceManager!  ");
        throw new DrmPersistenceException(" can not get PersistenceManager!  " );    	               
    }
    uQueryImpl = (com.neusoft.udolink.common.impl.QueryImpl)udopm.newQuery(className);
    this.setClass(className);
  }
  
  /**
   * The filter goes only to newQuery and is not copied into _filter, so getFilter later pulls it
   * from the wrapped query.
   */
  public QueryImpl(PersistenceManager pm,String className,String filter) {
    _pm = (DBPersistenceManagerImpl)pm ;
    DBPersistenceManager udopm = ((DBPersistenceManagerImpl)pm).getUDOLinkPersistenceManager();
    uQueryImpl = (com.neusoft.udolink.common.impl.QueryImpl)udopm.newQuery(className,filter);
    this.setClass(className);
  }

  public QueryImpl(PersistenceManager pm) {
    _pm = (DBPersistenceManagerImpl)pm ;
  }
  public void setClass(String className){
  	_className = className;
  	uQueryImpl.setClass(className);
  }
  public void setFilter(String filter){
  	_filter = filter;
  	uQueryImpl.setFilter(filter);
  }
  public void setOrdering(String ordering){
  	uQueryImpl.setOrdering(ordering);
  }

  /**
   * Returns null instead of an empty list when the built SQL is rejected by isValidStr. Any
   * failure is logged with the SQL and rethrown as DrmPersistenceException, including a cast
   * failure on the returned list.
   */
  public Object execute() throws DrmException{
    String sSql = buildSQLStatement();

    if(!this.isValidStr(sSql))
      return null;

    DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)this.getPersistenceManager();
    try{
      DataObjListImpl dlist = (DataObjListImpl)(pm.executeQuery(getClassName(),sSql,this.getParaValues(),
        this.getSuitStart(),this.getPageSize()));
      this.assertDataObjDBState(dlist);
      // postState runs only after the query and element check succeed, so a failing query never
      // reaches it.
      pm.postState();
      return dlist;
    }catch(Exception e){
      String sMsg= new StringBuffer(" error occurs when query ")
          .append(" , sql = " ).append(sSql).toString();
  	  ExceWorker er = ExceWorkerFactory.newInstance(e,"执行查询，返回结果集失败");
      er.setParam("SQL",sSql);
      ExceHelper.log(er);
      throw new DrmPersistenceException(sMsg , e);
    }
  }

  public Object executeWithXML() throws DrmException{
    try{
      return uQueryImpl.executeWithXML();
    }catch(Exception e){
      ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1005",e,"业务数据查询失败");
      ExceHelper.log(er);
      throw new DrmException("DRM_R_1005",e);
    }
  }

  /**
   * The physical table name from DrmServiceOperatorImpl decides the path. When it equals the class
   * name, the wrapped query runs with its out-SQL set to the main body. Otherwise a cursor wrapper
   * is built around this query itself.
   */
  public LargeResult executeWithLargeResult(int type) throws DrmException{
  	String dsID = null;
  	try{
      dsID = ((DBPersistenceManagerImpl)this.getPersistenceManager()).getDataSourceID();
      DrmServiceOperatorImpl service = new DrmServiceOperatorImpl(dsID);
      String sPhysicalName = service.getTableName(this.getClassName());

      if(this.getClassName().equals(sPhysicalName)){
	      // Overwrites any out-SQL already set on the wrapped query.
	      uQueryImpl.setOutSQL(this.getMainSQLBody());
	      com.neusoft.udolink.common.impl.LargeResultCursorImpl largeresult
	              = (com.neusoft.udolink.common.impl.LargeResultCursorImpl)uQueryImpl.executeWithLargeResult(type);
	
	      LargeResultImpl largeResult = null;
	      com.neusoft.udolink.common.impl.DBPersistenceManagerImpl udopm
	              = (com.neusoft.udolink.common.impl.DBPersistenceManagerImpl)_pm.getUDOLinkPersistenceManager();
	      // Reload is checked before file, so a type reported as both gets the reload wrapper.
	      if(udopm.isReloadLargeResult(type))
	          largeResult = new LargeResultReloadImpl(largeresult);
	      else if(udopm.isFileLargeResult(type))
	          largeResult = new LargeResultFileImpl((com.neusoft.udolink.common.impl.LargeResultFileImpl)largeresult);
	      else
	          largeResult = new LargeResultCursorImpl(largeresult);
	
	      largeResult.setQuery(this);
	      return largeResult;
    }
    else
    	return new LargeResultCursorImpl(this);
  	}catch(Exception e){
	  ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1005",e,"业务数据查询失败");
      er.setParam("Type", type);
      er.setParam("DataSourceID",dsID);
	  ExceHelper.log(er);
      throw new DrmException("DRM_R_1005",e);
    }
  }

  /**
   * Returns the physical SQL only when the operator reports that conversion is needed; otherwise
   * the input comes back unchanged.
   */
  protected String convertSql( String sql )
  {
      String sqlTmp = sql;
      SqlOperator sqlOperator = SqlOperatorFactory.getInstance()
               .createSqlOperator(sql);

      boolean flag = sqlOperator.isNeedConvert();

      if(flag)
      {
          sqlTmp = sqlOperator.convertToPhysicsSql();
          return sqlTmp;
      }

      return sqlTmp;
  }
  
  /**
   * With conversion disabled, the wrapped query builds everything. Otherwise main body plus where
   * clause are joined, and String.valueOf turns a null body into the text "null".
   */
  public String buildSQLStatement() {
    if( !OPSysManager.isDRMConvertSupport() )
      return uQueryImpl.buildSQLStatement();

      String sql = new StringBuffer( String.valueOf( getMainSQLBody() ) )
                             .append( getWhereSQLStatement() ).toString();


      SqlOperator sqlOperator = SqlOperatorFactory.getInstance().createSqlOperator(sql);
      boolean flag = sqlOperator.isNeedConvert();
      if(flag)
          return sqlOperator.convertToPhysicsSql();
      else
          return sql;
  }

  public String getClassName() {
    if(_className == null)
      this._className = uQueryImpl.getClassName();
    return _className;
  }
  public String getFilter() {
    if(_filter == null)
      _filter = uQueryImpl.getFilter();
    return _filter;
  }
  /**
   * Without a class name, the body is "select * from " followed by the first entry of getAllTable
   * parsed from the out-SQL. With a class name, the wrapped query supplies the body.
   */
  public String getMainSQLBody(){
	  String sPre = "select * from ";
      String sCls = getClassName();
      if(sCls == null){
            SqlOperatorImpl operator = new SqlOperatorImpl(this.getOutSQL());
            String sTables[] = operator.getAllTable();
            return new StringBuffer(sPre).append(sTables[0]).toString();
      }else{
    	  String sql = uQueryImpl.getMainSQLBody();
    	  return sql;
      }
  }
  public String getOutSQL() {
    return uQueryImpl.getOutSQL();
  }
  public int getPageNo() {
    return uQueryImpl.getPageNo();
  }
  public void setUDOQuery(com.neusoft.udolink.Query uQuery) {
     this.uQueryImpl = (com.neusoft.udolink.common.impl.QueryImpl)uQuery;
  }
   public com.neusoft.udolink.Query getUDOQuery() {
     return this.uQueryImpl;
   }
  public int getPageSize() {
    return uQueryImpl.getPageSize();
  }
  public Object[] getParaValues() {
    return uQueryImpl.getParaValues();
  }
  /**
   * Out-SQL takes precedence. A DataSetPersistenceManagerImpl bypasses DRM conversion by using the
   * wrapped query's builder.
   */
  public String getSQL()
  {
    if (uQueryImpl.isOutSql())
    {
      return this.getOutSQL();
    }
    else {
      if(this.getPersistenceManager() instanceof DataSetPersistenceManagerImpl)
      	  return uQueryImpl.buildSQLStatement();
      else
    	  return this.buildSQLStatement();
    }
  }
  /**
   * Reads the class-name field, not the getter, so a class name held only by the wrapped query
   * counts as absent here. A blank filter yields "".
   */
  public String getWhereSQLStatement() {
	if(this._className ==null || this._className.trim().length()==0){
		if(this._filter!=null && this._filter.trim().length()!=0)
			return new StringBuffer(" where ").append(this.getFilter()).toString();	  
		else
			return "";
	}
	// A class registered in DrmSysManager metadata gets its where clause from the wrapped query;
	// otherwise the raw filter is appended after " where ".
	DrmSysManager dmanager =DrmSysManager.getInstance();
    Object meta =dmanager.getMetaData(this._className);
    if(meta!=null)
      return uQueryImpl.getWhereSQLStatement();

	if(this.getFilter()!=null && this.getFilter().trim().length()!=0)
	   return new StringBuffer(" where ").append(this.getFilter()).toString();

    return "";
  }


  public PersistenceManager getPersistenceManager() {
    return this._pm;
  }

  public void setParaValues(Object[] values) {
    uQueryImpl.setParaValues(values);
  }
  public void setMaxRowSize(int iMaxSize) {
    uQueryImpl.setMaxRowSize(iMaxSize);
  }
  public void setOutSQL(String outSql) {
    this.uQueryImpl.setOutSQL(outSql);
  }
  public void setPageNo(int pageNo) {
    this.uQueryImpl.setPageNo(pageNo);
  }
  public void setPageSize(int pageSize) {
    this.uQueryImpl.setPageSize(pageSize);
  }
  public void setPersistenceManager(PersistenceManager pm) {
      _pm = (DBPersistenceManagerImpl)pm ;
  }


  public boolean isValidStr(String text){
    return uQueryImpl.isValidStr(text);
  }


  // 1-based row index of the first row on the current page
  protected int getSuitStart(){
    // Example: page 3 with page size 20 gives (3-1)*20+1 = 41.
    return (this.getPageNo()-1)*this.getPageSize()+1;
  }

  /**
   * Casts each element to DataObjImpl and keeps nothing, so its only effect is a
   * ClassCastException for a foreign element, which execute wraps.
   */
  protected void assertDataObjDBState(DataObjListImpl dset){
    int iSize = dset.size();
    DataObjImpl objDOImpl = null;
    for(int k=0;k<iSize;k++){
      objDOImpl = (DataObjImpl)dset.getDataObj(k);
    }
  }
}
