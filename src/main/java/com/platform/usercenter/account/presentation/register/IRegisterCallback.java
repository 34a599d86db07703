package com.platform.usercenter.account.presentation.register;

/**
 * The registration screen, as its "account already registered" page drives it.
 */
public interface IRegisterCallback {
    void jumpToLogin();

    void unbindAndRegister(boolean isOneKey);

    void jumpToQuickRegister();

    void onSwitchLoginType(boolean isEmail);
}
