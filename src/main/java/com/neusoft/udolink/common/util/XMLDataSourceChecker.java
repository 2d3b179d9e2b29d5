/*
 * Checks each JDBC login in a map of configured data sources and reports its problems.
 * checkUdolinkLoginList walks the map and stores its key set in a shared static field. It then
 * passes every non-null login to doCheck, which builds a fresh checker, runs the field checks and
 * then calls doWithMessageByLevel. A failing check records a message, keyed by field name, in the
 * warning map when the level is WARN and in the error map otherwise; some checks record nothing at
 * all. Collected messages go to standard error and a clean login gets a logged success line; at
 * any level but WARN, collected messages end the JVM with status 1, and OFF skips everything.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Checks the data source logins configured in XML and reports missing or invalid settings.
 */

public class XMLDataSourceChecker implements DataSourceChecker
{
    /**
     * Used only by println for success lines; problem lines bypass it and go to standard error.
     */
    private static final ILogger logger = LoggerController.getILogger(XMLDataSourceChecker.class);
	
    /**
     * Levels are matched with equalsIgnoreCase, so "off" or "Warn" behave the same as these
     * values.
     */
    public static final String OFF = "OFF";
    
    public static final String WARN = "WARN"; 
            
    /**
     * Never compared here: any level other than OFF and WARN takes the error path, so "ERROR",
     * "error" or an unknown word all behave alike.
     */
    public static final String ERROR = "ERROR";
      
    public static final String UDOLINK = "udolink";
    
    public static final String DBCP = "dbcp";
    
    public static final String WEBLOGIC = "weblogic";  
            
    public static final String WEBSPHERE = "websphere";
    
    public static final String JBOSS = "jboss";
    
    /**
     * Message texts are instance fields appended after the field-name key in reports; doCheck uses
     * a fresh local instance, so it sees these initial values.
     */
    public String messageNull = " is null; ";
    
    public String messageNegative = " < 0 ;";
    
    public String messageConnectionNumberError = " min > max ; ";
    
    public String messageNoDrmPoolFound = " does not config any DrmPool! ";
    
    public String messageSurplusDrmPoolFound = " has too many DrmPools!  ";
    
    public String messageSurplusDrmDSFound = " has more than 2 DrmDataSources!  ";
    
    public String messageNoUdolinkPoolFound = " has no Udolink Pool! ";
    
    public String messageRepeatedDataSoutces = " has a RepeatedDataSoutces in XML！";
    
    /**
     * Field name to message for problems found at WARN level; a second put for the same key
     * replaces the first, so each field reports at most once.
     */
    private Map warnMessang = new HashMap();
    
    /**
     * Same layout for every non-WARN level; a non-empty map at report time makes the process exit.
     */
    private Map errorMessang = new HashMap();
    
    /**
     * Shared by all calls and threads; each non-OFF call with a non-null map replaces it rather
     * than merging, so it holds the keys of the last such map only.
     */
    private static Set XMLDataSource = new HashSet();
    
    /**
     * Returns the very map it was given in every case; its effects are the stored key set, the
     * output, and possibly a process exit. checkLevel must be non-null, because equalsIgnoreCase
     * is called on it first.
     */
    public static HashMap checkUdolinkLoginList(HashMap loginList,String checkLevel){
        if(checkLevel.equalsIgnoreCase(OFF))
            return loginList;
        if(loginList != null){
            // keySet is a live view of the map, so later additions or removals in loginList show
            // through getXMLDataSource without another call.
            setXMLDataSource(loginList.keySet());
           
            Iterator i = loginList.keySet().iterator();
            while(i.hasNext()){
                JdbcLogin login = null;
                // The lookup below uses this string rather than the original key object, which
                // finds the entry when keys are Strings.
                String s = i.next().toString();
                if(s != null){
                    login = (JdbcLogin)loginList.get(s);
                    // Null logins are skipped silently, with no message.
                    if(login == null){
                        continue;    
                    }
                        // At error level the first login with problems exits the process inside
                        // this call, so logins later in HashMap iteration order are never checked.
                        doCheck(login,checkLevel);
                }
            }
            return loginList;
        }
        return loginList;
    }
    
    /**
     * Reads every field of the login and runs the checks in a fixed order; because messages live
     * in a HashMap, that order does not decide the order in which they are printed.
     */
    private static void doCheck(JdbcLogin login,String checkLevel){
        
        // A new checker per login keeps messages from one login out of the next login's report.
        XMLDataSourceChecker ck = new XMLDataSourceChecker();
        
        String driverName = login.getDriverName();
        String dataSourceName = login.getDataSourceName();
        String userName = login.getUserName();
        String password = login.getPassword();
        int connectionIdleTimeOut = login.getConnectionIdleTimeOut();
        String dataBaseName = login.getDataBaseName();
        String className = login.getClassName();
        String dataSourceID = login.getDataSourceID();
        String DBCharSet = login.getDBCharSet();
        String dataSourceTitle = login.getDataSourceTitle();
        int dynamicAssignCounts = login.getDynamicAssignCounts();
        boolean dynamicPoolSupports = login.isDynamicPoolSupports();
        int maxConnectionNumber = login.getMaxConnectionNumber();
        int minConnectionNumber = login.getMinConnectionNumber();
        int requestTimeOut = login.getRequestTimeOut();
        String defaultDBSchemaName = login.getDefaultDBSchemaName();
        String dbServer = login.getDBServer();
        String dsType = login.getDSType();
        boolean isXADS = login.isXADataSource();
        String poolProvider = login.getPoolProvider();   
        
        
        // The data source name is reported under the key "URL", not "DataSourceName".
        ck.checkIntegratedUrl(dataSourceName,checkLevel);
        ck.checkClassName(className,checkLevel);
        ck.checkConnectionIdleTimeOut(connectionIdleTimeOut,checkLevel);
        ck.checkDataSourceID(dataSourceID,checkLevel);
        ck.checkDataSourceTitle(dataSourceTitle,checkLevel);
        ck.checkDBCharSet(DBCharSet,checkLevel);
        ck.checkDbServerName(dbServer,checkLevel);
        ck.checkDefaultDBSchemaName(defaultDBSchemaName,checkLevel);
        ck.checkDriverName(driverName,checkLevel);
        ck.checkDsType(dsType,checkLevel);
        ck.checkDynamicAssignCounts(dynamicAssignCounts,checkLevel);
        ck.checkDynamicPoolSupports(dynamicPoolSupports,checkLevel);
        ck.checkIsXADataSource(isXADS,checkLevel);
        ck.checkMaxConnectionNumber(maxConnectionNumber,checkLevel);
        ck.checkMinConnectionNumber(minConnectionNumber,checkLevel);
        ck.checkPassword(password,checkLevel);
        ck.checkRequestTimeOut(requestTimeOut,checkLevel);
        ck.checkUserName(userName,checkLevel);
        // Runs after the separate min and max checks; with min -1 and max -3 all three fire, since
        // -1 > -3.
        ck.checkPoolConnectionNumber(minConnectionNumber,maxConnectionNumber,checkLevel);
        
        // Reporting must follow all checks so that one header lists every problem; the leading
        // space in " Udolink" gives a success line such as " Udolink DataSources DS1 [dbcp]  Check
        // OK!".
        ck.doWithMessageByLevel(checkLevel,poolProvider,dataSourceID," Udolink");
    }
    
    /**
     * println puts this in front of every output line.
     */
    static final String PRFIX = "[DRM CHECKING NOTICE ] : ";
    
    /**
     * For dataSourceID "DS1" and poolProvider "dbcp", the header reads "******************** DS1
     * [dbcp]  *********************", followed by one " Key : message" line per entry in HashMap
     * order. The lock is on this instance, and doCheck creates its own.
     */
    public synchronized void doWithMessageByLevel(String checkLevel,String poolProvider, String dataSourceID,String type){
        // Only the map that matches the level is read; entries in the other map are neither
        // printed nor cleared.
        if(checkLevel.equalsIgnoreCase(WARN)){
            if(!getWarnMessage().isEmpty()){
                Iterator i = getWarnMessage().keySet().iterator();
                println(new StringBuffer("******************** ").append(dataSourceID).append(" [").append(poolProvider).append("] ").append(" *********************").toString(),true);
                while(i.hasNext()){  
                    String key = i.next().toString();
                    String message = (String)getWarnMessage().get(key);
                    println(new StringBuffer(" ").append(key).append(" : ").append(message).toString(),true);
                }
                // Clearing lets a reused checker start empty for its next report.
                getWarnMessage().clear(); 
            }
            else{
                // Success goes through the logger at info level rather than to standard error; a
                // null type prints as "null".
                println(new StringBuffer(String.valueOf(type)).append(" DataSources ").append(dataSourceID).append(" [").append(poolProvider).append("] ").append(" Check OK!").toString(),false);
            }
        }else{
            if(!getErrorMessage().isEmpty()){
                Iterator i = getErrorMessage().keySet().iterator();
                println(new StringBuffer("******************** ").append(dataSourceID).append(" [").append(poolProvider).append("] ").append(" *********************").toString(),true);
                while(i.hasNext()){
                    String key = i.next().toString();
                    String message = (String)getErrorMessage().get(key);
                    println(new StringBuffer(" ").append(key).append(" : ").append(message).toString(),true);
                }
                getErrorMessage().clear();   
                // any error-level problem shuts the process down after all of its messages
                System.err.println("Drm will be closed...");
                // Exits with a failure status, so the other data sources are not reported.
                System.exit(1);
            }
            else{
                println(new StringBuffer(String.valueOf(type)).append(" DataSources ").append(dataSourceID).append(" [").append(poolProvider).append("] ").append(" Check OK!").toString(),false); 
            } 
        } 
    }
    
    /**
     * Null, empty and whitespace-only values all count as missing because of the trim. The method
     * returns true whatever it finds, so callers learn of problems only through the message maps;
     * the checks below follow the same pattern.
     */
    public boolean checkIntegratedUrl(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("URL",messageNull);
            }
            else
            {
                getErrorMessage().put("URL",messageNull);
            }
        }
        return true;
    }
    
    /**
     * Not among doCheck's checks; the data source name is checked under "URL" instead.
     */
    public boolean checkDataSourceName(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DataSourceName",messageNull);
            }
            else
            {
                getErrorMessage().put("DataSourceName",messageNull); 
            }
        }
        return true;
    }
    
    /**
     * Also not run by doCheck; the pool provider appears only in the report header.
     */
    public boolean checkPoolProvider(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("PoolProvider",messageNull);
            }
            else
            {
                getErrorMessage().put("PoolProvider",messageNull);
            }
        }
        return true;
    }
    
    public boolean checkDataSourceID(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DataSourceID",messageNull);
            }
            else
            {
                getErrorMessage().put("DataSourceID",messageNull);
            }
        }
        return true;
    }

    public boolean checkDriverName(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DriverName",messageNull);
            }
            else
            {
                getErrorMessage().put("DriverName",messageNull);
            }
        }
        return true;
    }
    
    public boolean checkDefaultDBSchemaName(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DefaultDBSchemaName",messageNull);
            }
            else
            {
                getErrorMessage().put("DefaultDBSchemaName",messageNull);
            }
        }
        return true;
    }
    
    public boolean checkUserName(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase("") )
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("UserName",messageNull);
            }
            else
            {
                getErrorMessage().put("UserName",messageNull);
            }
        }
        return true;
    }
    
    /**
     * Reported only at WARN; at error level a missing password records nothing and cannot cause
     * the exit.
     */
    public boolean checkPassword(String value,String checkLevel){
        if( ( value == null || value.trim().equalsIgnoreCase("")) && checkLevel.equalsIgnoreCase(WARN) )
        {    
            getWarnMessage().put("Password",messageNull);
        }
        return true;
    }
    
    // a missing server name is not reported
    public boolean checkDbServerName(String value,String checkLevel){
        if( (value == null || value.trim().equalsIgnoreCase("")) && checkLevel.equalsIgnoreCase(WARN))
        {
        }
        return true;
    }
    
    /**
     * Zero passes and only negatives are reported; for example, -1 gives the line "
     * MinConnectionNumber :  < 0 ;".
     */
    public boolean checkMinConnectionNumber(int value,String checkLevel){
        if( value < 0)
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("MinConnectionNumber",messageNegative);
            }
            else
            {
                getErrorMessage().put("MinConnectionNumber",messageNegative);
            }
        }
       return true;
    }
    
    public boolean checkMaxConnectionNumber(int value,String checkLevel){
        if( value < 0)
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("MaxConnectionNumber",messageNegative);
            }
            else
            {
                getErrorMessage().put("MaxConnectionNumber",messageNegative);
            } 
        }
        return true;
    }
    
    /**
     * Not run by doCheck.
     */
    public boolean checkDataBaseTypeName(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase("") )
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DataBaseTypeName",messageNull);
            }
            else
            {
                getErrorMessage().put("DataBaseTypeName",messageNull);
            }
        }
        return true;
    }
    // a missing data source type is not reported
    public boolean checkDsType(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
             if(checkLevel.equalsIgnoreCase(WARN))
             {
             }
        }
        return true;
    }
    
    public boolean checkDataSourceTitle(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase(""))
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DataSourceTitle",messageNull);
            }
            else
            {
                getErrorMessage().put("DataSourceTitle",messageNull);
            }
        }
        return true;
    }
    
    public boolean checkClassName(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase("") )
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("ClassName",messageNull);
            }
            else
            {
                getErrorMessage().put("ClassName",messageNull);
            }
        }
        return true;
    }
    public boolean checkDBCharSet(String value,String checkLevel){
        if( value == null || value.trim().equalsIgnoreCase("") )
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DBCharSet",messageNull);
            }
            else
            {
                getErrorMessage().put("DBCharSet",messageNull);
            }
        }
        return true;
    }
    /**
     * Zero passes at every level; only negatives are recorded.
     */
    public boolean checkRequestTimeOut( int value,String checkLevel){
        if( value < 0 )
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("RequestTimeOut",messageNegative);
            }
            else
            {
                getErrorMessage().put("RequestTimeOut",messageNegative);
            }
        }
        return true;
    }
    /**
     * Warn-only: at error level a negative idle timeout records nothing and cannot trigger the
     * exit.
     */
    public boolean checkConnectionIdleTimeOut( int time,String checkLevel){
        if( time < 0)
        {  
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("ConnectionIdleTimeOut",messageNegative);
            }
        }
        return true;
    }
    
    /**
     * Warn-only, like the idle timeout check.
     */
    public boolean checkDynamicAssignCounts(int value,String checkLevel)
    {
        if( value < 0 )
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("DynamicAssignCounts",messageNegative);
            }
        }
        return true;
    }
    
    /**
     * Accepts any value at every level and records nothing.
     */
    public boolean checkDynamicPoolSupports(boolean value,String checkLevel)
    { 
        if(checkLevel.equalsIgnoreCase(WARN))
        {
            
        }
        return true;
    }
    /**
     * Accepts any value at every level and records nothing.
     */
    public boolean checkIsXADataSource(boolean value,String checkLevel)
    {
        if(checkLevel.equalsIgnoreCase(WARN))
        {
            
        }
        return true;
    }
    
    /**
     * Equal bounds pass; min 10 with max 5 records "ConnectionNumber" with " min > max ; ".
     */
    public boolean checkPoolConnectionNumber(int min,int max,String checkLevel)
    {
        if(min > max)
        {
            if(checkLevel.equalsIgnoreCase(WARN))
            {
                getWarnMessage().put("ConnectionNumber",messageConnectionNumberError);
            }
            else
            {
                getErrorMessage().put("ConnectionNumber",messageConnectionNumberError);
            }
        }
        return true;
    }
    
    /**
     * Returns the live map rather than a copy, so entries a caller adds or clears show in the next
     * report.
     */
    public Map getWarnMessage(){
        return warnMessang;
    }
    
    public Map getErrorMessage(){
        return errorMessang;
    }
        
    /**
     * Starts as an empty HashSet and afterwards holds whatever set was last stored, which may be
     * the live key set of a caller's map.
     */
    public static Set getXMLDataSource() {
        return XMLDataSource;
    }

    /**
     * Stores the reference as given, without copying it.
     */
    public static void setXMLDataSource(Set XMLDataSource) {
        XMLDataSourceChecker.XMLDataSource = XMLDataSource;
    }
    
    /**
     * With true the prefixed line goes to standard error, with false to the logger at info level;
     * doWithMessageByLevel passes true for problem lines and false for success lines.
     */
    public static void println(String s,boolean type)
    {
        if(type)
            System.err.println(new StringBuffer(PRFIX).append(s).toString());
        else
            logger.info(new StringBuffer(PRFIX).append(s).toString());
    }

    
}
