/*
 * Process-wide singleton recording where the current login flow was started from. Five source
 * flags (boot guide, outside app, settings, SDK, VIP) are kept mutually exclusive: setting any one
 * to true clears the other four. Setting a flag to false clears only that flag. The
 * one-key-register flag stands apart and is never cleared by the others.
 */
package com.platform.usercenter.account.data.cache;

public class LoginSourceManager {
    /**
     * Created when the class loads. Every caller of getInstance shares this instance, so flags
     * persist across flows until changed explicitly.
     */
    private static final LoginSourceManager INSTANCE = new LoginSourceManager();

    /**
     * 是否是从启动引导页进来的登录
     */
    private boolean isFromBootGuide;
    /**
     * 是否从外部App进来
     */
    private boolean isFromOutApp;
    /**
     * 是否是从设置进来的
     */
    private boolean isFromSettings;

    private boolean isFromSDK;

    private boolean isFromVip;

    private boolean isFromOneKeyRegister;

    public static LoginSourceManager getInstance() {
        return INSTANCE;
    }

    public boolean isFromBootGuide() {
        return isFromBootGuide;
    }

    public void setFromBootGuide(boolean fromBootGuide) {
        isFromBootGuide = fromBootGuide;
        // Example: after setFromSettings(true), setFromBootGuide(true) leaves only isFromBootGuide
        // true. A later setFromBootGuide(false) leaves all five source flags false.
        if (fromBootGuide) {
            isFromOutApp = false;
            isFromSettings = false;
            isFromVip = false;
            isFromSDK = false;
        }
    }

    public boolean isFromOutApp() {
        return isFromOutApp;
    }

    public void setFromOutApp(boolean fromOutApp) {
        isFromOutApp = fromOutApp;
        if (fromOutApp) {
            isFromSettings = false;
            isFromBootGuide = false;
            isFromVip = false;
            isFromSDK = false;
        }
    }

    public boolean isFromSettings() {
        return isFromSettings;
    }

    public void setFromSettings(boolean fromSettings) {
        isFromSettings = fromSettings;
        if (fromSettings) {
            isFromBootGuide = false;
            isFromOutApp = false;
            isFromVip = false;
            isFromSDK = false;
        }
    }

    public boolean isFromSDK() {
        return isFromSDK;
    }

    public void setFromSDK(boolean fromSDK) {
        isFromSDK = fromSDK;
        if (fromSDK) {
            isFromBootGuide = false;
            isFromOutApp = false;
            isFromVip = false;
            isFromSettings = false;
        }
    }

    public boolean isFromVip() {
        return isFromVip;
    }

    public void setFromVip(boolean fromVip) {
        isFromVip = fromVip;
        if (fromVip) {
            isFromBootGuide = false;
            isFromOutApp = false;
            isFromSettings = false;
            isFromSDK = false;
        }
    }

    public boolean isFromOneKeyRegister() {
        return isFromOneKeyRegister;
    }

    /**
     * Unlike the other setters, this one touches no other flag.
     */
    public void setFromOneKeyRegister(boolean fromOneKeyRegister) {
        isFromOneKeyRegister = fromOneKeyRegister;
    }
}
