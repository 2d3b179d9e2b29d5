/*
 * Supplies DB2-specific SQL and LOB handling to the database platform layer. It quotes dates,
 * builds a jdbc:db2 URL from host and service name, and gives a connection test query and the
 * sequence next-value syntax. queryLob selects a LOB by its primary key values through the
 * persistence manager and copies its bytes or characters into the UDOLinkLobImpl. modifyBlob can
 * insert the row first, then writes the LOB with a prepared UPDATE, beginning and ending its own
 * transaction when none is active. Both methods log failures and rethrow them as OPException.
 */
package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.impl.StoreManager;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.uniecs.ExcAct;

import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.util.Date;

public  class DB2Platform extends DatabasePlatform{
    /**
     * Creates a DB2 platform; the metadata is not used.
     *
     * @param metadata  The DatabaseMetaData connected to a live instance of
     *      the database.
     */
    public DB2Platform(DatabaseMetaData metadata) {
    }
    public DB2Platform( JdbcLogin login)
    {
    	// Keeps the login in the inherited _login field.
    	_login =login;
    }
	
    public DB2Platform() {
        super();
    }

    
    /**
     * return a string express  platform categery
     * @return
     */
    public String getPlatform()
    {
    	return "DB2";
    }
    
    /**
     * @return   true if this is DB2 platform, else false.
     */
    public boolean isDB2() {
        return true;
    }

   
    public String getDate(String date){
         // Wraps the text in single quotes without escaping it, so abc becomes 'abc'.
         return new StringBuffer("'")
        	.append(date).append("'").toString();
    }
    
    public String getDate(Date date){
    	// Quotes the date as yyyy-mm-dd through getDate(String).
    	return super.getDate(date);
    }
    
	
	public String getURL(String ip, String port, String servName){
		// The port is ignored; host db1 with service SAMPLE gives jdbc:db2:db1:SAMPLE.
		return getURLType3(ip, servName);
	}
	private String getURLType4(String ip, String port, String servName){
		return "";
	}
	private String getURLType3(String ip, String servName){
		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:db2:").append(ip)
			.append(":")
			.append(servName);
		return sb.toString();
	}
	
  
	public Object queryLob(StoreManager sm,UDOLinkLob lob) throws OPException{		
		UDOLinkLobImpl blob=(UDOLinkLobImpl)lob;
		  // The LOB is read from column 1 of this query, whose parameters are the primary key
		  // values.
		  String    sql=blob.getSelectSQL(false);
		  DBPersistenceManager    pm= sm.getPersistenceManager();
		  DataSet dset = null;
		  try  { 
			  dset =(DataSet)pm.executeQuery(sql,blob.getPKValues());
			  // A missing row yields null rather than an error.
			  if (! (dset.next()))
				  return null;			 
			  if(blob.isBlob()){
				  java.sql.Blob dbBlob=(java.sql.Blob)dset.getObject(1);
				  if(dbBlob == null)
					  return null;
				  // Blob positions start at 1, so this reads the whole LOB into one array.
				  byte[] bytes = dbBlob.getBytes(1,(int)dbBlob.length());
				  blob.setDataBytes(bytes);
			  }
			  else{
				  java.sql.Clob dbClob=(java.sql.Clob)dset.getObject(1);
				  if(dbClob == null)
					  return null;
				  int iLobLength = (int)dbClob.length();
				  // An empty CLOB is treated like a null one and yields null.
				  if(iLobLength==0){
					  return null;
				  }
				  Reader reader = dbClob.getCharacterStream();
				  try{
				  char[] chars = new char[iLobLength];
				  // The array is sized to the CLOB length, and the reader is closed in finally
				  // even if reading fails.
				  readFully(reader, chars);
				  String sDisp = new String(chars);
				  // Leading and trailing whitespace is trimmed before the characters are stored.
				  blob.setCharArray(sDisp.trim().toCharArray() );
				  }
				  finally{
					  reader.close();
				  }
				 
			  }
			 
			  
			  // The lob passed in is returned, now holding the data.
			  return blob;
			  
			}
			catch(Exception e){
				// The exception is logged with its arguments and passed to ExcAct, then rethrown
				// as an OPException that carries only its message.
				ExceWorker er = ExceWorkerFactory.newInstance(e);
				er.setParam("StoreManager",sm);
				er.setParam("UDOLinkLob",lob);
				ExceHelper.log(er);
				ExcAct.doHandle(e);
			
				throw new OPException(e.getMessage());

			}
	}

	public boolean modifyBlob(StoreManager sm,UDOLinkLob lob, boolean isNewBolb) throws   OPException {
		UDOLinkLobImpl blob=(UDOLinkLobImpl)lob;
		  // Null arguments are rejected before any transaction is begun.
		  if (sm==null || blob ==null )
			  throw new OPException("sql can not be null");
		  String  sqlNewRow="";
		  if( isNewBolb )
		  sqlNewRow = blob.getInsertSQL();
		  String    sqlSetBlob= blob.getUpdateSQL(true );
		  Object[] values = blob.getPKValues();
		  PreparedStatement    pstmt =null;
		  DBPersistenceManager    pm= sm.getPersistenceManager();
		  Transaction    tran=pm.currentTransaction();
		  boolean b=pm.isInTransactionContext();
		  boolean bThisTran=false;
		  Connection con=null;
		  // When no transaction is active, one is begun here, and bThisTran records that this call
		  // owns it and must end it.
		  if (! b){
	    	  tran.begin();
	    	  bThisTran =true;
		  }
		  try  {
			  
			  // A new LOB first gets its row inserted, so the UPDATE below has a row to change.
			  if( isNewBolb )
				  pm.executeUpdate(sqlNewRow, values );
			  con = sm.getConnection();
			  if( con != null){
				  pstmt = con.prepareStatement(sqlSetBlob);
				  // parameter 1 is the lob value, the primary key values follow
				  for(int i=0; i<values.length; i++)
				  {
					 	// With two key values, they bind to parameters 2 and 3.
					 	pstmt.setObject(i+2, values[i]);
				  }
				  if(blob.isBlob()){
					  pstmt.setBytes(1, blob.getDataBytes());
				  }
				  else if(blob.isClob()){
					  setClobChars(pstmt, blob.getDataChars());
				  }
				  else{
					  // A LOB that is neither BLOB nor CLOB is bound as a stream, with its length
					  // taken from getDataBytes().
					  pstmt.setBinaryStream(1,blob.getDataStream(),blob.getDataBytes().length);
				  }		  
				  pstmt.executeUpdate();
				  if (bThisTran)
				  {
			      	tran.commit();
				  }
			   return true;
			  }
		  else
		  {
			  // Without a connection nothing is written: an owned transaction is rolled back and
			  // false is returned.
			  if (bThisTran)
				  tran.rollback();
			  return false;
		  }
		  }
		 catch(Exception e){
			 	// Only a transaction begun by this call is rolled back; an outer one is left to
			 	// its owner.
			 	if (bThisTran)
			 		tran.rollback();
			  ExceWorker er = ExceWorkerFactory.newInstance(e);
			  er.setParam("StoreManager",sm);
			  er.setParam("UDOLinkLob",lob);
			  er.setParam("isNewBolb",Boolean.valueOf(isNewBolb));
			  ExceHelper.log(er);
			  ExcAct.doHandle(e);
			  throw new OPException(e.getMessage());

		  }
		  finally{
				// The statement is closed through the store manager on every path, but the
				// connection is not closed here.
				sm.closeStatement(pstmt);
			}
		  }
 
    /**
     * The characters to test the validity of the database connection
     * with.
     *
     * @return    Validate database connection query string.  Predefined
     *      to SELECT * FROM SYSIBM.SYSDUMMY1.
     */
    public String getTestSQL() {
        return "SELECT * FROM SYSIBM.SYSDUMMY1";
    }

   
    /**
     * Return true if the platform supports sequences.
     */
    public boolean supportsSequences() {
        return true;
    }

    
    /**
     * Return the sql to get the next value of a sequence with the name
     * specified.
     */
    public String getSequenceNextValString(String sequenceName) {
        // For a sequence named SEQ1, this gives values nextval for SEQ1.
        return new StringBuffer("values nextval for ").append(sequenceName).toString();
    }

}
