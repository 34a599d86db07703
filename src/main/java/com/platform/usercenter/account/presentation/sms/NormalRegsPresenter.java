/*
 * Submits a registration made with an email or user name plus a password, and reports the server
 * result to the view. The constructor registers the presenter with the view. commitRegs builds the
 * parameters and callback, sends the request under the caller's taskId, and then shows loading.
 * Both callbacks hide loading before they report the outcome.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.normal_regs.NormalRegsProtocol;
import com.platform.usercenter.support.network.INetResult;

/**
 * 通用注册（邮箱，用户名）Presenter
 *
 */
public class NormalRegsPresenter implements ForeignCommitRegsContract.Presenter {

    private final ForeignCommitRegsContract.View mView;

    public NormalRegsPresenter(ForeignCommitRegsContract.View view) {
        mView = view;
        mView.setPresenter(this);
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
    public void commitRegs(int taskId, String mailOrUserName, String pwd) {
        NormalRegsProtocol.NormalRegsParam mSendParam = new NormalRegsProtocol.NormalRegsParam(mailOrUserName, pwd);

        // Success requires response.loginSuccess(); otherwise the response's error is passed on,
        // and it is null when the response itself is null.
        final INetResult<NormalRegsProtocol.NormalRegsResponse> netResult = new INetResult<NormalRegsProtocol.NormalRegsResponse>() {
            @Override
            public void onSuccess(NormalRegsProtocol.NormalRegsResponse response) {
                mView.hideLoading();

                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.commitRegsSuccess(response);
                    } else {
                        mView.commitRegsFail(response.error);
                    }

                } else {
                    mView.commitRegsFail(null);
                }
            }

            @Override
            public void onFail(int errorCode) {
                mView.hideLoading();

                NormalRegsProtocol.NormalRegsError error = new NormalRegsProtocol.NormalRegsError();
                // The transport error code becomes its decimal text; for example, 500 becomes
                // "500".
                error.code = String.valueOf(errorCode);
                mView.commitRegsFail(error);
            }
        };

        NormalRegsProtocol protocol = new NormalRegsProtocol();
        protocol.sendRequestByJson(taskId, mSendParam, netResult);

        // Loading is shown only after sendRequestByJson returns, with the arguments false and 0
        // passed as they are.
        mView.showLoading(false, 0);
    }

}
