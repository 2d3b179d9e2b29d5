/*
 * Builds and runs a query over one data-set class. The class name selects metadata, and that
 * metadata's base SQL is joined with a WHERE clause built from its fixed filter and the caller's
 * filter. An ORDER BY is added in which the caller's ordering replaces the fixed one. Filter and
 * ordering text are turned into SQL by one of two expression parsers before being joined. If the
 * external-SQL flag is on and external SQL is set, that text replaces the built statement.
 * executeInternal passes the SQL, the parameter values and a row range to the persistence manager,
 * checks the state of the loaded objects and wraps any failure.
 */
package com.neusoft.udolink.common.impl;

import com.neusoft.udolink.LargeResult;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.OPUnsupportedException;
import com.neusoft.udolink.PersistenceManager;
import com.neusoft.udolink.Query;
import com.neusoft.udolink.common.expression.EAPFilterParser;
import com.neusoft.udolink.common.expression.OPExpressionParser;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.common.metadata.MetaDataManager;
import com.neusoft.udolink.common.sqlstatement.SqlAnalyse;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.op.impl.DataObjImpl;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryImpl implements Query
{

    public QueryImpl()
    {
    }

    public QueryImpl(PersistenceManager pm)
    {
        _pm = (DBPersistenceManagerImpl)pm;
    }

    /**
     * Metadata is loaded here, but the page size stays at the initializer's 10, because only
     * setClass reads it from the metadata.
     */
    public QueryImpl(PersistenceManager pm, String className)
    {
        this(pm);
        _className = className;
        _metaData = makeMeta(className);
    }

    public QueryImpl(PersistenceManager pm, String className, String filter)
    {
        this(pm, className);
        _filter = filter;
    }

    public String getClassName()
    {
        return _className;
    }

    /**
     * Unlike the constructors, this also takes the page size from the system metadata and falls
     * back to 10 when none is registered.
     */
    public void setClass(String className)
    {
        _className = className;
        _metaData = makeMeta(className);
        MetaDataImpl metadata = (MetaDataImpl)OPSysManager.getInstance().getMetaData(className);
        _pageSize = metadata == null ? 10 : metadata.getPageSize();
    }

    protected MetaData makeMeta(String name)
    {
        // Stores the looked-up metadata in the field as well as returning it, so calling this
        // alone already replaces _metaData.
        _metaData = MetaDataManager.getInstance().getDataSetMetaData(name);
        return _metaData;
    }

    public void setFilter(String filter)
    {
        _filter = filter;
    }

    public String getFilter()
    {
        return _filter;
    }

    public void setOrdering(String ordering)
    {
        _ordering = ordering;
    }

    public void setOutSQL(String outSql)
    {
        _outSQL = outSql;
    }

    public String getOutSQL()
    {
        return _outSQL;
    }

    /**
     * External SQL wins only when it is non-blank and the flag is set; otherwise the statement is
     * built from the class metadata, and with no class name the result is null.
     */
    public String getSQL()
    {
        if (isValidStr(_outSQL) && isOutSql())
            return _outSQL;
        if (isValidStr(getClassName()))
            return buildSQLStatement();
        else
            return null;
    }

    public void setPersistenceManager(PersistenceManager pm)
    {
        _pm = (DBPersistenceManagerImpl)pm;
    }

    protected MetaData getMetaData()
    {
        if (isOutSql())
            return _metaData;
        // With no class name set, one is taken from the SQL only when that SQL names exactly one
        // table; with several tables the name stays null.
        if (_className == null)
        {
            SqlAnalyse sqlop = new SqlAnalyse(getSQL());
            String arrTable[] = sqlop.getTableNames();
            if (arrTable.length == 1)
                _className = arrTable[0];
        }
        // An explicitly set or constructor-loaded _metaData takes priority over a lookup by class
        // name.
        return _metaData != null ? _metaData : OPSysManager.getInstance().getMetaData(getClassName());
    }

    public void setMetaData(MetaData data)
    {
        _metaData = data;
    }

    public Object execute()
        throws OPException
    {
        return executeInternal(1, -1);
    }

    protected void invokeCallback(boolean isPre, Object data)
    {
        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPersistenceManager();
        String phase = isPre ? "pre" : "post";
        if (isPre)
        {
            pm.getStoreManager().invokeCallback(_className, phase, "Load");
            pm.getStoreManager().invokeRowCallback(_className, phase, "Load");
        } else
        {
            pm.getStoreManager().invokeInstanceCallback((DataObjListImpl)data, phase, "Load");
            pm.getStoreManager().invokeRowCallback((DataSetImpl)data, phase, "Load");
        }
    }

    public boolean isValidStr(String text)
    {
        return text != null && text.trim().length() != 0;
    }

    protected boolean hasFilter(MetaData metadata)
    {
        return isValidStr(metadata.getFixedFilter()) || isValidStr(_filter);
    }

    protected boolean hasOrder(MetaData metadata)
    {
        return isValidStr(metadata.getFixedOrdering()) || isValidStr(_ordering);
    }

    public String getWhereSQLStatement()
    {
        MetaData metadata = getMetaData();
        if (metadata == null)
            return "";
        if (!hasFilter(metadata) && !hasOrder(metadata))
            return "";
        // The WHERE part is built first so that ORDER BY always follows it.
        String sql = getWhereSQLStatementWithoutOrderBy();
        String fixedOrderSql = convertSQL(metadata.getFixedOrdering(), metadata);
        String orderSql = convertSQL(_ordering, metadata);
        boolean hasFixedOrder = isValidStr(fixedOrderSql);
        boolean hasOrderSql = isValidStr(orderSql);
        // The caller's ordering fully replaces the fixed ordering rather than being appended to
        // it: with fixed "a" and caller "b" the tail is "  order by b".
        if (hasFixedOrder || hasOrderSql)
            sql = sql.concat("  order by ");
        if (hasOrderSql)
            sql = sql.concat(orderSql);
        else
        if (hasFixedOrder)
            sql = sql.concat(fixedOrderSql);
        return sql;
    }

    public String getWhereSQLStatementWithoutOrderBy()
    {
        StringBuffer strBuf = new StringBuffer(100);
        MetaData metadata = getMetaData();
        if (metadata == null)
            return "";
        // When only an ordering exists, this passes the check but returns an empty string, because
        // no filter text is found below.
        if (!hasFilter(metadata) && !hasOrder(metadata))
            return "";
        String fixedFilterSql = convertSQL(metadata.getFixedFilter(), metadata);
        String filterSql = convertSQL(_filter, metadata);
        boolean hasFixedFilter = isValidStr(fixedFilterSql);
        boolean hasFilterSql = isValidStr(filterSql);
        // Both filters are joined as "where fixed and (filter)", and the parentheses keep an OR
        // inside the caller's filter from escaping the fixed one; for example fixed "x=1" and
        // filter "y=2 or z=3" give " where x=1 and (y=2 or z=3)".
        if (hasFixedFilter || hasFilterSql)
            strBuf.append(" where ");
        if (hasFixedFilter)
        {
            strBuf.append(fixedFilterSql);
            if (hasFilterSql)
                strBuf.append(" and (");
        }
        if (hasFilterSql)
        {
            strBuf.append(filterSql);
            if (hasFixedFilter)
                strBuf.append(")");
        }
        return strBuf.toString();
    }

    public String getMainSQLBody()
    {
        MetaData meta = getMetaData();
        return meta != null ? getMetaData().getSql() : null;
    }

    public String buildSQLStatement()
    {
        String body = getMainSQLBody();
        // A null body (no metadata) gives a null statement instead of a bare WHERE clause.
        return body != null ? (new StringBuffer(body)).append(getWhereSQLStatement()).toString() : null;
    }

    protected String convertSQL(String sql, MetaData metadata)
    {
        // Null or blank text is returned unchanged, so callers still see null or blank and skip
        // that part.
        if (!isValidStr(sql))
            return sql;
        // Text containing the EAP markers goes to EAPFilterParser with the class name; all other
        // text goes to OPExpressionParser with the metadata.
        String retStr = isEAPFilter(sql) ? (new EAPFilterParser(getClassName(), sql)).parse() : (new OPExpressionParser()).toSQL(sql, metadata);
        return retStr;
    }

    protected boolean isNeedConvertSQL(String text)
    {
        if (text == null || text.trim().length() == 0)
            return false;
        // The match is case-sensitive and needs a leading space, so only upper-case " WHERE ", "
        // ORDER BY" or " GROUP BY" counts.
        return text.indexOf(" WHERE ") >= 0 || text.indexOf(" ORDER BY") >= 0 || text.indexOf(" GROUP BY") >= 0;
    }

    protected boolean isEAPFilter(String text)
    {
        if (text == null)
            return false;
        return text.indexOf(EAPFilterParser.BEGIN_MARK) > -1 && text.indexOf(EAPFilterParser.END_MARK) > 1;
    }

    protected boolean isUDOLinkFilter(String text)
    {
        boolean res = false;
        // Text that the expression parser accepts is still excluded when it also carries the EAP
        // markers.
        if (OPExpressionParser.isUDOLinkFilter(text) && !isEAPFilter(text))
            res = true;
        return res;
    }

    protected void assertDataObjDBState(DataObjListImpl dset)
    {
        int iSize = dset.size();
        DataObjImpl obj = null;
        for (int i = 0; i < iSize; i++)
        {
            obj = (DataObjImpl)dset.getDataObj(i);
            // Every loaded object must report instance state 5 and a completed database
            // initialisation, or the whole load fails.
            if (obj.getInstanceState() != 5 || !obj.hasDBInited())
                throw new OPPersistenceException(" error state of object initilizing  ");
        }

    }

    public Object executeWithXML()
        throws OPException
    {
        throw new OPUnsupportedException(" not implement yet , for user own implementation ");
    }

    public LargeResult executeWithLargeResult(int type)
        throws OPException
    {
        DBPersistenceManagerImpl dbpm = (DBPersistenceManagerImpl)getPersistenceManager();
        // The reload type is checked first and creates its result through the local cast; the file
        // type comes next and any other type gets a cursor result.
        if (dbpm.isReloadLargeResult(type))
            return dbpm.createCursorReloadLargeResult(this);
        if (dbpm.isFileLargeResult(type))
            return _pm.createFileLargeResult(this);
        else
            return _pm.createCursorLargeResult(this);
    }

    public PersistenceManager getPersistenceManager()
    {
        return _pm;
    }

    public void setParaValues(Object values[])
    {
        _paras = values;
    }

    public Object[] getParaValues()
    {
        return _paras;
    }

    public void setPageNo(int pageNo)
    {
        _pageNo = pageNo;
    }

    public void setPageSize(int pageSize)
    {
        _pageSize = pageSize;
    }

    public int getPageNo()
    {
        return _pageNo;
    }

    protected int getSuitStart()
    {
        // Converts the page number to a 1-based start row: page 3 with page size 10 gives (3 - 1)
        // * 10 + 1 = 21.
        return (getPageNo() - 1) * getPageSize() + 1;
    }

    public int getPageSize()
    {
        return _pageSize;
    }

    public void setMaxRowSize(int iMaxSize)
    {
        _iMaxSize = iMaxSize;
    }

    protected Object executeInternal(int iBegin, int iCounts)
        throws OPException
    {
        String sSql = getSQL();
        if (!isValidStr(sSql))
            return null;
        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl)getPersistenceManager();
        DataObjListImpl dlist;
        try
        {
            // Runs the SQL with the bound parameters through the persistence manager for the row
            // range starting at iBegin; execute() passes 1 and -1.
            dlist = (DataObjListImpl)pm.executeQuery(getClassName(), sSql, _paras, iBegin, iCounts);
            assertDataObjDBState(dlist);
            // postState runs on success and again before the wrapped exception is thrown, so the
            // manager's state is updated whichever way the query ends.
            pm.postState();
        }
        catch (Exception e)
        {
            // The message carries the failing SQL and class name, and the original exception is
            // kept as the cause.
            String sMsg = (new StringBuffer(" error occurs when query  , sql = ")).append(sSql).append(", name = ").append(_className).toString();
            pm.postState();
            throw new OPPersistenceException(sMsg, e);
        }
        return dlist;
    }

    protected int _pageSize;
    protected int _pageNo;
    protected int _iMaxSize;
    protected String _className;
    protected String _filter;
    protected String _ordering;
    protected String _outSQL;
    protected DBPersistenceManagerImpl _pm;
    protected MetaData _metaData;
    /**
     * Parameter values are handed to executeQuery together with the SQL text.
     */
    protected Object _paras[];
    /**
     * When set, getSQL and getMetaData use the external SQL and the stored metadata instead of the
     * class lookup.
     */
    protected boolean _isOutSql;

    public boolean isOutSql()
    {
        return _isOutSql;
    }

    public void setIsOutSql(boolean outSql)
    {
        _isOutSql = outSql;
    }

    public String getSqlAfterFrom()
    {
        String retSQL = "";
        if (_outSQL != null && _outSQL.trim().length() > 0)
        {
            // Finds the first "from" surrounded by whitespace, in any case, and returns the text
            // after it; "select a FROM t where x=1" gives "t where x=1", and "" when there is no
            // match.
            Matcher m = Pattern.compile("\\sfrom\\s", Pattern.CASE_INSENSITIVE).matcher(_outSQL);
            if (m.find())
                retSQL = _outSQL.substring(m.end());
        }
        return retSQL;
    }

    {
        // Instance defaults are set before any constructor body, so a new query starts on page 1
        // with a page size of 10.
        _pageSize = 10;
        _pageNo = 1;
        _iMaxSize = 1000;
        _isOutSql = false;
    }
}
