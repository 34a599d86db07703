/*
 * Sends a token-refresh request and acts on the reply. parseData decodes the JSON into a
 * CommonResponse<LoginResult>. A success carrying a non-empty token and user name is written to
 * the local account database, and error code 3005 triggers a logout that clears the account.
 * sendRequestByJson records the AppInfo that backAndNotify later reads to update login status and
 * pick broadcast variants. Unless the request came from the SDK, the account is marked active, the
 * database is backed up, and login-result broadcasts go to each package recorded as logged in
 * under that user.
 */
package com.platform.usercenter.account.domain.interactor.login;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.AppInfo;
import com.platform.usercenter.support.db.DBBackUpAndRestorHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.DBLoginEntity;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.ultro.PublicContext;
import com.platform.usercenter.ultro.proxy.ProxyFactoryManager;
import com.platform.usercenter.utils.DeviceContext;
import com.platform.usercenter.utils.SendBroadCastHelper;

import java.util.ArrayList;
import java.util.List;

public class RefreshTokenProtocolV5 extends SecurityProtocol<CommonResponse<LoginResult>> {
    /**
     * Set by sendRequestByJson and may be null. When it is null, login status is not updated and
     * every stored package gets the broadcast variant with the trailing false flag.
     */
    protected AppInfo mAppInfo;
    /**
     * When true, writeToDatabase stores the account but skips marking it active, the backup and
     * all broadcasts.
     */
    private final boolean mIsFromSdk;
    protected CommonResponse<LoginResult> mResult;

    public RefreshTokenProtocolV5(boolean isFromSdk) {
        this.mIsFromSdk = isFromSdk;
    }

    @Override
    protected CommonResponse<LoginResult> getParserResult() {
        return this.mResult;
    }

    @Override
    public void parseData(String data) {
        // The anonymous TypeToken subclass keeps the LoginResult type argument, so Gson decodes
        // the data field as LoginResult instead of a generic map.
        this.mResult = (CommonResponse) CommonResponse.fromJson(data, new TypeToken<CommonResponse<LoginResult>>() {
        }.getType());
        CommonResponse<LoginResult> commonResponse = this.mResult;
        if (commonResponse != null) {
            LoginResult response = commonResponse.data;
            CommonResponse.ErrorResp error = this.mResult.error;
            // The user name is the database lookup key and the token is the value stored. A
            // success missing either one is not saved and falls through to the error-code check.
            if (this.mResult.isSuccess() && response != null && !TextUtils.isEmpty(response.token) && !TextUtils.isEmpty(response.userName)) {
                writeToDatabase(BaseApp.mContext, response);
                return;
            }
            // A missing error object, or any code other than 3005, leaves local state untouched.
            if (error == null || !"3005".equalsIgnoreCase(error.code)) {
                return;
            }
            // Error code 3005: log out and clear the local account
            ProxyFactoryManager.getInstance().provideLogoutAndClearProxy().logoutAndClear(BaseApp.mContext);
        }
    }

    public void writeToDatabase(Context context, LoginResult response) {
        if (response == null) {
            return;
        }
        // An existing row for this user name is passed only the name and the new token. A new row
        // is built from the full response.
        if (NewDBHandlerHelper.findByName(response.userName) != null) {
            NewDBHandlerHelper.updateAccount(response.userName, response.token);
        } else {
            DBAccountEntity model = new DBAccountEntity();
            model.ssoid = response.ssoid;
            UCLogUtil.e("ssoid = " + response.ssoid);
            model.accountName = response.userName;
            model.keBi = 0.0f;
            model.authToken = response.token;
            model.autoTokenExpirationTime = System.currentTimeMillis();
            model.isDefault = 0;
            model.isNeed2Bind = Utilities.value(Boolean.valueOf(response.isNeedBind));
            // When binding is still needed, no bound mobile is stored. Otherwise the response's
            // accountName is used as the bound mobile, and it also becomes the shown user name.
            model.boundMobile = response.isNeedBind ? "" : response.accountName;
            model.isNameModified = response.isNameModified ? 1 : 0;
            model.showUserName = response.accountName;
            NewDBHandlerHelper.addAccount(model);
        }
        // Runs on both the update and the insert path.
        if (!this.mIsFromSdk) {
            NewDBHandlerHelper.updateAccountStatus(true);
            backAndNotify(context, response);
        }
    }

    private void backAndNotify(Context context, LoginResult response) {
        DBBackUpAndRestorHelper.getInstance().backup();
        // One entity, with a fixed status code and a "success" message, is reused for every
        // broadcast below.
        UserEntity entity = new UserEntity(30001001, "success", response.userName, response.token);
        AppInfo appInfo = this.mAppInfo;
        if (appInfo != null) {
            NewDBHandlerHelper.updateLoginStatus(response.userName, appInfo.getPackageName(), this.mAppInfo.getAppCode());
        }
        List<DBLoginEntity> dbLoginEntityList = NewDBHandlerHelper.queryLoginInfoByName(response.userName);
        if (!Utilities.isNullOrEmpty(dbLoginEntityList)) {
            for (DBLoginEntity loginEntity : dbLoginEntityList) {
                if (loginEntity != null) {
                    AppInfo appInfo2 = this.mAppInfo;
                    // The package that made this request, matched case-insensitively, gets the
                    // two-argument broadcast. Every other logged-in package gets the variant with
                    // false, and so does every package when mAppInfo or its package name is
                    // missing.
                    if (appInfo2 == null || TextUtils.isEmpty(appInfo2.packageName) || !this.mAppInfo.packageName.equalsIgnoreCase(loginEntity.loginPackageName)) {
                        SendBroadCastHelper.sendLoginResultBroadcast(context, loginEntity.loginPackageName, entity, false);
                    } else {
                        SendBroadCastHelper.sendLoginResultBroadcast(context, loginEntity.loginPackageName, entity);
                    }
                }
            }
        }
        AppInfo appInfo3 = this.mAppInfo;
        if (appInfo3 != null) {
            SendBroadCastHelper.sendLoginResultToCloudAppIfNeed(context, appInfo3.getPackageName(), entity);
        }
    }

    /**
     * Stores appInfo before handing off to the parent's send, so it is in place when the reply is
     * handled.
     */
    public void sendRequestByJson(int versionCode, INetParam params, AppInfo appInfo, INetResult<CommonResponse<LoginResult>> listener) {
        this.mAppInfo = appInfo;
        super.sendRequestByJson(versionCode, params, listener);
    }

    /**
     * Field initialisers run before the constructor body, so context, appPackage and timestamp are
     * already set when the signature is computed.
     */
    public static class RefreshTokenProtocolParamV5 extends INetParam {
        public DeviceContext context = DeviceContext.getInstance(BaseApp.mContext);
        public String password;
        public String appPackage = PublicContext.USERCENTRT_PKG_NAGE;
        public String sign;
        public long timestamp = System.currentTimeMillis();
        public String userToken;

        public RefreshTokenProtocolParamV5(String userToken, String password) {
            this.userToken = userToken;
            // Only the MD5 hex digest of the password is kept, so the signature covers the digest
            // and not the plain text.
            this.password = MD5Util.md5Hex(password);
            // The string to sign leaves out sign, which is the value being computed, and context.
            ArrayList<String> ignoreList = new ArrayList<>(2);
            ignoreList.add("sign");
            ignoreList.add("context");
            this.sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, ignoreList));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            // getUrl uses this same operation ID to build the HTTPS endpoint.
            return 3000030;
        }
    }
}
