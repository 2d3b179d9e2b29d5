package com.neusoft.drm.common;

import com.neusoft.udolink.common.PageIterator;

/**
 * 包分页迭代器
 */

public interface DrmPageIterator extends PageIterator
{

}
