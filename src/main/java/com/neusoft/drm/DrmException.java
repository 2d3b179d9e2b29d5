/*
 * Checked exception for the drm layer. Its message-taking constructors put a newline and
 * "**DrmException: " before the text. Helpers pull an "ORA-" code out of such a message or render
 * an exception together with its stack trace.
 */
package com.neusoft.drm;

import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.udolink.OPException;

/**
 * Drm工具类异常。
 */
public class DrmException extends Exception {

  public DrmException() {
    super();
  }

  public DrmException(OPException e) {
    super("\n" + "**DrmException: " + e.getMessage());
  }

  public DrmException(String msg) {
    super("\n" + "**DrmException: " + msg);
  }

  public DrmException(String msg, Throwable th) {
    // Joins msg, the message of a DRMToolException built from msg, and th's message with " : "; th
    // is not kept as the cause.
    super("\n" + "**DrmException: " + msg + " : " + new DRMToolException(msg).getMessage()
        + " : " + th.getMessage());
  }

  public DrmException(Throwable th) {
    super("\n" + "**DrmException: " + th.getMessage());
  }

  /**
   * Returns ex.getMessage(), then " Message : ", the message again, and the printed stack trace; a
   * null ex gives an empty string.
   */
  public static String getMessageWithStack(Exception ex) {

    if (ex == null) {
      return "";
    }

    java.io.StringWriter sWriter = new java.io.StringWriter();
    ex.printStackTrace(new java.io.PrintWriter(sWriter));
    String msg = "";
    if (ex instanceof DrmException) {
      msg = ((DrmException) ex).getMessage();
    }
    else if (ex instanceof DrmPersistenceException) {
      msg = ((DrmPersistenceException) ex).getMessage();
    }
    else {
      msg = ex.getMessage();
    }
    msg = " Message : " + msg + " \n"+sWriter.getBuffer().toString()+"\n";
    return ex.getMessage() + msg;
  }
    /**
     * Takes the text from the first "ORA-" up to the next colon, so "\n**DrmException: ORA-00942:
     * no table" yields "ORA-00942"; without either part, the whole message comes back, and null
     * stays null.
     */
    public String getErrorCode() {
        String errMsg = super.getMessage();

        if (errMsg == null) {
            return null;
        }

        String sPrefix = "ORA-";
        int index = errMsg.indexOf(sPrefix);

        if (index < 0) { // 取不到处理
            return errMsg;
        }

        String strToParse = errMsg.substring(index + sPrefix.length());
        int endIndex = strToParse.indexOf(":");

        if (endIndex < 0) {
            return errMsg;
        }

        return sPrefix + strToParse.substring(0, endIndex);
    }


    /**
     * Same parsing as getErrorCode(), applied to the given string.
     */
    public String getErrorCode(String strErr) {


        if (strErr == null) {
            return null;
        }

        String sPrefix = "ORA-";
        int index = strErr.indexOf(sPrefix);

        if (index < 0) { // 取不到处理
            return strErr;
        }

        String strToParse = strErr.substring(index + sPrefix.length());
        int endIndex = strToParse.indexOf(":");

        if (endIndex < 0) {
            return strErr;
        }

        return sPrefix + strToParse.substring(0, endIndex);
    }


  public void printMessage() {
    System.err.println("\n Error Code : " + this.getErrorCode() + " , Error Message : " + this.getMessage());
  }




}// end class
