/*
 * Reads and writes LOB columns for the KingBaseES platform, and also builds its JDBC URL and its
 * quoted date literals. Both LOB methods take the persistence manager from the given StoreManager.
 * queryLob runs the lob's select with its key values and copies the bytes or characters into the
 * lob. modifyBlob first inserts or updates the row, then selects it with the lock flag, then
 * writes the content through a prepared statement on the store manager's connection. If no
 * transaction is active, modifyBlob begins one and commits or rolls back only that one.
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

import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.util.Date;

import javax.sql.XADataSource;

/**
 * <p>Title: KingBaseESPlatform.java</p>
 * <p>Description: class provides the attribute to process the platform KingBaseES</p>
 */
public class KingBaseESPlatform extends DatabasePlatform
{
	/**
	 * Leaves _login unset.
	 */
	public KingBaseESPlatform() {
		
	}
	/**
	 * The metadata argument is not read, so _login is left unset.
	 */
	public KingBaseESPlatform(DatabaseMetaData dm) {

	}
	
    public String getPlatform()
    {
        return "KingBaseES";
    }
    
    public String getDate(String dt)
    {
        // The text is placed between single quotes with no escaping, so "x" becomes "'x'".
        return (new StringBuffer("'")).append(dt).append("'").toString();
    }
    
    
    public String getDate(Date dt)
    {
        // The literal is the date as yyyy-mm-dd, quoted by getDate(String); a null dt throws
        // NullPointerException.
        return super.getDate(dt);
    }
    /**
    * constructs a KingBaseESPlatform with a special JdbcLogin
    * @ param login - JdbcLogin which related to this platform
    */
    public KingBaseESPlatform(JdbcLogin login)
    {
    	_login = login;
    }

    public String getURL(String serverName,String databaseName)
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append("jdbc:kingbase://");
    	sb.append(serverName);
    	sb.append("/");
    	sb.append(databaseName);
        return sb.toString();
    }

    protected XADataSource newXADataSource()
    {
    	return super.newXADataSource();
    }

    /* 读取LOB，将LOB对象内容设置为LOB的数据*/
    public Object queryLob(StoreManager sm, UDOLinkLob udolob) throws OPException
    {
        UDOLinkLobImpl lob = (UDOLinkLobImpl)udolob;
        
        String sql = lob.getSelectSQL(false);
        DBPersistenceManager pm = sm.getPersistenceManager();
        
        try
        {
            // The key values from getPKValues bind the select's parameters, and a query that finds
            // no row gives null.
            DataSet dset = (DataSet)pm.executeQuery(sql, lob.getPKValues());
            if(!dset.next())
                return null;

            if(lob.isBlob())
            {
                Blob blob = (Blob)dset.getObject(1);
                // Blob positions start at 1, and the int cast limits the read to Integer.MAX_VALUE
                // bytes.
                byte bdata[] = blob.getBytes(1L, (int)blob.length());
                lob.setDataBytes(bdata);
            }
            else
            {
                Clob clob = (Clob) dset.getObject(1);
                int iLen = (int) clob.length();
                // An empty CLOB gives null rather than the lob.
                if(iLen == 0)
                    return null;
                Reader reader = clob.getCharacterStream();
                char aiData[] = new char[iLen];
                // readFully fills the buffer of iLen chars, and trim then drops leading and
                // trailing chars at or below a space.
                readFully(reader, aiData);
                String sData = new String(aiData);
                lob.setCharArray(sData.trim().toCharArray());
                reader.close();
            }
            return lob;
        }
        catch(Exception e)
        {
            // Each failure is passed to ExcAct and then rethrown as an OPException carrying only
            // the message.
            ExcAct.doHandle(e);
            throw new OPException(e.getMessage());
        }
    }

    /* 更新、或新增一个LOB*/
    public boolean modifyBlob(StoreManager sm, UDOLinkLob newl, boolean isNewbolb) throws OPException
    {
        UDOLinkLobImpl lob = (UDOLinkLobImpl)newl;
        if(sm == null || lob == null)
            throw new OPException("sql can not be null");
        String sNewBlobsql = "";
        if(isNewbolb) 
        {
        	sNewBlobsql = lob.getInsertSQL();
        }
        String sqlLock = lob.getSelectSQL(true);
        String sql = lob.getUpdateSQL(true);
        Object values[] = lob.getPKValues();
        
        PreparedStatement pstmt = null;
        DBPersistenceManager pm = sm.getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        // bThisTran records whether this method began the transaction, so commit and rollback
        // happen only for a transaction it owns.
        boolean bInContext = pm.isInTransactionContext();
        Object msg = null;
        boolean bThisTran = false;
        if(!bInContext)
        {
            tx.begin();
            bThisTran = true;
        }
        try
        {
            // The row is inserted or updated before the locking select, so that select can find
            // it.
            if(isNewbolb) 
            {
            	pm.executeUpdate(sNewBlobsql,values); //如果是新增插入
            }else 
            {
            	pm.executeUpdate(lob.getUpdateSQL(false),values);//如果是修改
            }
        	// getSelectSQL(true) is the locking form of the select, and a missing row makes the
        	// method return false.
        	DataSet dset = (DataSet)pm.executeQuery(sqlLock, values);
            if(!dset.next())
            {
                if(bThisTran)
                    tx.rollback();
            	return false;
            }
            // update the contents of the BLOB
            Connection conn = sm.getConnection();
            if (conn == null) {
                if(bThisTran)
                    tx.rollback();
            	return false;
            }
            pstmt = conn.prepareStatement(sql);
            // Parameter 1 holds the LOB content, so the key values start at 2; two key values go
            // to parameters 2 and 3.
            for(int iNum = 0; iNum < values.length; iNum++)
                pstmt.setObject(iNum + 2, values[iNum]);

            if(lob.isBlob())
                pstmt.setBinaryStream(1, lob.getDataStream(), lob.getDataBytes().length);
            else
            if(lob.isClob())
            {
            	Object w = null;
            	w = dset.getObject(1);
            	// The character array is used when present, and the data stream otherwise.
            	if (lob.getDataChars() == null) {
            		w = lob.getDataStream();
            	}else {
            		w = lob.getDataChars();
            	}
                pstmt.setObject(1, w);
            }
            else
                pstmt.setBinaryStream(1, lob.getDataStream(), lob.getDataBytes().length);
            pstmt.executeUpdate();

            if(bThisTran)
                tx.commit();
        }
        catch(Exception e)
        {
            if(bThisTran)
                tx.rollback();
            ExcAct.doHandle(e);
            throw new OPException(e.getMessage());
        }
        finally
        {
            // The statement is closed on every path out of the try, including the early returns
            // where it is still null.
            sm.closeStatement(pstmt);
        }
        return true;
    }

}
