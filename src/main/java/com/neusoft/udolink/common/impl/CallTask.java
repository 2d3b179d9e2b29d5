/*
 * Holds one object and two strings, all set by the constructor and visible within the package.
 */
package com.neusoft.udolink.common.impl;

public class CallTask
{
    public CallTask(Object call, String sCall1, String sCall2)
    {
    	_call = call;
        _sCall1 = sCall1;
        _sCall2 = sCall2;
    }
    Object _call = null;
    String _sCall1 = "";
    String _sCall2 = "";
}
