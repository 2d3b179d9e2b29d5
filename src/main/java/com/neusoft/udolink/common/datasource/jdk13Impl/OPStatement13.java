/*
 * Statement wrapper for the jdk13 implementation that adds nothing to OPStatement and only passes
 * constructor arguments up.
 */
package com.neusoft.udolink.common.datasource.jdk13Impl;

import com.neusoft.udolink.common.datasource.OPConnection;
import com.neusoft.udolink.common.datasource.OPStatement;

import java.sql.Statement;

/**
 * Statement的jdk 1.3 的实现
 * 
 */
public class OPStatement13 extends OPStatement implements Statement {

    public OPStatement13() {
    }

    public OPStatement13(Statement statement, OPConnection con) {
        super(statement, con);
    }

}
