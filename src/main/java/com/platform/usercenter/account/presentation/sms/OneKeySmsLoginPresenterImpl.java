/*
 * Forwards each dialog action to a OneKeySmsLoginModel it creates itself, and passes the model's
 * results back to the dialog. The constructor wires both directions. onDestroy tears the model
 * down and drops the view, after which model results are silently ignored.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol;

/**
 * Joins a one-key login dialog to the model: the dialog's steps go to the model, the model's
 * results go back to the dialog.
 */
public class OneKeySmsLoginPresenterImpl implements OneKeySmsLoginConstract.IOneKeyLoginPresenter,
        OneKeySmsLoginConstract.IOneKeyLogModel.IOneKeyTaskCallback {
    /**
     * Not final so onDestroy can clear it; every callback below checks it for null before use.
     */
    private OneKeySmsLoginConstract.IOneKeyLoginView mView;
    private final OneKeySmsLoginConstract.IOneKeyLogModel mModel;

    public OneKeySmsLoginPresenterImpl(OneKeySmsLoginConstract.IOneKeyLoginView view) {
        mView = view;
        // The view must already return a usable Context here, since the model is built from it
        // during construction.
        mModel = new OneKeySmsLoginModel(view.getContext());
        // Registers this presenter as the model's result callback before the view learns of the
        // presenter.
        mModel.register(this);
        view.setPresenter(this);
    }

    @Override
    public void startOnekeyLogin(String countryCode, String business) {
        mModel.startCheckSimTask(countryCode, business);
    }

    @Override
    public void onekeyLoginTimeout() {
        mModel.onLoginTimeout();
    }

    @Override
    public void onekeyLoginFinal(String ticketNo, String processToken) {
        mModel.startLogin(ticketNo, processToken);
    }

    @Override
    public void onAccountCheck(String account) {
        mModel.regsAccountCheck(account);
    }

    @Override
    public void onDestroy() {
        // The model is destroyed before the view is released; results that still arrive find mView
        // null and are dropped.
        mModel.onDestroy();
        mView = null;
    }

    @Override
    public void registerFail(int errorCode, String msg) {
        if (mView != null) {
            mView.onRegisterFail(errorCode, msg);
        }
    }

    @Override
    public void loginSuccess() {
        if (mView != null) {
            mView.onLoginSuccess();
        }
    }

    @Override
    public void accountCheckSuccess(AccountCheckProtocol.AccountCheckData data) {
        if (mView != null) {
            mView.onAccountCheckSuccess(data);
        }
    }

    @Override
    public void checkMobileSuccess(String processToken, String mobile, String countryCode) {
        if (mView != null) {
            mView.checkMobileSuccess(processToken, mobile, countryCode);
        }
    }
}
