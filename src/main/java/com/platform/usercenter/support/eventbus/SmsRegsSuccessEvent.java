/*
 * SingleSubscribeEvent subclass whose success flag is given at construction.
 */
package com.platform.usercenter.support.eventbus;

public class SmsRegsSuccessEvent extends SingleSubscribeEvent {
    public boolean success;

    public SmsRegsSuccessEvent(boolean success) {
        this.success = success;
    }
}
