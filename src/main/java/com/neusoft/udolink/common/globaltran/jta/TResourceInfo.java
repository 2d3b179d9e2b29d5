package com.neusoft.udolink.common.globaltran.jta;

/**
 * The log entry of one TResource kept by TranLogMgr.
 */
public class TResourceInfo
{
    public TResourceInfo(TResource res)
    {
        _resource = res;
    }

    /** The logged resource */
    TResource _resource;
}
