/*
 * Reads, writes and deletes business database type records in DRM_SYS_DATASOURCETYPE through a
 * GenericOperator. Lookups and deletes by code filter on DSTYPECODE, with the code's single quotes
 * doubled by escapeSql. Only readAllDataSourcesType replaces a null result with an empty list; the
 * other methods return the operator's result as is.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.DataSourceTypeInfo;
import com.neusoft.drm.buildtime.DataSourceTypeOperator;
import com.neusoft.drm.buildtime.GenericProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务数据库类型的实现类。如果要扩展建表工具对业务数据库类型管理的功能，建议自定义DataSourceTypeOperator接口的实现。
 */
public class DataSourceTypeOperatorImpl implements DataSourceTypeOperator {

    private static String sTableName = "DRM_SYS_DATASOURCETYPE";
    
    GenericOperator operator = new GenericOperator();

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 获取所有DataSourcesType
     */
    public List readAllDataSourcesType() {
        List list =(List)operator.readAllData(sTableName);
        
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }
    
    /**
     * 按照数据库类型编码获取DataSourceType
     */
    public DataSourceTypeInfo readDataSourceType(String code){
    	
    	// The single result is cast straight to DataSourceTypeInfo; a null result passes through
    	// as null.
    	return(DataSourceTypeInfo)operator.readOneData(sTableName, new StringBuffer("DSTYPECODE='").append(escapeSql(code)).append("'").toString());
    }
    /**
     * 更新、存储某一个DataSourceType
     */
    public int writeDataSourceType(DataSourceTypeInfo dataSourceTypeInfo,
            boolean isNew) {
    	
        return operator.writeOneData((GenericProperty) dataSourceTypeInfo, isNew);
    }
    
    /**
     * 更新、存储DataSourcesType列表
     */
    
    public int[] writeDataSourcesType(List list, boolean isNew) {
        // Returns one result per list item, in list order, as produced by writeArrayData.
        return operator.writeArrayData(list, isNew);
    }
    
    /**
     * 删除某一个DataSourceType
     */
    public int deleteDataSourceType(DataSourceTypeInfo dataSourceTypeInfo) {
        return operator.deleteOneData((GenericProperty) dataSourceTypeInfo);
    }
    
    /**
     * 按照数据库类型编码删除DataSourceType
     */
    public int deleteDataSourceType(String code)
    {
    	String sWhere =new StringBuffer("DSTYPECODE='").append(escapeSql(code)).append("'").toString();
        // Deletes every row whose DSTYPECODE equals the given code.
        return operator.deleteOneData(sTableName, sWhere);
    }
}
