// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the static facade the app
// calls. Each call goes to the agent registered by the app (AccountAgentWrapper, backed by the
// stand-in account app, when none is registered).
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

public final class AccountAgent {
    private static AccountAgentInterface<?, ?> agent;

    private AccountAgent() {
    }

    public static void register(Context context, AccountAgentInterface<?, ?> accountAgent) {
        register(context, (AccountAgentInterface<Object, Object>) accountAgent, null, null);
    }

    public static <S, E> void register(Context context, AccountAgentInterface<S, E> accountAgent, S statistics,
                                       E envConstant) {
        accountAgent.init(context.getApplicationContext(), statistics, envConstant);
        agent = accountAgent;
    }

    public static void config(AccountSDKConfig config) {
        AccountSDKConfig.sEnv = config.env;
    }

    private static AccountAgentInterface<?, ?> agent() {
        if (agent == null) {
            agent = new AccountAgentWrapper();
        }
        return agent;
    }

    public static void sendSingleReqMessage(UserEntity userEntity) {
        agent().sendSingleReqMessage(userEntity);
    }

    public static void startAccountSettingActivity(Context context, String appKey) {
        agent().startAccountSettingActivity(context, appKey);
    }

    public static boolean isSupportAccountCountry(Context context) {
        return agent().isSupportAccountCountry(context);
    }

    public static String reqAccountCountry(Context context) {
        return agent().reqAccountCountry(context);
    }

    public static String getUserName(Context context, String appKey) {
        return agent().getUserName(context, appKey);
    }

    public static String getToken(Context context, String appKey) {
        return agent().getToken(context, appKey);
    }

    public static AccountEntity getAccountEntity(Context context, String appKey) {
        return agent().getAccountEntity(context, appKey);
    }

    public static AccountResult getAccountResult(Context context, String appKey) {
        return agent().getAccountResult(context, appKey);
    }

    public static boolean isLogin(Context context, String appKey) {
        return agent().isLogin(context, appKey);
    }

    public static void reqToken(Context context, Handler handler, String appKey) {
        agent().reqToken(context, handler, appKey);
    }

    public static void getSignInAccount(Context context, String appKey,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        agent().getSignInAccount(context, appKey, callback);
    }

    public static void reqSignInAccount(Context context, String appKey,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        agent().reqSignInAccount(context, appKey, callback);
    }

    public static void reqReSignin(Context context, Handler handler, String appKey) {
        agent().reqReSignin(context, handler, appKey);
    }

    public static void reqLogout(Context context, String appKey) {
        agent().reqLogout(context, appKey);
    }
}
