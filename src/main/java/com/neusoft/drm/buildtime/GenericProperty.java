/*
 * Lets a bean hand over its values as column-keyed Properties together with its target table name.
 */
package com.neusoft.drm.buildtime;

import java.util.Properties;

public abstract interface GenericProperty
{
  public abstract Properties getProperties();

  public abstract String getOperateTableName();
}
