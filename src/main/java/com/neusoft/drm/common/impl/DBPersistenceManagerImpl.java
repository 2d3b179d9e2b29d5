/*
 * Adapts the udolink persistence manager to the drm interfaces. Each call is forwarded to the
 * wrapped _udpm. Udolink results are wrapped in drm counterparts such as data sets, large results,
 * lobs, stored procedures, queries, transactions and sequence generators, and drm data sets passed
 * in for persisting are unwrapped first. Query and result-set failures are logged and rethrown as
 * DrmException with code DRM_R_1005. Updates, batches, large results, XML and persistence failures
 * use DRM_R_1003. The wrapped manager is shared by every method, and with the no-arg constructor
 * it stays null, so only isConnectValid, isClosed, isBusy, isActive and close can be called
 * without it.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DrmDBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmLob;
import com.neusoft.drm.LargeResult;
import com.neusoft.drm.Query;
import com.neusoft.drm.SequenceGenerator;
import com.neusoft.drm.StoredProcedure;
import com.neusoft.drm.Transaction;
import com.neusoft.drm.common.DBToolKit.DRMToolKitFactory;
import com.neusoft.drm.op.DataObj;
import com.neusoft.drm.op.DataObjList;
import com.neusoft.drm.op.impl.DataObjImpl;
import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.ProcPara;
import com.neusoft.udolink.StoredProcException;
import com.neusoft.udolink.UDOLinkBinaryStream;
import com.neusoft.udolink.UDOLinkLob;
import com.neusoft.udolink.common.dbplatform.DatabasePlatform;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.util.PmHelper;
import com.neusoft.udolink.dataexpress.DataSet;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * DBPersistenceManagerImpl类实现了DrmDBPersistenceManager接口和Transaction接口<p>
 * 各项数据库操作都委托给下层UDOLink的DBPersistenceManagerImpl完成，
 * 出现异常时记录错误代码并抛出DrmException。
 */
public class DBPersistenceManagerImpl implements DrmDBPersistenceManager, Transaction
{
    /**
     * A single logger for all instances; only the error code is logged, and the cause travels
     * inside the thrown DrmException.
     */
    private static final ILogger logger = LoggerController.getILogger(DBPersistenceManagerImpl.class);

    /**
     * The concrete udolink manager that does all the work; protected, so subclasses can assign it
     * when the no-arg constructor is used.
     */
    protected com.neusoft.udolink.common.impl.DBPersistenceManagerImpl _udpm = null;
    /**
     * The toolkit factory, created on the first getToolkit call and then reused for the life of
     * this object.
     */
    private DRMToolKitFactory _tkf = null;

    /**
     * The interface argument is cast to the concrete udolink implementation, so another
     * DBPersistenceManager implementation fails here with a ClassCastException.
     */
    public DBPersistenceManagerImpl(DBPersistenceManager udbPM)
    {
        _udpm = (com.neusoft.udolink.common.impl.DBPersistenceManagerImpl) udbPM;
    }
    /**
     * The manager for this JDBC connection is obtained from the OPSysManager singleton and cast to
     * the concrete udolink type.
     */
    public DBPersistenceManagerImpl(java.sql.Connection con)
    {
        _udpm = (com.neusoft.udolink.common.impl.DBPersistenceManagerImpl) OPSysManager
                .getInstance().getDBPersistenceManager(con);
    }

    /**
     * The manager is looked up by data source ID through the OPSysManager singleton.
     */
    public DBPersistenceManagerImpl(String dataSourceID)
    {
        _udpm = (com.neusoft.udolink.common.impl.DBPersistenceManagerImpl) OPSysManager
                .getInstance().getDBPersistenceManager(dataSourceID);

    }
    /**
     * Leaves _udpm null; most methods then fail until a subclass assigns the field.
     */
    public DBPersistenceManagerImpl()
    {
    }
    /**
     *得到下一层的数据库操作类
     */
    public com.neusoft.udolink.common.impl.DBPersistenceManagerImpl getUDOLinkPersistenceManager()
    {
        return _udpm;

    }
    /**
     * 执行相应的Select语句，返回查询结果的DataSet
     * @param strSQL 输入SQL语句，必须为Select语句
     *<br>@return DataSet对象
     * @exception DrmException
     */
    public Object executeQuery(String strSQL) throws DrmException
    {

        try
        {
            // The udolink result must be a udolink DataSetImpl; any other type raises a
            // ClassCastException, which the catch below reports as DRM_R_1005.
            DataSetImpl dataSetImpl = (DataSetImpl) getUDOLinkPersistenceManager()
                    .executeQuery(strSQL);
            // Wraps the udolink data set so callers only see drm types; getSuitableObj later
            // unwraps it again when the set is persisted.
            com.neusoft.drm.dataexpress.impl.DataSetImpl dataSet = new com.neusoft.drm.dataexpress.impl.DataSetImpl(dataSetImpl);
            return dataSet;

        } catch (Exception e)
        {
            logger.error("DRM_R_1005");
            throw new DrmException("DRM_R_1005", e);
        }
    }

    /**
     * 执行相应的Insert或Update或Delete语句, 返回影响的行数
     * @param sql 输入SQL语句,必须为Insert或Update或Delete语句
     * <br>@return 执行后影响的行数
     * @exception DrmException
     */
    public int executeUpdate(String sql) throws DrmException
    {
        try
        {
            // Uses the field directly; it is the same object that getUDOLinkPersistenceManager
            // returns.
            return _udpm.executeUpdate(sql);

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 执行相应的Insert或Update或Delete语句, 返回影响的行数
     * @param sql       输入SQL语句,必须为Insert或Update或Delete语句
     * @param paras     SQL语句中的参数
     * <br>@return 执行后影响的行数
     * @exception DrmException
     */
    public int executeUpdate(String sql, Object[] paras)
            throws DrmException
    {
        try
        {
            return _udpm.executeUpdate(sql, paras);

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 执行相应的Insert或Update或Delete语句, 返回影响的行数
     * @param sql       输入SQL语句,必须为Insert或Update或Delete语句
     * @param paras     SQL语句中的参数
     * @param iSQLType  参数的类型
     * <br>@return 执行后影响的行数
     * <br>@exception DrmException
     */
    public int executeUpdate(String sql, Object[] paras, int[] iSQLType)
            throws DrmException
    {
        try
        {
            // The SQL type codes go down unchanged, one for each parameter position.
            return _udpm.executeUpdate(sql, paras, iSQLType);

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 执行相应的Insert或Update或Delete语句, 返回影响的行数
     *
     * @param sql           输入SQL语句,必须为Insert或Update或Delete语句
     * @param paras         SQL语句中的参数
     * @param isLastSQL     表示是否是最后一条SQL语句的标志
     * <br>@return 执行后影响的行数
     * @exception DrmException
     */
    public int executeUpdate(String sql, Object[] paras, boolean isLastSQL)
            throws DrmException
    {
        try
        {
            // The isLastSQL flag is passed through untouched; its effect is decided in udolink.
            return _udpm.executeUpdate(sql, paras, isLastSQL);

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 批量执行一组SQL语句。
     * @param sqlCommands   SQL语句的数组
     * <br>@return 批量执行的结果数组
     * @exception DrmException
     */


    public int[] executeUpdateBatch(String[] sqlCommands)
            throws DrmException
    {
        try
        {
            // The per-statement result array from udolink is returned as it is, with no check on
            // its length.
            return _udpm.executeUpdateBatch(sqlCommands);

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 使用多组参数值批量执行同一条SQL语句。
     *
     * @param sqlCommands       SQL语句
     * @param valueArraysList   存放有SQL中参数的List，每个元素为一组参数值
     * <br>@return 批量执行的结果数组
     * @exception DrmException
     */

    public int[] executeUpdateBatch(String sqlCommands, List valueArraysList)
            throws DrmException
    {
        try
        {
            // The one statement is run once for each element of valueArraysList, and each element
            // supplies one set of parameter values.
            return _udpm.executeUpdateBatch(sqlCommands, valueArraysList);

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 执行相应的Select语句，返回查询结果的DataObjList
     * @param strSQL  SQL语句
     * @param paras  SQL的参数
     * <br>@return 返回查询结果的DataObjList
     * @exception DrmException
     */

    public Object executeQuery(String strSQL, Object[] paras)
            throws DrmException
    {
        try
        {
            // As in the single-argument query, the result is cast to the udolink DataSetImpl
            // before wrapping, and the drm data set is returned typed as a DataObjList.
            DataSetImpl dataObjList = (DataSetImpl) getUDOLinkPersistenceManager()
                    .executeQuery(strSQL, paras);
            DataObjList dataObjlist = new com.neusoft.drm.dataexpress.impl.DataSetImpl(
                    dataObjList);
            return dataObjlist;

        } catch (Exception e)
        {
            logger.error("DRM_R_1005");
            throw new DrmException("DRM_R_1005", e);
        }
    }

    /**
     * 执行相应的Select语句，返回查询结果的DataObjList
     *
     * @param strSQL    SQL语句
     * @param paras     为SQL语句中所包含的参数
     * @param begin     结果记录集的开始位置
     * @param counts    从开始位置开始之后的要取得的记录数
     * <br>@return 返回相应的DataObjList
     * @exception DrmException
     */
    public Object executeQuery(String strSQL, Object[] paras, int begin, int counts)
            throws DrmException
    {
        try
        {
            // Here the cast is only to the udolink DataSet interface, so any DataSet
            // implementation is accepted for the paged query.
            DataSet dataObjList = (DataSet) getUDOLinkPersistenceManager()
                    .executeQuery(strSQL, paras, begin, counts);
            DataObjList dataObjlist = new com.neusoft.drm.dataexpress.impl.DataSetImpl(dataObjList);
            return dataObjlist;

        } catch (Exception e)
        {
            logger.error("DRM_R_1005");
            throw new DrmException("DRM_R_1005", e);
        }
    }


    /**
     * 执行相应的Select语句，返回查询结果的DataObjList;
     * @param objName  对象名
     * @param strSQL   SQL语句
     * @param paras    为SQL语句中所包含的参数
     * @param begin    结果记录集的开始位置
     * @param counts   从开始位置开始之后的要取得的记录数
     * <br>@return 返回相应的DataObjList;
     * @exception DrmException
     */
    public Object executeQuery(String objName, String strSQL, Object[] paras, int begin, int counts)
            throws DrmException
    {
        try
        {
            // objName is forwarded with the paging window; how it shapes the result is decided in
            // udolink.
            DataSet dataObjList = (DataSet) getUDOLinkPersistenceManager()
                    .executeQuery(objName, strSQL, paras, begin, counts);
            DataObjList dataObjlist = new com.neusoft.drm.dataexpress.impl.DataSetImpl(dataObjList);
            return dataObjlist;

        } catch (Exception e)
        {
            logger.error("DRM_R_1005");
            throw new DrmException("DRM_R_1005", e);
        }
    }



    /**
     * 执行相应的Select语句，返回查询结果的LargeResult
     *
     * @param sql      SQL语句
     * @param paras    为SQL语句中所包含的参数
     * @param scroll   选择结果集的形式
     * <br>@return 返回数据结果的LargeResult
     * @exception DrmException
     */
    public LargeResult executeWithLargeResult(String sql, Object[] paras,
                                              int scroll) throws DrmException
    {

        try
        {
            // Every scroll mode's result is first cast to the udolink cursor implementation; the
            // file branch below narrows the same object further.
            com.neusoft.udolink.common.impl.LargeResultCursorImpl largeresult = (com.neusoft.udolink.common.impl.LargeResultCursorImpl) getUDOLinkPersistenceManager()
                    .executeWithLargeResult(sql, paras, scroll);
            LargeResult largeResult = null;
            // 判断类型,不同类型 LargeResult分别实现
            if (getUDOLinkPersistenceManager().isReloadLargeResult(scroll))
            {
				// 重新加载大结果集类型
                largeResult = new LargeResultReloadImpl(largeresult);
            } else if (getUDOLinkPersistenceManager().isFileLargeResult(scroll))
            {
				// 文件类型的大结果集
                largeResult = new LargeResultFileImpl(
                        (com.neusoft.udolink.common.impl.LargeResultFileImpl) largeresult);
            } else
            {
				// 游标类型的大结果集
                largeResult = new LargeResultCursorImpl(largeresult);
            }
            return largeResult;

        } catch (Exception e)
        {
            // Large-result failures use the update code DRM_R_1003, not the query code DRM_R_1005.
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }


    /**
     * 执行SQL语句，返回一个XML文档。
     *
     * @param sql       SQL语句
     * @param paras     为SQL语句中所包含的参数
     *
     * <br>@return 返回XML文档
     * @exception DrmException
     */
    public Object executeWithXML(String sql, Object[] paras)
            throws DrmException
    {
        try
        {
            // The XML result is returned as udolink produced it, without a drm wrapper.
            return getUDOLinkPersistenceManager().executeWithXML(sql, paras);
        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 执行SQL语句，返回一个XML文档。
     * @param sql     输入SQL语句
     * @param paras   为SQL语句中所包含的参数
     * @param begin   结果记录集的开始位置
     * @param counts  从开始位置开始之后的要取得的记录数
     *
     * <br>@return 返回XML文档
     * @exception DrmException
     */
    public Object executeWithXML(String sql, Object[] paras, int begin, int counts)
            throws DrmException
    {
        try
        {
            return getUDOLinkPersistenceManager().executeWithXML(sql, paras,
                                                                 begin, counts);
        } catch (Exception e)
        {
            // Unlike the other methods, this overload also prints the stack trace before logging
            // the code.
            e.printStackTrace();
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }


    /**
     * 执行相应的Insert或Update或Delete语句, 返回影响的行数
     * @param sql       输入SQL语句,必须为Insert或Update或Delete语句
     * @param paras     SQL语句中的参数
     * @param isLastSQL 表示是否是最后一条SQL语句的标志
     * <br>@return 执行后影响的行数
     * @exception DrmException
     */
    public int executeUpdateInternal(String sql, Object[] paras, boolean isLastSQL)
            throws DrmException
    {
        try
        {
            // Same error handling as executeUpdate, but it calls udolink's internal update entry
            // point.
            return _udpm.executeUpdateInternal(sql, paras, isLastSQL);

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }

    /**
     * 根据字段的PK和列名初始化一个Lob操作和控制的类,
     * 可以进行大二进制文本字段的保存和读取操作。
     *
     * @param fullColumnName  列全称(表名.列名)
     * @param pks         主键值(pk, pkValue,...)
     *
     * <br>@return 返回提供数据库Lob操作和控制的DrmLob对象
     */
    public DrmLob newUDOLinkLob(String fullColumnName, Map pks)
    {
        // There is no try block here, so runtime exceptions from udolink reach the caller
        // unwrapped; only the returned lob is wrapped in DrmLobImpl.
        UDOLinkLob uDOLinkLob = getUDOLinkPersistenceManager().newUDOLinkLob(
                fullColumnName, pks);
        DrmLob drmLob = new DrmLobImpl(uDOLinkLob);
        return drmLob;
    }

    /**
     * 初始化一个Lob操作和控制的类,可以进行大二进制文本字段的
     * 保存和读取操作。
     *
     * @param fullColummName  列全称(表名.列名)
     * @param pks         主键值(pk, pkValue,...)
     * @param data            数据
     *
     * <br>@return 返回提供数据库Lob操作和控制的DrmLob对象
     */
    public DrmLob newUDOLinkLob(String fullColummName, Map pks,
                                Object data)
    {
        DrmLob drmLob = new DrmLobImpl(
                getUDOLinkPersistenceManager()
                        .newUDOLinkLob(fullColummName, pks,
                                       data));
        return drmLob;
    }

    /**
     * 根据字段的PK和列名初始化一个二进制流操作的类,
     * 可以进行大二进制字段的保存和读取操作。
     *
     * @param fullColumnName  列全称(表名.列名)
     * @param pks         主键值(pk, pkValue,...)
     *
     * <br>@return 返回UDOLinkBinaryStream对象
     */
    public UDOLinkBinaryStream newUDOLinkBinaryStream(String fullColumnName, Map pks)
    {

        // The binary stream is handed back as the udolink type itself, not wrapped.
        UDOLinkBinaryStream binaryStream = getUDOLinkPersistenceManager()
                .newUDOLinkBinaryStream(fullColumnName, pks);
        return binaryStream;
    }

    /**
     * 初始化一个二进制流操作的类,可以进行大二进制字段的
     * 保存和读取操作。
     *
     * @param fullColummName  列全称(表名.列名)
     * @param pks         主键值(pk, pkValue,...)
     * @param data            二进制流
     * <br>@return 返回UDOLinkBinaryStream对象
     */
    public UDOLinkBinaryStream newUDOLinkBinaryStream(String fullColummName, Map pks,
                                                      InputStream data)
    {
        UDOLinkBinaryStream binaryStream = getUDOLinkPersistenceManager()
                .newUDOLinkBinaryStream(fullColummName, pks, data);

        return binaryStream;
    }

    /**
     * 得到当前所使用的DatabasePlatform
     */
    public DatabasePlatform getDatabasePlatform()
    {
        return _udpm.getDatabasePlatform();
    }
    /**
    * 得到当前所使用的数据库平台的类型。
    */
    public String getPlatform()
    {

        return _udpm.getPlatform();
    }
    /**
     * 执行Select语句后得到相应的jdbc ResultSet
     *
     * @param sql  SQL语句
     * @param arrParam SQL中的参数
     * @return ResultSet     ResultSet对象
     *
     */
    public ResultSet getResultSet(String sql, Object[] arrParam) throws DrmException
    {
        try
        {
            // The raw JDBC ResultSet is returned; only failures while getting it are converted to
            // DrmException.
            return _udpm.getResultSet(sql, arrParam);

        } catch (Exception e)
        {
            logger.error("DRM_R_1005");
            throw new DrmException("DRM_R_1005", e);
        }
    }
    /**
    * 得到数据Session所使用的数据库登录对象。
    * @return JdbcLogin 数据库登录对象
    */
    public JdbcLogin getJdbcLogin()
    {
        // getJdbcLogin and getLogin are separate udolink calls; this class adds nothing to either.
        return _udpm.getJdbcLogin();
    }
    public JdbcLogin getLogin()
    {
        return _udpm.getLogin();
    }
    public Object getObject(String strSQL, java.util.List vec)
    {
        // Unlike the execute methods, failures here are not caught or converted.
        return _udpm.getObject(strSQL, vec);

    }
    /**
     *得到数据源的名称。
     * @return java.lang.String 数据源的名称.
     */
    public String getDataSourceID()
    {
        // A null, empty or whitespace-only udolink ID counts as unset. For example, if udolink
        // returns null and setDataSourceID was never called, the result is the field's initial
        // empty string.
        String sDs = _udpm.getDataSourceID();
        if (sDs != null && !sDs.trim().equals(""))
        {
            return sDs;
        } else
        { // 下层未设置数据源时返回本地保存的数据源ID
            return _sDataSourceID;
        }


    }
    /**
    * 根据存储过程名称形成一个StoredProcedure类的实例。
    *
    * @param procedureName       存储过程的名称
    * @return StoredProcedure,一个完整的存储调用的类的对象
    */
    public StoredProcedure newProcedure(String procedureName)
    {
        // The wrapper receives this manager as well as the udolink procedure, so the procedure
        // works back through this object.
        StoredProcedure storedProcedure = new StoredProcedureImpl(this,
                getUDOLinkPersistenceManager().newProcedure(procedureName));
        return storedProcedure;
    }
    /**
     * 通过存储过程名和参数值形成一个StoredProcedure类的实例。
     * @param procedureName       存储过程的名称
     * @param paraValues 存储过程中的参数
     * @return StoredProcedure,一个完整的存储调用的类的对象
     */
    public StoredProcedure newProcedure(String procedureName, Object[] paraValues)
    {
        StoredProcedureImpl storedProcedure = new StoredProcedureImpl(this,
                getUDOLinkPersistenceManager().newProcedure(procedureName, paraValues));

        // The wrapper's udolink procedure field is read directly, and each udolink parameter it
        // reports is wrapped in a new drm ProcPara. The drm parameter list therefore mirrors the
        // parameters udolink resolved from the values.
        ProcPara[] uparas = storedProcedure._uStoredProcedure.getParameters();
        com.neusoft.drm.ProcPara[] paras = new com.neusoft.drm.ProcPara[uparas.length];

        for (int f = 0; f < paras.length; f++)
        {
            paras[f] = new com.neusoft.drm.ProcPara(uparas[f]);
        }
        storedProcedure.setParameters(paras);

        return storedProcedure;
    }
    /**
     * Converts drm parameters to udolink ones through getUDOPara. A null array gives null, and a
     * null element causes a NullPointerException.
     */
    protected ProcPara[] makeSuitableProcPara(com.neusoft.drm.ProcPara[] paras)
    {
        if (paras == null)
            return null;

        ProcPara[] uparas = new ProcPara[paras.length];

        for (int i = 0; i < paras.length; i++)
        {
            uparas[i] = paras[i].getUDOPara();
        }

        return uparas;
    }
    /**
     * 形成一个StoredProcedure对象
     *
     * @param procedureName  Procedure的名称
     * @param paras 存储过程参数
     *
     * @return StoredProcedure,一个完整的存储调用的对象
     *
     * @exception StoredProcException 存储过程名称为空时抛出
     */

    public StoredProcedure newProcedure(String procedureName, com.neusoft.drm.ProcPara[] paras)
    {
        // Both null and blank names are rejected before udolink is reached. StoredProcException is
        // unchecked, since this method declares no throws clause.
        if (procedureName == null)
        {
            throw new StoredProcException(" The Procedure Name must be set ! ");
        }
        if (procedureName.trim().length() == 0)
        {

            throw new StoredProcException(" The Procedure Name must be set ! ");
        }

        // The caller's drm parameters are unwrapped to udolink form before the procedure is built.
        StoredProcedureImpl storedProcedure = new StoredProcedureImpl(this,
                getUDOLinkPersistenceManager()
                        .newProcedure(procedureName, makeSuitableProcPara(paras)));

        ProcPara[] uparas = storedProcedure._uStoredProcedure.getParameters();
        // When the caller's array length matches udolink's parameter count, the caller's own array
        // is overwritten in place with fresh wrappers. For example, with 2 given and 2 resolved,
        // paras[0] and paras[1] are replaced and the caller sees them.
        if (paras != null && paras.length == uparas.length)
        {
            for (int f = 0; f < paras.length; f++)
            {
                paras[f] = new com.neusoft.drm.ProcPara(uparas[f]);
            }
            storedProcedure.setParameters(paras);
            return storedProcedure;

        } else
        {
            // With a null array or a different count, such as 1 given and 3 resolved, a new array
            // of 3 wrappers is built and the caller's array is left alone.
            com.neusoft.drm.ProcPara[] paras1 = new com.neusoft.drm.ProcPara[uparas.length];

            for (int f = 0; f < paras1.length; f++)
            {
                paras1[f] = new com.neusoft.drm.ProcPara(uparas[f]);
            }
            storedProcedure.setParameters(paras1);
            return storedProcedure;
        }
    }
    /**
     * 从内部缓存中获取一个存储过程的调用类对象。
     *
     * @param  spID 缓存中Procedure的id
     *
     * @return StoredProcedure 返回一个存储过程代理类，调用对应的procedure.
     */
    public StoredProcedure getCachedProcedure(String spID)
    {
        // Unlike newProcedure, no drm parameter array is set on this wrapper.
        StoredProcedure storedProcedure = new StoredProcedureImpl(this,
                getUDOLinkPersistenceManager().getCachedProcedure(spID));
        return storedProcedure;
    }
    /**
     *将用户自定义的对象以指定名称放入上下文缓存中。
     *
     * @param name 对象的名称
     * @param obj  要放入的对象
     */
    public void cacheObjects(String name, Object obj)
    {
        _udpm.cacheObjects(name, obj);
    }
    /**
     *取得用户放入上下文缓存中自定义的对象。
     */

    public Object getCachedObjects(String name, String filter)
    {
        return _udpm.getCachedObjects(name, filter);
    }
    /**
     *取得用户放入上下文缓存中自定义的对象。
     */
    public Object getCachedObjects(String name, String filter, Object[] params)
    {
        return _udpm.getCachedObjects(name, filter, params);
    }
    /**
     * 返回当前系统的序号生成器。
     */
    public SequenceGenerator getSequenceGenerator()
    {
        // A new drm wrapper is made around udolink's generator on every call.
        SequenceGenerator sequenceGenerato = new SequenceGeneratorImpl(getUDOLinkPersistenceManager()
                .getSequenceGenerator());
        return sequenceGenerato;
    }
    /**
     *设置数据库字符集
     * @param sCharSet 字符集名称
     */
    public void setDBCharSet(String sCharSet)
    {
        _udpm.setDBCharSet(sCharSet);
    }
    /**
     * 判断数据库操作类的连接是否正常
     *
     * @return 返回是否正常
     */
    public boolean isConnectValid()
    {
        // With no udolink manager the connection counts as invalid rather than raising an error.
        return (_udpm == null) ? false : _udpm.isConnectValid();
    }
    /**
     * 根据名称和Session所用的数据库平台形成相应的ToolKit实例。
     * @param name  获取ToolKit的名称
     * @return Object ,一个完整的工具类的ToolKit
     */

    public synchronized Object getToolkit(String name)
    {
        // The factory is built once from the platform in use at the first call; synchronized so
        // two threads cannot both create it. The current data source ID is passed on each call.
        if (_tkf == null)
        {
            _tkf = new DRMToolKitFactory(getDatabasePlatform());
        }
        return _tkf.createToolkit(name, getDataSourceID());
    }

    /**
     * 获取当前的事务管理对象。
     *
     */

    public Transaction currentTransaction()
    {
        // A new TransactionImpl wrapper is created on each call, around udolink's current
        // transaction rather than around this object.
        Transaction transaction = new TransactionImpl(getUDOLinkPersistenceManager()
                .currentTransaction());
        return transaction;
    }
    /**
       * 新创建一个Query对象。这个对象创建时并没有赋Business Object值和Filter值。
       *@return Query
       *@see   Query
       */

    public Query newQuery()
    {
        QueryImpl q = new QueryImpl(_udpm.newQuery());
        // The query is linked back to this drm manager, not to the udolink one.
        q.setPersistenceManager(this);
        return q;
    }
    /**
     *
     * 只创建Business Object值，不创建Filter值。
     *@param bo  Business Object
     *@return Query
     *@see   Query
     */
    public Query newQuery(String bo)
    {
        QueryImpl q = new QueryImpl(_udpm.newQuery(bo));
        q.setPersistenceManager(this);
        return q;
    }

    /**
     * 创建Business Object值和Filter值。
     *
     *@param bo  Business Object
     *@param filter  过滤条件
     *@return Query
     *@see   Query
     */
    public Query newQuery(String bo, String filter)
    {
        QueryImpl q = new QueryImpl(_udpm.newQuery(bo, filter));
        q.setPersistenceManager(this);
        return q;
    }
    /**
     * 根据给定的类创建Query对象。
     *
     *@param clazz  对应的类
     *@return Query
     *@see   Query
     */
    public Query newQuery(Class clazz)
    {
        QueryImpl q = new QueryImpl(_udpm.newQuery(clazz));
        q.setPersistenceManager(this);
        return q;
    }
    /**
     * 根据给定的类和Filter值创建Query对象。
     *@param clazz  对应的类
     *@param filter  过滤条件
     *@return Query
     *@see   Query
     */
    public Query newQuery(Class clazz, String filter)
    {

        QueryImpl q = new QueryImpl(_udpm.newQuery(clazz, filter));
        q.setPersistenceManager(this);
        return q;
    }
    /**
     * 判断PersistenceManager是否已关闭，下层对象为空时视为已关闭。
     */
    public boolean isClosed()
    {
        // With no udolink manager the object counts as closed, and this also makes close a no-op.
        return (_udpm == null) ? true : _udpm.isClosed();
    }
    /**
     * 判断PersistenceManager是否正在被使用。
     *
     * @return boolean 正在被使用-true，未被使用-false
     */
    public boolean isBusy()
    {
        return (_udpm == null) ? false : _udpm.isBusy();
    }

    /**
     * A drm DataSetImpl is replaced by the udolink data set it wraps; any other object, including
     * null, is returned unchanged.
     */
    private Object getSuitableObj(Object obj)
    {
        boolean isDataSet = (obj instanceof com.neusoft.drm.dataexpress.impl.DataSetImpl);

        if (!isDataSet)
        {
            return obj;
        }
        com.neusoft.drm.dataexpress.impl.DataSetImpl dset = (com.neusoft.drm.dataexpress.impl.DataSetImpl) obj;
        return dset.getUdoLDataSet();
    }
    private Object[] getSuitableObjArr(Object[] objArr)
    {
        // Builds a new array, so the caller's array is not modified; a null array causes a
        // NullPointerException, which makePersistentAll reports as DRM_R_1003.
        Object[] objArrRet = new Object[objArr.length];
        for (int i = 0; i < objArrRet.length; i++)
        {
            objArrRet[i] = getSuitableObj(objArr[i]);
        }
        return objArrRet;
    }
    /**
     * 关闭PersistenceManager。
     */
    public void close()
    {
        // An already-closed or unset manager returns at once, so close can be called more than
        // once.
        if (isClosed())
            return;
        try
        {
            // Clears the PmHelper entry for this data source before closing; any Throwable here is
            // swallowed so the udolink manager still gets closed.
            PmHelper.setObject(getDataSourceID(), null);
        } catch (Throwable e)
        {
            // 清除失败时忽略，继续关闭
        }
        if (_udpm != null)
            _udpm.close();

    }
    public void makePersistent(Object obj) throws DrmException
    {
        try
        {

            // The object is unwrapped first so udolink receives its own data set type.
            _udpm.makePersistent(getSuitableObj(obj));

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }
    /**
     * 将一组对象持久化到数据库。
     *
     * @param objs 要处理的数据
     */
    public void makePersistentAll(Object[] objs) throws DrmException
    {

        try
        {
            _udpm.makePersistentAll(getSuitableObjArr(objs));

        } catch (Exception e)
        {
            logger.error("DRM_R_1003");
            throw new DrmException("DRM_R_1003", e);
        }
    }
    /**
     * 将集合中的对象持久化到数据库。
     */
    public void makePersistentAll(java.util.Collection collection)
    {
        // Elements are passed as they are, without the data set unwrapping or DrmException
        // conversion of the array overload.
        _udpm.makePersistentAll(collection);
    }
    /**
     * 删除一个给定的对象。
     * @param object  一个要删除的对象。
     */
    public void deletePersistent(Object object)
    {
        // Delete calls pass objects down without unwrapping drm data sets and without converting
        // exceptions.
        _udpm.deletePersistent(object);
    }
    /**
     *删除一组给定的对象。
     * @param objectArray  要删除的对象数组
     */
    public void deletePersistentAll(Object[] objectArray)
    {
        _udpm.deletePersistentAll(objectArray);
    }
    /**
     * 删除给定集合中的所有对象。
     * @param collection  要删除的对象集合
     */
    public void deletePersistentAll(java.util.Collection collection)
    {
        _udpm.deletePersistentAll(collection);
    }
    /**
     * 将客户定义的用户对象设置到PersistenceManager中。
     */
    public void setUserObject(Object object)
    {
        _udpm.setUserObject(object);
    }
    /**
     * 得到通过setUserObject方法设置到PM中的用户对象。
     *
     * @see    #setUserObject(Object)
     */
    public Object getUserObject()
    {
        return _udpm.getUserObject();
    }
    public void invokeCallback(DataObj dObjIn, String prefix, String sMethod)
    {
        // The argument must be the drm DataObjImpl, or a ClassCastException is thrown; udolink
        // receives the data object it wraps.
        DataObjImpl drmObj = (DataObjImpl) dObjIn;
        _udpm.invokeCallback(drmObj.getUdoLDataObj(), prefix, sMethod);
    }
    /**
     * Local copy of the data source ID, starting as an empty string; getDataSourceID falls back to
     * it when udolink reports none.
     */
    String _sDataSourceID = "";

    /**
     * 设置数据源的名称。
     */
    public void setDataSourceID(String dataSourceID)
    {
        // The ID is stored locally and also pushed down to udolink, so both places normally agree.
        this._sDataSourceID = dataSourceID;
        _udpm.setDataSourceID(_sDataSourceID);
    }

    public void postState()
    {
        _udpm.postState();
    }

    public void setConnection(java.sql.Connection con)
    {

        _udpm.setConnection(con);

    }
    public void setOutConnection(boolean outConnection)
    {
        _udpm.setOutConnection(outConnection);
    }
    public boolean isOutConnection()
    {
        return _udpm.isOutConnection();
    }
    public boolean isActive()
    {
        return (_udpm == null) ? false : _udpm.isActive();
    }
    /**
     * These Transaction methods act on the udolink manager directly, so this object can itself
     * serve as a transaction.
     */
    public void begin()
    {
        _udpm.begin();
    }
    public void commit()
    {
        _udpm.commit();
    }
    public void rollback()
    {
        _udpm.rollback();
    }
    public boolean wasRolledBack()
    {
        return _udpm.wasRolledBack();
    }
    public boolean wasCommitted()
    {
        return _udpm.wasCommitted();
    }

    public Connection getConnection()
    {
        // The JDBC connection is returned as udolink holds it.
        return _udpm.getConnection();
    }

    public void setAccessFilterValid(boolean valid)
    {
        _udpm.setAccessFilterValid(valid);
    }

    public boolean isAccessFilterValid()
    {
        return _udpm.isAccessFilterValid();
    }

    public void setUserProperty(String skey,String value)
    {
        // User properties are kept in the udolink manager; this class stores none of them.
        _udpm.setUserProperty(skey, value);
    }

    public String getUserProperty(String skey)
    {
        return _udpm.getUserProperty(skey);
    }

}
