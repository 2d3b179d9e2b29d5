/*
 * Mutable bean for one field-association record with seven string fields: id, source field, target
 * field, type, arithmetic, reserved field and description. It can be filled through setters, the
 * seven-argument constructor, or a DataSet read by column name. getProperties flattens the fields
 * into a Properties keyed by DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY, and getOperateTableName
 * names DRM_SYS_FIELDSASSOCIATION.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class DBAssociationInfoBean implements DBAssociationInfo,GenericProperty{

	/**
	 * These explicit null initializers match Java's defaults, so the no-argument constructor
	 * leaves all seven fields null.
	 */
	private String associationID = null;
	private String sourceField   = null;
	private String targetField   = null;
	private String associationType  =null;
	private String associatedArithmetic = null;
	private String reservedField = null; 
	private String describe = null; 
	
	public DBAssociationInfoBean() {
		
	}
	/**
	 *从数据集获取属性的构造函数
	 * 
	 * @param dSet 数据集
	 */
	public DBAssociationInfoBean(DataSet dSet){
		
		// dSet must be non-null. Each field is read by its upper-case column name.
		associationID = dSet.getString("ASSOCIATIONID");
		sourceField = dSet.getString("SOURCEFIELD");
		targetField = dSet.getString("TARGETFIELD");
		associationType = dSet.getString("ASSOCIATIONTYPE");
		associatedArithmetic = dSet.getString("ASSOCIATEDARITHMETIC");
		reservedField = dSet.getString("RESERVEDFIELD");
		// The description is filled from the MEMO column.
		describe = dSet.getString("MEMO");
	}
	
	 
	@Override
	public String getAssociatedArithmetic() {
		return associatedArithmetic;
	}

	@Override
	public String getAssociationID() {
		return associationID;
	}

	@Override
	public String getAssociationType() {
		return associationType;
	}

	@Override
	public String getDescribe() {
		return describe;
	}

	@Override
	public String getReservedField() {
		return reservedField;
	}

	@Override
	public String getSourceField() {
		return sourceField;
	}

	@Override
	public String getTargetField() {
		return targetField;
	}

	@Override
	public void setAssociatedArithmetic(String associatedArithmetic) {
		this.associatedArithmetic = associatedArithmetic;

	}

	@Override
	public void setAssociationID(String associationID) {
		this.associationID = associationID;
	}

	@Override
	public void setAssociationType(String associationType) {
		this.associationType = associationType;
	}

	@Override
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	@Override
	public void setReservedField(String reservedField) {
		this.reservedField = reservedField;
	}

	@Override
	public void setSourceField(String sourceField) {
		this.sourceField = sourceField;
	}

	@Override
	public void setTargetField(String targetField) {
		this.targetField = targetField;
	}
	/**
	 * Pairs keys[i] with values[i], so the key constant must list columns in exactly this order
	 * and hold at most seven names, or the loop reads past values. Null values become empty
	 * strings because Properties cannot store null; for example, a null reservedField puts ""
	 * under the sixth key.
	 */
	@Override
	public Properties getProperties() {
		Properties prop = new Properties();
		String[] keys = DRMConst.FIELDS_ASSOCIATION_FIELD_ARRAY;
		String values[] = {associationID,sourceField,targetField,associationType,associatedArithmetic,reservedField,describe};
		for (int i = 0; i < keys.length; i++)
		{
			prop.put(keys[i], (values[i] == null ? "" : values[i]));
		}
		
		return prop;
	}
	/**
	 * Fixed table name, the same for every instance.
	 */
	@Override
	public String getOperateTableName() {
		return "DRM_SYS_FIELDSASSOCIATION";
	}
	/***************************************************
	 * 
	 * 
	 * @param associationID 
	 * @param sourceField
	 * @param targetField
	 * @param associationType
	 * @param associatedArithmetic
	 * @param reservedField
	 * @param describe
	 */
	public DBAssociationInfoBean(String associationID, String sourceField,
			String targetField, String associationType,
			String associatedArithmetic, String reservedField, String describe) {
		// Parameter order matches the values array in getProperties, so each argument lands under
		// the matching column key.
		super();
		this.associationID = associationID;
		this.sourceField = sourceField;
		this.targetField = targetField;
		this.associationType = associationType;
		this.associatedArithmetic = associatedArithmetic;
		this.reservedField = reservedField;
		this.describe = describe;
	}
}
