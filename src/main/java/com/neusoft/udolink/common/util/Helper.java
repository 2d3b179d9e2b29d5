/*
 * Static helpers that spool a JDBC result set into a GBK-encoded, pipe-separated text file and
 * read pages of it back as a DataObjList. They also create objects and call methods by reflection,
 * delete old temp files and write log messages. recFile writes a header line of column names and
 * then one line per row, escaping each value with transColWrite. readResultset rebuilds the list
 * from the header and parses each row with readOneRow, whose transColRead undoes that escaping.
 * Every line ends with CRLF, the only terminator readLine recognises. Most failures are logged
 * through ExceHelper and then passed to ExcAct.doHandle.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.DataSourceAdapter;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.DataSetMetaDataImpl;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.DataObjList;
import com.neusoft.udolink.op.DataObjListFactory;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import com.neusoft.uniecs.ExcAct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * Title:The Static Helper class for Common tools The class mainly provide the
 * file i/o and some common maintain method .
 * </p>
 *
 *
 */
public class Helper {
    private static final ILogger logger = LoggerController.getILogger(Helper.class);
    /**
     * Counter appended to temp file names so that two handles made in the same millisecond still
     * differ; it is only advanced inside the synchronized makeLargeResultFileHandle.
     */
    private static long _fileID = 0;
    static final String PRFIX = "[UDOLink IMPORTANT NOTICE] : ";
    public static String PART_PUB_KEY2 = "fd7f53811d75122952df4a9c2eece4e7f611b75";

    /**
     * The default Constructor
     */
    private Helper() {
    }
    /**
     * Loads the named class, or returns null if it cannot be found.
     */
    public static Class getClass(String className){
	try{
		// Failure is reported by logging and a null return rather than a thrown exception, so the
		// String overloads of newObjectInstance return null for an unknown class instead of
		// throwing.
		return Class.forName(className) ;
	}catch(ClassNotFoundException er){
		ExceWorker worker = ExceWorkerFactory.newInstance(er);
		worker.setParam("Class", className);
		ExceHelper.log(worker);
		return null;
	}
    }
    /**
     * init the UDO object
     */
    public static Object newObjectInstance(final Class cls) {
	if (cls == null)
	    return null;
	try {
	    // Needs an accessible no-argument constructor; any failure here is logged and rethrown as
	    // OPPersistenceException.
	    return cls.newInstance();
	} catch (Exception er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er,
		    "Create object Error");
	    worker.setParam("Class", cls);
	    ExceHelper.log(worker);
	    throw new OPPersistenceException(new StringBuffer(" can not create object : ").append(cls.getName()).toString(),
		    er);
	}
    }

    /**
     * Splits at the last dot only, so "S.T.COL" gives ["S.T", "COL"]; null input or a name without
     * a dot gives null.
     */
    public static String[] splitFullColumn(final String fullColumn) {
	if (fullColumn == null)
	    return null;
	int index = fullColumn.lastIndexOf("."); //$NON-NLS-1$
	if (index < 0)
	    return null;
	String[] result = new String[2];
	result[0] = fullColumn.substring(0, index);
	result[1] = fullColumn.substring(index + 1);

	return result;
    }

    public static Object newObjectInstance(final Class cls,
	    final Class[] paramTypes, final Object[] values) {
	if (cls == null)
	    return null;
	// With no parameter types the no-argument constructor is used and values is ignored.
	if (paramTypes == null)
	    return newObjectInstance(cls);
	try {
	    // The constructor is looked up by the exact parameter types, and values must match them in
	    // count and order.
	    Constructor cst = cls.getConstructor(paramTypes);
	    return cst.newInstance(values);
	} catch (Exception er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("Class", cls);
	    worker.setParam("Class[]", paramTypes);
	    worker.setParam("Values", values);
	    ExceHelper.log(worker);
	    throw new OPPersistenceException(new StringBuffer(" can not create object : ").append(cls.getName()).append(
		    er.getMessage()).toString(), er);
	}
    }

    public static Object newObjectInstance(final String cls,
	    final Class[] paramTypes, final Object[] values) {

	return newObjectInstance(getClass(cls), paramTypes, values);
    }

    /**
     * init the UDO object
     */
    public static Object newObjectInstance(final String sClass) {
	return newObjectInstance(getClass(sClass));
    }

    /**
     * read the leading non-empty lines from the stream
     */
    public static List readLineFromFile(final InputStream inStream) {
	// Lines are decoded as GBK, the same encoding recFile writes.
	List listRet = new ArrayList(100);
	try {
	    InputStreamReader isr = new InputStreamReader(inStream, "GBK");
	    Reader in = new BufferedReader(isr);
	    String strLine = "";
	    strLine = readLine(in);
	    // Stops at the first blank or whitespace-only line; at end of stream readLine returns an
	    // empty string rather than null, so this check also ends the loop there.
	    while (strLine != null && !(strLine.trim()).equals("")) {
		listRet.add(strLine);
		strLine = readLine(in);
	    }
	    in.close();
	} catch (Exception eg) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(eg);
	    worker.setParam("InputStream", inStream);
	    ExceHelper.log(worker);
	    throw new OPPersistenceException(eg.getMessage());
	}
	return listRet;
    }

    /**
     * read up to "end" rows from the file, starting at row "begin"
     */
    public static DataObjList readResultset(final String fname,
	    final int begin, final int end) {
	// A negative begin, a non-positive end, a null name or a missing file all give null rather
	// than an empty list.
	if (begin < 0 || end <= 0 || fname == null)
	    return null;
	File f = new File(fname);
	if (!f.exists()) {
	    return null;
	}
	DataObjListImpl dset = null;
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(fname);
	    InputStreamReader isr = new InputStreamReader(fis, "GBK");

	    Reader in = new BufferedReader(isr);
	    String strLine = "";
	    String[] dataArray;
	    int i, j;
	    // read the column names
	    strLine = readLine(in);
	    // The first line holds the column names, and it fixes the attribute names that rowToObj
	    // later fills by position.
	    dset = (DataObjListImpl) DataObjListFactory
		    .createDataObjList(readOneRow(strLine));
	    for (i = 1; i < begin; i++) {
		// read from begin
		strLine = readLine(in);
	    }
	    for (j = begin; j <= begin + end - 1; j++) {
		strLine = readLine(in);
		// A blank line or the end of the file ends the page early, so fewer than end rows may come
		// back.
		if (strLine == null || (strLine.trim()).equals(""))
		    break;
		dataArray = readOneRow(strLine);
		rowToObj(dset, dataArray);
	    }
	    in.close();
	} catch (Exception eg) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(eg);
	    worker.setParam("Name", fname);
	    worker.setParam("Begin", begin);
	    worker.setParam("End", end);
	    ExceHelper.log(worker);
	    // After a failure the partly filled list, or null, is still returned once the stream is
	    // closed.
	    ExcAct.doHandle(eg);
	} finally {
	    if (fis != null) {
		try {
		    fis.close();
		} catch (IOException e) {
		}
	    }
	}
	return dset;
    }

    public static DataSetMetaDataImpl initMetaData(String dsID, String dsetName,
	    ResultSet rs, String[] allColNames) {
	DataSetMetaDataImpl metadata = new DataSetMetaDataImpl(dsetName);
	metadata.setDataSourceName(dsID);
	String[] names = null;
	// Supplied names are matched to columns by position, so they must follow the result set's
	// column order.
	if (allColNames == null) {
	    names = getAllFieldsName(rs);
	} else {
	    names = allColNames;
	}
	metadata.setAttrNames(names);
	try {
	    for (int i = 0; i < names.length; i++) {
		Attribute attr = metadata.getAttribute(names[i]);
		if (attr != null) {
		    try {
			// Type, type name and precision are set together; if any of them fails, the column is
			// skipped, including its scale.
			attr.setDataType(rs.getMetaData().getColumnType(i + 1));
			attr.setDataTypeName(rs.getMetaData().getColumnTypeName(i + 1));
			attr.setMaxlength(rs.getMetaData().getPrecision(i + 1));
		    } catch (Exception _ex) {
			continue;
		    }
		    attr.setScale(rs.getMetaData().getScale(i + 1));
		}
	    }
	} catch (Exception er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("dsID", dsID);
	    worker.setParam("dsetName", dsetName);
	    worker.setParam("ResultSet", rs);
	    worker.setParam("AllColNames", allColNames);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(er);
	}
	return metadata;
    }

    public static int recFile(MetaData metadata, ResultSet objRS,
	    String filename) {
	int lResult = 0;
	// Returns -1 for a missing result set or file name, otherwise the number of rows written.
	if (objRS == null)
	    return -1;
	String[] names = null;
	FileOutputStream fos = null;
	try {
	    if (filename == null || filename.equals(""))
		return -1;
	    UDOLinkLogFactory.info((new StringBuffer((" LargeResult temp File Path: ")).append((filename)).toString()));
	    File f = new File(filename);
	    // Any existing file is replaced, so each call starts a fresh spool file.
	    if (f.exists())
		f.delete();
	    f.createNewFile();
	    fos = new FileOutputStream(filename, true);
	    OutputStreamWriter osw = new OutputStreamWriter(fos, "GBK");
	    Writer out = osw;
	    // With metadata the header uses its attribute names, and values are still read by column
	    // position 1..n, so those names must be in result set order.
	    if (metadata != null) {
		names = ((MetaDataImpl) metadata).getAttrNames();
		writeTitle(out, names);
		while (objRS.next()) {
		    writeRow(metadata, objRS, names, out);
		    lResult++;
		}
	    } else {
		// Without metadata both the header and the row width come from the result set's own
		// columns.
		names = getAllFieldsName(objRS);
		writeTitle(out, names);
		while (objRS.next()) {
		    writeRow(objRS, out);
		    lResult++;
		}
	    }
	    out.flush();
	    fos.close();
	} catch (Exception ex) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(ex);
	    worker.setParam("MetaData", metadata);
	    worker.setParam("ResultSet", objRS);
	    worker.setParam("Filename", filename);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(ex);
	} finally {
	    if (fos != null) {
		try {
		    fos.close();
		} catch (IOException e) {
		}
	    }
	}
	return lResult;
    }

    /**
     * Deletes .opd and .pdf files in the folder that are older than the given number of minutes,
     * and returns how many were deleted; errors yield ExcAct.doReturn(0, er).
     */
    public static int initFile(String dir, int minutes, boolean isOpd) {
	int u = minutes;
	String[] ar = null;
	try {
	    // With no folder given, isOpd picks the OP_RECORD spool folder or the pdfdoc folder.
	    String d = ((dir == null || dir.equals("")) ? getuPath(isOpd) : dir);
	    File p = new File(d);
	    if (!p.exists() || !p.isDirectory())
		return 0;
	    ar = p.list();
	    if (ar == null)
		return 0;
	    // Ages of zero or less, or of 56000 minutes or more, are replaced by the default of 1589.
	    if (u <= 0 || u >= 14 * 4000)
		u = 1589; // out-of-range ages fall back to the default
	    int i = 0;
	    int count = 0;
	    for (i = 0; i < ar.length; i++) {
		// File names are appended directly to the folder path, so a folder passed in must already
		// end with a separator.
		File f = new File(d + ar[i]);
		// Minutes become milliseconds here; 30 minutes gives 1,800,000 ms.
		if (f.exists() && ((System.currentTimeMillis() - f.lastModified()) >= (u * 1000L * 60)) && f.isFile()
			&& (f.getName().endsWith(".opd") || f.getName().endsWith(".pdf"))) {
		    f.delete();
		    count++;
		}
	    }
	    return count;
	} catch (Exception er) {
	    return ExcAct.doReturn(0, er);
	}
    }

    /**
     * write the Record into the target file, using the metadata's column names
     */
    protected static void writeRow(MetaData metadata, ResultSet rs,
	    String[] names, Writer out) {
	// A converter, if the data source has one, decodes only String values before escaping.
	CharConvert converter = DataSourceAdapter.getCharConverter(rs);
	try {
	    Object obj;
	    String strCol;
	    String strTrans;
	    StringWriter buf = new StringWriter();
	    if (converter == null) {
		for (int j = 0; j < names.length; j++) {
		    obj = rs.getObject(j + 1);
		    strCol = "";
		    if (obj != null)
			strCol = obj.toString();
		    strTrans = transColWrite(strCol);
		    // An empty value is written as " |" so that every column keeps a separator; for
		    // example, the values "a", null and "x|y" give "a| |x/|y| ".
		    buf.write(strTrans.equals("") ? " |" : (strTrans + "|"));
		}
	    } else {
		for (int j = 0; j < names.length; j++) {
		    obj = rs.getObject(j + 1);
		    if (obj instanceof String) {
			obj = converter.decode(obj.toString());
		    }
		    strCol = "";
		    if (obj != null)
			strCol = obj.toString();
		    strTrans = transColWrite(strCol);
		    buf.write(strTrans.equals("") ? " |" : (strTrans + "|"));
		}
	    }
	    out.write(new StringBuffer().append(buf).append(" \r\n").toString());
	} catch (Exception er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("MetaData", metadata);
	    worker.setParam("String", rs);
	    worker.setParam("String[]", names);
	    worker.setParam("Writer", out);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(er);
	}
    }

    /**
     * Returns the current thread as the caller's identity.
     */
    public static Object getObjectID() {
	// The caller is identified by its thread, so two calls made on the same thread return the same
	// identity.
	return Thread.currentThread();
    }

    protected static void writeRow(ResultSet rs, Writer out) {
	String strCol;
	String strTrans;
	StringWriter buf = new StringWriter();
	CharConvert converter = DataSourceAdapter.getCharConverter(rs);
	int count = 0;
	try {
	    // If the column count cannot be read, count stays 0 and only the line ending is written.
	    count = rs.getMetaData().getColumnCount();
	} catch (SQLException er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("ResultSet", rs);
	    worker.setParam("Writer", out);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(er);
	}

	if (converter == null) {
	    for (int j = 1; j <= count; j++) {
		strCol = null;
		try {
		    // getString is tried first, and getObject().toString() is used only if getString
		    // throws SQLException.
		    strCol = rs.getString(j);
		} catch (SQLException e) {
		    try {
			strCol = rs.getObject(j).toString();
		    } catch (SQLException er) {
			ExceWorker worker = ExceWorkerFactory.newInstance(e);
			worker.setParam("ResultSet", rs);
			worker.setParam("Writer", out);
			ExceHelper.log(worker);
			ExcAct.doHandle(er);
		    }
		}
		strTrans = transColWrite(strCol);
		buf.write((strTrans == null || strTrans.equals("")) ? " |" : (strTrans + "|"));
	    }
	} else {
	    for(int j = 1; j <= count; j++){
		strCol = null;
		try {
		    strCol = rs.getString(j);
		    // Only values read through getString are decoded; values from the getObject fallback
		    // are written as they are.
		    strCol = converter.decode(strCol);
		} catch (SQLException e) {
		    try {
			strCol = rs.getObject(j).toString();
		    } catch (SQLException er) {
			ExceWorker worker = ExceWorkerFactory.newInstance(e);
			worker.setParam("ResultSet", rs);
			worker.setParam("Writer", out);
			ExceHelper.log(worker);
			ExcAct.doHandle(er);
		    }
		}
		strTrans = transColWrite(strCol);
		buf.write((strTrans == null || strTrans.equals("")) ? " |" : (strTrans + "|"));
	    }
	}
	try {
	    out.write(new StringBuffer().append(buf).append(" \r\n").toString());
	} catch (IOException e) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(e);
	    worker.setParam("ResultSet", rs);
	    worker.setParam("Writer", out);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(e);
	}
    }


    private static String getuPath(boolean isOpd) {
	// The OPD folder gets a trailing separator from makeSuitablePath, while the PDF path already
	// ends with "/".
	return ((isOpd) ? makeSuitablePath(new StringBuffer(String.valueOf(makeSuitablePath(OPSysManager.getOPSysPath()))).append("OP_RECORD").toString()) : getSuitablePdfPath());
    }

    /**
     * Write the Field Names out into the target file
     */
    private static void writeTitle(Writer out, String[] names) {
	try {
	    if (names == null)
		return;
	    int count = names.length;
	    StringWriter buf = new StringWriter();
	    for (int i = 0; i < count; i++) {
		// Every name is followed by "|", including the last, and the line ends with " \r\n";
		// readOneRow drops the trailing space, so names A and B read back as ["A", "B"].
		buf.write(new StringBuffer(String.valueOf(names[i])).append("|").toString());
	    }
	    buf.write(" \r\n");
	    out.write(buf.toString());
	} catch (Exception er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("Writer", out);
	    worker.setParam("String[]", names);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(er);
	}
    }

    /**
     * Write the Field Names out into the target file
     */
    private static void writeTitle(Writer out, DataObjList obj) {
	// Unlike the String[] form, this form puts no separator after the last name; an empty name
	// list makes names[n - 1] throw, and that error goes to the catch block.
	String[] names = obj.getAttrNames();
	try {
	    int n = names.length;
	    StringWriter buf = new StringWriter();
	    for (int i = 0; i < n - 1; i++) {
		buf.write(new StringBuffer(names[i].toString()).append("|").toString());
	    }
	    buf.write(names[n - 1].toString());
	    out.write(new StringBuffer().append(buf).append(" \r\n").toString());
	} catch (Exception er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("Writer", out);
	    worker.setParam("DataObjList", obj);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(er);
	}
    }

    /**
     * split one stored line into its column values
     */
    private static String[] readOneRow(String line) {
	String strCol;
	String strTrans;
	String str;
	try {
	    if (line == null || line.equals(""))
		return null;
	    Vector vec = new Vector();
	    int i, start = 0;
	    // The loop keeps only text that comes before a separator position, so the text after the
	    // last one is never added, such as the " " before each line ending.
	    i = ParseString.GetSeparatorPosition(line, "|");
	    str = line;
	    strCol = "";
	    strTrans = "";
	    while (i >= 0 && i < str.length()) {
		strCol = str.substring(start, i);
		strTrans = transColRead(strCol);
		vec.add(strTrans);
		str = str.substring(i + 1);
		i = ParseString.GetSeparatorPosition(str, "|");
	    }
	    // Any failure, including one thrown by transColRead, turns the whole row into null.
	    return (String[]) vec.toArray(new String[vec.size()]);
	} catch (Exception er) {
	    return null;
	}
    }

    /**
     * Convert the new object into the Dataset
     */
    private static DataObj rowToObj(DataObjListImpl dset, String[] values) {
	try {
	    if (values == null || values.length == 0)
		return null;
	    DataObj obj = dset.createDataObj();
	    String[] names = dset.getAttrNames();
	    if (names == null || names.length == 0)
		throw new OPPersistenceException(" can not read data  ");
	    for (int i = 0; i < names.length; i++) {
		// Values are assigned by position against the header names; a row with fewer values than
		// names throws, and the method then returns null.
		obj.setValue(names[i], values[i]);
	    }
	    return obj;
	} catch (Exception er) {
	    return null;
	}
    }

    /**
     * @param filePathName
     *            java.lang.String
     * @return java.lang.String
     */
    public static String makeSuitablePath(String filePathName) {
	if (filePathName == null) {
	    return null;
	}
	String fileSeparator = "/";
	// A trailing "/" or "\" counts as a separator; "C:\data" becomes "C:\data/" and "/opt/x/"
	// comes back unchanged.
	boolean endsBackslash = filePathName.endsWith("\\");
	boolean endsSlash = filePathName.endsWith("/");
	if (endsBackslash || endsSlash) {
	    return filePathName;
	} else {
	    return new StringBuffer(filePathName).append(fileSeparator).toString();
	}
    }

    /**
     * The lock makes reading and advancing _fileID atomic between threads.
     */
    public static synchronized String makeLargeResultFileHandle() {
	return getSuitableOpdPath();
    }

    private static String getSuitableOpdPath() {
	// The stamp is the current time in milliseconds, an underscore and the counter, for example
	// "<millis>_5".
	String stamp = String.valueOf(new StringBuffer(String.valueOf(System.currentTimeMillis())).append("_").append(
		_fileID++).toString());
	String sRoot = (new StringBuffer(String.valueOf(makeSuitablePath(OPSysManager.getOPSysPath())))).append("OP_RECORD").toString();
	String path = makeSuitablePath(sRoot);
	File f = new File(path);
	// mkdir creates only the last folder, so the system path above OP_RECORD must already exist.
	if (!f.exists())
	    f.mkdir();
	return (path + stamp + ".opd");
    }

    public static void haveARest(long i) {
	try {
	    // An interrupt ends the sleep early and is swallowed.
	    Thread.sleep(i);
	} catch (Exception _ex) {
	}
    }

    private static String getSuitablePdfPath() {
	String path = OPSysManager.getOPSysPath() + "pdfdoc/";
	return path;
    }

    protected static void log(String s) {
	// Output appears only when the system logging switch is on.
	if (OPSysManager.isLog()) {
	    println(s);
	}
    }


    public static Object invokeMethod(Object obj, String sMethodName) {
	Object ret = null;
	try {
	    // Only public no-argument methods, including inherited ones, can be found this way.
	    Method method = obj.getClass().getMethod(sMethodName, null);
	    if (method == null) {
		return null;
	    }
	    ret = method.invoke(obj, null);

	    log(new StringBuffer(sMethodName).append("  is invoked......").toString());

	} catch (InvocationTargetException ex) {
	    // For an exception thrown inside the invoked method, the message is taken from that
	    // exception rather than from the reflection wrapper.
	    throw new OPPersistenceException(new StringBuffer(
		    " error occurs when invoking method : ").append(sMethodName)
		    .append(";the cause may be :").append(ex.getTargetException().getMessage()).toString());
	} catch (Exception e) {
	    throw new OPPersistenceException(new StringBuffer(
		    " error occurs when invoking method : ").append(sMethodName)
		    .append(";the cause may be :").append(e.getMessage()).toString());
	}
	return ret;
    }

    /**
     * invoke the named public method on the object with the given arguments
     */
    public static Object invokeMethod(Object obj, String sMethodName,
	    Class[] paramTypes, Object[] args) {
	Object ret = null;
	try {
	    // Looks up a public method by exact parameter types; args must match them in count and
	    // order.
	    Method method = obj.getClass().getMethod(sMethodName, paramTypes);
	    if (method == null) {
		return null;
	    }
	    ret = method.invoke(obj, args);
	} catch (InvocationTargetException ex) {
	    throw new OPPersistenceException(new StringBuffer(
		    " error occurs when invoking method : ").append(sMethodName)
		    .append(";the cause may be :").append(ex.getTargetException().getMessage()).toString());
	} catch (Exception e) {
	    throw new OPPersistenceException(new StringBuffer(
		    " error occurs when invoking method : ").append(sMethodName)
		    .append(";the cause may be :").append(e.getMessage()).toString());
	}
	return ret;
    }
    public static void println(Exception e){
	System.err.println(e.getMessage());
    }

    /**
     * invoke The completed Class-Name include the Package name
     */
    public static Object invokeStaticMethod(String sCls, String sMethodName,
	    Class[] paramTypes, Object[] args) {
	try {
	    // An unknown class gives null, while a missing method or a failed call throws
	    // OPPersistenceException.
	    Class cls = getClass(sCls);
	    if (cls == null) {
		return null;
	    } else {
		return (cls.getMethod(sMethodName, paramTypes)).invoke(paramTypes, args);
	    }
	} catch (InvocationTargetException ex) {
	    throw new OPPersistenceException(new StringBuffer(
		    " error occurs when invoking method : ").append(sMethodName)
		    .append(";the cause may be :").append(ex.getTargetException().getMessage()).toString());
	} catch (Exception e) {
	    throw new OPPersistenceException(new StringBuffer(
		    " error occurs when invoking method : ").append(sMethodName)
		    .append(";the cause may be :").append(e.getMessage()).toString());
	}
    }


    public static void println(String s) {
	logger.info((new StringBuffer("[UDOLink IMPORTANT NOTICE] : ")).append((s)).toString());
    }


    public static void printlnError(String s) {
	// The message is written only in debug mode.
	if (OPSysManager.isDebug())
	    logger.info((new StringBuffer("[UDOLink IMPORTANT NOTICE] : ")).append((s)).toString());
    }


    public static void printlnError(String s, Throwable e) {
	logger.info((new StringBuffer("[UDOLink IMPORTANT NOTICE] : ")).append((s)).append((" , ")).append((e.getMessage())).toString());
    }

    public static void println(String s, Throwable e) {
	logger.info((new StringBuffer("[UDOLink IMPORTANT NOTICE] : ")).append((s)).append((" , ")).append((e.getMessage())).toString());
    }
    public static Object invokeStaticMethod(String cls, String sMethodName) {
	return invokeStaticMethod(cls, sMethodName, null, null);
    }

    /**
     * Returns the upper-cased column names of the result set.
     */
    public static String[] getAllFieldsName(ResultSet rs) {
	try{
	    return getFieldsNames(rs.getMetaData()) ;
	}catch(Exception er){
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("ResultSet",
		    rs);
	    ExceHelper.log(worker);
	    return null ;
	}
    }

    /**
     * The width comes from the last column: if its label, or its name when the label is blank, is
     * ROWNUM_UNWANTED, that column is left out, so five columns give four names.
     */
    public static String[] getFieldsNames(ResultSetMetaData resultsetmetadata) {
	try {
	    int j = resultsetmetadata.getColumnCount();
	    String str = null;
	    String names[] = null;
	    str = resultsetmetadata.getColumnLabel(j);
	    if (str == null || str.trim().equals("")) {
		str = resultsetmetadata.getColumnName(j);
	    }
	    if (str != null && str.trim().equalsIgnoreCase("ROWNUM_UNWANTED")) {
		names = new String[j - 1] ;
	    } else {
		names = new String[j] ;
	    }

	    str = null ;

	    for (int i = 0; i < names.length; i++) {
		str = resultsetmetadata.getColumnLabel(i + 1);
		if (str == null || str.trim().equals("")) {
		    str = resultsetmetadata.getColumnName(i + 1);
		}
		if (str == null || str.equals("")) {
		    // A column with no label and no name is called "C" plus its 1-based position, such as
		    // "C3".
		    str = "C" + (i + 1);
		}
		// Names are upper-cased, so later lookups by name must use the upper-case form.
		names[i] = str.toUpperCase();
	    }
	    return names;
	} catch (SQLException er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("ResultSetMetaData",
		    resultsetmetadata);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(er);
	}
	return null;
    }

    /**
     * Escapes '/', '|', CR and LF so the value fits in one pipe-separated line.
     */
    private static String transColWrite(String strCol) {
	String strTmp = "";
	if (strCol == null) {
	    return strTmp;
	}
	for (int j = 0; j < strCol.length(); j++) {
	    if (strCol.charAt(j) == '/') {
		// '/' becomes "//" and '|' becomes "/|", so "a|b/c" is written as "a/|b//c".
		strTmp = strTmp.concat("/").concat(strCol.substring(j, j + 1));
	    } else if (strCol.charAt(j) == '|') {
		strTmp = strTmp.concat("/").concat(strCol.substring(j, j + 1));
	    } else if (strCol.charAt(j) == '\r' && j >= 1 && strCol.charAt(j - 1) != '\\') {
		strTmp = strTmp.concat("/r");
	    } else if (strCol.charAt(j) == '\r' && j == 0) {
		strTmp = strTmp.concat("/r");
	    } else if (strCol.charAt(j) == '\n' && j >= 1 && strCol.charAt(j - 1) != '\\') {
		strTmp = strTmp.concat("/n");
	    } else if (strCol.charAt(j) == '\n' && j == 0) {
		strTmp = strTmp + "/n";
	    } else {
		strTmp = strTmp.concat(strCol.substring(j, j + 1));
	    }
	}
	return strTmp;
    }

    private static String transColRead(String strCol) {
	String strTmp = "";
	for (int j = 0; j < strCol.length(); j++) {
	    if (strCol.charAt(j) == '/') {
		// Each escape consumes two characters; "a/|b//c" reads back as "a|b/c".
		switch (strCol.charAt(j + 1)) {
		    case '|':
			strTmp = strTmp.concat(strCol.substring(j+1, j+2));
			j++ ;
			break ;

		    case 'r':
			strTmp = strTmp.concat("\r");
			j++;
			break;

		    case 'n':
			strTmp = strTmp.concat("\n");
			j++;
			break;

		    case '/':
			strTmp = strTmp.concat((strCol.substring(j+1, j+2))) ;
			j++;
			break;
		    default:
			// an unknown escape is dropped together with its character
			j++;
			break;
		}
	    } else {
		strTmp = strTmp.concat(strCol.substring(j, j + 1));
	    }
	}
	return strTmp;
    }

    public static List convertDataObjBuffer(List dataObjs) {
	// Makes a shallow copy into a Vector; null stays null and an empty list gives a new empty
	// Vector.
	if(dataObjs == null) return null ;
	if(dataObjs.size() == 0) return new Vector() ;
	Vector copy = new Vector(dataObjs.size()) ;
	for(Iterator iterator = dataObjs.iterator(); iterator.hasNext();){
	    copy.add(iterator.next()) ;
	}
	return copy ;
    }

    private static String readLine(Reader in) {
	int ch = 0;
	StringBuffer buffer = new StringBuffer();
	try {
	    // Only CR followed by LF ends a line; a lone CR is kept together with the character after
	    // it, and a bare LF stays inside the line.
	    while ((ch = in.read()) > -1) {
		if (ch == '\r') {
		    int ch1 = in.read();
		    if (ch1 == '\n') {
			break;
		    } else {
			buffer.append('\r');
			if (ch1 > -1)
			    buffer.append((char) ch1);
		    }
		} else {
		    buffer.append((char) ch);
		}
	    }
	} catch (Exception er) {
	    ExceWorker worker = ExceWorkerFactory.newInstance(er);
	    worker.setParam("Reader", in);
	    ExceHelper.log(worker);
	    ExcAct.doHandle(er);
	}
	// At end of input the text gathered so far is returned, which is an empty string when nothing
	// was left, never null.
	return buffer.toString();
    }
}
