package com.neusoft.udolink.common.globaltran.jta;

/**
 * A participant of the two-phase commit, driven by its coordinator.
 */
public interface TResource
{
    /**
     * Returns the vote: 0 = commit, 1 = rollback, 2 = read only.
     */
    public int prepare();

    public void commit();

    public void rollback();

    public void commitOnePhase();

    public void forget();
}
