package com.neusoft.drm.common.spi;

/**
 * 连接池信息接口. 包含对连接池信息的属性定义,实现服务的为PoolService.
 *
 *
 */
public interface PoolServiceInfo {
    /**
     * 连接池ID ．
     *
     * @return 连接池ID ．
     */
    public String getPoolID();

    /**
     * 连接池名称.
     *
     * @return 连接池名称.
     */
    public String getPoolName();
    /**
     * 数据源ID ．
     *
     * @return 数据源ID ．
     */
    public String getDSID();

    /**
     * 连接池描述.
     *
     * @return 连接池描述
     */
    public String getPoolDescribe();
    /**
     * 数据库默认的字符集．
     *
     * @return 数据库默认的字符集
     */
    public String getDBCharSet();
    /**
     * 连接池最小连接数.
     *
     * @return 连接池最小连接数
     */
    public int getMinimum();
    /**
     * 连接池最大连接数.
     *
     * @return 连接池最大连接数
     */
    public int getMaximum();
    /**
     * 连接池的获得连接超时时间.
     *
     * @return 连接池的获得连接超时时间
     */
    public int getWaitTime();

    /**
     * 连接池是否有效.
     *
     * @return 连接池是否有效
     */
    public String getValidStatus();

    /**
     * 物理库模式名.
     *
     * @return 物理库模式名
     */
    public String getDefaultDBSchemaName();

    /**
     * 相关的ECO数据源.
     *
     * @return 相关的ECO数据源
     */
    public String getUdolinkDistinctID();
}
