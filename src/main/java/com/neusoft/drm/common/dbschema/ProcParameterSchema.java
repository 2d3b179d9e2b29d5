/*
 * Adapts a udolink procedure parameter to the drm ProcParaSchema interface by holding one udolink
 * ProcParameterSchema and forwarding every getter and setter to it. No state is kept here, so
 * changes made through either object are seen by the other. Setters exist only on this class, not
 * on the interface.
 */
package com.neusoft.drm.common.dbschema;

public class ProcParameterSchema implements ProcParaSchema
{
    /**
     * The wrapped udolink parameter that holds all the data; it is null only until a constructor
     * runs.
     */
    com.neusoft.udolink.common.dbschema.ProcParameterSchema _upara = null;

    /**
     * The argument is cast to the concrete udolink ProcParameterSchema, so any other
     * ProcParaSchema implementation fails here with a ClassCastException; a null argument passes
     * the cast and leaves the field null.
     */
    public ProcParameterSchema(com.neusoft.udolink.common.dbschema.ProcParaSchema upara)
    {
        _upara = (com.neusoft.udolink.common.dbschema.ProcParameterSchema) upara;
    }
    /**
     * Builds a new udolink parameter from these four values and wraps it, so no udolink object has
     * to be created first.
     */
    public ProcParameterSchema(String name, int colType, int dataType, String typeName)
    {
        _upara = new com.neusoft.udolink.common.dbschema.ProcParameterSchema(name, colType, dataType, typeName);
    }
    public String getProcName()
    {
        return _upara.getProcName();
    }
    public void setProcName(String procName)
    {
        _upara.setProcName(procName);
    }
    public int getColumnType()
    {
        return _upara.getColumnType();
    }
    public void setColumnType(int columnType)
    {
        _upara.setColumnType(columnType);
    }
    public String getDataTypeName()
    {

        return _upara.getDataTypeName();
    }
    public void setDataTypeName(String dataTypeName)
    {
        _upara.setDataTypeName(dataTypeName);
    }
    public boolean isNullable()
    {
        return _upara.isNullable();
    }
    public void setIsNullable(boolean isNullable)
    {
        _upara.setIsNullable(isNullable);
    }
    /**
     * getName and getParaName are separate pass-throughs; which value each returns is decided by
     * the udolink object.
     */
    public String getName()
    {
        return _upara.getName();
    }

    public String getParaName()
    {
        return _upara.getParaName();
    }
    public void setName(String name)
    {
        _upara.setName(name);
    }
    public int getParaIndex()
    {
        return _upara.getParaIndex();
    }
    public void setParaIndex(int paraIndex)
    {
        _upara.setParaIndex(paraIndex);
    }
    public int getDataType()
    {
        return _upara.getDataType();
    }
    public void setDataType(int dataType)
    {
        _upara.setDataType(dataType);
    }
    public boolean isInPara()
    {
        return _upara.isInPara();
    }
    public boolean isInOutPara()
    {
        return _upara.isInOutPara();
    }
    public boolean isOutPara()
    {
        return _upara.isOutPara();
    }
}
