/*
 * Signals an unsupported operation as an OPPersistenceException, passing message and cause
 * straight to the parent.
 */
package com.neusoft.udolink;

/*
 *  父类OPPersistenceException 
 *  子类OPUnsupportedException
 */
public class OPUnsupportedException extends com.neusoft.udolink.OPPersistenceException
{
	public OPUnsupportedException() {}
	public OPUnsupportedException(String msg)
	{
		super(msg);
	}
	public OPUnsupportedException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
