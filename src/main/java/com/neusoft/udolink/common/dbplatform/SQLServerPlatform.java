/*
 * Adapts DatabasePlatform to SQL Server. It names the platform, builds jdbc:microsoft:sqlserver
 * URLs with a DatabaseName property, passes date text through, and reads and writes lob columns. A
 * read takes the lob from one DataSet query. A write first inserts the row or runs the plain
 * update, then binds the lob on a JDBC connection from the StoreManager, inside a transaction
 * begun here only when none is active. insertLob and updateLob both call modifyBlob and differ
 * only in whether the row is inserted first.
 */
package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.impl.StoreManager;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.uniecs.ExcAct;

import java.io.CharArrayReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.util.Date;

/**
 * Database platform for SQL Server.
 */
public class SQLServerPlatform extends  DatabasePlatform {
    /**
     * INTERNAL:
     * Create the platform from the database metadata.
     */
    public SQLServerPlatform(DatabaseMetaData metadata) {
    }

   
    /**
     * PUBLIC: Default Constructor.
     */
    public SQLServerPlatform() {
        super();
    }
    
    /**
     * INTERNAL:
     * Create the platform for the given login.
     */
    public SQLServerPlatform(JdbcLogin login) {
        // Stores the login in the inherited _login field; the metadata constructor leaves it
        // unset.
        _login = login;
    }

    
    /**
     * INTERNAL:
     * get the database platform.
     */ 
    @Override
	public String getPlatform() {
        return "SQL Server";
    }
    
    /**
     * INTERNAL:
     */
    @Override
	public boolean isSQLServer() {
        return true;
    }
    
    /**
	 * INTERNAL:
	 * Convert the given date according to the platform.
	 */	 
	public String getDate(String date) {
		// Date text passes through unchanged.
		return date;	  
	}
    

   /**
    * The date is turned into yyyy-mm-dd text, as java.sql.Date writes it, and returned unchanged;
    * a null date throws NullPointerException.
    */
   public String getDate(Date date) {
		return super.getDate(date);
   }	 
  
  /**
    * INTERNAL:
    * get the database URL.
    */ 
   public String getURL(String ip, String port,String servName) {	  
       StringBuffer sb = new StringBuffer();
       sb.append("jdbc:microsoft:sqlserver://");
	     sb.append(ip);
	     sb.append(":");
	     sb.append(port);
	     sb.append(";");
	     sb.append("DatabaseName=");
	     sb.append(servName);
	   return sb.toString();
   }
   
   public String getTestSQL() {
		// getdate() is a SQL Server function, so this returns one row without reading a table.
		return "select getdate()";
 }
   
   /**
    * INTERNAL:
    * Read the specified lob data from the database.
    * Overides default behavior.
    */	
	@Override
	public Object queryLob(StoreManager sm, UDOLinkLob lob) throws OPException {
	   	String sql = ((UDOLinkLobImpl)lob).getSelectSQL(false);
	   	DBPersistenceManager pm = sm.getPersistenceManager();
	   	try {
	   		// One query binds all key values and takes the lob from column 1; when no row is
	   		// found, control reaches the final return null.
	   		DataSet dset = (DataSet)pm.executeQuery(sql, ((UDOLinkLobImpl)lob).getPKValues());
	   		if (dset.next()) {
	   			Object lobObj = dset.getObject(1);
	   			// A NULL column returns null and leaves the lob unchanged.
	   			if (lobObj == null) { return null; }
	   			if (((UDOLinkLobImpl)lob).isBlob()) {
	   				// The casts expect byte[] for binary and String for text; a ClassCastException
	   				// is wrapped into an OPException below.
	   				byte[] bytes = (byte[])lobObj;
	 	        	((UDOLinkLobImpl)lob).setDataBytes(bytes);
	   			}
	   			else {
	   				// Text is trimmed before it is stored, so "  abc  " becomes "abc".
	   				String sDisp = (String)lobObj;
	   				((UDOLinkLobImpl)lob).setCharArray(sDisp.trim().toCharArray());
	   			}
	   			return lob;
	   		}
	   	}
	   	catch (Exception e) {
	   		ExcAct.doHandle(e);
			throw new OPException(e.getMessage());
	   	}
	   	return null;
	}
	
	@Override
	public boolean modifyBlob(StoreManager sm, UDOLinkLob lob, boolean isNewBolb) throws OPException {
	   if (sm != null && lob != null) {
		   String sqlNewRow = "";
		   if (isNewBolb) {
			// to insert blob
			sqlNewRow = ((UDOLinkLobImpl)lob).getInsertSQL();
		   }
		   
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
		   if (!inTransaction) {
			   bThisTran = true;
			   tran.begin(); // begin transaction on demand.
		   }
       		
       		// A new lob inserts its row first; an existing lob runs getUpdateSQL(false) with the
       		// key values before the lob itself is written.
       		try {
       		
       		   // to insert blob
       		   if (isNewBolb) { pm.executeUpdate(sqlNewRow, values); }
       		   else { pm.executeUpdate(((UDOLinkLobImpl)lob).getUpdateSQL(false), values); }
       		
       		   conn = sm.getConnection();
             	
             	if (conn != null) {
             			// The lob goes in parameter 1, and the key values follow from parameter 2
             			// in getPKValues order.
             			pstmt = conn.prepareStatement(sqlSetBlob);
             			for (int i = 0; i < values.length; i++) {
             				pstmt.setObject(i + 2, values[i]);
             			}
             			if (((UDOLinkLobImpl)lob).isBlob()) {
             		        pstmt.setBinaryStream(1, ((UDOLinkLobImpl)lob).getDataStream(), ((UDOLinkLobImpl)lob).getDataBytes().length);
             			}
             			else if (((UDOLinkLobImpl)lob).isClob()) {
             				// getDataChars is read twice, once for the reader and once for its
             				// length, so it must not be null here.
             				pstmt.setCharacterStream(1, new CharArrayReader(((UDOLinkLobImpl)lob).getDataChars()), ((UDOLinkLobImpl)lob).getDataChars().length);
             			}
             			else {
                            pstmt.setBinaryStream(1, ((UDOLinkLobImpl)lob).getDataStream(), ((UDOLinkLobImpl)lob).getDataBytes().length);
             			}
                        pstmt.executeUpdate();
                       
                        // Commits only a transaction begun here; otherwise the caller's
                        // transaction owns the write.
                        if (bThisTran) { tran.commit(); }
                        return true;
             	}
             	else {
                        // With no connection, nothing is written: a transaction begun here is
                        // rolled back and false is returned.
                        if (bThisTran) { tran.rollback(); }
                        return false; 
                }               		
       		}
       		catch (Exception e) {
       			if (bThisTran) { tran.rollback(); }
            
       			ExcAct.doHandle(e);
       			throw new OPException(e.getMessage());
			}
       		finally {
       			sm.closeStatement(pstmt);
       		}        		
	   }
	   // Reached only when sm or lob is null, since the branch above always returns or throws.
	   throw new OPException("sql can not be null");
	}
	
	@Override
	public boolean updateLob(StoreManager sm, UDOLinkLob blob) throws OPException {
		// The row must already exist, because only the update path of modifyBlob runs.
		return modifyBlob(sm, blob, false);
	}
	
	@Override
	public boolean insertLob(StoreManager sm, UDOLinkLob blob) throws OPException {
		return modifyBlob(sm, blob, true);
	}
}
