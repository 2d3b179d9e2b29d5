/*
 * Issues long sequence values from a database table of key/value rows and caches a block of values
 * per sequence name. nextSequence finds or creates a SequenceCacheManager for the name. When its
 * block runs out, it calls fetch, which reads the stored value with querySequence, writes back
 * that value plus the fetch size with updateSequence, and returns the values in between. Failed
 * queries, updates and inserts lead to table-existence checks and, where the table is missing, to
 * createSequenceTable and a retry. Table and column names come from the persistence manager's
 * JdbcLogin, with fixed defaults when there is none.
 */
package com.neusoft.udolink.common.impl.idgenerator;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.idgenerator.DBSequenceGenerator;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.op.impl.DataObjImpl;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import com.neusoft.uniecs.ExcAct;

import java.util.Hashtable;

public class DBSequenceGeneratorImpl implements  DBSequenceGenerator{

      /**
       * Number of values reserved per fetch; a change applies only to later fetches. With zero,
       * fetch returns an empty array and the index in nextSequence goes out of bounds.
       */
      private int _fetchSize = 1;
      private DBPersistenceManagerImpl _pm = null;
      
      private Hashtable _map;
      

      public DBSequenceGeneratorImpl(DBPersistenceManager pm) {
      
      	// The cast requires a DBPersistenceManagerImpl; a null pm is accepted here and only
      	// rejected by assertPm in fetch and createSequenceTable.
      	_pm = (DBPersistenceManagerImpl)pm;
      
      }

      private void assertPm(){
      
      	 if(_pm == null){
      
      		throw new OPPersistenceException(" null persistence manager ! ");
      
      	 }
      }

      private void assertSequenceName(String n ){
      
      	if(n == null || n.trim().length() == 0 ){
      		throw new OPPersistenceException(" null SequenceName ! ");
      	}
      
      }

      protected Hashtable getSequenceMap(){
     	
     		if(_map == null){
     	
    			_map = new Hashtable(20);
    	
    		}
    		
    		return _map;
      	
      }
      public Object nextSequence(String sequenceName) throws OPException {
     	
            assertSequenceName(sequenceName);
            
            SequenceCacheManager smgr = (SequenceCacheManager)getSequenceMap().get(sequenceName);
        
            if(smgr == null){
                 
                // The assignment inside put makes smgr the new manager, so the first call for a
                // name also draws its value from it.
                getSequenceMap().put(sequenceName,smgr = new SequenceCacheManager(sequenceName,this));
            
           }
            return smgr.nextSequence();
      }


    	/**
    	 * Per-name block cache: _cache holds the values from the last fetch and _pointer the index
    	 * of the last value handed out.
    	 */
    	private class SequenceCacheManager{
         
         private String _sequenceName ;
    		 
				SequenceCacheManager(String sequenceName,DBSequenceGeneratorImpl parent){
         
    			_sequenceName = sequenceName;
        			
    			_parent = parent;
    						
    		}
      
				private int _pointer = -1;	
        			
				private long[] _cache;
    			
				private DBSequenceGeneratorImpl _parent;
					
    		public  Object nextSequence() throws OPException {
    				
    				assertSequenceName(_sequenceName);		
    				
    				// Refills when there is no block yet or its last index has been used. For
    				// example, with fetch size 3 and stored value 10, calls return 11, 12 and 13;
    				// the next fetch then reads 13 and returns 14, 15 and 16.
    				if( _cache == null || _pointer + 1 >= _cache.length  ){
    		
    					_cache = (long[]) _parent.fetch(_sequenceName);
    		
    					if(_cache == null){
    						
    						throw new OPException(" can not get sequence ");
    		
    					}
    		
    					// Reset to -1 so that the pre-increment below starts at index 0 of the new
    					// block.
    					_pointer = -1;
    		
    				}
    			  return new Long(_cache[++_pointer]) ;
    					
    		}

      }


      public void setFetchSize(int size) {
      
      	this._fetchSize = size;
      
      }

      public void createSequenceTable() {
      
    		assertPm();
    		
    		JdbcLogin login = _pm.getJdbcLogin();
    		
    		// With no JdbcLogin or an empty create statement, nothing is created and no error is
    		// raised.
    		String sql = login == null ? null : login.getDBSequenceCreateTableSQL();
    		
    		if(sql == null || sql.trim().length() == 0)
    			return ;
    			
    		try{
    		  	
    			_pm.executeUpdate(sql);
    		
    		}
    		catch(OPException e){
    		   
    			// The error is logged with its SQL and given to ExcAct.doHandle; this method does
    			// not rethrow it.
    			ExceWorker er = ExceWorkerFactory.newInstance(e);
    	   
    			er.setParam("SQL",sql);
        		
    			ExceHelper.log(er);

    			ExcAct.doHandle(e);

    		}
      	
      }

      protected String getTableName(){
      	
    		// Defaults are used only when there is no JdbcLogin; the two column-name methods below
    		// follow the same rule.
    		if(_pm.getJdbcLogin() == null)
    			return "SEQUENCE_GENERATOR";
    			
    		return _pm.getJdbcLogin().getDBSequenceTableName();
      	
      	
      }
      
      protected String getKeyColName(){
      
    		if(_pm.getJdbcLogin() == null)
    			return "SEQUENCE_ID";
    		
    		return _pm.getJdbcLogin().getDBSequenceKeyColumnName();
      
      }
      
      protected String getValueColName(){
      	if(_pm.getJdbcLogin() == null)
    			return "SEQUENCE_VALUE";
    		
    		return _pm.getJdbcLogin().getDBSequenceValueColumnName();
      
      	
      }

      /**
       * Probes the table with a count query; any exception, not only a missing table, makes this
       * return false after logging and ExcAct.doHandle.
       */
      public boolean tableExists(){
      
      	String sql = null;
      	
      	try{
      		
      		sql = getTestSQL();
      		
      		_pm.executeQuery(sql);
      		
      		return true;
      		
      	}
      	catch(Exception e){
      	
      		ExceWorker er = ExceWorkerFactory.newInstance(e);
      		
      		er.setParam("SQL",sql);
      		
      		ExceHelper.log(er);

 			 	ExcAct.doHandle(e);
 			 	
      	}
      	
      	return false;
      	
      }

      public void createNewSequence(String sequenceName) throws OPException {
      
      	assertSequenceName(sequenceName);
      	
      	try{
      	
      		// New sequences start at 0, so the first value fetched for a name is 1.
      		_pm.executeUpdate(getInsertSQL(), new Object[] { sequenceName, new Long(0)});
      		
      	}
      	catch(OPException e){
      	
      		ExcAct.doHandle(e);
      	
      		
      		// If the insert failed while the table exists, the name is taken as already present;
      		// otherwise the table is created and, once it exists, the insert is tried again.
      		if(tableExists()){
      		
      			ExceWorker er = ExceWorkerFactory.newInstance(e);
      			
      			er.setParam("SequenceName",sequenceName);
      			
      			er.setDescription(
      				new StringBuffer("Sequence : ").append(sequenceName).append(" exists in db").toString()			
      			);
      						
      			ExceHelper.log(er);
      			
      			throw new OPException( 
      				new StringBuffer(" Sequence :").append(sequenceName).append(" exists in db").toString() 
      			);
      			
      			
      			
      		}
      		
      		createSequenceTable();
      		
      		if(! tableExists())
      			throw e;
      		
      		// Retries once the table exists; if the insert fails again, the table is present, so
      		// the duplicate branch above throws instead of recursing further.
      		createNewSequence(sequenceName);
      	
      	}
      }

      public void updateSequence(String sequenceName, long lValue) throws OPException {
      
      	assertSequenceName(sequenceName);
      	try{
      		
      		  _pm.executeUpdate(getUpdateSQL(), new Object[] {  new Long(lValue), sequenceName});
      		
      	}
      	catch(OPException e){
      	
  	
  				ExcAct.doHandle(e);
      		
      		// Only a missing table leads to create-and-retry; an update that fails while the table
      		// exists is logged and rethrown.
      		if(! tableExists()){
      			
      			createSequenceTable();		
      					
      			if(! tableExists())
      				throw e;
      			
      			updateSequence(sequenceName,lValue);
      			
      		}
      		else{
      

      			ExceWorker er = ExceWorkerFactory.newInstance(e);
      			
      			er.setParam("SequenceName",sequenceName);

      			er.setParam("LongValue",lValue);

      			ExceHelper.log(er);

 			 		throw e;
      		
 			}

      	}
      }

      public long querySequence(String sequenceName) throws OPException {
      
      assertSequenceName(sequenceName);
        
        DataObjListImpl objList = null;  
       
       try{
          
          objList =(DataObjListImpl)_pm.executeQuery(getQuerySQL(),new Object[]{sequenceName});
      
       } 
       catch(OPException e){
      
          ExcAct.doHandle(e);

          // If the table exists, the error is not rethrown here: objList stays null and the code
          // below tries to insert a starting row.
          if(! tableExists()){

           createSequenceTable();

           if(! tableExists())
               throw e;

          return querySequence(sequenceName);

         }
      
       }
      
      // If the query does not return exactly one row, a row starting at 0 is inserted and the
      // query repeated, so a first query for a new name returns 0.
      if(objList == null || objList.size() != 1 ){
                 
          createNewSequence(sequenceName);
                 
             return querySequence(sequenceName);
      
      }
      
      DataObjImpl obj = (DataObjImpl)objList.getDataObj(0);
      
      return obj.getLong(getValueColName());
      
      }

      protected String getFilterSQL(){
      
          // Only the key is bound as a parameter; table and column names are put into the SQL text
          // as configured.
          return  new StringBuffer (" where ").append(
                getKeyColName()
             ).append("=? ").toString();
          
      }

      protected String getQuerySQL(){
     
          return  new StringBuffer ("select * from ").append(
             getTableName()
          ).append(getFilterSQL()).toString();
       
      }

      protected String getTestSQL(){
      
      	return new StringBuffer("select count(*) from ").append(getTableName()).toString();
      
      }

      protected String getUpdateSQL(){
    
          return new StringBuffer("update ").append(
            getTableName()
          ).append(" set  ").append(
            getValueColName()
          ).append(" = ? ").append(
            getFilterSQL()
          ).toString();
       }

      protected String getInsertSQL(){
        
          return new StringBuffer("insert into ").append(
                getTableName()
             ).append("(").append(
                getKeyColName()
             ).append(",").append(
                getValueColName()
             ).append(") values(?,?)").toString();
          
      }

      private void assertLong(long value ){
      
      	// A negative stored value stops fetch before anything is written back.
      	if(value < 0)
      		throw new OPPersistenceException( " get sequence error "); 
      		
      	 
      }

      /**
       * Reserves _fetchSize values in one read and one write. For example, stored value 10 with
       * size 3 writes 13 and returns the array 11, 12, 13.
       */
      public Object fetch(String sequenceName) throws OPException {
      
      	assertPm();
      	
      	assertSequenceName(sequenceName);
      	
          long start = querySequence(sequenceName);
          
          assertLong(start);
          
          updateSequence(sequenceName,start + _fetchSize);
          
          long[] seqs = new long[_fetchSize];
          
          for(int i = 0 ; i < _fetchSize; i++){
          
          	seqs[i] = start + 1 + i ;
          	
          }
          return seqs;
          
      }

      public DBPersistenceManager getPm() {
         
          return  _pm;
         
      }


}
