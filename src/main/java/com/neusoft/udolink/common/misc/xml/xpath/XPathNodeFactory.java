package com.neusoft.udolink.common.misc.xml.xpath;

import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;

/**
 * Creates XPathNode objects over the JAXP XPathFactory for the DOM object model.
 */
public class XPathNodeFactory
{
    private XPathFactory _factory;

    private XPathNodeFactory(XPathFactory factory)
    {
        _factory = factory;
    }

    /**
     * get a new factory
     * @return XPathNodeFactory
     * @exception XPathFactoryConfigurationException when no DOM XPath implementation is available
     */
    public static XPathNodeFactory newInstance() throws XPathFactoryConfigurationException
    {
        return new XPathNodeFactory(XPathFactory.newInstance(XPathFactory.DEFAULT_OBJECT_MODEL_URI));
    }

    /**
     * create a new XPathNode
     * @return XPathNode
     */
    public XPathNode newXPathNode()
    {
        return new XPathNode(_factory.newXPath());
    }
}
