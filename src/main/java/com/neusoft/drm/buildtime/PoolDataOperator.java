/*
 * Declares read, write, delete and test operations on connection pool records exchanged as
 * PoolInfo objects. Deletion works either by object or by a string argument.
 */
package com.neusoft.drm.buildtime;

import java.util.List;

public abstract interface PoolDataOperator
{
  public abstract List readAllPoolInfo();

  public abstract PoolInfo readPoolInfo(String paramString);

  public abstract int writePoolInfo(PoolInfo paramPoolInfo, boolean paramBoolean);

  public abstract int[] writePoolInfos(List paramList, boolean paramBoolean);

  public abstract int deletePoolInfo(PoolInfo paramPoolInfo);

  public abstract int deletePoolInfo(String paramString);

  public abstract boolean testPoolInfo(PoolInfo paramPoolInfo);
}
