// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): a pending account-info
// query of AccountAgentWrapper (its agent, the caller's callback, context and app key).
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public class AccountAgentWrapper$g {
    public final AccountAgentWrapper this$0;
    public final AccountNameTask.onReqAccountCallback<SignInAccount> val$b;
    public final Context val$c;
    public final String val$d;

    public AccountAgentWrapper$g(AccountAgentWrapper agent,
                                 AccountNameTask.onReqAccountCallback<SignInAccount> callback, Context context,
                                 String appKey) {
        this.this$0 = agent;
        this.val$b = callback;
        this.val$c = context;
        this.val$d = appKey;
    }
}
