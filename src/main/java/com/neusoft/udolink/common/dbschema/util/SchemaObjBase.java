/*
 * Holds one JDBC connection and its metadata for a named data source, and opens it through the
 * system pool manager when needed. getDatabaseMetaData reads metadata from the held connection
 * while it is open; otherwise it calls getConnection with the stored data source id. getConnection
 * reuses the held connection if it is still open, or else asks the pool manager's factory for a
 * new one and caches its metadata. closeConnection closes the held connection and clears it, so
 * the next call opens a fresh one.
 */
package com.neusoft.udolink.common.dbschema.util;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.OPConnection;
import com.neusoft.udolink.common.datasource.OPPoolManagerImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

public class SchemaObjBase
{

    protected DatabaseMetaData _dbMeta = null;

    protected Connection _con = null;

    public DatabaseMetaData getDatabaseMetaData()
    {
        // 连接仍然打开时，从当前连接重新获取元数据
        try
        {
            // The refresh path runs only after metadata was set once; on the first call _dbMeta is
            // null, so control falls through to open a connection.
            if ( _dbMeta != null && _con != null && !_con.isClosed() )
            {
                _dbMeta = _con.getMetaData();
                return _dbMeta;
            }
        }
        catch (SQLException e)
        {
            ExceWorker er = ExceWorkerFactory.newInstance( e );
            ExceHelper.log( er );
        }
        try
        {
            // This may hand back the same open _con, so the metadata is then read from it again.
            _con = getConnection( getDsID() );
            if ( _con == null )
                return null;
            _dbMeta = _con.getMetaData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return _dbMeta;
    }

    public String getDsID()
    {
        return _sDs;
    }

    public void setDsID(String dsID)
    {
        _sDs = dsID;
    }

    /**
     * 设定connection对象信息
     * @param con
     */
    public void setConnection(Connection con)
    {
        _con = con;
    }

    /**
     * 获取con对象
     */
    public Connection getConnection(String dsID)
    {

        // A null or empty id returns null and leaves _con and _dbMeta untouched.
        if (dsID == null || dsID.equalsIgnoreCase( "" ))
        {
            return null;
        }
        try
        {
            // 现有连接仍然打开时直接复用
            if ( _con != null )
            {
                // For a pool wrapper, the wrapped connection's closed state decides reuse, but the
                // wrapper itself is returned.
                if (_con instanceof OPConnection)
                {
                    Connection con = ((OPConnection)_con).getConnection();
                    if (!con.isClosed())
                    {
                        return _con;
                    }
                }
                else if (!_con.isClosed())
                {
                    return _con;
                }
            }
            OPPoolManagerImpl pmgr = (OPPoolManagerImpl) OPSysManager.getPoolManager();
            DataSource ds = pmgr.getConnectionFactory( dsID );
            try
            {
                if (ds == null)
                    return null;
                _con = ds.getConnection();
                if (_con != null)
                {
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            if (_con == null)
            {
                return null;
            }
            // Caching the metadata here lets later getDatabaseMetaData calls take the refresh
            // path.
            _dbMeta = _con.getMetaData();
        }
        catch (Exception e)
        {
            // Any other failure, such as the pool manager cast, gives null instead of throwing.
            return null;
        }

        return _con;
    }

    protected void printnote(String message)
    {
        if (OPSysManager.isDebug())
        {
            Helper.println( message );
        }
    }

    public void closeConnection()
    {
        
        if(_con==null)
        {
            return ;
        }
        
        try
        {
            // _dbMeta is not cleared, but with _con null getDatabaseMetaData goes back to opening
            // a connection.
            if (_con != null)
            {
                _con.close();
                _con = null;
            }
                
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected String _sDs = "";

}
