/*
 * Declares phone binding after a Google sign-in. The presenter sends a code to the number and then
 * checks it, both under the Google process token. The view gets a success or error callback for
 * each step.
 */
package com.platform.usercenter.account.presentation.telephone;

import com.platform.usercenter.account.domain.interactor.VerificationCode.GoogleTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.telephone.GoogleBindTelephoneProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Binding a phone after a Google sign-in: send the code and check it.
 */
public interface GoogleTelephoneContract {

    interface View extends BaseView<Presenter> {
        void bindPhoneSuccess(GoogleBindTelephoneProtocol.GoogleBindPhoneResponse response);

        void bindPhoneFail(GoogleBindTelephoneProtocol.GoogleBindPhoneError error);

        void verificationCodeSuccess(GoogleTelephoneCodeProtocol.TelephoneVerificationCodeResponse response);

        void verificationCodeFail(GoogleTelephoneCodeProtocol.VerificationCodeError response);
    }

    interface Presenter extends BasePresenter {
        /**
         * Sends the code to phoneNumber; isVoiceCode travels with the request and tag marks it.
         */
        void setBindGooglePhone(int tag, String googleProcessToken, String phoneNumber, boolean isVoiceCode);

        void checkVerificationCode(int tag, String googleProcessToken, String nationCode, String mobile, String verifyToken);
    }
}
