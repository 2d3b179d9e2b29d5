package com.neusoft.udolink.common.misc.xml;

import com.neusoft.udolink.common.misc.xml.jaxp.JAXPWrapper;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a DOM node as XML text.
 */
public final class DOMPrinter
{
    /**
     * write a node to a stream
     * @param node node, usually a Document
     * @param out output stream, left open
     * @param enc encoding, null for UTF-8
     * @exception java.lang.Exception when the node cannot be written
     */
    public static void print(Node node, OutputStream out, String enc) throws Exception
    {
        transform(node, new StreamResult(out), enc);
    }

    /**
     * write a node to a string
     * @param enc encoding named in the XML declaration, null for UTF-8
     * @param node node
     * @return XML text, or "" when the node cannot be written (the error is logged)
     */
    public static String print(String enc, Node node)
    {
        StringWriter sw = new StringWriter();
        try
        {
            transform(node, new StreamResult(sw), enc);
        }
        catch (Exception ex)
        {
            ExceWorker er = ExceWorkerFactory.newInstance(ex);
            er.setParam("Node", node);
            ExceHelper.log(er);
            return "";
        }
        return sw.toString();
    }

    private static void transform(Node node, Result result, String enc) throws Exception
    {
        Transformer t = JAXPWrapper.getTransformerFactory().newTransformer();
        if (enc != null)
            t.setOutputProperty(OutputKeys.ENCODING, enc);
        t.transform(new DOMSource(node), result);
    }
}
