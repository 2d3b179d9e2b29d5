/*
 * Adds setters to DBAssociationSeviceInfo for the association id, source and target fields, type,
 * arithmetic, reserved field and description.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.common.spi.DBAssociationSeviceInfo;

public interface DBAssociationInfo extends DBAssociationSeviceInfo {

	public void setAssociationID(String associationID);
	public void setSourceField(String sourceField);
	public void setTargetField(String targetField);
	public void setAssociationType(String associationType);
	public void setAssociatedArithmetic(String associatedArithmetic);
	public void setReservedField(String reservedField);
	public void setDescribe(String describe);
	
}
