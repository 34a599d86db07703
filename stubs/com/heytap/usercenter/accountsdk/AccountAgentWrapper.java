// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the SDK's own agent, which
// asks the account app (here the stand-in standin.usercenter.UserCenterApp) for the signed-in
// account. A token or sign-in request made while no account is signed in waits, as the account app's
// sign-in screen would, until the account app answers through AccountAgent.sendSingleReqMessage.
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.usercenter.UserCenterApp;

public class AccountAgentWrapper implements AccountAgentInterface<Object, Object> {
    private static final String TAG = "AccountAgentWrapper";
    private static final String SIGNED_IN = "1000";
    private static final String NOT_SIGNED_IN = "3001";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Handler> pendingTokenRequests = new ArrayList<>();
    private final List<Pending> pendingSignIns = new ArrayList<>();

    private static final class Pending {
        final Context context;
        final String appKey;
        final AccountNameTask.onReqAccountCallback<SignInAccount> callback;

        Pending(Context context, String appKey, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
            this.context = context;
            this.appKey = appKey;
            this.callback = callback;
        }
    }

    /** Loads the signed-in account entity, then hands it to {@link #a}. */
    public abstract class a_2 implements Runnable {
        private final Context context;
        private final String appKey;

        public a_2(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        public abstract void a(AccountEntity accountEntity);

        @Override
        public void run() {
            a(getAccountEntity(context, appKey));
        }
    }

    @Override
    public void init(Context context, Object statistics, Object envConstant) {
    }

    @Override
    public boolean isVersionUpV320(Context context) {
        return true;
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        return true;
    }

    /** The account app's answer to the waiting requests. */
    @Override
    public void sendSingleReqMessage(UserEntity userEntity) {
        List<Handler> handlers;
        List<Pending> signIns;
        synchronized (this) {
            handlers = new ArrayList<>(pendingTokenRequests);
            signIns = new ArrayList<>(pendingSignIns);
            pendingTokenRequests.clear();
            pendingSignIns.clear();
        }
        for (Handler handler : handlers) {
            // A caller without a handler (it reads the account when it resumes) gets no message.
            if (handler != null) Message.obtain(handler, 0, userEntity).sendToTarget();
        }
        for (Pending pending : signIns) {
            if (userEntity != null && userEntity.getResult() == UserCenterApp.RESULT_SUCCESS) {
                postReqAccountInfoResult(pending.callback, null, getAccountEntity(pending.context, pending.appKey),
                        pending.context, pending.appKey);
            } else {
                SignInAccount account = new SignInAccount();
                account.resultCode = userEntity == null ? NOT_SIGNED_IN : String.valueOf(userEntity.getResult());
                account.resultMsg = userEntity == null ? "not signed in" : userEntity.getResultMsg();
                finish(pending.callback, account);
            }
        }
    }

    @Override
    public void startAccountSettingActivity(Context context, String appKey) {
        Log.i(TAG, "the stand-in account app has no settings screen");
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        return true;
    }

    @Override
    public String reqAccountCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getUserName(Context context, String appKey) {
        return AccountPrefUtils.getNameByProvider(context);
    }

    @Override
    public String getAccountName(Context context, String appKey) {
        return getUserName(context, appKey);
    }

    @Override
    public String getToken(Context context, String appKey) {
        UserEntity account = AccountPrefUtils.getUserEntity(context, appKey);
        return account == null ? "" : account.getAuthToken();
    }

    @Override
    public AccountEntity getAccountEntity(Context context, String appKey) {
        UserEntity account = AccountPrefUtils.getUserEntity(context, appKey);
        if (account == null) {
            return null;
        }
        AccountEntity entity = new AccountEntity();
        entity.accountName = account.getUsername();
        entity.authToken = account.getAuthToken();
        entity.ssoid = UserCenterApp.ssoid(context);
        return entity;
    }

    @Override
    public AccountResult getAccountResult(Context context, String appKey) {
        AccountResult result = new AccountResult();
        UserEntity account = AccountPrefUtils.getUserEntity(context, appKey);
        result.resultCode = account == null ? UserCenterApp.RESULT_CANCEL : UserCenterApp.RESULT_SUCCESS;
        result.resultMsg = account == null ? "not signed in" : "success";
        result.setAccountName(account == null ? "" : account.getUsername());
        return result;
    }

    @Override
    public boolean isLogin(Context context, String appKey) {
        return AccountPrefUtils.getUserEntity(context, appKey) != null;
    }

    @Override
    public void reqToken(Context context, Handler handler, String appKey) {
        UserEntity account = AccountPrefUtils.getUserEntity(context, appKey);
        if (account != null) {
            if (handler != null) Message.obtain(handler, 0, account).sendToTarget();
            return;
        }
        synchronized (this) {
            pendingTokenRequests.add(handler);
        }
    }

    @Override
    public void getSignInAccount(final Context context, final String appKey,
                                 final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        callback.onReqStart();
        new a_2(context, appKey) {
            @Override
            public void a(AccountEntity accountEntity) {
                postReqAccountInfoResult(callback, null, accountEntity, context, appKey);
            }
        }.run();
    }

    @Override
    public void reqSignInAccount(Context context, String appKey,
                                 AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (isLogin(context, appKey)) {
            getSignInAccount(context, appKey, callback);
            return;
        }
        callback.onReqStart();
        synchronized (this) {
            pendingSignIns.add(new Pending(context, appKey, callback));
        }
    }

    @Override
    public void reqReSignin(Context context, Handler handler, String appKey) {
        UserEntity account = UserCenterApp.renewToken(context);
        if (account != null) {
            Message.obtain(handler, 0, account).sendToTarget();
            return;
        }
        synchronized (this) {
            pendingTokenRequests.add(handler);
        }
    }

    @Override
    public void reqLogout(Context context, String appKey) {
        UserCenterApp.signOut(context);
    }

    /**
     * Answers an account query: the user info comes from the server's answer when it has one, else
     * from the account entity.
     */
    public void postReqAccountInfoResult(AccountNameTask.onReqAccountCallback<SignInAccount> callback,
                                         UCCommonResponse<?> response, AccountEntity accountEntity,
                                         Context context, String appKey) {
        SignInAccount account = new SignInAccount();
        account.isLogin = accountEntity != null;
        account.resultCode = account.isLogin ? SIGNED_IN : NOT_SIGNED_IN;
        account.resultMsg = account.isLogin ? "success" : "not signed in";
        if (account.isLogin) {
            account.token = accountEntity.authToken;
            if (response != null && response.isSuccess() && response.data instanceof BasicUserInfo) {
                account.userInfo = (BasicUserInfo) response.data;
            } else {
                account.userInfo = new BasicUserInfo();
                account.userInfo.userName = accountEntity.accountName;
                account.userInfo.ssoid = accountEntity.ssoid;
            }
        }
        finish(callback, account);
    }

    private void finish(final AccountNameTask.onReqAccountCallback<SignInAccount> callback,
                        final SignInAccount account) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReqFinish(account);
            }
        });
    }
}
