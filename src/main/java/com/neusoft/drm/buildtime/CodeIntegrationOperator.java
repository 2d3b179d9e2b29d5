package com.neusoft.drm.buildtime;

import java.util.List;

/**
 * Read and write access to the integration lookup table. The list overload of writeIntegratedCode
 * returns an int array, one count per entry.
 */
public interface CodeIntegrationOperator{

	/**
	 * 取得反查表中所有记录
	 * 
	 * @return List 结果集
	 */
	public List readAllIntegratedCode();
	
	/**
	 * 根据条件读取所有满足条件的反查表中的记录
	 * @param sCondition条件
	 * @return List 记录列表
	 */
	public List  readIntegratedCode( String sCondition,String condition2,String condition3);
	
	/**
	 * 对给定的编码整合信息向反查表中写入一条记录
	 * @param codeSPI 编码整合信息
	 * @param add 是否增加
	 * @return 影响的记录数目
	 */
	public int writeIntegratedCode(CodeIntegrationInfo codeSPI,boolean add);
	
	/**
	 * 向反查表批量写入编码整合信息
     * @param list 编码整合信息
	 * @return 影响的记录数目
	 */
	public int[] writeIntegratedCode(List list,boolean add);
	
	/**
	 * 根据码名称删除反查表中的一些记录
	 * @param StandardCodeFieldName 标准码名称
     * @param NonStandardCodeFieldName 非标准码名称
	 * @return 影响记录的数目 
	 */
	public int deleteIntegrateCode(String StandardCodeFieldName,String NonStandardCodeFieldName);
	
	/**
	 * 根据主键删除反查表中的一些记录
	 * @param sId 主键
	 * @return 影响记录的数目 
	 */
	public int deleteIntegratedCode(String sId);
	
	
	/**
	 * 获取表中码名称记录，形成为("STANDARDCODEFIELDNAME,STANDARDCODENAMEFIELD")的复合结构。
	 * @return 记录的对象列表
	 */
	public List getAllNonStandardCode(String sStandardCodeTable,String sStandardCodeName,String sStandardCodeNameField,String sStandardCodeTableCondition,String sStandardCodeNameFieldCondition);
	
	
	/**
	 * 取得反查表中所有不重复的记录，ID,INTEGRATIONNAME两个字段组成的复合结构
	 * 
	 * @return List
	 */
	public List readAllIntegrationName();
	
	/**
	 * 删除编码
	 * @param StangardInput
	 * @param NonstandardInput
	 * @return
	 */
	public int deleteIntegratedCode(String StangardInput,String NonstandardInput);
		
}
