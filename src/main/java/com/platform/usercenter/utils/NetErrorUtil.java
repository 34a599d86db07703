/*
 * Collects numeric and string result codes for network and account calls, plus two helpers that
 * act on them. Server codes that arrive as strings are matched by converting the int constants
 * with String.valueOf, so a code must match digit for digit. showErrorToast turns a code, with an
 * optional server message, into a toast through CustomToast.
 */
package com.platform.usercenter.utils;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.data.R;

public class NetErrorUtil
{
    /**
     * Local outcome statuses from 1001 to 1006, kept as ints apart from the string codes below.
     */
    public static final int STATUS_OK = 1001;
    public static final int STATUS_ERROR = 1002;
    public static final int STATUS_AIDL_TIMEOUT = 1003;
    public static final int STATUS_CANCEL = 1004;
    public static final int STATUS_OCCUPY = 1005;
    public static final int STATUS_EXCEPTION = 1006;

    /**
     * String-typed codes, compared as text against codes returned by the server.
     */
    public static final String RESULT_ERROR_USER_TOKEN_EXPIRED = "12423";
    public static final String VERIFICATION_PSW_ERROR = "12412";
    // 需要二次验证 token失效
    public static final String VERIFICATION_TOKEN_EXPIRED = "12501";
    // 需要二次验证码
    public static final String VERIFICATION_SHOW_CAPTCHA = "12502";
    // 验证码错误
    public static final String VERIFICATION_CHECK_CAPTCHA_ERROR = "12504";
    // 验证码校验失败
    public static final String VERIFICATION_CHECK_CAPTCHA_FAILED = "15006";

    /**
     * Client-side codes: 4000 to 4002 cover common, parse and verify-code errors, and 9996 to 9999
     * cover no data, out-of-memory and a self-defined case.
     */
    public static final int SELF_DEFINE_CODE = 9999;

    public static final int XML_PARSE_ERROR = 4001;
    public static final int VERIFYCODE_ERROR = 4002;
    public static final int COMMON_ERROR = 4000;
    public static final int NO_DATA_ERROR = 9996;

    public static final int OUTOFMEMORYERROR_EXCEPTION = 9997;

    /**
     * Request validation errors are grouped by hundreds: 12xx identity, 13xx forbidden words, 14xx
     * missing parameters, 15xx bad formats, 16xx range and 17xx SMS.
     */
    public static final int IDENTIFY_ERROR = 1200;
    public static final int IDENTIFY_APPKEY_ERROR = 1201;
    public static final int CONTAIN_FORBIDEN_WORDS = 1300;

    public static final int NEED_PARAM = 1400;
    public static final int NEED_USERNAME = 1401;
    public static final int NEED_EMAIL = 1402;
    public static final int NEED_MOBILE = 1403;
    public static final int NEED_PASSWORD = 1404;

    public static final int FMT_ERROR = 1500;
    public static final int FMT_ERROR_USERNAME = 1501;
    public static final int FMT_ERROR_EMAIL = 1502;
    public static final int FMT_ERROR_MOBILE = 1503;
    public static final int FMT_ERROR_PASSWORD = 1504;
    public static final int FMT_ERROR_DATE = 1505;
    public static final int FMT_ERROR_VERIFY = 1506;

    public static final int OUT_OF_RANGE = 1600;
    public static final int OUT_OF_TIME_OVER_RANGE = 1601;

    public static final int SMS_REQUIRED_MORE = 1700;

    public static final int ASK_ILLEGAL = 4100;

    /**
     * 认证服务器请求错误码 [3xxx] server,
     **/
    public static final int SSO_APPLICATION_KEY_ERROR = 3001;
    /**
     * Auth server account errors; the numbering skips 3016 to 3020 and then jumps by tens to 3031,
     * 3040 and 3050.
     */
    public static final int SSO_DUPLICATE_USER_ERROR = 3002;
    public static final int SSO_DUPLICATE_EMAIL_ERROR = 3003;
    public static final int SSO_DUPLICATE_MOBILE_ERROR = 3004;
    public static final int SSO_USERNAME_NOT_EXIST = 3005;
    public static final int SSO_EMAIL_NOT_EXIST = 3006;
    public static final int SSO_MOBILE_NOT_EXIST = 3007;
    public static final int SSO_PASSWORD_ERROR = 3008;
    public static final int SSO_SESSION_NOT_EXIST = 3009;
    public static final int SSO_ACCOUNT_IS_LOCKED = 3010;
    public static final int SSO_ACCOUNT_IS_OLDLOCK = 3011;
    public static final int SSO_ACCOUNT_IS_DENIED = 3012;
    public static final int SSO_ACCOUNT_EXCEPTION = 3013;
    public static final int SSO_VERIFYCODE_ERROR = 3014; //validate code 应为 verifyCode
    public static final int SSO_ACCOUNT_NOT_ACTIVED = 3015;
    public static final int SSO_LIBRARY_NOT_EXIST = 3021;
    public static final int SSO_SMS_SEND_FAILED = 3022;                 // sms
    public static final int SSO_MOBILENO_NOT_SUPPORT = 3023;
    public static final int SSO_USERID_NOT_EXISTS = 3031;
    public static final int SSO_TOKEN_NOT_EXIST = 3040;
    public static final int SSO_TOKEN_EXPIRED = 3041;
    public static final int SSO_LOGIN_VERIFYCODE_ERROR = 3043;
    public static final int SSO_SEND_EMAIL_FAILED = 3050;               // sso mail failed
    /**
     * 密保问题错误码 从3101 开始
     */
    public static final int SSO_SAFTYQUESTION_NOTSET = 3101;
    public static final int SSO_SAFTYQUESTION_ERROR = 3102;
    public static final int SSO_SAFTYQUESTION_SETTED = 3103;
    public static final int SSO_SAFTYQUESTION_QST_LEN = 3104;
    public static final int SSO_SAFTYQUESTION_ANS_LEN = 3105;
    public static final int SSO_SAFTYQUESTION_SAME_QST = 3106;

    /**
     * 5xxx codes report server-side failures, and 6009 to 6012 cover the service and reservation
     * cases named below.
     */
    public static final int SERVER_ERROR = 5001;
    public static final int SERVER_NOT_SURPORT_VER = 5002;

    public static final int SERVER_NONE_KEBI_RECORD_BY_PARAMS = 5007;

    public static final int SERVER_NONE_SERVICE_NET = 6009;
    public static final int SERVER_NONE_RECOMMEND_SERVICE_NET = 6010;
    public static final int SERVER_NONE_RECOMMEND_SERVICE_TIME = 6011;
    public static final int SERVER_HAS_UNDONE_RESERVE_ORDER = 6012;

    // 当前SSO的token失效，需要重新登录
    public static boolean isLoginStatusInvalidate(String code)
    {
        // True for 3031, 3040, 3041 and "12423"; for example "3041" matches but "03041" does not,
        // and a null code gives false because both equals forms return false for null.
        return String.valueOf(SSO_USERID_NOT_EXISTS).equals(code) || String.valueOf(SSO_TOKEN_NOT_EXIST).equals(code) ||
            String.valueOf(SSO_TOKEN_EXPIRED).equals(code) || RESULT_ERROR_USER_TOKEN_EXPIRED
            .equalsIgnoreCase(code);
    }

    public static void showErrorToast(Context context, String errorCode, String serverErrorMsg){
        if(!TextUtils.isEmpty(serverErrorMsg)) {
            // With a server message, the string resource receives the message and then the code as
            // format arguments; an empty or null message uses the generic resource with the code
            // alone.
            CustomToast.showToast(context, context.getString(R.string.error_tips_from_server, serverErrorMsg, errorCode));
        }else{
            CustomToast.showToast(context, context.getString(R.string.error_tips_usual, errorCode));
        }
    }
}
