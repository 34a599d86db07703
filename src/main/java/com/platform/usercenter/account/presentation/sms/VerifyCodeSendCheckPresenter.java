/*
 * Runs the three network steps of the verification flow for a view: sending a code, checking a
 * code and rebinding with a process token. Each method builds the protocol's parameter object,
 * sends it as JSON with the caller's requestCode, and then shows a non-cancelable loading state.
 * Each callback hides the loading and routes the outcome to a matching success or fail method on
 * the view. Transport errors are turned into the protocol's error object so the view handles them
 * the same way as server-reported errors.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.normal_rebind.NormalRebindProtocol;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeCheckProtocol;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeSendProtocol;
import com.platform.usercenter.support.network.INetResult;

/**
 * @Description: 验证码发送,检验与绑定
 */
public class VerifyCodeSendCheckPresenter implements SendCheckVerifyCodeConstract.Presenter {
    /**
     * The only state. It is set once and used by every callback.
     */
    private final SendCheckVerifyCodeConstract.View mView;

    /**
     * Registering with the view here means constructing the presenter is all the wiring the view
     * needs.
     */
    public VerifyCodeSendCheckPresenter(SendCheckVerifyCodeConstract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void sendVerifyCodeRegister(int requestCode, String phoneOrEmail, String countryCode, String processToken) {
        // The process token ties this send to the ongoing registration or binding step.
        VerifyCodeSendProtocol.VerifyCodeSendParam param = new VerifyCodeSendProtocol.VerifyCodeSendParam(phoneOrEmail, countryCode, processToken);
        INetResult<VerifyCodeSendProtocol.VerifyCodeSendResponse> callback = new INetResult<VerifyCodeSendProtocol.VerifyCodeSendResponse>() {
            @Override
            public void onSuccess(VerifyCodeSendProtocol.VerifyCodeSendResponse response) {
                mView.hideLoading();
                if (response != null) {
                    // Success is decided by loginSuccess() on the response. Otherwise the server's
                    // error object is handed to the view.
                    if (response.loginSuccess()) {
                        mView.sendVerifyCodeRegisterSuccess(response);
                    } else {
                        mView.sendVerifyCodeRegisterFail(response.error);
                    }
                } else {
                    // A null response counts as failure with a null error, so the view's fail
                    // handler must accept null.
                    mView.sendVerifyCodeRegisterFail(null);
                }
            }

            @Override
            public void onFail(int errorCode) {
                mView.hideLoading();
                // The numeric failure code becomes a string code. For example errorCode 500 gives
                // error.code "500".
                VerifyCodeSendProtocol.VerifyCodeSendError error = new VerifyCodeSendProtocol.VerifyCodeSendError();
                error.code = String.valueOf(errorCode);
                mView.sendVerifyCodeRegisterFail(error);
            }
        };
        // The loading state is shown after the request is handed off. Every callback path hides it
        // again.
        new VerifyCodeSendProtocol().sendRequestByJson(requestCode, param, callback);
        mView.showLoading(false, 0);
    }

    @Override
    public void checkVerifyCodeRegister(int requestCode, String phoneOrEmail, String code) {
        // Checking needs only the account and the entered code; no process token is sent.
        VerifyCodeCheckProtocol.VerifyCodeCheckParam param = new VerifyCodeCheckProtocol.VerifyCodeCheckParam(phoneOrEmail, code);
        INetResult<VerifyCodeCheckProtocol.VerifyCodeCheckResponse> callback = new INetResult<VerifyCodeCheckProtocol.VerifyCodeCheckResponse>() {
            @Override
            public void onSuccess(VerifyCodeCheckProtocol.VerifyCodeCheckResponse response) {
                mView.hideLoading();
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.checkVerifyCodeRegisterSuccess(response);
                    } else {
                        mView.checkVerifyCodeRegisterFail(response.error);
                    }
                } else {
                    mView.sendVerifyCodeRegisterFail(null);
                }
            }

            @Override
            public void onFail(int errorCode) {
                mView.hideLoading();
                VerifyCodeCheckProtocol.VerifyCodeCheckError error = new VerifyCodeCheckProtocol.VerifyCodeCheckError();
                error.code = String.valueOf(errorCode);
                mView.checkVerifyCodeRegisterFail(error);
            }
        };
        new VerifyCodeCheckProtocol().sendRequestByJson(requestCode, param, callback);
        mView.showLoading(false, 0);
    }

    @Override
    public void rebind(int requestCode, String processToken) {
        // Rebinding is driven entirely by the process token from the earlier steps.
        NormalRebindProtocol.NormalRebindParam param = new NormalRebindProtocol.NormalRebindParam(processToken);
        INetResult<NormalRebindProtocol.NormalRebindResponse> callback = new INetResult<NormalRebindProtocol.NormalRebindResponse>() {
            @Override
            public void onSuccess(NormalRebindProtocol.NormalRebindResponse response) {
                mView.hideLoading();
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.rebindSuccess(response);
                    } else {
                        mView.rebindFail(response.error);
                    }
                } else {
                    mView.rebindFail(null);
                }
            }

            @Override
            public void onFail(int errorCode) {
                mView.hideLoading();
                // Rebind failures use the same string-code conversion as the other two requests.
                NormalRebindProtocol.NormalRebindError error = new NormalRebindProtocol.NormalRebindError();
                error.code = String.valueOf(errorCode);
                mView.rebindFail(error);
            }
        };
        new NormalRebindProtocol().sendRequestByJson(requestCode, param, callback);
        mView.showLoading(false, 0);
    }


}
