package com.neusoft.drm.common.spi;

import com.neusoft.drm.dataexpress.DataSet;

import java.util.List;

/**
 * 多意义字段集成管理服务接口. 包含对多意义字段集成管理信息的操作及获取数据的服务.
 *
 *
 */
public interface MutiMeaningFieldService {
    /**
     * 获取所有的多意义字段集成信息.
     *
     * @return 所有的多意义字段集成信息
     */
    public List getAllFieldIntegrationInfo();

    /**
     * 获取当前多意义字段的信息(包含数据库ID、表名等).
     *
     * @param integrationID 多意义字段ID
     * @return 所有的多意义字段信息
     */
    public List getNonStandardFieldIntegrationInfo(String integrationID);

    /**
     * 获取当前表的全部数据.
     *
     * @param dataSourceID 数据库ID
     * @param tableName    表名
     * @return 数据数据
     */
    public DataSet getAllBussinessData(String dataSourceID, String tableName);

    /**
     * 获取当前字段的数据.
     *
     * @param dataSourceID 数据源ID
     * @param tableName    表名
     * @param fileldName   字段名
     * @return 字段数据
     */
    public DataSet getBussinessFieldData(String dataSourceID, String tableName, String fileldName);
}
