/*
 * Stores and returns one object via keep and acquire, plus completion hooks.
 */
package com.neusoft.udolink.common.globaltran;

public interface TranCoWorker {
	public Object acquire();

	public void keep(Object obj);

	public void preCompletion();

	public void postCompletion();
	
}
