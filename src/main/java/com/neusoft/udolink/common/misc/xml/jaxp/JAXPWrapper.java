package com.neusoft.udolink.common.misc.xml.jaxp;

import com.neusoft.udolink.common.misc.xml.XMLUtil;
import com.neusoft.udolink.common.util.ResourceLocator;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * This is a wrapper for XML JAXP
 * Please note that JAXP is required.
 */

public abstract class JAXPWrapper
{
        /**
         * Create a new and document
         * 
         * @throws Exception
         * @return being created document
         * @exception java.lang.Exception
         */
        public static Document getDocument() throws Exception
        {
        	DocumentBuilder db = getDocumentBuilder();
        	if(db==null)return null;
        	
        	Document document = db.newDocument();
        	
        	return document;
        	
        }
        
    /**
     * get a document via a file
     * @param file file
     * @param dtdFile file used to resolve entities, may be null
     * @return result document
     * @exception java.lang.Exception 
     */
        public static Document getDocument(File file, String dtdFile) throws Exception
    {
        Document document;
    	DocumentBuilder db = getDocumentBuilder();
    	if(db==null)return null;
    	    	
		if(dtdFile != null){
			MyEntityResolver resolver = new MyEntityResolver();
			resolver.setDtdFile(dtdFile);
			db.setEntityResolver(resolver);
		}
    	
        document = db.parse(file);
    	
    	return document;
    }
    
    /**
     * get a document via a classpath resource
     * @param file resource name
     * @param dtdFile file used to resolve entities, may be null
     * @return result document
     * @exception java.lang.Exception 
     */
        
     public static Document getDocument(String file, String dtdFile) throws Exception
     {
         Document document;
    	 DocumentBuilder db = getDocumentBuilder();
    	 if(db==null)return null;
    	        
    	 if(dtdFile != null){
 			MyEntityResolver resolver = new MyEntityResolver();
 			resolver.setDtdFile(dtdFile);
 			db.setEntityResolver(resolver);
    	 }
        
         InputStream is=ResourceLocator.findResourceInClasspath(file);
         document = db.parse(is);
        	
         return document;
     }
     
    /**
     * get a document via a file
     * @param file file
     * @return result document
     * @exception java.lang.Exception 
     */
    public static Document getDocument(File file) throws Exception
    {
    	return getDocument(file, null);
    }

    /**
     * get a document via an input stream
     * @param in input stream
     * @return result document
     * @exception java.lang.Exception 
     */
    public static Document getDocument(InputStream in) throws Exception
    {
        Document document;    	
    	DocumentBuilder db = getDocumentBuilder();
    	if(db==null)return null;
    	
        document = db.parse(in);
    	
    	return document;
    	
    }

    /**
     * get a document via a URI
     * @param xmlString URI of the document
     * @return result document
     * @exception java.lang.Exception 
     */
    
    public static Document getDocument(String xmlString) throws Exception
    {
    	Document document;
    	DocumentBuilder db = getDocumentBuilder();
    	if(db==null)return null;

    	document = db.parse(xmlString);
    	
    	return document;
    }
    
    /**
     * Create a DocumentBuilder
     * 
     * @return DocumentBuilder
     * @throws Exception
     */
    public static DocumentBuilder getDocumentBuilder() throws Exception{
    	
    	DocumentBuilderFactory dbfactory = getDocumentBuilderFactory();
    	DocumentBuilder db = dbfactory.newDocumentBuilder();
    	
    	return db;	    
    }
    
    /**
     * Create a DocumentBuilderFactory
     * 
     * @return DocumentFactoryBuilder
     * @throws Exception
     */
    public static DocumentBuilderFactory getDocumentBuilderFactory() throws Exception{
    	
        DocumentBuilderFactory dbfactory;
        
        String factoryImplName = System.getProperty("javax.xml.parsers.DocumentBuilderFactory");
        
        if(factoryImplName==null)
			dbfactory = DocumentBuilderFactory.newInstance();
		else{
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			Class clazz = classLoader.loadClass(factoryImplName);
			dbfactory = (DocumentBuilderFactory)clazz.newInstance();
		}
        
    	dbfactory.setIgnoringElementContentWhitespace(true);
    	dbfactory.setIgnoringComments(true);
    	dbfactory.setValidating(false);
    	dbfactory.setNamespaceAware(false);
    	// do not resolve external entities
    	try{
    		dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	}
    	catch(Exception e){
    		// the parser does not support these features
    	}
    	
    	return dbfactory;	    
    }

    /**
     * Create a new SAXParser
     * 
     * @throws Exception
     * @return SAXParser
     * @exception java.lang.Exception
     */
    public static SAXParser getSAXParser() throws Exception{

		SAXParserFactory saxFactory = getSAXParserFactory();
		SAXParser saxParser = null;
			saxParser = saxFactory.newSAXParser();

        return  saxParser;
    }
    
    /**
     * Create a new SAXParserFactory
     * 
     * @throws Exception
     * @return SAXParserFactory
     */
    public static SAXParserFactory getSAXParserFactory() throws Exception{    	
  	
		SAXParserFactory saxFactory;

    	String factoryImplName = System.getProperty("javax.xml.parsers.SAXParserFactory");

    	if(factoryImplName==null)
    		saxFactory = SAXParserFactory.newInstance();
    	else{
    		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    		Class clazz = classLoader.loadClass(factoryImplName);
    		saxFactory = (SAXParserFactory)clazz.newInstance();
    	}
    	// do not resolve external entities
    	try{
    		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	}
    	catch(Exception e){
    		// the parser does not support these features
    	}
    	    	        
    	return saxFactory;
    }

    /**
     * Create a new TransformerFactory
     * 
     * @throws Exception
     * @return TransformerFactory
     * @exception java.lang.Exception
     */
    public static TransformerFactory getTransformerFactory() throws Exception{

		TransformerFactory tfactory;
		
    	String factoryImplName = System.getProperty("javax.xml.transform.TransformerFactory");
    	
    	if(factoryImplName==null)
    		tfactory = TransformerFactory.newInstance();
    	else{
    		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    		Class clazz = classLoader.loadClass(factoryImplName);
    		tfactory = (TransformerFactory)clazz.newInstance();
    	}
    	
    	return tfactory;

    } 
    
    /**
     * Create a new Transformer
     * 
     * @param xslFileName the filename of the xsl file
     * @throws Exception
     * @return Transformer
     * @exception java.lang.Exception
     */   
   public static Transformer getTransformer(String xslFileName) throws Exception{   		
   	
		// Use a Transformer for output
   		TransformerFactory tfactory = getTransformerFactory();
		
		// take a file name or URL and return URL
		Templates templates = tfactory.newTemplates(new StreamSource(XMLUtil.createURL(xslFileName).openStream()));

		// Use Transformer
		Transformer transformer = templates.newTransformer();
		
		return transformer;
   }    
   
}
