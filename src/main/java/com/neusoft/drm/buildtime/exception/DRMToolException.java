/*
 * Unchecked exception that carries a string code and a message; every constructor refills a static
 * code-to-text map first, and the one-argument constructor turns a code into its text through that
 * map.
 */
package com.neusoft.drm.buildtime.exception;

import java.util.HashMap;

public class DRMToolException extends RuntimeException {
    /**
     * Shared by all instances and filled only by putMessage, so it holds no entries until the
     * first exception has been constructed.
     */
    static final HashMap DRMToolExceptionMessage = new HashMap();

    /**
     * 数据操作异常
     */
    public static final String EXP_RUN_ADD = "DRM_R_1001";

    public static final String EXP_RUN_DEL = "DRM_R_1002";

    public static final String EXP_RUN_UPD = "DRM_R_1003";

    public static final String EXP_RUN_SUPP_QUERY = "DRM_R_1004";

    public static final String EXP_RUN_BUSS_QUERY = "DRM_R_1005";

    // 读支撑数据库配置文件失败
    public static final String EXP_RUN_READ_FILE = "DRM_R_1006";
    // 支撑数据库连接失败
    public static final String EXP_RUN_SUPP_CONN = "DRM_R_1007";
    // 业务数据库连接失败
    public static final String EXP_RUN_BUSS_CONN = "DRM_R_1008";

    /**
     * 异常编码
     */
    private String code = null;

    /*
     * 异常信息
     */
    private String message = null;

    public DRMToolException() {
        super();
        putMessage();
    }

    public DRMToolException(String sCode) {
        super();
        putMessage();
        this.code = sCode;
        // A code missing from the map leaves message as the empty string rather than null; e.g.
        // EXP_RUN_DEL yields the delete-failure text put in putMessage.
        Object code = DRMToolExceptionMessage.get(sCode);
        this.message = "";
        if (code != null) {
            this.message = code.toString();
        }
    }

    /**
     * Takes the text as given without consulting the map, so any message may be paired with any
     * code.
     */
    public DRMToolException(String sCode, String sMsg) {
        super();
        putMessage();
        this.code = sCode;
        this.message = sMsg;
    }

    /**
     * @return 返回 code。
     */
    public String getCode() {
        return code;
    }

    /**
     * @return 返回 message。
     */
    public String getMessage() {
        // Overrides Throwable's message; every constructor calls super() without text, so this
        // field is the only message source, and it is null after the no-argument constructor.
        return message;
    }

    private void putMessage() {

        DRMToolExceptionMessage.put(EXP_RUN_ADD, "数据添加失败");
        DRMToolExceptionMessage.put(EXP_RUN_DEL, "数据删除失败");
        DRMToolExceptionMessage.put(EXP_RUN_UPD, "数据更新失败");
        DRMToolExceptionMessage.put(EXP_RUN_SUPP_QUERY, "支撑数据查询失败");
        DRMToolExceptionMessage.put(EXP_RUN_BUSS_QUERY, "业务数据查询失败");
        DRMToolExceptionMessage.put(EXP_RUN_READ_FILE, "读支撑数据库属性文件失败");
        DRMToolExceptionMessage.put(EXP_RUN_SUPP_CONN, "支撑数据库连接失败");
        DRMToolExceptionMessage.put(EXP_RUN_BUSS_CONN, "业务数据库连接失败");
    }

}
