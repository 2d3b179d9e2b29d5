package com.neusoft.drm.common.spi;

/**
 * 多意义字段集成管理信息接口. 包含对多意义字段集成管理信息修改或插入的方法定义,实现服务的为MutiMeaningFieldService.
 *
 *
 */

public interface MutiMeaningFieldServiceInfo {
    /**
     * Name of this multi-meaning field integration.
     */
    public String getIntegrationName();

    /**
     * Identifier of this multi-meaning field integration.
     */
    public String getIntegrationID();

    /**
     * 数据库ID.
     *
     * @return 数据库ID
     */
    public String getDSID();

    /**
     * 表名.
     *
     * @return 表名
     */
    public String getTableName();

    /**
     * 字段名.
     *
     * @return 字段名
     */
    public String getFieldName();

    /**
     * Description text for this entry.
     */
    public String getDescribe();

    /**
     * 序号.
     * 序号用于给定表在集成过程中存在多个表对应同一个多意义字段的情况，如在系统A中：SPOT表中ELEMENT这个字段的意义取决于MASSIF的意义
     * 在系统B中：MOUNTAIN_LOCATION表中的STANDING_FLAG字段也与系统A的SPOT表的ELEMENT字段对应。
     * @return 序号
     */
    public String getSequence();
}
