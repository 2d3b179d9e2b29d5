package com.neusoft.drm.op;

/**
 * 自定义
 *
 * 
 * 在业务对象的某个操作之前、之后访问的接口。
 * 如果配置了某个操作的 Callback，在此业务对象执行某个操作前，就会运行 Callback 上的方法，根据方法的返回值来确定继续执行还是中断执行。
 * 
 */
public interface InstanceCallback
{
    /**业务对象执行load操作之前访问的接口
     * @return int
     */
    int preLoad();

    /**业务对象执行load操作之后访问的接口
     * @return int
     */
    int postLoad();

    /**业务对象执行store操作之前访问的接口
     * @return int
     */
    int preStore();

    /**业务对象执行store操作之后访问的接口
     * @return int
     */
    int postStore();

    /**业务对象执行delete操作之后访问的接口
     * @return int
     */
    int postDelete();

    /**业务对象执行delete操作之前访问的接口
     * @return int
     */
    int preDelete();
}
