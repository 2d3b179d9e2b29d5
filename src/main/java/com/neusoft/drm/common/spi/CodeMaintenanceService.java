package com.neusoft.drm.common.spi;

import com.neusoft.drm.dataexpress.DataSet;

import java.util.List;
import java.util.Map;

/**
 * 公共代码维护管理服务接口. 包含对公共代码维护管理信息的操作及获取数据的服务.
 *
 */
public interface CodeMaintenanceService {
    /**
     * 获取所有公共代码列表.
     *
     * @return 所有公共代码维护管理列表信息
     */
    public List getAllPublicCode();

    /**
     * 获取公共代码.
     *
     * @param sourceTableName 原理统代码所在的表名
     * @return 公共代码信息
     */
    public CodeMaintenanceServiceInfo getPublicCode(String sourceTableName);

    /**
     * 获取当前表对应字段属性.
     *
     * @param dataSourceID 数据源ID
     * @param tableName    表名
     * @return 表中字段属性信息
     */
    public Map getTableSchema(String dataSourceID, String tableName);

    /**
     * 获取当前表对所有字段.
     *
     * @param dataSourceID 数据源ID
     * @param tableName    表名
     * @return 当前表对所有字段
     */
    public String[] getPrimaryKeys(String dataSourceID, String tableName);

    /**
     * 获取当前数据.
     *
     * @param dataSourceID 数据源编码
     * @param tablename    表名
     * @return 所有数据
     */
    public DataSet getAllBussinessData(String dataSourceID, String tablename);
}
