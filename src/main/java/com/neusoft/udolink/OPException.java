package com.neusoft.udolink;

import com.neusoft.drm.DrmException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UDO's exception representation for other exceptions . It can also generate some
 * useful error messages corresponding to the final exceptions
 *   NOTE:
 * 1.the code is compatible with old OPException, so the  OPException here  extended from
 *   DrmExption,
 * 2.new UDOLink PM is able to use getMessageWithStack static method in OPException to trace
 *   the exception, old UDO layer use getMessageWithStack of of OPPersistenceExpcetion only
 * 3. Old UDO layer use printMessage of OPPersistenceException only, which is removed
 *    in the new UDOLinkPM(UDOLinkPM extended PersistenceManager). And old UDO layer will
 *    be not able to use getErrorCode of OPPersistenceException to get the exceptions
 *    in the new UDOLinkPM, but getErrorCode, getErrorCode(String) of OPException. The
 *    reason is getErrorCode of OPPersistenceException can be only used in runtime exception,
 *    but getErrorCode of OPException is able to generate the error code for non-runtime exception.
 * 4. Be common that some inner methods in UDOLinkPM may throw the exception of
 *    OPException, but for robustness in the deploy phase it is supposed that you are able to
 *    deal with the closed connection related jdbc exceptions.
 *
 *
 */
public class OPException extends DrmException {
    
   public OPException() {
    }

    public OPException(String e) {
        super("\n**UDOLink OPException: " + e);
    }
    public OPException(String e, Throwable source) {
        super("\n**UDOLink OPException: " + e);
        initCause(source);
     }

     /**
      * source must be non-null. If it carries no message, the text ends in "null".
      */
     public OPException(Throwable source) {
        super("\n**UDOLink OPException: " + source.getMessage());
        initCause(source);
     }

   public static String getMessageWithStack(Exception ex)
   {
        // A null exception gives an empty string instead of a stack trace.
        if(ex == null)return "";

        StringWriter swt = new StringWriter();
        ex.printStackTrace(new PrintWriter(swt));

        String err = "";
        if( ex instanceof OPException ){
            err = ((OPException)ex).getMessage();
        }else if( ex instanceof OPPersistenceException ){
            err =((OPPersistenceException)ex).getMessage();
        }else{
            err = ex.getMessage();
        }

        String update = " Message : " + err + " \n" + swt.getBuffer().toString() +"\n";
        return ex.getMessage() + update;
   }

 
   /**
    * 
    * @return String the error code to get 
    */
   public String getErrorCode(){
 	  // super.getMessage() includes the "**UDOLink OPException: " prefix, so that prefix is part
 	  // of any text returned unparsed.
 	  String sError = super.getMessage();
       
 	  if ( sError == null ){
         return null;
       }

       String sPrefix  = "ORA-";
       int prefixIndex = sError.indexOf( sPrefix );

       if (prefixIndex  < 0){
          return sError;
       }
       // Only the first "ORA-" counts. For "ORA-00942: table missing" the result is "ORA-00942".
       // Without "ORA-", or without a later colon, the whole message is returned.
       String sCode = sError.substring( prefixIndex + sPrefix.length());

       int sufindex = sCode.indexOf(":");
       if (sufindex  < 0){
          return sError;
       }

       return sPrefix + sCode.substring(0, sufindex );
   }

   /**
    * get the error code for a given error message
    * @param sError String Error message
    * @return String the error code corresponding to the input Error Message
    */
   public String getErrorCode( String sError ){
       // Same parsing as getErrorCode(), but applied to the given text rather than to this
       // exception's message.
       if ( sError == null ){
         return null;
       }
       String sPrefix  = "ORA-";
       int prefixIndex = sError.indexOf( sPrefix );

       if (prefixIndex  < 0){
          return sError;
       }
       String sCode = sError.substring( prefixIndex + sPrefix.length());

       int sufindex = sCode.indexOf(":");
       if (sufindex  < 0){
          return sError;
       }

       return sPrefix + sCode.substring(0, sufindex );
   }

   public void printMessage(){

       System.err.println("\n Error Code : "+ getErrorCode() + " , Error Message : " + getMessage() );
   }


}
