/*
 * Declares three ways to register and sign in at once, each with its own presenter request and
 * pair of view callbacks. They are by account, password and captcha; by one-key session and token;
 * and by one-key process token without a password.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.onekey_login.OnekeyLoginProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_password_login.SmsLoginProtocol;
import com.platform.usercenter.account.domain.interactor.sms_regs_login.OnekeyRegsLoginProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Registering and signing in at once: by SMS code, by one-key SIM check, or without a password.
 */
public interface RegsLoginContract {

    interface View extends BaseView<Presenter> {
        void regsAndLoginSuccess(SmsLoginProtocol.SmsLoginResponse response);

        void regsAndLoginFail(SmsLoginProtocol.SmsLoginError error);

        void onekeyRegsAndLoginSuccess(OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse response);

        void onekeyRegsAndLoginFail(OnekeyRegsLoginProtocol.OnekeyRegsLoginError error);

        void noPasswordLoginSuccess(OnekeyLoginProtocol.OnekeyLoginResponse response);

        void noPasswordLoginFail(OnekeyLoginProtocol.OnekeyLoginError error);
    }

    interface Presenter extends BasePresenter {
        /**
         * The captcha route; its result arrives in regsAndLoginSuccess or regsAndLoginFail, typed
         * by SmsLoginProtocol.
         */
        void regsAndLogin(int requestCode, String countryCode, String account, String password, String captcha);

        void onekeyRegsAndLogin(int requestCode, String countryCode, String sessionId, String onekeyRegsLoginLoginToken);

        /**
         * Its first parameter is an int named loginToken, in the slot where the other two requests
         * take a requestCode.
         */
        void noPasswordLogin(int loginToken, String onekeyProcessToken, String thisMobile, String sessionId, String regionCode);
    }
}
