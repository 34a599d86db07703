package com.heytap.msp.account.error;

import com.heytap.msp.result.BaseErrorCode;

/**
 * <p>
 * 自有账号登录错误码
 */
public interface AccountErrorCode extends BaseErrorCode {
    /**
     * 转换返回结果异常
     */
    int ERROR_ACCOUNT_RESPONSE_INCORRECT= 21001;

    /**
     * 登陆失败
     */
    int ERROR_ACCOUNT_LOGIN_FAIL = 21002;
    
    /**
     * 刷新token失败
     */
    int ERROR_ACCOUNT_TOKEN_REFRESH_FAIL = 21003;

    /**
     * 用户取消刷新token
     */
    int ERROR_ACCOUNT_CANCEL_TOKEN_REFRESH = 21004;

    /**
     * 获取用户信息失败
     */
    int ERROR_ACCOUNT_GET_USER_INFO_FAIL = 21005;

    /**
     * token 为空
     */
    int ERROR_ACCOUNT_TOKEN_IS_NULL = 21006;

    /**
     * account response 为空
     */
    int ERROR_ACCOUNT_RESPONSE_IS_NULL = 21007;
}
