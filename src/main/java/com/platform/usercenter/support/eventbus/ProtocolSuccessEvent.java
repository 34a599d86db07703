/*
 * SingleSubscribeEvent subclass carrying one flag set at construction.
 */
package com.platform.usercenter.support.eventbus;

public class ProtocolSuccessEvent extends SingleSubscribeEvent {

    private boolean isFromAgree;


    public ProtocolSuccessEvent(boolean isFromAgree) {
        this.isFromAgree = isFromAgree;
    }

    /**
     * Returns the flag passed to the constructor as isFromAgree.
     */
    public boolean isFromRegister() {
        return isFromAgree;
    }


}
