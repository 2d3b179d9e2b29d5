/*
 * Holds one table conversion mapping: mapping ID, conversion name, table name, data source ID and
 * description. The values are either read from the DataSet's current row or passed in directly,
 * and each has a getter and a setter. getProperties turns the fields into a Properties keyed by
 * the column names in DRMConst.TABLE_CONVERT_FIELD_ARRAY. getOperateTableName names the table
 * those properties belong to, so together the two describe a row to write.
 */
package com.neusoft.drm.buildtime;

import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.drm.util.DRMConst;

import java.util.Properties;

public class TableConvertInfoBean implements TableConvertInfo, GenericProperty
{

	String mappingID ;
	String tableConvertName ;
	String tableName ;
	String dataSourceID ;
	String describe;
	public String getMappingID()
	{
		return mappingID;
	}
	public String getTableConvertName()
	{
		return tableConvertName;
	}
	public String getTableName()
	{
		return tableName;
	}
	public String getDataSourceID()
	{
		return dataSourceID;
	}
	public String getDescribe()
	{
		return describe;
	}
	public void setMappingID(String sMappingId)
	{
		mappingID = sMappingId;
	}
	public void setTableConvertName(String sTableConvertName)
	{
		tableConvertName = sTableConvertName;
	}
	public void setTableName(String sTableName)
	{
		tableName = sTableName;
	}
	public void setDataSourceID(String sDataSourceId)
	{
		dataSourceID = sDataSourceId;
	}
	public void setDescribe(String sDescrible)
	{
		describe = sDescrible;
	}
	/**
	 * Reads each field by column name from the row the DataSet is positioned on; the Memo column
	 * fills describe.
	 */
	public TableConvertInfoBean(DataSet dset)
	{
		mappingID = dset.getString("MappingID");
		tableConvertName = dset.getString("TableConvertName");
		tableName = dset.getString("TableName");
		dataSourceID = dset.getString("DataSourceID");
		describe = dset.getString("Memo");
	}
	/**
	 * Stores the arguments as given, with sMemo becoming describe; nulls are kept, and
	 * getProperties later replaces only a null describe with an empty string.
	 */
	public TableConvertInfoBean(String sMappingID, String sTableConvertName, String sTableName,String sDataSourceID , String sMemo)
	{
		mappingID = sMappingID;
		tableConvertName = sTableConvertName;
		tableName = sTableName;
		dataSourceID = sDataSourceID;
		describe = sMemo;
	}
	//必须实现的接口
	public Properties getProperties()
	{
		Properties prop = new Properties();
		String[] tableColumnName  = DRMConst.TABLE_CONVERT_FIELD_ARRAY;
		// The order must match DRMConst.TABLE_CONVERT_FIELD_ARRAY position by position. Properties
		// rejects null values, so every field but describe (written as "") must be set, and a
		// column array longer than five throws ArrayIndexOutOfBoundsException.
		String[] fieldValues = { mappingID, tableConvertName, tableName, dataSourceID, describe == null ? "" : describe };
		for (int i = 0; i < tableColumnName.length; i++) {
			prop.put(tableColumnName[i], fieldValues[i]);
        }
		return prop;
	}
	/**
	 * Fixed target table, for which SystemSchemaOperator.getPrimaryKey returns MAPPINGID as the
	 * key column.
	 */
	public String getOperateTableName()
	{
		return "DRM_SYS_TABLECONVERTMAPPING";
	}
}
