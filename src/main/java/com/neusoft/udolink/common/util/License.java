/*
 * Holds the fields of a product license, checks its id, product, version and type on construction,
 * and converts to and from a flat XML form. formXML parses a file with SAX and reads the element
 * texts gathered by LicenseHandler. It rebuilds a License through the constructor and setters,
 * while toXML writes the same tags back. getFingerprint joins every field except the signature
 * into the bytes that LHelper verifies the stored signature against. The date setters normalise
 * values to yyyy/MM/dd through a shared formatter.
 */
package com.neusoft.udolink.common.util;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class License implements Serializable {
	// 许可证的ID
	private String id;
	// 许可证所授权的产品名称
	private String product;
	// 产品版本号
	private String version;
	// 有效性类型，可以是评估、基本、企业级
	private String licenseType;
	// 用户姓名
	private String userName;
	// 所属公司
	private String company;
	// 最大拷贝数
	private int copies;
	// 授权的主机IP地址或主机名
	private String host;
	// 最大在线用户数
	private int onlineUser;
	// 最大流程模板个数
	private int procdef;
	// 试用期限
	private int worktime;
	// 到期日期
	private String expiresDate;
	// 生成日期
	private String creationDate;
	// 数字签名
	private String signature;

	// 定义License的三种类型
	public static String LICENSE_TYPE_ENTERPRISE = "Enterprise";
	/**
	 * These names are matched case-sensitively by the constructor and setLicenseType, while
	 * LHelper compares the Demo type ignoring case and surrounding spaces.
	 */
	public static String LICENSE_TYPE_DEMO = "Demo";
	public static String LICENSE_TYPE_BASE = "Base";

	// 工作缓冲区
	private StringBuffer tempBuffer = null;

	// 系统支持的日期表示格式
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyy/MM/dd");

	/**
	 * 建立一个指定类型的空的Lisence。
	 */
	public License(String id, String product, String version, String licenseType)
			throws LicenseException {
		// A null or empty id is rejected with LICENSEID_ISNULL; product and version may be empty
		// but not null.
		if (id != null && !id.equals(""))
			this.id = id;
		else
			throw new LicenseException(LicenseException.LICENSEID_ISNULL);
		if (product != null && version != null) {
			this.product = product;
			this.version = version;
		} else
			throw new LicenseException(LicenseException.PRODUCTORVERSION_ISNULL);
		// The type must equal one of the three names exactly, so demo or a name with spaces throws
		// NO_SUCH_LICENSETYPE.
		if (licenseType != null
				&& (licenseType.equals(LICENSE_TYPE_ENTERPRISE)
						|| licenseType.equals(LICENSE_TYPE_DEMO) || licenseType
						.equals(LICENSE_TYPE_BASE)))
			this.licenseType = licenseType;
		else
			throw new LicenseException(LicenseException.NO_SUCH_LICENSETYPE);

		// 其余初始化
		userName = "";
		company = "";
		copies = 1;
		host = "";
		onlineUser = 0;
		procdef = 0;
		worktime =0;
		// An empty expiry skips parsing and is stored as an empty string; the creation date starts
		// as today in yyyy/MM/dd and stays so unless formXML or a caller replaces it.
		setExpiresDate("");
		setCreationDate(dateFormatter.format(new Date()));
		signature = "";
	}

	/**
	 * @return String
	 */
	public String getID() {
		return id;
	}

	/**
	 * @return String
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * @return String
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return String
	 */
	public String getLicenseType() {
		return licenseType;
	}

	/**
	 * @param licenseType
	 *            String
	 */
	public void setLicenseType(String licenseType) throws LicenseException {
		// On a rejected type the exception is thrown before assignment, so the previous type is
		// kept.
		if (licenseType != null
				&& (licenseType.equals(LICENSE_TYPE_ENTERPRISE)
						|| licenseType.equals(LICENSE_TYPE_DEMO) || licenseType
						.equals(LICENSE_TYPE_BASE)))
			this.licenseType = licenseType;
		else
			throw new LicenseException(LicenseException.NO_SUCH_LICENSETYPE);
	}

	/**
	 * @return String
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            String
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return String
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param company
	 *            String
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @return int
	 */
	public int getCopies() {
		return copies;
	}

	/**
	 * @param copies
	 *            int
	 */
	public void setCopies(int copies) {
		this.copies = copies;
	}

	/**
	 * @return String
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            String
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return int
	 */
	public int getOnlineUser() {
		return onlineUser;
	}

	/**
	 * @param user
	 *            int
	 */
	public void setOnlineUser(int user) {
		this.onlineUser = user;
	}

	/**
	 * @return int
	 */
	public int getProcdef() {
		return procdef;
	}

	/**
	 * @param procdef
	 *            int
	 */
	public void setProcdef(int procdef) {
		this.procdef = procdef;
	}

	/**
	 * @return int
	 */
	public int getWorktime() {
		return worktime;
	}

	/**
	 * @param worktime
	 *            int
	 */
	public void setWorktime(int worktime) {
		this.worktime = worktime;
	}

	/**
	 * @return String
	 */
	public String getExpiresDate() {
		return expiresDate;
	}

	/**
	 * @param date
	 *            String
	 */
	public void setExpiresDate(String date) throws LicenseException {
		// Parsing and reformatting normalises the text: single-digit months or days gain a leading
		// zero, and SimpleDateFormat's default lenient parsing rolls out-of-range values over, so
		// month 13 becomes January of the next year. Null or empty input clears the date.
		if (date != null && !date.equals(""))
			try {
				expiresDate = dateFormatter.format(dateFormatter.parse(date));
			} catch (ParseException e) {
	            // The error code is passed as the worker id and the rejected text is attached
	            // before the LicenseException with the same code is thrown.
	            ExceWorker er= ExceWorkerFactory.newInstance(LicenseException.INVALIDATE_DATE,e);
	            er.setParam("Date",date);
	            ExceHelper.log(er);
				throw new LicenseException(LicenseException.INVALIDATE_DATE);
			}
		else
			expiresDate = "";
	}

	/**
	 * @return String
	 */
	public String getCreationDate() {
		return creationDate;
	}

	/**
	 * @param date
	 *            String
	 */
	public void setCreationDate(String date) throws LicenseException {
		// Follows the same parse, reformat and error rules as setExpiresDate, applied to the
		// creation date.
		if (date != null && !date.equals(""))
			try {
				creationDate = dateFormatter.format(dateFormatter.parse(date));
			} catch (ParseException e) {
	            ExceWorker er= ExceWorkerFactory.newInstance(LicenseException.INVALIDATE_DATE,e);
	            er.setParam("Date",date);
	            ExceHelper.log(er);
				throw new LicenseException(LicenseException.INVALIDATE_DATE);
			}
		else
			creationDate = "";
	}

	/**
	 * @return String
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param sign
	 *            String
	 */
	public void setSignature(String sign) {
		signature = sign;
	}

	/**
	 * 取得license的指纹（用于签名校验）
	 */
	public byte[] getFingerprint() {
		// Fields are appended in a fixed order with no separators, and ints are appended as
		// decimal text. Null dates are skipped, while other null strings append the text null.
		// getBytes uses the platform default charset, which decides the bytes for any non-ASCII
		// values.
		StringBuffer buffer = new StringBuffer();
		buffer.append(id);
		buffer.append(product);
		buffer.append(version);
		buffer.append(licenseType);
		buffer.append(userName);
		buffer.append(company);
		buffer.append(copies);
		buffer.append(host);
		buffer.append(onlineUser);
		buffer.append(procdef);
		buffer.append(worktime);
		if (expiresDate != null)
			buffer.append(expiresDate);
		if (creationDate != null)
			buffer.append(creationDate);
		return buffer.toString().getBytes();
	}

	/**
	 * @return String
	 */
	public String toXML() {
		// Each tag name matches the key formXML reads back; a null or empty value is written as a
		// self-closing tag such as <host/>.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<license>");
		buffer.append(newElement("licenseID", getID()));
		buffer.append(newElement("product", getProduct()));
		buffer.append(newElement("version", getVersion()));
		buffer.append(newElement("licenseType", getLicenseType()));
		buffer.append(newElement("name", getUserName()));
		buffer.append(newElement("company", getCompany()));
		buffer.append(newElement("numCopies", getCopies()));
		buffer.append(newElement("host", getHost()));
		buffer.append(newElement("numOnlineuser", getOnlineUser()));
		buffer.append(newElement("numProcdef", getProcdef()));
		buffer.append(newElement("worktime", getWorktime()));
		buffer.append(newElement("expiresDate", getExpiresDate()));
		buffer.append(newElement("creationDate", getCreationDate()));
		buffer.append(newElement("signature", getSignature()));
		buffer.append("</license>");
		return buffer.toString();
	}

	/**
	 * @param xml
	 *            String
	 */
	public static License formXML(String xml) throws Exception {
		// setFeature throws if the parser factory does not recognise these feature names, so
		// formXML then fails before reading anything.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		LicenseHandler handler = new LicenseHandler();
		SAXParser parser = factory.newSAXParser();

		// The argument is treated as a file path and read through the file's URL stream.
		File f = new File(xml);
		if (f == null)
			return null;
		parser.parse(new InputSource(f.toURL().openStream()), handler);

		Hashtable elements = handler.getElements();
		// A missing licenseID, product, version or licenseType makes the constructor throw
		// LicenseException.
		License license = new License((String) elements.get("licenseID"),
				(String) elements.get("product"),
				(String) elements.get("version"),
				(String) elements.get("licenseType"));
		license.setUserName((String) elements.get("name"));
		license.setCompany((String) elements.get("company"));
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric value, so
		// numCopies, numOnlineuser, numProcdef and worktime must all be present.
		license.setCopies(Integer.parseInt((String) elements.get("numCopies")));
		license.setHost((String) elements.get("host"));
		license.setOnlineUser(Integer.parseInt((String) elements
				.get("numOnlineuser")));
		license.setProcdef(Integer.parseInt((String) elements.get("numProcdef")));
        license.setWorktime(Integer.parseInt((String) elements.get("worktime")));

		String expiresDate = (String) elements.get("expiresDate");
		// Empty dates are skipped, leaving the constructor defaults: no expiry and today's date as
		// creation date.
		if (expiresDate != null && !expiresDate.equals(""))
			license.setExpiresDate(expiresDate);

		String creationDate = (String) elements.get("creationDate");
		if (creationDate != null && !creationDate.equals(""))
			license.setCreationDate(creationDate);

		String sign = (String) elements.get("signature");
		// An empty or missing signature leaves the constructor's empty string in place.
		if (sign != null && !sign.equals(""))
			license.setSignature(sign);

		return license;
	}

	/**
	 * 测试两个License对象是否相等
	 */
	public boolean equals(License another) {
		// This overloads equals(Object) rather than overriding it, so it runs only for a
		// License-typed argument. A null argument, or a null String field on this license, throws
		// NullPointerException.
		if (getID().equals(another.getID())
				&& getProduct().equals(another.getProduct())
				&& getVersion().equals(another.getVersion())
				&& getLicenseType().equals(another.getLicenseType())
				&& getUserName().equals(another.getUserName())
				&& getCompany().equals(another.getCompany())
				&& getCopies() == another.getCopies()
				&& getHost().equals(another.getHost())
				&& getOnlineUser() == another.getOnlineUser()
				&& getProcdef() == another.getProcdef()
                && getWorktime() == another.getWorktime()
				&& getExpiresDate().equals(another.getExpiresDate())
				&& getCreationDate().equals(another.getCreationDate())
				&& getSignature().equals(another.getSignature()))
			return true;
		else
			return false;
	}

	/**
	 * Converts the number to decimal text, so 0 is written as <tag>0</tag> rather than a
	 * self-closing tag.
	 */
	private String newElement(String tag, int content) {
		return newElement(tag, String.valueOf(content));
	}

	private String newElement(String tag, Date content) {
		if (content == null)
			return newElement(tag, "");
		return newElement(tag, dateFormatter.format(content));
	}

	/**
	 * Returns <tag/> for null or empty content, otherwise <tag>content</tag>, building each result
	 * in a fresh buffer stored in the tempBuffer field.
	 */
	private String newElement(String tag, String content) {
		tempBuffer = new StringBuffer();
		if (content == null || content.equals(""))
			tempBuffer.append("<" + tag + "/>");
		else {
			tempBuffer.append("<" + tag + ">");
			tempBuffer.append(content);
			tempBuffer.append("</" + tag + ">");
		}
		return tempBuffer.toString();
	}

}
