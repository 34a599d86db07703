/*
 * Requests a session for a user token and app key, then writes the returned session cookies into
 * the WebView CookieManager. sendRequestByJson builds a signed TokenSessionReq and hands it to the
 * inherited request method with a result listener. The response body arrives through parseData, is
 * kept in mResult and is returned by getParserResult. On success the listener calls syncCookies,
 * which sets each pair of sessionCookieMap on each whitelisted host, persists the cookies and then
 * calls the callback; the failure paths report to the callback through onFail instead.
 */
package com.platform.usercenter.account.cookie;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.account.R;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.UCUtils;
import com.platform.usercenter.utils.NoNetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TokenSessionProtocol extends SecurityProtocol<CommonResponse<TokenSessionProtocol.TokenSessionData>> {

    /**
     * Last parsed response. parseData leaves it unchanged when the body is empty, so an earlier
     * value can still be returned by getParserResult.
     */
    private CommonResponse<TokenSessionData> mResult;

    /**
     * 发送NetProtocol请求
     *
     * @param context  上下文
     * @param userToken
     * @param appKey
     * @param callback
     */
    public void sendRequestByJson(final Context context, String userToken, String appKey, final SyncCookiesInterface callback) {
        // The request carries the caller's package name taken from the context, and its signature
        // is fixed when this object is built.
        TokenSessionReq nearmeTokenSessionReq = new TokenSessionReq(userToken, appKey, context.getPackageName());

        super.sendRequestByJson(this.hashCode(),
                nearmeTokenSessionReq, new INetResult<CommonResponse<TokenSessionData>>() {

                    @Override
                    public void onSuccess(CommonResponse<TokenSessionData> response) {
                        // A null response or a non-success response never reaches cookie syncing;
                        // both notify the callback.
                        if (response != null && response.isSuccess()) {
                            UCLogUtil.i("TokenSessionRes success");
                            syncCookies(context, response.data, callback);
                        } else if (callback != null) {
                            if (response != null && response.error != null) {
                                callback.onFail(response.error.code, response.error.message);
                            } else {
                                callback.onFail(null, null);
                            }
                        }

                    }

                    @Override
                    public void onFail(int errorType) {
                        // Error type 2 shows a fixed string resource; any other type shows a
                        // message NoNetworkUtil derives from the type. The toast is shown even
                        // when callback is null.
                        if (errorType == 2) {
                            CustomToast.showToast(context, R.string.network_status_tips_need_login_no_op);
                        } else {
                            CustomToast.showToast(context, NoNetworkUtil.getNetStatusMessage(context, errorType));
                        }
                        if (callback != null) {
                            // The numeric error type is passed as the code in text form with no
                            // message, so callers get codes from two sources: server error codes
                            // and these types.
                            callback.onFail(String.valueOf(errorType), null);
                        }
                    }
                });
    }

    /**
     * 同步Cookie
     *
     * @param context  上下文
     * @param data     TokenSession结构体
     * @param callback 同步完成的回调
     */
    private static void syncCookies(Context context, TokenSessionData data, SyncCookiesInterface callback) {
        // Creates the CookieSyncManager when Version.hasL() is false; the
        // CookieSyncManager.getInstance() call used below for pre-Lollipop levels relies on it.
        if (!Version.hasL()) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 同步cookie
        if (data.domainWhiteList == null) {
            data.domainWhiteList = new ArrayList<String>();
        }
        // 为白名单中的每个host设sessionId
        for (String url : data.domainWhiteList) {
            // A null or empty cookie map likewise skips every host without failing.
            if (data.sessionCookieMap != null && data.sessionCookieMap.size() != 0) {
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Entries that yield no host, such as a bare path, are skipped rather than failing
                // the whole sync.
                if (uri == null || uri.getHost() == null) {
                    continue;
                }
                String host = uri.getHost().replace("www", "");
                for (String key : data.sessionCookieMap.keySet()) {
                    UCLogUtil.i("sync cookie: " + "host:" + host + " key:" + key);
                    // Each cookie is written as "name=value" with the map key as the name.
                    cookieManager.setCookie(host, key + "=" + data.sessionCookieMap.get(key));
                }
            }
        }
        // Persists the cookies before the callback is told of success: pre-Lollipop levels use
        // CookieSyncManager.sync, later levels use CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }


    @Override
    protected CommonResponse<TokenSessionData> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String encrypt) {
        // Maps a non-empty JSON body to CommonResponse<TokenSessionData>.
        if (!TextUtils.isEmpty(encrypt)) {
            mResult = CommonResponse.fromJson(encrypt, new TypeToken<CommonResponse<TokenSessionData>>() {
            }.getType());
        }
    }

    /**
     * 获取SessionId协议请求
     */
    public static class TokenSessionReq extends INetParam {

        /**
         * Set by the field initializer, which runs before the constructor body, so the timestamp
         * is already in place when the signature is computed there.
         */
        public long timestamp = System.currentTimeMillis();
        public String userToken;
        public String appKey;
        public String appPackage;

        @NoSign
        public String sign;

        public TokenSessionReq(String userToken, String appKey, String appPackage) {
            this.userToken = userToken;
            this.appKey = appKey;
            this.appPackage = appPackage;
            // The sign is computed last, once every other field is set, by MD5-hex encoding what
            // UCSignHelper.signWithAnnotation returns for this object. Changing a field after
            // construction leaves sign out of step with it.
            this.sign = UCUtils.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The endpoint URL is derived from the operation id that getOpID returns.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000093;
        }
    }

    /**
     * SessionId信息
     */
    public static class TokenSessionData {
        /**
         * sessionId and expireTime take no part in cookie syncing; only domainWhiteList and
         * sessionCookieMap are used there.
         */
        public String sessionId;
        public List<String> domainWhiteList;
        public long expireTime;
        public HashMap<String, String> sessionCookieMap;

        @Override
        public String toString() {
            return "TokenSessionData{" +
                    "sessionId='" + sessionId + '\'' +
                    ", domainWhiteList=" + domainWhiteList +
                    ", expireTime=" + expireTime +
                    ", sessionCookieMap=" + sessionCookieMap +
                    '}';
        }
    }

    /**
     * Result callback for sendRequestByJson. onSuccess comes after the cookies are persisted.
     * onFail gets a server error code and message, the network error type as text, or two nulls
     * when the response is null or has no error object.
     */
    public interface SyncCookiesInterface {
        void onSuccess();

        void onFail(String code, String message);
    }

}
