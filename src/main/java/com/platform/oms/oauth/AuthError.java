/*
 * Lists the OAuth outcomes that are reported back to callers, each pairing a code string with an
 * English message read through getErrorCode and getErrorMessage. For example, ERROR_AUTH_CANCEL
 * gives "80083" and "auth cancel".
 */
package com.platform.oms.oauth;

public enum AuthError {
    ERROR_AUTH_GETTOKEN_FAIL("80081", "auth getToken fail"),
    ERROR_AUTH_REFUSEE("80082", "auth refuse"),
    ERROR_AUTH_CANCEL("80083", "auth cancel"),
    ERROR_AUTH_ACCOUNT_UNLOGIN("80084", "auth acccount unlogin"),
    ERROR_AUTH_SUCESS("80085", "auth sucess"),
    ERROR_AUTH_NETWORK("80086", "network error"),
    ERROR_AUTH_DATA_EXCEPTION("80087", "auth data parsing exception"),
    ERROR_AUTH_UNKNOWN_ERROR("80088", "unknown error"),
    ERROR_AUTH_UNAVAILABLE("80090", "request unavailable"),
    ERROR_AUTH_EMPTY_OPERATERESULT("80091", "empty operateResult"),
    ;

    private String errorCode;
    private String errorMessage;

    AuthError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }
}
