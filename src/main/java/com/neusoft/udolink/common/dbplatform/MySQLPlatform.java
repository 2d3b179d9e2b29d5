/*
 * Adapts DatabasePlatform to MySQL. It names the platform, builds jdbc:mysql URLs, supplies a test
 * query, appends LIMIT clauses for paging, and reads and writes lob columns through the
 * StoreManager. Lob reads run the UDOLinkLobImpl select through the persistence manager; character
 * data is then read again on a JDBC connection. Lob writes run inside a transaction that this code
 * begins, commits and rolls back only when none is already active. Statements prepared here are
 * closed through sm.closeStatement in finally blocks.
 */
package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.impl.StoreManager;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.uniecs.ExcAct;

import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.XADataSource;

/**
 * Database platform for MySQL.
 */
public class MySQLPlatform extends DatabasePlatform {
    /**
     * PUBLIC: Default Constructor.
     */
    public MySQLPlatform() {
        // Leaves _login unset; only the JdbcLogin constructor stores a login.
        super();
    }

    /**
     * INTERNAL:
     * Create the platform from the database metadata.
     */
    public MySQLPlatform(DatabaseMetaData metadata) {
    }

    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public MySQLPlatform(JdbcLogin login) {
        // Stores the login as given in the inherited _login field, with no null check.
        _login = login;
    }

    /**
     * INTERNAL:
     * get the database platform.
     */ 
    public String getPlatform() {
        return "MySQL";
    }
    
    /**
    * INTERNAL:
    * get the database URL.
    */ 
   public String getURL(String ip, String serverName) {
       StringBuffer sb = new StringBuffer();
       sb.append("jdbc:mysql://");
	     sb.append(ip);
	     sb.append("/");
	     sb.append(serverName);
	   return sb.toString();
   }

    /**
     * INTERNAL:
     * Create the XA data source.
     */
    @Override
	protected XADataSource newXADataSource() {
        // Delegates unchanged to DatabasePlatform, so MySQL gets the inherited XA data source.
        return super.newXADataSource();
    }
    
    /**
	    * INTERNAL:
	    * Read the specified lob data from the database.
	    * Overides default behavior.
	    */	
	@Override
	public Object queryLob(StoreManager sm, UDOLinkLob lob) throws OPException {
		   	Connection conn = null;
		   	PreparedStatement pstmt = null;
		   	UDOLinkLobImpl impl = (UDOLinkLobImpl)lob;
		   	String sql = impl.getSelectSQL(false);
		   	DBPersistenceManager pm = sm.getPersistenceManager();
		   	try {
		   		
		   		// Binds every primary key value and reads the lob from column 1; when no row is
		   		// found, control falls through to the final return null.
		   		DataSet dset = (DataSet)pm.executeQuery(sql, impl.getPKValues());
		   		if (dset.next()) {
		   			if (impl.isBlob()) {
		   				byte[] bytes = dset.getBytes(1);
		 	        	impl.setDataBytes(bytes);
		   			}
		   			else {
		   				// Character data is read by running the same select again on a connection
		   				// from the StoreManager, binding only the first primary key value, to get
		   				// a java.sql.Clob.
		   				conn = sm.getConnection();
		   				pstmt = conn.prepareStatement(sql);
		   				Object[] object = impl.getPKValues();
		   	    		pstmt.setObject(1, object[0]);
		   	    		ResultSet rs = pstmt.executeQuery();
		   	    		if(rs.next()) {
		   					Clob dbClob = rs.getClob(1);
		   					// The clob length is a long cast to int to size the buffer; a zero
		   					// length returns null and leaves the lob's chars unset.
		   					int dbLen = (int)dbClob.length();
		   					if (dbLen == 0) { return null; }
		   					Reader reader = dbClob.getCharacterStream();
		   					char[] chars = new char[dbLen];
		   					readFully(reader, chars);
		   					String sDisp = new String(chars);
		   					// trim drops leading and trailing characters up to U+0020, so "  text
		   					// " is stored as "text".
		   					impl.setCharArray(sDisp.trim().toCharArray());
		   					reader.close();
		   	    		}	   				
		   			}
		   			return lob;
		   		}
		   	}
		   	catch (Exception e) {
		   		// ExcAct.doHandle runs first, and the caller then gets an OPException carrying
		   		// only the original message.
		   		ExcAct.doHandle(e);
				throw new OPException(e.getMessage());
		   	}
		   	finally {
		   		// pstmt is non-null only when the character branch prepared it; for binary data or
		   		// no row it is still null here.
		   		sm.closeStatement(pstmt);
		   	}
		   	return null;
		}


	@Override
	public boolean modifyBlob(StoreManager sm, UDOLinkLob lob, boolean isNewBolb) throws OPException {
       	// A null sm or lob skips all work and throws OPException.
       	if (sm != null && lob != null) {
       		  String sqlNewRow = "";
       		    if (isNewBolb) {
       		      // insert the row first
       			sqlNewRow = ((UDOLinkLobImpl)lob).getInsertSQL();
       		   }
       		
       		  // In the update, parameter 1 takes the lob data and the key values follow from
       		  // parameter 2; with two keys they fill parameters 2 and 3.
       		  String sqlLockRow = ((UDOLinkLobImpl)lob).getSelectSQL(true);
       		  String sqlSetBlob = ((UDOLinkLobImpl)lob).getUpdateSQL(true);       		
       		  Object[] values = ((UDOLinkLobImpl)lob).getPKValues();
       		  Connection conn = null;
       		  PreparedStatement pstmt = null;
       		  DBPersistenceManager pm = sm.getPersistenceManager();
       		
       		  // The lob field is updated within a transaction.
       		  Transaction tran = pm.currentTransaction();
       		  boolean inTransaction = pm.isInTransactionContext();
       		  
       		  // Transaction context
       		  boolean bThisTran = false;
       		  // bThisTran marks a transaction begun by this call, so only this call commits or
       		  // rolls it back; an outer transaction is left to its owner.
       		  if (!inTransaction) {
       			  bThisTran = true;
       			  tran.begin(); // begin transaction on demand.
       		  }
       		
	       		// A new lob inserts its row first so the select below finds it; an existing lob
	       		// runs getUpdateSQL(false) with the key values instead.
	       		try {
	       		
	       		   // insert the row first
	       		   if (isNewBolb) { pm.executeUpdate(sqlNewRow, values); }
	       		   else { pm.executeUpdate(((UDOLinkLobImpl)lob).getUpdateSQL(false), values); }
	       		
	             	// step 1 - lock the row
	             	DataSet dset = (DataSet)pm.executeQuery(sqlLockRow, values);
	             	// With no matching row, nothing is written: a transaction begun here is rolled
	             	// back and false is returned.
	             	if (dset.next()) {
	      
	             		conn = sm.getConnection();
	             		if (conn != null) {
	             			pstmt = conn.prepareStatement(sqlSetBlob);
	             			for (int i = 0; i < values.length; i++) {
	             				pstmt.setObject(i + 2, values[i]);
	             			}
	             			// The stream length comes from getDataBytes, so the byte array must be
	             			// set as well as the stream.
	             			if (((UDOLinkLobImpl)lob).isBlob()) {
	             		        pstmt.setBinaryStream(1, 
	             		        		                  ((UDOLinkLobImpl)lob).getDataStream(), 
	             		        		                   ((UDOLinkLobImpl)lob).getDataBytes().length);
	             			}
	             			else if (((UDOLinkLobImpl)lob).isClob()) {
	             				Object object = dset.getObject(1);
	                            // Character data prefers getDataChars; the data stream is bound
	                            // only when the chars are null.
	                            if(((UDOLinkLobImpl)lob).getDataChars() == null) {
	                            	object = ((UDOLinkLobImpl)lob).getDataStream(); 
	                            } else {
	                            	object = ((UDOLinkLobImpl)lob).getDataChars();
	                            }
	                            pstmt.setObject(1, object);
	             			}
	             			else {
	                            // Lobs that are neither BLOB nor CLOB are written as bytes, like a
	                            // BLOB.
	                            pstmt.setBinaryStream(1, 
	                                ((UDOLinkLobImpl)lob).getDataStream(), 
	                                ((UDOLinkLobImpl)lob).getDataBytes().length);
	             			}
	                        pstmt.executeUpdate();
	                        
	                        // Inside an outer transaction the write stays uncommitted until the
	                        // caller commits.
	                        if (bThisTran) { tran.commit(); }
	                        
	                        return true;
	             		}
	             		else {
	             			if (bThisTran) { tran.rollback(); }
	             			return false; 
	             		}                		
	             	}
	             	else {
	             		if (bThisTran) { tran.rollback(); }
	             		return false; 
	             	}
	       		}
	       		catch (Exception e) {
	       			// The rollback happens before the exception is wrapped, and only for a
	       			// transaction begun here.
	       			if (bThisTran) { tran.rollback(); }
	                
	       			ExcAct.doHandle(e);
	       			throw new OPException(e.getMessage());
				}
	       		finally {
	       			sm.closeStatement(pstmt);
	       		}        		
       	 }
       	 else {
       		throw new OPException("sql can not be null");
       	 }
	}
	
	@Override
	public String getTestSQL() {
		// sysdate() is a MySQL function, so this returns one row without reading any table.
		return "select sysdate()";
	}
    
    /**
     * INTERNAL:
     * Does the dialect support the native ability to limit result sets to a
     * number of rows. The optimized method of paging along with paging limits.
     */
    public boolean supportsLimit() {
        // The answer comes from the system-wide OPSysManager setting, not from MySQL itself.
        return OPSysManager.isUseOptimizePagingSQL();
    }

    /**
     * INTERNAL:
     * Return the optimized SELECT statement
     */
    public String getLimitString(String sql, int offset, int limit) {
        StringBuffer pagingSelect = new StringBuffer(100);
        // Offset arrives 1-based and MySQL expects 0-based: offset 1 with limit 20 gives " limit
        // 0,20", and limit 0 or less gives " limit 0,18446744073709551615" (all remaining rows).
        offset--;
        // sql is appended as given, so it must not already end with a LIMIT clause or a semicolon,
        // and offset must be at least 1.
        pagingSelect.append(sql);
        if(limit>0){
        	pagingSelect.append(" limit ")
        	.append(offset)
        	.append(",")
        	.append(limit);
        }else{
        	pagingSelect.append(" limit ")
        	.append(offset)
        	.append(",18446744073709551615");
        }
        return pagingSelect.toString();
    }
}
