package com.platform.usercenter.account.callback;

/**
 * Told how a one-key sign-in ended.
 */
public interface IOnekeyLogin {
    void onekeyLoginSuccess();

    void onekeyLoginFail();
}
