/*
 * Forwards an account-lookup result to the enclosing wrapper. The constructor binds to the outer
 * AccountAgentWrapper of the given callback, and a(...) passes the stored response, the received
 * entity and three values captured by that callback to postReqAccountInfoResult.
 */
package com.obrazo;

import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAgentWrapper;
import com.heytap.usercenter.accountsdk.AccountAgentWrapper$g;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.model.AccountEntity;

public final class AccountInfoCallback extends AccountAgentWrapper.a_2 {
    public final UCCommonResponse response;
    public final AccountAgentWrapper$g wrapper;

    public AccountInfoCallback(AccountAgentWrapper$g callback, Context context, String str, UCCommonResponse response) {
        // Qualified super call: a_2 is an inner class, so it needs this enclosing wrapper
        // instance.
        callback.this$0.super(context, str);
        this.wrapper = callback;
        this.response = response;
    }

    @Override
    public final void a(AccountEntity accountEntity) {
        AccountAgentWrapper$g callback = this.wrapper;
        callback.this$0.postReqAccountInfoResult(callback.val$b, this.response, accountEntity, callback.val$c, callback.val$d);
    }

}
