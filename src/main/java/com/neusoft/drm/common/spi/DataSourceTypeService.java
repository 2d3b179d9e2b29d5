package com.neusoft.drm.common.spi;

import java.util.List;

/**
 * 数据源类型服务接口. 包含对数据源类型信息的操作及获取数据的服务.
 */
public interface DataSourceTypeService {

    /**
     * 获取数据源类型信息数据集合.
     *
     * @return 所有数据源类型信息数据
     */
    public List getAllDataSourceTypeBean();

    /**
     * 获取数据源信息描述Bean.
     *
     * @param dataSourceTypeCode
     *            String 主干数据源类型编码
     * @return DataSourceTypeServiceInfo
     */
    public DataSourceTypeServiceInfo getDataSourceTypeInfo(
            String dataSourceTypeCode);

    /**
     * 获取所有主干数据源类型编码（DSTYPE）列表.
     *
     * @return 所有主干数据源数据源类型编码（DSTYPE）列表
     */
    public List getAllDataSourceTypeCode();

}
