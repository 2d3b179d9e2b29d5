package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkBinaryStream;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.uniecs.ExcAct;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class provides access to a binary column in a database.
 * The data is read from an InputStream and cached in memory. For example, 
 * media files, pictures, etc. Users of this class can save and 
 * retrieve binary data via the InputStream.
 */

public class UDOLinkBinaryStreamImpl implements UDOLinkBinaryStream {

    /**
     * Logs the SQL text built by the statement builders below at info level.
     */
    private static final ILogger logger = LoggerController.getILogger(UDOLinkBinaryStreamImpl.class);

    /**
     * The number of bytes of BLOB data to read at one time.
     */
    
    private final static int BATCH_READ_SIZE = 2 * 0x400;

    /**
    * Instantiates a new <code>UDOLinkBinaryStream</code> object for a 
    * specific binary value in a database.
    * @param pm Persistence manager for the database.
    * @param table The name of the table which contains the binary data.
    * @param column The name of the column which contains the binary data.
    * @param pks The primary keys which are needed to find the specific 
    *            tuple in the table.
    */
    
    public UDOLinkBinaryStreamImpl(DBPersistenceManager pm, String table, String column, Map pks)
    {
    	// This constructor copies no data, so _rawData stays null until data is set or doQuery
    	// runs.
    	setTableName(table);
    	setColumnName(column);
    	_pks = pks;
    	_pm = pm;
    }

    /**
    * Instantiates a <code>UDOLinkBinaryStream</code> object for a 
    * specific binary value in a database. Stores the data
    * with the object.
    * @param pm Persistence manager for the database.
    * @param table The name of the table which contains the binary data.
    * @param column The name of the column which contains the binary data.
    * @param pks The primary keys which are needed to find the specific 
    *            tuple in the table.
    * @param is The <code>InputStream</code> which contains the binary data.
    */
    
    
    public UDOLinkBinaryStreamImpl(DBPersistenceManager pm, String table, String column, 
		    Map pks, InputStream is)
    {
    	this(pm, table, column, pks);
	    setDataStream(is);
    }

    /**
    * Instantiates a <code>UDOLinkBinaryStream</code> object for a 
    * specific binary value in a database. Stores the data
    * in the object as a raw array of bytes.
    * @param pm Persistence manager for the database.
    * @param table The name of the table which contains the binary data.
    * @param column The name of the column which contains the binary data.
    * @param pks The primary keys which are needed to find the specific 
    *            tuple in the table.
    * @param rawData The array of bytes which contain the BLOB data.
    */

    public UDOLinkBinaryStreamImpl(DBPersistenceManager pm, String table, String column,
                               Map pks, byte[] rawData) 
    {
    	this(pm, table, column, pks);
    	setDataBytes(rawData);
    }

    /**
    * Generates the SQL INSERT statement for insert the BLOB data into
    * a database. This method is used internally by the 
    * <code>UDOLinkBinaryStream</code> class.
    */
    
    private String getInsertSQL()
    {
    	// Column names and placeholders both follow _pks.keySet() order, and setPKParameters binds
    	// values in that same order. With keys ID, VER and column C this builds "INSERT INTO
    	// T(ID,VER,C) VALUES (?,?,?)". The BLOB is always the last parameter, at index _pks.size()
    	// + 1.
    	StringBuffer sbuf = new StringBuffer("INSERT INTO  ");
    	sbuf.append(_table).append("(");
    	Iterator iterator = _pks.keySet().iterator();
    	int i = 0;
    	while(iterator.hasNext()){
    		Object key = iterator.next();
    		sbuf.append(key.toString());
    		if(i < _pks.size()-1){
    			sbuf.append(",");
    		}
    		i++;
    	}
    	sbuf.append(new StringBuffer(",").append(_colName).append(") VALUES (").toString());
    	
    	iterator = _pks.keySet().iterator();
    	i = 0;
    	while(iterator.hasNext()){
    		iterator.next();
    		sbuf.append("?");
    		if(i < _pks.size()-1){
    			sbuf.append(",");
    		}
    		i++;
    	}
    	sbuf.append(",?)");
    	logger.info(new StringBuffer("Insert SQL : ").append(sbuf.toString()).toString());
    	return sbuf.toString();	
    }
    
    /**
    * Generates the SQL SELECT statement for BLOB data. used internally by the
    * <code>UDOLinkBinaryStream</code> class.
    */
    
    private String getSelectSQL(boolean isForUpdate)
    {
    	// With keys ID, VER this builds "SELECT C FROM T WHERE ID=? AND VER=?". " FOR UPDATE" is
    	// appended only when isForUpdate is true.
    	StringBuffer sbuf = new StringBuffer("SELECT ");
    	sbuf.append(_colName).append(" FROM ").append(_table).append(" WHERE ");
    	Iterator iterator = _pks.keySet().iterator();
    	int i = 0;
    	while(iterator.hasNext()){
            Object key = iterator.next();
    		sbuf.append(new StringBuffer(String.valueOf(key.toString())).append("=?").toString());
    		if(i < _pks.size()-1){
    			sbuf.append(" AND ");
    		}
    		i++;
    	}
        if (isForUpdate) sbuf.append(" FOR UPDATE");
    	logger.info(new StringBuffer("Select SQL : ").append(sbuf.toString()).toString());
    	return sbuf.toString();	
    }
    
    /**
    * Generates the SQL UPDATE statement needed for BLOB data.
    */
    
    private String getUpdateSQL(boolean isForUpdate)
    {
    	// The BLOB is parameter 1 here, so key values are bound from index 2. With keys ID, VER:
    	// "UPDATE T SET C=? WHERE ID=? AND VER=?".
    	StringBuffer sbuf = new StringBuffer("UPDATE ");
    	sbuf.append(_table).append(" SET ").append(_colName).append("=?").append(" WHERE ");
    	Iterator iterator = _pks.keySet().iterator();
    	int i = 0;
    	while(iterator.hasNext()){
    		Object key = iterator.next();
    		sbuf.append(new StringBuffer(String.valueOf(key.toString())).append("=?").toString());
    		if(i < _pks.size()-1){
    			sbuf.append(" AND ");
    		}
    		i++;
    	}
    	logger.info(new StringBuffer("Update SQL : ").append(sbuf.toString()).toString());
    	return sbuf.toString();	
    }
    
    /**
     * Binds the primary key values to the statement placeholders,
     * starting at the given parameter index.
     */
    private void setPKParameters(PreparedStatement stm, int startIndex) throws SQLException
    {
    	// Values are bound in keySet() iteration order, which must match the order used when the
    	// SQL was built. The key map must not change between building the statement and binding
    	// it.
    	Iterator iterator = _pks.keySet().iterator();
    	int index = startIndex;
    	while(iterator.hasNext()){
    		Object value = _pks.get(iterator.next());
    		// Numbers go through setObject so the driver keeps a numeric type; every other value
    		// is bound as its string form.
    		if(value instanceof Number){
    			stm.setObject(index, value);
    		} else {
    			stm.setString(index, String.valueOf(value));
    		}
    		index++;
    	}
    }
    
    /**
    * Retrieves an array of primary key values.
    * @return a <code>Object[]</code> which contains the primary
    *         key values.
    */
    public Object[] getPKValues()
    {
    	// Values come out in keySet() order, so values[i] belongs to the i-th key placeholder.
    	Iterator iterator = _pks.keySet().iterator();
    	Object[] values = new Object[_pks.size()];
    	int i = 0;
    	while(iterator.hasNext()){   	
    	    Object key = iterator.next();
    	    values[i] = _pks.get(key);
    	    i++;
    	}
    	return values;
	}
    
    /**
    * Executes the SQL INSERT statement for this object with the information
    * about the object provided thru the constructor. 
    */
    
    public void doInsert() throws OPException{
	    Connection con = null;
	    PreparedStatement stm = null;
		DBPersistenceManagerImpl pm = null;
	    pm = (DBPersistenceManagerImpl)getPersistenceManager();
	    Transaction tran = pm.currentTransaction();
	    boolean b = pm.isInTransactionContext();
	    String strSQL = null;
		boolean bThisTran = false;
	    try{
		    //if not in another transaction context, we
			//need to start our own transaction
			if (!b){
			    _pm.currentTransaction().begin();
                bThisTran = true;
			}
		    con = pm.getConnection();
		    strSQL = getInsertSQL();
		    stm = con.prepareStatement(strSQL);
		    setPKParameters(stm, 1);
            // getDataStream returns a new ByteArrayInputStream over _rawData, so available() is
            // the full data length. Each insert starts at offset 0.
            InputStream stream = getDataStream();
            try {
               int len =  stream.available();
               logger.debug(new StringBuffer("doInsert : stream size:").append(len).toString());
               // The BLOB placeholder follows all key placeholders.
               stm.setBinaryStream(_pks.size() + 1, stream, len);
            } catch (IOException e) {
                logger.error(e.getMessage());
            }    
	    	stm.executeUpdate();
            if (bThisTran) tran.commit();
	    } catch(SQLException e){
	        if (bThisTran) tran.rollback();
            ExceWorker er = ExceWorkerFactory.newInstance(e); 
            ExceHelper.log(er); 
			throw new OPException
				(new StringBuffer(" Execute Insert BinaryStream with Exception :").append(e.getMessage()).toString());
	    } finally{
	        if (stm != null)
                try {
                    stm.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
        }
    }
	    
    /**
    * Executes the SQL UPDATE statement for this object with the information
    * about the object provided thru the constructor. 
    */
    
    public void doUpdate() throws OPException{
	    Connection con = null;
	    PreparedStatement stm = null;
	    DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPersistenceManager();
	    Transaction tran = pm.currentTransaction();
	    boolean b = pm.isInTransactionContext();
	    String strSQL = null;
		boolean bThisTran = false;
		// The transaction is begun before the statement is prepared, so a failure while preparing
		// can still roll it back.
		if (!b){
			tran.begin();
            bThisTran = true;
		}
        if( _resultset == null){
		    try{
			   con = pm.getConnection();
			   strSQL = getUpdateSQL(false);
			   stm = con.prepareStatement(strSQL);
			   // Index 1 is the BLOB value, so key values start at 2.
			   setPKParameters(stm, 2);
		    } catch(SQLException e){
                ExceWorker er = ExceWorkerFactory.newInstance(e); 
                ExceHelper.log(er); 
                if (bThisTran) tran.rollback();
				throw new OPException
					(new StringBuffer(" Execute Update BinaryStream with Exception :").append(e.getMessage()).toString());
		    } 
	    }
		try{
            // The stream is a fresh copy of _rawData, so available() gives the exact length to
            // bind.
            InputStream stream = getDataStream();
            try {
               int length =  stream.available();
               logger.debug(new StringBuffer("doUpdate : stream size:").append(length).toString());
               stm.setBinaryStream(1, stream, length);
            } catch (IOException e) {
                logger.error(e.getMessage());
            }    
			stm.executeUpdate();
            if (bThisTran) tran.commit();
		} catch(SQLException e) {
            if (bThisTran) tran.rollback();
			ExceWorker er = ExceWorkerFactory.newInstance(e); 
                ExceHelper.log(er); 
				throw new OPException
					(new StringBuffer(" Execute Update BinaryStream with Exception :").append(e.getMessage()).toString());
		} finally {
			if (stm != null) {
			   try {
					stm.close();
				} catch (SQLException e) {
					ExceWorker er = ExceWorkerFactory.newInstance(e, "PreparedStatement.close() Error");
                    ExceHelper.log(er);
				}
			}
		}
    }
	    
    /**
    * Executes the SQL SELECT statement for BLOB column. 
    */
    public void doQuery() throws OPException
    {
    	DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPersistenceManager();	    
        PreparedStatement stm = null;
	    Connection con = null;
	    String strSQL = null;
	    try{
		   con = pm.getConnection();
           strSQL = getSelectSQL(false);
		   stm = con.prepareStatement(strSQL);
		   setPKParameters(stm, 1);
           // Any result set left from an earlier query is closed before it is replaced.
           if(_resultset != null){
               _resultset.close(); 
           }
           InputStream stream = null;
		   _resultset = stm.executeQuery();
           // Only the first matching row is read. If no row matches, the stream stays null and the
           // data becomes an empty array.
           if(_resultset.next()){
           stream = _resultset.getBinaryStream(1);
           }
           // The BLOB must be copied into memory before stm.close(). Closing the statement ends
           // the result set and its binary stream.
           setDataStream(stream);
		   stm.close();
	    }catch(SQLException e){
            ExceWorker er = ExceWorkerFactory.newInstance(e); 
            ExceHelper.log(er); 
			throw new OPException
				(new StringBuffer(" Execute Query BinaryStream with Exception :").append(e.getMessage()).toString());
	    }
    }    

   /**
    * Sets the binary data for the object to a set of raw bytes.
    * @param dataBytes Byte array which contains the binary data.
    */
    public void setDataBytes(byte[] dataBytes)
    {
        _rawData = dataBytes;
    }
    
    /**
     * Reads the binary data from an InputStream and cache it locally in the class.
     * @param is InputStream which contains the raw binary data.
     */
     public void setDataStream(InputStream is)
     {
     	// A null stream gives an empty array. Otherwise the stream is read in 2048-byte buffers
     	// until a read returns less than a full buffer. bufCount counts the full buffers before
     	// that last one.
     	Vector buffers = new Vector();
     	int bufCount = -1;
     	byte [] b2k, lastBuf;
     	int bytesRead;
        if(is == null){
           _rawData = new byte[0];
           return;
        }
     	try {
     		do {
     			b2k = new byte[UDOLinkBinaryStreamImpl.BATCH_READ_SIZE];
     			bytesRead = is.readNBytes(b2k, 0, UDOLinkBinaryStreamImpl.BATCH_READ_SIZE);
     			buffers.addElement(b2k);
     			bufCount++;
     		} while(UDOLinkBinaryStreamImpl.BATCH_READ_SIZE == bytesRead);
     		lastBuf = b2k;
     		// Example: 5000 bytes read as 2048, 2048, 904 gives bufCount 2, so the total is 2*2048
     		// + 904 = 5000. For exactly 4096 bytes, the third read returns 0, and the total is
     		// 4096 + 0.
     		
     		//total buffer size.
     		int totalBufferSize = bufCount*UDOLinkBinaryStreamImpl.BATCH_READ_SIZE + bytesRead;
            logger.debug(new StringBuffer("setDataStream : totalBufferSize ").append(totalBufferSize).toString());
     		//now assemble all the buffers into one big buffer...
     		if (totalBufferSize > 0) {
     			_rawData = new byte[bufCount*UDOLinkBinaryStreamImpl.BATCH_READ_SIZE + bytesRead];
     			for(int i=0; i < bufCount; i++) {
                    try{
     				b2k = (byte[])buffers.elementAt(i);
     				System.arraycopy(b2k, 0, _rawData, i*UDOLinkBinaryStreamImpl.BATCH_READ_SIZE, UDOLinkBinaryStreamImpl.BATCH_READ_SIZE);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            
     			// The last buffer holds only bytesRead valid bytes, so only those are copied.
     			System.arraycopy(lastBuf, 0, _rawData, 
     			bufCount*UDOLinkBinaryStreamImpl.BATCH_READ_SIZE, bytesRead);
     		}
     		else _rawData = new byte[0];	
     	}catch(IOException ioe) {
            ExceWorker er = ExceWorkerFactory.newInstance(ioe); 
            er.setParam("InputStream", is);
            ExceHelper.log(er);
            ExcAct.doHandle(ioe);
     	}
		setDataBytes(_rawData);     
     }
    
    
    /**
    * Retrieves the binary data as a byte array. 
    * @return the byte array which contains the binary data.
    * @see setDataBytes
    */
    public byte[] getDataBytes()
    {
    	return _rawData;
    }
    
    /**
     * Retrieves the binary data from an InputStream.
     * @return InputSteam the input stream which contains the raw binary data.
     */
    public InputStream getDataStream()
    {
    	// A new stream is returned on each call, so several readers never share a position.
    	return new ByteArrayInputStream(_rawData);
    }
    
    /**
    * Sets the name of the table in the database which contains
    * the BLOB column.
    * @param s The table name.
    */
    public void setTableName(String s)
    {
    	_table = s;
    }
    
    /**
    * Sets primary key for the BLOB data. 
    * @param pks The primary key and corresponding values.
    */
    public void setPKs(Map pks)
    {
    	_pks = pks;
    }
    
    /**
    * Sets the name of the BLOB column to be manipulated.
    * @param s The name of the column.
    */
    public void setColumnName(String s)
    {
    	_colName = s;
    }
    
    /**
     * Retrieves the PersistenceManager associated with the connection.
     * @return PersistenceManager The persistence Manager for the connection.
     */
     public DBPersistenceManager getPersistenceManager() {
         // Returns the manager given to the constructor. doInsert, doUpdate and doQuery cast it to
         // DBPersistenceManagerImpl.
         return _pm;
     }
	    
	    /**
	     * Closes the persistence manager.
	     */
	    public void close() {
	        // This closes the persistence manager passed in, not just resources held by this
	        // object.
	        _pm.close();
	    }
	    
        /**
         * Sets the name of the column which holds the BLOB data.
         * @param attrName
         */
        public void setBinaryStreamColumnName(String attrName) {
            setColumnName(attrName);
        }
        
        /** Write the given byte buffer out to a file. 
    *  @param fileName file full path as file path + file name
    *  @return boolean
    */
   public boolean writeToFile(String fileName)
   {
       FileOutputStream out = null;
       try {
           // false means an existing file is overwritten, not appended to.
           out = new FileOutputStream(fileName, false);
           if (out != null)
           out.write(this.getDataBytes());
           return true;
       } catch (Exception e) {
           ExceWorker er = ExceWorkerFactory.newInstance(e); 
           er.setParam("FileName", fileName);
           ExceHelper.log(er);
           return false;
       } finally {
           try {    
               out.close();
           } catch (Exception e) {
               ExceWorker er = ExceWorkerFactory.newInstance(e, "FileOutputStream.close() Error"); 
               er.setParam("FileName", fileName);
               ExceHelper.log(er);
           }    
       }
   } 

    /**
     * The primary key for the object, if there is one.
     */
    protected Map _pks = new HashMap(1);
    /**
     * The raw bytes which hold the binary data.
     */
    protected byte[] _rawData;
    /**
     * The name of the table and of the BLOB column.
     */
    protected String _table;
    protected String _colName;
    protected DBPersistenceManager _pm;
    /**
     * Holds the result set from the last doQuery so the next doQuery can close it.
     */
    protected ResultSet _resultset = null;
}
