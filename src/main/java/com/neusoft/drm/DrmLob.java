/*
 * Declares a LOB with insert, update and query actions that throw DrmException, plus access to its
 * DBPersistenceManager.
 */
package com.neusoft.drm;

import com.neusoft.udolink.IUDOLinkLobCommon;

public interface DrmLob extends IUDOLinkLobCommon {
  public void doInsert() throws DrmException;

  public void doUpdate() throws DrmException;

  public void doQuery() throws DrmException;

  public DBPersistenceManager getPersistenceManager();
}
