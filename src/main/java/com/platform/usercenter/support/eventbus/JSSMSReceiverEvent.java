/*
 * Delivers a received SMS code to the subscriber matching the given hash.
 */
package com.platform.usercenter.support.eventbus;

public class JSSMSReceiverEvent extends SingleSubscribeEvent {

    public String smsCode;

    public JSSMSReceiverEvent(int hashCode, String smsCode) {
        this.subscribeHash = hashCode;
        this.smsCode = smsCode;
    }
}
