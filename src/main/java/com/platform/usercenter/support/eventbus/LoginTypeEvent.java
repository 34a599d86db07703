package com.platform.usercenter.support.eventbus;

/**
 * Tells the login screen which registration the user went on to ("onekeyRegister",
 * "normalRegister").
 */
public class LoginTypeEvent extends SingleSubscribeEvent {
    private final String loginType;

    public LoginTypeEvent(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        return loginType;
    }
}
