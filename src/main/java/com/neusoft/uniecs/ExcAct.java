package com.neusoft.uniecs;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

/**
 * 异常处理动作：记录异常后返回，调用者继续执行
 */
public class ExcAct {

	/**
	 * 记录异常
	 * 
	 * @param ex
	 *            异常
	 */
	public static void doHandle(Throwable ex) {
		ExceHelper.log(ExceWorkerFactory.newInstance(ex));
	}

	/**
	 * 记录异常并返回给定值
	 * 
	 * @param value
	 *            返回值
	 * @param ex
	 *            异常
	 * @return value
	 */
	public static boolean doReturn(boolean value, Throwable ex) {
		doHandle(ex);
		return value;
	}

	/**
	 * 记录异常并返回给定值
	 * 
	 * @param value
	 *            返回值
	 * @param ex
	 *            异常
	 * @return value
	 */
	public static int doReturn(int value, Throwable ex) {
		doHandle(ex);
		return value;
	}

	/**
	 * 记录带说明的异常
	 * 
	 * @param description
	 *            说明
	 * @param ex
	 *            异常
	 */
	public static void log(String description, Throwable ex) {
		ExceHelper.log(ExceWorkerFactory.newInstance(ex, description));
	}
}
