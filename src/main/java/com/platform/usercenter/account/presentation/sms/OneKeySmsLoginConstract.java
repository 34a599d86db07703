/*
 * Declares the three layers of one-key SMS login and how they call each other. The view drives the
 * presenter and the presenter drives the model. The model reports back through
 * IOneKeyTaskCallback, which the presenter turns into view calls, as OneKeySmsLoginPresenterImpl
 * wires it.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol;
import com.platform.usercenter.presentation.ui.mvp.IBaseModel;
import com.platform.usercenter.presentation.ui.mvp.IBasePresenter;
import com.platform.usercenter.presentation.ui.mvp.IBaseView;

/**
 * One-key SMS login: the dialog (view), its presenter and the model that checks the SIM, sends
 * the SMS, polls the mobile check and signs in.
 */
public interface OneKeySmsLoginConstract {

    interface IOneKeyLoginView extends IBaseView<IOneKeyLoginPresenter> {
        void checkMobileSuccess(String processToken, String maskMobile, String countryCode);

        /**
         * Overload taking a RegisterEntity instead of a country code; OneKeySmsLoginPresenterImpl
         * calls only the country-code form.
         */
        void checkMobileSuccess(String processToken, String maskMobile, RegisterEntity registerEntity);

        void onAccountCheckSuccess(AccountCheckProtocol.AccountCheckData data);

        /**
         * Overload with only a process token; OneKeySmsLoginPresenterImpl forwards only the
         * AccountCheckData form.
         */
        void onAccountCheckSuccess(String processToken);

        void onLoginSuccess();

        void onRegisterFail(int errorCode, String msg);

        void pauseCountDown();

        void showDoubleSimChooseDialog();
    }

    interface IOneKeyLoginPresenter extends IBasePresenter {
        void startOnekeyLogin(String countryCode, String business);

        void onekeyLoginTimeout();

        void onekeyLoginFinal(String ticketNo, String processToken);

        void onAccountCheck(String account);
    }

    interface IOneKeyLogModel extends IBaseModel {
        /**
         * Starts the SIM check for the given country code and business;
         * OneKeySmsLoginPresenterImpl discards the returned int.
         */
        int startCheckSimTask(String countryCode, String business);

        void onLoginTimeout();

        void sendSMSMsgByChoose(int sim);

        void startLogin(String ticketNo, String processToken);

        void regsAccountCheck(String account);

        /**
         * Result channel from model to presenter, attached through IBaseModel's register call as
         * the presenter's constructor does.
         */
        interface IOneKeyTaskCallback extends IBaseModel.IBaseModelCallback {
            void registerFail(int errorCode, String msg);

            void loginSuccess();

            void accountCheckSuccess(AccountCheckProtocol.AccountCheckData data);

            void checkMobileSuccess(String processToken, String mobile, String countryCode);
        }
    }
}
