/*
 * Turns a birthday submission into a JSON request and maps its outcome to view calls. The
 * constructor registers itself with the view through setPresenter. setGoogleLoginBirthday builds
 * SetBirthdayParam, sends it through GoogleSetBirtdayProtocol and shows loading. The callback
 * hides loading and calls birthdaySetSuccess or birthdayFail. The lifecycle methods do nothing.
 */
package com.platform.usercenter.account.presentation.birthday;

import com.platform.usercenter.account.domain.interactor.birthday.GoogleSetBirtdayProtocol;
import com.platform.usercenter.support.network.INetResult;

public class GoogleBirthdayPresenter implements GoogleBirthdayContract.Presenter {

    private final GoogleBirthdayContract.View mView;

    public GoogleBirthdayPresenter(GoogleBirthdayContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void setGoogleLoginBirthday(int loadingTag, String birthday, String thirdPartyToken,
                                       String thirdPartyType, String thirdPartyId) {
        GoogleSetBirtdayProtocol.SetBirthdayParam param =
                new GoogleSetBirtdayProtocol.SetBirthdayParam(birthday, thirdPartyToken,
                        thirdPartyType, thirdPartyId);

        INetResult<GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse> mRequestCallback =
                new INetResult<GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse>() {
                    @Override
                    public void onSuccess(GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse s) {
                        // Loading is hidden first on both the success and the failure path.
                        mView.hideLoading();
                        if (s != null) {
                            // Even a delivered response counts as failure unless loginSuccess is
                            // true; its error, possibly null, goes to the view.
                            if (s.loginSuccess()) {
                                mView.birthdaySetSuccess(s);
                            } else {
                                mView.birthdayFail(s.error);
                            }
                        } else {
                            mView.birthdayFail(null);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        mView.hideLoading();
                        // A transport failure yields an error carrying only the code as a string,
                        // so errorCode 500 becomes "500". Since errorData stays unset, the
                        // activity always takes its toast branch here.
                        GoogleSetBirtdayProtocol.GoogleBirthdayError error = new GoogleSetBirtdayProtocol.GoogleBirthdayError();
                        error.code = String.valueOf(errorCode);
                        mView.birthdayFail(error);
                    }
                };
        new GoogleSetBirtdayProtocol().sendRequestByJson(loadingTag, param, mRequestCallback);
        // Loading is shown after the request is dispatched; the arguments are ignored by the
        // activity.
        mView.showLoading(false, 0);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }
}
