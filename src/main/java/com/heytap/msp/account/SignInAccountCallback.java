package com.heytap.msp.account;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

/**
 * Forwards the payload regardless of the response code, so the listener may receive null on
 * failure. Nothing blocks on this callback.
 */
final class SignInAccountCallback implements NoMainThreadCallback<BizResponse<SignInAccount>> {
    final AccountNameTask.onReqAccountCallback callback;

    SignInAccountCallback(AccountNameTask.onReqAccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void callback(BizResponse<SignInAccount> response) {
        SignInAccount account = response.getResponse();
        callback.onReqFinish(account);
    }
}
