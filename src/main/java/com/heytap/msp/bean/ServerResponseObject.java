/*
 * Holds one server answer carrying a single T, with the same success flag, code and message as the
 * list form, so only the data field differs. Fields keep Java defaults (false, 0, null) until
 * their setters run.
 */
package com.heytap.msp.bean;

/**
 * An answer of the MSP servers: success, a code and message, and the data.
 */
public class ServerResponseObject<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
