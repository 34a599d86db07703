/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. A task's result: code
 * 0 is success.
 */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessNoExtResult {
    public final int errCode;
    public final String errMsg;

    public SoterProcessNoExtResult(int code, String message) {
        this.errCode = code;
        this.errMsg = message;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }
}
