/*
 * Declares both sides of checking a one-key sign-in SMS. The presenter gets the SMS identifier,
 * number and signature with a task id, and the view gets the SIM check result or its error.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckUpSimAvailProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Checking that the SMS a one-key sign-in sent has reached the server.
 */
public interface LoginCheckUpSmsContract {

    interface View extends BaseView<Presenter> {
        void loginCheckUpSmsSuccess(OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse responseData);

        void loginCheckUpSmsFail(OnekeyRegCheckUpSimAvailProtocol.CheckUpSimError error);
    }

    interface Presenter extends BasePresenter {
        void loginCheckUpSms(int taskId, String smsUID, String smsNumber, String sign);
    }
}
