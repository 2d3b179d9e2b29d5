/*
 * Reads, writes and deletes field association rows in DRM_SYS_FIELDSASSOCIATION through a shared
 * GenericOperator. Single reads and deletes are keyed by ASSOCIATIONID.
 */
package com.neusoft.drm.buildtime.Impl;

import com.neusoft.drm.buildtime.DBAssociationInfo;
import com.neusoft.drm.buildtime.DBAssociationOperator;
import com.neusoft.drm.buildtime.GenericProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DBAssociationOperatorImpl  implements DBAssociationOperator {
   private Properties properties;
   private static String sTableName ="DRM_SYS_FIELDSASSOCIATION";
   GenericOperator operator = new GenericOperator();
   public DBAssociationOperatorImpl() {
        super();
        
   }
   public List readAllAssociations() {
        List list = operator.readAllData(sTableName);
        // A null result from readAllData becomes an empty list, so callers can iterate without a
        // null check.
        if(list == null)
        	return (new ArrayList());
		return list;
   }
   public DBAssociationInfo readAssosiation(String associationID) {
       // The ID is escaped and quoted into an ASSOCIATIONID filter, and the result is cast to
       // DBAssociationInfo.
       return (DBAssociationInfo)operator.readOneData(
               sTableName,"ASSOCIATIONID='"+escapeSqlValue(associationID)+"'");
       
   }
   public int writeAssociation(DBAssociationInfo associationInfo,
		   boolean flag) {
       return operator.writeOneData((GenericProperty)associationInfo,flag);
       
   }
   public int[] writeAssociations(List list,
   		boolean flag) {
       return operator.writeArrayData(list,flag);

   }
   public int deleteAssociation(DBAssociationInfo associationInfo) {
	   return operator.deleteOneData((GenericProperty)associationInfo);
   }
   
   public int deleteAssociation(String associationID) {
	   // Deleting by ID reads the row first, then passes that object to deleteOneData.
	   DBAssociationInfo associationInfo = readAssosiation(associationID);
	   return operator.deleteOneData((GenericProperty)associationInfo);
   }

   /**
    * 转义SQL字符串常量中的单引号
    */
   private static String escapeSqlValue(String value) {
	   // Doubling single quotes keeps the ID inside its quoted literal; a null passes through
	   // unchanged.
	   return value == null ? null : value.replace("'", "''");
   }
   
}
