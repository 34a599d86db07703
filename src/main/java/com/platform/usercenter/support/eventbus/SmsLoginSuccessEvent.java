/*
 * SingleSubscribeEvent subclass whose success flag is given at construction.
 */
package com.platform.usercenter.support.eventbus;

public class SmsLoginSuccessEvent extends SingleSubscribeEvent {
    public boolean success;

    public SmsLoginSuccessEvent(boolean success) {
        this.success = success;
    }
}
