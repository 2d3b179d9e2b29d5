/*
 * Reads and edits an XML settings file through domparser's dot-separated element paths, then
 * parses the file again with XMLAdapter to prove that each edit reached the disk. A second test
 * parses XML from a string, a file, a stream, a URI and a classpath resource, saves a document
 * with non-ASCII text and reads it back, and checks the XML built from an exception.
 */
package com.neusoft.udolink.common.util;

import static org.junit.Assert.*;

import com.neusoft.udolink.common.filetran.XMLAdapter;
import com.neusoft.udolink.common.misc.xml.XMLUtil;
import com.neusoft.udolink.common.misc.xml.jaxp.JAXPWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class XmlSettingsFileJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void domparserReadsAndWritesTheSettingsFileBack() throws Exception {
		File f = tmp.newFile("pool.xml");
		FileOutputStream out = new FileOutputStream(f);
		// Paths name elements from the root down, such as OPConnectionPool.LOGIN.app; the empty
		// password element is what the "" reads below rely on.
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><OPConnectionPool><Common><Version>1.1</Version></Common>"
				+ "<LOGIN><app><userName>u</userName><password/></app><pg><userName>v</userName></pg></LOGIN></OPConnectionPool>")
				.getBytes("UTF-8"));
		out.close();
		String fn = f.getPath();
		// readIni takes the parent path and the child name and returns the child's text.
		assertEquals("u", domparser.readIni(fn, "OPConnectionPool.LOGIN.app", "userName"));
		assertEquals("v", domparser.readIni(fn, "OPConnectionPool.LOGIN.pg", "userName"));
		assertEquals("", domparser.readIni(fn, "OPConnectionPool.LOGIN.app", "password"));
		// The names of LOGIN's child elements come back in document order.
		assertEquals(Arrays.asList("app", "pg"), domparser.getChildElementNames(fn, "OPConnectionPool", "LOGIN"));
		assertEquals(2, domparser.getChildNum(fn, "OPConnectionPool.LOGIN", "app"));
		// Searches the whole file for elements with this name and returns each as an ElementInfo
		// holding its full path and its text.
		Vector info = domparser.getElementInfoVector(fn, "Version");
		assertEquals("OPConnectionPool.Common.Version", ((ElementInfo) info.get(0)).getPath());
		assertEquals("1.1", ((ElementInfo) info.get(0)).getValue());
		info = domparser.getElementInfoVector(fn, "password"); // an empty element has the value ""
		assertEquals("OPConnectionPool.LOGIN.app.password", ((ElementInfo) info.get(0)).getPath());
		assertEquals("", ((ElementInfo) info.get(0)).getValue());

		// Each edit returns true on success and writes the file; order matters, since the child is
		// added under x only after x exists, and app is removed last.
		assertTrue(domparser.updateElement(fn, "OPConnectionPool.LOGIN.pg", "userName", "w"));
		assertTrue(domparser.updateElement(fn, "OPConnectionPool.LOGIN.app", "password", "secret"));
		// The four-argument form adds an empty element x under LOGIN; the five-argument form then
		// adds userName with the text z under that x.
		assertTrue(domparser.addElement(fn, "OPConnectionPool", "LOGIN", "x"));
		assertTrue(domparser.addElement(fn, "OPConnectionPool.LOGIN", "x", "userName", "z"));
		assertTrue(domparser.removeElement(fn, "OPConnectionPool.LOGIN", "app"));

		// read again from the file itself
		Document doc = XMLAdapter.getDocument(fn);
		assertEquals("w", XMLAdapter.getElementValue(doc, "OPConnectionPool.LOGIN.pg", "userName"));
		assertEquals("z", XMLAdapter.getElementValue(doc, "OPConnectionPool.LOGIN.x", "userName"));
		// app and its password were removed, so the lookup gives null instead of "".
		assertNull(XMLAdapter.getElementValue(doc, "OPConnectionPool.LOGIN.app", "password"));
		assertEquals("1.1", XMLAdapter.getElementValue(doc, "OPConnectionPool.Common", "Version"));
	}

	@Test
	public void xmlIsParsedFromFileStringStreamAndClasspathAndSaved() throws Exception {
		// Non-ASCII text must survive parsing, saveAsXML and re-parsing from the file unchanged.
		Document doc = XMLUtil.parseXMLString("<cfg><name>数据源</name></cfg>");
		assertEquals("数据源", XMLAdapter.getElementValue(doc, "cfg", "name"));
		File saved = new File(tmp.getRoot(), "saved.xml");
		assertTrue(XMLAdapter.saveAsXML(doc, saved.getPath()));
		assertEquals("数据源", XMLAdapter.getElementValue(XMLUtil.parseXMLFile(saved.getPath()), "cfg", "name"));
		InputStream in = new FileInputStream(saved);
		// The test closes the stream itself after parsing.
		assertEquals("cfg", JAXPWrapper.getDocument(in).getDocumentElement().getNodeName());
		in.close();
		// A String argument is treated as a URI here; below, with a second null argument, it is
		// treated as a classpath resource name.
		assertEquals("cfg", JAXPWrapper.getDocument(saved.toURI().toString()).getDocumentElement().getNodeName());
		// resource name looked up on the classpath (conf/ is on it)
		assertEquals("dataset", JAXPWrapper.getDocument("conf/dataset/emp.xml", null).getDocumentElement().getNodeName());

		// The error XML has an exception element whose toString child holds the Throwable's
		// toString, which is the class name followed by the message.
		String err = XMLUtil.getErrorXML(new IllegalStateException("bad"));
		assertEquals("java.lang.IllegalStateException: bad",
				XMLAdapter.getElementValue(XMLUtil.parseXMLString(err), "exception", "toString"));
	}
}
