package com.neusoft.drm.common.spi;

import java.util.List;

/**
 * 数据库关联管理服务接口. 包含对数据库关联管理信息的操作及获取数据的服务.
 *
 */

public interface DBAssociationService

{

	/**
	 * 获取数据请关联信息.
	 * @param associationID 关联ｉｄ
	 * @return 数据库关联信息
	 */
	public DBAssociationServiceInfo getDBAssociationInfo(String associationID);

	/**
	 * 获取所有的关联ＩＤ信息.
	 * @return 所有的关联ＩＤ信息
	 */
	public List getAllDBAssociationID();

	/**
	 * 获取所有的关联信息.
	 * @return 所有的关联信息
	 */
	public List getAllDBAssociation();

	/**
     * 获取有相关的关联列表.
     *
     * @param dataSourceID  数据源ID
     * @return 有相关的关联列表
     */
	public List getDBAssociation(String dataSourceID);

	/**
     * 获取关联表相关目标字段.
     *
     * @param assoicationID  关联ｉｄ
     * @return 关联【目标字段, 被关联字段】
     */
   public String[] getTargetAssociation( String assoicationID);

   /**
    * 获取关联表相关被关联字段.
    *
    * @param assoicationID  关联ｉｄ
    * @return 关联【目标字段, 被关联字段】
    */
  public String[] getSourceAssociation( String assoicationID);



  /**
   * 获取所有的数据.
   * @param associationID ＩＤ
   * @param rs 关联信息结果集
   * @return 所有的数据
   */
  public List getAllAssociationData(String associationID, Object rs);
}
