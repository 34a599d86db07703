/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. The result of an
 * authentication.
 */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult extends SoterProcessNoExtResult {
    public SoterProcessAuthenticationResult(int code, String message) {
        super(code, message);
    }
}
