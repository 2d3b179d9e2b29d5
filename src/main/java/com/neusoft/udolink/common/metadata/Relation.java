package com.neusoft.udolink.common.metadata;

/**
 * <p>Description: 定义关系</p>
 */

public interface Relation {
}
