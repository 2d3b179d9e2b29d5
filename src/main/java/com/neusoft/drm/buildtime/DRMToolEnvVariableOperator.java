/*
 * Declares the contract for reading, writing and deleting environment variable records held as
 * EnvVariableInfoBean objects; DRMToolOperatorFactory hands out its implementation.
 */
package com.neusoft.drm.buildtime;

import java.util.List;

public interface DRMToolEnvVariableOperator
{

  /**
   * Returns every stored environment variable record.
   */
  public abstract List readAllEnvVariables();

  public abstract List readEnvVariables(String variableName);

  public abstract int writeEnvVariable(EnvVariableInfoBean envVariable, boolean isNew);

  public abstract int[] writeEnvVariables(List envVariables, boolean isNew);

  public abstract int deleteEnvVariable(EnvVariableInfoBean envVariable);
}
