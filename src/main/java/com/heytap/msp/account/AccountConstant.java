/*
 * Groups constants for the account module: method names as string identifiers, an auth scope,
 * minimum version requirements with a business number, request status codes, and the logout
 * broadcast action. Nothing here has behaviour, so a value matters only where other code compares
 * against it.
 */
package com.heytap.msp.account;

public interface AccountConstant {

    /**
     * Values do not always match the constant names, so START_ACCOUNT_SETTINGS_ACTIVITY maps to
     * "startAccountSettingActivity"; callers should use the constants, not strings derived from
     * the names.
     */
    interface MethodName {
        String GET_ACCOUNT_ENTITY = "getAccountEntity";
        String GET_ACCOUNT_INFO = "getAccountInfo";
        String GET_ACCOUNT_NAME = "getAccountName";
        String GET_ACCOUNT_RESULT = "getAccountResult";
        String GET_SIGN_IN = "getSignIn";
        String GET_TOKEN = "getToken";
        String GET_USER_NAME = "getUserName";
        String IS_LOGIN = "isLogin";
        String IS_SUPPORT_ACCOUNT_COUNTRY = "isSupportAccountCountry";
        String REQ_ACCOUNT_COUNTRY = "reqAccountCountry";
        String REQ_LOGOUT = "reqLogout";
        String REQ_SIGN_IN_ACCOUNT = "reqSignInAccount";
        String REQ_TOKEN = "reqToken";
        String START_ACCOUNT_SETTINGS_ACTIVITY = "startAccountSettingActivity";
        String ACCOUNT_REQ_RE_SIGN_IN = "accountReqReSignIn";
        String ACCOUNT_REQ_TOKEN = "accountReqToken";
        String REQ_RE_SIGN_IN = "reqReSignIn";
    }

    interface AuthScope {
        String AUTH_SCOPE_PROFILE = "profile";
    }

    /**
     * Each minimum code pairs with a version name: app code 208 with "1.3.0", module code 1 with
     * "1.0.1".
     */
    interface SdkInfo {
        public static final String BIZ_NO = "1000002";
        public static final int APP_MIN_CODE = 208;
        public static final String APP_MIN_VERSION = "1.3.0";
        public static final int MODULE_MIN_CODE = 1;
        public static final String MODULE_MIN_VERSION = "1.0.1";
    }

    /**
     * These codes differ only in the last digit: 1 for success, 2 for failure, 4 for cancel.
     */
    interface Status {
        int REQ_FAILED = 30001002; // 请求失败
        int REQ_SUCCESS = 30001001; // 请求成功
        int REQ_CANCEL = 30001004; // 请求取消
    }

    interface Receiver {
        String LOGOUT_ACTION = "com.heytap.msp.usercenter.account_logout";
    }
}
