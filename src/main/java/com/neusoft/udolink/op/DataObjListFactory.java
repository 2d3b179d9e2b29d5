/*
 * Builds DataSetImpl containers, returned as DataObjList, in two ways: empty lists whose attribute
 * names, primary keys and metadata come from a name, another list or a metadata string, and filled
 * lists copied row by row from a JDBC ResultSet. Metadata is resolved from the list's own metadata
 * first and from the AppContext registry by name second. Every ResultSet reader obeys
 * OPSysManager's result-set limitation: 0 returns an empty list without reading, a negative value
 * means no limit, and a positive value caps the row count. The offset/number overloads can also
 * skip rows and cap the count. Rows are filled by column position with labels as attribute names,
 * or through metadata that maps columns to attributes and builds an ObjectID from the primary
 * keys. After filling, a non-empty list is moved to its first row.
 */
package com.neusoft.udolink.op;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.datasource.DataSourceAdapter;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.DataSetMetaDataImpl;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataManager;
import com.neusoft.udolink.common.util.AppContext;
import com.neusoft.udolink.common.util.CharConvert;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.DataSetHelper;
import com.neusoft.udolink.dataexpress.impl.DataRowImpl;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.op.impl.DataObjImpl;
import com.neusoft.udolink.op.impl.DataObjListImpl;
import com.neusoft.udolink.op.impl.ObjectID;
import com.neusoft.uniecs.ExcAct;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class is responsible for creating DataObjList instance,it uses JDBC API if necessary
 * Also, DataObjectLIst instances may be copied by this class
 */
public class DataObjListFactory {
    
    /**
     * Create a DataObjList instance
     *
     * @param name
     *            name of dataobjlist
     * @return DataObjList
     */
    public static DataObjList createDataObjList(String name) {
        // A null or blank name gives null here, while the three-argument overload replaces a blank
        // name with a generated one.
        if (name == null || name.trim().length() == 0)
            return null;

        DataSetImpl dataSet = new DataSetImpl();
        dataSet.setName(name);
        
        // When the registry has no metadata for the name, the caller still gets a named list, but
        // it has no attributes or keys.
        DataSetMetaDataImpl meta =(DataSetMetaDataImpl)getMetaData(name);
        if (meta == null)
            return dataSet;
        dataSet.setAttrNames(meta.getAttrNames());
        dataSet.setPrimaryKeys(meta.getPrimaryKeys());
        dataSet.setMetaData(meta);
        
        DataSetHelper.makeUnAuthorizedAttrs(meta.getAllColNames(), dataSet);
        return dataSet;
    }

    /**
     * Create a DataObjList instance
     *
     * @param dataObjList
     *            dataobjlist whose name and metadata are used
     * @return DataObjList
     */
    public static DataObjList createDataObjList(DataObjList dataObjList) {
        if (dataObjList == null) {
            return null;
        }
       
        String name = dataObjList.getName();
        if (name == null || name.trim().length() == 0) {
            return null;
        }        
        DataSetImpl dataSet = new DataSetImpl();
        dataSet.setName(name);

        DataSetMetaDataImpl meta = null;
        // The given list must be a DataObjListImpl, or this cast throws ClassCastException.
        meta = (DataSetMetaDataImpl) ((DataObjListImpl) dataObjList).getMetaData();

        // The source list's own metadata takes priority, and the registry lookup by name is only
        // the fallback.
        if (meta == null) {
            meta = (DataSetMetaDataImpl) getMetaData(name);
        }

        if (meta == null) {
            return dataSet;
        }
        
        dataSet.setAttrNames(meta.getAttrNames());
        dataSet.setPrimaryKeys(meta.getPrimaryKeys());
        dataSet.setMetaData(meta);
        DataSetHelper.makeUnAuthorizedAttrs(meta.getAllColNames(), dataSet);
        return dataSet;
    }

    /**
     * Create a DataObjList instance
     *
     * @param name
     *            name of dataobjlist
     * @param metaData
     *            metadata
     * @return DataObjList
     */
    public static DataObjList createDataObjList(String name, String metaData, boolean isCach) {
        // A blank name is replaced by one from MetaDataManager, so every path of this overload
        // returns a list.
        if (name == null || name.trim().length() == 0) {
            name = MetaDataManager.getInstance().getRandomName();
        }

        DataSetImpl dataSet = new DataSetImpl();
        dataSet.setName(name);

        DataSetMetaDataImpl meta = (DataSetMetaDataImpl) MetaDataManager.getInstance().load(name, metaData, isCach);

        // The registry is searched only when caching is requested; with isCach false, a failed
        // load leaves the list without metadata.
        if (meta == null && isCach) {
            meta = (DataSetMetaDataImpl) getMetaData(name);
        }

        if (meta == null) {
            return dataSet;
        }
        dataSet.setAttrNames(meta.getAttrNames());
        dataSet.setPrimaryKeys(meta.getPrimaryKeys());
        dataSet.setMetaData(meta);
        DataSetHelper.makeUnAuthorizedAttrs(meta.getAllColNames(), dataSet);
        return dataSet;
    }

    /**
     *
     * @param metaData
     *            metadata
     * @return DataObjList
     */
    public static DataObjList createDataObjList(String metaData, boolean isCach) {
        // The name is always generated, so the caller cannot choose it and it is not taken from
        // the metadata string.
        String name = MetaDataManager.getInstance().getRandomName();

        DataSetImpl dataSet = new DataSetImpl();
        dataSet.setName(name);

        DataSetMetaDataImpl meta = null;
        // Without caching, the metadata is built straight from the string; with caching, it goes
        // through load, and the registry fallback below may also apply.
        if (!isCach) {
            meta = (DataSetMetaDataImpl) MetaDataManager.getInstance().createMetaData(name, metaData); // 构建
        } else {
            // 从缓存中查找元数据
            meta = (DataSetMetaDataImpl) MetaDataManager.getInstance().load(name, metaData, isCach);
        }

        if (meta == null && isCach) {
            meta = (DataSetMetaDataImpl) getMetaData(name);
        }

        if (meta == null) {
            return dataSet;
        }
        dataSet.setAttrNames(meta.getAttrNames());
        dataSet.setPrimaryKeys(meta.getPrimaryKeys());
        dataSet.setMetaData(meta);

        DataSetHelper.makeUnAuthorizedAttrs(meta.getAllColNames(), dataSet);
        return dataSet;
    }

    /**
     * Create a DataObjList instance
     *
     * @param name
     *            name of dataobjlist
     * @return DataObjList
     */
    public static DataObjList createDataObjList(String name, String[] sColumnArr) {
        if (name == null || name.trim().length() == 0) {
            return null;
        }

        DataSetImpl dataSet = new DataSetImpl();
        dataSet.setName(name);
        
        DataSetMetaDataImpl meta =(DataSetMetaDataImpl)getMetaData(name);
        if (meta == null)
            return dataSet;
            
        // The attribute names are worked out by the metadata from the requested columns instead of
        // being copied whole, while the primary keys are still the full set.
        String[] sAttrArr = meta.getSuitableAttrNameArr(sColumnArr);

        dataSet.setAttrNames(sAttrArr);
        dataSet.setPrimaryKeys(meta.getPrimaryKeys());
        
        dataSet.setMetaData(meta);
        return dataSet;
    }

    /**
     * Gives an unnamed list without metadata whose attribute names are exactly the given titles; a
     * null or empty array gives null.
     */
    public static DataObjList createDataObjList(String[] title) {
        if (title == null || title.length == 0) {
            return null;
        }

        DataSetImpl dataSet = new DataSetImpl();
        dataSet.setAttrNames(title);
        return dataSet;
    }

    /**
     * The single registry lookup used by every metadata fallback in this class.
     */
    private static MetaData getMetaData (String name) {
        return AppContext.getInstance().getMetaData(name);
    }
    
    /**
     * Starts at row 1 with a count of -1, so only the global limitation bounds how many rows are
     * read.
     */
    public static DataObjList createDataObjList(String name, ResultSet rs) {
        return createDataObjList(name, rs, 1, -1);
    }

    
    public static DataObjList createDataObjList(ResultSet rs) {
        try {
            if (rs == null) {
                return null;
            }
            // Example: with a limitation of 100 and 250 rows, the capped loop below stops on the
            // 100th row, because --i reaches 0 there.
            int i = OPSysManager.getInstance().getResultSetLimitation(); // 取得最大行数
            DataSetImpl dset = new DataSetImpl();   
            // Returns before the column names are read, so this list has no attributes at all.
            if (i == 0)
                return dset;      
            String[] sArr = getFieldsNameList(rs); 
            dset.setAttrNames(sArr);
            DataObjImpl dataObj = null; 
            if (i <= -1) {
                while (rs.next()) {
                    // getOneRowValues adds the row to dset as well as filling it; the returned row
                    // is used here only to give it the same attribute names.
                    dataObj = getOneRowValues(dset, rs, sArr);
                    if (dataObj != null) {
                        dataObj.setAttrNames(sArr);
                    }
                }
            } else {
                while (rs.next()) {
                    dataObj = getOneRowValues(dset, rs, sArr);
                    if (dataObj != null) {
                        dataObj.setAttrNames(sArr);
                    }
                    if (--i <= 0) {
                        break;
                    }
                }
            }

            // Resets the list's current position to the first row for callers that iterate from
            // there; an empty result is left as it is.
            if (dset != null && dset.getRowCount() > 0) {
                dset.moveFirst();
            }
            
            return dset;

        } catch (Exception e) {
            
            // Failures are logged with the ResultSet, passed to ExcAct.doHandle and then rethrown,
            // while the offset overloads below return null instead.
            ExceWorker er = ExceWorkerFactory.newInstance(e, "根据ResultSet创建BO数据对象的容器失败");
            er.setParam("ResultSet", rs);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
            throw new OPPersistenceException(e);
        }

    }

    /**
     * Copies every row of dset into a new list shaped by the metadata of name, attribute by
     * attribute; a blank name returns dset itself unchanged.
     */
    public static DataObjList makeSuitableDataObjList(String name, DataObjList dset) {
        if (name == null || name.trim().length() == 0) {
            return dset;
        }

        DataObjList dataObjListBO = createDataObjList(name);
        if (dataObjListBO == null) {
            return null;
        }

        MetaData metadata = null;
        if (dset instanceof DataObjListImpl) {
            metadata = ((DataObjListImpl) dset).getMetaData();
        }

        // Metadata must be found, either on dset or in the registry, or an OPPersistenceException
        // is thrown before any row is copied.
        if (metadata == null) {
            metadata = getMetaData(name);
        }

        // The target attribute names come from the new list, so attributes of dset that are not
        // among them are not copied.
        String[] sAttrs = dataObjListBO.getAttrNames();

        if (metadata == null) {
            throw new OPPersistenceException(" can not find metadata ");
        }

        String colName = "";
        String attrName = "";
        int iAttrCounts = sAttrs.length;
        // This holds the number of rows in dset; each outer pass adds one row to the new list
        // through createDataObj.
        int jColCounts = dset.size();
        DataObj dataObj = null;
        DataObj dataObjDB = null;

        for (int j = 0; j < jColCounts; j++) {
            dataObj = dataObjListBO.createDataObj();
            dataObjDB = dset.getDataObj(j);
            for (int i = 0; i < iAttrCounts; i++) {
                attrName = sAttrs[i];
                colName = getColNameByAttr(metadata, attrName);
                dataObj.setValue(attrName, dataObjDB.getValue(attrName));
            }
        }
        return dataObjListBO;
    }

    /**
     * iOffset is the 1-based index of the first row to read. The cursor is left on the row before
     * it, so the next rs.next() lands on iOffset. For iOffset 5, a scrollable set calls
     * absolute(4), and a forward-only set calls next() four times. For iOffset 1 a scrollable set
     * goes back before the first row (absolute(0)), as a page read again needs; offsets below 1
     * need no move.
     */
    private static void absolute(ResultSet rs, int iOffset) {
        if (rs == null || iOffset < 1) {
            return;
        }

        try {
            if (rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {
                rs.absolute(iOffset - 1);
            } else {
                for (int i = 1; i < iOffset; i++) {
                    rs.next();
                }
            }
        } catch (Throwable e) {
            // positioning failures are ignored
        }
    }

    /**
     * Skips to iOffset, then reads rows. If iNumber is above 0 it caps the count, otherwise rows
     * are read until the result set or the global limitation ends. With both limits set, the
     * smaller one wins.
     */
    public static DataObjList createDataObjList(String name, ResultSet rs, int iOffset, int iNumber) {
        if (rs == null) {
            return null;
        }
        try {
            int i = OPSysManager.getInstance().getResultSetLimitation();
            // The list takes its name and metadata from the registry, and getOneRowDataObj needs
            // that metadata to map columns to attributes.
            DataSetImpl dset = (DataSetImpl) createDataObjList(name);
            if (i == 0)
                return dset;  
            // The cursor is positioned before the column labels are read, and positioning errors
            // are ignored inside absolute.
            absolute(rs, iOffset);

            // The labels are used only to find each column's attribute; the list's attribute names
            // stay the ones set from metadata.
            String[] sColArr = getFieldsNameList(rs); 
            
            int iCounts = iNumber;
            
            if (i <= -1) {
                if (iCounts > 0) {
                    while (rs.next()) {
                        getOneRowDataObj(dset, rs, sColArr);
                        if (--iCounts <= 0) {
                            break;
                        }

                    }
                } else {
                    while (rs.next()) {
                        getOneRowDataObj(dset, rs, sColArr);
                    }
                }
            } else {
                // Both counters drop once per row and the first to reach 0 stops the read.
                // Example: with iNumber 5 and a limitation of 3, after the third row iCounts is 2
                // and i is 0, so the loop breaks.
                if (iCounts > 0) {
                    while (rs.next()) {

                        getOneRowDataObj(dset, rs, sColArr);
                        if (--iCounts <= 0) {
                            break;
                        }

                        if (--i <= 0) {
                            break;
                        }

                    }
                } else {
                    while (rs.next()) {
                        getOneRowDataObj(dset, rs, sColArr);
                        if (--i <= 0) {
                            break;
                        }
                    }
                }
            }

            if (dset != null && dset.getRowCount() > 0) {
                dset.moveFirst();
            }
            
            return dset;
        } catch (Exception e) {

            // Every failure, including a missing-metadata OPPersistenceException from
            // getOneRowDataObj, is logged and handled, and then null is returned, so callers must
            // check for null.
            ExceWorker er = ExceWorkerFactory.newInstance(e, "根据ResultSet创建BO数据对象的容器失败");
            er.setParam("name", name);
            er.setParam("java.sql.ResultSet", rs);
            er.setParam("Offset", iOffset);
            er.setParam("Number", iNumber);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
            return null;
        }
    }

    /**
     * This is the positional form of the overload above: attribute names are the upper-cased
     * column labels and no metadata is involved.
     */
    public static DataObjList createDataObjList(ResultSet rs, int iOffset, int iNumber) {
        try {
            int i = OPSysManager.getInstance().getResultSetLimitation();
            // The limitation is fetched before the null check, so it is read even for a null
            // ResultSet.
            if (rs == null) {
                return null;
            }
            DataSetImpl dset = new DataSetImpl();
            if (i == 0)
                return dset;
                
            absolute(rs, iOffset);

            String[] sArr = getFieldsNameList(rs); // 取得该查询结果集的列名和，并保存列名值
            dset.setAttrNames(sArr);

            DataObjImpl dataObj = null;

            int iCounts = iNumber;
            if (i <= -1) {
                if (iCounts > 0) {
                    while (rs.next()) {
                        dataObj = getOneRowValues(dset, rs, sArr);
                        if (dataObj != null) {
                            dataObj.setAttrNames(sArr);
                        }

                        if (--iCounts <= 0) {
                            break;
                        }
                    }
                } else {
                    while (rs.next()) {
                        dataObj = getOneRowValues(dset, rs, sArr);
                        if (dataObj != null) {
                            dataObj.setAttrNames(sArr);
                        }
                    }
                }
            } else {
                if (iCounts > 0) {
                    while (rs.next()) {
                        dataObj = getOneRowValues(dset, rs, sArr);
                        if (dataObj != null) {
                            dataObj.setAttrNames(sArr);
                        }

                        // As in the name-based reader, both counters drop once per row and the
                        // first to reach 0 stops the read.
                        if (--iCounts <= 0) {
                            break;
                        }

                        if (--i <= 0) {
                            break;
                        }
                    }

                } else {
                    while (rs.next()) {
                        dataObj = getOneRowValues(dset, rs, sArr);
                        if (dataObj != null) {
                            dataObj.setAttrNames(sArr);
                        }
                        if (--i <= 0) {
                            break;
                        }
                    }
                }

            }

            if (dset != null && dset.getRowCount() > 0) {
                dset.moveFirst();
            }
            
            return dset;
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "根据ResultSet创建BO数据对象的容器失败");
            er.setParam("ResultSet", rs);
            er.setParam("Offset", iOffset);
            er.setParam("Number", iNumber);
            ExceHelper.log(er);
            ExcAct.doHandle(e);
            return null;
        }
    }

    /**
     * The label is preferred over the column name, every name is upper-cased, and a column with
     * neither gets "C" plus its position, so a blank third column becomes "C3".
     */
    private static String[] getFieldsNameList(ResultSet rs) {
        try {
            ResultSetMetaData resultSetMetaData = rs.getMetaData();
            int columnCount = resultSetMetaData.getColumnCount();

            String str = null;
            String[] sArr = (String[]) null;
            // Only the last column is checked, so a ROWNUM_UNWANTED column in any other position
            // is kept.
            str = resultSetMetaData.getColumnLabel(columnCount);
            if (str == null || str.trim().equals("")) {
                str = resultSetMetaData.getColumnName(columnCount);
            }

            // a trailing ROWNUM_UNWANTED column is left out
            if (str != null && str.trim().equalsIgnoreCase("ROWNUM_UNWANTED")) {
                // The shorter array makes the loop below stop before the last column, and readers
                // that take their column count from this array never fetch it.
                sArr = new String[columnCount - 1]; 
            } else {
                sArr = new String[columnCount]; 
            }

            str = null;
            for (int i = 0; i < sArr.length; i++) {
                str = resultSetMetaData.getColumnLabel(i + 1);
                if (str == null || str.trim().equals("")) {
                    str = resultSetMetaData.getColumnName(i + 1);
                }
                if (str == null || str.trim().equals("")) {
                    str = new StringBuffer("C").append(i + 1).toString();
                }
                sArr[i] = str.toUpperCase();
            }
            return sArr;
        } catch (SQLException e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "取得列名字列表失败");
            er.setParam("ResultSet", rs);
            ExceHelper.log(er);
            // Only the SQLException message is kept in the rethrown OPPersistenceException; the
            // full exception goes only to the log.
            throw new OPPersistenceException(e.getMessage());
        }
    }

    /**
     * The row is created inside dset with the given column names, and JDBC column i is stored at
     * position i-1. The loop runs to colList.length, so a dropped trailing column is never read.
     */
    private static DataObjImpl getOneRowValues(DataObjList dset, ResultSet rs, String[] colList) throws SQLException {
        DataRowImpl dataObj = (DataRowImpl) ((DataObjListImpl) dset).createDBRowDataObj(colList);
        // The flag is set before any value is written, so every setValue below runs with it on.
        dataObj.setDBInitilizing(true);
        int colCount = colList.length;
        // When the data source gives no converter, values are stored as JDBC returns them;
        // otherwise only String values pass through decode.
        CharConvert cc = DataSourceAdapter.getCharConverter(rs);
        if (cc == null) {
        	for (int i = 1; i <= colCount; i++) {
                Object obj = rs.getObject(i);
                dataObj.setValue(i - 1, obj);
            }
            return dataObj;
        }
        for (int i = 1; i <= colCount; i++) {
            Object obj = rs.getObject(i);
            if (obj instanceof String) {
                obj = cc.decode(obj.toString());
            }
            dataObj.setValue(i - 1, obj);
        }

        return dataObj;
    }

    /**
     * An attribute the metadata does not know maps to an empty column name.
     */
    private static String getColNameByAttr(MetaData metadata, String name) {
        Attribute attr = metadata.getAttribute(name);
        return attr == null ? "" : attr.getColumnName();
    }

    /**
     * A column the metadata does not know keeps its own name as the attribute name.
     */
    private static String getAttrNameByCol(MetaData metadata, String name) {
        Attribute attr = metadata.getAttributeByColName(name);
        return attr == null ? name : attr.getAttrName();

    }

    /**
     * Maps each column to its attribute through the metadata. It reads by attribute name when a
     * column with that name is present, ignoring case, and by the column name otherwise. Example:
     * label USER_NM mapped to attribute USERNAME, with no USERNAME column, reads
     * rs.getObject("USER_NM") and stores the value under USERNAME.
     */
    private static DataObjImpl getOneRowDataObj(DataObjList dset, ResultSet rs, String[] colList) {

        DataRowImpl dataObj = (DataRowImpl) ((DataObjListImpl) dset).createDataObj();
        CharConvert cc = DataSourceAdapter.getCharConverter(rs);
        dataObj.setDBInitilizing(true);

        MetaData metadata = null;
        if (dset instanceof DataObjListImpl) {
            metadata = ((DataObjListImpl) dset).getMetaData();
        }
        if (metadata == null) {
            metadata = getMetaData(dset.getName());
        }
       
        // This check is outside the try block, so a missing-metadata error is thrown here without
        // being logged.
        if (metadata == null) {
        	throw new OPPersistenceException(" can not find metadata ");
        }
        String colName = "";
        String attrName = "";
        int iCounts = colList.length;

        // Primary-key values are collected by attribute name while the columns are read, so the
        // ObjectID below can be built once the row is complete.
        HashMap pks = new HashMap(3);
        try {
            Object value = null;
            if (cc == null) {
            	for (int i = 0; i < iCounts; i++) {

                    colName = colList[i];
                    attrName = getAttrNameByCol(metadata, colName);
                    if (isInStrArr(attrName, colList)) {
                        value = rs.getObject(attrName);
                    } else {
                        value = rs.getObject(colName);
                    }
                    
                    if (dataObj.isPK(attrName)) {
                        pks.put(attrName, value);
                    }
                    dataObj.setValue(attrName, value);
                }
            } 
            else {
                for (int i = 0; i < iCounts; i++) {

                    colName = colList[i];
                    attrName = getAttrNameByCol(metadata, colName);
                    if (isInStrArr(attrName, colList)) {
                        value = rs.getObject(attrName);                                     
                        if (value instanceof String) {
                            value = cc.decode(value.toString());
                        }
                    } else {
                        value = rs.getObject(colName);
                        if (value instanceof String) {
                            value = cc.decode(value.toString()); 
                        }
                    }
                    
                    if (dataObj.isPK(attrName)) {
                        pks.put(attrName, value);
                    }
                    dataObj.setValue(attrName, value);

                }

            }

            // 设置主键信息
            dataObj.setObjectID(new ObjectID(dataObj, pks));
            
            return dataObj;

        } catch (Exception e) {

            // Any read or decode failure is logged with the list, the ResultSet and the column
            // list, then rethrown as OPPersistenceException.
            ExceWorker er = ExceWorkerFactory.newInstance(e, "转化一行记录到BO容器中失败");
            er.setParam("DataObjList", dset);
            er.setParam("ResultSet", rs);
            er.setParam("String[]", colList);
            ExceHelper.log(er);
            throw new OPPersistenceException(e);
        }
    }

    /**
     * Both sides are trimmed and compared without regard to case, so " userName" matches
     * "USERNAME".
     */
    private static boolean isInStrArr(String s, String[] sArr) {
        for (int i = 0; i < sArr.length; i++) {
            if (sArr[i].trim().equalsIgnoreCase(s.trim())) {
                return true;
            }
        }
        return false;
    }
}
