/*
 * Routes account operations between the calling app and the account services. getBizRequest maps
 * each supported method name to a BizRequest from AccountBizRequestFactory, and only reqToken
 * carries an argument as JSON. executeRemote hands requests to the base agent, except logout when
 * the account app is absent, which is answered locally. executeLocal calls AccountBridge either at
 * once or, for calls that need auth, from a listener passed to SdkRouter. One static callback,
 * registered once with the ResponseDispatcher by the constructor, reduces account results to a
 * user name, ssoid and token and hands them to dispatchAccountResult. mContext is shared by every
 * call and can be replaced through setContext.
 */
package com.heytap.msp.sdk.agent;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.AccountBridge;
import com.heytap.msp.account.bean.AccountBizRequestFactory;
import com.heytap.msp.account.bean.AccountRequest;
import com.heytap.msp.account.bean.AccountResponse;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.auth.AuthSuccessListener;
import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.SdkRouter;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.BizNoProvider;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

public class AccountSdkAgent extends BaseSdkAgent {
    private static final String TAG = "AccountSdkAgent";
    private Context mContext;
    /**
     * Shared by every instance because it is static. It takes the user name, ssoid and token from
     * whichever response type arrives and leaves an empty string for any field that type lacks.
     * For example, an AuthToken dispatches ("", "", token), and an unknown type dispatches three
     * empty strings.
     */
    private static Callback<BizResponse> myInternalCallback = new Callback<BizResponse>() {
        @Override
        public final void callback(BizResponse bizResponse) {
            // A null response is dropped and nothing is dispatched.
            if (bizResponse == null) {
                return;
            }

            try {
                String authToken = "";
                String userName = "";
                String ssoid = "";
                Object response = bizResponse.getResponse();
                if (response instanceof AccountResponse) {
                    AccountResponse accountResponse = (AccountResponse) response;
                    userName = accountResponse.getUsername();
                    authToken = accountResponse.getToken();
                    ssoid = "";
                } else if (response instanceof UserEntity) {
                    UserEntity entity = (UserEntity)response;
                    userName = entity.getUsername();
                    authToken = entity.getAuthToken();
                    ssoid ="";
                } else if (response instanceof SignInAccount) {
                    SignInAccount signInAccount = (SignInAccount) response;
                    userName = signInAccount.userInfo.userName;
                    ssoid = signInAccount.userInfo.ssoid;
                    authToken = signInAccount.token;
                } else if (response instanceof BasicUserInfo) {
                    BasicUserInfo userInfo = (BasicUserInfo) response;
                    userName = userInfo.userName;
                    ssoid = userInfo.ssoid;
                    authToken ="";
                } else if (response instanceof AuthToken) {
                    authToken = ((AuthToken)response).getToken();
                    userName = "";
                    ssoid = "";
                }
                // Every result is passed with the same code -1 and a null second argument,
                // whatever the response type.
                ResponseDispatcher.getInstance().dispatchAccountResult(-1,
                    null,
                    userName,
                    ssoid,
                    authToken);
            } catch (Exception e) {
                // Any exception is logged and swallowed, so no result is dispatched. One example
                // is the NullPointerException thrown when a SignInAccount has a null userInfo.
                MspLog.a(TAG, e);
            }

        }
    };

    public AccountSdkAgent() {
        // Uses the dispatcher's shared context, which executeRemote also falls back to when
        // mContext is null.
        this(ResponseDispatcher.getInstance().context);
    }

    public void setContext(Context context) {
        // Changes the context used by every later AccountBridge call, install check and broadcast.
        this.mContext = context;
    }

    public AccountSdkAgent(Context context) {
        this.mContext = context;

        // The callbacks list lives on the singleton dispatcher, so the contains check keeps the
        // static callback from being added again each time another agent is constructed.
        ResponseDispatcher responseDispatcher = ResponseDispatcher.getInstance();
        Callback<BizResponse> callback = myInternalCallback;
        if (callback != null && !responseDispatcher.callbacks.contains(callback)) {
            responseDispatcher.callbacks.add(callback);
        }
    }

    @Override
    public <R> BizRequest getBizRequest(R r, String method) {
        BizRequest bizRequest = null;

        switch (method) {
            case "getToken":
                bizRequest = AccountBizRequestFactory.createBizRequest("getToken", true);
                break;
            case "reqToken":
                bizRequest = AccountBizRequestFactory.createBizRequest("reqToken", false);
                // Params and their class name are set only when the argument is an AccountRequest.
                // Any other argument leaves reqToken without params.
                if (r instanceof AccountRequest) {
                    bizRequest.setMethodParams(JSON.toJSONString(r));
                    bizRequest.setMethodParamsClass(r.getClass().getName());
                }
                break;
            case "reqReSignIn":
                bizRequest = AccountBizRequestFactory.createBizRequest("reqReSignIn", false);
                break;
            case "reqLogout":
                bizRequest = AccountBizRequestFactory.createBizRequest("reqLogout", false);
                break;
            case "isLogin":
                bizRequest = AccountBizRequestFactory.createBizRequest("isLogin", true);
                break;
            case "getAccountInfo":
                bizRequest = AccountBizRequestFactory.createBizRequest("getAccountInfo", true);
                break;
            case "getSignIn":
                bizRequest = AccountBizRequestFactory.createBizRequest("getSignIn", true);
                break;
            case "startAccountSettingActivity":
                bizRequest = AccountBizRequestFactory.createBizRequest("startAccountSettingActivity", false);
                break;
            case "getAccountResult":
                bizRequest = AccountBizRequestFactory.createBizRequest("getAccountResult", true);
                break;
            case "getAccountEntity":
                bizRequest = AccountBizRequestFactory.createBizRequest("getAccountEntity", true);
                break;
            case "accountReqToken":
                bizRequest = AccountBizRequestFactory.createBizRequest("accountReqToken", false);
                break;
            case "accountReqReSignIn":
                bizRequest = AccountBizRequestFactory.createBizRequest("accountReqReSignIn", false);
                break;
            case "reqSignInAccount":
                bizRequest = AccountBizRequestFactory.createBizRequest("reqSignInAccount", false);
                break;
            case "getUserName":
                bizRequest = AccountBizRequestFactory.createBizRequest("getUserName", true);
                break;
            case "getAccountName":
                bizRequest = AccountBizRequestFactory.createBizRequest("getAccountName", true);
                break;
            case "isSupportAccountCountry":
                bizRequest = AccountBizRequestFactory.createBizRequest("isSupportAccountCountry", true);
                break;
            case "reqAccountCountry":
                bizRequest = AccountBizRequestFactory.createBizRequest("reqAccountCountry", true);
                break;
            default:
                break;
        }
        return bizRequest;
    }

    @Override
    public <R> BizRequest getLocalBizRequest(R r, String method) {
        return AccountBizRequestFactory.createBizRequest(method, false);
    }

    @Override
    public <T extends Response> void executeRemote(Request request, Class<T> cls) {
        // The method name is read from the BizRequest wrapped inside the request.
        String methodName = request.getBizRequest().getMethodName();
        // Without the account app installed, logout is broadcast and answered locally
        if (((methodName.hashCode() == -470987832 && methodName.equals("reqLogout")) ? 0 : -1) == 0
                && !ResponseDispatcher.getInstance().appInstallChecker.isInstallApp(this.mContext)) {
            Intent intent = new Intent("com.heytap.msp.usercenter.account_logout");
            // Falls back to the dispatcher context so that the broadcast below has a context to
            // send from.
            if (this.mContext == null) {
                this.mContext = ResponseDispatcher.getInstance().context;
            }
            this.mContext.sendBroadcast(intent);
            // A success response (code 0, data "true") is built here and dispatched against the
            // original request, so the caller still receives a result.
            Response response = new Response();
            response.setCode(0);
            response.setMessage("account logout success");
            response.setData("true");
            ResponseDispatcher.getInstance().dispatch(request, response);
            MspLog.a(TAG, "APP APK not exist");
        } else {
            // Every other method, and logout while the app is installed, goes through the base
            // agent.
            super.executeRemote(request, cls);
        }
    }

    private void handleReqToken(Request request) {
        AccountBridge.loginWithToken(this.mContext, request);
    }

    private void handleGetSignIn(Request request) {
        AccountBridge.getSignInAccount(this.mContext, request);
    }

    private void handleGetToken(Request request) {
        AccountBridge.getToken(this.mContext, request);
    }

    private void handleGetAccountInfo(Request request) {
        AccountBridge.getAccountInfo(this.mContext, request);
    }

    private void handleGetAccountEntity(Request request) {
        AccountBridge.getAccountEntity(this.mContext, request);
    }

    /**
     * Methods fall into three groups. reqReSignIn, reqLogout, isLogin,
     * startAccountSettingActivity, accountReqReSignIn, reqSignInAccount and
     * isSupportAccountCountry call AccountBridge at once and return. The other listed names are
     * wrapped in a listener. Unknown names return without dispatching any response.
     */
    private <T extends Response, R> void executeLocal(String str, Request request) {
        AuthSuccessListener authSuccessListener;
        switch (str) {
            case "reqToken":
                // Each lambda captures the request, so the bridge call happens later, inside the
                // listener run by the router.
                authSuccessListener = () -> handleReqToken(request);
                break;
            case "getSignIn":
                authSuccessListener = () -> handleGetSignIn(request);
                break;
            case "getToken":
                authSuccessListener = () -> handleGetToken(request);
                break;
            case "reqReSignIn":
                AccountBridge.login(this.mContext, request);
                return;
            case "reqLogout":
                AccountBridge.logout(this.mContext, request);
                return;
            case "isLogin":
                AccountBridge.isLogin(this.mContext, request);
                return;
            case "getAccountInfo":
                authSuccessListener = () -> handleGetAccountInfo(request);
                break;
            case "startAccountSettingActivity":
                // The request is not passed on here, so this method dispatches nothing back for
                // it.
                AccountBridge.openAccountSettings(this.mContext);
                return;
            case "getAccountEntity":
                authSuccessListener = () -> handleGetAccountEntity(request);
                break;
            case "getAccountResult":
                authSuccessListener = () -> handleGetAccountResult(request);
                break;
            case "accountReqToken":
                authSuccessListener = () -> handleAccountReqToken(request);
                break;
            case "accountReqReSignIn":
                AccountBridge.refreshToken(this.mContext, request);
                return;
            case "reqSignInAccount":
                AccountBridge.reqSignInAccount(this.mContext, request);
                return;
            case "getUserName":
                authSuccessListener = () -> handleGetUserName(request);
                break;
            case "isSupportAccountCountry":
                AccountBridge.isSupportAccountCountry(this.mContext, request);
                return;
            case "reqAccountCountry":
                authSuccessListener = () -> handleReqAccountCountry(request);
                break;
            default:
                return;
        }
        // These calls run only after the router reports a successful auth
        SdkRouter.route("profile", "1000002", request, authSuccessListener);
    }

    private void handleGetAccountResult(Request request) {
        AccountBridge.getAccountResult(this.mContext, request);
    }

    private void handleAccountReqToken(Request request) {
        AccountBridge.getUserEntity(this.mContext, request);
    }

    private void handleGetUserName(Request request) {
        AccountBridge.getUserName(this.mContext, request);
    }

    private void handleReqAccountCountry(Request request) {
        AccountBridge.getAccountCountry(this.mContext, request);
    }


    @Override
    public <T extends Response> void executeLocal(Request request, String methodName, Class<T> classType) {
        // Ignores classType and dispatches by method name only.
        executeLocal(methodName, request);
    }

    @Override
    public int getSdkVersionCode() {
        // The version code 9 and version "1.5.1" match those returned by OAuthSdkAgent.
        return 9;
    }

    @Override
    public String getSdkVersion() {
        return "1.5.1";
    }

    @Override
    public String getBizNo() {
        // The same biz number "1000002" is the id passed to SdkRouter.route in executeLocal.
        return "1000002";
    }

    @Override
    public String getOriginAppPackage() {
        // Prefers this package if it is available on the device, then tries getUCPackageName. If
        // neither is available, it returns an empty string.
        String pkgnameUCHeytapXOR8 = UCHeyTapCommonProvider.getPkgnameUcHeytapXor8();
        if (BizNoProvider.isAppAvailable(mContext, pkgnameUCHeytapXOR8)) {
            return pkgnameUCHeytapXOR8;
        }

        String ucPackageName = UCHeyTapCommonProvider.getUCPackageName();
        if (BizNoProvider.isAppAvailable(mContext, ucPackageName)) {
            return ucPackageName;
        }
        return "";
    }
}
