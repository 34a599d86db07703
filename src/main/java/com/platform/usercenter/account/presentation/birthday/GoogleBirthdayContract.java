/*
 * Pairs a view and a presenter for setting the birthday. The presenter's setGoogleLoginBirthday
 * sends the birthday with the third-party token, type and id. The view then gets either the
 * success response or the error.
 */
package com.platform.usercenter.account.presentation.birthday;

import com.platform.usercenter.account.domain.interactor.birthday.GoogleSetBirtdayProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Setting the birthday after a Google sign-in.
 */
public interface GoogleBirthdayContract {

    interface View extends BaseView<Presenter> {
        void birthdaySetSuccess(GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse s);

        void birthdayFail(GoogleSetBirtdayProtocol.GoogleBirthdayError errorStr);
    }

    interface Presenter extends BasePresenter {
        void setGoogleLoginBirthday(int loadingTag, String birthday, String thirdPartyToken, String thirdPartyType, String thirdPartyId);
    }
}
