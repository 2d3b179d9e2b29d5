/*
 * Single shared factory that wraps each SQL string it is given in a new SqlOperatorImpl and keeps
 * nothing between calls.
 */
package com.neusoft.drm.common.spi;

import com.neusoft.drm.common.serviceimpl.SqlOperatorImpl;

public class SqlOperatorFactory {
    private static SqlOperatorFactory spFactory = new SqlOperatorFactory();

    public SqlOperator createSqlOperator(String sql) {
        return new SqlOperatorImpl(sql);
    }

    private SqlOperatorFactory() {
    }

    public static SqlOperatorFactory getInstance() {
        return spFactory;
    }

}
