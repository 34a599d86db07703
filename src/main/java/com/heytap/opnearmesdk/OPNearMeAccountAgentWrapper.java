package com.heytap.opnearmesdk;

import android.content.Context;
import android.os.Handler;

import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountAgentWrapper;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.common.lib.BaseApp;

/**
 * The account agent of phones whose account lives in the system account of the brand's account
 * app: every account question goes to that app.
 */
public class OPNearMeAccountAgentWrapper implements AccountAgentInterface<Object, Object> {
    private final AccountAgentWrapper mAccountApp = new AccountAgentWrapper();

    @Override
    public void init(Context context, Object statistics, Object envConstant) {
        BaseApp.init(context);
        mAccountApp.init(context, statistics, envConstant);
    }

    @Override
    public boolean isVersionUpV320(Context context) {
        return mAccountApp.isVersionUpV320(context);
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        return mAccountApp.hasUserCenterApp(context);
    }

    @Override
    public void sendSingleReqMessage(UserEntity userEntity) {
        mAccountApp.sendSingleReqMessage(userEntity);
    }

    @Override
    public void startAccountSettingActivity(Context context, String appKey) {
        mAccountApp.startAccountSettingActivity(context, appKey);
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        return mAccountApp.isSupportAccountCountry(context);
    }

    @Override
    public String reqAccountCountry(Context context) {
        return mAccountApp.reqAccountCountry(context);
    }

    @Override
    public String getUserName(Context context, String appKey) {
        return mAccountApp.getUserName(context, appKey);
    }

    @Override
    public String getAccountName(Context context, String appKey) {
        return mAccountApp.getAccountName(context, appKey);
    }

    @Override
    public String getToken(Context context, String appKey) {
        return mAccountApp.getToken(context, appKey);
    }

    @Override
    public AccountEntity getAccountEntity(Context context, String appKey) {
        return mAccountApp.getAccountEntity(context, appKey);
    }

    @Override
    public AccountResult getAccountResult(Context context, String appKey) {
        return mAccountApp.getAccountResult(context, appKey);
    }

    @Override
    public boolean isLogin(Context context, String appKey) {
        return mAccountApp.isLogin(context, appKey);
    }

    @Override
    public void reqToken(Context context, Handler handler, String appKey) {
        mAccountApp.reqToken(context, handler, appKey);
    }

    @Override
    public void getSignInAccount(Context context, String appKey, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        mAccountApp.getSignInAccount(context, appKey, callback);
    }

    @Override
    public void reqSignInAccount(Context context, String appKey, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        mAccountApp.reqSignInAccount(context, appKey, callback);
    }

    @Override
    public void reqReSignin(Context context, Handler handler, String appKey) {
        mAccountApp.reqReSignin(context, handler, appKey);
    }

    @Override
    public void reqLogout(Context context, String appKey) {
        mAccountApp.reqLogout(context, appKey);
    }
}
