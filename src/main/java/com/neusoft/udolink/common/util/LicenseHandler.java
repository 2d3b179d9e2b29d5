/*
 * SAX handler that maps each element name under the root to its text, skipping the root "license"
 * itself. An element name seen twice keeps the last text.
 */
package com.neusoft.udolink.common.util;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析License.toXML()生成的许可证文件：
 * 收集license下每个元素的文本，以元素名为键，空元素为""
 */
public class LicenseHandler extends DefaultHandler {

	private Hashtable elements = new Hashtable();

	private StringBuffer text = new StringBuffer();

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing here drops any text that came before a child, so a parent keeps only the text
		// after its last child.
		text.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) {
		if (!qName.equals("license"))
			elements.put(qName, text.toString());
		// Reset so that text between elements does not carry into the next entry.
		text.setLength(0);
	}

	/**
	 * 取得解析出的元素
	 * 
	 * @return 元素名到文本的映射
	 */
	public Hashtable getElements() {
		return elements;
	}
}
