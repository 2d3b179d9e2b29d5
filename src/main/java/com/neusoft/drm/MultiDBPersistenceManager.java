package com.neusoft.drm;

/**
 *多数据库管理类
 *
 */
public interface MultiDBPersistenceManager extends DBPersistenceManager {

}
