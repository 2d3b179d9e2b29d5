/*
 * Keeps one parsed XML document and the name of the file it came from in static fields, and reads
 * or edits elements in it by tag name and dotted ancestor path. Each public lookup or edit first
 * compares the requested file name, ignoring case, with the cached one and calls init to re-parse
 * when they differ. Elements are then found with getElementsByTagName and matched against a path
 * such as "abc.def.key", built by walking parent nodes up to the document. Edits change the cached
 * tree in place and then writeFile prints the whole document back to the cached file name. Public
 * stateful methods are static synchronized, so they share the class lock while reading and
 * replacing the cache.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.misc.xml.DOMPrinter;
import com.neusoft.udolink.common.misc.xml.XMLUtil;
import com.neusoft.uniecs.ExcAct;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * domparser.java
 * 
 * 处理二级元素
 * <?XML version = “1.0”encoding = “gb2312”?>
 * <Message><type>1</type><content>hehe</content></Message>
 * 
 * 处理三级元素
 * <?xml version="1.0" encoding="gb2312"?>
 * <abc>
 * 	<def>
 * 	  <key>lastkey</key>
 * 	</def>
 * </abc>
 */
public class domparser
{

	/**
	 * Shared by every static method below; it is null until init parses a file, and init sets it
	 * back to null when parsing throws.
	 */
	private static Document doc = null;
    
    /**
     * Compared with each caller's file name, ignoring case, to decide whether to re-parse, and
     * used by writeFile as the output path.
     */
    private static String m_strFileName = null;
    
	/**
	 * The argument is ignored and no field is set; all state lives in the static fields.
	 */
	public domparser( String strFileName )
	{
	}
	
	/**
	 * 根据fileName读取xml文档,返回一个doc对象.可以通过doc对象设置结点属性.
	 *
	 * @param strFileName 一个绝对路径的文件名
	 * @return a <code>Document</code>
	 */
	public static Document getDocument( String strFileName )
	{
		// Parses a new document on every call and leaves the cached doc and file name untouched.
		// On failure the file name is logged and the exception is rethrown as
		// OPPersistenceException carrying only the original message.
		try
		{
			return XMLUtil.parseXMLFile( strFileName );
		}
		catch ( Exception e )
		{
			ExceWorker er = ExceWorkerFactory.newInstance( e );
			er.setParam( "FileName", strFileName );
			ExceHelper.log( er );
			throw new OPPersistenceException( e.getMessage() );
		}
	}
	 
	/**
	 * Replaces the cached pair. Public callers reach it while holding the class lock, so the
	 * document and its name are swapped together.
	 */
	public synchronized static void init( String strFileName )
	{
		try
		{
		   doc = XMLUtil.parseXMLFile( strFileName );
           // A null result stores a name that no non-empty file name matches, so the next call
           // parses again. If parsing throws, doc is cleared and the name is set to "" the same way.
           if(doc!=null)
           {
              m_strFileName = strFileName;
           }
           else
           {
              m_strFileName = "";
           }
		}
		catch ( Exception e )
		{
			// When parseXMLFile throws, doc keeps its old value, so both fields are cleared here;
			// callers then see a null doc and return their failure value rather than reading the
			// earlier file.
			doc = null;
			m_strFileName = "";
			ExceWorker er = ExceWorkerFactory.newInstance( e );
			er.setParam( "FileName", strFileName );
			ExceHelper.log( er );
			ExcAct.doHandle( e );
		}
	}

	private static URL createURL( String fileName )
	{
		URL url = null;

		try
		{
			url = new URL( fileName );
		}
		catch ( MalformedURLException ex )
		{
			ExcAct.doHandle( ex );
			File f = new File( fileName );
			try
			{
				String path = f.getAbsolutePath();
				String fs = System.getProperty( "file.separator" );
				if ( fs.length() == 1 )
				{
					char sep = fs.charAt( 0 );
					if ( sep != '/' )
						path = path.replace( sep, '/' );
					if ( path.charAt( 0 ) != '/' )
						path = '/' + path;
				}
				path = "file://" + path;
				url = new URL( path );
			}
			catch ( MalformedURLException e )
			{
				ExceWorker er = ExceWorkerFactory.newInstance( e );
				er.setParam( "FileName", fileName );
				ExceHelper.log( er );
				ExcAct.doHandle( e );
			}
		}

		return url;
	}

	/**
	 * Returns a vector holding the dotted path and text value of the element with the given tag.
	 * The result is null when the document cannot be loaded, no element matches, or an exception
	 * occurs.
	 */
	public synchronized static Vector getElementInfoVector( String strFileName, String strElementName )
	{
		
		try
		{
			if ( (null == m_strFileName) ||
			     (!m_strFileName.equalsIgnoreCase(strFileName)) ) 
			{
				init( strFileName );
			}
			if(null == doc)
			{
				return null;
			}
			Vector vecEleInfo = new Vector();
			NodeList selectElements = doc.getElementsByTagName( strElementName );

			// 只取第一个匹配的元素
			for ( int i = 0; i < selectElements.getLength(); i++ )
			{
				Node selectNode = selectElements.item( i );
			 	// 取得元素的值，空元素的值为""
			    Node firstChild = selectNode.getFirstChild();
			    // When the first child is not a text node, such as a nested element, getNodeValue
			    // gives null, so the stored value can be null rather than "".
			    String strElementValue = firstChild == null ? "" : firstChild.getNodeValue();

		       	String strParentPath = selectNode.getNodeName();
		       	// 取得元素的父元素路径
		       	Node selectParents = selectNode;
		       	// Walks up until the document node and prepends each ancestor's name. For
		       	// <abc><def><key>, this builds "key", then "def.key", then "abc.def.key".
		       	while(selectParents != doc)
			    {
			    	selectParents = selectParents.getParentNode();
			    	if( selectParents != doc )
			    	{
			    		strParentPath = selectParents.getNodeName() + "." + strParentPath;
				    }
		   		}

		       	ElementInfo objEleInfo = new ElementInfo( strParentPath, strElementValue );
		       	vecEleInfo.add( objEleInfo );
		       	// Returning inside the loop gives at most one entry, for the first match in
		       	// document order. With no matches, the loop never runs and the method falls
		       	// through to return null, not an empty vector.
		       	return vecEleInfo;
		    }
		}
		catch (Exception e)
		{
			ExceWorker er = ExceWorkerFactory.newInstance( e );
		   	er.setParam( "FileName", strFileName );
			er.setParam( "ElementName", strElementName );
			ExceHelper.log( er );
			ExcAct.doHandle( e );
		}
		return null;
	}

	/**
	 * Sets the text of the element named strKey and saves the file. strPath is the dotted path of
	 * its ancestors, for example "abc.def" for key.
	 */
	public synchronized static boolean updateElement( String strFileName, String strPath, String strKey, String strNewValue )
	{
		try
		{
			if ( (null == m_strFileName) ||
			     (!m_strFileName.equalsIgnoreCase(strFileName)) ) 
			{
				init( strFileName );
			}
			if(null == doc)
			{
				return false;
			}
			NodeList selectElements = doc.getElementsByTagName( strKey );
			if((null != selectElements) && (selectElements.getLength() >= 1))
			{	
			    // With exactly one element of this tag, strPath is not checked at all, and that
			    // element is updated.
			    if(selectElements.getLength() == 1)
			    {
			    	Node selectNode = selectElements.item( 0 );
				    if (selectNode.getFirstChild() == null)
				    {
				    	Node textNode = doc.createTextNode(strNewValue);
				    	selectNode.appendChild(textNode);
			    	}	
			    	else
				    	selectNode.getFirstChild().setNodeValue( strNewValue );

				    // Writing a missing text child as a new node and an existing one in place both
				    // give the element this single text value.
				    return writeFile();
			    }			
			    for ( int i = 0; i < selectElements.getLength(); i++ )
			    {
			    	Node selectNode = selectElements.item( i );
			    	String strParentPath = selectNode.getNodeName();
			        // 取得元素的父元素路径
			        Node selectParents = selectNode;
			        while(selectParents != doc)
			        {
			        	selectParents = selectParents.getParentNode();
			        	if( selectParents != doc )
			        	{
			        		strParentPath = selectParents.getNodeName() + "." + strParentPath;
					    }
				    }
			        // The ancestor path plus the key must equal, ignoring case, strPath + "." +
			        // strKey. For example, "abc.def" and "key" must give "abc.def.key".
			        if(strParentPath.equalsIgnoreCase(strPath + "." + strKey))
			        {
			        	// 设置元素的文本值
				 		if (selectNode.getFirstChild() == null)
				 		{
				 			Node textNode = doc.createTextNode(strNewValue);
				 			selectNode.appendChild(textNode);
				 		}	
					    else
			    			selectNode.getFirstChild().setNodeValue( strNewValue );
			    		return writeFile();
				   	}
				}
				// With several matches and none on the path, nothing is written and false is
				// returned.
				return false;
			}
		}
		catch ( Exception e )
		{
			return ExcAct.doReturn( false, e );
		}
		return false;
	}
    
    /**
     * Prints the cached doc to the file named by m_strFileName, which is the last file init
     * parsed. It returns true only if printing and closing complete.
     */
    private static boolean writeFile()
    {
	 	try
	 	{
	 		// write to xml file 
	 		File fXml = new File(m_strFileName);
	 		// Creates the file if it is absent. The FileOutputStream then truncates any existing
	 		// content, so the whole document replaces it.
	 		fXml.createNewFile();
	 		FileOutputStream objFileDO = new FileOutputStream( fXml );
	 		try
	 		{
	 			DOMPrinter.print( doc, objFileDO, null );
	 		}
	 		finally
	 		{
	 			// Closing in finally releases the stream even when printing throws.
	 			objFileDO.close();
	 		}
	 		return true;
	 	}
	 	catch ( Exception ee )
		{
	 		return ExcAct.doReturn( false, ee );
	 	}
    }
    
    /**
     * Counts every child node, including whitespace text nodes. For "<def>\n
     * <key>lastkey</key>\n</def>", def gives 3: a text node, key, and another text node.
     */
    public synchronized static int getChildNum(String strFileName, String strPath, String strNodeName)
    {
        try
        {
            if ( (null == m_strFileName) ||
                 (!m_strFileName.equalsIgnoreCase(strFileName)) ) 
            {
                init( strFileName );
            }
            if(null == doc)
            {
                return 0;
            }
    		
		    NodeList selectElements = doc.getElementsByTagName( strNodeName );
			if((null != selectElements) && (selectElements.getLength() >= 1))
			{	
			    if(selectElements.getLength() == 1)
			    {
			    	Node selectNode = selectElements.item( 0 );
			    	return selectNode.getChildNodes().getLength();
			    }			
			    for ( int i = 0; i < selectElements.getLength(); i++ )
			    {
			    	Node selectNode = selectElements.item( i );
			    	String strParentPath = selectNode.getNodeName();
			        // 取得元素的父元素路径
			        Node selectParents = selectNode;
			        while(selectParents != doc)
			        {
			        	selectParents = selectParents.getParentNode();
			        	if( selectParents != doc )
			        	{
			        		strParentPath = selectParents.getNodeName() + "." + strParentPath;
					    }
				    }
			        if(strParentPath.equalsIgnoreCase(strPath + "." + strNodeName))
			        {
			    		return selectNode.getChildNodes().getLength();
				   	}
				}
				return 0;
			}
        }
        catch ( Exception e )
        {
            ExceWorker er = ExceWorkerFactory.newInstance( e );
            er.setParam( "FileName", strFileName );
            er.setParam( "Path", strPath );
            er.setParam( "NodeName", strNodeName );
            ExceHelper.log( er );
            ExcAct.doHandle( e );
        }

        return 0;
    }
    
    /**
     * Returns the text of the element found by getElement. It returns "" when the element is
     * absent, has no child, or its first child has a null value.
     */
    public synchronized static String readIni( String strFileName, String strPath, String strKey )
	{
		try
		{
			Node SelectNode = getElement(strFileName, strPath, strKey);
			if ((null != SelectNode) && (SelectNode.getFirstChild() != null) &&
			    (SelectNode.getFirstChild().getNodeValue() != null))
		  		return SelectNode.getFirstChild().getNodeValue();
		}
		catch ( Exception e )
		{
			ExceWorker er = ExceWorkerFactory.newInstance( e );
			er.setParam( "FileName", strFileName );
			er.setParam( "Path", strPath );
			er.setParam( "Key", strKey );
			er.setDescription("业务f");
			ExceHelper.log( er );
			ExcAct.doHandle( e );
		}
		return "";
	}
	
    /**
     * Unlike updateElement and getChildNum, this path-matches even a single candidate and returns
     * the first match in document order, or null.
     */
    private static Node getElement(String strFileName, String strPath, String strKey)
	{
		try
		{
		    // Returns null without parsing only when nothing is cached and no name is given.
		    if((null == m_strFileName) && (strFileName== null))
		    {
		        return null;
		    }
			if ((null == m_strFileName) || !m_strFileName.equalsIgnoreCase(strFileName)) 
			{
			    init(strFileName);
			}
			if(null == doc)
			{
			    return null;
			} 
			NodeList selectElements = doc.getElementsByTagName( strKey );
			if((null != selectElements) && (selectElements.getLength() >= 1))
			{			
			    for ( int i = 0; i < selectElements.getLength(); i++ )
			    {
			        Node selectNode = selectElements.item( i );
			        // Starts from strKey rather than the node name; since getElementsByTagName
			        // matched that name, the path comes out the same.
			        String strParentPath = strKey;
			        // 取得元素的父元素路径
			        Node selectParents = selectNode;
			        while(selectParents != doc)
			        {
			        	selectParents = selectParents.getParentNode();
			        	if( selectParents != doc )
			        	{
			        		strParentPath = selectParents.getNodeName() + "." + strParentPath;
					    }
				    }
			        if(strParentPath.equalsIgnoreCase(strPath + "." + strKey))
			        {
			    		return selectNode;
				   	}
				}			
			}
	   	}
	   	catch (Exception e)
	   	{
		    ExceWorker er = ExceWorkerFactory.newInstance( e );
		   	er.setParam( "FileName", strFileName );
			er.setParam( "Path", strPath );
			er.setParam( "Key", strKey );
			ExceHelper.log( er );
			ExcAct.doHandle( e );
	   	}
		return null;
	}
    
    
    /**
     * Detaches the matched element and its subtree from its parent, then saves. It returns false
     * if the element is not found.
     */
    public synchronized static boolean removeElement(String strFileName, String strPath, String strKey)
	{
		try
		{
			Node SelectNode = getElement(strFileName, strPath, strKey);
			// Guards against removing the document node itself.
			if ((doc != SelectNode) && (null != SelectNode))
			{
				Node ParentNode = SelectNode.getParentNode();
				ParentNode.removeChild(SelectNode);
				return writeFile();
			} 
	   	}
	   	catch (Exception e)
	   	{
		 	ExceWorker er = ExceWorkerFactory.newInstance( e );
		   	er.setParam( "FileName", strFileName );
		   	er.setParam( "Path", strPath );
		   	er.setParam( "Key", strKey );
		 	ExceHelper.log( er );
		 	ExcAct.doHandle( e );
	    }	 
	    return false;
	}
    
    /**
     * Appends a new element strKey holding strNewValue as the last child of the element named
     * strParentElement at strPath, then saves.
     */
    public synchronized static boolean addElement(String strFileName, String strPath, 
                                     String strParentElement, String strKey, String strNewValue)
	{
	    try
	    {
			Node ParentNode = getElement(strFileName, strPath, strParentElement);
			if ((doc != ParentNode) && (null != ParentNode))
			{
				Element newElement = doc.createElement(strKey);
				Node textNode = doc.createTextNode(strNewValue);
				newElement.appendChild(textNode);
				ParentNode.appendChild(newElement);
				return writeFile();
			} 
	   	}
	   	catch (Exception e)
	   	{
		 	ExceWorker er = ExceWorkerFactory.newInstance( e );
		   	er.setParam( "FileName", strFileName );
		    er.setParam( "Path", strPath );
		    er.setParam( "ParentElement", strParentElement );
		    er.setParam( "Key", strKey );
		    er.setParam( "NewValue", strNewValue );
		 	ExceHelper.log( er );
		 	ExcAct.doHandle( e );
	    }	 
	    return false;
	}
    
	// 增加二级节点
	public synchronized static boolean addElement(String strFileName, String strPath, 
	                                              String strParentElement, String strKey)
	{
	    try
		{
		 	// Same lookup as the other overload, but the new element is created with no text
		 	// child.
		 	Node ParentNode = getElement(strFileName, strPath, strParentElement);
			
			if ((doc != ParentNode) && (null != ParentNode))
			{
				Element newElement = doc.createElement(strKey);				
				ParentNode.appendChild(newElement);
				return writeFile();
			}	
	   	}
	   	catch (Exception e)
	   	{
		 	ExceWorker er = ExceWorkerFactory.newInstance( e );
		   	er.setParam( "FileName", strFileName );
		    er.setParam( "Path", strPath );
		    er.setParam( "ParentElement", strParentElement );
		    er.setParam( "Key", strKey );
		 	ExceHelper.log( er );
		 	ExcAct.doHandle( e );
	    }	 
	    return false;
	}
	
	/**
	 * Lists the names of the parent's child nodes. It returns null if the parent is not found, and
	 * the vector built so far if an exception occurs.
	 */
	public synchronized static Vector getChildElementNames(String strFileName, String strPath, String strParentElement)
	{
	    Vector vecChildElementNames = new Vector();
	    
	    try
		{
			Node ParentNode = getElement(strFileName, strPath, strParentElement);
			if ((doc != ParentNode) && (null != ParentNode))
			{
				NodeList ChildElements = ParentNode.getChildNodes();
                for(int i = 0; i < ChildElements.getLength(); i++)
                {
                	String strNodeName = ChildElements.item(i).getNodeName();
            		// Only nodes named "#text" are skipped. Other nodes, such as comments, still
            		// add their node names.
            		if(strNodeName.equalsIgnoreCase("#text") == false)
            		{
            		    vecChildElementNames.add(new String(strNodeName));
            	    }
	    	    }
				return vecChildElementNames;
			}	
			return null;
	   	}
	   	catch (Exception e)
	   	{
		 	ExceWorker er = ExceWorkerFactory.newInstance( e );
		   	er.setParam( "FileName", strFileName );
		    er.setParam( "Path", strPath );
		    er.setParam( "ParentElement", strParentElement );
		 	ExceHelper.log( er );
		 	ExcAct.doHandle( e );
	    }	 
		return vecChildElementNames;
	}
	
	//初始化doc和FileName
	protected static void setDocument(Document document){
		// Together with setFileName, this lets a subclass seed the cache. If the stored name
		// matches later calls, no re-parse happens and writeFile targets that name.
		doc = document;
	}
	
	protected static void setFileName(String strFileName){
		m_strFileName = strFileName;
	}
}
