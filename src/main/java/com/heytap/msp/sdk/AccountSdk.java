/*
 * Exposes account operations as static calls. Each call builds a new AccountSdkAgent and passes it
 * an operation name, the class Response, the caller's callback and the class the result should be
 * typed as. No method returns a value; outcomes reach the caller only through a callback typed as
 * BizResponse of that result class. logout() and startAccountSettingsActivity pass null for all
 * three trailing arguments. removeCallback skips the agent and edits the callback map of the
 * ResponseDispatcher singleton directly.
 */
package com.heytap.msp.sdk;

import android.content.Context;

import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AccountRequest;
import com.heytap.msp.account.bean.AccountResponse;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.agent.AccountSdkAgent;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

import java.util.Iterator;
import java.util.Objects;

public class AccountSdk {

    public static void getSignInAccount(Callback<BizResponse<SignInAccount>> callback) {
        // The first string is the operation name handed to the agent. It need not match the Java
        // method name, as "getSignIn" here shows.
        new AccountSdkAgent().execute(
                "getSignIn",
                Response.class,
                callback,
                SignInAccount.class);
    }

    /**
     * 获取账号信息.
     *
     * @param callback 回调
     */
    public static void getAccountInfo(Callback<BizResponse<BasicUserInfo>> callback) {
        new AccountSdkAgent().execute(
                "getAccountInfo",
                Response.class,
                callback,
                BasicUserInfo.class);
    }

    public static void getAccountEntity(Callback<BizResponse<AccountEntity>> callback) {

        new AccountSdkAgent().execute(
                "getAccountEntity",
                Response.class,
                callback,
                AccountEntity.class);
    }

    public static void getAccountResult(Callback<BizResponse<AccountResult>> callback) {

        new AccountSdkAgent().execute(
                "getAccountResult",
                Response.class,
                callback,
                AccountResult.class);
    }
    /**
     * 判断账号是否登录.
     *
     * @param callback 回调
     */
    public static void isLogin(Callback<BizResponse<Boolean>> callback) {
        new AccountSdkAgent().execute(
                "isLogin",
                Response.class,
                callback,
                Boolean.class);
    }

    /**
     * 获取用户名称.
     *
     * @param callback 回调
     */
    @Deprecated
    public static void getUserName(Callback<BizResponse<UserName>> callback) {
        new AccountSdkAgent().execute(
                "getUserName",
                Response.class,
                callback,
                UserName.class);
    }

    /**
     * 退出登录.
     */
    public static void logout() {
        // Passes no response class, callback or result class, so this call gives the caller no
        // outcome; use logout(callback) to observe the result.
        new AccountSdkAgent().execute(
                "reqLogout",
                null,
                null,
                null);
    }

    /**
     * 退出登录.
     *
     * @param callback 回调
     */
    public static void logout(Callback<BizResponse<Boolean>> callback) {
        new AccountSdkAgent().execute(
                "reqLogout",
                Response.class,
                callback,
                Boolean.class);
    }

    /**
     * 拉起登录.
     *
     * @param callback 回调
     */
    public static void login(Callback<BizResponse<AccountResponse>> callback) {
        // All four login overloads send the same "reqToken" operation and expect AccountResponse.
        // They differ only in whether a Context goes to the agent constructor and whether an
        // AccountRequest goes to execute.
        new AccountSdkAgent().execute(
                "reqToken",
                Response.class,
                callback,
                AccountResponse.class);
    }

    /**
     * 拉起登录.
     *
     * @param callback 回调
     */
    public static void login(Context ctx, Callback<BizResponse<AccountResponse>> callback) {
        // Hands the given Context to the agent constructor, unlike the no-argument constructor
        // used by most methods here.
        new AccountSdkAgent(ctx).execute(
                "reqToken",
                Response.class,
                callback,
                AccountResponse.class);
    }

    /**
     * 拉起登录.
     *
     * @param request 拉起登录页请求实体
     * @param callback 回调
     */
    public static void login(AccountRequest request, Callback<BizResponse<AccountResponse>> callback) {
        // The request-taking execute overload puts the AccountRequest before the operation name;
        // the other arguments keep the same order.
        new AccountSdkAgent().execute(request,
                "reqToken",
                Response.class,
                callback,
                AccountResponse.class);
    }

    /**
     * 拉起登录.
     *
     * @param request 拉起登录页请求实体
     * @param callback 回调
     */
    public static void login(AccountRequest request, Context ctx,Callback<BizResponse<AccountResponse>> callback) {
        new AccountSdkAgent(ctx).execute(request,
                "reqToken",
                Response.class,
                callback,
                AccountResponse.class);
    }

    /**
     * 静默刷新token.
     *
     * @param callback 回调
     */
    public static void refreshToken(Callback<BizResponse<AccountResponse>> callback) {
        // Sends "reqReSignIn" typed as AccountResponse, while reqReSignIn below sends
        // "accountReqReSignIn" typed as UserEntity. Choose between the two by the result type you
        // need, not by the Java method name.
        new AccountSdkAgent().execute(
                "reqReSignIn",
                Response.class,
                callback,
                AccountResponse.class);
    }

    /**
     * 拉起账号的帐号国家/地区选择页.
     *
     * @param callback 回调
     */
    public static void reqAccountCountry(Callback<BizResponse<AccountCountry>> callback) {
        new AccountSdkAgent().execute(
                "reqAccountCountry",
                Response.class,
                callback,
                AccountCountry.class);
    }

    /**
     * 查询是否支持提供开放平台 SDK 提供的帐号国家/地区选择页.
     *
     * @param callback 回调
     */
    public static void isSupportAccountCountry(Callback<BizResponse<Boolean>> callback) {
        new AccountSdkAgent().execute(
                "isSupportAccountCountry",
                Response.class,
                callback,
                Boolean.class);
    }

    /**
     * 拉起账号授权页获取账号token.
     *
     * @param callback 回调
     */
    public static void reqToken(AccountRequest request, Callback<BizResponse<UserEntity>> callback) {
        // Uses "accountReqToken" and UserEntity, not the "reqToken" and AccountResponse used by
        // login, even though this Java method is named reqToken.
        new AccountSdkAgent().execute(request,
                "accountReqToken",
                Response.class,
                callback,
                UserEntity.class);
    }

    /**
     * 静默刷新token.
     */
    public static void reqReSignIn(Callback<BizResponse<UserEntity>> callback) {
        new AccountSdkAgent().execute(
                "accountReqReSignIn",
                Response.class,
                callback,
                UserEntity.class);
    }

    /**
     * 获取账号token信息.
     *
     * @param callback 回调
     */
    public static void getToken(Callback<BizResponse<AuthToken>> callback) {
        new AccountSdkAgent().execute(
                "getToken",
                Response.class,
                callback,
                AuthToken.class);
    }

    public static void startAccountSettingsActivity() {
        // Like logout(), it passes only the operation name, so no result comes back to the caller.
        new AccountSdkAgent().execute(
                "startAccountSettingActivity",
                null,
                null,
                null);
    }

    /**
     * 移除callback.
     *
     * @param callback 回调接口
     */
    public static void removeCallback(Callback callback) {
        // Removes every entry whose holder's callback equals the argument, not only the first, so
        // a callback used for several calls is detached from all of them.
        ResponseDispatcher dispatcher = ResponseDispatcher.getInstance();
        // A null argument removes nothing. This also stops Objects.equals from matching holders
        // whose callback field is null.
        if (callback != null) {
            Iterator<ResponseDispatcher.CallbackHolder> iterator = dispatcher.callbackMap.values().iterator();
            while (iterator.hasNext()) {
                if (Objects.equals(iterator.next().callback, callback)) {
                    // Deleting through the iterator of the values view lets entries leave the map
                    // while it is being walked. Calling remove on a standard Java map inside this
                    // loop would break the iteration.
                    iterator.remove();
                }
            }
        }
    }
}
