package com.neusoft.udolink.accesscontrol;

import java.util.List;

/**
 * <p>Description: 数据访问控制的顶级接口 </p>
 */
public interface DataAccessControl {
    /**
     * 授权新sql语句
     * @param userSql
     * @return String
     */
    public String getAuthorizedSQL(String userSql);
    /**
     * 根据sql语句，返回未授权字段名列表
     * @param sql
     * @return List
     */
    public List getUnAuthorizedColumns(String sql);
    /**
     *  根据sql数组，返回未授权字段名列表
     * @param sqls
     * @return List
     */
    public List getUnAuthorizedColumns(String[] sqls);
}
