/*
 * Base bean for file transfer that keeps the servlet context, request and response, and works out
 * where transferred files go. One of the initialize methods or init must run first, because
 * getDestinationPath and getConfigPath read the web application's real root path from the stored
 * context. The destination is that root plus a DestinationPath entry that domparser reads from an
 * XML config file under the root, in the section named by getXMLParaPath. Subclasses can change
 * the file name and the section by overriding getXMLConfigpath and getXMLParaPath.
 */
package com.neusoft.udolink.common.filetran;

import com.neusoft.udolink.common.util.domparser;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class FileBaseBean {
    protected ServletContext m_application;
    protected HttpServletRequest m_request = null;
    protected HttpServletResponse m_response = null;
    protected String m_destinationPath = null;
    protected FileTranRequest m_formRequest = new FileTranRequest();
    protected String sConfigPath;

    /**
     * Computed once and cached; for a root of /srv/app and a DestinationPath of upload, the result
     * on a Unix host is /srv/app/upload/, and the directory is created if it is absent.
     */
    protected String getDestinationPath() {
        if (m_destinationPath != null && m_destinationPath.length() > 0)
            return m_destinationPath;

        String sConfig = "";
        String destSuffix = "";

        String sPath = this.m_application.getRealPath("");
        this.m_destinationPath = makeSuitablePath(sPath);

        // The destination path is <application root>+<DestinationPath from the XML config>
        sConfig = getConfigPath();
        destSuffix = readParaFromXML(sConfig, getXMLParaPath(), "DestinationPath");
        // A missing or empty entry leaves the destination at the application root itself.
        if ((destSuffix != null) && (destSuffix.length() > 0)) {
            this.m_destinationPath = this.m_destinationPath.concat(destSuffix);
            this.m_destinationPath = makeSuitablePath(this.m_destinationPath);
        }
        makedir(this.m_destinationPath);

        return this.m_destinationPath;
    }

    public FileTranRequest getRequest() {
        return m_formRequest;
    }

    protected String getXMLParaPath() {
        return "FILETRAN.COMMON";
    }

    public void initialize(PageContext pageContext) throws ServletException {
        this.m_application = pageContext.getServletContext();
        this.m_request = (HttpServletRequest) pageContext.getRequest();
        this.m_response = (HttpServletResponse) pageContext.getResponse();
    }

    public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        this.m_application = config.getServletContext();
        this.m_request = request;
        this.m_response = response;
    }

    /**
     * Reads from the FileTranRequest held by this bean, not from the servlet request.
     */
    public String getParaValue(String name) {
        return getRequest().getParameter(name);
    }

    /**
     * Appends the platform separator unless the path already ends with a slash or backslash, so
     * "/srv/app" becomes "/srv/app/" on Unix; a null path throws NullPointerException.
     */
    public static String makeSuitablePath(String filePathName) {

        String fileSeparator = System.getProperty("file.separator");

        boolean endsBackslash = filePathName.endsWith("\\");
        boolean endsSlash = filePathName.endsWith("/");
        if ((!endsBackslash) && (!endsSlash))
            return String.valueOf(new StringBuffer(String.valueOf(filePathName)).append(fileSeparator));
        return filePathName;
    }

    protected static void makedir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return;
    }

    /**
     * Sets only the context and leaves the request and response null, which is enough for the path
     * methods.
     */
    public final void init(ServletConfig config) throws ServletException {
        this.m_application = config.getServletContext();
    }

    protected String getXMLConfigpath() {
        return "FileTran.xml";
    }

    /**
     * Cached like the destination: the first call fixes the path as the application root plus
     * getXMLConfigpath().
     */
    protected String getConfigPath() {
        if (sConfigPath != null && sConfigPath.length() > 0)
            return sConfigPath;
        String filePathName = this.m_application.getRealPath("");
        sConfigPath = makeSuitablePath(filePathName).concat(getXMLConfigpath());
        return sConfigPath;
    }

    protected String readParaFromXML(String sFilePath, String path, String key) {
        return domparser.readIni(sFilePath, path, key);
    }

    protected void makeFileDestinationPath(TranFile newFile) throws FileTranException {
        String sPath = this.m_application.getRealPath("");
        makeSuitablePath(sPath);
    }

    protected String getSubPath(String Str, String subStr) {
        return null;
    }
}
