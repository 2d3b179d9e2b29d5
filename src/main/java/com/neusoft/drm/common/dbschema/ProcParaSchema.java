/*
 * Declares the read-only view of one stored procedure parameter: its procedure, name, position,
 * direction (in, in-out or out), nullability and data type as a code and a name.
 */
package com.neusoft.drm.common.dbschema;

/**
 * 接口ProcParaSchema是存储过程参数属性的SCHEMA接口，其中包含了存储过程参数的各种属性，参数的基本属性都
 * 在这里可以获得。
 */
public interface ProcParaSchema
{

    /**
     *存储过程的名称
     */
    public String getProcName();
    public String getParaName();

    /**
     * 存储过程的参数序号。
     */
    public int getParaIndex();

    /**
     * 方法，判断存储过程参数的类型是否为输入参数。
     */
    public boolean isInPara();


    /**
     * 方法，判断存储过程参数的类型是否为输入并输出参数。
     */
    public boolean isInOutPara();


    /**
     * 存储过程参数的类型是否为输出参数。
     */

    public boolean isOutPara();

    /**
     * 存储过程参数是否可为空。
     */
    public boolean isNullable();


    /**
     * 存储过程参数的数据类型。
     */


    public int getDataType();

    /**
     * 存储过程参数的数据类型名称。
     */

    public String getDataTypeName();

}
