package com.neusoft.udolink.dataexpress;

import com.neusoft.udolink.op.InstanceCallback;

/**
 * Row lifecycle hooks; each returns an int status code such as those defined in
 * DataRowCallbackImpl.
 */
public interface DataRowCallback extends InstanceCallback {
  /**
   * preInsert
   *
   * @return int
   */
  int preInsert(); //前插入

  /**
   * postInsert
   *
   * @return int
   */
  int postInsert(); //后插入

  /**
   * preUpdate
   *
   * @return int
   */
  int preUpdate(); //前更新

  /**
   * postUpdate
   *
   * @return int
   */
  int postUpdate(); //后更新

  /**
   * preCreate
   *
   * @return int
   */
  int preCreate(); //前创建

  /**
   * postCreate
   *
   * @return int
   */
  int postCreate(); //后创建

  /**
   * preRemove
   *
   * @return int
   */
  int preRemove(); //前删除数据

  /**
   * postRemove
   *
   * @return int
   */
  int postRemove(); //后删除数据
}
