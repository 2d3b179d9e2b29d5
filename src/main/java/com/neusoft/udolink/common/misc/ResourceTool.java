/*
 * Reads resources of the servlet's web application through its ServletContext. getAllFileName
 * walks a directory path depth-first and returns the paths of non-directory entries only. A path
 * that does not end in "/" or "\" yields an empty list, which also ends the recursion on file
 * entries.
 */
package com.neusoft.udolink.common.misc;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServlet;

public class ResourceTool
{
    public ResourceTool()
    {
}
public static InputStream getInputStream(HttpServlet servlet, String path)
{
    return servlet.getServletConfig().getServletContext().getResourceAsStream(path);
}
public static ArrayList getAllFileName(HttpServlet servlet, String path)
{
    if (path == null || (!path.endsWith("/") && !path.endsWith("\\"))) {
return new ArrayList();
}

    ArrayList arrList	=new ArrayList();
    Set set = servlet.getServletConfig().getServletContext().getResourcePaths(path);
    if(set == null || set.isEmpty()){
    return  arrList;
    }

    Iterator iterator = set.iterator();
    String tempPath	=null;
    while(iterator.hasNext()){
    tempPath	=(String)iterator.next();
    // directories are only descended into, not listed
    if (!tempPath.endsWith("/") && !tempPath.endsWith("\\")) {arrList.add(tempPath);}
    arrList.addAll(getAllFileName(servlet, tempPath));
    }
    return arrList;
    }
}
