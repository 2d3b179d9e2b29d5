/*
 * Runs one database stored procedure over JDBC and collects what it returns. Parameters come from
 * a cached procedure schema, which is loaded from the database when the cache has no entry for it.
 * The call string has one placeholder per parameter; input values are bound, outputs are
 * registered, and the statement runs inside the persistence manager's local-transaction checks.
 * Afterwards the result sets, the update count and the out values are read back. The connection
 * and CallableStatement are created lazily and kept in _con and _smt, so repeated executes reuse
 * one prepared call until clearParameters drops it.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.PersistenceManager;
import com.neusoft.udolink.ProcPara;
import com.neusoft.udolink.StoredProcException;
import com.neusoft.udolink.StoredProcedure;
import com.neusoft.udolink.common.datasource.DataSourceAdapter;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.ProcParaSchema;
import com.neusoft.udolink.common.dbschema.ProcParameterSchema;
import com.neusoft.udolink.common.dbschema.StoredProcedureSchema;
import com.neusoft.udolink.common.dbschema.StoredProcedureShemaManager;
import com.neusoft.udolink.common.util.CharConvert;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.OPConfigrator;
import com.neusoft.udolink.common.util.UDOLinkLogFactory;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import com.neusoft.uniecs.ExcAct;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class StoredProcedureImpl  implements StoredProcedure
{   
	public StoredProcedureImpl(DBPersistenceManager pm ,String name)
	{
       // _pm must be assigned before complementParas runs, because the schema lookup it triggers
       // reads the data source and login through getPersistenceManager.
       _name = name;
	   _pm   = (DBPersistenceManagerImpl)pm;
	   // With null, complementParas creates one ProcPara per schema entry, so the parameter list
	   // is built entirely from the schema and no values are set yet.
	   _paras = complementParas(null);
	}
    public StoredProcedureImpl(DBPersistenceManager pm ,String name,ProcPara[] paras)
	{
		_name = name;
		_pm   = (DBPersistenceManagerImpl)pm;
		// The caller's array must have exactly as many entries as the schema or
		// StoredProcException is thrown; any name, index, IO type or DB type the caller left unset
		// is filled from the schema.
		_paras = complementParas(paras);
	}
    
    public void setPersistenceManager(PersistenceManager pm){
    	// Only the manager reference changes; _con, _smt and the cached char converter keep
    	// whatever they already held.
    	_pm = (DBPersistenceManagerImpl)pm;
    }
    
    public StoredProcedureImpl(DBPersistenceManager pm ,String name,Object[] paraValues)
	{
	   _name = name;
	   _pm   = (DBPersistenceManagerImpl)pm;

	   // Unlike the other constructors this goes straight to getSchema and throws if no schema is
	   // found, rather than trying the per-user load in getSchemaList.
	   setParaValues(paraValues);
	}
    
    public void setParaValues(Object[] paraValues) {	   
	   	// Values are positional over in and in-out parameters only, in schema order. For example,
	   	// a schema of (IN a, OUT b, INOUT c) with values {1, 2} gives a=1 and c=2, and b stays
	   	// without a value.
	   	_paras = makeAllParasBySchema(paraValues);
	}
    
    /**
     * valid the parameters settings and complement by the parameter info in schema
     * @return
     */
    private List getSchemaList()
    {
    	// Returns the schema's parameter list. When the cache has no entry, it first loads just
    	// this procedure under the login's user name, and on a hit returns at once. Otherwise it
    	// falls back to loading by the bare name with the final flag true. Load errors are only
    	// logged or printed, so a schema that is still missing ends in StoredProcException.
    	StoredProcedureSchema scm = getSchema();
    	
        String sDs = null;
        if(scm==null)
	    {
           	StoredProcedureShemaManager spm = StoredProcedureShemaManager.getInstance();
        	DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPersistenceManager();
            try
            {   
            	sDs = pm.getDataSourceID();
            	JdbcLogin login = pm.getJdbcLogin();
            	if(login!=null)
            	{
            		String userName = login.getUserName();
            		
            		if(userName!=null && userName.trim().length() > 0)
            		{
            	        // Both the user name and the procedure name are passed in upper case,
            	        // matching how getFullName keys the cache lookup on the next line.
            	        spm.loadSchemaFromDB( sDs, userName.toUpperCase(), getFullName(), false );
            	        
				        scm = spm.getProcSchema(sDs, getFullName());
				        if(scm!=null) return scm.getProcSchemaParas();
				        
            		}
            	}
            	// The fallback passes getName, which drops any package prefix before the first
            	// dot, together with a null user.
            	spm.loadSchemaFromDB( sDs,null, getName(), true );
            	
            } catch (SQLException e)
			{
			    ExceWorker er = ExceWorkerFactory.newInstance(e);
                ExceHelper.log(er);
               	e.printStackTrace();
			}
			catch (Throwable e)
			{
			    e.printStackTrace();
			}
            
        	// getSchema may itself try further loads according to the configured load mode before
        	// this final null check.
        	scm = getSchema();
        	
            if(scm  == null)
    		  throw new StoredProcException( " can not get Proc Schema ["  + getFullName() + "] ! " );
            
            Helper.println( sDs + " : load stored Proc Schema successfully !");
	    }
        
        return scm.getProcSchemaParas();
    }
    
    /**
     * complement parameters by schema, if paras==null then construct them
     * @return
     */
    private ProcPara[] complementParas(ProcPara[] paras)
    {
        // Returns null when the schema lists no parameters, which leaves _paras null and makes
        // makeCallSQL emit a call with no parentheses.
        List vSchemaParas = getSchemaList();
        if(vSchemaParas == null || vSchemaParas.size() == 0) 
		  return null;
        
        int iCounts = vSchemaParas.size();
        if(paras != null && iCounts != paras.length)
		  throw new StoredProcException(" the parameters  been set with the error size,please check proc schema ");
        // When the caller supplied an array, it is completed in place and returned, so the
        // caller's own array ends up as _paras.
        ProcPara[] parameters = paras == null ? new ProcPara[iCounts] : paras;
        
        for(int i=0;i<iCounts;i++)
	    {
           parameters[i] = complementParasBySchema(vSchemaParas.get(i),parameters[i]);
	    }
        
        return parameters;
    }
    
    /**
     * indexOf must be greater than zero, so a name that begins with a dot is not treated as
     * package-qualified.
     */
    private boolean isPackagedSP()
    {
    	//is packaged procedure also named as "." 
    	if(getFullName().indexOf(".")>0)
    	   return true;
    	else
    	   return false;
    }
    
    /**
     * Only fields that are unset are filled: an index below 1, a blank name, or -99999 as the IO
     * type or DB type. For example, a caller's ProcPara with index 0 and DB type -99999 takes the
     * schema index and DB type but keeps its own name.
     */
    private ProcPara complementParasBySchema(Object obj,ProcPara para)
    {
    	if(obj==null || !( obj instanceof ProcParameterSchema ) )
		   return null;
    	
    	ProcPara p = para;
    	ProcParameterSchema sPara = (ProcParameterSchema)obj;
    	if(p == null) //第一次
    	   p = new ProcPara(sPara.getName(),sPara.getColumnType(),sPara.getDataType());
    	
    	if(p.getParaIndex() < 1)//complement ParaIndex;
    	  p.setParaIndex(sPara.getParaIndex());
    	
    	if(!isValidString(p.getName())) p.setName(sPara.getName());
        if(p.getIOType()==-99999) p.setIOType(sPara.getColumnType());
        if(p.getDBType()==-99999) p.setDBType(sPara.getDataType());
        
        return p;
    }
    
    /**
     * Unlike complementParas, any parameters already held are ignored; a fresh list is built from
     * the schema and then the values are assigned.
     */
    private ProcPara[] makeAllParasBySchema(Object[] paras) {
    	StoredProcedureSchema scm = getSchema();
        if(scm  == null)
		  throw new StoredProcException( "  can not get Proc Schema! " );

        Vector vSchemaParas = 	scm.getProcSchemaParas();

        if(vSchemaParas == null || vSchemaParas.size() == 0) 
		  return null;
        
        int iCounts = vSchemaParas.size();
        
        ProcPara[] parameters =  new ProcPara[iCounts];
        
        for(int i=0;i<iCounts;i++)
	    {
        	parameters[i] = makeParasBySchema(vSchemaParas.elementAt(i));
	    }
        
        makeValueForParameters(parameters, paras);
        
        return parameters;
	}
    
    private void  makeValueForParameters(ProcPara[] parameters,Object[] paras) {
    	
    	if(parameters==null || paras==null)
    		return ;
    	
    	int j = 0;
    	// The loop stops when either array runs out, so surplus values are ignored and later
    	// in-parameters are left without a value.
    	for(int i=0;i<parameters.length && j<paras.length;i++) 
    	{
    		if(parameters[i].isInPara()|| parameters[i].isInOutPara())
    		    parameters[i].setValue(paras[j++]);	
    	}
    }
    
    /**
     * Unlike complementParasBySchema, the schema index is copied unconditionally, because the
     * ProcPara is new.
     */
    private ProcPara makeParasBySchema(Object obj)
    {
    	if(obj==null || !( obj instanceof ProcParameterSchema ) )
		   return null;
    	
    	ProcPara p = null;
    	ProcParameterSchema sPara = (ProcParameterSchema)obj;
    	p = new ProcPara(sPara.getName(),sPara.getColumnType(),sPara.getDataType());
    	
        p.setParaIndex(sPara.getParaIndex());
    	
    	return p;
    }
    
    /**
     * For PKG.PROC with three parameters this yields "{call PKG.PROC(?,?,?)}", and with none it
     * yields "{call PKG.PROC}". Placeholders are positional, so _paras must be complete and in
     * schema order.
     */
    private String makeCallSQL()
	{
          assertValidString(getFullName(),"Procedure Name");
          StringBuffer sCmd = new StringBuffer("{call "+getFullName());
          if(_paras == null || _paras.length == 0) {}
          else
          {
              sCmd.append("(");
              for(int i=0;i < _paras.length;i++)
              {
               // Each placeholder is followed by a comma except the last, which closes the
               // parenthesis.
               sCmd.append("?"+(i<_paras.length-1 ? "," : ")"));
              }
          }
          sCmd.append('}');
          return sCmd.toString() ;
	} 
	
    private Connection getConnection()
	{    
        // preUpdateDB runs on every call, including when the cached connection is reused.
        preUpdateDB();
        Connection connection ;
        if(_con != null){
        	connection = _con;
        }
        else
        {
        	 _con = _pm.getConnection();
        	 connection = _con;
        }
        return connection;
	}
	
	private void preUpdateDB()
	{
        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPersistenceManager();
        pm.preUpdateDB();
	}
	
	private CallableStatement buildStatement() throws SQLException
	{
           CallableStatement statement ;
           // The statement is prepared once from the _paras present at that moment; later changes
           // to the parameter count or to the name do not rebuild it until clearParameters sets
           // _smt back to null.
           if(_smt != null){
           	statement =  _smt;
           }
           else
           {
           	  	 _smt = getConnection().prepareCall(makeCallSQL());
           	  	 statement = _smt;
           	  	 
           }
           return statement;
	}
	
	private CallableStatement getStatement() throws SQLException
	{
		return buildStatement();
	}
	
	private void constructParameters() throws Exception
	{
        if(_paras == null) return;
        for(int i=0;i < _paras.length;i++)
        {
          // JDBC positions are 1-based, so array entry i binds to position i+1.
          configParameter(_paras[i],i+1);
        }
	}
	
	private void configParameter(ProcPara para,int i) throws Exception
	{
        CallableStatement smt = getStatement();
        // A ProcPara whose index is 0 or below is accepted at any position; only an explicit index
        // has to equal its position.
        if(para.getParaIndex() > 0 && para.getParaIndex() != i)        
           throw new StoredProcException(" Parameter : " + para.getName()+" index in Procedure " +
               getFullName()+" mismatch!");      
        CharConvert cc = getCharSetConverter();
        Object value = para.getValue();
           // A null input is bound with setNull and the parameter's DB type. A String is first
           // encoded through the data source's char converter when one exists, which is reversed
           // by decode in makeOutValue.
           if(para.isInPara() || para.isInOutPara())
           {
              if(value == null)
                 smt.setNull(i,para.getDBType());
              else
              {
                 if(cc!=null && value instanceof String)
                     smt.setObject(i,cc.encode((String)value));
                 else
                   smt.setObject(i,value);
              }
           }
           if(para.isOutPara() || para.isInOutPara())
           {
              // Out registration is left to the DatabasePlatform, so the way outputs are
              // registered depends on the database in use.
              getPlatform().registerOutParameter(getStatement(),i,para);
           } 
	}
	
	private DatabasePlatform getPlatform()
	{
		try
		{
			// Any failure here is logged and passed to dealException, after which null is
			// returned.
			return ((DBPersistenceManagerImpl)getPersistenceManager()).getDatabasePlatform();
		} catch (Exception e)
		{
		    ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
			dealException(e);
			return null;
		}
	}
	
	/**
	 * 
	 * Procedure Parameters must be set and match the schema in count and index.
	 *
	 */
	private void assertParametersWithSchema()
	{
		ProcParameterSchema schemaPara = null;
		// When the schema is non-empty, _paras must have the same number of entries, and each
		// index must equal the schema index at the same position. A DB type that differs on an out
		// or in-out parameter only logs a warning.
		List vSchemaParas = getSchemaList();
		
	    if(vSchemaParas == null || vSchemaParas.isEmpty()) 
	    	 return ;
            
	    int iCounts = vSchemaParas.size();
        
        if(_paras != null) {
        	if(vSchemaParas != null && _paras.length != iCounts)
        		throw new StoredProcException(" proc parameter must be set! ");

        } else {
        	if(vSchemaParas != null && iCounts>=0) 
        		throw new StoredProcException(" proc parameter must be set! ");

        }
		
		if(_paras == null) 
		  return;

        for(int i=0;i < _paras.length;i++)
        {
           // Entries are paired purely by position, so _paras must follow the schema's order.
           schemaPara = (ProcParameterSchema)vSchemaParas.get(i);
           if(_paras[i].getParaIndex()!= schemaPara.getParaIndex())
           	  throw new StoredProcException(" proc parameter : "+schemaPara.getName()+"'s paraIndex set error! ");
           
           if((_paras[i].isOutPara()||_paras[i].isInOutPara()))
           {   
               if(_paras[i].getDBType() != schemaPara.getDataType())
               logWaring(" Procedure Parameter,"+
               		schemaPara.getName()+" dbtype may be mismatch! dbType may be Types."+schemaPara.getDataTypeName());
           }
        }	
	}
	
	private void logWaring(String str)
	{
		// Warnings are written at info level with a "**Warning: " prefix.
		UDOLinkLogFactory.info("**Warning: " + str);
	}
	
	private void assertParameters()
	{
		if(_paras == null)
		  return;
		for(int i=0;i < _paras.length;i++)
        {
          assertParameter(_paras[i]);
        }
	}
	
	private void assertParameter(ProcPara p)
	{
		// Each entry must be non-null and carry either a name or an index of 1 or more. Out and
		// in-out parameters need a DB type other than the -99999 sentinel.
		if(p == null)
		  throw new StoredProcException(" proc para can not be null!");
		
		if(!isValidString(p.getName()) && p.getParaIndex() < 1)
		  throw new StoredProcException(" proc para name or index must be set!");
		
		if(p.isOutPara())
		{
			if(p.getDBType() == -99999 )
			   throw new StoredProcException(" Out proc para's dbType must be set!");
		}
		
		if(p.isInOutPara())
		{
			if(p.getDBType() == -99999 )
			   throw new StoredProcException(" InOut proc para's dbType must be set!");
			
			// On SQL Server an in-out parameter may go without a value; on other platforms it must
			// have one.
			if(!getPlatform().isSQLServer())
			   if(p.getValue() == null )
			      throw new StoredProcException(" InOut proc para's value must be set!");
		}
	}
	
	private void assertValidString(String s,String msg)
	{
        // A string of only whitespace counts as missing, just as null does.
        if(s == null || s.trim().length() == 0)
		   throw new StoredProcException(msg + " can not be null!");
	}
	private boolean isValidString(String s)
	{
        if(s == null || s.trim().length() == 0)
		  return false; 
        else
          return true;
	}
	/**
     * 
     * Method clearParameters.
     * <br>Clears the current parameter values immediately.
     * <br>    Comments: 清除当前参数
     */
    public void clearParameters()
    {                
          // With _paras null, a later execute against a procedure whose schema has parameters
          // fails in assertParametersWithSchema until setParameters or setParaValues supplies new
          // ones.
          _paras = null;
          if(_smt==null)
          	return;
          
          try{
          	  _smt.clearParameters();
          	  _smt.close();
          }catch(SQLException e)
          {
          	ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
          	// The SQLException goes to ExcAct; if that returns, _smt is still cleared below, so
          	// the next execute prepares a fresh call.
          	ExcAct.doHandle(e);
          }
          _smt=null; 
    }
    
    public ProcPara[] execute()
    {   
    	
      // bTranBegin records whether this call began a local transaction, so that the commit or
      // rollback checks act on that transaction alone.
      boolean bTranBegin = false;
      DBPersistenceManagerImpl pm = null;
      try
      {
    	pm = (DBPersistenceManagerImpl)getPersistenceManager();
    	if( pm ==null)
    		throw new OPPersistenceException("  can not get pm ! " );
    	
        // Validation and binding run before any transaction check. A failure here reaches the
        // catch with bTranBegin still false.
        prepareExecutionContext();

        bTranBegin = pm.getStoreManager().checkAutoBeginLocalTran();          
        // The boolean from execute is passed to disposeResult, where it is only recorded in the
        // log entry if reading the results fails.
        boolean bRet = getStatement().execute();
        disposeResult(bRet);
        pm.getStoreManager().checkAutoCommitLocalTran(bTranBegin);  
        // Returns the out and in-out parameters, whose values disposeResult has just filled in.
        return getOutParameters();
      } catch(Exception e) 
      {
    	if( pm != null)
    		pm.getStoreManager().checkAutoRollbackLocalTran(bTranBegin);  
        ExceWorker er = ExceWorkerFactory.newInstance(e);
        ExceHelper.log(er);
        dealException(e);
        // Every failure surfaces as OPPersistenceException naming the procedure; only the original
        // exception's message is carried over.
        throw new OPPersistenceException(" Execute Procedure ["+getFullName()+"] "+
        		"with Exception :"+e.getMessage());
      }
    }
    
    /**
     * 获取out类型参数
     * 
     */
    public Enumeration getOutParaElements()
    {		
		// The cast holds because getOutParas builds a Vector.
		Vector v = (Vector)getOutParas();
		
		return v == null ? null:v.elements();
    }
    
    /**
     * 
     * Method getOutParameters.
     * <br>Retrieves the output values returned by this procedure.
     * <br>    Comments: 获取out类型参数
     *
     * @return array of all the out parameters.
     */
	public ProcPara[] getOutParameters()
	{
		Vector v = (Vector)getOutParas();
		
		// An empty array, not null, is returned when parameters exist but none of them is out or
		// in-out.
		return v == null ? null : (ProcPara[])v.toArray(new ProcPara[v.size()]);
	}
	
	
	/**
	 * 
	 * Method getOutParas.
	 * <br>    Comments: 获取out类型参数
	 *
	 * @return  List of all the out parameters.
	 */
	private List getOutParas()
	{
		if(_paras == null)
		  return null;
		// Out and in-out parameters are collected in the same order as _paras.
		List vOut = new Vector(3);
		for(int i=0;i < _paras.length;i++)
        {
          if(_paras[i].isOutPara() || _paras[i].isInOutPara())
          {
            vOut.add(_paras[i]);
          }
        }
        return vOut;
	}
    
    public Enumeration getParaElements()
    {
    	Vector v = (Vector)getParasVector();
		
		return v == null ? null:v.elements();
    }
    
    private List getParasVector()
	{
		if(_paras == null)
		  return null;
		Vector vOut = new Vector(3);
		for(int i=0;i < _paras.length;i++)
        {
          vOut.addElement(_paras[i]);
        }
        return vOut;
	}
    
	public Enumeration getResultSetElements()
    {   	
		return ((Vector)_resultSets).elements();
    }
	
	public DataObjList[] getResultSets()
	{   
		// Holds both the walked result sets and any cursor-type out values, in the order they were
		// collected.
		return (DataObjList[])_resultSets.toArray(new DataObjListImpl[_resultSets.size()]);
	}
    
    protected void disposeResult(boolean b) throws Exception
    { 	
       // Earlier results and the update count are reset first, so nothing from a previous execute
       // carries over.
       _resultSets.clear();
       _updateCount = -1;
      //result sets of the statement are not processed for Oracle
       if(!getPlatform().isOracle()) 
           processStatementForResultSet(b);
       // Out values are read only after the result stream has been walked.
       assembleOutParaValues();
    }
    public Object getValue(int num)
    {
       // num is a 0-based index into _paras, not the 1-based JDBC position; an index outside the
       // array throws ArrayIndexOutOfBoundsException.
       ProcPara p = getPara(num);
       
       return p == null ? null: p.getValue();
    } 
    
    public Object getValue(String paraName)
    {
       // Matching ignores case, and no "@" prefix is added here.
       ProcPara p = getPara(paraName);
       
       return p == null ? null: p.getValue();
    } 

    /**
     * 
     * Method getPara.
     * <br>Return Procedure Parameter by paraName
     * <br>    Comments: 通过参数名称来获取参数
     *
     * @param paraName
     *
     * @return
     */
    public ProcPara getPara(String paraName)
    {
    	if(_paras == null)
    			return null;
    	
    	int i = getIndexByName(paraName);
    	
       	return i < 0 ? null : _paras[i];
    }
    
    /**
     * Method getIndexByName.
     * 
     * <p>Return index of Procedure Parameter by paraName, ignoring case, or -1 if not found
     *
     * @param paraName
     *
     * @return
     */
    public int getIndexByName(String paraName)
    {
    	// A blank name returns -1. When names repeat, the first match wins.
    	if(_paras == null || !isValidString(paraName)) return -1;
    
    	for(int i=0;i<_paras.length;i++)
    	{
    		if(paraName.equalsIgnoreCase(_paras[i].getName()))    			
    			return i;
    	}
    	return -1;
    }
    
    public ProcPara getPara(int index)
    {
       if(_paras == null)
       		return null;
       
       // index is 0-based and is not range-checked.
       return _paras[index];
    }  
    
   /**
    * Return Procedure Parameters
    * 
    */
    public ProcPara[] getParameters()
    {
    	return _paras;
    }  
   /**
    * return PersistenceManager
    */ 
    public DBPersistenceManager getPersistenceManager()
    {
       return _pm;
    }
    
    public DataObjList getResultSet(int index)
    {
       // Index 0 is the first result set collected in disposeResult.
       if(index >= 0 && index < getResultSetCount())
	     return (DataObjList)_resultSets.get(index);
       else
	     throw new StoredProcException(" invalid index of parameters ");
    }
    
    public int getResultSetCount()
    {
       return _resultSets.size();
    }
    
    public int getUpdateCount()
    {
       // This is -1 after an execute that reported no count, and 0 before the first execute.
       return _updateCount;
    }
    
    private void assembleOutParaValues() throws SQLException
    {
       if(_paras == null)
	 	  return;

       // On Oracle the result stream is not walked, so the update count is read here.
       if(getPlatform().isOracle())
           _updateCount = getStatement().getUpdateCount();
       
       // Reads use the same i+1 positions that configParameter bound and registered.
       for(int i=0;i < _paras.length;i++)
       {
           assembleAllOutParaValue(_paras[i],i+1);
       }
    }
    
    private void assembleAllOutParaValue(ProcPara para,int i) throws SQLException
    {
       assembleOutParaValue(para,i);
       // Both helpers are called, and each one checks its own parameter mode before reading.
       assembleInOutParaValue(para,i);
    }
    
    private void assembleOutParaValue(ProcPara para,int i) throws SQLException
    {
       if(para.isOutPara())
       {
           makeOutValue(para,i);
       }
    }

    private void makeOutValue(ProcPara para,int i) throws SQLException
    {
       // A cursor output arrives as a ResultSet. It is turned into a DataObjList, stored as the
       // parameter value and also appended to _resultSets, so getResultSetCount includes cursor
       // outputs.
       Object obj = getStatement().getObject(i);
       
       boolean b = obj != null && obj instanceof ResultSet;
       if(b)
       {
           para.setValue(makeDataObjList((ResultSet)obj));
           _resultSets.add(para.getValue());
       }
       else
       {
           CharConvert cc = getCharSetConverter();
           if(cc!=null && obj != null && obj instanceof String)
		      para.setValue(cc.decode((String)obj));
           else
		      para.setValue(obj);
       }
    }
    private void prepareExecutionContext() throws Exception
    {
       // The schema check runs first because binding is positional and relies on the indexes
       // matching. assertParameters runs last, on the bound entries.
       assertParametersWithSchema();
       constructParameters();
       assertParameters();
    }
    
    private void assembleInOutParaValue(ProcPara para,int i) throws SQLException
    {
       if(para.isInOutPara())
           makeOutValue(para,i);
    }
    
    private DataObjList makeDataObjList(ResultSet rs) throws SQLException
    {
	   return DataObjListFactory.createDataObjList(rs);
    }
    
    private void processStatementForResultSet(boolean b) throws SQLException
    {
    	CallableStatement smt = null;
    	
		ResultSet rs = null;
    	try {
    		smt = getStatement();
	        // The loop stops only when getResultSet returns null and getUpdateCount returns -1,
	        // which JDBC defines as having no more results.
	        for(;;)
	        {
	          rs = smt.getResultSet();
	          int count = smt.getUpdateCount();
	          
	          if(rs == null && count == -1)
	              break;
	          
	          if(rs != null)
	          {
	            // One list per result set, read from its first row.
	            _resultSets.add(makeDataObjList(rs));
	            rs.close();
	          }
	          else
	          {
	            // When several update counts appear, the last one seen is kept.
	            _updateCount = count;
	          }
	          
	          // Moving to the next result lets the driver close the current ResultSet under JDBC's
	          // default behaviour.
	          smt.getMoreResults();
	        }
    	}catch (SQLException e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            // The execute flag is attached to the logged error before the exception is rethrown.
            er.setParam("Boolean",Boolean.valueOf(b));
            ExceHelper.log(er);
            throw e;
        }finally{
        	// rs may already have been closed in the loop; closing an already closed ResultSet has
        	// no effect under JDBC.
        	if(rs!=null)
        		rs.close();
        }
    }

     
    
    /**
     * Method setParameters.
     * <br>    Comments: 将存储过程参数值设置进参数中
     *
     * @param paras
     */
    @SuppressWarnings("unchecked")
    public void setParameters(ProcPara[] paras) {
        
    	if(_paras == null) {
    		// When no parameters are held yet, the array is adopted as given, with no schema
    		// matching.
    		_paras = paras;
    		return;
    	}else{
    		Hashtable parasMap = new Hashtable();
    		
    		for(int i=0;i<paras.length;i++) {
    			// A supplied parameter with an index is keyed by that index; otherwise it is keyed
    			// by its name in upper case, and a name without an index or name is dropped.
    			if(paras[i].getParaIndex()>0) {
    				parasMap.put(new Integer(paras[i].getParaIndex()),paras[i]);
    			}else{
    				String name = paras[i].getName();
    				if(name!=null && name.trim().length()>0) {
    					// For example, on SQL Server a supplied name "p_id" with index 0 becomes
    					// the key "@P_ID". That matches a held parameter named "@p_id" by name,
    					// and its value is copied.
    					if (getPlatform().isSQLServer()
                                && !name.startsWith("@"))
                            name = "@" + name;
                        parasMap.put(name.toUpperCase(), paras[i]);
    				}
    			}
    		}
    		
    		for(int i=0;i<_paras.length;i++) {
    			
    			// Out-only parameters are skipped, because they receive no input value.
    			if (_paras[i].isInPara() || _paras[i].isInOutPara()) {
    				String name = _paras[i].getName();
	    		    int index = _paras[i].getParaIndex();
	    		    // The stored name is looked up in upper case, as the keys are held. A match
	    		    // by both index and name counts as
	    		    // redundant and throws. A match by neither throws except on SQL Server, which
	    		    // leaves the value as it was.
	    		    Object objByName = parasMap.get(name.toUpperCase());
	    		    Object objByIndex = parasMap.get(new Integer(index));
	    		    if(objByIndex!=null && objByName==null) 
	    		    	_paras[i].setValue(((ProcPara)objByIndex).getValue());
	    		    else if(objByName!=null && objByIndex==null)
	    		    	_paras[i].setValue(((ProcPara)objByName).getValue());
	    		    else if(objByIndex==null && objByName==null) {
	    		    	if (!getPlatform().isSQLServer())
	                        throw new StoredProcException(
	                                " InOut proc para's value must be set!");
	    		    } else
	    		    	throw new StoredProcException("Redundant Procedure parameter was set!");
    			}
    		}    		
    	}
	}

    public ProcParaSchema[] getParaSchema() {
		return null;
	}

	public String getName()
    {   
    	int i = _name.indexOf(".");
    	// For "pkg.proc" this gives "PROC", and for "proc" it gives "PROC".
    	return i >0 ? _name.substring(i+1).toUpperCase() : _name.toUpperCase();
    }
	
	public String getFullName() {
		// The whole name, package prefix included, is upper-cased; null stays null.
		return (_name == null)? _name : _name.toUpperCase();
	}
	
	public void setName(String name)
    {  
        // A call that is already prepared keeps the name it was built with, because buildStatement
        // reuses _smt.
        _name = name;
    }

	//如果schema不存在，加载
    public StoredProcedureSchema getSchema(){
    	// The data source ID comes from the login if there is one. Otherwise it comes from the
    	// parent factory when that factory is external, and in every other case it is empty.
    	StoredProcedureShemaManager mgr = StoredProcedureShemaManager.getInstance();
    	String sDs = "" ;
    	StoredProcedureSchema sps = null;
    	DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPersistenceManager();
    	JdbcLogin login = pm.getLogin();
        if(login!=null)
         	sDs = login.getDataSourceID();
        else
         {
         	PersistenceManagerFactoryImpl pmf = (PersistenceManagerFactoryImpl)pm.getParent();
         	if(pmf!=null){
         		if(pmf.isExternal())
         			sDs=pmf.getDSID();
         		else
         			sDs="";
         	}
         	else
         		sDs="";
         }         	
        
        sps = mgr.getProcSchema(sDs, getFullName());
        if(sps!=null) return sps;
        
        // On a cache miss the configured mode chooses the load. EACHDS loads the login's platform
        // schema, then the whole data source; ALL loads everything; any other value loads just
        // this procedure under the login's schema.
        String loadMode=_configurator.getStroedProcedureLoadMode();
        if (loadMode.equalsIgnoreCase("EACHDS"))
        {
            try
            { 
                //是否属于当前数据源
                if (login != null)
                {
                    String dbSchemaName = mgr.getDBPlatFormSchemaName(login);
                    mgr.loadSchemaFromDB(sDs, dbSchemaName);
                    sps = mgr.getProcSchema(sDs, getFullName());
                }

                if (sps != null) { return sps; }

                // This load has no schema filter and does not return; its result is picked up by
                // the final lookup below.
                mgr.loadSchemaFromDB(sDs);

            } catch (SQLException e)
            {
                ExceWorker er = ExceWorkerFactory.newInstance(e);
                ExceHelper.log(er);
                e.printStackTrace();
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        } else if (loadMode.equalsIgnoreCase("ALL"))
        {
            try
            {
                mgr.load();

            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        } else
        {
            try
            {
                //是否属于当前数据源
                if (login != null)
                {
                    String dbSchemaName = mgr.getDBPlatFormSchemaName(login);
                    mgr.loadSchemaFromDB(sDs, dbSchemaName, getFullName(), false);
                    sps = mgr.getProcSchema(sDs, getFullName());
                }

                if (sps != null) { return sps; }

            } catch (SQLException e)
            {
                ExceWorker er = ExceWorkerFactory.newInstance(e);
                ExceHelper.log(er);
                e.printStackTrace();
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        // A single final lookup covers the loads in every branch, and returns null when none of
        // them produced the schema.
        sps = mgr.getProcSchema(sDs, getFullName());

        return sps;
    }
    
    
    /**
	 * Method cache.
	 * <PRE>Caches the procedure in the persistence manager under its full name.</PRE>
	 */
	public void cache()
	{
		DBPersistenceManagerImpl pm = ((DBPersistenceManagerImpl)getPersistenceManager());
		if(pm == null)
			throw new StoredProcException("PersistenceManager is null,can not cache the procedure......");
		
		try {
			// The manager's connection is closed first. If dealException returns after a failure,
			// caching still goes ahead.
			pm.getConnection().close();
		} catch (Exception e) {
		    ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
			dealException(e);
		}
		// The procedure is stored under its upper-case full name.
		pm.cacheProcedure(getFullName(),this);
	}
	
	private void dealException(Exception e) {
		e.printStackTrace();
		// The stack trace is printed before the exception is handed to ExcAct.
		ExcAct.doHandle(e);
	}
	
	/**
	 * Method close.
	 * <PRE>Close the procedure by posting the state of the persistence manager,
	 * if it holds a connection.
	 * </PRE>
	 */
	public void close()
	{
		// Nothing happens when the manager holds no connection.
		if( _pm._conn == null )
			return;
		 
		 _pm.postState();
	}
	
	/**
	 * Null means no parameters are known. JDBC positions are derived as array index + 1, so the
	 * order must follow the schema.
	 */
	protected ProcPara[] _paras = null;
	protected int _updateCount;
	protected String _name;
	/**
	 * Reset at the start of each disposeResult and filled by walked result sets and cursor out
	 * values.
	 */
	protected List _resultSets= new Vector(3);
	protected DBPersistenceManagerImpl _pm;
	/**
	 * _con is fetched from the manager on first use, and _smt is prepared on first use and cleared
	 * only by clearParameters.
	 */
	protected Connection _con = null;
	protected CallableStatement _smt = null;
		
	protected CharConvert _charConversion;
	/**
	 * Shared by all instances and read once when the class is initialised; getSchema takes its
	 * load mode from it.
	 */
	private static OPConfigrator _configurator = OPConfigrator.getInstance();
	public CharConvert getCharSetConverter()
	{
		// The converter is resolved once from the data source ID and then cached. It stays null
		// while _pm is null, and then strings are bound and read unchanged.
		if(_charConversion == null && _pm != null)
			_charConversion = DataSourceAdapter.getCharConverter(_pm.getDataSourceID());	
		return _charConversion;
	}

}
