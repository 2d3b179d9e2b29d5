package com.neusoft.drm.common.spi;

import java.util.List;
import java.util.Map;

/**
 * 代码集成管理服务接口. 包含对代码集成管理信息的操作及获取数据的服务.
 *
 */
public interface CodeIntegrationService {
    /**
     * 获取所有的代码集成信息.
     *
     * @return 所有的代码集成信息
     */
    public List readAllIntegratedCode();

    /**
     * 获取所有的代码集成信息.
     *
     * @return 所有的代码集成信息
     */
    public List readIntegratedCode(String dataSourceID,
                                                     String confirmedTableName);

    /**
     * 获取标准编码字段对应的非标准代码字段集合(包括标准编码字段和对应的非标准编码字段的表名与字段名).
     *
     * @param dataSourceID          数据源ID
     * @param tableName             表名
     * @param standardCodeFieldName 标准字段名
     * @param standardCode          标准编码值， 如果没有特别指定""
     * @return 非标准编码字段集合
     */
    public Map getAllNonStandardCode(String dataSourceID, String tableName, String standardCodeFieldName, String standardCode);

    /**
     * 获取标准编码字段对应的标准代码(包括标准编码字段和对应的标准编码字段的表名与字段名).
     *
     * @param dataSourceID          数据源ID
     * @param tableName             表名
     * @param standardCodeFieldName 标准字段名
     * @param standardCode          标准编码值， 如果没有特别指定""
     * @return 标准编码字段集合
     */
    public Map getStandardCode(String dataSourceID, String tableName, String standardCodeFieldName, String standardCode);

    /**
     * 获取标准编码字段对应的标准代码(接口方法).
     *
     * @param dataSourceID          数据源ID
     * @param tableName             表名
     * @param standardCodeFieldName 标准字段名
     * @param standardCode          标准编码值， 如果没有特别指定""
     * @return 标准编码信息
     */
    public CodeIntegrationServiceInfo getStandardCodeBean(String dataSourceID,
                                                          String tableName, String standardCodeFieldName,
                                                          String standardCode);

    /**
     * 获取标准编码字段对应的非标准代码(接口方法).
     *
     * @param dataSourceID          数据源ID
     * @param tableName             表名
     * @param standardCodeFieldName 标准字段名
     * @param standardCode          标准编码值， 如果没有特别指定""
     * @return 非标准编码信息
     */
    public List getAllNonStandardCodeBean(String dataSourceID, String tableName,
                                             String standardCodeFieldName, String standardCode);
}
