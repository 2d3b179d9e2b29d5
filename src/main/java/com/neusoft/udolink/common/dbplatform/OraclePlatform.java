/*
 * Supplies the Oracle dialect for the persistence layer: SQL fragments, date and time literals,
 * Java-to-column type maps, paging, sequences, stored-procedure calls and large object reads and
 * writes. LOB writes follow a fixed order inside one transaction: insert or update the row, select
 * it back with the locking query, fill the locator from the first column of that row, then bind it
 * to an update whose first parameter is the LOB and whose remaining parameters are the primary key
 * values. Locators that are not Oracle driver types are handed by reflection to an optional class
 * loaded by name. XML query output and cursor out-parameters also reach Oracle driver classes by
 * name through reflection, with resolved Class objects cached in static fields shared by every
 * instance.
 */
package com.neusoft.udolink.common.dbplatform;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.ProcPara;
import com.neusoft.udolink.StoredProcException;
import com.neusoft.udolink.Transaction;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.impl.DBPersistenceManagerImpl;
import com.neusoft.udolink.common.impl.StoreManager;
import com.neusoft.udolink.common.util.CharConvert;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.uniecs.ExcAct;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Overrides the hooks of DatabasePlatform with Oracle syntax; most methods return fixed fragments
 * that other code splices into generated statements.
 */
public class OraclePlatform extends DatabasePlatform {
	/**
	 * The Code for Oracle Cursor
	 */
	protected static final int ORACLE_USER_DEFINE_CURSOR = 1111;

	/**
	 * Fully qualified name of the optional handler for LOB locators that are not oracle.sql.BLOB
	 * or CLOB; isOptionalPackExist tests that it loads, and the setAppserver methods create a new
	 * instance of it on each call.
	 */
	protected static final String OPTIONAL_PACK = "com.neusoft.udolink.optional.dbplatform.XOraclePlatform";

	// lazily resolved classes used for reflective calls
	static Class lobImplClass;
	/**
	 * A null entry here means the class has not been resolved yet; the first method that needs it
	 * stores the result of Class.forName, and later calls reuse it.
	 */
	static Class preparedStatementClass;
	static Class objectClass;
	static Class connectionClass;
	static Class stringClass;
	static Class resultSetClass;

	/**
	 * Constructor for OraclePlatform.
	 */
	public OraclePlatform() {
		super();
	}
	/**
	 * Keeps the login in the inherited _login field.
	 */
	public OraclePlatform(JdbcLogin jl) {
		super();
		_login = jl;
	}

	/**
	 * The metadata argument is not read; the object is built as with the no-argument constructor.
	 */
	public OraclePlatform(DatabaseMetaData meta) {
	}

	public String getPlatform() {
		return "Oracle";
	}

	/**
	 * Return the XADataSource provided by the superclass.
	 * 
	 * @return an XADataSource object
	 */
	protected XADataSource newXADataSource() {
		return super.newXADataSource();
	}

	/**
	 * Return the superclass conversion for a byte array.
	 */
	public String getByteArray(byte[] bytes) throws Exception {
		return super.getByteArray(bytes);
	}

	/**
	 * The argument goes between the quotes unchanged, so it must already match the yyyy-mm-dd
	 * mask.
	 */
	public String getDate(String date) {
		return new StringBuffer("to_date('").append(date).append("','yyyy-mm-dd')").toString();
	}

	/**
	 * Convert Date object into an Oracle to_date expression.
	 */
	public String getDate(Date date) {
		return super.getDate(date);
	}

	/**
	 * Convert Time object into an Oracle to_date expression when native SQL is used.
	 */
	public String getTime(Time date) {
		if (usesNativeSQL()) {
			// Seconds since midnight for the Oracle sssss mask, e.g. 01:02:03 gives 3600 + 120 + 3
			// = 3723 and the literal to_date('3723','sssss').
			int sec = date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds();
			return new StringBuffer("to_date('").append(sec).append("','sssss')").toString();
		} else {
			return super.getTime(date);
		}
	}

	/**
	 * Convert Timestamp object into an Oracle to_date expression when native SQL is used.
	 */
	public String getTimestamp(Timestamp date) {
		if (usesNativeSQL()) {
			// Fractional seconds are dropped; 13:00:30 gives 46800 + 30 = 46830.
			int sec = date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds();
			// The deprecated year, month and day getters rebuild a date-only value whose toString
			// is yyyy-mm-dd, matching the first half of the mask.
			java.sql.Date dumDate = new java.sql.Date(date.getYear(), date.getMonth(), date.getDate());
			return new StringBuffer("to_date('").append(dumDate).append(" ").append(sec).append("','yyyy-mm-dd sssss')").toString();
		} else {
			return super.getTimestamp(date);
		}
	}

	/**
	 * Return the SQL required to set the blob to be empty.
	 */
	public String getEmptyBLobSql() {
		return "EMPTY_BLOB()";
	}

	/**
	 * The owner is always bound as parameter 1; the table clause is added only when a table name
	 * is given, and the column clause only when the table clause is present too, so the query has
	 * 1, 2 or 3 placeholders and getColumnRemarks must bind with the same tests.
	 */
	protected String getRemarkSQL(String sOwner, String sTablename, String sColname) {
		StringBuffer sql = new StringBuffer("select TABLE_NAME,COLUMN_NAME,COMMENTS from sys.ALL_COL_COMMENTS where ");
		sql.append("OWNER=? ");

		boolean isValidTableName = isRemarkNameGiven(sTablename);
		boolean isValidColumeName = isRemarkNameGiven(sColname);

		if (isValidTableName) {
			sql.append("and TABLE_NAME=? ");
			if (isValidColumeName) {
				sql.append("and COLUMN_NAME=?");
			}
		}
		return sql.toString();

	}

	/**
	 * Null, blank or a lone "%" all count as no name, so "%" selects every table or column rather
	 * than acting as a LIKE pattern.
	 */
	private static boolean isRemarkNameGiven(String name) {
		return name != null && !name.trim().equals("") && !name.equals("%");
	}

	/**
	 * Returns null when the connection, owner or table is null, and also on any failure after
	 * printing the stack trace. Keys are "TABLE.COLUMN", e.g. EMP and ENAME give "EMP.ENAME"; a
	 * null comment is stored as "", and a repeated key keeps the last row's comment.
	 */
	public Map getColumnRemarks(Connection conn, String sOwner, String sTablename, String sColname) {
		if (conn == null || sOwner == null || sTablename == null) {
			return null;
		}
		String sql = getRemarkSQL(sOwner, sTablename, sColname);
		PreparedStatement smt = null;
		ResultSet rs = null;
		String sTableName = null;
		String sColumnName = null;
		String sComment = null;
		Map map = new HashMap(10);
		try {
			smt = conn.prepareStatement(sql);
			smt.setString(1, sOwner);
			// Binds in the same order and under the same conditions that getRemarkSQL used to add
			// placeholders.
			if (isRemarkNameGiven(sTablename)) {
				smt.setString(2, sTablename);
				if (isRemarkNameGiven(sColname)) {
					smt.setString(3, sColname);
				}
			}
			rs = smt.executeQuery();
			while (rs.next()) {
				sTableName = rs.getString(1);
				sColumnName = rs.getString(2);
				sComment = rs.getString(3);
				map.put(new StringBuffer(String.valueOf(sTableName)).append(".").append(sColumnName).toString(), sComment == null ? "" : sComment);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (smt != null)
				try {
					smt.close();
				} catch (SQLException ex2) {
					ex2.printStackTrace();
				}
		}
		return map;
	}

	public String getEmptyCLobSql() {
		return "EMPTY_CLOB()";
	}

	public boolean updateLob(StoreManager sm, UDOLinkLob blob) throws OPException {
		// Rewrites an existing row's LOB through the shared write path.
		return modifyBlob(sm, blob, false);
	}

	public boolean insertLob(StoreManager sm, UDOLinkLob blob) throws OPException {
		// Creates the row and then writes its LOB through the shared write path.
		return modifyBlob(sm, blob, true);
	}

	/**
	 * Runs the non-locking select with the primary key values and returns the lob object filled
	 * with the first column. Null is returned when no row matches, the column is null, or a CLOB
	 * has length zero. Any exception goes to ExcAct.doHandle and is rethrown as OPException
	 * carrying only its message.
	 */
	public Object queryLob(StoreManager sm, UDOLinkLob lob) throws OPException {
		Blob dbBlob = null;
		Clob dbClob = null;
		UDOLinkLobImpl blob = (UDOLinkLobImpl) lob;
		String sql = blob.getSelectSQL(false);
		DBPersistenceManager pm = sm.getPersistenceManager();
		try {
			DataSet dset = (DataSet) pm.executeQuery(sql, blob.getPKValues());
			if (!dset.next())
				return null;

			Object lobObj = dset.getObject(1);
			if (lobObj == null)
				return null;

			if (blob.isBlob()) {
				dbBlob = (Blob) lobObj;
				// JDBC LOB positions start at 1; the length is cast to int, so the whole BLOB is
				// read into one array.
				byte[] bytes = dbBlob.getBytes(1, (int) dbBlob.length());
				blob.setDataBytes(bytes);
			} else {
				dbClob = (Clob) lobObj;
				int iLen = (int) dbClob.length();
				if (iLen == 0)
					return null;
				Reader rd = dbClob.getCharacterStream();
				// The buffer is sized to the reported length and readFully is relied on to fill it
				// completely.
				char[]  cb = new char[iLen];
				readFully(rd, cb);
				String sDisp = new String(cb); 
				CharConvert ch=sm.getCharSetConverter();
				// Decoding runs only when the provider name equals UDOLINK ignoring case and a
				// converter exists; doWithClob applies the matching encode on write.
				if(OPSysManager.getInstance().getXTMProvider().equalsIgnoreCase("UDOLINK")&&ch!=null){
					sDisp=ch.decode(sDisp);
				}
				// trim removes leading and trailing characters up to and including space, so
				// padded text comes back shorter than it was stored.
				blob.setCharArray((sDisp.trim()).toCharArray());
				rd.close();
			}
			return blob;
		} catch (Exception ex) {
			ExcAct.doHandle(ex);
			throw new OPException(ex.getMessage());
		}
	}

	/**
	 * To insrert/update a Blob/Clob data records to Oracle database.
	 * @param sm the StoreManager object.
	 * @param lob the Blob object to be written to database.
	 * @param isNewBolb the Blob is a newborn Blob object.
	 */
	public boolean modifyBlob(StoreManager sm, UDOLinkLob lob, boolean isNewBolb) throws OPException {
		// A null store manager or lob ends in OPException before any SQL runs or any transaction
		// starts.
		UDOLinkLobImpl blob = (UDOLinkLobImpl) lob;
		if (sm == null || blob == null)
			throw new OPException("sql can not be null");

		String sqlNewRow = "";
		if (isNewBolb) {
			sqlNewRow = blob.getInsertSQL();
		}

		String sqlLockRow = blob.getSelectSQL(true);
		PreparedStatement pstmt = null;
		// Parameter 1 of this update is the LOB value and parameters 2 to n+1 are the primary key
		// values, which is why the loop below binds values[i] at i + 2.
		String sqlSetBlob = blob.getUpdateSQL(true);

		Object obj = null;
		Object[] values = blob.getPKValues();

		DBPersistenceManager pm = sm.getPersistenceManager();
		Transaction tran = pm.currentTransaction();
		// A transaction is begun here only when none is active; bThisTran records that, so commit
		// and rollback happen only for a transaction this call owns and an outer one is left to
		// its caller.
		boolean b = pm.isInTransactionContext();
		boolean bThisTran = false;
		if (!b) {
			tran.begin();
			bThisTran = true;
		}

		try {
			//insert a black Blob record into database first.
			if (isNewBolb) {
				pm.executeUpdate(sqlNewRow, values);
			} else {
				// Existing rows take the update from getUpdateSQL(false) instead of the insert;
				// both run with the same primary key values.
				pm.executeUpdate(blob.getUpdateSQL(false), values);
			}

			//now select out a locked row for save.
			DataSet dset = (DataSet) pm.executeQuery(sqlLockRow, values);
			// No row from the locking select: undo an owned transaction and report false without
			// writing the LOB.
			if (!dset.next()) {
				if (bThisTran)
					tran.rollback();
				return false;
			}

			//use the previous-fetch Connection to set very Blob data
			Connection conn = sm.getConnection();
			// A missing connection is handled like a missing row: undo an owned transaction and
			// report false.
			if (conn == null) {
				if (bThisTran)
					tran.rollback();
				return false;
			}

			pstmt = conn.prepareStatement(sqlSetBlob);
			// With two key values they land in parameters 2 and 3, and the doWith methods below
			// fill parameter 1.
			for (int i = 0; i < values.length; i++) {
				pstmt.setObject(i + 2, values[i]);
			}
			// Dispatch on the lob kind: BLOB and CLOB fill the locator from the locked row,
			// anything else is sent as a plain byte stream.
			if (blob.isBlob()) {
				doWithBlob(blob, pstmt, dset);
			} else if (blob.isClob()) {
				doWithClob(blob, pstmt, dset,sm);
			} else {
				doWithBinary(blob, pstmt);
			}

			pstmt.executeUpdate();
			if (bThisTran)
				tran.commit();
		} catch (Exception ex) {
			if (bThisTran)
				tran.rollback();

			ExcAct.doHandle(ex);
			throw new OPException(ex.getMessage());
		} finally {
			sm.closeStatement(pstmt);
		}

		return true;
	}

	/**
	 * The stream length comes from the byte array, so getDataBytes must be non-null and hold the
	 * same content as the stream.
	 */
	private void doWithBinary(UDOLinkLobImpl blob, PreparedStatement pstmt) throws SQLException {
		pstmt.setBinaryStream(1, blob.getDataStream(), blob.getDataBytes().length);
	}

	/**
	 * Encoding replaces the lob object's own character array, so after this call the caller's lob
	 * holds the encoded text, not the original.
	 */
	protected void doWithClob(UDOLinkLobImpl blob, PreparedStatement pstmt, DataSet dset,StoreManager sm) throws SQLException, IOException {  
		Object objLob = null;
		CharConvert ch=sm.getCharSetConverter();
		if(OPSysManager.getInstance().getXTMProvider().equalsIgnoreCase("UDOLINK")&&ch!=null){
			String temp=new String(blob.getDataChars());
			temp=ch.encode(temp);
			blob.setCharArray((temp).toCharArray()); 
        }
		objLob = dset.getObject(1);
		// The first column of the locked row is the locator; a driver CLOB is written with
		// putChars, any other object goes to the optional handler.
		if (objLob instanceof CLOB) {
			CLOB dbClob = (CLOB) dset.getObject(1);
			setOracleClob(blob, pstmt, dbClob);
		} else {
			setAppserverClob(blob, pstmt, objLob);
		}
	}

	/**
	 * Same dispatch as doWithClob for binary data, without any character conversion.
	 */
	protected void doWithBlob(UDOLinkLobImpl blob, PreparedStatement pstmt, DataSet dset) throws SQLException {
		BLOB dbBlob;
		Object objLob = dset.getObject(1);
		if (objLob instanceof BLOB) {
			dbBlob = (BLOB) objLob;
			setOracleBlob(blob, pstmt, dbBlob);
		} else {
			setAppserverBlob(blob, pstmt, objLob);
		}
	}

	/**
	 * Invokes doAppserverBlob(UDOLinkLobImpl, PreparedStatement, Object) on a fresh instance of
	 * the optional class, or throws OPPersistenceException when that class cannot be loaded.
	 */
	protected void setAppserverBlob(UDOLinkLobImpl blob, PreparedStatement pstmt, Object objLob) throws SQLException {
		if (isOptionalPackExist()) {
			Object obj = Helper.newObjectInstance(OPTIONAL_PACK);
			// The three types must match the target method's signature exactly and in the same
			// order as the argument array built below.
			Class[] cls = new Class[3];
			Class class1;
			if (lobImplClass != null) {
				class1 = lobImplClass;
			} else {
				try {
					class1 = Class.forName("com.neusoft.udolink.common.dbschema.UDOLinkLobImpl");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				lobImplClass = class1;
			}
			cls[0] = class1;
			if (preparedStatementClass != null) {
				class1 = preparedStatementClass;
			} else {
				try {
					class1 = Class.forName("java.sql.PreparedStatement");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				preparedStatementClass = class1;
			}
			cls[1] = class1;
			if (objectClass != null) {
				class1 = objectClass;
			} else {
				try {
					class1 = Class.forName("java.lang.Object");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				objectClass = class1;
			}
			cls[2] = class1;
			java.lang.Object[] obj1 = { blob, pstmt, objLob };
			Helper.invokeMethod(obj, "doAppserverBlob", cls, obj1);
		} else {
			throw new OPPersistenceException(" AppServer Blob not support,please apply for optional package ! ");
		}
	}

	/**
	 * Clob twin of setAppserverBlob: same lookup, same three-argument signature, calling
	 * doAppserverClob instead.
	 */
	protected void setAppserverClob(UDOLinkLobImpl blob, PreparedStatement pstmt, Object objLob) throws SQLException {
		if (isOptionalPackExist()) {
			Object obj = Helper.newObjectInstance(OPTIONAL_PACK);
			Class[] cls = new Class[3];
			Class class1;
			if (lobImplClass != null) {
				class1 = lobImplClass;
			} else {
				try {
					class1 = Class.forName("com.neusoft.udolink.common.dbschema.UDOLinkLobImpl");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				lobImplClass = class1;
			}
			cls[0] = class1;
			if (preparedStatementClass != null) {
				class1 = preparedStatementClass;
			} else {
				try {
					class1 = Class.forName("java.sql.PreparedStatement");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				preparedStatementClass = class1;
			}
			cls[1] = class1;
			if (objectClass != null) {
				class1 = objectClass;
			} else {
				try {
					class1 = Class.forName("java.lang.Object");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				objectClass = class1;
			}
			cls[2] = class1;
			java.lang.Object[] newObj = { blob, pstmt, objLob };
			Helper.invokeMethod(obj, "doAppserverClob", cls, newObj);
		} else {
			throw new OPPersistenceException(" AppServer Clob not support,please apply for optional package ! ");
		}
	}

	/**
	 * Looked up again on every call to a setAppserver method; true exactly when Helper.getClass
	 * finds the class.
	 */
	protected boolean isOptionalPackExist() {
            Class cls = Helper.getClass(OPTIONAL_PACK);
		if (cls != null)
			return true;
		return false;
	}

	/**
	 * Standard JDBC counterpart of setOracleBlob: copies the bytes into the locator from position
	 * 1, then binds it as parameter 1.
	 */
	protected void setOtherBlob(UDOLinkLobImpl blob, PreparedStatement pstmt, Blob dbBlob) throws SQLException {
		dbBlob.setBytes(1,
		blob.getDataBytes());
		pstmt.setBlob(1, dbBlob);
	}

	/**
	 * The writer is closed in finally even if writing fails, and the locator is bound only after
	 * the writer is flushed and closed.
	 */
	protected void setOtherClob(UDOLinkLobImpl blob, PreparedStatement pstmt, Clob dbClob) throws SQLException, IOException {
		Writer pw = dbClob.setCharacterStream(1);
		try {
			pw.write(blob.getDataChars());
			pw.flush();
		} finally {
			pw.close();
		}
		pstmt.setClob(1, dbClob);
	}

	/**
	 * Writes through the Oracle driver locator starting at position 1, then binds that same
	 * locator as parameter 1.
	 */
	protected void setOracleBlob(UDOLinkLobImpl blob, PreparedStatement pstmt, BLOB dbBlob) throws SQLException {
		dbBlob.putBytes(1,
		blob.getDataBytes());
		pstmt.setBlob(1, dbBlob);
	}

	protected void setOracleClob(UDOLinkLobImpl blob, PreparedStatement pstmt, CLOB dbClob) throws SQLException {
		//write chars to the clob
		dbClob.putChars(1,
		blob.getDataChars());

		pstmt.setClob(1, dbClob);
	}

	/**
	 * Keys are Class.getName forms, so "[Ljava.lang.Byte;" is the key for Byte[]. Boolean becomes
	 * NUMBER(1) defaulting to 0, and Date, Time and Timestamp all map to DATE, which holds no
	 * fractional seconds.
	 */
	protected Hashtable buildFieldTypes() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("java.lang.Boolean", new FieldTypeDefinition("NUMBER(1) default 0", false));
		hashtable.put("java.lang.Integer", new FieldTypeDefinition("NUMBER", 10));
		hashtable.put("java.lang.Long", new FieldTypeDefinition("NUMBER", 19));
		hashtable.put("java.lang.Float", new FieldTypeDefinition("NUMBER", 19, 4));
		hashtable.put("java.lang.Double", new FieldTypeDefinition("NUMBER", 19, 4));
		hashtable.put("java.lang.Short", new FieldTypeDefinition("NUMBER", 5));
		hashtable.put("java.lang.Byte", new FieldTypeDefinition("NUMBER", 3));
		hashtable.put("java.math.BigInteger", new FieldTypeDefinition("NUMBER", 38));
		hashtable.put("java.math.BigDecimal", new FieldTypeDefinition("NUMBER", 38).setLimits(38, -38, 38));
		hashtable.put("java.lang.String", new FieldTypeDefinition("VARCHAR2", 20));
		hashtable.put("java.lang.Character", new FieldTypeDefinition("CHAR", 1));
		hashtable.put("[Ljava.lang.Byte;", new FieldTypeDefinition("LONG RAW", false));
		hashtable.put("[Ljava.lang.Character;", new FieldTypeDefinition("LONG", false));
		hashtable.put("java.sql.Date", new FieldTypeDefinition("DATE", false));
		hashtable.put("java.sql.Time", new FieldTypeDefinition("DATE", false));
		hashtable.put("java.sql.Timestamp", new FieldTypeDefinition("DATE", false));
		return hashtable;
	}

	/**
	 * The batch execution string in Oracle is BEGIN
	 */
	public String getBatchBeginString() {
		return "BEGIN ";
	}

	/**
	 * The batch execution string end is END;
	 */
	public String getBatchEndString() {
		return "END;";
	}

	/**
	 * Maximun field size for ORACLE is 30 bytes
	 */
	public int getMaxFieldNameSize() {
		return 30;
	}

	/**
	 * Work with orace XML extensions.
	 * 
	 * @param paras parameter values.
	 * @return oracle specific XML string.
	 */
	public Object executeWithXML(DBPersistenceManagerImpl pm, String stmt, Object[] paras, int from, int counts) throws SQLException {
		// Returns null when the manager or statement text is null.
		if (pm == null || stmt == null)
			return null;

		Connection conn = pm.getConnection();
		ResultSet rs = null;
		// With no parameters the SQL text itself is given to the XML query; otherwise the query
		// runs first through the store manager and its ResultSet is given instead.
		boolean bStatement = paras == null || paras.length == 0; //true=statement, false=preparedstatement 

		if (!bStatement) {
			try {
				rs = pm.getStoreManager().executeBasicQuery(stmt, paras, false);
			} catch (Exception ex1) {
				throw new SQLException(ex1.getMessage());
			}
		}

		// The two types pick the XML query constructor: (Connection, String) or (Connection,
		// ResultSet), matching args below.
		Class[] classes = new Class[2]; //constructed objects: "Connection","String"/"ResultSet"
		Class class1;
		if (connectionClass != null) {
			class1 = connectionClass;
		} else {
			try {
				class1 = Class.forName("java.sql.Connection");
			} catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			connectionClass = class1;
		}
		classes[0] = class1;

		if (bStatement) {
			if (stringClass != null) {
				class1 = stringClass;
			} else {
				try {
					class1 = Class.forName("java.lang.String");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				stringClass = class1;
			}
		} else {
			if (resultSetClass != null) {
				class1 = resultSetClass;
			} else {
				try {
					class1 = Class.forName("java.sql.ResultSet");
				} catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				resultSetClass = class1;
			}
		}
		classes[1] = class1;

		Object[] args = new Object[2]; //actual values.
		args[0] = conn;
		args[1] = bStatement ? stmt : (Object) rs;

		// A null instance ends the call with null before any row limits are applied.
		Object obj = Helper.newObjectInstance("oracle.xml.sql.query.OracleXMLQuery", classes, args);
		if (obj == null)
			return null;

		// Row cap: a negative global limit defers to counts; a positive one is lowered to counts
		// only when counts is smaller and not negative; zero is kept. E.g. limit 500 with counts
		// 100 gives 100, limit 500 with counts -1 gives 500, limit -1 with counts 50 gives 50.
		int iCounts = OPSysManager.getInstance().getResultSetLimitation();
		if (iCounts < 0)
			iCounts = counts;
		else if (iCounts > 0) {
			if (iCounts > counts && counts >= 0)
				iCounts = counts;
		}
		// Any negative result becomes -1, e.g. limit -1 with counts -7.
		if (iCounts < 0)
			iCounts = -1;

		Helper.invokeMethod(obj, "setMaxRows", new Class[] { int.class }, new Object[] { new Integer(iCounts) });

		// from is 1-based: from 11 skips 10 rows, and from 0 or below skips none.
		if (from > 0) {
			int iSkipCounts = from - 1;
			Helper.invokeMethod(obj, "setSkipRows", new Class[] { int.class }, new Object[] { new Integer(iSkipCounts) });
		}

		// Null column values are flagged in the output rather than left out.
		Helper.invokeMethod(obj, "useNullAttributeIndicator", new Class[] { boolean.class }, new Object[] { Boolean.valueOf("true") });

		JdbcLogin jl = pm.getJdbcLogin();
		String enc = null;

		if (jl != null)
			enc = jl.getDBCharSet();

		// Falls back to GBK when there is no login or its database charset is blank.
		if (enc == null || enc.trim().length() == 0) {
			enc = "GBK";
		}
		if (stringClass != null) {
			class1 = stringClass;
		} else {
			try {
				class1 = Class.forName("java.lang.String");
			} catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		Helper.invokeMethod(obj, "setEncoding", new Class[] { class1 }, new Object[] { enc });

		if (obj == null)
			return null;

		// getXMLString and close run in that order; on failure the handler runs and null is
		// returned, and a ResultSet from the parameterized path is closed in every case.
		try {
			Object objRet = Helper.invokeMethod(obj, "getXMLString", null, null);
			Helper.invokeMethod(obj, "close", null, null);
			return objRet;
		} catch (Exception ex) {
			ExcAct.doHandle(ex);
			return null;
		} finally {
			if (rs != null)
				rs.close();
		}

	}

	/**
	 * Work with oracle XML extension and return the
	 * XML string.
	 * 
	 * @param range parameter values.
	 * @return oracle specific XML string.
	 */
	public Object executeWithXML(DBPersistenceManagerImpl pm, String stmt, Object[] range) throws SQLException {
		// -1 for both from and counts means no rows are skipped and only the global limit caps the
		// rows.
		return executeWithXML(pm, stmt, range, -1, -1);
	}

	/**
	 * Get a SQL Select String to retrieve table information from the current
	 * Oracle database.
	 * 
	 * @param tablename the argument to LIKE clause of the table name.
	 * @param username the argument to LIKE clause of the username.
	 */
	public String getNativeTableInfo(String tablename, String username) {
		// SYS and SYSTEM tables are always excluded. Arguments must carry their own quotes, and a
		// "%" switches to LIKE, e.g. 'EMP%' gives " AND TABLE_NAME LIKE 'EMP%'".
		String sqlTableInfo = "SELECT * FROM " + "ALL_TABLES" + " WHERE OWNER NOT IN ('SYS', 'SYSTEM')";

		//Strings passed here are expected to have single-quotes on either side.
		if (tablename != null) {
			if (tablename.indexOf('%') != -1) {
				sqlTableInfo += " AND TABLE_NAME LIKE " + tablename;
			} else {
				sqlTableInfo += " AND TABLE_NAME = " + tablename;
			}
		}
		if (username != null) {
			if (username.indexOf('%') != -1) {
				sqlTableInfo += " AND OWNER LIKE " + username;
			} else {
				sqlTableInfo += " AND OWNER = " + username;
			}
		}

		return sqlTableInfo;
	}

	public String getProcedureArgumentSetter() {
		// PL/SQL named-parameter notation, as in name => value.
		return "=>";
	}

	/**
	 * Oracle stored procedures call is much like PL-SQL.
	 */
	public String getProcedureCallHeader() {
		return "BEGIN ";
	}

	/**
	 * Since Oracle calling is much like PL-SQL :),
	 * we need to terminate the call by a ";".
	 */
	public String getProcedureCallTail() {
		return "; END;";
	}

	/**
	 * Oracle extension to make SELECT statement become
	 * select for update.
	 */
	public String getSelectForUpdateString() {
		return " FOR UPDATE";
	}

	/**
	 * Only a ProcPara at position 1 or higher is accepted; anything else raises
	 * StoredProcException. Codes 1111 and Types.REF are replaced by OracleTypes.CURSOR, read by
	 * reflection, and every other type is registered unchanged. If the driver class is absent,
	 * Class.forName throws and that exception propagates.
	 */
	public void registerOutParameter(CallableStatement cstmt, int position, Object objectType) throws Exception {
		if (cstmt != null && objectType != null && position >= 1 && objectType instanceof ProcPara) {
			ProcPara para = (ProcPara) objectType;
			int type = para.getDBType();

			if (type == ORACLE_USER_DEFINE_CURSOR || type == Types.REF) {
				Class cls = Class.forName("oracle.jdbc.OracleTypes");
				if (cls == null) {
					throw new StoredProcException(" you must include the oracle driver lib......");
				}

				Field field = cls.getDeclaredField("CURSOR");
				type = field.getInt(null);
			}

			cstmt.registerOutParameter(position, type);
		} else
			throw new StoredProcException(" can not register out para......");
	}

	/**
	 * Oracle stored procedure's parameter prefix can be "P_".
	 */
	public String getStoredProcedureParameterPrefix() {
		return "P_";
	}

	/**
	 * The termination sign after Oracle procedure will be nothing.
	 */
	public String getStoredProcedureTerminationToken() {
		return "";
	}

	/**
	 * The query string to query timestamp from Oracle is
	 * "SELECT count(*) FROM DUAL"
	 */
	public String getTimestampQuery() {
		return "SELECT count(*) FROM DUAL";
	}

	/**
	 * Return true for Oracle.
	 */
	public boolean isOracle() {
		return true;
	}

	/**
	 * Keyed by class name like buildFieldTypes; the Integer, Long, Short and Byte entries equal
	 * those Java types' own maxima.
	 */
	public Hashtable maximumNumericValues() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("java.lang.Integer", new Integer(0x7fffffff));
		hashtable.put("java.lang.Long", new Long(0x7fffffffffffffffL));
		hashtable.put("java.lang.Double", new Double("9.9999E125"));
		hashtable.put("java.lang.Short", new Short((short) 32767));
		hashtable.put("java.lang.Byte", new Byte((byte) 127));
		hashtable.put("java.lang.Float", new Float("3.4028230E+38F"));
		hashtable.put("java.math.BigInteger", new BigInteger("0"));
		hashtable.put("java.math.BigDecimal", new BigDecimal(new BigInteger("0"), 38));
		return hashtable;
	}

	/**
	 * The integral entries are the Java minima; 0x8000000000000000L equals Long.MIN_VALUE.
	 */
	public Hashtable minimumNumericValues() {
		Hashtable hashtable = new Hashtable();
		hashtable.put("java.lang.Integer", new Integer(Integer.MIN_VALUE));
		hashtable.put("java.lang.Long", new Long(0x8000000000000000L));
		hashtable.put("java.lang.Double", new Double("-1E-129"));
		hashtable.put("java.lang.Short", new Short((short) -32768));
		hashtable.put("java.lang.Byte", new Byte((byte) -128));
		hashtable.put("java.lang.Float", new Float("1.4E-45F"));
		hashtable.put("java.math.BigInteger", new BigInteger("0"));
		hashtable.put("java.math.BigDecimal", new BigDecimal(new BigInteger("0"), 38));
		return hashtable;
	}

	/**
	 * Return " NULL" clause.
	 */
	public String getFieldNullClause() {
		return " NULL";
	}

	public String serverTimestampString() {
		return "SYSDATE";
	}

	public boolean shouldPrintOuterJoinInWhereClause() {
		return true;
	}

	public boolean shouldUseJDBCOuterJoinSyntax() {
		return false;
	}

	public boolean supportsNativeSequenceNumbers() {
		return true;
	}

	/**
	 * Return "true" for Oracle.
	 */
	public boolean supportsSelectForUpdateNoWait() {
		return true;
	}

	public Xid createXid(int i) throws XAException {
		return null;
	}

	public String getTestSQL() {
		return getTimestampQuery();
	}

	public String getURL(String host, String port, String databasename) {
		StringBuffer url = new StringBuffer();
		url.append("jdbc:oracle:thin:@");
		url.append(host);
		url.append(":");
		url.append(port);
		url.append(":");
		url.append(databasename);
		return url.toString();
	}

	public boolean supportsLimit() {
		// Paging through getLimitString is offered only when the global optimize-paging switch is
		// on.
		return OPSysManager.isUseOptimizePagingSQL();
	}

	/**
	 * Statements containing "for update" in any case, or ".nextval" exactly as written, are
	 * returned unwrapped. Otherwise, fromRow 11 with numRows 10 gives lastRow 21, so rownum < 21
	 * and rownum_unwanted >= 11 keep rows 11 to 20; numRows of 0 or less keeps only the lower
	 * bound.
	 */
	public String getLimitString(String sql, int fromRow, int numRows) {
		// first do some sanity checking                
		if (sql.toLowerCase().indexOf("for update") != -1 || sql.indexOf(".nextval") != -1) {
			return sql;
		}

		StringBuffer pagingSelect = new StringBuffer(100);

		int firstRow = fromRow;
		int lastRow = fromRow + numRows;

		pagingSelect.append("select * from ( select row_.*, rownum rownum_unwanted from ( ");
		pagingSelect.append(sql);

		if (numRows > 0 && lastRow > 0)
			pagingSelect.append(" ) row_ where rownum < ").append(lastRow).append(") where rownum_unwanted >= ").append(firstRow);
		else
			pagingSelect.append(" ) row_ ) where rownum_unwanted >= ").append(firstRow);

		return pagingSelect.toString();
	}

	/**
	 * Oracle supports sequences.
	 */
	public boolean supportsSequences() {
		return true;
	}

	/**
	 * The result contains ".nextval", so getLimitString leaves this query unwrapped.
	 */
	public String getSequenceNextValString(String sequenceName) {
		return (new StringBuffer()).append("select ").append(sequenceName).append(".nextval").append(" from dual").toString();
	}

}
