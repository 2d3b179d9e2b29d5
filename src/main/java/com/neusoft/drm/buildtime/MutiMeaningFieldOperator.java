/*
 * Declares read, write and delete operations on multi-meaning field integration records exchanged
 * as MutiMeaningFieldInfo objects. Lists are raw, and implementations decide what the boolean
 * passed to the write methods means.
 */
package com.neusoft.drm.buildtime;

import java.util.List;

public interface MutiMeaningFieldOperator
{
  public abstract List readFieldIntegrations();

  public abstract MutiMeaningFieldInfo readFieldIntegration(String paramString);

  public abstract int writeFieldIntegration(MutiMeaningFieldInfo paramMutiMeaningFieldInfo, boolean paramBoolean);

  public abstract int[] writeFieldIntegrations(List paramList, boolean paramBoolean);

  public abstract int deleteFieldIntegrationByID(String paramString);

  public abstract int deleteFieldIntegration(MutiMeaningFieldInfo paramMutiMeaningFieldInfo);

  public abstract List readFieldIntegrations(String paramString);
}
