// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the agent interface that
// AccountAgent hands each call to. S and E are the statistics and environment hooks the app gives
// at registration; the SDK passes them on to init untouched.
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

public interface AccountAgentInterface<S, E> {
    void init(Context context, S statistics, E envConstant);

    boolean isVersionUpV320(Context context);

    boolean hasUserCenterApp(Context context);

    void sendSingleReqMessage(UserEntity userEntity);

    void startAccountSettingActivity(Context context, String appKey);

    boolean isSupportAccountCountry(Context context);

    String reqAccountCountry(Context context);

    String getUserName(Context context, String appKey);

    String getAccountName(Context context, String appKey);

    String getToken(Context context, String appKey);

    AccountEntity getAccountEntity(Context context, String appKey);

    AccountResult getAccountResult(Context context, String appKey);

    boolean isLogin(Context context, String appKey);

    void reqToken(Context context, Handler handler, String appKey);

    void getSignInAccount(Context context, String appKey, AccountNameTask.onReqAccountCallback<SignInAccount> callback);

    void reqSignInAccount(Context context, String appKey, AccountNameTask.onReqAccountCallback<SignInAccount> callback);

    void reqReSignin(Context context, Handler handler, String appKey);

    void reqLogout(Context context, String appKey);
}
