/*
 * An abstract base class that forwards each load, store and delete hook to the UDO callback given
 * at construction and returns that callback's integer result unchanged.
 */
package com.neusoft.drm.op.impl;

import com.neusoft.drm.op.InstanceCallback;

/**
 * 功能：回调方法接口：
 *      1：：回调方法类似数据库操作中的触发器操作。细化了数据访问
 *      的每个经过环节：如滞后动作，之前动作，和预处理动作
 *      2：：回调方法是和BO紧密关联的，如果需要定制自己的处理，需要Extend自己的类
 *     
 * 工作：这个类的实例对象是Callback的封装，从而屏蔽客户端的代码直接访问统一
 *       的实现       	  
 * 
 */
public abstract class InstanceCallbackImpl  implements InstanceCallback{
	/**
	 * Set only through the constructor; if it is null, every hook throws NullPointerException when
	 * called.
	 */
	protected com.neusoft.udolink.op.InstanceCallback instanceCallback=null;
	public InstanceCallbackImpl(com.neusoft.udolink.op.InstanceCallback instanceCallback)
	{
		this.instanceCallback=instanceCallback;
	}
	public com.neusoft.udolink.op.InstanceCallback  getUdoLInstanceCallback()
	{
		return  instanceCallback ;
	}	
	/** 
	 * preLoad Callback method
	 */
	public int preLoad(){
		// The result passes straight through, so its meaning is whatever the UDO callback defines.
		return getUdoLInstanceCallback().preLoad();
	}

	/**
	 * postLoad Callback method
	 */
	public int postLoad(){
		return getUdoLInstanceCallback().postLoad();
	} 

	public int preStore() {
		return 	getUdoLInstanceCallback().preStore();	
	}

	public int postStore() {
	 	return getUdoLInstanceCallback().postStore(); 
	}

	public int postDelete() {
		return 	getUdoLInstanceCallback().postDelete();
	}

	public int preDelete() {
	 	return getUdoLInstanceCallback().preDelete();
	} 
 
}
