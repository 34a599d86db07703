/*
 * Pairs a view and presenter for setting a password after a Google sign-in. The presenter's
 * setGoogleLoginPassword takes a request tag, the new password and a process token. The view then
 * hears passwordSetSuccess with the server response or passwordFail with its error.
 */
package com.platform.usercenter.account.presentation.password;

import com.platform.usercenter.account.domain.interactor.password.GoogleSetPasswordProtocol;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Setting the password after a Google sign-in.
 */
public interface GooglePasswordContract {

    interface View extends BaseView<Presenter> {
        void passwordSetSuccess(GoogleSetPasswordProtocol.GoogleSetPasswordResponse response);

        void passwordFail(CommonResponse.ErrorResp errorResp);
    }

    interface Presenter extends BasePresenter {
        void setGoogleLoginPassword(int tag, String password, String processToken);
    }
}
