/*
 * Declares registering with a phone or email and a password, plus rebinding the account. The view
 * gets a success or an error callback for each of the two requests.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.normal_rebind.NormalRebindProtocol;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.PhoneEmailRegsProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Registration with a phone or email and a password, and rebinding the old account.
 */
public interface PhoneEmailRegsConstract {

    interface View extends BaseView<Presenter> {
        void checkRegisterSuccess(PhoneEmailRegsProtocol.PhoneEmailRegsResponse response);

        void checkRegisterFail(PhoneEmailRegsProtocol.PhoneEmailRegsError error);

        void rebindSuccess(NormalRebindProtocol.NormalRebindResponse response);

        void rebindFail(NormalRebindProtocol.NormalRebindError error);
    }

    interface Presenter extends BasePresenter {
        /**
         * Carries the account, password, country code and verification code together with the
         * email registration's session id and token; requestCode tags the request.
         */
        void checkRegister(int requestCode, String account, String password, String countryCode, String verifyCode,
                           String emailRegSessionID, String emailRegUrsToken);

        void rebind(int requestCode, String account);
    }
}
