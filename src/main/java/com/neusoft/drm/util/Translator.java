package com.neusoft.drm.util;

import com.neusoft.udolink.DBPersistenceManager;

/**
 * Title: 翻译Table和Field
 * Description: 
 *		翻译Table和Field 
 */
public interface Translator {
	/**
	 * 翻译Table
	 * @param sTable 逻辑表名
	 * @return 物理表名
	 */
	public String translateTable(DBPersistenceManager pm,String sTable);
	
	/**
	 * 翻译Field
	 * @param sTable 逻辑表名
	 * @param sField 逻辑列名
	 * @return 物理列名
	 */
	public String translateField(DBPersistenceManager pm,String sTable,String sField); 
	
}
