package com.heytap.msp.auth.error;

import com.heytap.msp.result.BaseErrorCode;

/**
 * <p>
 * 一方能力授权的错误码
 */
public interface AuthErrorCode extends BaseErrorCode {
    /**
     * app 没有 Auth 能力
     */
    int ERROR_APP_CAPACITY_AUTH = 20601;
}
