/*
 * Receives a multipart/form-data POST, writes each uploaded file to a fixed directory and stores
 * every other form field in the HTTP session, then answers with a short HTML page. doPost reads
 * the body line by line with a small state machine: status 0 while looking for part headers, 2
 * while collecting a file's bytes and 3 while collecting a field's value. Collected bytes go into
 * one buffer sized to Content-Length, and each boundary line flushes the part that just ended and
 * resets the state. The Is* methods classify header lines, and getFilename and getElename pull
 * names out of them.
 */
package com.neusoft.udolink.common.filetran;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.uniecs.ExcAct;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A servlet that receives a multipart upload, saves the uploaded files and stores the other form fields in the session.<BR>
 */
public class FileTranSevlet extends HttpServlet {

    /**
     * Largest Content-Length accepted, in bytes, because the whole body may be held in memory at
     * once.
     */
    private static final int ONE_MEG = 2097152;

    /**
     * Handle POST request.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        //保存上传文件内容的数组。
        int buffsize = 8192;
        int contentLength = req.getContentLength();
        // getContentLength is -1 when the client sent no length, so such requests get 411 instead
        // of an unsized buffer.
        if (contentLength < 0) {
            res.sendError(HttpServletResponse.SC_LENGTH_REQUIRED);
            return;
        }
        //整个请求在内存中保存，超过ONE_MEG字节的请求不接收
        if (contentLength > ONE_MEG) {
            res.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE);
            return;
        }

        //用来保存表单元素的session
        HttpSession session = req.getSession(true);
        int status = 0;
        //取得边界字串
        String ContentType = req.getHeader("content-type");
        int boundaryAt = ContentType == null ? -1 : ContentType.indexOf("boundary=");
        //没有边界字串时，任何行都不是边界：不保存文件，也不保存表单元素
        String boundary = boundaryAt < 0 ? null : ContentType.substring(boundaryAt + 9);

        //申明变量
        //除须保存的文件之外，本methed将处理的其他元素至目前有filename和filevalue
        //其对应的变量是filename &  itemname
        String fileName = "";
        String itemName = "";
        //由于下面对form中ele进行处理时可能存在信息分段的情况：比如<select multiple .....> ..... </select> , 对于 这种情况
        //应该将多段信息合并成一个sessioname进行保存，因而引入了lastitem
        String lastItem = "";
        //将要保存的文档的路径
        String strPath = "D:\\";
        //取得数据流
        ServletInputStream in = req.getInputStream();
        // readLine stops at a newline or when the 8192-byte buffer fills, so a longer line arrives
        // in several pieces, and each piece is copied in turn while content is being collected.
        byte[] buf = new byte[buffsize];
        byte[] byContent = new byte[contentLength];
        int totalRead = 0;
        try {
            int result = in.readLine(buf, 0, buf.length);
            while (result != -1) {
                // Decoded with the platform default charset and used only for matching; content is
                // copied as raw bytes.
                String rowStr = new String(buf, 0, result);
                //判断是否是边界 
                if (boundary != null && IsBoundary(rowStr, boundary)) {
                    //边界前的回车换行属于边界，不属于内容
                    totalRead = Math.max(totalRead - 2, 0);
                    switch (status) {
                    //若前一项是文件
                    case 2: {
                        // Nothing is written for an empty file or for a part without a file name.
                        if ((totalRead != 0) & (!fileName.equals(""))) {
                            FileOutputStream fileout = new FileOutputStream(
                                    new StringBuffer(String.valueOf(strPath)).append(fileName).toString());
                            try {
                                fileout.write(byContent, 0, totalRead);
                            } finally {
                                fileout.close();
                            }
                            totalRead = 0;
                        }
                        break;
                    }
                    //若前一项是元素如：password和username则
                    case 3: {
                        //首先取出本项的数据
                        String itemContent = new String(byContent, 0, totalRead);
                        // A field with the same name as the field just before it is joined with
                        // ";", so two consecutive parts named color holding red and blue store
                        // "red;blue"; a repeat separated by another field overwrites the value
                        // instead.
                        if (itemName.equals(lastItem)) { //综合在一部分中的多选项的处理。
                            String sval = (String) session.getValue(itemName);
                            sval = new StringBuffer(String.valueOf(sval)).append(";").append(itemContent).toString();
                            session.putValue(itemName, sval);
                        } else { //独立的一个选项
                            session.putValue(itemName, itemContent);
                        }
                        lastItem = itemName;
                        break;
                    }
                    default:
                        break;
                    }
                    //针对于文件和元素的数据应重新设定而此项目尚未开始，故将前面的项目重置
                    totalRead = 0;
                    status = 0;
                } else { //不是边界
                    //若前面已经决定是文件或元素则令：markup超过2进行数据流写入
                    if (status >= 2) { // 内容
                        for (int i = 0; i < result; i++) {
                            byContent[totalRead + i] = buf[i];
                        }
                        totalRead += result;
                    } //若不是文件或元素则进行判断是否是文件或元素
                    else if (IsFile(rowStr)) { //文件  
                        fileName = getFilename(rowStr);
                        // Stores an HTML link to the uploaded file under the session key filename,
                        // with the name escaped for HTML.
                        if (!fileName.equals("")) {
                            session.putValue("filename",
                                    new StringBuffer("<A href=\"http://203.0.113.10:8080/upload/").append(escapeHtml(fileName))
                                            .append("\">").append(escapeHtml(fileName)).append("</A>").toString());
                        }
                        // These two reads skip the Content-Type line and the blank line after a
                        // file header, so exactly one extra header line is assumed.
                        result = in.readLine(buf, 0, buffsize);
                        //跳过Content-Type之后的空行
                        result = in.readLine(buf, 0, buffsize);
                        status = 2;
                    } //元素    
                    else if (IsElement(rowStr)) {
                        itemName = getElename(rowStr);
                        //跳过头之后的空行
                        result = in.readLine(buf, 0, buffsize);
                        status = 3;
                    }
                }
                result = in.readLine(buf, 0, buffsize);
            } //end-while
        } catch (IOException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
            // The failure is logged and passed to ExcAct, then rethrown to the container, so no
            // success page is sent.
            throw e;
        }

        res.setContentType("text/html");
        PrintWriter out = new PrintWriter(res.getOutputStream());
        out.println("<html>");
        out.println("<head><title>upload</title></head>");
        out.println("<body>");
        out.println("文件上传成功!");
        out.println("</body></html>");
        out.close();
    }

    /**
     *Return the servlet info.
     */
    public String getServletInfo() {
        return "A servlet that shows the request headers and body sent by the client";
    }

    //-------------------------------------------------------
    //判断是否是边界
    public boolean IsBoundary(String line, String boundary) {
        if ((line.length() < 40) & (line.length() > 60))
            return false;
        if (line.indexOf(boundary) != -1)
            return true;
        return false;
    }

    //--------------------------------------------------------
    //判断是否是文件
    public boolean IsFile(String line) {
        if ((line.length() < 53) & (line.length() > 253))
            return false;
        if (line.indexOf("filename=") != -1)
            return true;
        return false;
    }

    //-----------------------------------------------------------
    //判断是否是文本域
    public boolean IsElement(String line) {
        if ((line.length() < 40) & (line.length() > 253))
            return false;
        if (line.indexOf("name=") != -1)
            return true;
        return false;
    }

    //---------------------------取文件名-----------------------------
    public String getFilename(String line) {
        //取出文件路径

        String pathName = line.substring(line.indexOf("filename="));
        //然后截取出文件名（最后一个\或/或开头的引号之后）
        int separatorIndex = Math.max(pathName.lastIndexOf("\\"), pathName.lastIndexOf("/"));
        // For filename="C:\docs\a.txt" followed by CRLF, the start is just after the last
        // backslash and the end drops the closing quote and the CRLF, giving a.txt; with no
        // separator the start falls after the opening quote.
        int startIndex = Math.max(separatorIndex, pathName.indexOf("\"")) + 1;
        // Math.max stops filename="" from giving an end before the start, so it yields an empty
        // name.
        int endIndex = Math.max(pathName.length() - 3, startIndex);

        return pathName.substring(startIndex, endIndex);
    }

    /**
     * Replaces the five characters that are special in HTML text and attributes.
     */
    private static String escapeHtml(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //--------------------------------取文本域名字-----------------------------
    public String getElename(String line) {
        // Takes the text after the 6 characters of name=" up to the next quote, so name="user"
        // gives user.
        String tempStr = line.substring(line.indexOf("name=\"") + 6);

        return tempStr.substring(0, tempStr.indexOf("\""));
    }
}
