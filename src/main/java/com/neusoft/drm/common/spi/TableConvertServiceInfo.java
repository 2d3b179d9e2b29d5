package com.neusoft.drm.common.spi;

/**
 * 表集成信息接口.
 *
 *
 */
public interface TableConvertServiceInfo {

    /**
     * 当前表集成ID.
     *
     * @return 当前表集成ID
     */
    public String getMappingID();

    /**
     * 当前表统一名称 .
     *
     * @return 当前表统一名称
     */
    public String getTableConvertName();


    /**
     * 当前表名称.
     *
     * @return 当前表名称
     */
    public String getTableName();

    /**
     * 当前表ＤＳＩＤ.
     * @return 当前表ＤＳＩＤ
     */
    public String getDataSourceID();

    /**
     * 描述信息.
     *
     * @return 描述信息
     */
    public String getDescribe();

}
