package com.neusoft.drm.buildtime;

import java.util.List;

/**
 * readPublicCode looks up one record by id, while readPublicCodes may return several records for
 * one source table.
 */
public interface CodeMaintenanceOperator {
	/**
	 * 得到所有统一编码维护信息
	 * @return
	 */
	public List readAllPublicCode();
	
	/**
	 * 根据sourcetablename查找的统一编码名称
	 * @param sSourceTableName
	 * @return
	 */
	public List readPublicCodes(String sSourceTableName);
	
	/**
	 * 根据id返回统一编码维护信息
	 * @param sId
	 * @return
	 */
	public CodeMaintenanceInfo readPublicCode(String sId);
	
	/**
	 * 写入单个统一编码维护信息
	 * @param info
	 * @param isNew
	 * @return
	 */
	public int writePublicCode(CodeMaintenanceInfo info,boolean isNew);
	
	/**
	 * 批量写入统一编码维护信息
	 * @param infos
	 * @return
	 */
	public int[] writePublicCodes(List infos,boolean isNew);
	
	/**
	 * 删除
	 * @param info
	 * @return
	 */
	public int deletePublicCode(CodeMaintenanceInfo info);
	
	/**
	 * 根据id删除
	 * @param Id
	 * @return
	 */
	public int deletePublicCode(String Id);
	
}
