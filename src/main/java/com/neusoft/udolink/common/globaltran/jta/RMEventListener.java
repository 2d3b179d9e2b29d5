package com.neusoft.udolink.common.globaltran.jta;

/**
 * ResourceManager connection callbacks received by the transaction manager.
 */
public interface RMEventListener
{
    public void connectionOpened(RMEvent event);

    public void connectionClosed(RMEvent event);

    public void connectionErrorOccured(RMEvent event);
}
