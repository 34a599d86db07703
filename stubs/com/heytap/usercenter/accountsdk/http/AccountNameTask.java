// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the account request task;
// only its callback type is used.
package com.heytap.usercenter.accountsdk.http;

public final class AccountNameTask {
    private AccountNameTask() {
    }

    public interface onReqAccountCallback<T> {
        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
