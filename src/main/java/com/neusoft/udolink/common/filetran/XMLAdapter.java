/*
 * Small helpers over W3C DOM documents: loading and creating them through XMLUtil, saving them
 * with DOMPrinter, appending a text element under the root, and finding an element by its tag name
 * plus the dotted names of its ancestors. getElementValue builds on getElement to read the text of
 * the element it finds.
 */
package com.neusoft.udolink.common.filetran;

import com.neusoft.udolink.common.misc.xml.DOMPrinter;
import com.neusoft.udolink.common.misc.xml.XMLUtil;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.uniecs.ExcAct;

import java.io.File;
import java.io.FileOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLAdapter {

    public XMLAdapter() {
    }

    /**
     * Returns the value of the element's first child, which is the text for an element like
     * <a>x</a>; a missing element, an empty element or a first child that is itself an element
     * gives null.
     */
    public static String getElementValue(Document doc, String strPath, String strKey) {
        Node element = getElement(doc, strPath, strKey);
        if (element != null) {
            if (element.getFirstChild() != null) {
                return element.getFirstChild().getNodeValue();
            }
            else
                return null;
        }
        return null;
    }

    /**
     * Appends <sElement>text</sElement> as the last child of the root element, so the document
     * must already have a root.
     */
    public void addElement(Document doc, String sElement, String text) {
        Element objSetElement = null;
        Element objRowElement = doc.getDocumentElement();
        Element objColumnElement = null;
        Node textNode = null;
        objColumnElement = doc.createElement(sElement);

        textNode = doc.createTextNode(text);
        objColumnElement.appendChild(textNode);
        objRowElement.appendChild(objColumnElement);
    }

    public static Document getDocument(String strFileName) throws Exception {
        return XMLUtil.parseXMLFile(strFileName);

    }

    public static Document newDocument() throws Exception {
        return XMLUtil.newDocument();

    }

    public static boolean saveAsXML(Document doc, String strFileName) {
        File fXml;
        FileOutputStream objFileDO = null;
        try {
            fXml = new File(strFileName);
            // createNewFile makes sure the file exists before the stream opens it; the stream then
            // truncates any existing content.
            fXml.createNewFile();
            objFileDO = new FileOutputStream(fXml);
            DOMPrinter.print(doc, objFileDO, null);
            objFileDO.close();
            return true;
        }
        catch (Exception e) {
            // Any failure is logged with the document and file name, passed to ExcAct, and
            // reported as false rather than thrown.
            ExceWorker er =
                ExceWorkerFactory.newInstance(e, "将一个Document对象保存到指定文件中失败");
            er.setParam("Document", doc);
            er.setParam("FileName", strFileName);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
            return false;
        }
        finally {
            // Closes the stream on every exit, so a failure during printing does not leave it
            // open.
            if (objFileDO != null) {
                try {
                    objFileDO.close();
                }
                catch (Exception ignore) {
                }
            }
        }

    }

    /**
     * Builds a dotted path for each element named strKey from its ancestors' names, root first,
     * and compares it case-insensitively with strPath + "." + strKey; for example, DestinationPath
     * inside COMMON inside FILETRAN gives FILETRAN.COMMON.DestinationPath, which matches strPath
     * FILETRAN.COMMON.
     */
    public static org.w3c.dom.Node getElement(Document doc, String strPath, String strKey) {
        if (doc == null) {
            return null;
        }
        NodeList selectElements = doc.getElementsByTagName(strKey);
        if ((selectElements != null) && (selectElements.getLength() >= 1)) {
            for (int i = 0; i < selectElements.getLength(); i++) {
                Node selectNode = selectElements.item(i);
                String strParentPath = strKey;
                Node selectParents = selectNode;
                // The walk stops at the document node, which is never named in the path.
                while (selectParents != doc) {
                    selectParents = selectParents.getParentNode();
                    if (selectParents != doc) {
                        strParentPath =
                            new StringBuffer(String.valueOf(selectParents.getNodeName())).append(".")
                                .append(strParentPath).toString();
                    }

                }

                // With no path, only the first element named strKey is checked: it is returned
                // when it is the root element, and otherwise the search ends with null.
                if (strPath == null) {
                    if (strParentPath.equalsIgnoreCase(strKey)) {
                        return selectNode;
                    }
                    else {
                        return null;
                    }
                }
                if (strParentPath.equalsIgnoreCase(new StringBuffer(String.valueOf(strPath)).append(".").append(strKey).toString())) {
                    return selectNode;
                }
            }

            return null;
        }
        else {
            return null;
        }
    }
}
