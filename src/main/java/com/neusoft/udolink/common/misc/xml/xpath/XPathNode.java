package com.neusoft.udolink.common.misc.xml.xpath;

import javax.xml.xpath.XPath;

/**
 * Holds one JAXP XPath evaluator, created by XPathNodeFactory.
 */
public class XPathNode
{
    private XPath _xpath;

    XPathNode(XPath xpath)
    {
        _xpath = xpath;
    }

    /**
     * get the wrapped evaluator
     * @return XPath
     */
    public XPath getXPath()
    {
        return _xpath;
    }
}
