/*
 * Static accessors over shared preferences for wallet settings, built on SPreferenceCommonHelper.
 * Some keys are global, and balance keys are per card, prefixed "BALANCE_" plus the card id.
 * Fingerprint keys are per account, suffixed with AccountUtils.getSsoIdHash(), so each signed-in
 * account sees its own values. Reads pass a default that applies when the key is absent. Calls use
 * BaseApplication.mContext, AppUtil.getAppContext() or the helper's context-free overloads, and
 * each getter and setter pair must share the identical key string.
 */
package com.nearme.wallet.pref;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.account.AccountUtils;

import java.util.Set;

public final class WalletPrefs extends SPreferenceCommonHelper {

    /**
     * Key strings for permission consent flags, assigned once when the class loads.
     */
    private static String permissionRiskKey;
    private static String permissionMsgKey;
    private static String permissionCallLogKey;

    static {
        permissionRiskKey = "KEY_ALLOW_PERMISSION_FOR_RISK_MANAGE";
        permissionMsgKey = "KEY_ALLOW_PERMISSION_FOR_MSG";
        permissionCallLogKey = "KEY_ALLOW_PERMISSION_FOR_CALLLOG";
    }

    public static String getNfcDefaultAid() {
        return getString(BaseApplication.mContext, "wallet_nfc_default_aid");
    }

    public static void setNfcDefaultAid(String aid) {
        setString(BaseApplication.mContext, "wallet_nfc_default_aid", aid);
    }

    /**
     * Inverts the stored flag, so while the key is absent agreement is needed, until
     * setPrivacyAgreed stores true.
     */
    public static boolean needsPrivacyAgreement() {
        return !getBoolean(BaseApplication.mContext, "wallet_pravicy_agreement", false);
    }

    public static void setPrivacyAgreed() {
        setBoolean(BaseApplication.mContext, "wallet_pravicy_agreement", true);
    }

    public static void markWalletInitialized() {
        setBoolean(BaseApplication.mContext, "key_wallet_init", true);
    }

    /**
     * Defaults to true, so the option counts as enabled until false is stored.
     */
    public static boolean isAutoOpenEnabled() {
        return getBoolean(BaseApplication.mContext, "k_w_a_s", true);
    }

    /**
     * Balances are stored per card as strings. Card id "A1" uses key "BALANCE_A1", and a null
     * cardId yields "BALANCE_null".
     */
    public static void setBalance(String cardId, String balance) {
        setString(AppUtil.getAppContext(), "BALANCE_" + cardId, balance);
    }

    public static String getBalance(String cardId) {
        return getString(AppUtil.getAppContext(), "BALANCE_" + cardId);
    }

    public static boolean isFingerFeatureEnabled() {
        // The account hash is appended, so switching accounts reads a different flag, which is
        // false by default.
        return getBoolean(AppUtil.getAppContext(), "WalletFingerFeature_" + AccountUtils.getSsoIdHash(), false);
    }

    public static void setFingerFeatureEnabled(boolean enabled) {
        setBoolean("WalletFingerFeature_" + AccountUtils.getSsoIdHash(), enabled);
    }

    /**
     * Returns the current time as a millisecond string when no timestamp is stored for this
     * account.
     */
    public static String getFingerJudgeTimestamp() {
        return getString(AppUtil.getAppContext(), "judge_open_finger_feature_timestamp_" + AccountUtils.getSsoIdHash(),
                String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Stores now plus 24*60*60*1000 = 86,400,000 ms, one day ahead, as a decimal string.
     */
    public static void refreshFingerJudgeTimestamp() {
        setString(AppUtil.getAppContext(), "judge_open_finger_feature_timestamp_" + AccountUtils.getSsoIdHash(),
                String.valueOf(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
    }

    public static boolean isFingerVerifyBeyondMaxTimes() {
        return getBoolean(AppUtil.getAppContext(), "finger_veirfy_beyond_max_times_" + AccountUtils.getSsoIdHash(), false);
    }

    public static void setFingerVerifyBeyondMaxTimes(boolean isBeyondMaxTimes) {
        setBoolean("finger_veirfy_beyond_max_times_" + AccountUtils.getSsoIdHash(), isBeyondMaxTimes);
    }

    /**
     * Defaults to "[]" when nothing is stored for this account.
     */
    public static String getAvailableFingerprintList() {
        return getString(AppUtil.getAppContext(), "current_available_finger_print_list_" + AccountUtils.getSsoIdHash(),
                "[]");
    }

    public static void setAvailableFingerprintList(String fingerprints) {
        setString(AppUtil.getAppContext(), "current_available_finger_print_list_" + AccountUtils.getSsoIdHash(),
                fingerprints);
    }

    public static void postponeNextFingerAvailable() {
        // Stores a time 30 * 1000 = 30,000 ms ahead. Stored at t0, isNextFingerAvailable returns
        // false at t0+10,000 and true from t0+30,000.
        setLong(AppUtil.getAppContext(), "next_finger_available_" + AccountUtils.getSsoIdHash(), System.currentTimeMillis() + 30 * 1000);
    }

    public static boolean isNextFingerAvailable() {
        // With no stored value the default is the current time, so the check passes. The default
        // is read before the second clock call and so is never later than it.
        return getLong(AppUtil.getAppContext(), "next_finger_available_" + AccountUtils.getSsoIdHash(), System.currentTimeMillis()) <= System.currentTimeMillis();
    }

    public static boolean isEidOpened() {
        // Uses the helper's overload without an explicit default.
        return getBoolean(BaseApplication.mContext, "eid_had_open");
    }

    public static void setEidOpened(boolean opened) {
        setBoolean(BaseApplication.mContext, "eid_had_open", opened);
    }

    public static boolean isScanActEntered() {
        // Uses the context-free overload of the helper, as setScanActEntered does.
        return getBoolean("KEY_IS_ENTER_SCAN_ACT", false);
    }

    public static void setScanActEntered(boolean entered) {
        setBoolean("KEY_IS_ENTER_SCAN_ACT", entered);
    }

    public static String getShowEntranceName() {
        return getString(BaseApplication.mContext, "KEY_SHOW_ENTRANCE_NAME");
    }

    public static void setShowEntranceName(String entranceServerName) {
        setString("KEY_SHOW_ENTRANCE_NAME", entranceServerName);
    }

    public static boolean isAutoSwitchEnabled() {
        return getBoolean(AppUtil.getAppContext(), "show.auto.switch", false);
    }

    public static boolean isAutoSwitchAiEnabled() {
        // Defaults to true, unlike isAutoSwitchEnabled, which defaults to false.
        return getBoolean(AppUtil.getAppContext(), "show.auto.switch.ai", true);
    }

    public static int getDrIabfLimit() {
        // Returns 5 when no value is stored.
        return getInt(AppUtil.getAppContext(), "dr.iabf", 5);
    }

    public static boolean isFingerPayAllowed() {
        return getBoolean(AppUtil.getAppContext(), "allow.open.finger.pay", false);
    }

    public static void setShareCardList(Set<String> cards) {
        setStringSet(AppUtil.getAppContext(), "KEY_SHARE_CARD_LIST", cards);
    }

    public static Set<String> getShareCardList() {
        // Returns null, not an empty set, when no list has been stored, so callers must handle
        // null.
        return getStringSet(AppUtil.getAppContext(), "KEY_SHARE_CARD_LIST", null);
    }
}
