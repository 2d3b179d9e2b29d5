/*
 * Single shared factory whose getDataSetOperator builds a new DataSetOperatorImpl on every call,
 * so no two callers get the same operator.
 */
package com.neusoft.drm.common.spi;

import com.neusoft.drm.common.serviceimpl.DataSetOperatorImpl;

public class DataSetOperatorFactory {
	private static DataSetOperatorFactory dsopFactory = new DataSetOperatorFactory();

	private DataSetOperatorFactory() {

	}

	public static DataSetOperatorFactory getInstance() {
		return dsopFactory;
	}

	public DataSetOperator getDataSetOperator() {
		return new DataSetOperatorImpl();
	}
}
