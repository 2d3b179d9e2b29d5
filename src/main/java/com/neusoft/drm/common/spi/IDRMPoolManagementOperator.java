package com.neusoft.drm.common.spi;

import com.neusoft.drm.buildtime.PoolManageInfo;

import java.util.List;

/**
 * 连接池管理服务接口.
 *
 *
 */
public interface IDRMPoolManagementOperator {
	/**
	 * 返回所有的池id.
	 * @return 所有的池id
	 */
	public List readAllPoolID();

	/**
	 * 获取池的信息.
	 * @param poolID   池id
	 * @return   池的信息
	 */
	public PoolManageInfo getPoolManageInfo(String poolID);

	/**
	 * 返回所有池的数量.
	 * @return 所有池的数量
	 */
	public int getAllPoolCounts();

	/**
	 * 返回所有的池构成的list.
	 * @return 所有的池构成的list
	 */
	public List getAllPoolList();

	/**
	 * 返回指定的数据源下的所有池信息构成的list.
	 * @param dataSourceID 数据源Id
	 * @return 指定的数据源下的所有池信息构成的list
	 */
	public List getPoolListByDataSource(String dataSourceID);

	/**
	 * 修改指定poolManageInfo的信息,需要是poolManageInfo中已经包含了数据.包括（id，描述）.
	 * @param poolManageInfo 指定poolManageInfo
	 */
	public void setPoolInfo(PoolManageInfo poolManageInfo);

	/**
	 * 修改指定poolManageInfo的信息,需要是poolManageInfo中已经包含了数据.包括（id，描述）.
	 * @param poolInfos   池的信息
	 */
	public void setPoolInfo(List poolInfos);

	 /**
	  * 返回池中当前的连接数.
	  * @param poolID 池id
	  * @return  池中当前的连接数
	  */
	 public int getCurrentCounts(String poolID);
}
