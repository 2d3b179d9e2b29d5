package com.neusoft.udolink.common.misc;

import com.neusoft.udolink.common.misc.xml.jaxp.JAXPWrapper;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM工具：读取XML文档，按标记名查找任意深度的后代元素及其文本、属性
 */
public class DOMTool
{
	/**
	 * 从文件读取XML文档
	 * @param f 文件
	 * @return 文档，读取或解析失败时为null
	 */
	public static Document loadDocumentFromFile(File f)
	{
		try
		{
			return JAXPWrapper.getDocument(f);
		}
		catch (Exception e)
		{
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("File", f);
			ExceHelper.log(er);
			return null;
		}
	}

	/**
	 * 从XML字符串读取文档
	 * @param xml XML字符串
	 * @return 文档，解析失败时为null
	 */
	public static Document loadDocumentFromStr(String xml)
	{
		try
		{
			return JAXPWrapper.getDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("String", xml);
			ExceHelper.log(er);
			return null;
		}
	}

	/**
	 * 取得第一个指定标记名的后代元素(任意深度)
	 * @param node 文档或元素
	 * @param tag 标记名
	 * @return 元素，没有时为null
	 */
	public static Node getSingleNode(Node node, String tag)
	{
		NodeList nl = getMultiNodes(node, tag);
		if (nl == null || nl.getLength() == 0)
			return null;
		return nl.item(0);
	}

	/**
	 * 取得第一个指定标记名的后代元素的文本
	 * @param node 文档或元素
	 * @param tag 标记名
	 * @return 文本，没有该元素时为null
	 */
	public static String getSingleNodeValue(Node node, String tag)
	{
		Node n = getSingleNode(node, tag);
		if (n == null)
			return null;
		return n.getTextContent();
	}

	/**
	 * 取得所有指定标记名的后代元素的文本
	 * @param node 文档或元素
	 * @param tag 标记名
	 * @return 文本数组，没有时为空数组
	 */
	public static String[] getMultiNodeValues(Node node, String tag)
	{
		NodeList nl = getMultiNodes(node, tag);
		if (nl == null)
			return new String[0];
		String[] values = new String[nl.getLength()];
		for (int i = 0; i < values.length; i++)
			values[i] = nl.item(i).getTextContent();
		return values;
	}

	/**
	 * 取得所有指定标记名的后代元素(任意深度，文档顺序)
	 * @param node 文档或元素
	 * @param tag 标记名
	 * @return 元素列表，node既非文档也非元素(如null)时为null
	 */
	public static NodeList getMultiNodes(Node node, String tag)
	{
		if (node instanceof Document)
			return ((Document) node).getElementsByTagName(tag);
		if (node instanceof Element)
			return ((Element) node).getElementsByTagName(tag);
		return null;
	}

	/**
	 * 取得元素的属性值
	 * @param element 元素
	 * @param attr 属性名
	 * @return 属性值，没有该属性时为""
	 */
	public static String getAttributeValue(Element element, String attr)
	{
		return element.getAttribute(attr);
	}

	/**
	 * 取得元素的所有属性
	 * @param element 元素
	 * @return 属性名到属性值的映射
	 */
	public static HashMap getAttributeValues(Element element)
	{
		NamedNodeMap attrs = element.getAttributes();
		HashMap map = new HashMap(attrs.getLength());
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Node attr = attrs.item(i);
			map.put(attr.getNodeName(), attr.getNodeValue());
		}
		return map;
	}

	/**
	 * 取得所有指定标记名的后代元素的某个属性值，每个元素一项
	 * @param node 文档或元素
	 * @param childTag 标记名
	 * @param attr 属性名
	 * @return 属性值数组(没有该属性的元素为"")，没有元素时为空数组
	 */
	public static String[] getMultiAttributeValue(Node node, String childTag, String attr)
	{
		NodeList nl = getMultiNodes(node, childTag);
		if (nl == null)
			return new String[0];
		String[] values = new String[nl.getLength()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((Element) nl.item(i)).getAttribute(attr);
		return values;
	}
}
