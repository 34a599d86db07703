/*
 * Drives the email registration screen's two server calls: a registration check built from
 * account, password, country code, verify code, session id and token, and an account rebind. Each
 * call builds a protocol parameter, sends it as JSON with an INetResult observer, then shows the
 * view's loading state. The observer hides loading and routes the result to the view's matching
 * success or fail method. The presenter holds only the view it was given, and it registers itself
 * with that view on construction.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.normal_rebind.NormalRebindProtocol;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.PhoneEmailRegsProtocol;
import com.platform.usercenter.support.network.INetResult;

/**
 * @Description 邮箱注册
 */
public class PhoneEmailRegsPresenter implements PhoneEmailRegsConstract.Presenter {

    /**
     * View that receives every loading and result callback; it is set once in the constructor and
     * never replaced.
     */
    private final PhoneEmailRegsConstract.View mView;

    public PhoneEmailRegsPresenter(PhoneEmailRegsConstract.View view) {
        this.mView = view;
        // Hands this presenter to the view during construction, so the link exists before any
        // request can be made.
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


    /**
     * Country code is passed through as given, unlike RegsVerifyCodePresenter.checkRegister, which
     * swaps an empty one for "+86".
     */
    @Override
    public void checkRegister(int requestCode, String account, String password, String countryCode, String verifyCode, String emailRegSessionID, String emailRegUrsToken) {
        PhoneEmailRegsProtocol.PhoneEmailRegsParam param = new PhoneEmailRegsProtocol.PhoneEmailRegsParam(account,
                password,
                countryCode,
                verifyCode,
                emailRegSessionID,
                emailRegUrsToken);
        INetResult<PhoneEmailRegsProtocol.PhoneEmailRegsResponse> observer = new INetResult<PhoneEmailRegsProtocol.PhoneEmailRegsResponse>() {
            @Override
            public void onSuccess(PhoneEmailRegsProtocol.PhoneEmailRegsResponse response) {
                mView.hideLoading();
                // Three outcomes reach the view: loginSuccess() true gives checkRegisterSuccess,
                // false passes the response's own error field, and a null body gives
                // checkRegisterFail(null), so the view must accept a null error.
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.checkRegisterSuccess(response);
                    } else {
                        mView.checkRegisterFail(response.error);
                    }
                } else {
                    mView.checkRegisterFail(null);
                }
            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                // Transport failures get a fresh error whose code is the numeric failure code as
                // text, for example 500 becomes "500", so the view handles them through the same
                // method as a server rejection.
                PhoneEmailRegsProtocol.PhoneEmailRegsError error = new PhoneEmailRegsProtocol.PhoneEmailRegsError();
                error.code = String.valueOf(code);
                mView.checkRegisterFail(error);
            }
        };
        new PhoneEmailRegsProtocol().sendRequestByJson(requestCode, param, observer);
        mView.showLoading(false, 0);
    }

    /**
     * Same request-and-callback pattern as checkRegister, but only the account is sent, and
     * results go to rebindSuccess or rebindFail.
     */
    @Override
    public void rebind(int requestCode, String account) {
        NormalRebindProtocol.NormalRebindParam param = new NormalRebindProtocol.NormalRebindParam(account);
        INetResult<NormalRebindProtocol.NormalRebindResponse> observer = new INetResult<NormalRebindProtocol.NormalRebindResponse>() {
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
            public void onFail(int code) {
                mView.hideLoading();
                NormalRebindProtocol.NormalRebindError error = new NormalRebindProtocol.NormalRebindError();
                error.code = String.valueOf(code);
                mView.rebindFail(error);
            }
        };
        new NormalRebindProtocol().sendRequestByJson(requestCode, param, observer);
        mView.showLoading(false, 0);
    }
}
