package com.neusoft.udolink.common.filetran;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** FileTranSevlet in Jetty through the shipped src/main/webapp (WEB-INF/web.xml, FileTran.xml). */
public class FileTranServletJettyTest {
    private static Server server;
    private static WebAppContext webapp;
    private static final String NAME = "g_filetran_upload.bin";
    private static final File SAVED = new File("D:\\" + NAME); // on Linux a file of that name in the working directory

    @BeforeClass
    public static void start() throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SAVED.delete();
        server.stop();
    }

    /** POSTs body as contentType; returns {reply body, the session the reply's cookie names}. */
    private Object[] post(String contentType, String body) throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/FileTran").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.ISO_8859_1));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        String sid = c.getHeaderField("Set-Cookie").replaceAll("^JSESSIONID=([^;]*).*$", "$1");
        return new Object[] { reply.toString(StandardCharsets.UTF_8), webapp.getSessionHandler().getSession(server.getSessionIdManager().getId(sid)) };
    }

    @Test
    public void uploadSavesFileAndKeepsFieldsInSession() throws Exception {
        String b = "----gBoundary7MA4YWxk";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"colour\"\r\n\r\nred\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"colour\"\r\n\r\nblue\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\dir\\" + NAME + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nline1\r\n\u00ff\u0000end\r\n"
                + "--" + b + "--\r\n";
        SAVED.delete();
        Object[] r = post("multipart/form-data; boundary=" + b, body);
        assertTrue(r[0].toString().contains("文件上传成功!"));
        // byte for byte the uploaded part: not the blank line after its headers nor the CRLF before the boundary
        assertArrayEquals("line1\r\n\u00ff\u0000end".getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(SAVED.toPath()));
        HttpSession s = (HttpSession) r[1];
        assertEquals("red;blue", s.getAttribute("colour")); // a repeated field is joined with ';'
        assertTrue(s.getAttribute("filename").toString().contains(">" + NAME + "</A>"));

        // no boundary in the Content-Type: no line is taken for a boundary, so nothing is saved or kept, and the reply is the same
        SAVED.delete();
        r = post("multipart/form-data", body);
        assertTrue(r[0].toString().contains("文件上传成功!"));
        assertFalse(SAVED.exists());
        assertNull(((HttpSession) r[1]).getAttribute("colour"));

        // a request larger than the 2 MiB the servlet holds in memory is refused
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/FileTran").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream o = c.getOutputStream()) {
            o.write(new byte[2097153]);
        }
        assertEquals(413, c.getResponseCode());
    }

    @Test
    public void destinationPathComesFromFileTranXml() throws Exception {
        ServletConfig config = webapp.getServletHandler().getServlet("FileTran").getServlet().getServletConfig();
        String root = FileBaseBean.makeSuitablePath(config.getServletContext().getRealPath(""));
        File dest = new File(root + "upload");
        boolean existed = dest.exists();
        try {
            FileBaseBean bean = new FileBaseBean();
            bean.initialize(config, null, null);
            assertEquals(root + "upload" + File.separator, bean.getDestinationPath());
            assertTrue(dest.isDirectory());
            assertEquals("upload", XMLAdapter.getElementValue(XMLAdapter.getDocument(root + "FileTran.xml"), "FILETRAN.COMMON", "DestinationPath"));
        } finally {
            if (!existed) dest.delete();
        }
    }
}
