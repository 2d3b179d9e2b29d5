/*
 * Declares listing, reading, writing and deleting field conversion mappings, looked up by mapping
 * ID or passed as FieldConvertInfo objects.
 */
package com.neusoft.drm.buildtime;

import java.util.List;

public abstract interface FieldMappingOperator
{
  public abstract List readAllFieldMappings();

  public abstract FieldConvertInfo readFieldMapping(String mappingID);

  public abstract int writeFieldMapping(FieldConvertInfo fieldConvert, boolean isNew);

  public abstract int[] writeFieldMappings(List fieldConverts, boolean isNew);

  public abstract int deleteFieldMappings(FieldConvertInfo fieldConvert);
}
