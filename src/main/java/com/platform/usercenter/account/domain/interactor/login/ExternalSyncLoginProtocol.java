/*
 * Sends a signed login-ticket request and parses the reply into CommonResponse<LoginResult>. When
 * the reply succeeds and holds a token, account name and user name, parseData stores the account
 * through writeToDatabase. That method builds a DBAccountEntity from the result, adds it, stores a
 * non-empty device id in shared preferences and on the SD card, and then runs the database backup.
 * ExternalSyncLoginProtocolParam stamps the time, signs every field except sign and context, and
 * picks its URL from its operation id.
 */
package com.platform.usercenter.account.domain.interactor.login;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.db.DBBackUpAndRestorHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;
import com.platform.usercenter.utils.DeviceIdUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ExternalSyncLoginProtocol extends SecurityProtocol<CommonResponse<LoginResult>> {

    /**
     * Set by parseData and returned by getParserResult; protected so that subclasses can read it.
     */
    protected CommonResponse<LoginResult> mResult;

    @Override
    protected CommonResponse<LoginResult> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String jsonData) {
        // A TypeToken keeps the generic LoginResult argument that a plain class literal would
        // lose.
        Type type = new TypeToken<CommonResponse<LoginResult>>() {}.getType();
        mResult = CommonResponse.fromJson(jsonData, type);
        if (null != mResult) {
            LoginResult resp = mResult.data;
            // Saves only on success with a non-empty token, accountName and userName, so a partial
            // reply never creates an account row.
            if (mResult.isSuccess() && null != resp && !TextUtils.isEmpty(resp.token) && !TextUtils.isEmpty(resp.accountName)
                    && !TextUtils.isEmpty(resp.userName)) {
                writeToDatabase(BaseApp.mContext, resp);
            }
        }
    }

    /**
     * 将登录的登录的信息写入数据库
     */
    public void writeToDatabase(Context context, LoginResult loginResult) {
        // A null result stores nothing.
        if (loginResult == null) {
            return;
        }
        DBAccountEntity dbAuthToken = new DBAccountEntity();
        dbAuthToken.ssoid = loginResult.ssoid;
        UCLogUtil.e("ssoid = " + loginResult.ssoid);
        // The entity's accountName comes from userName, while showUserName and boundMobile below
        // come from accountName.
        dbAuthToken.accountName = loginResult.userName;
        dbAuthToken.keBi = 0;
        dbAuthToken.authToken = loginResult.token;
        // The expiration time is set to the moment of writing.
        dbAuthToken.autoTokenExpirationTime = (System.currentTimeMillis());
        dbAuthToken.isDefault = 0;
        dbAuthToken.isNeed2Bind = Utilities.value(loginResult.isNeedBind);
        if (!loginResult.isNeedBind) {
            // 没有绑定用户的，用户名就是手机号
            dbAuthToken.boundMobile = loginResult.accountName;
        } else {
            // When binding is needed, boundMobile is stored as an empty string.
            dbAuthToken.boundMobile = "";
        }

        // The boolean is stored as 1 or 0.
        dbAuthToken.isNameModified = loginResult.isNameModified ? 1 : 0;
        dbAuthToken.showUserName = loginResult.accountName;

        dbAuthToken.country = loginResult.country;

        NewDBHandlerHelper.addAccount(dbAuthToken);
        // The device id is saved only when it is non-empty, both in shared preferences and on the
        // SD card.
        if(!TextUtils.isEmpty(loginResult.deviceId)){
            UCSPHelper.saveDeviceId(context, loginResult.deviceId);
            DeviceIdUtil.saveDeviceId2SDCard(loginResult.deviceId);
        }
        // Backup runs last, after the account row and device id are stored.
        DBBackUpAndRestorHelper.getInstance().backup();
    }

    @Override
    public void sendRequestByJson(int appId, INetParam protocolParams, INetResult<CommonResponse<LoginResult>> netResult) {
        super.sendRequestByJson(appId, protocolParams, netResult);
    }

    public static class ExternalSyncLoginProtocolParam extends INetParam {

        public DeviceContext context;
        public long timestamp;
        public String loginTicket;
        public String sign;

        public ExternalSyncLoginProtocolParam(String loginTicket) {
            this.context = DeviceContext.getInstance(BaseApp.mContext);
            this.timestamp = System.currentTimeMillis();
            this.loginTicket = loginTicket;
            // sign and context are left out of the signed string; sign is then set to the MD5 hex
            // of that string, so it is computed after timestamp and loginTicket.
            ArrayList<String> excludeFiled = new ArrayList<>(2);
            excludeFiled.add("sign");
            excludeFiled.add("context");
            String signStrOrderByString = UCSignHelper.signStrOrderByString(this, excludeFiled);
            sign = MD5Util.md5Hex(signStrOrderByString);
        }


        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            // Operation id that getUrl turns into the mobile HTTPS URL.
            return 3000091;
        }
    }

}
