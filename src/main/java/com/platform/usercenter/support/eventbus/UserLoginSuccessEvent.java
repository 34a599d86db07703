/*
 * SingleSubscribeEvent subclass carrying one flag, fixed at construction because the field is
 * private and has only a getter.
 */
package com.platform.usercenter.support.eventbus;

public class UserLoginSuccessEvent extends SingleSubscribeEvent {

    private boolean isFromRegister;


    public UserLoginSuccessEvent(boolean isFromRegister) {
        this.isFromRegister = isFromRegister;
    }

    public boolean isFromRegister() {
        return isFromRegister;
    }


}
