package com.neusoft.drm.common.spi;

import com.neusoft.udolink.dataexpress.DataSet;

/**
 * Converts between the drm logical DataSet and the udolink DataSet, which serves as the physical
 * form.
 */
public interface DataSetOperator {
	/**
	 * 逻辑数据集转换到物理数据集.
	 * @param bizDS 逻辑数据集.
	 * @return DataSet 物理数据集.
	 */
	public DataSet convertToPhysical(com.neusoft.drm.dataexpress.DataSet bizDS);

	/**
	 * 物理数据集转换到逻辑数据集.
	 * @param phyDS 物理数据集.
	 * @return DataSet 逻辑数据集.
	 */
	public com.neusoft.drm.dataexpress.DataSet convertToLogical(DataSet phyDS, String datasourceid);
}
