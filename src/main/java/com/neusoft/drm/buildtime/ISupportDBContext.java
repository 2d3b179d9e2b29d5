/*
 * Supplies database access as a JdbcLogin, a Connection or a DBPersistenceManager, each in a
 * no-argument form and in a form that takes a dsID.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.udolink.common.dbschema.JdbcLogin;

import java.sql.Connection;

public abstract interface ISupportDBContext
{
  public abstract JdbcLogin getLogin();

  public abstract JdbcLogin getLogin(String dsID);

  public abstract Connection getConnection();

  public abstract Connection getConnection(String dsID);

  public abstract DBPersistenceManager getPersistencemanager();

  public abstract DBPersistenceManager getDBPersistenceManager(String dsID);
}
