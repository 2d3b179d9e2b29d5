package com.neusoft.udolink.common.misc.xml;

import com.neusoft.udolink.common.misc.xml.jaxp.JAXPWrapper;
import com.neusoft.udolink.common.misc.xml.xpath.XPathNode;
import com.neusoft.udolink.common.misc.xml.xpath.XPathNodeFactory;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a wrapper for XML JAXP
 * Please note that JAXP is required.
 */
public final class XMLUtil
{

    // constructors

    /**
     * Constructor of XMLUtil.
     */

    protected XMLUtil()
    {
    }

    /**
     * a wrapper for importing node
     *
     * @param pNodeFrom where the node come from.
     * @param pNodeTo where the node apppend to.
     * @param bDeep deep-copy or shallow-copy
     * @return Node
     */
    public static Node importNode(Node pNodeFrom, Node pNodeTo, boolean bDeep)
    {
        Document _doc = pNodeTo.getOwnerDocument();
        Node _node = null;
        try
        {
            _node = _doc.importNode(pNodeFrom,bDeep);
        }
        catch(DOMException dome){
        	setErrorXML(pNodeTo,dome);
        	ExceWorker er = ExceWorkerFactory.newInstance(dome);
        	er.setParam("Node",pNodeFrom);
        	er.setParam("Node",pNodeTo);
        	er.setParam("Boolean",bDeep);
        	ExceHelper.log(er);
            return pNodeTo;
        }

        return pNodeTo.appendChild(_node);
    }

    /**
     * set a attribute to a node
     * @param pNode node
     * @param attrName attribute name
     * @param attrValue attribute value
     * @return Node
     */
    public static Node addAttribute(Node pNode, String attrName, String attrValue)
    {
        Attr _attr = pNode.getOwnerDocument().createAttribute(attrName);
        _attr.setNodeValue(attrValue);
        return pNode.getAttributes().setNamedItem(_attr);
    }

    /**
     * add a child node to a node
     * @param pNode
     * @param name
     * @param value
     * @return Node
     */
    public static Node addChildNode(Node pNode, String name, String value)
    {
        Document _doc = null;
        // trick for document node
        if(pNode.getNodeType()==Node.DOCUMENT_NODE){
            _doc = (Document)pNode;
        }else{
            _doc = pNode.getOwnerDocument();
        }

        Element _ele = _doc.createElement(name);
        Node _node = _doc.createTextNode(value);
        _ele.appendChild(_node);
        return pNode.appendChild(_ele);
    }

    /**
     * to get the text value of the first child element with the given tag name
     * @param   ele
     * @param   tagname
     * @return  String
     */
    public static String getTextNodeValueByChildTagName(Element ele,String tagname)
    {
        String s = "";
        NodeList nodes = ele.getElementsByTagName(tagname);
        if (nodes.getLength()>0)
        {
            Node node = getTextNode(nodes.item(0));
            if (node != null)
                s = node.getNodeValue();
        }

        return s;
    }

    /**
     * to get a node's first text node
     * @param   node
     * @return  Node
     */
    public static Node getTextNode(Node node)
    {
        Node textnode = null;
        NodeList nodes=node.getChildNodes();
        int len = nodes.getLength();
        if (len>0)
        {
            for (int i=0;i<len;i++)
            {
                if (nodes.item(i).getNodeType()==3)
                {
                    textnode = nodes.item(i);
                    break;
                }
            }
        }

        return textnode;
    }

    /**
     * get a new document
     * @return Document
     * @exception java.lang.Exception
     */
    public static Document newDocument() throws Exception
    {
        Document doc = null;
        doc = JAXPWrapper.getDocument();
        return doc;
    }

    /**
     * parse a inputstream
     * @param in
     * @return Document
     * @exception java.lang.Exception
     */
    public static Document parseInputstream(InputStream in) throws Exception
    {
        Document doc = null;
        doc = JAXPWrapper.getDocument(in);
        return doc;
    }

    /**
     * parse a xml file
     * @param XMLFileName
     * @return Document
     * @exception java.lang.Exception
     */
    public static Document parseXMLFile(String XMLFileName) throws Exception
    {
        return parseXMLFile(XMLFileName, null);
    }
    
    /**
     * parse a xml file
     * @param  XMLFileName
     * @param  dtdFileName 
     * @return Document
     * @exception java.lang.Exception
     */
    public static Document parseXMLFile(String XMLFileName, String dtdFileName) throws Exception
    {
        Document doc = null;
        doc = JAXPWrapper.getDocument(new File(XMLFileName), dtdFileName);
        return doc;
    }

    /**
     * parse a xml string
     * @param xmlString
     * @return Document
     * @exception java.lang.Exception
     */
    public static Document parseXMLString(String xmlString) throws Exception
    {
        Document doc = null;
        String encode = "utf-8";
        doc = parseXMLString(xmlString,encode);
        return doc;
    }

    /**
     * parse a xml string
     * @param xmlString
     * @param encode
     * @return Document
     * @exception java.lang.Exception
     */
    public static Document parseXMLString(String xmlString,String encode) throws Exception
    {
        Document doc = null;
        if (encode==null)
            return parseXMLString(xmlString);
        doc = JAXPWrapper.getDocument(new BufferedInputStream(new ByteArrayInputStream(xmlString.getBytes(encode))));
        return doc;
    }


    /**
     * create a new XPathNode object
     * @return XPathNode, or null when the factory cannot be created
     */
    public static XPathNode newXPathNode()
    {
        XPathNodeFactory xpnf = null;
        try
        {
            xpnf = XPathNodeFactory.newInstance();
        }
        catch (Exception ex)
        {
        	ExceHelper.log(ExceWorkerFactory.newInstance(ex));
            return null;
        }

        XPathNode xpn = xpnf.newXPathNode();
        return xpn;
    }

    /**
     * take a file name or a URL and return URL
     * @param     fileName
     * @exception java.net.MalformedURLException
     */

    public static URL createURL(String fileName) throws MalformedURLException{
        URL url=null;

        try{
            // Assume URL
            url=new URL(fileName);
        }
        catch(MalformedURLException ex){
            // Try local file
            File f=new File(fileName);
            try{
                String path=f.getAbsolutePath();

                // Unix style
                String fs=System.getProperty("file.separator");
                if(fs.length()==1){
                    char sep=fs.charAt(0);

                    if(sep!='/') path=path.replace(sep,'/');
                    if(path.charAt(0)!='/') path=new StringBuffer(String.valueOf('/')).append(path).toString();
                }

                path=new StringBuffer("file://").append(path).toString();
                url=new URL(path);
            }
            catch(MalformedURLException e){
                // give up
            	ExceWorker er = ExceWorkerFactory.newInstance(e);
            	er.setParam("FileName",fileName);
            	ExceHelper.log(er);
                throw e;
            }
        }
        return url;
    }

    /**
     * append an element describing the exception to a node
     * @param pEle node
     * @param exp exception
     */
    public static void setErrorXML(Node pEle,Exception exp){
        // Error Tag
        String _errorTag = "exception";

        // properties
        CharArrayWriter _caw = new CharArrayWriter();
        exp.printStackTrace(new PrintWriter(_caw));
        _caw.flush();
        String _sSt = _caw.toString();
        _caw.close();

        Document _doc = pEle.getOwnerDocument();
        Node _nodTmp = null;
        Element _eleTmp = null;
        Element _eleErr = _doc.createElement(_errorTag);

        // toString
        _eleTmp = _doc.createElement("toString");
        _nodTmp = _doc.createTextNode(exp.toString());
        _eleTmp.appendChild(_nodTmp);
        _eleErr.appendChild(_eleTmp);

        // stack trace
        _eleTmp = _doc.createElement("StackTrace");
        _nodTmp = _doc.createTextNode(_sSt);
        _eleTmp.appendChild(_nodTmp);
        _eleErr.appendChild(_eleTmp);

        pEle.appendChild(_eleErr);
    }

    /**
     * Generate a Document string which denotes
     * the stack trace of the exception passed in.
     * @param exp exception
     * @return string
     */
    public static String getErrorXML(Exception exp){
        // get a new document
        Document _doc;

        try{
            _doc = JAXPWrapper.getDocument();
        }
        catch(Exception ex) {
        	ExceWorker er = ExceWorkerFactory.newInstance(ex);
        	er.setParam("Exception",exp);
        	ExceHelper.log(er);
            return exp.toString();
        }

        // Error Tag
        String _errorTag = "exception";

        // properties
        CharArrayWriter _caw = new CharArrayWriter();
        exp.printStackTrace(new PrintWriter(_caw));
        _caw.flush();
        String _sSt = _caw.toString();
        _caw.close();

        Node _nodTmp = null;
        Element _eleTmp = null;
        Element _eleErr = _doc.createElement(_errorTag);

        // toString
        _eleTmp = _doc.createElement("toString");
        _nodTmp = _doc.createTextNode(exp.toString());
        _eleTmp.appendChild(_nodTmp);
        _eleErr.appendChild(_eleTmp);

        // stack trace
        _eleTmp = _doc.createElement("StackTrace");
        _nodTmp = _doc.createTextNode(_sSt);
        _eleTmp.appendChild(_nodTmp);
        _eleErr.appendChild(_eleTmp);

        // append to document
        _doc.appendChild(_eleErr);

        String s=DOMPrinter.print(null,_doc.getDocumentElement());
        return s;
    }
}
