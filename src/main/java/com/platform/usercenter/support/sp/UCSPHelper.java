/*
 * Gives typed static getters and setters for user center values kept in the key-value preferences
 * that SPreferenceCommonHelper provides; each pair reads and writes one key constant declared at
 * the top. Most values are stored as they are, but the saved account list is JSON passed through
 * XORUtils.encrypt, and the favorite countries are a JSON list that each save reads, changes and
 * writes back. Some getters pass an explicit default for a missing key while others use the
 * inherited overload without one, so a missing value reads differently per key. The key strings
 * are the stored names, so changing one leaves previously saved values unread.
 */
package com.platform.usercenter.support.sp;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.support.model.AccountList;
import com.platform.usercenter.support.model.FavoriteCountryList;
import com.platform.usercenter.tools.XORUtils;
import com.platform.usercenter.utils.JsonUtils;

import java.util.List;

/**
 * 保存usercenter相关的一些数据
 */
public class UCSPHelper extends SPreferenceCommonHelper {
    /**
     * The three statistics keys hold the last statistics time, the last trigger time and a count,
     * each with its own setter and getter below.
     */
    private static final String KEY_LAST_TRIGGER_TIME = "KEY_LAST_TRIGGER_TIME";

    private static final String KEY_STATISTICS_TIMES = "KEY_STATISTICS_TIMES";

    private static final String KEY_LAST_STATISTICS_TIME = "KEY_LAST_STATISTICS_TIME";

    /**
     * Holds the XORUtils-transformed JSON of an AccountList, not plain JSON.
     */
    public static final String KEY_MEMORY_LOGIN_ACCOUNT = "key_memory_login_account";

    public static final String KEY_MESSAGE_WHITE_LIST = "key_message_white_list";

    //用户所选常用国家CallingCode键值
    public static final String KEY_FAVOR_SELECT_COUNTRY = "key_favor_select_country_callingcode";

    /**
     * The constant name and its stored string differ; data is saved under DEFAULT_COUNTRIES.
     */
    private static final String KEY_LAST_DOWNLOAD_COUNTRIES = "DEFAULT_COUNTRIES";


    public static final String KEY_USERCENTER_SYSTEM_CONFIG = "usercenter_system_config";

    public static final String KEY_CONFIG_JS_DOMAIN_WHITELIST = "CONFIG_JS_DOMAIN_WHITELIST";

    public static final String KEY_CONFIG_JS_DOMAIN_SCAN_WHITELIST ="CONFIG_JS_DOMAIN_SCAN_WHITELIST";



    /**
     * Only a prefix: the stored key is this string followed by the willShowDeviceInfo argument.
     */
    public static final String KEY_LATEST_LOGIN_RECORD_STAMP = "key_latest_login_record_stamp";

    public static final String KEY_REGISTER_CONFIG = "key_register_config";

    private static final String KEY_UNBIND_CONTACT = "key_unbind_contact";

    public static final String CREDIT_MARKET_PRIVACY_STATEMENT_HAS_SHOWN = "has_shown_credit_market_privacy_statement2";

    public static final String CREDIT_MARKET_LOCATE_PERMISSION_GRANTED = "credit_market_locate_permission_granted";

    private static final String KEY_LAST_REGION="key_last_selected_region";

    public static final String PRIVACY_STARTUP_TIP_NOMORE = "privacy_startup_tip_nomore2";

    private static final String CTA_STARTUP_TIP_NOMORE = "cta_startup_tip_nomore";

    public static final String KEY_LAST_LOCATION_TIME = "last_location_time";

    public static final String KEY_LAST_LOCATION_INFO = "last_location_info";

    public static final String KEY_CLIENT_ID = "key_client_id";

    public static final String KEY_USERCENTER_DEVICE_ID = "key_usercenter_device_id";

    public static final String KEY_USERCENTER_RENAME_GUIDE = "key_usercenter_rename_guide";

    public static final String KEY_USERCENTER_DB_RESTORE = "key_usercenter_db_restore";

    public static final String KEY_SERVICES_IN_CONTROL = "services_in_control";

    public static final String KEY_HOMEPAGE_SERVICES_CACHE = "key_homepage_services_cache";

    public static final String KEY_FIRST_LOGIN = "key_first_login";

    public static final String KEY_LAST_UPLOAD_MESSAGE_BOX_TIME = "KEY_LAST_UPLOAD_MESSAGE_BOX_TIME";

    /** 设置最后一次统计时间 */
    public static void setLastStatisticsTime(Context context, long time) {
        setLong(context, KEY_LAST_STATISTICS_TIME, time);
    }

    /** 获取最后一次统计时间 */
    public static long getLastStatisticsTime(Context context) {
        return getLong(context, KEY_LAST_STATISTICS_TIME);
    }

    /** 设置最后一次触发统计时间 */
    public static void setLastTriggerTime(Context context, long time) {
        setLong(context, KEY_LAST_TRIGGER_TIME, time);
    }

    /** 获取最后一次触发统计时间 */
    public static long getLastTriggerTime(Context context) {
        return getLong(context, KEY_LAST_TRIGGER_TIME);
    }

    /** 设置统计次数 */
    public static void setStatisticsTimes(Context context, int times) {
        setInt(context, KEY_STATISTICS_TIMES, times);
    }

    /** 获取统计次数 */
    public static int getStatisticsTimes(Context context) {
        return getInt(context, KEY_STATISTICS_TIMES);
    }

    /***
     * 保存全部登录账号信息到本地
     * @param context
     * @param accountList 账号信息列表
     */
    public static void setAccountList(Context context, AccountList accountList) {
        // Serializes the whole list to JSON, transforms it with XORUtils.encrypt and the argument
        // 8, and replaces whatever was stored, so each save writes the full list rather than one
        // account.
        setString(context, KEY_MEMORY_LOGIN_ACCOUNT, XORUtils.encrypt(JsonUtils.toJson(accountList),8));
    }

    /**
     * A missing or empty value gives a new empty AccountList, and any exception while reading,
     * transforming or parsing is caught and also gives a new empty list.
     */
    public static AccountList getAccountList(Context context) {

        try {
            String encryptedStr = getString(context, KEY_MEMORY_LOGIN_ACCOUNT);

            AccountList accountList = new AccountList();
            if (!TextUtils.isEmpty(encryptedStr)) {
                // Turns the stored form back into JSON with the same XORUtils.encrypt call and
                // argument 8 that setAccountList uses, not with a separate decrypt method.
                String result = XORUtils.encrypt(encryptedStr,8);
                accountList = AccountList.fromJson(result);
            }
            return accountList;
        } catch (Exception e) {
            return new AccountList();
        }

    }

    /***
     * 保存常用国家信息
     * @param context
     * @param callingCode  国家电话code
     */
    public static void setFavorCountries(Context context, String callingCode) {

        // Read-modify-write: loads the stored list, or starts an empty one when nothing is stored,
        // puts callingCode first through add2First and saves the JSON back. There is no try block,
        // so any exception from FavoriteCountryList.fromJson reaches the caller.
        String favorStr = getString(context, KEY_FAVOR_SELECT_COUNTRY);

        FavoriteCountryList favoriteCountryList = new FavoriteCountryList();
        if (!TextUtils.isEmpty(favorStr)) {
            favoriteCountryList = FavoriteCountryList.fromJson(favorStr);
        }
        favoriteCountryList.add2First(callingCode);

        setString(context, KEY_FAVOR_SELECT_COUNTRY, JsonUtils.toJson(favoriteCountryList));
    }

    /**
     * Loads the same way as setFavorCountries; with nothing stored it returns the list of a new
     * empty FavoriteCountryList.
     */
    public static List<String> getFavorCountries(Context context) {

        String favorStr = getString(context, KEY_FAVOR_SELECT_COUNTRY);

        FavoriteCountryList favoCountryList = new FavoriteCountryList();
        if (!TextUtils.isEmpty(favorStr)) {
            favoCountryList = FavoriteCountryList.fromJson(favorStr);
        }

        return favoCountryList.getFavoriteList();

    }

    public static String getLastSupportCountries(Context context) {
        // Returns null when no country list has been saved.
        return getString(context, KEY_LAST_DOWNLOAD_COUNTRIES, null);
    }

    public static void putSupportCountries(Context context, String result) {
        setString(context, KEY_LAST_DOWNLOAD_COUNTRIES, result);
    }

    /***
     * 保存是否首次登陆该设备标志
     * @param context
     * @param isFirstLogin true代表在该设备第一次登陆，否则代表以前登录过
     *
     */
    public static void setFirstLoignFlag(Context context, boolean isFirstLogin) {
        setBoolean(context, KEY_FIRST_LOGIN, isFirstLogin);
    }

    /**
     * Returns true until setFirstLoignFlag stores a value.
     */
    public static boolean getFirstLoginFlag(Context context) {
        //默认为第一次登陆
        return getBoolean(context, KEY_FIRST_LOGIN, true);
    }

    /**
     * 保存上次检测登录记录的时间
     *
     * @param context
     * @param stamp
     */
    public static void setLatestLoginRecordStamp(Context context, long stamp, String willShowDeviceInfo) {
        // Keeps one timestamp per willShowDeviceInfo value: for "abc" the key is
        // key_latest_login_record_stampabc, and a null argument appends the text null.
        setLong(context, KEY_LATEST_LOGIN_RECORD_STAMP + willShowDeviceInfo, stamp);
    }

    /**
     * 上次检测登录记录的时间
     *
     * @param context
     * @return
     */
    public static long getLatestLoginRecordStamp(Context context, String willShowDeviceInfo) {
        // 0 when no timestamp was stored for this device info string.
        return getLong(context, KEY_LATEST_LOGIN_RECORD_STAMP + willShowDeviceInfo, 0);
    }

    /**
     * 保存注册配置信息
     *
     * @param context
     */
    public static void saveRegisterConfig(Context context, String tokenKey) {
        // The value passed as tokenKey is stored under KEY_REGISTER_CONFIG, and getRegisterConfig
        // returns it unchanged.
        setString(context, KEY_REGISTER_CONFIG, tokenKey);
    }

    /**
     * 获取注册配置信息
     *
     * @return
     */
    public static String getRegisterConfig(Context context) {
        return getString(context, KEY_REGISTER_CONFIG);
    }

    /**
     * 保存不绑定联系方式信息
     *
     * @param context
     * @param unbindContact
     */
    public static void setUnbindContact(Context context, String unbindContact) {
        setString(context, KEY_UNBIND_CONTACT , unbindContact);
    }

    /**
     * 获取不绑定联系方式信息
     *
     * @return
     */
    public static String getUnbindContact(Context context) {
        return getString(context, KEY_UNBIND_CONTACT);
    }

    /**
     * 保存是否弹出过信用市场隐私声明
     */
    public static void setCreditMarketPrivacyStatementHasShown(Context context, boolean isCreditMarketLocateStatementShown) {
        // Writes the flag that getCreditMarketPrivacyStatementHasShown reads.
        setBoolean(context, CREDIT_MARKET_PRIVACY_STATEMENT_HAS_SHOWN, isCreditMarketLocateStatementShown);
    }

    public static boolean getCreditMarketPrivacyStatementHasShown(Context context) {
        return getBoolean(context, CREDIT_MARKET_PRIVACY_STATEMENT_HAS_SHOWN);
    }

    public static void setNeedShowCreditMarketLocatePermissionDialog(Context context, boolean isCreditMarketLocatePermissionGranted) {
        // Writes the key that isCreditMarketLocatePermissionGranted reads.
        setBoolean(context, CREDIT_MARKET_LOCATE_PERMISSION_GRANTED, isCreditMarketLocatePermissionGranted);
    }

    public static boolean isCreditMarketLocatePermissionGranted(Context context) {
        return getBoolean(context, CREDIT_MARKET_LOCATE_PERMISSION_GRANTED);
    }

    public static void setCurrentRegion(Context context, String lastSelectedRegion) {
        setString(context, KEY_LAST_REGION, lastSelectedRegion);
    }

    public static String getCurrentRegion(Context context) {
        return getString(context, KEY_LAST_REGION);
    }

    public static void setCTAStartupTip(Context context, boolean cta_startup_tip_nomore) {
        setBoolean(context, CTA_STARTUP_TIP_NOMORE, cta_startup_tip_nomore);
    }

    public static boolean getCTAStartupTip(Context context) {
        // Default false, so shouldShowStartupTipDialog returns true until setCTAStartupTip stores
        // true.
        return getBoolean(context, CTA_STARTUP_TIP_NOMORE, false);
    }

    public static boolean shouldShowStartupTipDialog(Context context) {
        return !getCTAStartupTip(context);
    }

    public static void setLastLocationTime(Context context, long time) {
        setLong(context, KEY_LAST_LOCATION_TIME, time);
    }

    public static long getLastLocationTime(Context context) {
        // 0 when no location time has been saved.
        return getLong(context, KEY_LAST_LOCATION_TIME, 0);
    }

    public static void setLastLocationInfo(Context context, String value) {
        setString(context, KEY_LAST_LOCATION_INFO, value);
    }

    public static String getLastLocationInfo(Context context) {
        return getString(context, KEY_LAST_LOCATION_INFO);
    }

    public static void setClientId(Context context, String value) {
        setString(context, KEY_CLIENT_ID, value);
    }

    public static String getClientId(Context context) {
        // Returns pms_denied when no client id has been saved.
        return getString(context, KEY_CLIENT_ID, "pms_denied");
    }

    /**
     * 保存设备id
     */
    public static void saveDeviceId( Context context, String deviceId) {
        setString(context ,KEY_USERCENTER_DEVICE_ID, deviceId);
    }

    /** 获取设备id */
    public static String getDeviceId(Context context) {
        return getString(context, KEY_USERCENTER_DEVICE_ID);
    }

    public static void saveRenameGuide(Context context, boolean hasClicked) {
        setBoolean(context ,KEY_USERCENTER_RENAME_GUIDE, hasClicked);
    }

    public static boolean getRenameGuide(Context context) {
        // false until saveRenameGuide stores a value.
        return getBoolean(context ,KEY_USERCENTER_RENAME_GUIDE, false);
    }

    public static void setRestoreAccountStatus( Context context, int hasRestoredStatus) {
        setInt(context ,KEY_USERCENTER_DB_RESTORE, hasRestoredStatus);
    }

    public static int getRestoreAccountStatus(Context context) {
        // 0 when no restore status has been saved.
        return getInt(context, KEY_USERCENTER_DB_RESTORE, 0);
    }

    /**
     * 全推本地上次任务执行时间
     */
    public static void setMessageServiceExecuteTime(Context context, long time) {
        setLong(context, KEY_LAST_UPLOAD_MESSAGE_BOX_TIME, time);
    }

    /**
     * 获取全推本地上次任务执行时间
     */
    public static long getMessageServiceExecuteTime(Context context) {
        // 0 when the task has never recorded a run time.
        return getLong(context, KEY_LAST_UPLOAD_MESSAGE_BOX_TIME, 0);
    }

}
