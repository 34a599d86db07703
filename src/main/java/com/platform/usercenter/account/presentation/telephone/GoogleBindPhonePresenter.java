/*
 * Sends the two requests behind the Google phone binding screen and turns their results into View
 * callbacks. Each request method builds a parameter object and sends it as JSON with the caller's
 * tag. It then shows a non-cancelable loading state. Both callbacks hide loading first, then
 * report either success or an error object. Server responses that are not successful pass on their
 * own error. A null response becomes a null error. Transport failures become an error carrying
 * only the numeric code as a string.
 */
package com.platform.usercenter.account.presentation.telephone;

import com.platform.usercenter.account.domain.interactor.VerificationCode.GoogleTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.telephone.GoogleBindTelephoneProtocol;
import com.platform.usercenter.support.network.INetResult;

/**
 * google绑定手机接口调用
 *
 */
public class GoogleBindPhonePresenter implements GoogleTelephoneContract.Presenter {
    private final GoogleTelephoneContract.View mView;

    public GoogleBindPhonePresenter(GoogleTelephoneContract.View googleBindTelephoneView) {
        this.mView = googleBindTelephoneView;
        // Registers itself with the view, so the view must exist before construction.
        mView.setPresenter(this);
    }

    @Override
    public void setBindGooglePhone(int tag, String googleProcessToken, String phoneNumber, boolean isVoiceCode) {
        GoogleBindTelephoneProtocol.GoogleBindPhoneParam param = new GoogleBindTelephoneProtocol.GoogleBindPhoneParam(googleProcessToken, phoneNumber, isVoiceCode);
        INetResult<GoogleBindTelephoneProtocol.GoogleBindPhoneResponse> haveSetPwdINetResult = new INetResult<GoogleBindTelephoneProtocol.GoogleBindPhoneResponse>() {
            @Override
            public void onSuccess(GoogleBindTelephoneProtocol.GoogleBindPhoneResponse response) {
                mView.hideLoading();
                if (null != response) {
                    // loginSuccess() on the response decides between the success callback and the
                    // response's own error.
                    if (response.loginSuccess()) {
                        mView.bindPhoneSuccess(response);
                    } else {
                        mView.bindPhoneFail(response.error);
                    }
                } else {
                    mView.bindPhoneFail(null);
                }

            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                GoogleBindTelephoneProtocol.GoogleBindPhoneError error = new GoogleBindTelephoneProtocol.GoogleBindPhoneError();
                // A transport failure becomes an error with only its code set, for example 500
                // becomes "500".
                error.code = String.valueOf(code);
                mView.bindPhoneFail(error);
            }
        };
        GoogleBindTelephoneProtocol haveSetPwdProtocol = new GoogleBindTelephoneProtocol();
        haveSetPwdProtocol.sendRequestByJson(tag, param, haveSetPwdINetResult);
        mView.showLoading(false, 0);
    }

    @Override
    public void checkVerificationCode(int tag, final String googleProcessToken, String nationCode, String mobile,
                                      String verifyToken) {
        GoogleTelephoneCodeProtocol.VerificationCodeParam param = new GoogleTelephoneCodeProtocol.VerificationCodeParam(googleProcessToken, nationCode, mobile, verifyToken);
        INetResult<GoogleTelephoneCodeProtocol.TelephoneVerificationCodeResponse> haveSetPwdINetResult = new INetResult<GoogleTelephoneCodeProtocol.TelephoneVerificationCodeResponse>() {
            @Override
            public void onSuccess(GoogleTelephoneCodeProtocol.TelephoneVerificationCodeResponse response) {
                mView.hideLoading();
                if (null != response) {
                    if (response.loginSuccess()) {
                        mView.verificationCodeSuccess(response);
                    } else {
                        mView.verificationCodeFail(response.error);
                    }
                } else {
                    mView.verificationCodeFail(null);
                }

            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                GoogleTelephoneCodeProtocol.VerificationCodeError error = new GoogleTelephoneCodeProtocol.VerificationCodeError();
                // The numeric failure code is turned into text, so the view's code check never
                // matches it; the error's message is not set here.
                error.code = String.valueOf(code);
                mView.verificationCodeFail(error);
            }
        };
        GoogleTelephoneCodeProtocol haveSetPwdProtocol = new GoogleTelephoneCodeProtocol();
        haveSetPwdProtocol.sendRequestByJson(tag, param, haveSetPwdINetResult);
        mView.showLoading(false, 0);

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
}
