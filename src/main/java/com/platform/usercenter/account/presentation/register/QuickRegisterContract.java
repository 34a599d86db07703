package com.platform.usercenter.account.presentation.register;

import com.platform.usercenter.account.domain.interactor.register.CommonSendSMSCodeProtocol;
import com.platform.usercenter.account.domain.interactor.register.QuickRegisterCheckUserProtocol;
import com.platform.usercenter.presentation.ui.mvp.IBasePresenter;
import com.platform.usercenter.presentation.ui.mvp.IBaseView;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.TypeResponse;
import com.platform.usercenter.support.ui.IMVPCallback;

/**
 * Quick registration: check the account name, send and check the SMS code, set the password.
 */
public interface QuickRegisterContract {

    interface IQuickRegisterPresenter extends IBasePresenter {
        void checkUser(int taghash, boolean isEmail, String registerName, String appendCode, String ptoken,
                       String idToken, IQuickRegisterCallback callback);

        void sendSmsCode(int taghash, boolean isEmail, String sendCodeType, String ptoken, IQuickRegisterCallback callback);

        void checkSmsCode(int taghash, boolean isEmail, String ptoken, String code, IQuickRegisterCallback callback);

        void setPassword(int taghash, boolean isEmail, boolean isOnekeyOper, String registerName, String password,
                         String ptoken, IRegisterResultCallback callback);
    }

    interface IQuickRegisterView extends IBaseView<IQuickRegisterPresenter> {
    }

    /** The registration screen told about each step. */
    interface IQuickRegisterCallback extends IMVPCallback {
        void checkUserSuccess(boolean isEmail, String curCountryCode, String userName,
                              TypeResponse<QuickRegisterCheckUserProtocol.QuickRegCheckUserResult,
                                      QuickRegisterCheckUserProtocol.QuickRegCheckUserError> response);

        void sendSmsCodeSuccess(String sendType, CommonResponse<CommonSendSMSCodeProtocol.CommonSendSMSCodeResult> response);

        void checkSmsCodeSuccess(CommonResponse result);

        boolean showNetErrorIfNeed();
    }

    /** The screen told that the password is set and the registration is complete. */
    interface IRegisterResultCallback extends IMVPCallback {
        void setpwdSuccess(CommonResponse<LoginResult> result);

        void registerComplete();

        /** Leaves the current way of registering for the quick (phone number) registration. */
        void jumpToQuickRegister();
    }
}
