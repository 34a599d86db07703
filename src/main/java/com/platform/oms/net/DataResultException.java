package com.platform.oms.net;

import com.platform.oms.oauth.AuthError;

import java.io.IOException;

/**
 * A failed OAuth call: the server's error code and message, or one of the AuthError codes.
 */
public class DataResultException extends IOException {
    private final String code;
    private final String msg;

    public DataResultException(String msg, String code) {
        super(msg);
        this.msg = msg;
        this.code = code;
    }

    public DataResultException(AuthError error) {
        this(error.getErrorMessage(), error.getErrorCode());
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
