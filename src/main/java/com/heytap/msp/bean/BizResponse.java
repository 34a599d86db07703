package com.heytap.msp.bean;

/**
 * The answer of an MSP call as its caller gets it: a code (0 is success), a message and the
 * parsed response.
 */
public class BizResponse<T> {
    private int code;
    private String message;
    private T response;

    public BizResponse() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }
}
