/*
 * Sends the set-password request for GooglePasswordActivity and turns its outcome into view
 * callbacks. setGoogleLoginPassword wraps the password and process token in a SetPasswordParam,
 * dispatches it with the caller's tag, and then shows loading. Both the success and failure
 * callbacks hide loading before they report back to the view. The resume, pause and destroy hooks
 * do nothing.
 */
package com.platform.usercenter.account.presentation.password;

import com.platform.usercenter.account.domain.interactor.password.GoogleSetPasswordProtocol;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;

public class GooglePasswordPresenter implements GooglePasswordContract.Presenter {

    private final GooglePasswordContract.View mView;

    public GooglePasswordPresenter(GooglePasswordContract.View mView) {
        this.mView = mView;
        // Registers itself with the view as soon as it is constructed.
        mView.setPresenter(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setGoogleLoginPassword(int tag, String password, String processToken) {
        GoogleSetPasswordProtocol.SetPasswordParam param = new GoogleSetPasswordProtocol.SetPasswordParam(password,processToken);
        INetResult callback = new INetResult<GoogleSetPasswordProtocol.GoogleSetPasswordResponse>() {
            @Override
            public void onSuccess(GoogleSetPasswordProtocol.GoogleSetPasswordResponse result) {
                mView.hideLoading();
                // A null result and a result whose loginSuccess is false both go to passwordFail;
                // the null case passes a null error.
                if (result != null) {
                    if (result.loginSuccess()) {
                        mView.passwordSetSuccess(result);
                    } else {
                        mView.passwordFail(result.error);
                    }
                } else {
                    mView.passwordFail(null);
                }
            }

            @Override
            public void onFail(int errCode) {
                mView.hideLoading();
                // Only the numeric code is carried over, as a string (for example, 500 becomes
                // "500"), and message is left unset.
                CommonResponse.ErrorResp res = new CommonResponse.ErrorResp();
                res.code = String.valueOf(errCode);
                mView.passwordFail(res);
            }
        };
        new GoogleSetPasswordProtocol().sendRequestByJson(tag, param, callback);
        // Loading is shown after the request is dispatched.
        mView.showLoading(false, 0);
    }
}
