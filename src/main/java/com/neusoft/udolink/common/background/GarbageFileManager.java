package com.neusoft.udolink.common.background;

import java.util.HashMap;

/**
 * <p>项目：UDOLink </p>
 */
public interface GarbageFileManager
    extends TaskManager {
    /**
     * 取得清理结果
     * @return
     */
    public HashMap getResult();
}
