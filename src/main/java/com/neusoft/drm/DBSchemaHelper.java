package com.neusoft.drm;

/**
 * 获取数据库表结构信息的接口，功能由父接口提供。
 */
public interface DBSchemaHelper extends com.neusoft.udolink.DBSchemaHelper {

}
