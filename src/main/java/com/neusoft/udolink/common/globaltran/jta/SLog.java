package com.neusoft.udolink.common.globaltran.jta;

import java.util.List;

import javax.transaction.xa.XAResource;

/**
 * The in-memory log of one prepare: the XAResources that voted XA_OK, in vote order. They are
 * kept in the inherited resourceLogged list.
 */
public class SLog extends TranLogMgr
{
    public void addResource(XAResource res)
    {
        resourceLogged.addElement(res);
    }

    /**
     * Returns the live list of logged XAResources.
     */
    public List getLoggedResources()
    {
        return resourceLogged;
    }
}
