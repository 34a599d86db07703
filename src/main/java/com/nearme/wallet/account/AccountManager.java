/*
 * Keeps the in-memory login state, a user name and an auth token, in one shared instance and
 * mirrors it into shared preferences. saveLoginState sets both values and compares them with the
 * last stored pair. Only when they differ does it store the new pair and call RouterUtils.logIn.
 * In every case it then marks each stored service-management bizid as enabled. logout clears the
 * fields and the stored pair, posts AccountLogoutEvent, then notifies FinanceHelper and
 * RouterUtils. LoginHandler, AccountOperateReceiver and AccountUtils.restoreLoginState call in
 * here.
 */
package com.nearme.wallet.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.EncryptionSwitch;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.finance.FinanceHelper;
import com.nearme.utils.RouterUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 登录状态管理
 */
public final class AccountManager {

    /**
     * Public and mutable: AccountOperateReceiver writes userName directly when the account is
     * renamed, and that path does not touch the token or the preferences.
     */
    public String authToken;
    public String userName;

    public static AccountManager getInstance() {
        return AccountManagerHolder.instance;
    }

    private AccountManager() {

    }

    /**
     * The fields are set before the comparison, so the in-memory pair is refreshed even when the
     * stored pair matches and no login is routed.
     */
    public final void saveLoginState(String token, String userName) {
        this.userName = userName;
        authToken = token;
        String lastLoginUserName = SPreferenceCommonHelper
                .getString(AppUtil.getAppContext(), "KEY_LAST_LOGIN_USER_NAME");
        String lastLoginToken = SPreferenceCommonHelper
                .getString(AppUtil.getAppContext(), "KEY_LAST_LOGIN_AUTH_TOKEN");
        // Both stored values must be non-empty and equal to the new ones. For example, stored
        // "u1"/"t1" and new "u1"/"t2" differ in the token, so the else branch stores "u1"/"t2" and
        // calls RouterUtils.logIn.
        if (!TextUtils.isEmpty(lastLoginUserName) && lastLoginUserName.equals(this.userName) && !TextUtils
                .isEmpty(lastLoginToken) && lastLoginToken.equals(authToken)) {
            LogUtil.w("EVENT_AccountManager", "compare with cache,same,do not need login");
        } else {
            LogUtil.w("EVENT_AccountManager", "compare with cache,not same,need login");
            SPreferenceCommonHelper
                    .setString(AppUtil.getAppContext(), "KEY_LAST_LOGIN_USER_NAME",
                            this.userName);
            SPreferenceCommonHelper
                    .setString(AppUtil.getAppContext(), "KEY_LAST_LOGIN_AUTH_TOKEN",
                            authToken);
            RouterUtils.logIn();
        }

        // 将本地存储的服务管理列表状态置为开启
        String json = SPreferenceCommonHelper.getServiceManagementBizidList();
        // A null or empty list string skips the loop; a stored "[]" parses to an empty list and
        // changes nothing.
        if (!TextUtils.isEmpty(json)) {
            List<String> bizids = JSON.parseArray(json, String.class);

            for (final String bizid : bizids) {
                SPreferenceCommonHelper.setLocalServiceManagementState(bizid, true);
            }
        }
    }

    public final String getAuthToken() {
        return authToken;
    }

    /**
     * Both values must be non-empty, so clearing either one through logout or a failed login makes
     * this false.
     */
    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(authToken);
    }

    public final void logout() {
        LogUtil.w("EVENT_AccountManager", "logout");
        // The fields are cleared before the event is posted, so any subscriber that calls
        // isLoggedIn sees false.
        authToken = null;
        userName = null;
        // The stored pair is set to empty strings, not removed; saveLoginState treats empty values
        // as no match, so the next login with any pair calls RouterUtils.logIn again.
        SPreferenceCommonHelper
                .setString(AppUtil.getAppContext(), "KEY_LAST_LOGIN_USER_NAME", "");
        SPreferenceCommonHelper
                .setString(AppUtil.getAppContext(), "KEY_LAST_LOGIN_AUTH_TOKEN", "");
        // The stored registerId is cleared only when EncryptionSwitch is enabled and BrandUtils
        // reports an outer phone; otherwise it is kept across logouts.
        if (EncryptionSwitch.isEnabled() && BrandUtils.isOuterPhone(AppUtil.getAppContext())) {
            SPreferenceCommonHelper.setString("registerId", "");
        }
        EventBus.getDefault().post(new AccountLogoutEvent());
        FinanceHelper.onLogout();
        RouterUtils.disableNfcCard();
        RouterUtils.logOut();
    }

    // The one instance, made when AccountManager is initialised: the holders and aliases below only read it, so
    // whichever of them a caller touches first, none sees it unset.
    private static final AccountManager SINGLE = new AccountManager();

    public static final class AccountManagerHolder {
        public static AccountManager instance = SINGLE;
        public static final AccountManager INSTANCE = SINGLE;
    }

    // The same instance under the other names the callers use.
    public static final AccountManager INSTANCE = SINGLE;
    public static final AccountManager instance = SINGLE;

    public static final class Holder {
        public static final AccountManager INSTANCE = SINGLE;
    }

    public static final class SingletonHolder {
        public static final AccountManager INSTANCE = SINGLE;
    }

    public static final class InstanceHolder {
        public static final AccountManager INSTANCE = SINGLE;
    }
}
