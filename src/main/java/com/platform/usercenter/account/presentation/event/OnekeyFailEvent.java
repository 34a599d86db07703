/*
 * Plain value holder with two public boolean flags, isTimeout and isCancle, both set by its
 * constructor.
 */
package com.platform.usercenter.account.presentation.event;

public class OnekeyFailEvent {
    public boolean isTimeout;
    public boolean isCancle;

    public OnekeyFailEvent(boolean isTimeout, boolean isCancle) {
        this.isTimeout = isTimeout;
        this.isCancle = isCancle;
    }
}
