package com.neusoft.drm.common.spi;

/**
 * 数据源类型信息接口.
 * 包含对数据源类型信息的属性定义,实现服务的为DataSourceTypeService.
 */
public interface DataSourceTypeServiceInfo {
    
    /**
     * 获取主干数据源类型编码.
     * eg:MIS_DS
     * 
     * @return 数据源类型编码 
     */
    public String getDataSourceCode();
    
    /**
     * 获取主干数据源类型名称.
     * eg:MIS数据源
     * 
     * @return 数据源类型名称 
     */
    public String getDataSourceName();
    
}
