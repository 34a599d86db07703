/*
 * Holds the integer result codes shared by the SDK. As interface fields they are implicitly
 * public, static and final, and sub-interfaces such as OAuthErrorCode inherit every one, so
 * callers can read them through either type.
 */
package com.heytap.msp.result;

public interface BaseErrorCode {
    /** 成功 */
    public static final int ERROR_SUCCESS = 0;

    /** 请求实例不匹配 */
    public static final int ERROR_REQUEST_INSTANCE_MISMATCH = 30001;

    /** 远程服务不可用，向服务提供方bind service失败 */
    public static final int ERROR_CAN_NOT_BIND_SERVICE = 10501;

    public static final int ERROR_REMOTE_EXCEPTION = 10502;

    public static final int INTENT_REMOTE_EXCEPTION = 10503;

    public static final int ERROR_APP_CAPACITY_AUTH = 20001;

    /** 没有应用使用权限 */
    public static final int ERROR_APP_NO_PERMISSION = 20002;

    public static final int ERROR_NO_SUCH_MODULE_BIZ_AGENT = 20003;

    public static final int ERROR_APP_NEED_UPGRADE = 20004;

    public static final int ERROR_MODULE_NEED_UPGRADE = 20005;

    public static final int ERROR_MODULE_SILENT_MODE_NEED_UPGRADE = 20006;

    public static final int ERROR_NOT_USE_APP = 20501;

    /** init failed */
    public static final int ERROR_INIT = 20506;

    /**
     * Codes are not declared in numeric order: ERROR_INIT (20506) comes before 20502 to 20505, and
     * 30505 comes before 30501. Check the whole interface before reusing a number for a new code.
     */
    public static final int ERROR_NO_SUCH_SDK_BIZ_AGENT = 20502;

    public static final int ERROR_INSTALL_SUCCESS = 20503;

    public static final int ERROR_INSTALL_FAIL = 20504;

    public static final int ERROR_INSTALL_CANCEL = 20505;

    public static final int ERROR_METHOD_NOT_MATCH = 30505;

    public static final int ERROR_NO_APP_MIN_CODE = 30501;
    public static final int ERROR_NO_MODULE_MIN_CODE = 30502;
    public static final int ERROR_VERSION_FORMAT = 30503;
    public static final int ERROR_NO_NETWORK = 30504;
    /**
     * OAuthSdk returns this code itself, without any agent call, when an OAuthRequest has an empty
     * required field.
     */
    public static final int ERROR_METHOD_INVALID_PARAMS = 30506;
}
