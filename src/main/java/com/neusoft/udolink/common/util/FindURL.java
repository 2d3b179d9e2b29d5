/*
 * Resolves a resource name to a URL by trying lookups in a fixed order and returning the first
 * that works. The order is the class loaders (system, the given class's, the class itself,
 * FindURL's own), then the file system as given and under user.dir, then the name parsed as a URL,
 * then relative to a base URL. When every attempt fails a RuntimeException is thrown.
 * readLineFromFile decodes a stream as GBK and collects lines through readLine, and main uses both
 * to print a properties file.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.uniecs.ExcAct;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FindURL {
  private static final String DRM_SUPPORT_DB = "supportDB.properties";

  /**
   * Each attempt has its own try with an empty catch, so a lookup that returns null (openStream
   * then throws NullPointerException), a null class loader or an I/O error just moves on to the
   * next attempt.
   */
  public static URL findURL(URL baseURL, Class currentClass,
                            String resourceName) {

    // 遍历所有可能的查找资源的途径，<br>

    // 首先在系统资源中查找
    try {
      URL url = ClassLoader.getSystemResource(resourceName);
      // 必须要访问一次流，以确认资源确实存在
      url.openStream().close();
      return url;
    }
    catch (Exception e) {}
    // 接着尝试当前类的 ClassLoader
    try {
      URL url = currentClass.getClassLoader().getResource(resourceName);
      // 必须要访问一次流，以确认资源确实存在
      url.openStream().close();
      return url;
    } catch (Exception e) {}

    // 接着尝试通过当前类查找
    try {
      URL url = currentClass.getResource(resourceName);
      // 必须要访问一次流，以确认资源确实存在
      url.openStream().close();
      return url;
    } catch (Exception e) {}

    // 尝试装入本工具类的 ClassLoader
    try {
      // Uses the loader that loaded FindURL itself, which can see resources that currentClass's
      // loader cannot when the two differ.
      Class c = FindURL.class;
      URL url = c.getClassLoader().getResource(resourceName);
      url.openStream().close();
      return url;
    } catch (Exception e) {}
    // 再次在系统资源中查找
    try {
      URL url = ClassLoader.getSystemResource(resourceName);
      url.openStream().close();
      return url;
    } catch (Exception e) {}
    // 尝试从绝对或相对的文件路径中查找
    // 当文件存在时返回其URL
    try {
      File f = new File(resourceName);
      if (f.exists())
        return f.toURL();
    } catch (Exception e) {}

    // 相对于 user.dir 查找
    try {
      // Resolves against the working directory: with user.dir /opt/app and name conf/a.properties
      // the file checked is /opt/app/conf/a.properties.
      File f = new File(System.getProperty("user.dir") + "/" + resourceName);
      if (f.exists())
        return f.toURL();
    } catch (Exception e) {}
    // 尝试将资源名作为URL解析，并验证资源的存在
    try {
      // A name without a protocol, such as conf/a.properties, throws MalformedURLException here,
      // so plain paths skip this step.
      URL url = new URL(resourceName);
      url.openStream().close(); // 检查存在
      // http URL 需要检查响应码以确认资源存在
      URLConnection c = url.openConnection();
      // Non-http connections pass once their stream has opened; http ones also need a status below
      // 400, so a 404 falls through to the next attempt.
      if (!(c instanceof HttpURLConnection) ||
          ( ( (HttpURLConnection) c).getResponseCode() < 400))
        return url;
    } catch (Exception e) {}

    // Then check relatively to the baseURL
    if (baseURL != null) {
      try {
        URL url = new URL(baseURL, resourceName);
        // Check existence
        url.openStream().close();
        // Connect to http for check existence
        URLConnection c = url.openConnection();
        if (!(c instanceof HttpURLConnection) ||
            ( ( (HttpURLConnection) c).getResponseCode() < 400))
          return url;
      } catch (Exception e) {}
    }

    // Then try with the "file:" prefix
    try {
      URL url = new URL("file:" + resourceName);
      // Check existence
      url.openStream().close();
      // http URL needs the response code for check existence
      URLConnection c = url.openConnection();
      if (!(c instanceof HttpURLConnection) ||
          ( ( (HttpURLConnection) c).getResponseCode() < 400))
        return url;
    } catch (Exception e) {}

    // Then strip the "file:" prefix and check relatively to the baseURL
    if (baseURL != null) {
      try {
        // Drops a leading file: (five characters), so file:conf/a.xml resolves against the base as
        // conf/a.xml; the shortened name is also what the final exception reports.
        if (resourceName.startsWith("file:"))
          resourceName = resourceName.substring(5);
        URL url = new URL(baseURL, resourceName);
        // Check existence
        url.openStream().close();
        // http URL needs the response code for check existence
        URLConnection c = url.openConnection();
        if (!(c instanceof HttpURLConnection) ||
            ( ( (HttpURLConnection) c).getResponseCode() < 400))
          return url;
      } catch (Exception e) {}
    }

    // Then we failed :(
    throw new RuntimeException("Cannot find URL for file " + resourceName);

  }

  public FindURL() {

  }

  /**
   * Prints conf/supportDB.properties twice, first read through ResourceLocator and then through
   * findURL with no base URL, and prints the working directory in between.
   */
  public static void main(String[] args) {
    InputStream in = ResourceLocator.findResourceInClasspath(
        "conf/" + DRM_SUPPORT_DB);
    List list = readLineFromFile(in);
    FindURL.dispList(list);
    System.out.println(System.getProperty("user.dir"));
    try {
      Class c = FindURL.class;
      in = FindURL.findURL(null, c,
                           "conf/supportDB.properties").openStream();
      list = readLineFromFile(in);
      FindURL.dispList(list);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Prints each item after its zero-based index, as in NO: 0 followed by the item's text.
   */
  private static void dispList(List list) {
    for (int i = 0; i < list.size(); i++) {
      System.out.println("NO: " + i + " " + list.get(i).toString());
    }
  }

  public static List readLineFromFile(InputStream inStream) {
    ArrayList listRet = new ArrayList(100);
    try{
      InputStreamReader isr = new InputStreamReader(inStream, "GBK");
      Reader in = new BufferedReader(isr);
      String strLine = "";
      strLine = readLine(in);
      // readLine never returns null and gives an empty string at end of stream, so the loop stops
      // there or at the first blank or whitespace-only line, and nothing after that line is read.
      // Any exception, including one from a null stream, is swallowed and the lines gathered so
      // far are returned.
      while ( strLine != null && !strLine.trim().equals("") ) {
        listRet.add(strLine);
        strLine = readLine(in);
      }
      in.close();
    }catch(Exception e){}

    return listRet;
  }

  /**
   * Builds one line a character at a time; \n, or \r followed by \n, ends it and is not kept, and
   * end of stream returns what has been read so far.
   */
  private static String readLine(Reader in) {
    int ch = 0;
    StringBuffer buffer = new StringBuffer();
    try {
      while ((ch = in.read()) > -1) {
        if (ch == '\n') break;
        // A \r not followed by \n stays in the line together with the next character: for a\rb the
        // result is a, \r, b, and reading goes on.
        if (ch == '\r') {
          int ch1 = in.read();
          if (ch1 == '\n') break;
          buffer.append('\r');
          if (ch1 > -1)
            buffer.append((char) ch1);
          continue;
        }
        buffer.append((char) ch);
      }
    } catch (Exception e) {
     ExceWorker er = ExceWorkerFactory.newInstance(e);
     er.setParam("Reader",in);
     ExceHelper.log(er);
     ExcAct.doHandle(e);
    }
    return buffer.toString();
  }
}
