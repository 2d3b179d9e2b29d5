package com.neusoft.udolink;

import com.neusoft.udolink.common.dbschema.ProcParaSchema;
import com.neusoft.udolink.op.DataObjList;

import java.util.Enumeration;

/**
 * 存储过程接口
 * <p>Project:    UDOLink </p>
 */
public interface StoredProcedure {
    /**
     * 获得存储 过程的名字
     * @return
     */
    public String getName();
    /**
     * 设置存储过程的名字
     * @param name 存储过程的名字
     */
    public void setName(String name);
    /**
     * 获得参数约束信息,在NeuSoft.iDS.design.model.UProcedureSchema.procParaSchema
     * @return
     */
    public ProcParaSchema[] getParaSchema();
    /**
     * 获得PersistenceManager
     * @return the PersistenceManager
     */
    public DBPersistenceManager getPersistenceManager();
    /**
     * 设置存储过程参数
     * @param paras 存储过程参数
     */
    public void setParameters(ProcPara[] paras);
    /**
     * 清除参数集中的数据
     */
    public void clearParameters();
    /**
     * 获得存储过程的参数集
     * @return
     */
    public ProcPara[] getParameters();
    /**
     * 获得存储过程中参数集合的枚举
     * @return
     */
    public Enumeration getParaElements();
    /**
     * 获得现有存储过程实例中的输出型参数
     * @return
     */
    public ProcPara[] getOutParameters();
    /**
     * 获得存储过程中输出型参数的枚举
     * @return
     */
    public Enumeration getOutParaElements();
    /**
     * 执行存储过程
     * @return
     */
    public ProcPara[] execute();
    /**
     * 根据参数索引号获得参数的值
     * @param index 参数索引号
     * @return 参数值
     */
    public Object getValue(int index);
    /**
     * 根据参数名获得参数的值
     * @param parameterName 参数名
     * @return 参数值
     */
    public Object getValue(String parameterName);
    /**
     * 根据参数索引号获得参数
     * @param index 参数索引号
     * @return 指定的参数对象
     */
    public ProcPara getPara(int index);
    /**
     * 根据参数名获得参数
     * @param parameterName 参数名
     * @return 指定的参数对象
     */
    public ProcPara getPara(String parameterName);
    /**
     * 获得结果集
     * @param index 索引号
     * @return
     */
    public DataObjList getResultSet(int index);
    /**
     * 获得结果集中的枚举
     * @return
     */
    public Enumeration getResultSetElements();
    /**
     * 获得存储过程执行后的结果集
     * @return
     */
    public DataObjList[] getResultSets();
    /**
     * 获得结果集的数目
     * @return
     */
    public int getResultSetCount();
    /**
     * 获得更新的记录数目
     * @return
     */
    public int getUpdateCount() ;
    /**
     * 缓存结果集
     */
    public void cache();
    /**
     * 关闭存储过程
     */
    public void close();
}
