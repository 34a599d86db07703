/*
 * Implements the account agent interface by forwarding calls to AccountSdk. The query methods turn
 * the SDK's callback answers into blocking returns. Each one makes a one-element array and a
 * CountDownLatch of count 1, hands both to a matching callback class, then waits at most 500 ms;
 * the callback stores the payload on code 0 and counts down. The request methods instead pass a
 * Handler or listener wrapper and return at once, and the answer arrives later. Several methods
 * only log or return a fixed value.
 */
package com.heytap.msp.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.sdk.AccountSdk;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.common.constants.IEnvConstant;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AccountWrapper implements AccountAgentInterface<IStatistics, IEnvConstant> {
    @Override
    public void init(Context context, IStatistics iStatistics, IEnvConstant iEnvConstant) {
        // Only logs; the context, statistics and environment arguments are not kept, so the other
        // methods do not depend on init being called first.
        MspLog.a("AccountWrapper", "init");
    }

    @Override
    public boolean isVersionUpV320(Context context) {
        MspLog.a("AccountWrapper", "isVersionUpV320");
        // Fixed answer; the check is not forwarded to AccountSdk.
        return true;
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        MspLog.a("AccountWrapper", "hasUserCenterApp");
        // Fixed answer, like isVersionUpV320.
        return true;
    }

    @Override
    public void sendSingleReqMessage(UserEntity userEntity) {
        // Only logs; the user entity is not passed anywhere.
        MspLog.a("AccountWrapper", "sendSingleReqMessage");
    }

    @Override
    public void startAccountSettingActivity(Context context, String s) {
        MspLog.a("AccountWrapper", "startAccountSettingActivity");
        // Neither the context nor the string argument is passed to the SDK.
        AccountSdk.startAccountSettingsActivity();
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        MspLog.a("AccountWrapper", "isSupportAccountCountry");
        // The slot starts at false, so a timeout, an interrupt or a non-zero SDK code all yield
        // false.
        final boolean[] zs = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MspLog.a("AccountWrapper", "AccountSdk.isSupportAccountCountry");
        AccountSdk.isSupportAccountCountry(new SupportCountryCallback(zs, countDownLatch));
        MspLog.a("AccountWrapper", "isSupportAccountCountry(),countDown.await");
        try {
            // The boolean returned by await is ignored, so an opened latch and a timeout both go
            // on to read zs[0]. When the latch opens, the callback's write is visible here because
            // countDown happens-before a successful await returns. An interrupt ends the wait
            // early in the same way.
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        MspLog.a("AccountWrapper", "isSupportAccountCountry return result:" + zs[0]);
        return zs[0];
    }

    @Override
    public String reqAccountCountry(Context context) {
        MspLog.a("AccountWrapper", "reqAccountCountry");
        final AccountCountry[] countrys = {null};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AccountSdk.reqAccountCountry(new CountryResultCallback(countrys, countDownLatch));
        MspLog.a("AccountWrapper", "reqAccountCountry(),countDown.await");
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        MspLog.a("AccountWrapper", "reqAccountCountry return result:" + JSON.toJSONString(countrys[0]));
        // A null answer, a timeout or an empty country string all return the empty string, never
        // null.
        if (countrys[0] != null && !TextUtils.isEmpty(countrys[0].getAccountCountry())) {
            MspLog.a("AccountWrapper", "reqAccountCountry return result:" + countrys[0].getAccountCountry());
            return countrys[0].getAccountCountry();
        } else {
            MspLog.a("AccountWrapper", "reqAccountCountry return result:");
            return "";
        }
    }

    @Override
    @Deprecated
    public String getUserName(Context context, String s) {
        MspLog.a("AccountWrapper", "getUserName");
        final UserName[] names = {null};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AccountSdk.getUserName(new UserNameCallback(names, countDownLatch));
        MspLog.a("AccountWrapper", "getUserName(),countDown.await");
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        MspLog.a("AccountWrapper", "getUserName return result:" + JSON.toJSONString(names[0]));
        // Same rule as reqAccountCountry: a missing or empty name becomes the empty string.
        if (names[0] != null && !TextUtils.isEmpty(names[0].getUserName())) {
            MspLog.a("AccountWrapper", "getUserName return result:" + names[0].getUserName());
            return names[0].getUserName();
        } else {
            return "";
        }
    }

    @Override
    @Deprecated
    public String getAccountName(Context context, String s) {
        MspLog.a("AccountWrapper", "getAccountName");
        throw new RuntimeException("AccountWrapper not implemented getAccountName()");
    }

    @Override
    public String getToken(Context context, String s) {
        MspLog.a("AccountWrapper", "getToken");
        final AuthToken[] tokens = {null};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MspLog.a("AccountWrapper", "AccountSdk.getToken");
        AccountSdk.getToken(new TokenCallback(tokens, countDownLatch));
        MspLog.a("AccountWrapper", "getToken(),countDown.await");
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        // A non-null AuthToken is returned as its getToken() value, which may itself be empty;
        // only a missing AuthToken maps to the empty string.
        if (tokens[0] != null) {
            // the token itself is not written to the log
            MspLog.a("AccountWrapper", "getToken return result:" + (TextUtils.isEmpty(tokens[0].getToken()) ? "empty" : "***"));
            return tokens[0].getToken();
        } else {
            MspLog.a("AccountWrapper", "getToken return result:null");
            return "";
        }
    }

    @Override
    public AccountEntity getAccountEntity(Context context, String s) {
        MspLog.a("AccountWrapper", "getAccountEntity");
        final AccountEntity[] entitys = {null};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AccountSdk.getAccountEntity(new AccountEntityCallback(entitys, countDownLatch));
        MspLog.a("AccountWrapper", "getAccountEntity(),countDown.await");
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        // the entity is not written to the log, since it carries the token
        MspLog.a("AccountWrapper", "getAccountEntity return result:" + (entitys[0] == null ? "null" : "***"));
        // Unlike the string queries, a missing entity comes back as null rather than a default.
        return entitys[0];
    }

    @Override
    public AccountResult getAccountResult(Context context, String s) {
        MspLog.a("AccountWrapper", "getAccountResult");
        final AccountResult[] results = {null};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AccountSdk.getAccountResult(new AccountResultCallback(results, countDownLatch));
        MspLog.a("AccountWrapper", "getAccountResult,countDown.await");
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        MspLog.a("AccountWrapper", "getAccountResult return result:" + JSON.toJSONString(results[0]));
        // Returns null on a timeout or a non-zero code. The result is logged in full as JSON,
        // unlike the entity and the token.
        return results[0];
    }

    @Override
    public boolean isLogin(Context context, String s) {
        MspLog.a("AccountWrapper", "isLogin");
        // Defaults to not logged in when the SDK does not answer within 500 ms.
        final boolean[] zs = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MspLog.a("AccountWrapper", "AccountSdk.isLogin");
        AccountSdk.isLogin(new LoginStateCallback(zs, countDownLatch));
        MspLog.a("AccountWrapper", "isLogin(),countDown.await");
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {

        }
        MspLog.a("AccountWrapper", "isLogin return result:" + zs[0]);
        return zs[0];
    }

    @Override
    public void reqToken(Context context, Handler handler, String s) {
        MspLog.a("AccountWrapper", "reqToken");
        // Does not block. TokenHandlerCallback posts the answer to the given Handler with the SDK
        // code as message.what, where code 0 is replaced by 40001000.
        AccountSdk.reqToken(null, new TokenHandlerCallback(handler));
    }

    @Override
    public void getSignInAccount(Context context, String s, AccountNameTask.onReqAccountCallback<SignInAccount> onReqAccountCallback) {
        MspLog.a("AccountWrapper", "getSignInAccount");
        // Wraps the listener so that the SDK's SignInAccount is handed to its onReqFinish; the
        // account may be null on failure. The method returns without waiting.
        AccountSdk.getSignInAccount(new SignInAccountCallback(onReqAccountCallback));
    }

    @Override
    public void reqSignInAccount(Context context, String s, AccountNameTask.onReqAccountCallback<SignInAccount> onReqAccountCallback) {
        MspLog.a("AccountWrapper", "reqSignInAccount");
        throw new RuntimeException("AccountWrapper not implemented reqSignInAccount()");
    }

    @Override
    public void reqReSignin(Context context, Handler handler, String s) {
        MspLog.a("AccountWrapper", "reqReSignIn");
        // Uses the same Handler delivery as reqToken, through ReSignInHandlerCallback.
        AccountSdk.reqReSignIn(new ReSignInHandlerCallback(handler));
    }

    @Override
    public void reqLogout(Context context, String s) {
        MspLog.a("AccountWrapper", "reqLogout");
        // Forwards to the SDK's logout without waiting for or reporting any result.
        AccountSdk.logout();
    }
}
