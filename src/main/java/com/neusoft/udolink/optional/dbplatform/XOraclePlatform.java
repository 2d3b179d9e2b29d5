/*
 * Extends the Oracle platform with LOB writing for WebLogic connections. doAppserverBlob and
 * doAppserverClob test, by a class name resolved at run time, whether the driver returned a
 * WebLogic wrapper, and route to the WebLogic path or the inherited generic one. The BLOB path
 * unwraps the vendor object through reflection and gives an Oracle BLOB to setOracleBlob. The CLOB
 * path writes characters through a Writer obtained by reflection. Any SQLException or IOException
 * is logged with the call's arguments and rethrown as OPPersistenceException carrying only the
 * message.
 */
package com.neusoft.udolink.optional.dbplatform;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.common.dbplatform.OraclePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.dbschema.UDOLinkLobImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;

import java.io.IOException;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class XOraclePlatform extends OraclePlatform
{

    /**
     * weblogic的BLOB.
     */
    protected final static String WEBLOGIC_LOB =
        "weblogic.jdbc.wrapper.Blob";

    /**
     * weblogic的clob.
     */
    protected final static String WEBLOGIC_CLOB =
        "weblogic.jdbc.vendor.oracle.OracleThinClob";



    /**
     * Default constructor.
     */
    public XOraclePlatform()
    {
        super();
    }

    /**
     * Creates an instance for the given login information to access
     * the database.
     *
     * @param login JDBC login information
     */
    public XOraclePlatform( JdbcLogin login )
    {
        super(login);
    }


    /**
     * Constructs the instance for the given database metadata.
     *
     * @param dbMeta database metadata
     */
    public XOraclePlatform( DatabaseMetaData dbMeta )
    {
        super(dbMeta);
    }


     /**
     * 判断  Object 是否真的是weblogic的lob.
     *
     * @param dbLob LOB对象
     * @return 是否为weblogic的LOB
     */
    protected boolean isWeblogicBlob( Object dbLob ){
    // weblogic.jdbc.wrapper.Blob
         Class cls  = Helper.getClass( WEBLOGIC_LOB);
        // Matches the named class or any subclass of it.
        return cls.isAssignableFrom( dbLob.getClass());
    }

     /**
     * 判断  Object 是否真的是weblogic的clob.
     *
     * @param dbClob LOB对象
     * @return 是否为weblogic的LOB
     */
    protected boolean isWeblogicClob( Object dbClob ){
         Class cls  = Helper.getClass( WEBLOGIC_CLOB);
        return cls.isAssignableFrom( dbClob.getClass());
    }


    /**
     * 将大Object（LOB）文本数据写入数据库的BLOB对象中，此方法专用于 weblogic 环境 .
     * 产生的SQLException被记录后以OPPersistenceException抛出.
     *
     * @param blob BLOB对象
     * @param pstmt Preparestatement 对象
     * @param objLob 数据库的BLOB对象
     */
    public void doAppserverBlob( UDOLinkLobImpl blob, PreparedStatement pstmt,
                                 Object objLob ){
        Blob dbBlob;
        
        // The cast sits before the try, so a non-Blob objLob throws ClassCastException without
        // being logged.
        dbBlob=(Blob)objLob;
        try{
            if( isWeblogicBlob( dbBlob) ){
                    setWebLogicBlob( blob, pstmt, dbBlob );
            }else{
                setOtherBlob( blob, pstmt, dbBlob );
            }
        }
        catch (SQLException e) {
             ExceWorker er = ExceWorkerFactory.newInstance(e);
             er.setParam("UDOLinkLobImpl", blob);
             er.setParam("PreparedStatement", pstmt);
             er.setParam("Object", objLob);
             ExceHelper.log(er);
             throw new OPPersistenceException(e.getMessage());
        }
        
  }

    /**
     * 将大Object（LOB）文本数据写入数据库的Clob对象中，此方法专用于 weblogic 环境 .
     * 产生的SQLException和IOException被记录后以OPPersistenceException抛出.
     *
     * @param blob CLOB对象
     * @param pstmt Preparestatement 对象
     * @param objLob 数据库的CLOB对象
     */
    public void doAppserverClob( UDOLinkLobImpl blob, PreparedStatement pstmt,
                                 Object objLob ){
        Clob dbClob;
        dbClob=(Clob)objLob;
         try{
             // Tests objLob rather than dbClob, but both refer to the same object.
             if( isWeblogicClob( objLob )){
                 setWebLogicClob( blob, pstmt, dbClob );
             }else{
                setOtherClob( blob,pstmt,  dbClob );
            }

        }catch (SQLException e) {
             ExceWorker er = ExceWorkerFactory.newInstance(e);
             er.setParam("UDOLinkLobImpl", blob);
             er.setParam("PreparedStatement", pstmt);
             er.setParam("Object", objLob);
             ExceHelper.log(er);
             throw new OPPersistenceException(e.getMessage());
        }
        catch (IOException e) {
             ExceWorker er = ExceWorkerFactory.newInstance(e);
             er.setParam("UDOLinkLobImpl", blob);
             er.setParam("PreparedStatement", pstmt);
             er.setParam("Object", objLob);
             ExceHelper.log(er);
             throw new OPPersistenceException(e.getMessage());
        }
        
    }

     /**
     * 将大Object（LOB）调用底层 WebLogic 的 getVendorObj 方法.
     */
    protected Object invokeWebLogicLobMethod( Object objLob ) throws SQLException
    {
        Class cls  = Helper.getClass( WEBLOGIC_LOB);
        // A missing WebLogic class is raised as OPPersistenceException, while an object of another
        // class simply returns null.
        if( cls == null ) {
            throw new OPPersistenceException(" can not find weblogic.jdbc.wrapper.Blob"
                                         +"in classpath ! ");
    }
        if (cls.isAssignableFrom( objLob.getClass())){
            return Helper.invokeMethod( objLob ,"getVendorObj");
        }
        else{
            return null;
        }
    }


    /**
     * 将大Object（LOB）调用底层的 method 方法.
     */
    protected Object invokeWebLogicLobMethod( Object objLob, String method) throws SQLException
    {
        // Invokes the named method on objLob through Helper with no class check, unlike the
        // one-argument overload.
        return Helper.invokeMethod( objLob ,method);
    }



    /**
     * 专用于 WebLogic CLOB .
     */
    protected void setWebLogicClob(UDOLinkLobImpl blob, PreparedStatement pstmt, Clob dbClob)
    throws SQLException , IOException {
        Writer pw ;
        // The Writer is obtained through reflection, so no WebLogic class is needed at compile
        // time.
        pw=(java.io.Writer)this.invokeWebLogicLobMethod( dbClob, "getCharacterOutputStream");
        try{
            pw.write( blob.getDataChars());
            pw.flush();
        }finally{
            pw.close();
        }
        // Binds to parameter index 1, so the statement must have the LOB as its first parameter.
        pstmt.setClob( 1, dbClob );
    }


    /**
     * 专用于 WebLogic BLOB .
     */
    protected void setWebLogicBlob( UDOLinkLobImpl blob, PreparedStatement pstmt, Blob dbBlob )
    throws SQLException
    {
         Object vendorLob;
         vendorLob =this.invokeWebLogicLobMethod( dbBlob);

         // A null or non-Oracle vendor object fails instanceof and falls back to setOtherBlob with
         // the original wrapper.
         if( vendorLob instanceof oracle.sql.BLOB){
            setOracleBlob( blob, pstmt, (BLOB)vendorLob);
        }else{
            setOtherBlob( blob, pstmt, dbBlob);
        }
    }

}//class
