/*
 * Declares SMS code registration. The presenter sends a code to a phone, checks the code the user
 * typed, and registers with the checked code. It also checks the SIM state so the view can show or
 * hide the one-key button. Each request has its own success and failure callback on the view.
 */
package com.platform.usercenter.account.presentation.sms;

import android.content.Context;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OnekeySmsVerifyCodeProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OnekeyTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.PhoneEmailRegsProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Registration by SMS code: send the code, check it, register, and check the SIM for one-key sign-in.
 */
public interface RegsVerifyCodeContract {

    interface View extends BaseView<Presenter> {
        void smsVerifyCodeSuccess(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse response);

        void smsVerifyCodeFail(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError response);

        void verificationCodeSuccess(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse response);

        void verificationCodeFail(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeError response);

        void checkRegisterSuccess(PhoneEmailRegsProtocol.PhoneEmailRegsResponse response);

        void checkRegisterFail(PhoneEmailRegsProtocol.PhoneEmailRegsError error);

        void onHideOneKeyBtn();

        /**
         * Called with the count of usable SIM cards and the index of the usable one.
         */
        void onShowOneKeyBtn(int usefulCardNum, int usefulCardIndex);
    }

    interface Presenter extends BasePresenter {
        void setSmsVerifyCodePhone(int requestCode, String countryCode, String telephone, String sessionId, String checkSMSCode);

        /**
         * sessionId and telephone come before countryCode here, unlike setSmsVerifyCodePhone, so
         * callers must keep this order.
         */
        void checkVerificationCode(int requestCode, String sessionId, String telephone, String countryCode, String verifyCode_etext);

        void checkRegister(int requestCode, String account, String password, String countryCode, String verifyCode, String smsSessionId, String smsUrsToken);

        void checkSimCardState(Context context, String countryCode);
    }
}
