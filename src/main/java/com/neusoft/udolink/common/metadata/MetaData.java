package com.neusoft.udolink.common.metadata;

/**
 * 类说明: 获取相关MataData
 *
 */
public interface MetaData extends DataSetMetaData {
    /**
     * Because this interface extends DataSetMetaData, every MetaData can be used where dataset
     * metadata is expected.
     */
    String[] getPrimaryKeys();

    /**
     * Gets the mutiPrimaryKey attribute of the MetaData object
     *
     * @return The mutiPrimaryKey value
     */
    boolean isMutiPrimaryKey();

    public Class getInstanceCallackClass();

    /**
     * Gets the newVersion attribute of the MetaData object
     *
     * @return The newVersion value
     */
    public boolean isNewVersion();

    /**
     * Gets the foreignKeys attribute of the MetaData object
     *
     * @return     the foreign keys
     */
    public String[] getForeignKeys();

    public Attribute[] getRealFKAttributes(String fKey);

    /**
     * get attribute by column name.
     * @param colName String the column name.
     * @return Attribute the attribute instance.
     */
    public Attribute getAttributeByColName(String colName);
}
