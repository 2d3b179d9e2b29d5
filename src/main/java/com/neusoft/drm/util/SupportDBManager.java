/*
 * Locates, reads and rewrites the supportDB.properties file that holds the support database
 * connection settings, and checks whether such settings can open an Oracle connection. Both
 * writeToSupportDB overloads call isSupportDBExist first, which resolves the file under the
 * directory from DrmSysManager.getOPSysPath() and stores it in the static _supportDBFile that the
 * write helpers then use. File content is built in memory as fixed key lines, with the password
 * passed through the shared EncryptorImpl and appended last, before the output stream is opened. A
 * separate Base64-and-reordering scheme pairs each transform with its exact inverse.
 */
package com.neusoft.drm.util;

import com.neusoft.drm.DrmSysManager;
import com.neusoft.udolink.common.util.EncryptorImpl;
import com.neusoft.udolink.common.util.ResourceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import java.util.Base64;

/**
 * Description:SupportDB管理类,提供SupportDB读取写入及解析密码功能
 *
 */
public class SupportDBManager {
	private static final String SUPPORT_DB = "supportDB.properties";
	private static final String SUPPORT_DB_BAK = "supportDB.properties.bak";
	private static final String CONF = "conf";
	/**
	 * Shared across calls: set by isSupportDBExist on every call and by findSupportDBFile only
	 * while still null, then read by both write paths and writeBakFile.
	 */
	private static File _supportDBFile = null;
	/**
	 * One encryptor per instance; since getInstance always returns the same object, all callers
	 * share it.
	 */
	EncryptorImpl encryptor = new EncryptorImpl();
	 
	/**
	 * Sets OP_SYS_PATH, then writes a fixed four-element dbInfo through the String[] overload.
	 */
	public static void main(String[] args) throws Exception{
		SupportDBManager sdm = new SupportDBManager();
		System.setProperty("OP_SYS_PATH","D:/program files/drm duolink/");
		String[] s1 = new String[]{"192.168.210.231","1521:psd","drm","drm"};
		String s11 = "kjdfielkiei23893lke93j498";
		sdm.writeToSupportDB(s1);
	}
	private SupportDBManager(){
	
	}
	
	/**
	 * Created eagerly at class load; the constructor is private, so outside code only reaches this
	 * instance.
	 */
	private static SupportDBManager _singleton = new SupportDBManager();
	/**
	 * 获取SupportDBManager的实例
	 * @return
	 */
	public static SupportDBManager getInstance(){
		return _singleton;
	}
	
	/**
	 * 文件存在,备份后创建新文件成功
	 */
	public static final int EXIST_CREATE_NEW_FILE = 1;
	
	/**
	 * 文件不存在,但创建新的SupportDB文件
	 */
	public static final int NON_EXIST_CREATE_NEW_FILE = 0;
	
	/**
	 * 新文件创建失败
	 */
	public static final int CREATE_NEW_FILE_ERROR = 3;
	
	
	/**
	 * @param file SupportDB文件路径
	 * @return 读取SupportDB数据文件
	 */
	public Properties readFormSupportDB(File file){
		// Returns null on any IOException, including a missing file, so callers must null-check
		// rather than expect an empty Properties.
		Properties properties = new Properties();
		try (FileInputStream fin = new FileInputStream(file)) {
			properties.load(fin);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return properties;
	}
	/**
	 * 写入properties到SupportDB文件中,
	 * 文件存在,生成bak文件后删除bak文件,再创建新文件覆盖原来文件
	 * @param properties 写入后数据文件
	 * @return
	 */
	public int writeToSupportDB(Properties properties){
		boolean bIsNewFileSuccess = false;
		// This call must come first: it refreshes _supportDBFile, which the branches below
		// dereference.
		boolean bExist = isSupportDBExist();
		if (bExist){
			File f = new File(_supportDBFile.getParentFile(),SupportDBManager.SUPPORT_DB_BAK);
			// The copy only happens when the .bak file did not exist yet, because writeBakFile
			// copies only when createNewFile returns true; the backup is then removed before the
			// new file is written.
			writeBakFile(f);
			if (f.exists()){
				f.delete();
			}
			// Codes: 1 when the file existed and was rewritten, 0 when it was newly created, 3
			// when building or writing the content failed.
			bIsNewFileSuccess = creatNewSupportDB(_supportDBFile,properties);
			if (bIsNewFileSuccess&&bExist){
				return EXIST_CREATE_NEW_FILE;
			} else if (bIsNewFileSuccess&&!bExist){
				return NON_EXIST_CREATE_NEW_FILE;
			} else {
				return CREATE_NEW_FILE_ERROR;
			}
		} else {
			bIsNewFileSuccess = creatNewSupportDB(_supportDBFile,properties);
			return bIsNewFileSuccess?NON_EXIST_CREATE_NEW_FILE:CREATE_NEW_FILE_ERROR;
		}
	}
	
	/**
	 * 写入数据库连接信息到SuppportDB文件中,
	 * 文件存在,生成bak文件后删除bak文件,再创建新文件覆盖原来文件
	 * @param dbInfo 数据库连接信息
	 * @return
	 */
	public int writeToSupportDB(String[] dbInfo) {
		boolean bIsNewFileSuccess = false;
		// Same flow as the Properties overload; dbInfo is host, port:SID, user name, password in
		// that order.
		boolean bExist = isSupportDBExist();
		if (bExist){
			File f = new File(_supportDBFile.getParentFile(),SupportDBManager.SUPPORT_DB_BAK);
			writeBakFile(f);
			if (f.exists()){
				f.delete();
			}
			bIsNewFileSuccess = creatNewSupportDB(_supportDBFile,dbInfo);
			if (bIsNewFileSuccess&&bExist){
				return EXIST_CREATE_NEW_FILE;
			} else if (bIsNewFileSuccess&&!bExist){
				return NON_EXIST_CREATE_NEW_FILE;
			} else {
				return CREATE_NEW_FILE_ERROR;
			}
		} else {
			bIsNewFileSuccess = creatNewSupportDB(_supportDBFile,dbInfo);
			return bIsNewFileSuccess?NON_EXIST_CREATE_NEW_FILE:CREATE_NEW_FILE_ERROR;
		}
	}

	/**
	 * 生成SupportDB备份文件
	 * @param f 生成的bak文件
	 */
	private void writeBakFile(File f) {
		try {
			boolean bCreatFile = f.createNewFile();
			if (bCreatFile){
				// At most one read into a 300-byte buffer, and the whole buffer is written to the
				// copy whatever the read returned.
				byte[] by = new byte[300]; 
				try (FileInputStream fin = new FileInputStream(_supportDBFile);
						FileOutputStream fout = new FileOutputStream(f)) {
					fin.read(by);
					fout.write(by);
					fout.flush();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}

	
	/**
	 * 根据文件路径返回文件,文件对象为空时从classpath中查找
	 * @param sName 文件路径
	 * @return 文件
	 */
	public File findFile(String sName) {
		// Tries the name as a filesystem path first; only when nothing exists there is the
		// classpath searched, and if that also fails the non-existent File is still returned.
		File file = new File(sName);
		if (!file.exists()){
			URL url = ResourceLocator.findURLInClasspath(sName);
			if (url != null){
				file = new File(url.getFile());
			}
		}
		return file;
	}

	/**
	 * 查找conf/supportDB.properties文件,已找到则直接返回
	 * @return
	 */
	public File findSupportDBFile() {
		// Caches the first result; note it resolves the bare relative name, whereas
		// isSupportDBExist prefixes the system path and replaces the cache.
		if (_supportDBFile!=null) return _supportDBFile;
		File file = findFile(_sSupportDBFileName);
		_supportDBFile = file;
		return file;
	}
	
	/**
	 * 传递进来的数据库连接信息是否可用
	 * @param dbInfo 主机, 端口:SID, 用户名, 密码
	 * @return 可用与否
	 */ 
	public boolean isAvailable(String[] dbInfo){
		// For dbInfo {"dbhost", "1521:orcl", ...} this yields jdbc:oracle:thin:@dbhost:1521:orcl,
		// so dbInfo[1] must already hold port and SID joined by a colon.
		String url = new StringBuffer("jdbc:oracle:thin:@").append(dbInfo[0]).append(":").append(dbInfo[1]).toString();
		String DriverName= "oracle.jdbc.driver.OracleDriver";
		Connection conn;
		boolean flag = false;
		try {
			Class.forName(DriverName);
			conn = DriverManager.getConnection(url,dbInfo[2],dbInfo[3]);
			if (conn == null){
				flag = false;
			} else {
				flag = true;
				conn.close();
			}
		} catch (Exception sqle){
			sqle.printStackTrace();
			flag = false;
		}
		return flag;
		
	}
	
	/**
	 * 向已创建或找到的新文件中写入数据
	 * @param f 新文件
	 * @param properties 写入到新文件中的文件
	 * @return 是否写入成功了
	 */
	private boolean creatNewSupportDB(File f,Properties properties) {
		FileOutputStream fout = null;
		try {

		  byte[] newString = creatString(properties);
		  // Password is always run through the encryptor here, unlike the String[] overload, which
		  // skips values the encryptor already reports as encrypted; a null Password never gets
		  // this far because creatString throws first.
		  byte[] encodevalue = enCodePassword(properties.getProperty("Password")).getBytes();
		  // The stream is opened only after the content is built, so a missing required key
		  // leaves f untouched and the method returns false.
		  fout = new FileOutputStream(f); 
		  fout.write(newString); 
		  // The file ends with "Password=" from creatString followed directly by the encrypted
		  // value, with no trailing line break.
		  fout.write(encodevalue);
		  fout.flush();
		  fout.close();
		  return true;   
		} catch (IOException e){
			System.out.println(new StringBuffer("File creating failed!").append(e.getMessage()).toString());
			e.printStackTrace();
			try{
				if (fout != null){
					fout.close();
				}
				
			} catch (IOException ee){
				ee.printStackTrace();
			}
			return false;
		} catch (Exception e) {
			// fout is still null when building the content fails, since the stream is opened
			// last.
			e.printStackTrace();
			try {
				if (fout != null){
					fout.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 向已创建或找到的新文件中写入数据
	 * @param f 新文件
	 * @param dbInfo 写入到新文件中的文件
	 * @return 是否写入成功了
	 */
	public boolean creatNewSupportDB(File f, String[] dbInfo) {
		FileOutputStream fout = null;
		try {

		  byte[] newString = creatString(dbInfo);
		  byte[] encodevalue = dbInfo[3].getBytes();
		  // Avoids encrypting twice when the caller passes a value that is already encrypted.
		  if (!encryptor.isEncrypted(dbInfo[3]))
		  	encodevalue = enCodePassword(dbInfo[3]).getBytes();
		  // Opened only after the content is built, so a failure leaves f untouched.
		  fout = new FileOutputStream(f); 
		  fout.write(newString); 
		  fout.write(encodevalue);
		  fout.flush();
		  fout.close();
		  return true;   
		} catch (IOException e){
			System.out.println(new StringBuffer("File creating failed!").append(e.getMessage()).toString());
			e.printStackTrace();
			try{
				if (fout != null){
					fout.close();
				}
				
			} catch (IOException ee){
				ee.printStackTrace();
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fout != null){
					fout.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * 密码加密
	 * @param password 原始密码
	 * @return 加密结果
	 */
	public String enCodePassword(String password) throws Exception{
		
			
		return encryptor.getEncrypt(password);
	}
	public String deCodePassword(String password) throws Exception{
		return encryptor.getDeEncrypt(password);
		
	}
	/**
	 * 传入propereties数据文件,并将之转换为byte数组
	 * @param properties 数据文件
	 * @return 将数据文件中数据依次读入转换Byte数组
	 */
	private byte[] creatString(Properties properties) throws Exception{
		StringBuffer sb = new StringBuffer();
		if (properties.getProperty("DriverName") == null ||properties.getProperty("DBServer") == null||
				properties.getProperty("DataSourceURL") ==null || 
				properties.getProperty("UserName")==null||
				properties.getProperty("Password")==null){
			// All five keys are required; the thrown Exception is caught by creatNewSupportDB,
			// which then returns false before the file is opened.
			throw new Exception("DRM needs more key(s) for Properties in SupportDBManager");
		}
		String DataSourceID = "PlatformSupportDataSource";
		String DataSourceTitle = "支撑数据库";
		String DriverName = properties.getProperty("DriverName");
		String TargetDatabase = null;
		// Case-checked substring match: a driver containing "oracle" or "Oracle" gives ORACLE, one
		// containing "db2" or "DB2" (e.g. x.db2.Driver) gives DB2, anything else leaves null,
		// which StringBuffer writes as the text "null".
		if ((DriverName.indexOf("oracle") == -1 &&DriverName.indexOf("Oracle") == -1)){
			if (DriverName.indexOf("DB2") != -1 ||DriverName.indexOf("db2") != -1){
				TargetDatabase = "DB2";
			}
		} else {
			TargetDatabase = "ORACLE";
		}
		String DBServer = properties.getProperty("DBServer");
		String DataSourceURL = properties.getProperty("DataSourceURL");
		String UserName = properties.getProperty("UserName");
		String Password = properties.getProperty("Password");
		
		String[] supportDb = new String[]{"DataSourceID=","DataSourceTitle=","DriverName=",
				"TargetDatabase=","DBServer=","DataSourceURL=","UserName=","Password="};
		String enter = "\r\n";
		sb.append(new StringBuffer(supportDb[0] ).append(DataSourceID).append(enter).toString());
		sb.append(new StringBuffer(supportDb[1]).append(DataSourceTitle).append(enter).toString());
		sb.append(new StringBuffer(supportDb[2]).append(DriverName).append(enter).toString());
		sb.append(new StringBuffer(supportDb[3]).append(TargetDatabase).append(enter).toString());
		sb.append(new StringBuffer(supportDb[4]).append(DBServer).append(enter).toString());
		sb.append(new StringBuffer(supportDb[5]).append(DataSourceURL).append(enter).toString());
		sb.append(new StringBuffer(supportDb[6]).append(UserName).append(enter).toString());
		// Only the key is appended; the caller writes the encrypted value right after it.
		sb.append(supportDb[7]);
		
		return sb.toString().getBytes();
	}
	
	/**
	 * 传入dbInfo数据库连接数据文件,并将之转换为byte数组
	 * @param dbInfo 数据库连接数据文件
	 * @return 将数据文件中数据依次读入转换为Byte数组
	 */
	private byte[] creatString(String[] dbInfo){
		String DataSourceID = "PlatformSupportDataSource";
		String DataSourceTitle = "支撑数据库";
		String DriverName = "oracle.jdbc.driver.OracleDriver";
		String TargetDatabase = "ORACLE";
		String[] supportDb = new String[]{"DataSourceID=","DataSourceTitle=","DriverName=",
				"TargetDatabase=","DBServer=","DataSourceURL=","UserName=","Password="};
		StringBuffer sb = new StringBuffer();
		String enter = "\r\n";
		sb.append(new StringBuffer(supportDb[0] ).append(DataSourceID).append(enter).toString());
		sb.append(new StringBuffer(supportDb[1]).append(DataSourceTitle).append(enter).toString());
		sb.append(new StringBuffer(supportDb[2]).append(DriverName).append(enter).toString());
		sb.append(new StringBuffer(supportDb[3]).append(TargetDatabase).append(enter).toString());
		// dbInfo[1] (port:SID) goes under DBServer and dbInfo[0] (host) under DataSourceURL;
		// driver and target database are fixed to Oracle here.
		sb.append(new StringBuffer(supportDb[4]).append(dbInfo[1]).append(enter).toString());
		sb.append(new StringBuffer(supportDb[5]).append(dbInfo[0]).append(enter).toString());
		sb.append(new StringBuffer(supportDb[6]).append(dbInfo[2]).append(enter).toString());
		sb.append(supportDb[7]);
		
		return sb.toString().getBytes();
	}

	static String _sSupportDBFileName = "conf/supportDB.properties"; 
	public boolean isSupportDBExist(){
		String sPath = DrmSysManager.getOPSysPath();
		// With an empty path the relative name is used; otherwise a separator is added only if
		// missing, so "/opt/drm" and "/opt/drm/" both give "/opt/drm/conf/supportDB.properties".
		if (sPath == null || sPath.trim().equals("")){
			sPath = _sSupportDBFileName;
		} else {
			char c = sPath.trim().charAt(sPath.trim().length()-1);
			if (c!=File.separatorChar && c!='/'){
				sPath += File.separatorChar;
			}
			sPath += _sSupportDBFileName;
		}
		
		_supportDBFile = findFile(sPath);	
		// Side effect: replaces _supportDBFile on every call, even when the file does not exist.
		return _supportDBFile==null?false:_supportDBFile.exists();
	}
	private String enCodePassword_(String password){
		// Reverses the Base64 text, inserts the Base64 of its last and first characters at the
		// middle, reverses again, encodes once more and finally reshapes the padding with
		// changeString.
		String s1 = base64Encode(password);
		StringBuffer b1 = new StringBuffer(s1);
		b1 = b1.reverse();
		int mid = s1.length()/2;
		char ch1 = b1.charAt(0);
		char ch2 = b1.charAt(s1.length()-1);
		String midString = new String(new char[]{ch2,ch1});
		// Two single-byte characters encode to exactly four Base64 characters, which is the span
		// deCodePassword_ later deletes.
		midString = base64Encode(midString);
		b1.insert(mid,midString);
		
		s1 = base64Encode(b1.reverse().toString());
		return changeString(s1);
	}
	
	public String deCodePassword_(String password){//与EnCodePassword_逆运算对应
		String s = password.trim();
		
		String s1 = base64Decode(disChangeString(s));
		StringBuffer bs = new StringBuffer(s1);
		bs = bs.reverse();
		int mid = s1.length()/2;
		// The inserted block sits at the old middle: for an 8-character string it went in at index
		// 4, making 12 characters, so mid is 6 and indexes 4 to 7 are removed.
		bs.delete(mid-2,mid+2);
		
		s1 = base64Decode(bs.reverse().toString());
		return s1;
	
	}
	private String changeString(String s){
		String s1 = null;
		s1 = s;
		// Moves the padding marker so the output no longer ends the way Base64 does: two "="
		// become none, one becomes two, none becomes one; disChangeString maps each case back.
		if (s1.endsWith("==")){//去除s1中末尾"=="号,并将前半部分倒转后返回
			String mid_s1 = s1.substring(0,s1.length()-2);
			int s1_mid = mid_s1.length()/2;
			s1 =  new StringBuffer(new StringBuffer(mid_s1.substring(0,s1_mid)).reverse().toString()).append(mid_s1.substring(s1_mid)).toString();
		} else if (s1.endsWith("=")){//去除s1中末尾"="号,并将其倒转后在末尾加上"=="返回
			String mid_s1 = s1.substring(0,s1.length()-1) ;//去除末尾"="
			int s1_mid = mid_s1.length()/2;
			s1 =  new StringBuffer(new StringBuffer(mid_s1).reverse().toString()).append("==").toString();
		} else {
			int s1_mid = s1.length()/2;
			// E.g. "abcd" becomes "ab" + "dc" + "=" = "abdc=".
			s1 =  new StringBuffer(s1.substring(0,s1_mid)).append(new StringBuffer(s1.substring(s1_mid)).reverse().toString()).append("=").toString();
		}
		return s1;
		
	}
	
	private String disChangeString(String s){//changeString逆运算
		String s1 = null;
		s1 = s;
		if (s1.endsWith("==")){//去除s1中末尾"=="号,并将其倒转后在末尾加上"="返回
			String mid_s1 = s1.substring(0,s1.length()-2);
			int s1_mid = mid_s1.length()/2;
			s1 =  new StringBuffer(mid_s1).reverse().toString() + "=";
		} else if (s1.endsWith("=")){//去除s1中末尾"="号,并将后半部分倒转后返回
			String mid_s1 = s1.substring(0,s1.length()-1) ;//去除末尾"="
			int s1_mid = mid_s1.length()/2;
			// Undoes the no-padding case: "abdc=" drops "=", keeps "ab" and reverses "dc" back,
			// giving "abcd".
			s1 =  mid_s1.substring(0,s1_mid) + new StringBuffer(mid_s1.substring(s1_mid)).reverse().toString();
		} else {
			int s1_mid = s1.length()/2;
			s1 =  new StringBuffer(s1.substring(0,s1_mid)).reverse().toString()+ s1.substring(s1_mid) +"==";
		}
		return s1;
	}
	
	private String base64Encode(String src)
	{
		// The MIME encoder breaks output into 76-character lines with CRLF, and the MIME decoder
		// below ignores those line separators, so the pair still round-trips long inputs.
		Base64.Encoder encoder   = Base64.getMimeEncoder();
		return encoder.encodeToString(src.getBytes());
	}
	private String base64Decode(String src)
	{
		Base64.Decoder decoder = Base64.getMimeDecoder();
		try
		{
			// Both directions use the platform default charset, so encoding and decoding must run
			// under the same default to round-trip non-ASCII text.
			return new String(decoder.decode(src));
		}
		catch (Exception ex){}
		// Malformed input yields null instead of an exception.
		return null;
	}
    /**
     * 找到CONF目录
     * @return CONF目录
     */
	public File findConfFile() {
        // 定位CONF目录（先classpath，再当前目录）返回文件
		File file_conf = null;
		// Classpath first, then the current directory; returns whatever findFileInCurDir gives
		// when the classpath has no conf entry.
		URL   url = ResourceLocator.findURLInClasspath(CONF);
		if (url != null)
			file_conf =  new File(url.getFile());
		else{
			file_conf = ResourceLocator.findFileInCurDir(CONF);
		}
		return file_conf;
	}
  
}
