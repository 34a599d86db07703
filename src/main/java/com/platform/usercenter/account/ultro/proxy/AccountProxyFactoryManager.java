/*
 * A singleton that hands the account protocols the objects they call once a reply arrives. The
 * login and logout proxies are single shared instances, while each find-phone proxy is created new
 * with the caller's status callback. Saving a login writes the account, marks the store signed in
 * and backs it up. When an app package is known, it also records that app's login and broadcasts
 * the result.
 */
package com.platform.usercenter.account.ultro.proxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nearme.aidl.UserEntity;
import com.platform.usercenter.account.domain.interactor.logout.LogoutProtocolV5;
import com.platform.usercenter.account.domain.interactor.logout.LogoutVerifyPwdProtocol;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.support.AppInfo;
import com.platform.usercenter.support.db.DBBackUpAndRestorHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.utils.SendBroadCastHelper;

/**
 * Hands out what the account protocols call after a reply: keeping a sign-in, recording a
 * logout, and the phone finder check before a logout.
 */
public class AccountProxyFactoryManager {
    private static final AccountProxyFactoryManager INSTANCE = new AccountProxyFactoryManager();
    /**
     * Same success code that SDKAccountAgentWrapper.reqToken puts in its UserEntity.
     */
    private static final int RESULT_SUCCESS = 30001001;

    private AccountProxyFactoryManager() {
    }

    public static AccountProxyFactoryManager getInstance() {
        return INSTANCE;
    }

    /** Keeps a sign-in: the account as default in the database, the backup, the login broadcast. */
    public static class LoginResultProxy {
        public void writeToDatabase(Context context, LoginResult result, AppInfo appInfo) {
            // A missing result or an empty user name saves nothing and sends no broadcast.
            if (result == null || TextUtils.isEmpty(result.userName)) {
                return;
            }
            DBAccountEntity entity = new DBAccountEntity();
            entity.ssoid = result.ssoid;
            entity.accountName = result.userName;
            entity.authToken = result.token;
            // The expiration field is filled with the current time in milliseconds at the moment
            // of saving.
            entity.autoTokenExpirationTime = System.currentTimeMillis();
            entity.isDefault = 0;
            entity.isNeed2Bind = Utilities.value(result.isNeedBind);
            // When the account still needs binding, no bound mobile is stored; otherwise the
            // account name is stored as the bound mobile.
            entity.boundMobile = result.isNeedBind ? "" : result.accountName;
            entity.isNameModified = result.isNameModified ? 1 : 0;
            entity.showUserName = result.accountName;
            entity.country = result.country;
            entity.avatar = result.avatarUrl;
            entity.firstName = result.firstName;
            entity.lastName = result.lastName;
            NewDBHandlerHelper.addAccount(entity);
            NewDBHandlerHelper.updateAccountStatus(true);
            // The backup runs only after the account row and the signed-in status have been
            // written.
            DBBackUpAndRestorHelper.getInstance().backup();
            UserEntity userEntity = new UserEntity(RESULT_SUCCESS, "success", result.userName, result.token);
            // The per-app login status and both broadcasts need a package name; without appInfo or
            // its package name the account is saved but no app is told.
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
                NewDBHandlerHelper.updateLoginStatus(result.userName, appInfo.getPackageName(), appInfo.getAppCode());
                SendBroadCastHelper.sendLoginResultBroadcast(context, appInfo.getPackageName(), userEntity);
                SendBroadCastHelper.sendLoginResultToCloudAppIfNeed(context, appInfo.getPackageName(), userEntity);
            }
        }
    }

    /** Records a logout that verified the password and turned the phone finder off. */
    public static class LogoutResultProxy {
        public void writeToDatabaseFindPhone(Context context, CommonResponse<? extends LogoutProtocolV5.LogoutResult> response,
                                             String userName, boolean cleanData) {
            // Delegates entirely to SDKLogoutResultProxy, passing cleanData through unchanged.
            SDKLogoutResultProxy.getInstance().writeToDatabase(context, response, userName, cleanData);
        }
    }

    /**
     * The phone finder as this device has it: no finder app runs here, so it is never on, no
     * password check is needed, and turning it off always succeeds.
     */
    static class FindPhoneLogoutProxy implements IFindPhoneLogoutProxy {
        /**
         * Cleared in onDestory so later checks report nothing.
         */
        private FindPhoneStatusCallback mCallback;

        FindPhoneLogoutProxy(FindPhoneStatusCallback callback) {
            mCallback = callback;
        }

        @Override
        public void checkFindPhoneIsOpen(Activity activity) {
            // Reports a loading state and then, straight away, that no password check is needed;
            // with no callback nothing is reported.
            if (mCallback != null) {
                mCallback.loading();
                mCallback.isNeedVerifyPwd(false);
            }
        }

        @Override
        public void requestVerifyLogoutPwd(int tag, String userToken, String password,
                                           INetResult<CommonResponse<LogoutVerifyPwdProtocol.LogoutVerifyPwdResult>> result) {
            // Unlike the other methods here, this one makes a real request, verifying the password
            // with the user token and reporting through result.
            new LogoutVerifyPwdProtocol().sendRequestByJson(tag,
                    new LogoutVerifyPwdProtocol.LogoutVerifyPwdParam(userToken, password), result);
        }

        @Override
        public void notifyFindPhoneClose(Context context, String ticketNo, FindPhoneLogoutCallback callback) {
            // Reports a successful logout at once, with no request made.
            if (callback != null) {
                callback.isLogoutSuccess(true);
            }
        }

        @Override
        public void onDestory(Activity activity) {
            mCallback = null;
        }
    }

    private final LoginResultProxy mLoginResultProxy = new LoginResultProxy();
    private final LogoutResultProxy mLogoutResultProxy = new LogoutResultProxy();

    public LoginResultProxy provideLoginResultProxy() {
        return mLoginResultProxy;
    }

    public LogoutResultProxy provideLogoutResultProxy() {
        return mLogoutResultProxy;
    }

    public IFindPhoneLogoutProxy provideFindPhoneLogoutProxy(IFindPhoneLogoutProxy.FindPhoneStatusCallback callback) {
        // A new proxy for every call, so each caller's callback stays with its own proxy.
        return new FindPhoneLogoutProxy(callback);
    }
}
