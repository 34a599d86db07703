/*
 * Presents the register-and-login screen through three server calls: an SMS registration login, a
 * one-key registration login from a session id and token, and a one-key password-free login. Each
 * method wraps its inputs in the matching protocol parameter, sends it as JSON, and then shows
 * loading. An anonymous INetResult observer hides loading and maps the outcome to a pair of
 * success and fail methods on the view. Network failures become an error object carrying the
 * numeric code as a string, so the view handles both kinds of failure through one method. No state
 * is kept apart from the view reference.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.onekey_login.OnekeyLoginProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_password_login.SmsLoginProtocol;
import com.platform.usercenter.account.domain.interactor.sms_regs_login.OnekeyRegsLoginProtocol;
import com.platform.usercenter.support.network.INetResult;

public class RegsLoginPresenter implements RegsLoginContract.Presenter {

    /**
     * Only shared state in the class: the view set in the constructor, which receives all loading
     * and result callbacks.
     */
    private final RegsLoginContract.View mView;

    public RegsLoginPresenter(RegsLoginContract.View view) {
        this.mView = view;
        // Registers this presenter with the view as soon as it is built, before any request method
        // can run.
        mView.setPresenter(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
    }

    @Override
    public void regsAndLogin(int requestCode, String countryCode, String account, String password, String captcha) {
        // LoginParam takes country code first, then account, password and captcha, which differs
        // from the method's own argument order.
        SmsLoginProtocol.LoginParam param = new SmsLoginProtocol.LoginParam(countryCode, account, password, captcha);
        INetResult<SmsLoginProtocol.SmsLoginResponse> observer = new INetResult<SmsLoginProtocol.SmsLoginResponse>() {
            @Override
            public void onSuccess(SmsLoginProtocol.SmsLoginResponse response) {
                mView.hideLoading();
                // A null body reaches regsAndLoginFail(null); a body whose loginSuccess() is false
                // passes its own error field instead.
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.regsAndLoginSuccess(response);
                    } else {
                        mView.regsAndLoginFail(response.error);
                    }
                } else {
                    mView.regsAndLoginFail(null);
                }
            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                SmsLoginProtocol.SmsLoginError error = new SmsLoginProtocol.SmsLoginError();
                error.code = String.valueOf(code);
                mView.regsAndLoginFail(error);
            }
        };
        // The request is dispatched before loading is shown; both observer paths call hideLoading,
        // so every completed request clears the loading state.
        new SmsLoginProtocol().sendRequestByJson(requestCode, param, observer);
        mView.showLoading(false, 0);
    }

    @Override
    public void onekeyRegsAndLogin(int requestCode, String countryCode, String sessionId, String onekeyRegsLoginLoginToken) {
        // The parameter constructor takes the token first, then session id, then country code, the
        // reverse of the method's argument order.
        OnekeyRegsLoginProtocol.OnekeyRegsLoginParam param = new OnekeyRegsLoginProtocol.OnekeyRegsLoginParam(onekeyRegsLoginLoginToken,
                sessionId,
                countryCode);
        INetResult<OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse> observer = new INetResult<OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse>() {
            @Override
            public void onSuccess(OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse response) {
                mView.hideLoading();
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.onekeyRegsAndLoginSuccess(response);
                    } else {
                        mView.onekeyRegsAndLoginFail(response.error);
                    }
                } else {
                    mView.onekeyRegsAndLoginFail(null);
                }
            }

            // Transport failures here are reported through onekeyRegsAndLoginFail with their code.
            @Override
            public void onFail(int code) {
                mView.hideLoading();
                OnekeyRegsLoginProtocol.OnekeyRegsLoginError error = new OnekeyRegsLoginProtocol.OnekeyRegsLoginError();
                error.code = String.valueOf(code);
                mView.onekeyRegsAndLoginFail(error);
            }
        };
        new OnekeyRegsLoginProtocol().sendRequestByJson(requestCode, param, observer);
        mView.showLoading(false, 0);
    }

    /**
     * Unlike the other two methods, the protocol receives this presenter's hashCode() as its
     * request code instead of a value supplied by the caller.
     */
    @Override
    public void noPasswordLogin(int loginToken, String onekeyProcessToken, String thisMobile, String sessionId, String regionCode) {
        // Parameter order here is process token, region code, mobile number, then session id.
        OnekeyLoginProtocol.OnekeyLoginParam param = new OnekeyLoginProtocol.OnekeyLoginParam(onekeyProcessToken, regionCode, thisMobile, sessionId);
        INetResult<OnekeyLoginProtocol.OnekeyLoginResponse> observer = new INetResult<OnekeyLoginProtocol.OnekeyLoginResponse>() {
            @Override
            public void onSuccess(OnekeyLoginProtocol.OnekeyLoginResponse response) {
                mView.hideLoading();
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.noPasswordLoginSuccess(response);
                    } else {
                        mView.noPasswordLoginFail(response.error);
                    }
                } else {
                    mView.noPasswordLoginFail(null);
                }
            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                // A network failure code such as 404 is stored as the string "404" in a new
                // OnekeyLoginError before it reaches noPasswordLoginFail.
                OnekeyLoginProtocol.OnekeyLoginError error = new OnekeyLoginProtocol.OnekeyLoginError();
                error.code = String.valueOf(code);
                mView.noPasswordLoginFail(error);
            }
        };
        new OnekeyLoginProtocol().sendRequestByJson(hashCode(), param, observer);
        mView.showLoading(false, 0);
    }
}
