/*
 * Mutable bean holding one code-integration record: an id and name, the standard code side (table,
 * code field, name field, data source, value), the non-standard side (data source, table, value,
 * code field, name field), and a description. It can be filled through setters, the
 * thirteen-argument constructor, or a DataSet read by column name. getProperties flattens those
 * thirteen persisted fields into a Properties keyed by DRMConst.CODE_INTEGRATION_FIELD_ARRAY, and
 * getOperateTableName names DRM_SYS_CODEINTEGRATION.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class CodeIntegrationInfoBean implements CodeIntegrationInfo,
		GenericProperty {
	
	// 编码整合的主键
	private String id;

	// 整合名称
	private String integrationName;

	// 标准码源表
	private String standardCodeTable;

	// 标准码字段名
	private String standardCodeFieldName;

	// 标准码名称字段名
	private String standardCodeNameField;

	// 标准编码源数据源
	private String standardDataSourceID;

	// 标准编码值
	private String standardCodeValue;

	// 非标准编码源
	private String nonStandardCodeDS;

	// 非标准编码表
	private String nonStandardCodeTable;

	// 非标准编码值
	private String nonStandardCodeValue;

	// 非标准编码字段名
	private String nonStandardCodeFieldName;

	// 非标准编码名称字段名
	private String nonStandardCodeNameField;

	// 整合描述
	private String describe;
	
	/**
	 * Display name for the standard side. The constructors, the DataSet mapping and getProperties
	 * never touch it, so only its setter fills it.
	 */
	private String standardCodeName;
	 
	/**
	 * Non-standard counterpart of standardCodeName. It is likewise set only through its setter and
	 * is left out of getProperties.
	 */
	private String nonStandardCodeName;

	/**
	 * Leaves every field null, so getProperties on a fresh bean yields an empty string for each of
	 * the thirteen keys.
	 */
	public CodeIntegrationInfoBean() {
		
	}

	
	
	@Override
	public String getID()
	{
		return id ;
	}

	@Override
	public String getIntegrationName()
	{
		return this.integrationName ;
	}

	@Override
	public String getStandardCodeTable()
	{
		return standardCodeTable ;
	}

	@Override
	public String getStandardCodeFieldName()
	{
		return standardCodeFieldName ;
	}

	@Override
	public String getStandardCodeNameField()
	{
		return standardCodeNameField ;
	}

	@Override
	public String getStandardDataSourceID()
	{
		return standardDataSourceID ;
	}

	@Override
	public String getStandardCodeValue()
	{
		return standardCodeValue ;
	}

	@Override
	public String getNonStandardCodeDS()
	{
		return nonStandardCodeDS ;
	}

	@Override
	public String getNonStandardCodeTable()
	{
		return nonStandardCodeTable ;
	}

	@Override
	public String getNonStandardCodeValue()
	{
		return nonStandardCodeValue ;
	}

	/**
	 * When the bean is built from a DataSet, this value comes from the MEMO column.
	 */
	@Override
	public String getDescribe()
	{
		return describe ;
	}

	@Override
	public void setID(String sId) 
	{
		id = sId;
	}

	@Override
	public void setIntegrationName(String sIntegrationName) 
	{
		this.integrationName = sIntegrationName;
	}

	@Override
	public void setStandardCodeTable(String sStandardCodeTable) 
	{
		this.standardCodeTable = sStandardCodeTable;
	}

	@Override
	public void setStandardCodeFieldName(String sStandardCodeFieldName) 
	{
		this.standardCodeFieldName = sStandardCodeFieldName;
	}

	@Override
	public void setStandardCodeNameField(String sStandardCodeNameField) 
	{
		this.standardCodeNameField = sStandardCodeNameField;
	}

	@Override
	public void setStandardDataSourceID(String sStandardDataSourceID)
	{
		this.standardDataSourceID = sStandardDataSourceID;
	}

	@Override
	public void setStandardCodeValue(String sStandardCodeValue)
	{
		this.standardCodeValue = sStandardCodeValue;
	}

	@Override
	public void setNonStandardCodeDS(String sNonStandardCodeDS)
	{
		this.nonStandardCodeDS = sNonStandardCodeDS;
	}

	@Override
	public void setNonStandardCodeTable(String sNonStandardCodeTable)
	{
		this.nonStandardCodeTable = sNonStandardCodeTable;
	}

	@Override
	public void setNonStandardCodeValue(String sNonStandardCodeValue)
	{
		this.nonStandardCodeValue = sNonStandardCodeValue;
	}

	@Override
	public void setNonStandardCodeFieldName(String sNonStandardCodeFieldName)
	{
		this.nonStandardCodeFieldName = sNonStandardCodeFieldName;
	}

	@Override
	public void setNonStandardCodeNameField(String sNonStandardCodeNameField)
	{
		this.nonStandardCodeNameField = sNonStandardCodeNameField;
	}

	@Override
	public void setDescribe(String sDescribe)
	{
		this.describe = sDescribe;
	}



	/**
	 * Arguments are taken in the same order as the fieldValues array in getProperties. The two
	 * code-name fields stay null here.
	 */
	public CodeIntegrationInfoBean(String sId, String sIntegrationName,
			String sStandardCodeTable, String sStandardCodeFieldName,
			String sStandardCodeNameField, String sStandardDataSourceID,
			String sStandardCodeValue, String sNonStandardCodeDS, 
			String sNonStandardCodeTable, String sNonStandardCodeValue, String sNonStandardCodeFieldName,
			String sNonStandardCodeNameField, String sDescribe) 
	{
		super();
		this.id = sId;
		this.integrationName = sIntegrationName;
		this.standardCodeTable = sStandardCodeTable;
		this.standardCodeFieldName = sStandardCodeFieldName;
		this.standardCodeNameField=sStandardCodeNameField;
		this.standardDataSourceID=sStandardDataSourceID;
		this.standardCodeValue=sStandardCodeValue;
		this.nonStandardCodeDS = sNonStandardCodeDS;
		this.nonStandardCodeTable = sNonStandardCodeTable;
		this.nonStandardCodeValue = sNonStandardCodeValue;
		this.nonStandardCodeFieldName = sNonStandardCodeFieldName;
		this.nonStandardCodeNameField = sNonStandardCodeNameField;
		this.describe = sDescribe;
	}

	/**
	 * Pairs the i-th column name with the i-th field value, so the constant array must list
	 * columns in exactly the fieldValues order. It must hold at most thirteen names: a fourteenth
	 * would index past fieldValues and throw ArrayIndexOutOfBoundsException, and fewer names would
	 * drop trailing fields.
	 */
	@Override
	public Properties getProperties() 
	{
		Properties prop = new Properties();
		String[] tableColumnName = DRMConst.CODE_INTEGRATION_FIELD_ARRAY;
		String[] fieldValues={id,integrationName,standardCodeTable,standardCodeFieldName,
				standardCodeNameField,standardDataSourceID,standardCodeValue,nonStandardCodeDS,
				nonStandardCodeTable,nonStandardCodeValue,nonStandardCodeFieldName,
				nonStandardCodeNameField,describe};
		for(int i=0;i<tableColumnName.length;i++)
		{
			// Properties is a Hashtable and rejects null values, so null fields are stored as
			// empty strings. For example, a null describe puts "" under the thirteenth column
			// name.
			prop.put(tableColumnName[i], fieldValues[i] == null ? "" : fieldValues[i]);
		}
		return prop;
	}

	/**
	 * Fixed table name returned for every instance, whatever the field values.
	 */
	@Override
	public String getOperateTableName() 
	{
		return "DRM_SYS_CODEINTEGRATION";
	}	
	
	/**
	 * Reads each persisted field from ds by upper-case column name, so ds must be non-null. The
	 * description comes from MEMO, and both code-name fields stay null.
	 */
	public CodeIntegrationInfoBean(DataSet ds)
	{
		this.id = ds.getString("ID");		
		this.integrationName = ds.getString("INTEGRATIONNAME");
		this.standardCodeTable=ds.getString("STANDARDCODETABLE");
		this.standardCodeFieldName=ds.getString("STANDARDCODEFIELDNAME");
		this.standardCodeNameField=ds.getString("STANDARDCODENAMEFIELD");
		this.standardDataSourceID=ds.getString("STANDARDDATASOURCEID");
		this.standardCodeValue=ds.getString("STANDARDCODEVALUE");
		this.nonStandardCodeDS = ds.getString("NONSTANDARDCODEDS");
		this.nonStandardCodeTable = ds.getString("NONSTANDARDCODETABLE");
		this.nonStandardCodeValue = ds.getString("NONSTANDARDCODEVALUE");
		this.nonStandardCodeFieldName = ds.getString("NONSTANDARDCODEFIELDNAME");
		this.nonStandardCodeNameField = ds.getString("NONSTANDARDCODENAMEFIELD");
		this.describe = ds.getString("MEMO");
	}

	@Override
	public String getNonStandardCodeFieldName() {
		return nonStandardCodeFieldName;
	}

	@Override
	public String getNonStandardCodeNameField() {
		return nonStandardCodeNameField;
	}
	
	public void setStandardCodeName(String sStandardCodeName)
	{
		this.standardCodeName = sStandardCodeName;
	}
	
	public void setNonStandardCodeName(String sNonStandardCodeName)
	{
		this.nonStandardCodeName = sNonStandardCodeName;
	}
 
	public String getStandardCodeName()
	{
		return this.standardCodeName;
	}
	

	public String getNonStandardCodeName()
	{
		return this.nonStandardCodeName;
	}
}
