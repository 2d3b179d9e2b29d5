/*
 * Holder that ConHelper creates per data-source key for its registered objects.
 */
package com.neusoft.udolink.common.util;

/**
 * 该类的主要功能是保管Connection数据以便清除处理
 */
public class ConKeeper extends PmKeeper{
	ConKeeper() {   

	}
}
