/*
 * Stores table-conversion mappings in DRM_SYS_TABLECONVERTMAPPING, with reads, writes and deletes
 * handed to a GenericOperator. Lookups and deletes by name match the TableName column. Filtering
 * by data source is done in memory over a full table read. The two getProperties helpers turn
 * mappings into Properties keyed MappingID, TableConvertName, TableName, DataSourceID and Memo,
 * with Memo taken from getDescribe.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.GenericProperty;
import com.neusoft.drm.buildtime.TableConvertInfo;
import com.neusoft.drm.buildtime.TableConvertInfoBean;
import com.neusoft.drm.buildtime.TableMappingOperator;
import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.drm.util.DRMConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TableMappingOperatorImpl implements TableMappingOperator {

    GenericOperator operator = new GenericOperator();

    private Properties properties;

    public List readAllTableMappings() {
        return operator.readAllData("DRM_SYS_TABLECONVERTMAPPING");
    }

    /**
     * Reads the whole table and keeps the mappings whose data-source ID equals sDs, in table
     * order. The result is always a new list, which is empty when nothing matches or the read
     * gives null or no rows. Each row must be a TableConvertInfoBean with a non-null data-source
     * ID, because equals is called on it.
     */
    public List readAllTableMappingByDS(String sDs) {
        List tableMappingList = operator.readAllData("DRM_SYS_TABLECONVERTMAPPING");
        List beanList = new ArrayList();
        if (tableMappingList != null && tableMappingList.size() != 0) {
            int listSize = tableMappingList.size();
            for (int i = 0; i < listSize; i++) {
                TableConvertInfoBean bean = (TableConvertInfoBean) tableMappingList.get(i);
                if (bean.getDataSourceID().equals(sDs)) {
                    beanList.add(bean);
                }
            }
            return beanList;
        } else {
            return beanList;
        }
    }

    public TableConvertInfo readTableMapping(String tableName)
            throws DRMToolException {
        // The table name is quoted with toLiteral, and the result is cast to TableConvertInfo.
        return (TableConvertInfo) operator.readOneData("DRM_SYS_TABLECONVERTMAPPING",
                DRMConst.makeUpper("TableName='") + toLiteral(tableName) + "'");
    }

    public int writeTableMapping(TableConvertInfo info, boolean insertFlag) {
        // The flag is passed on unchanged, and info must also be a GenericProperty or the cast
        // fails.
        return operator.writeOneData((GenericProperty) info, insertFlag);
    }

    public int[] writeTableMappings(List list, 
            boolean insertFlag) {
        return operator.writeArrayData(list, 
                insertFlag);
    }

    public int deleteTableMapping(TableConvertInfo info) {
        return operator.deleteOneData((GenericProperty) info);
    }

    public int deleteTableMapping(String sTable) throws DRMToolException {
        // The condition matches every row whose TableName equals sTable, with quotes in the name
        // doubled.
        return operator.deleteOneData("DRM_SYS_TABLECONVERTMAPPING", DRMConst
                .makeUpper("TableName= '")
                + toLiteral(sTable) + "'");
    }

    /**
     * Doubles single quotes, so t'x becomes t''x inside the quoted condition.
     */
    private static String toLiteral(Object value) {
        return String.valueOf(value).replaceAll("'", "''");
    }
    
    /**
     * Fills the instance's properties field and returns that same object, so successive calls
     * share and overwrite one Properties. A null info sets the field to null and returns null.
     */
    private Properties getProperties(TableConvertInfo info) {
        if (info != null) {
            properties.put("MappingID", info.getMappingID());
            properties.put("TableConvertName", info.getTableConvertName());
            properties.put("TableName", info.getTableName());
            properties.put("DataSourceID", info.getDataSourceID());
            properties.put("Memo", info.getDescribe());
        } else {
            properties = null;
        }
        return properties;
    }
    
    /**
     * Builds a new Properties for each bean in list order, so the output list runs parallel to the
     * input. Each getter must return non-null, because Properties, being a Hashtable, rejects null
     * values.
     */
    private List getProperties(List beanList) {
        List propertyList = new ArrayList();
        int iSize = beanList.size();
        Properties properties;
        for (int i = 0; i < iSize; i++) {
            properties = new Properties();
            properties.put("MappingID", ((TableConvertInfoBean) beanList.get(i)).getMappingID());
            properties.put("TableConvertName", ((TableConvertInfoBean) beanList.get(i)).
                          getTableConvertName());
            properties.put("TableName", ((TableConvertInfoBean) beanList.get(i)).getTableName());
            properties.put("DataSourceID", ((TableConvertInfoBean) beanList.get(i)).getDataSourceID());
            properties.put("Memo", ((TableConvertInfoBean) beanList.get(i)).getDescribe());
            propertyList.add(properties);
        }
        return propertyList;
    }
}
