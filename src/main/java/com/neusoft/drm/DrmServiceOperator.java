package com.neusoft.drm;

import com.neusoft.drm.common.spi.CodeIntegrationServiceInfo;
import com.neusoft.drm.dataexpress.DataSet;

import java.util.List;
import java.util.Map;

/**
 * 该接口定义查询处理标准规范集成后的数据的方法和查询错误数据的方法
 * 该接口所用到的VO:CodeIntegrationServiceInfo
 * 针对原数据库表和字段与XML中配置的name不一样的问题，添加了中文描述转换的方法
 */
public interface DrmServiceOperator {
	
	/**
	 * 返回数据源的表名的集合。
	 * @return
	 */
	public String[] getSourceTableName();
	/**
	 * 查询原始数据库中字段集成后数据信息的方法
	 * @param tableName
	 * @return
	 */
	public List getNonStandardFieldIntegrationInfo(String tableName);
	
	/**
	 * 查询原始数据库中字段对应基础数据集成的方法
	 * @param tableName
	 * @return
	 */
	public List getIntegratedCodeInfo(String tableName);	
	
	/**
	 * 查询所有非规范数据编码ID列表的方法
	 * @param tableName1          表名
	 * @param nonStandardCodeID1  非标准数据编码ID
	 * @param nonStandardName1    非标准数据编码名称
	 * @return 满足条件的List
	 */
		public List getAllNonStandardCode(String tableName1,String nonStandardCodeID1,String nonStandardName1);
	
	/**
	 * 查询标准规范数据信息的方法
	 * @param standardCodeID1 标准数据编码ID
	 * @param standardName1 标准数据编码名称
	 * @return 满足条件的CodeIntegrationServiceInfo
	 */
	public CodeIntegrationServiceInfo getStandardCode(String standardCodeID1,String standardName1,String codeType);
	
	/**
	 * 查询所有标准规范码表信息的方法
	 * return  返回List 
	 */
	public List getAllPoolInfo();
	
	/**
     * 根据视图id，返回目标库视图表名和视图主键/视图字段集合
     * @param iv_ViewID String
     *
     * @return String[]
     */
    public String[] getTargetDBAssociation(String iv_ViewID);

    /**
     * 根据视图id，返回数据源视图表名和视图主键/视图字段集合
     * @param iv_ViewID String
     *
     * @return String[]
     */
    public String[] getSourceDBAssociation(String iv_ViewID);

    /**
     * 获取基础数据关联数据的方法
     * @param entityID 实体id
     * @param filter 过滤条件
     *
     * @return DataSet[]
     */
    public DataSet[] getAllAssociationData(String entityID,Object filter);

    /**
     * 根据表名返回所有基础数据关联id
     * @param tableName 表名
     * @return 基础数据关联id
     */
    public String[] getAssociationID(String tableName);

    /**
     * 根据表名返回xml中转换中文名map
     * @param sourceTableName 表名
     * @return map
     */
    public Map getFieldConvertNameMap(String sourceTableName);

    /**
     * 根据表名返回xml中原名中文名map
     * @param sourceTableName 表名
     * @return map
     */
    public Map getFieldNameMap(String sourceTableName);

    /**
     * 根据表名 原字段名称返回表 原字段名称对应转换后中文名称
     * @param sourceTableName 表名 原字段名称
     * @return 表 原字段名称对应转换后中文名称
     */
    public String getConvertName(String sourceTableName,String sourceFieldName);

    /**
     * 根据表名 字段转换后名称返回表 原字段名称对应转换后名称
     * @param sourceTableName 表名 原字段名称
     * @return 表 原字段名称对应字段转换后中文名称
     */
    public String getFieldName(String sourceTableName,String sourceFieldConvertName);

    /**
     * 返回xml中所有表经转换后中文名
     * @return 所有表名
     */
    public String[] getAllTableConvertName();

    /**
     * 返回xml中所有表名
     * @return 所有表名
     */
    public String[] getAllTableName();

    /**
     * 根据表名 返回表 转换后名称
     * @param sourceTableName 表名
     * @return 表转换后名称
     */
    public String getTableConvertName(String sourceTableName);

    /**
     * 根据表转换后名称 返回表名
     * @param sourceTableNameConvertName 表转换后名称
     * @return 表名
     */
    public String getTableName(String sourceTableNameConvertName);

}
