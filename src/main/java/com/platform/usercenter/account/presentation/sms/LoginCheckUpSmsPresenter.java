/*
 * Sends a SIM check request for an SMS UID, number and sign, and turns the result into a success
 * or failure call on the view. loginCheckUpSms builds the parameter object and the callback, then
 * sends the request under the caller's taskId. The pause, resume and destroy hooks do nothing, so
 * the view stays held and is called whenever a callback arrives.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckUpSimAvailProtocol;
import com.platform.usercenter.support.network.INetResult;

public class LoginCheckUpSmsPresenter implements LoginCheckUpSmsContract.Presenter {

    private final LoginCheckUpSmsContract.View mView;

    public LoginCheckUpSmsPresenter(LoginCheckUpSmsContract.View view) {
        mView = view;
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void loginCheckUpSms(int taskId, String smsUID, String smsNumber, String sign) {

        OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam sendParam  = new OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam(smsUID, smsNumber, sign);

        final INetResult<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse> netResult = new INetResult<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse>() {

            @Override
            public void onSuccess(OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse response) {
                // A null response is reported as a failure with a null error, so the view's fail
                // handler must accept null.
                if (response != null) {
                    if (response.success) {
                        mView.loginCheckUpSmsSuccess(response);
                    } else {
                        mView.loginCheckUpSmsFail(response.error);
                    }

                } else {
                    mView.loginCheckUpSmsFail(null);
                }
            }

            @Override
            public void onFail(int errorCode) {
                // A transport failure becomes an error whose code is the decimal text of
                // errorCode; for example, -1 becomes "-1". The other fields keep their defaults.
                OnekeyRegCheckUpSimAvailProtocol.CheckUpSimError error = new OnekeyRegCheckUpSimAvailProtocol.CheckUpSimError();
                error.code = String.valueOf(errorCode);
                mView.loginCheckUpSmsFail(error);
            }
        };

        OnekeyRegCheckUpSimAvailProtocol protocol = new OnekeyRegCheckUpSimAvailProtocol();
        // The request is sent only after the callback exists, and taskId is passed through
        // unchanged.
        protocol.sendRequestByJson(taskId, sendParam, netResult);
    }

}
