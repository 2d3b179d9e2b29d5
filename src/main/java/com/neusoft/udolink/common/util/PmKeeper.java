package com.neusoft.udolink.common.util;

import com.neusoft.udolink.common.globaltran.TranCoWorker;

/**
 * 该类的主要功能是为当前线程保管PersistenceManager等对象以便清除处理。
 * Each instance is its own ThreadLocal, so acquire returns what keep stored on the calling
 * thread, or null.
 */
public class PmKeeper extends ThreadLocal implements TranCoWorker {
	PmKeeper() {

	}

	/**
	 * 行为左侧.此处不做处理.
	 */
	public void preCompletion() {
	}

	/**
	 * 行为右侧.释放当前线程保管的对象，但不关闭它.
	 */
	public void postCompletion() {
		super.set(null);
	}

	public Object acquire() {
		return super.get();
	}

	public void keep(Object obj) {
		super.set(obj);
	}
}
