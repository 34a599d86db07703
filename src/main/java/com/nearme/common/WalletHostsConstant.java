/*
 * Picks the base URL for each backend service according to the current build environment, as
 * reported by EnvConfig. Each getter tests the EnvConfig flags in its own fixed order, and the
 * first true flag decides, so if several flags are true the result depends on that order. The
 * release URL is the fallback when no tested flag is true.
 */
package com.nearme.common;

import com.jalrovik.envswitch.EnvConfig;

public class WalletHostsConstant {

    /**钱包对应 host url 开始**/
    //调测环境
    private static final String TEST_LOG_HOST = "https://log-test.example/";
    //开发环境 api测试域名
    public static final String DEV_LOG_HOST = "https://config-dev.example/";
    //区分 开发环境
    private static final String DEV_LOG_TRACE_HOST = "http://config-dev.example/";

    //Dev环境
    public static final String WALLET_DEV_HOST = "http://app-dev.example/";

    //Test环境
    public static final String WALLET_TEST_HOST = "https://app-test2.example/";

    //SIT环境
    public static final String WALLET_SIT_HOST = "https://app-sit.example/";

    //正式环境
    //日志
    public static final String RELEASE_LOG_HOST = "https://log.example/";
    //env 配置
    public static final String RELEASE_CONFIG_HOST = "https://config.example/";
    //区分 开发环境
    private static final String RELEASE_LOG_TRACE_HOST = "https://config.example/";
    //充值接口
    public static final String RELEASE_RECHARGE_HOST = "https://recharge.example/";

    //wallet url 域名
    public static final String WALLET_RELEASE_HOST = "https://app.example/";

    //Sit 环境
    public static final String TEST_CONFIG_HOST = "https://config-test.example/";
    /**
     * Holds the same text as TEST_CONFIG_HOST, just as RELEASE_LOG_TRACE_HOST equals
     * RELEASE_CONFIG_HOST.
     */
    private static final String TEST_LOG_TRACE_HOST = "https://config-test.example/";
    //充值接口 sit环境
    public static final String TEST_RECHARGE_HOST = "https://recharge-test.example/";


    //Dev环境
    public static final String DEV_CONFIG_HOST = "https://config-dev.example/";

    //文件上传
    private static final String DEV_UPLOAD_URL = "https://upload-dev.example/upload/";
    private static final String TEST_UPLOAD_URL = "https://upload-test.example/file/upload/";
    private static final String RELEASE_UPLOAD_URL = "https://files.example/file/sec/upload/";


    /**
     * 钱包信息 跟正式环境关联起来
     **/
    public static String getHost() {
        // The mapping is debug → WALLET_SIT_HOST, test → WALLET_DEV_HOST, dev → WALLET_TEST_HOST,
        // otherwise release.
        if (EnvConfig.isDebugEnv()) {
            return WALLET_SIT_HOST;
        } else if (EnvConfig.isTestEnv()) {
            return WALLET_DEV_HOST;
        } else if (EnvConfig.isDevEnv()) {
            return WALLET_TEST_HOST;
        }
        return WALLET_RELEASE_HOST;
    }


    /**
     * 文件上传
     */
    public static String getFileUploadHost() {
        // Dev and debug both give TEST_UPLOAD_URL and test gives DEV_UPLOAD_URL; anything else
        // uploads to RELEASE_UPLOAD_URL.
        if (EnvConfig.isDevEnv()) {
            return TEST_UPLOAD_URL;
        } else if (EnvConfig.isDebugEnv()) {
            return TEST_UPLOAD_URL;
        } else if (EnvConfig.isTestEnv()) {
            return DEV_UPLOAD_URL;
        }
        return RELEASE_UPLOAD_URL;
    }


    /**
     * Test gives DEV_CONFIG_HOST, dev and debug give TEST_CONFIG_HOST, otherwise
     * RELEASE_CONFIG_HOST.
     */
    public static String getConfigHost() {
        if (EnvConfig.isTestEnv()) {
            return DEV_CONFIG_HOST;
        } else if (EnvConfig.isDevEnv()) {
            return TEST_CONFIG_HOST;
        } else if (EnvConfig.isDebugEnv()) {
            return TEST_CONFIG_HOST;
        }
        return RELEASE_CONFIG_HOST;
    }


    /**
     * 充值 测试环境
     */
    public static String getRechargeHost() {
        // Uses only the not-release flag, so every non-release environment shares
        // TEST_RECHARGE_HOST.
        if (EnvConfig.isNotReleaseEnv()) {
            return WalletHostsConstant.TEST_RECHARGE_HOST;
        }
        return WalletHostsConstant.RELEASE_RECHARGE_HOST;
    }


    /**
     * In a non-release build, test gives DEV_LOG_HOST and every other non-release environment
     * gives TEST_LOG_HOST.
     */
    public static String getLogHost() {
        if (EnvConfig.isNotReleaseEnv()) {
            if (EnvConfig.isTestEnv()) {
                return DEV_LOG_HOST;
            }
            return TEST_LOG_HOST;
        }
        return RELEASE_LOG_HOST;
    }

    /**
     * Same branching as getLogHost; the test result uses plain http, unlike DEV_LOG_HOST.
     */
    public static String getLogTraceHost() {
        if (EnvConfig.isNotReleaseEnv()) {
            if (EnvConfig.isTestEnv()) {
                return DEV_LOG_TRACE_HOST;
            }
            return TEST_LOG_TRACE_HOST;
        }
        return RELEASE_LOG_TRACE_HOST;
    }
}
