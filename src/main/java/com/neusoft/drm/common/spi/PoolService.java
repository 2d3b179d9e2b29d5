package com.neusoft.drm.common.spi;

import java.util.List;

/**
 * 连接池服务接口. 包含对连接池信息的操作及获取数据的服务.
 *
 *
 */
public interface PoolService {
    /**
     * 获取所有的连接池ID列表.
     *
     * @return 所有的连接池信息列表
     */
    public List getAllPoolID();

    /**
     * 获取ID为dataSourceID的连接池信息列表.
     *
     * @param dataSourceID 数据源ID
     * @return 指定数据源的连接池信息列表
     */
    public List getPoolInfobyDSID(String dataSourceID);

    /**
     * 获得poolID对应的连接池信息.
     *
     * @param poolID 连接池ID
     * @return 指定连接池信息列表
     */
    public PoolServiceInfo getPoolInfo(String poolID);

    /**
     * 获取连接池所属的数据源ID.
     *
     * @param poolID 连接池ID
     * @return 数据源ID
     */
    public String getDSID(String poolID);

    /**
     * 获取ID为poolID的连接池是否支持分布式事务.
     *
     * @param poolID 连接池ID
     * @return 对应的连接池是否支持分布式事务
     */
    public boolean isSupportXA(String poolID);


    /**
     * 测试连接池连接是否成功.
     *
     * @param poolID 连接池ＩＤ
     * @return 连接池连接是否成功
     */
    public boolean testPool(String poolID);



}
