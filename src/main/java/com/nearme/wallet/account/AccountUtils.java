/*
 * Static helpers around the account SDK. Token and re-sign-in requests go to AccountAgent with
 * this app's package name and a LoginHandler that receives the result. restoreLoginState copies
 * the SDK's token and name into AccountManager. checkLogin asks the platform instead, so it can
 * disagree with the in-memory isLoggedIn. A small cache maps the current auth token to a SIM card
 * id, and the SSO and user id hashes are kept in shared preferences.
 */
package com.nearme.wallet.account;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.opnearmesdk.PackageUtils;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;

import java.util.HashMap;

/**
 * 账号相关的方法合集
 */
public final class AccountUtils {

    private static int sPendingState = -1;

    /**
     * Read once when the class loads, so AppUtil must already have an app context before any
     * method here is first used.
     */
    private static final String sPackageName = AppUtil.getPackageName(AppUtil.getAppContext());
    private static String sNewSimCardId = "";
    /**
     * Keyed by the current auth token; HashMap accepts a null key, so while logged out, put and
     * get share the null-token entry.
     */
    private static HashMap<String, String> userDataCache = new HashMap<>();
    public static int REQUEST_TIMEOUT = 350;
    /**
     * 请求登录
     *
     * @param context
     */
    public static void requestToken(Context context) {
        // Uses the shared LoginHandler, so the callbacks registered on it receive this request's
        // result.
        AccountAgent.reqToken(context, LoginHandler.getInstance(), sPackageName);
    }

    public static void requestToken(Context context, LoginHandler loginHandler) {
        AccountAgent.reqToken(context, loginHandler, sPackageName);
    }

    public static void requestReSignin(Context context, LoginHandler loginHandler) {
        AccountAgent.reqReSignin(context, loginHandler, sPackageName);
    }

    /**
     * 恢复登录态
     *
     * @param context
     * @return
     */
    public static boolean restoreLoginState(Context context) {
        // Both values must be non-empty. Then saveLoginState runs, and it can route a login if
        // they differ from the stored pair. Otherwise AccountManager is left untouched and false
        // is returned.
        String authToken = AccountAgent.getToken(context, sPackageName);
        String userName = AccountAgent.getUserName(context, sPackageName);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(authToken)) {
            AccountManager.getInstance().saveLoginState(authToken, userName);
            return true;
        }
        return false;
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    public static boolean checkLogin(Context context) {

        // On the OP brand the answer comes from PackageUtils.isAccountAvailable; on other brands
        // it comes from AccountAgent.isLogin.
        if (BrandUtils.isOP(context)) {
            AppUtil.getPackageName(context);
            return PackageUtils.isAccountAvailable(context);
        }
        return AccountAgent.isLogin(context, sPackageName);
    }

    /**
     * Makes the same call as requestToken(Context).
     */
    public static void requestTokenQuietly(Context context) {
        AccountAgent.reqToken(context, LoginHandler.getInstance(), sPackageName);
    }

    public static void putUserData(String simCardId) {
        // For example, putting "sim1" under token "t1" means that after an account switch to "t2",
        // getUserData returns null even before the cache is cleared.
        userDataCache.put(AccountManager.getInstance().getAuthToken(), simCardId);
    }

    public static String getUserData() {
        return userDataCache.get(AccountManager.getInstance().getAuthToken());
    }

    /**
     * Removes the entries for every token, not only the current one, and resets the account status
     * update time to 0.
     */
    public static void clearUserData() {
        userDataCache.clear();
        SPreferenceCommonHelper
                .setLong(AppUtil.getAppContext(), "bank_key_account_status_update_time",
                        0L);
    }

    public static void setSsoIdHash(String userIdHash) {
        SPreferenceCommonHelper
                .setString(AppUtil.getAppContext(), "key_sso_id_hash", userIdHash);
    }

    public static String getSsoIdHash() {
        // Returns "" when no hash was stored.
        return SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "key_sso_id_hash", "");
    }

    public static void setUserIdHash(String userIdHash) {
        SPreferenceCommonHelper
                .setString(AppUtil.getAppContext(), "key_user_id_hash", userIdHash);
    }

    public static String getUserIdHash() {
        return SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "key_user_id_hash", "");
    }

}
