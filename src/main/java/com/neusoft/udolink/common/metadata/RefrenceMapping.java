/*
 * Database mapping that adds a reference kind, strong by default, and lazy loading, on by default.
 */
package com.neusoft.udolink.common.metadata;

/**
 * 说明：参照映射
 */

public class RefrenceMapping extends DatabaseMapping {
	final public static int FORCE_REF = 1;//强参照
	final public static int WEAK_REF = 2;//弱参照
	protected int refType = FORCE_REF;
	protected boolean lazyLoading = true;//是否采用延迟加载
}
