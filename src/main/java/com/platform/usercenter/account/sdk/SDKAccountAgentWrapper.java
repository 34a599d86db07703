/*
 * Implements the account SDK interface for an app that hosts the usercenter itself. init must run
 * before the other calls, since it installs the context, environment, statistics, network
 * protocol, account store and other singletons the usercenter code reads. Sign-in state comes from
 * OperateDispatcher and the local account store, so isLogin, getToken and reqToken agree with what
 * the usercenter screens saved. The remaining calls pass straight to an AccountAgentWrapper.
 */
package com.platform.usercenter.account.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountAgentWrapper;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.account.OperateDispatcher;
import com.platform.usercenter.account.data.impl.SPAccountDispatcher;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.constants.IEnvConstant;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.domain.interactor.screenpass.BindScreenPassManager;
import com.platform.usercenter.domain.interactor.screenpass.BindScreenPassModel;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.protocol.ProtocolManager;
import com.platform.usercenter.support.protocol.UCDocProtocol;
import com.platform.usercenter.support.net.toolbox.httpurlconnecttion.HttpUrlConnectionProtocol;
import com.platform.usercenter.support.webview.StatisticsManager;

/**
 * The account agent that runs the usercenter in this app: init sets the usercenter up (context,
 * server environment, statistics, request protocol, account store, documents, screen-pass binding). Sign-in, re-sign-in, token and logout go
 * through the usercenter's own screens and account store (OperateDispatcher); the rest is asked of
 * the account app.
 */
public class SDKAccountAgentWrapper implements AccountAgentInterface<IStatistics, IEnvConstant> {
    /**
     * Answers everything this class does not take from the local usercenter; created with the
     * instance and initialised at the end of init.
     */
    private final AccountAgentWrapper mAccountApp = new AccountAgentWrapper();

    @Override
    public void init(Context context, IStatistics statistics, IEnvConstant envConstant) {
        BaseApp.init(context);
        // A null environment or statistics object leaves whatever was installed before in place
        // rather than clearing it.
        if (envConstant != null) {
            EnvConstantManager.getInstance().setInstall(envConstant);
        }
        if (statistics != null) {
            StatisticsManager.getInstance().setInstall(statistics);
        }
        UCRuntimeEnvironment.init(context);
        // Usercenter requests go through the HttpURLConnection protocol, and the account store is
        // backed by SPAccountDispatcher.
        RequestManager.init(HttpUrlConnectionProtocol.getInstance());
        NewDBHandlerHelper.init(new SPAccountDispatcher());
        ProtocolManager.getInstance().setInstall(new UCDocProtocol());
        BindScreenPassManager.getInstance().setInstall(new BindScreenPassModel());
        // The wrapped agent is set up last with the same arguments, including a null statistics or
        // environment object that the steps above skipped.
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
        // Reads the name from the usercenter's own store, not from the account app, so it matches
        // isLogin.
        return OperateDispatcher.getUserName(context, appKey);
    }

    @Override
    public String getAccountName(Context context, String appKey) {
        return mAccountApp.getAccountName(context, appKey);
    }

    @Override
    public String getToken(Context context, String appKey) {
        // Returns an empty string when signed out; otherwise the auth token of the default account
        // in the local store, whatever appKey was given.
        return isLogin(context, appKey) ? NewDBHandlerHelper.getDefaultAccount().authToken : "";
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
        // Signed in means OperateDispatcher returns a non-empty user name for this app key; null
        // and empty both count as signed out.
        return !TextUtils.isEmpty(OperateDispatcher.getUserName(context, appKey));
    }

    @Override
    public void reqToken(Context context, Handler handler, String appKey) {
        if (!isLogin(context, appKey)) {
            // Signed out: the usercenter's sign-in screen is started and given the handler to
            // reply on.
            OperateDispatcher.startLogin(context, handler, false);
        } else if (handler != null) {
            Message.obtain(handler, 0, new UserEntity(30001001, "success", getUserName(context, appKey),
                    getToken(context, appKey))).sendToTarget();
        }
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
        // The usercenter's re-sign-in screen; a caller that passes no handler gets no answer.
        OperateDispatcher.startResignin(context, handler != null ? handler : new Handler(Looper.getMainLooper()));
    }

    @Override
    public void reqLogout(Context context, String appKey) {
        // Logs out through the usercenter's own logout path.
        OperateDispatcher.startLogout(context);
    }
}
