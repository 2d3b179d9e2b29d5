package com.neusoft.drm.common.spi;

/**
 * 数据源信息接口. 包含对数据源信息的属性定义,实现服务的为DataSourceService.
 *
 *
 */
public interface DataSourceServiceInfo {
    /**
     * 数据源名称．.
     *
     * @return 数据源名称．
     */
    public String getDSName();

    /**
     * 数据源信息描述.
     *
     * @return 描述．
     */
    public String getDSDescribe();

    /**
     * 物理库驱动类.
     *
     * @return 驱动类名
     */
    public String getDriverName();

    /**
     * 物理库类型.
     *
     * @return 物理库类型
     */
    public String getDBType();

    /**
     * 物理库ＵＲＬ．.
     *
     * @return 物理库ＵＲＬ．
     */
    public String getDBUrl();

    /**
     * 集成库ＵＲＬ.
     *
     * @return 集成库ＵＲＬ
     */
    public String getIntegratedDBUrl();

    /**
     * 物理库用户名.
     *
     * @return 物理库用户名
     */
    public String getUserName();

    /**
     * 物理库密码.
     *
     * @return 物理库密码
     */
    public String getPassword();

    /**
     * 物理库主机名 OPTIONAL.
     *
     * @return 物理库主机名
     */
    public String getServerName();

    /**
     * 物理库唯一ＩＤ.
     *
     * @return 物理库唯一ＩＤ
     */
    public String getDSID();

    /**
     * 有效性校验.
     *
     * @return 有效性校验
     */
    public String getValidStatus();

    /**
     * 数据源提供池数据服务方式.
     *
     * @return 数据源提供的池数据服务
     */
    public String getPoolProvider();

    /**
     * 数据源类型编码.
     *
     * @return 数据源类型编码
     */
    public String getDSType();

    /**
     * 具体数据源类型.
     *
     * @return 具体数据源类型
     */
    public String getDataSourceDistinctID();
}
