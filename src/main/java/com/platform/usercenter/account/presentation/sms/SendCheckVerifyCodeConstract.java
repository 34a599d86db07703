/*
 * Declares the foreign registration's verification step. The presenter sends a code to a phone or
 * email, checks the code entered, and rebinds the account by process token. The view gets a
 * success or error callback for each.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.normal_rebind.NormalRebindProtocol;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeCheckProtocol;
import com.platform.usercenter.account.domain.interactor.verifycode_send_check.VerifyCodeSendProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Foreign registration: send and check the verification code, and rebind an account.
 */
public interface SendCheckVerifyCodeConstract {

    interface View extends BaseView<Presenter> {
        void sendVerifyCodeRegisterSuccess(VerifyCodeSendProtocol.VerifyCodeSendResponse response);

        void sendVerifyCodeRegisterFail(VerifyCodeSendProtocol.VerifyCodeSendError error);

        void checkVerifyCodeRegisterSuccess(VerifyCodeCheckProtocol.VerifyCodeCheckResponse response);

        void checkVerifyCodeRegisterFail(VerifyCodeCheckProtocol.VerifyCodeCheckError error);

        void rebindSuccess(NormalRebindProtocol.NormalRebindResponse response);

        void rebindFail(NormalRebindProtocol.NormalRebindError error);
    }

    interface Presenter extends BasePresenter {
        /**
         * The process token is given when sending the code, but checking takes only the address
         * and the code.
         */
        void sendVerifyCodeRegister(int requestCode, String phoneOrEmail, String countryCode, String processToken);

        void checkVerifyCodeRegister(int requestCode, String phoneOrEmail, String code);

        /**
         * Rebinding needs only the process token, not the address.
         */
        void rebind(int requestCode, String processToken);
    }
}
