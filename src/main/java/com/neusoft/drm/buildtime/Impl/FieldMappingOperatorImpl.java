/*
 * Reads, writes and deletes field mapping records in DRM_SYS_FIELDCONVERTMAPPING through a
 * GenericOperator. readFieldMapping splits a dotted "dataSourceID.tableID.fieldName" key into
 * three escaped column conditions. The write and delete methods pass beans or lists straight to
 * the operator.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.FieldConvertInfo;
import com.neusoft.drm.buildtime.FieldConvertInfoBean;
import com.neusoft.drm.buildtime.FieldMappingOperator;
import com.neusoft.drm.buildtime.GenericProperty;

import java.util.List;
import java.util.Properties;

/**
 * 字段映射的实现类。如果要扩展建表工具对字段映射管理的功能，建议自定义FieldMappingOperator接口的实现。
 */

public class FieldMappingOperatorImpl implements FieldMappingOperator {
	private Properties properties;

    private static String sTabelName = "DRM_SYS_FIELDCONVERTMAPPING";
    
    GenericOperator operator = new GenericOperator();

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
	/**
	 * 读取所有字段映射信息
	 * @return 返回所有字段映射信息的列表
	 */

   public List readAllFieldMappings() {
   	
   		// Returns the operator's list as is, so callers may receive null, unlike the other readers
   		// that substitute an empty list.
   		return operator.readAllData(sTabelName); 
   }

   /**
    * 读取某一字段映射信息
    * @param fieldMappingID 字段映射ID，这里字段映射ID的结构是数据源ID.表ID.字段名
    * @return 返回某一字段映射
    */
   public FieldConvertInfo readFieldMapping(String fieldMappingID) {

   	StringBuffer DSIDB = new StringBuffer();
   	StringBuffer TABLEIDB = new StringBuffer();
   	StringBuffer FIELDNAMEB = new StringBuffer();
   	
   	String sTmp = fieldMappingID;
   	// Cuts the key at its first two dots. "DS1.T1.NAME" gives DS1, T1 and NAME, and "DS1.T1.A.B"
   	// keeps "A.B" as the field name. A key with fewer than two dots makes substring(0, -1) throw,
   	// and a null key throws NullPointerException.
   	int idx = sTmp.indexOf(".");
   	DSIDB.append(sTmp.substring(0,idx));
   	sTmp =sTmp.substring(idx+1);
   	idx = sTmp.indexOf(".");
   	TABLEIDB.append(sTmp.substring(0,idx));
   	sTmp=sTmp.substring(idx+1);
   	FIELDNAMEB.append(sTmp);
   	
       // The row must match all three columns; the result is cast to the bean class
       // FieldConvertInfoBean.
       return (FieldConvertInfoBean)operator.readOneData(sTabelName, new StringBuffer("FIELDNAME='").append(escapeSql(FIELDNAMEB.toString())).append(
            "' AND DATASOURCEID='").append(escapeSql(DSIDB.toString())).append("' AND TABLEID='").append(escapeSql(TABLEIDB.toString())).append("'").toString()); 
   }

   /**
    * 更新、存储字段映射
    * @param info 字段映射信息
    * @param insertFlag 是否为新增方式，如果为新增方式，则进行新增，否则就是更新。如果要更新的信息不存在，则会出错
    */
   public int writeFieldMapping(
           FieldConvertInfo info,
           boolean insertFlag) {

       return operator.writeOneData((GenericProperty) info, insertFlag );
   }


   /**
    * 更新、存储字段映射列表信息
    * @param beanList 字段映射信息列表
    * @param newFlag 是否为新增方式，如果为新增方式，则进行新增，否则就是更新。如果要更新的信息不存在，则会出错
    * @return 返回一个int型数组，其中记录每一条字段映射的写入结果
    */
   public int[] writeFieldMappings(List beanList,
                                   boolean newFlag) {
	   // Each list item is written in one call to writeArrayData, which returns one result per
	   // item.
	   return operator.writeArrayData(beanList,newFlag);
   }

   /**
    * 删除某一字段映射信息
    * @param info 字段映射的信息
    */
   public int deleteFieldMappings(  FieldConvertInfo info ) {
	   return operator.deleteOneData((GenericProperty) info);
   }

}
