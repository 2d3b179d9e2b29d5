/*
 * Maps a Chinese display name for a table or field to its physical name by querying the
 * DRM_SYS_TABLE_SCHEMA_EXTENDS and DRM_SYS_FIELD_SCHEMA_EXTENDS support tables through the given
 * DBPersistenceManager. translateField first resolves the table through translateTable, then looks
 * up the field within that physical table. Query failures are logged under code DRM_R_1004 and
 * rethrown as DRMToolException.
 */
package com.neusoft.drm.util;

import com.neusoft.drm.buildtime.exception.DRMToolException;
import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.dataexpress.DataSet;

/**
 * Title: 翻译Table和Field的实现类
 * Description: 
 *		根据支撑表元数据，将中文名(tableChineseName/fieldChineseName)翻译为物理名(tableName/fieldName)
 */

public class TranslatorImpl implements Translator {
	/**
	 * 翻译Table
	 * @param sTable 逻辑表名
	 * @return 物理表名
	 */
	public String translateTable(DBPersistenceManager pm,String sTable){
		StringBuffer sql = new StringBuffer("SELECT TABLENAME FROM DRM_SYS_TABLE_SCHEMA_EXTENDS");
		sql.append(" WHERE TABLECHINESENAME = ");
		sql.append(quote(sTable));
		try{
			// Reads the TABLENAME column after moveFirst and next; a null dataset gives null
			// rather than an exception.
			DataSet dataset =  (DataSet)pm.executeQuery(sql.toString());
			if(dataset != null){
				dataset.moveFirst();
				dataset.next();
				return dataset.getString("TABLENAME");
			}
			else
				return null;
		}catch (Exception e) {
			// The original exception, manager, name and SQL are attached for the log before a
			// DRMToolException carrying only the code is thrown.
			ExceWorker er=ExceWorkerFactory.newInstance("DRM_R_1004",e,"支撑数据查询失败");
			er.setParam("DBPersistenceManager",pm);
			er.setParam("TableName",sTable);
			er.setParam("SQL",sql);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1004");
		}
	};
	
	/**
	 * 翻译Field
	 * @param sTable 逻辑表名
	 * @param sField 逻辑列名
	 * @return 物理列名
	 */
	public String translateField(DBPersistenceManager pm,String sTable,String sField){
		StringBuffer sql = new StringBuffer("SELECT FIELDNAME FROM DRM_SYS_FIELD_SCHEMA_EXTENDS");
		sql.append(" WHERE TABLENAME = ");
		// Runs outside the try below, so a failed table lookup surfaces as the DRMToolException
		// that translateTable already logged; a null result becomes the SQL keyword NULL via
		// quote.
		sql.append(quote(translateTable(pm,sTable)));
		sql.append(" AND FIELDCHINESENAME = ");
		sql.append(quote(sField));
		try{
			DataSet dataset =  (DataSet)pm.executeQuery(sql.toString());
			if(dataset != null){
				dataset.moveFirst();
				dataset.next();
				return dataset.getString("FIELDNAME");
			}
			else
				return null;
		}catch (Exception e) {
			ExceWorker er=ExceWorkerFactory.newInstance("DRM_R_1004",e,"支撑数据查询失败");
			er.setParam("DBPersistenceManager",pm);
			er.setParam("Table",sTable);
			er.setParam("Field",sField);
			er.setParam("SQL",sql);
			ExceHelper.log(er);
			throw new DRMToolException("DRM_R_1004");
		}
	}

	// 生成SQL字符串字面量,单引号转义
	private static String quote(String value){
		// Null becomes the unquoted keyword NULL; otherwise single quotes are doubled, so a'b
		// becomes 'a''b'.
		if (value == null)
			return "NULL";
		return "'" + value.replaceAll("'", "''") + "'";
	}
}
