package com.neusoft.udolink;

/**
 * 提供一种定时任务的接口定义.
 * <p>Project: UDOLink</p>
 */
public interface UDOLinkTimer {
     /**
     *设置TIMER 任务的定时周期。
     *@param timeOut long
     *@see #getTimeOut
     */
    public void setTimeOut(long timeOut);

     /**
     *取 得Timer 任务的定时周期。
     *@return long
     *@see #setTimeOut
     */
    public long getTimeOut();

     /**
     *设置TIMER 任务执行支持的数据。
     *@param para Object
     *@see #getPara
     */
    public void setPara(Object para);

     /**
     *取 得 Timer 任务执行支持的数据。
     *@return Object
     *@see #setPara
     */
    public Object getPara();

     /**
     *重新执行一次定时任务。
     */
    public void restart();

     /**
     *改变定时周期或者定时任务执行的支持数据
     *@param timeOut long
     *@param o Object
     */
    public void change(long timeOut, Object o);

     /**
     *停止定时任务
     */
    public void stop();

     /**
     *判断定时任务是否失效
     * @return booelan
     */
    public boolean isValid();

     /**
     *判断定时任务是周期执行还是一次性执行
     *@return boolean
     */
    public boolean isForIntervals();

     /**
     *判断定时任务是否已经被停止
     * @return boolean
     */
    public boolean isStopped();
}
