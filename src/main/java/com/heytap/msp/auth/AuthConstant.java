package com.heytap.msp.auth;

/**
 * <p>
 * 授权模块常量值
 */
public interface AuthConstant {

    /**
     * 请求方法
     */
    interface MethodName {
        /**
         * 授权方法
         */
        String AUTH = "auth";
    }

    /**
     * 授权模块的 BizRequest 固定信息
     */
    interface SdkInfo {
        /**
         * sdk对接授权 biz no
         */
        String BIZ_NO = "100000";
        /**
         * 授权的最小模块版本
         */
        String MODULE_MIN_VERSION = "1.0.1";

        /**
         * 授权的最小模块Code
         */
        int MODULE_MIN_CODE = 1;


        /**
         * 授权的最小app版本
         */
        String APP_MIN_VERSION = "1.4.2";

        /**
         * 授权的最小app Code
         */
        int APP_MIN_CODE = 1040200;
    }

}
