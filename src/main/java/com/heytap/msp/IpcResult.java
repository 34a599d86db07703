package com.heytap.msp;

/**
 * The MSP app's answer to a call: a code (0 success) and the response as JSON.
 */
public class IpcResult {
    public int code;
    public String data;

    @Override
    public String toString() {
        return "code=" + code + ", data=" + data;
    }
}
