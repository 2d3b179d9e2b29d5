/*
 * Holds one large-object value, as a byte array for BLOBs or a char array for other types, along
 * with the table, column and primary-key map that locate its row, and builds the SQL a store
 * manager runs for it. The select, insert and update builders and getPKValues all walk the same
 * pks key set, so placeholders and values line up only while that map is left unchanged between
 * calls. doInsert, doUpdate and doQuery hand this object to the persistence manager's store
 * manager.
 */
package com.neusoft.udolink.common.dbschema;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.uniecs.ExcAct;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class UDOLinkLobImpl implements UDOLinkLob { //SUPPRESS CHECKSTYLE
	
	private static final ILogger logger = LoggerController.getILogger(UDOLinkLobImpl.class);


	/**
	 * Casts pm to DBPersistenceManagerImpl to set its lob-operation flag, so any other manager
	 * implementation throws ClassCastException here.
	 */
	public UDOLinkLobImpl(DBPersistenceManager pm, String table,
			String column, Map pks) {
		this.setTableName(table);
		this.setColumnName(column);
		_pks = pks;
		_pm = pm;
		((DBPersistenceManagerImpl) _pm).setIsLobOPeration(true);
	}
	
	public UDOLinkLobImpl(DBPersistenceManager pm, String table,
			String column, Map pks, InputStream is) {
		this(pm, table, column, pks);
		this.setDataStream(is);
		((DBPersistenceManagerImpl) _pm).setIsLobOPeration(true);
	}

	public UDOLinkLobImpl(DBPersistenceManager pm, String table,
			String column, Map pks, byte[] bytes) {
		this(pm, table, column, pks);
		this.setDataBytes(bytes);
		((DBPersistenceManagerImpl) _pm).setIsLobOPeration(true);
	}

	/**
	 * No manager is set on this path, so _pm is still null and the flag stays unset; methods that
	 * need the manager cannot be used until one is supplied.
	 */
	public UDOLinkLobImpl(String Binhex) {
		this.setBinhex(Binhex);
		// no persistence manager is set by this constructor
		if (_pm != null) {
			((DBPersistenceManagerImpl) _pm).setIsLobOPeration(true);
		}
	}

	/**
	 * For pks {ID, SEQ} this yields "SELECT col from tab where ID=? and SEQ=?" in map iteration
	 * order; the matching values come from getPKValues, which walks the same key set.
	 */
	public String getSelectSQL(boolean isForUpdate) {
		StringBuffer sbuf = new StringBuffer("SELECT ");
		sbuf.append(this._colName).append(" from ").append(this._table).append(
				" where ");
		int i = 0;
		for (Iterator iterator = this._pks.keySet().iterator(); iterator
				.hasNext();) {
			Object key = iterator.next();
			sbuf.append(key.toString() + "=?");
			if (i < this._pks.size() - 1) {
				sbuf.append(" and ");
			}
			i++;
		}
		if (isForUpdate)
			sbuf.append(" FOR UPDATE");
		return sbuf.toString();
	}

	public Object[] getPKValues() {

		int i = 0;
		Iterator iterator = this._pks.keySet().iterator();
		Object[] values = new Object[_pks.size()];
		for (; iterator.hasNext();) {
			Object key = iterator.next();
			values[i] = this._pks.get(key);
			i++;
		}
		return values;

	}

	/**
	 * The data goes first because getUpdateSQL(true) puts "col=?" before the WHERE placeholders.
	 * Any type other than 1002, including 1003, supplies the char array.
	 */
	public Object[] getUpdateParaValues() {
		Object[] pkvalues = this.getPKValues();
		if (pkvalues == null) {
			throw new OPPersistenceException(" error paras");
		}
		Object[] retArr = new Object[pkvalues.length + 1];
		retArr[0] = this.isBlob() ? this._rawData
				: (Object) this._rawCData;
		for (int i = 1; i <= pkvalues.length; i++) {
			retArr[i] = pkvalues[i - 1];
		}

		return retArr;
	}

	/**
	 * For pks {ID} this gives "INSERT INTO  tab(ID,col) VALUES (?,<empty lob>)", where the
	 * empty-lob text comes from the database platform.
	 */
	public String getInsertSQL() {
		StringBuffer sbuf = new StringBuffer("INSERT INTO  ");
		sbuf.append(this._table).append("(");
		int i = 0;
		for (Iterator iterator = this._pks.keySet().iterator(); iterator
				.hasNext();) {
			Object key = iterator.next();
			sbuf.append(key.toString());
			if (i < this._pks.size() - 1) {
				sbuf.append(",");
			}
			i++;
		}
		sbuf.append(","+this._colName+") VALUES (");
		for (int j = 0; j < this._pks.size(); j++) {
			sbuf.append("?");
			if (j < this._pks.size() - 1) {
				sbuf.append(",");
			}
		}
		sbuf.append(","+this.getEmptyLobSql()+")");
		return sbuf.toString();
	}
	
	private String getTypeStr(){
		return this.isBlob()?"B":"C";
	}
	
	/**
	 * Needs a persistence manager for the platform lookup. Type 1002 takes the empty-BLOB SQL and
	 * every other type takes the empty-CLOB SQL, because getTypeStr returns only "B" or "C".
	 */
	public String getEmptyLobSql(){
		String strSQL = null;
		DatabasePlatform dbpf = this.getPersistenceManager().getDatabasePlatform();
		String strType = getTypeStr();
		if(strType.equalsIgnoreCase("B")){
			strSQL = dbpf.getEmptyBLobSql();
		}else if (strType.equalsIgnoreCase("C")){
			strSQL = dbpf.getEmptyCLobSql();
		}
		return strSQL;
	}

	/**
	 * With useParam true the column placeholder pairs with getUpdateParaValues. With false the
	 * column is reset to an empty lob, and only the primary-key values are bound.
	 */
	public String getUpdateSQL(boolean useParam) {
		StringBuffer sbuf = new StringBuffer("UPDATE ");
		sbuf.append(this._table).append(" SET ").append(
				this._colName + "=");
		sbuf.append((useParam ? "?" : this.getEmptyLobSql()) + " WHERE ");
		int i = 0;
		for (Iterator iterator = this._pks.keySet().iterator(); iterator
				.hasNext();) {
			Object key = iterator.next();
			sbuf.append(key.toString() + " =? ");
			if (i < this._pks.size() - 1) {
				sbuf.append(" and ");
			}
			i++;
		}
		return sbuf.toString();
	}

	/**
	 * Also requires the DBPersistenceManagerImpl cast. The store manager reads this object's SQL
	 * and parameter methods.
	 */
	public void doInsert() throws OPException {
		DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) this
				.getPersistenceManager();
		pm.getStoreManager().insertLob(this);
	}

	public void doUpdate() throws OPException {
		DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) this
				.getPersistenceManager();
		pm.getStoreManager().updateLob(this);
	}

	public void doQuery() throws OPException {
		DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) this
				.getPersistenceManager();
		pm.getStoreManager().queryLob(this);
	}

	/**
	 * A null string throws NullPointerException.
	 */
	public void setCharArray(String str) { // SUPPRESS CHECKSTYLE
		this._rawCData = str.toCharArray();
	}

	public void setCharArray(char[] arr) { // SUPPRESS CHECKSTYLE
		this._rawCData = arr;
	}

	/**
	 * A null argument leaves the previous bytes in place. Otherwise the bytes use the platform
	 * default charset.
	 */
	public void setBinhex(String binhex) {
		if (binhex == null) {
			return;
		}
		this._rawData = binhex.getBytes();
	}

	public void setDataBytes(byte[] dataBytes) {
		this._rawData = dataBytes;
	}

	private static final int BATCH_READ_SIZE = 2048;

	/**
	 * Reading stops at the first buffer that the stream's end leaves short of BATCH_READ_SIZE
	 * bytes. bufCount starts at -1, so it counts the full buffers before the last read.
	 */
	public void setDataStream(InputStream stream) {
		Vector buffers = new Vector();
		int bufCount = -1;
		byte[] buf;
		int bytesRead;
		try {
			do {
				buf = new byte[BATCH_READ_SIZE];
				// readNBytes blocks until the buffer is full or the stream ends, so only the final
				// read can come back short.
				bytesRead = stream.readNBytes(buf, 0, BATCH_READ_SIZE);
				buffers.addElement(buf);
				bufCount++;

			} while (BATCH_READ_SIZE == bytesRead);
			byte[] lastBuf = buf;

			// For 5000 bytes the reads return 2048, 2048 and 904, so 2*2048+904 = 5000. For
			// exactly 4096 they return 2048, 2048 and 0, giving 4096.
			int totalBufferSize = bufCount * BATCH_READ_SIZE + bytesRead;

			// An empty stream gives a zero-length array, never null.
			if (totalBufferSize > 0) {
				_rawData = new byte[totalBufferSize];
				for (int i = 0; i < bufCount; i++) {
					buf = (byte[]) buffers.elementAt(i);
					System.arraycopy(buf, 0, _rawData, i * BATCH_READ_SIZE,
							BATCH_READ_SIZE);
				}
				if (bytesRead > 0) {
					System.arraycopy(lastBuf, 0, _rawData, bufCount
							* BATCH_READ_SIZE, bytesRead);

				}
			} else {
				_rawData = new byte[0];
			}

		} catch (java.io.IOException e) {
			// On an IOException the error is logged and handled, and _rawData keeps whatever it
			// held before this call.
			ExceWorker er = ExceWorkerFactory
					.newInstance(e);

			er.setParam("InputStream", stream);
			ExceHelper.log(er);
			ExcAct.doHandle(e);
		}
		this.setDataBytes(_rawData);
	}

	/**
	 * For non-BLOB types the chars are turned into bytes with the platform default charset, which
	 * needs _rawCData to be set.
	 */
	public byte[] getDataBytes() {
		return this.isBlob() ? _rawData : new String(this._rawCData)
				.getBytes();
	}

	public char[] getDataChars() { 
		return _rawCData;
	}

	/**
	 * Only the byte data is streamed. Char data set through setCharArray is not visible here.
	 */
	public InputStream getDataStream() {
		
		if (_rawData == null)
			return null;

		return new ByteArrayInputStream(_rawData);
	}
	
	
	public void setTableName(String table){
		this._table = table;
	}
	
	public void setPKs(Map pks){
		this._pks = pks;
	}

	public void setColumnName(String column){
		this._colName = column;
	}

	public String getColumnName(){
		return this._colName;
	}

	public String getTableName(){
		return this._table;
	}
	
	public DBPersistenceManager getPersistenceManager(){
		return this._pm;
	}
	/**
	 * Closes the persistence manager passed to the constructor, not a private resource of this
	 * object.
	 */
	public void close(){
		_pm.close();
	}
	
	// 1001 = CLOB, 1002 = BLOB, 1003 = binary
	private int _type = 1002; 

	protected DBPersistenceManager _pm;

	protected String _table;

	protected String _colName;

	/**
	 * The constructors replace this empty map with the caller's map, so later changes the caller
	 * makes to that map show up in the generated SQL.
	 */
	protected Map _pks = new HashMap(1);
	protected byte[] _rawData;
	protected char[] _rawCData;
	protected boolean _hasValue = false;
	
	public void setLobColumnName(String column){
		this.setColumnName(column);
	}
	
	/**
	 * Only 1002 counts as BLOB. It is also the default type, so a new object is a BLOB until
	 * setLobType changes it.
	 */
	public boolean isBlob(){
		if(this._type == 1002)
			return true;
		return false;
	}
	
	public boolean isClob(){
		if(this._type == 1001)
			return true;
		return false;
	}
	
	public boolean isBinary(){
		if(this._type == 1003)
			return true;
		return false;
	}
	
	public void setLobType(int type){
		this._type = type;
	}
	
	
	/**
	 * Overwrites the file and returns false when there is no data or writing fails. If the
	 * FileOutputStream cannot be opened, out stays null, and the close in finally throws; that
	 * error is caught and logged with the file name.
	 */
	public boolean writeToFile(String fileName) 
	{
		FileOutputStream out = null;
		boolean bRtn = true;
		ExceWorker er = null;
		try {
			out = new FileOutputStream(fileName,false);
			if(out != null)
			{
				byte[] data = this.getDataBytes();
				if(data != null )
					out.write(data);
				else
					bRtn= false;
			}
			else
				bRtn = false;
		}
		catch (Exception eEX) 
		{
			bRtn = false;
			ExcAct.doHandle(eEX);
		}
		finally
		{
			try {
				out.close();
			} catch (Exception err) { //SUPPRESS CHECKSTYLE
				er = ExceWorkerFactory.newInstance( err);
				er.setParam("FileName", fileName);
				ExceHelper.log(er);
			}
		}
		return bRtn;
	}

}
