package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.mail.internet.MimeUtility;

/**
 * Holds BLOB bytes together with their length-prefixed Base64 form. It builds SQL text and
 * parameter arrays but runs no statements itself.
 */
public class UDOLinkBlob {
	
    /**
     * The number of bytes of BLOB data to read at one time.
     */
    
    private final static int BATCH_READ_SIZE = 2 * 0x400;

    /**
    * Instantiates a new <code>UDOLinkBlob</code> object for a 
    * specific binary value in a database.
    * @param table The name of the table which contains the binary data.
    * @param column The name of the column which contains the binary data.
    * @param pks The primary keys which are needed to find the specific 
    *            tuple in the table.
    */
    
    public UDOLinkBlob(String table, String column, Map pks)
    {
    	setTableName(table);
    	setColumnName(column);
    	_pks = pks;
    }

    /**
    * Instantiates a <code>UDOLinkBlob</code> object for a 
    * specific binary value in a database. Stores the data
    * with the object.
    * @param table The name of the table which contains the binary data.
    * @param column The name of the column which contains the binary data.
    * @param pks The primary keys which are needed to find the specific 
    *            tuple in the table.
    * @param is The <code>InputStream</code> which contains the binary data.
    */
    
    public UDOLinkBlob(String table, String column, Map pks, InputStream is)
    {
    	this(table, column, pks);
	    setData(is);
    }
    
    /**
    * Generates the SQL SELECT statement for this object. 
    * Does not set the value of the field, but uses the 
    * primary key to select the correct tuple in the database 
    * which contains the data.
    */
    
    public String getSelectSQL(boolean isForUpdate)
    {
    	// With keys ID, VER this builds "SELECT C from T where ID=? and VER=?". " FOR UPDATE" is
    	// appended only when requested.
    	StringBuffer sbuf = new StringBuffer("SELECT ");
    	sbuf.append(_colName).append(" from ").append(_table).append(" where ");
    	Iterator iterator = _pks.keySet().iterator();
    	int i = 0;
    	while(iterator.hasNext()){
    		Object key = iterator.next();
    		sbuf.append(new StringBuffer(String.valueOf(key.toString())).append("=?").toString());
    		if(i < _pks.size()-1){
    			sbuf.append(" and ");
    		}
    		i++;
    	}
        if (isForUpdate) sbuf.append(" FOR UPDATE");
    	return sbuf.toString();
    }
    
    /**
    * Retrieves an array of primary key values.
    * @return a <code>Object[]</code> which contains the primary
    *         key values.
    */
    public Object[] getPKValues()
    {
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
     * Retrieves the parameter values for the UPDATE statement:
     * the binary data first, followed by the primary key values.
     * @return an <code>Object[]</code> with the parameter values.
     */
    public Object[] getUpdateParaValues()
    {
    	// The order matches getUpdateSQL: the data first for "C=?", then the key values in
    	// keySet() order. With two keys the array has length 3.
    	Object[] pkvalues = getPKValues();
    	if( pkvalues == null){
    		throw new OPPersistenceException(" error paras");
    	}
        
    	Object[] retArr = new Object[pkvalues.length+1]; 
    	retArr[0]=_rawData;
    	for(int i=1; i <= pkvalues.length; i++)
    		retArr[i] = pkvalues[i-1];
    	return retArr;
    }

    /**
    * Generates the SQL INSERT statement for insert the BLOB data into
    * a database. This method is used internally by the 
    * <code>UDOLinkBlob</code> class.
    */
    
    public String getInsertSQL()
    {
    	// The BLOB column is written as the literal NULL, so the only parameters are the key
    	// values from getPKValues(). With key ID: "INSERT INTO  T(ID,C) VALUES (?,NULL)".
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
    	for(int i1 = 0; i1 < _pks.size(); i1++){
    		sbuf.append("?");
    		if(i1 < _pks.size()-1){
    			sbuf.append(",");
    		}
    	}
    	sbuf.append(",NULL)");
    	return sbuf.toString();	
    }
    
    /**
    * Generates the SQL UPDATE statement needed for BLOB data.
    */
    
    public String getUpdateSQL()
    {
    	// With keys ID, VER: "UPDATE T SET C=? WHERE ID =?  and VER =? ". Parameters come from
    	// getUpdateParaValues.
    	StringBuffer sbuf = new StringBuffer("UPDATE ");
    	sbuf.append(_table).append(" SET ").append(new StringBuffer(String.valueOf(_colName)).append("=? WHERE ").toString());
    	Iterator iterator = _pks.keySet().iterator();
    	int i = 0;
    	while(iterator.hasNext()){
    		Object key = iterator.next();
    		sbuf.append(new StringBuffer(String.valueOf(key.toString())).append(" =? ").toString());
    		if(i < _pks.size()-1){
    			sbuf.append(" and ");
    		}
    		i++;
    	}
    	return sbuf.toString();	
    }
    
    /**
    * Not implemented; does nothing. 
    */
    
    public void doInsertBLOB() throws OPException{
    }
	    
    /**
    * Not implemented; does nothing. 
    */
    
    public void doUpdateBLOB() throws OPException{
    }
	    
    /**
    * Not implemented; does nothing. 
    */
    
    public void doQueryBLOB() throws OPException{
    }
	    
    /**
	* Instantiates a <code>UDOLinkBlob</code> object for a 
	* specific binary value in a database. Stores the data
	* in the object as a raw array of bytes.
	* @param table The name of the table which contains the binary data.
	* @param column The name of the column which contains the binary data.
	* @param pks The primary keys which are needed to find the specific 
	*            tuple in the table.
	* @param rawData The array of bytes which contain the BLOB data.
	*/

	public UDOLinkBlob(String table, String column,
				   Map pks, byte[] rawData) 
	{
		this(table, column, pks);
		setDataBytes(rawData);
	}
	    
	    /**
	     * Instantiates a <code>UDOLinkBlob</code> object from a Base64 string.
	     * @param binhex BLOB data represented as a Base64 string.
	     */
	    
	    public UDOLinkBlob(String binhex)
	    {
	    	setBinhex(binhex);
	    }
	    
	    /**
	     * Sets the binary data for the <code>UDOLinkBlob</code> object
	     * from a Base64 string whose first four decoded bytes hold the data length.
	     * @param binhex BLOB data represented as a Base64 string.
	     */
	    
	    public void setBinhex(String binhex)
	    {
	    	_binhex = binhex;
			try {
		        
				// After Base64 decoding, the first 4 bytes are a big-endian int length, as written
				// by setDataBytes.
				InputStream is = MimeUtility.decode(new StringBufferInputStream(binhex), "base64");
		        DataInputStream dis = new DataInputStream(is);
		        int blockSize = dis.readInt();
		        // Base64 text is always longer than the bytes it encodes, so no valid length
		        // exceeds binhex.length(). This check rejects negative or oversized lengths before
		        // the array is allocated.
		        if (blockSize < 0 || blockSize > binhex.length()) {
		            throw new IOException("Invalid data length: " + blockSize);
		        }
		        _rawData = new byte[blockSize];
		        is.read(_rawData);
			}catch (Exception e) {
				ExceWorker er = ExceWorkerFactory.newInstance(e); 
				er.setParam("String", binhex);
				ExceHelper.log(er);
			}
	    }
    
    /**
    * Sets the binary data for the object to a set of raw bytes.
    * @param dataBytes Byte array which contains the binary data.
    */
    public void setDataBytes(byte[] dataBytes)
    {
		_rawData = dataBytes;
		int blockSize = dataBytes.length;
		ByteArrayOutputStream baosDWord = new ByteArrayOutputStream(8);
		DataOutputStream dos = new DataOutputStream(baosDWord);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(dataBytes.length);
    	try 
		{
			
            // The format is a 4-byte big-endian length followed by the data. For 3 data bytes, 7
            // bytes are Base64-encoded; setBinhex reads them back in that order.
            dos.writeInt(blockSize);
            byte dwa[] = baosDWord.toByteArray();
            OutputStream os = MimeUtility.encode(baos, "base64");
            os.write(dwa);
            os.write(dataBytes);
          
        	// _rawData and _binhex are updated together, so getBinhex stays in step with
        	// getDataBytes.
        	_binhex = baos.toString("ASCII");

		} catch (Exception e) {
					ExceWorker er = ExceWorkerFactory.newInstance(e); 
					er.setParam("byte[]", dataBytes);
					ExceHelper.log(er);
				}
    }
    
    /**
     * Reads the binary data from an InputStream.
     * @param is InputStream which contains the raw binary data.
     */
     public void setData(InputStream is)
     {
     	// This uses the same 2048-byte batching as UDOLinkBinaryStreamImpl.setDataStream. Reading
     	// stops at the first buffer that the stream's end leaves short.
     	Vector buffers = new Vector();
     	int bufCount = -1;
     	byte [] b2k, lastBuf;
     	int bytesRead;
     	try {
     		do {
     			b2k = new byte[UDOLinkBlob.BATCH_READ_SIZE];
     			bytesRead = is.readNBytes(b2k, 0, UDOLinkBlob.BATCH_READ_SIZE);
     			buffers.addElement(b2k);
     			bufCount++;
     		} while(UDOLinkBlob.BATCH_READ_SIZE == bytesRead);
     		lastBuf = b2k;
     		
     		//total buffer size.
     		int totalBufferSize = bufCount*UDOLinkBlob.BATCH_READ_SIZE + bytesRead;
     		
     		//now assemble all the buffers into one big buffer...
     		if (totalBufferSize > 0) {
     			_rawData = new byte[bufCount*UDOLinkBlob.BATCH_READ_SIZE + bytesRead];
     			for(int i=0; i < bufCount; i++) {
     				b2k = (byte[])buffers.elementAt(i);
     				System.arraycopy(b2k, 0, _rawData, 
     				i*UDOLinkBlob.BATCH_READ_SIZE, UDOLinkBlob.BATCH_READ_SIZE);
     			}
     			System.arraycopy(lastBuf, 0, _rawData, 
     			bufCount*UDOLinkBlob.BATCH_READ_SIZE, bytesRead);
     		}
     		else _rawData = new byte[0];	
     	}catch(IOException ioe) {
     		ExceWorker er = ExceWorkerFactory.newInstance(ioe); 
     		er.setParam("InputStream", is);
			ExceHelper.log(er);
     	}
		// This call is needed so _binhex is rebuilt from the bytes just read.
		setDataBytes(_rawData);     
     }
    
    /**
    * Retrieves the binary data for the <code>UDOLinkBlob</code>
    * as a length-prefixed Base64 string. 
    * @return the Base64 representation of the binary 
    *         data.
    * @see setBinhex
    */
    
    public String getBinhex()
    {
    	return _binhex;
    }

    /**
     * Retrieves the binary data for the <code>UDOLinkBlob</code>
     * as a byte array. 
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
        // Returns null when no data has been set, not an empty stream.
        if(_rawData == null) {
            return null;
        } else  {
            return new ByteArrayInputStream(_rawData);
        }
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
	    
    public String toString() {
          // The output contains the full Base64 text, so its length grows with the data.
          return super.toString() + "\n" + getBinhex();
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
     * The Base64 representation of the raw bytes.
     */
    protected String _binhex;
    
    protected boolean _hasValue = false;
    
    /**
     * The name of the table and of the BLOB column.
     */
    protected String _table;
    protected String _colName;
    
    
    
}
