/*
 * Provides static typed read and write helpers over MMKV key-value stores exposed as
 * SharedPreferences, plus named accessors for single app settings. Every accessor goes through
 * getSharedPreference (the default store) or getH5SharedPreference (a store per id). Both run
 * mmkvTryInit first, so MMKV is set up lazily under the app's files directory on first access, and
 * the recovery handler is registered before a store is returned. Writes use apply, and a null
 * string write deletes its key. String reads pass non-empty values through UrlEnvConverter, so any
 * stored string may come back rewritten for the current environment. Many accessors take no
 * Context and use AppUtil.getAppContext() or BaseApplication.mContext, so those must be set before
 * such calls.
 */
package com.nearme.common.lib.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.heytap.EncryptionSwitch;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.common.util.UrlEnvConverter;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.util.HashSet;
import java.util.Set;

/**
 * All members are static, so callers use the helpers without creating an instance.
 */
public class SPreferenceCommonHelper {

    /**
     * Fallback returned by getWebOpenBrowserFileSuffixList when the
     * Common.KEY_WEB_OPEN_BROWSER_FILE_SUFFIX_PATTERN key has no stored value.
     */
    private static final String DEFAULT_WEB_OPEN_BROWSER_FILE_SUFFIX_PATTERN = ".apk$|$.pdf";

    /**
     * Returns the default MMKV instance as SharedPreferences. Initialisation is tried on every
     * call until it succeeds, and the recovery handler is registered again each time, so it is in
     * place even for the very first read.
     */
    public static SharedPreferences getSharedPreference(Context context) {
        mmkvTryInit(context);
        MMKV.registerHandler(recoverHandler);
        return MMKV.defaultMMKV();
    }

    /**
     * Same setup as getSharedPreference, but opens a store keyed by id. A null or empty id falls
     * back to ID_H5, so the no-id H5 overloads and an explicit "ID_H5" share one store, which is
     * separate from the default one.
     */
    public static SharedPreferences getH5SharedPreference(Context context, String id) {
        mmkvTryInit(context);
        MMKV.registerHandler(recoverHandler);
        if (TextUtils.isEmpty(id)) {
            id = ID_H5;
        }
        return MMKV.mmkvWithID(id);
    }

    /**
     * Initialises MMKV under <filesDir>/mmkv and loads its native library through ReLinker instead
     * of System.loadLibrary. INITED is set only when initialize returns a non-empty root path, so
     * a failed attempt is retried on the next store access.
     */
    private static void mmkvTryInit(Context context) {
        if (!INITED) {
            String initDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
            LogUtil.w(TAG, "mmkvTryInit initDir:" + initDir);
            LogUtil.w(TAG, "MMKV.initialize@Before");
            String path = MMKV.initialize(initDir, new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    LogUtil.d(TAG, "mmkvTryInit loadLibrary:" + libName);
                    ReLinker.loadLibrary(context, libName);
                }
            });
            LogUtil.w(TAG, "MMKV.initialize@After");
            if (!TextUtils.isEmpty(path)) {
                INITED = true;
            }
        }
    }

    private static final String TAG = "SPreferenceCommonHelper";
    public static final String KEY_SPLASH_DENIED_IMEI = "key_splash_denied_imei";
    public static final String KEY_STAT_NET_REPORT = "stat";
    public static final String KEY_NEED_KEEP_NETWORK_FORBID = "KEY_N_K_N_FORBID";
    public static final String KEY_NET_PERMISSION = "key_net_permission";
    public static final String KEY_PERMISSION_PHONE_FIRST = "phone_permisson_first";
    public static final String KEY_PERMISSION_LOACTION_FIRST = "location_permisson_first";
    public static final String KEY__PERMISSION_STORAGE_FIRST = "storage_permisson_first";
    public static final String KEY_CAT_PASS = "c2048t203a";
    public static String KEY_CHANGE_GREY_WITH_ONE_KEY_CLOSE = "change.grey.with.one.key.close";
    public static final String KEY_JS_API_CACHE_TIME = "key_js_api_cache_time";
    public static final String KEY_JS_API_WHITE_LIST_NAME = "key_js_api_white_list_name";
    private static final String ID_H5 = "ID_H5";
    public static final String KEY_GUID = "KEY_GUID";
    public static final String KEY_OUID = "KEY_OUID";
    public static final String KEY_TEE_ID = "KEY_TEE_ID";

    private static final String G0StringKey = "G0A0String";
    /**
     * Becomes true once MMKV.initialize returns a path; it is volatile so other threads see a
     * completed initialisation, and only mmkvTryInit reads or writes it.
     */
    private static volatile boolean INITED;
    public static final String KYE_USER_CONTROL_URL = "user.control.url";

    /**
     * Stores one phone number per card under "KEY_CARD_TEL_" + cardId; for example cardId "123"
     * gives the key "KEY_CARD_TEL_123". A null mobile removes that entry through setString.
     */
    public static void setCardMobile(Context context, String cardId, String mobile) {
        setString(context, KEYPRE_CARD_TEL + cardId, mobile);
    }

    private static final String KEYPRE_CARD_TEL = "KEY_CARD_TEL_";

    public static void removeCardMobile(Context context, String cardId) {
        remove(context, KEYPRE_CARD_TEL + cardId);
    }

    public static final String KEY_LAST_LOCATION_INFO = "last_location_info";

    public static void setLastLocationInfo(Context context, String lastInfo) {
        setString(context, KEY_LAST_LOCATION_INFO, lastInfo);
    }

    public static String getLastLocationInfo(Context context) {
        return getString(context, KEY_LAST_LOCATION_INFO);
    }

    public static final String KEY_LAST_LOCATION_TIME = "last_location_time";

    public static void setLastLocationTime(Context context, long lastTime) {
        setLong(context, KEY_LAST_LOCATION_TIME, lastTime);
    }

    public static long getLastLocationTime(Context context) {
        // Returns 0 when no location time has been stored.
        return getLong(context, KEY_LAST_LOCATION_TIME, 0);
    }

    public static final String KEY_LAST_REBOOT_TIME = "last_reboot_time";
    private static final String KEY_USER_MAC_ADDRESS = "KEY_USER_MAC_ADDRESS";

    public static final String KEY_RN_PRE_START = "RN_PRE_START";

    public static void setNeverShowNfcWithAppDlg(Context context, boolean neverShow) {
        setBoolean(context, KEY_NEVER_SHOW_NFC_WITH_APP_DLG, neverShow);
    }

    private static final String CTA_PAY_STARTUP_TIP_NOMORE = "cta_pay_startup_tip_nomore";

    public static boolean getCTAPayStartupTip(Context context) {
        return getBoolean(context, CTA_PAY_STARTUP_TIP_NOMORE, false);
    }

    /**
     * Replaces the whole set for the key rather than merging into it.
     */
    public static void setStringSet(Context context, String key, Set<String> stringSet) {
        getSharedPreference(context).edit().putStringSet(key, stringSet).apply();
    }

    private static final String KEY_LAST_DEF_BUSCARD_DLG = "KEY_LAST_DEF_BUSCARD_DLG";

    private static final String KEY_INDEX_MY_BUSCARD_HAS_CLICKED = "KEY_INDEX_MY_BUSCARD_HAS_CLICKED";

    private static final String KEY_LAST_OPEN_CITY_BUSCARD_DLG = "KEY_LAST_OPEN_CITY_BUSCARD_DLG";

    private static final String KEY_LAST_CHANGE_CITY_BUSCARD_DLG = "KEY_LAST_CHANGE_CITY_BUSCARD_DLG";

    private static final String KEY_LAST_SILENT_PAY_DIALOG = "KEY_LAST_SILENT_PAY_DIALOG";

    /**
     * The value is compared with DateUtils.isToday in canLastSilentPayDialogShow, so it should be
     * a millisecond epoch timestamp.
     */
    public static void setLastSilentPayDialog(Context context, long currentTime) {
        setLong(context, KEY_LAST_SILENT_PAY_DIALOG, currentTime);
    }

    /**
     * Lets the dialog show at most once per calendar day. With nothing stored, getLong returns 0,
     * which isToday reports as not today, so the result is true. A time stored earlier today gives
     * false, and any negative stored value gives false.
     */
    public static boolean canLastSilentPayDialogShow(Context context) {
        long last = getLong(context, KEY_LAST_SILENT_PAY_DIALOG);
        if (last < 0) {
            return false;
        } else {
            return !DateUtils.isToday(last);
        }
    }

    public static final String KEY_SUPPORT_NFC_SERVICE_SWITCH_AUTO_OPEN = "support_service_switch_auto_open";

    public static final String KEY_USER_AGREE_NFC_SERVICE_SWITCH_AUTO_OPEN = "agree_service_switch_auto_open";

    public static final String KEY_RED_DOT_CORSS_LAUNCHER = "KEY_RED_DOT_CROSS_LAUNCHER";

    private static final String KEY_LAST_STATISTICS_TIME = "KEY_LAST_STATISTICS_TIME";

    private static final String KEY_LAST_ENABLE_NFC_WITH_APP_DLG = "KEY_LAST_ENABLE_NFC_WITH_APP_DLG";

    private static final String KEY_NEVER_SHOW_NFC_WITH_APP_DLG = "KEY_NEVER_SHOW_NFC_WITH_APP_DLG";

    public static void setAllowGetContact(boolean allow) {
        setBoolean(AppUtil.getAppContext(), KEY_HAS_ALLOW_GET_CONTACT, allow);
    }

    /**
     * False until setAllowGetContact(true) has been called.
     */
    public static boolean isAllowGetContact() {
        return getBoolean(AppUtil.getAppContext(), KEY_HAS_ALLOW_GET_CONTACT);
    }

    /**
     * Writes to the default store under a caller-chosen key, so these keys share one namespace
     * with every constant in this class.
     */
    public static void setTamInfo(String key, String value) {
        setString(AppUtil.getAppContext(), key, value);
    }

    public static String getTamInfo(String key) {
        return getString(AppUtil.getAppContext(), key);
    }

    //是否先获取过通讯录
    private static String KEY_HAS_ALLOW_GET_CONTACT = "KEY_HAS_ALLOW_GET_CONTACT";

    private static String KEY_REGISTER_ID = "KEY_REGISTER_ID";

    private static String KEY_REGISTER_ID_CTA = "KEY_REGISTER_ID_CTA";

    /**
     * 注册ID
     *
     * @param day
     */
    public static void setRegisterIdDay(String day) {
        // Stored as a string; getRegisterIdDay returns "" when nothing was saved.
        SPreferenceCommonHelper.setString(KEY_REGISTER_ID, day);
    }

    public static String getRegisterIdDay() {
        return SPreferenceCommonHelper.getString(KEY_REGISTER_ID, "");
    }

    /**
     * cta
     */
    public static void setRegisterIdCTAPass(boolean pass) {
        SPreferenceCommonHelper.setBoolean(KEY_REGISTER_ID_CTA, pass);
    }

    public static boolean getRegisterIdCTAPass() {
        // Defaults to true, so the pass is treated as granted until false is explicitly stored.
        return SPreferenceCommonHelper.getBoolean(KEY_REGISTER_ID_CTA, true);
    }

    private static String KEY_USER_NOTE = "KEY_USER_NOTE";

    private static String KEY_PRIVACY_AGREEMENT = "KEY_PRIVACY_AGREEMENT";

    public static String getUserMacAddress(Context context) {
        return getString(context, KEY_USER_MAC_ADDRESS);
    }

    public static void setUserMacAddress(Context context, String macAddress) {
        setString(context, KEY_USER_MAC_ADDRESS, macAddress);
    }

    /**
     * The boolean, int and long setters share this shape: open the default store, edit one key,
     * and apply without waiting for the write to finish.
     */
    public static void setBoolean(Context context, String str, boolean var) {
        getSharedPreference(context).edit().putBoolean(str, var).apply();
    }

    public static void setBoolean(String str, boolean var) {
        setBoolean(AppUtil.getAppContext(), str, var);
    }

    public static boolean getBoolean(Context context, String str) {
        return getBoolean(context, str, false);
    }

    public static boolean getBoolean(Context context, String str, boolean flag) {
        return getSharedPreference(context).getBoolean(str, flag);
    }

    public static boolean getBoolean(String str, boolean flag) {
        return getBoolean(AppUtil.getAppContext(), str, flag);
    }

    public static void setInt(Context context, String str, int var) {
        getSharedPreference(context).edit().putInt(str, var).apply();
    }

    /**
     * The int and long getters without a default return 0 for a missing key.
     */
    public static int getInt(Context context, String str) {
        return getInt(context, str, 0);
    }

    public static int getInt(Context context, String str, int flag) {
        return getSharedPreference(context).getInt(str, flag);
    }

    public static void setLong(Context context, String str, long var) {
        getSharedPreference(context).edit().putLong(str, var).apply();
    }

    public static long getLong(Context context, String str) {
        return getLong(context, str, 0L);
    }

    public static long getLong(Context context, String str, long defaultLong) {
        return getSharedPreference(context).getLong(str, defaultLong);
    }

    public static String getString(String key, String defaultString) {
        return getString(AppUtil.getAppContext(), key, defaultString);
    }

    public static void setString(String key, String var) {
        setString(AppUtil.getAppContext(), key, var);
    }

    /**
     * A null value removes the key instead of storing null, so a later getString returns the
     * caller's default for it.
     */
    public static void setString(Context context, String str, String var) {
        Editor edit = getSharedPreference(context).edit();
        if (var == null) {
            edit.remove(str).apply();
        } else {
            edit.putString(str, var).apply();
        }
    }

    //H5使用 多ID重载
    public static void setH5String(Context context, String str, String var) {
        setH5String(context, str, var, null);
    }

    /**
     * Applies the same rule, where null removes the key, to the H5 store chosen by id.
     */
    public static void setH5String(Context context, String str, String var, String id) {
        Editor edit = getH5SharedPreference(context, id).edit();
        if (var == null) {
            edit.remove(str).apply();
        } else {
            edit.putString(str, var).apply();
        }
    }

    public static String getH5String(Context context, String str, String defaultString) {
        return getH5String(context, str, defaultString, null);
    }

    /**
     * Mirrors getString, but reads from the H5 store for id and applies the same environment
     * rewrite to the result.
     */
    public static String getH5String(Context context, String str, String defaultString, String id) {
        String result = getH5SharedPreference(context, id).getString(str, defaultString);
        //转线上取值的时候重定向
        if (!TextUtils.isEmpty(result)) {
            String tmp = UrlEnvConverter.convertToCurrentEnv(result);
            if (!result.equals(tmp)) {
                LogUtil.w(TAG, "result: " + result + "   value: " + tmp);
                result = tmp;
            }
        }
        return result;
    }

    /**
     * The result is cast to HashSet, so when the key is absent the defaultSet passed in must
     * itself be a HashSet for the cast to succeed.
     */
    public static HashSet<String> getStringSet(Context context, String str, Set<String> defaultSet) {
        return (HashSet<String>) getSharedPreference(context).getStringSet(str, defaultSet);
    }

    /**
     * Defaults to null, so this overload and its callers, such as getLastLocationInfo,
     * getUserMacAddress and getTamInfo, return null for a missing key.
     */
    public static String getString(Context context, String str) {
        return getString(context, str, null);
    }

    public static String getString(Context context, String str, String defaultString) {
        // Every non-empty string read, not only URLs, is passed to
        // UrlEnvConverter.convertToCurrentEnv. When its output differs, both values are logged and
        // the converted one is returned. Null and empty values skip the conversion.
        String result = getSharedPreference(context).getString(str, defaultString);
        // 取值时按当前环境转换地址
        if (!TextUtils.isEmpty(result)) {
            String tmp = UrlEnvConverter.convertToCurrentEnv(result);
            if (!result.equals(tmp)) {
                LogUtil.w(TAG, "result: " + result + "   value: " + tmp);
                result = tmp;
            }
        }
        return result;
    }

    /**
     * Deletes one key from the default store; removing an absent key has no effect.
     */
    public static void remove(Context context, String key) {
        Editor edit = getSharedPreference(context).edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Shared by both store getters and registered on each access. CRC-check failures and
     * file-length errors both answer OnErrorRecover, so MMKV keeps the data it can recover instead
     * of discarding the file. wantLogRedirecting returns false, so MMKV does not send its logs to
     * the empty mmkvLog.
     */
    private static MMKVHandler recoverHandler = new MMKVHandler() {
        @Override
        public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {

        }

        @Override
        public boolean wantLogRedirecting() {
            return false;
        }

        @Override
        public MMKVRecoverStrategic onMMKVCRCCheckFail(String s) {
            return MMKVRecoverStrategic.OnErrorRecover;
        }

        @Override
        public MMKVRecoverStrategic onMMKVFileLengthError(String s) {
            return MMKVRecoverStrategic.OnErrorRecover;
        }
    };

    /**
     * 获取通话权限状态
     */
    public static int getPhonePermission() {
        // A value of 1 means the permission has not been requested yet, and the matching setter
        // stores 0 after the first request. The storage and location pairs below use the same 1/0
        // scheme.
        return getInt(BaseApplication.mContext, KEY_PERMISSION_PHONE_FIRST, 1);
    }

    /**
     * 设置通话权限请求过一次
     */
    public static void setPhonePermission() {
        setInt(BaseApplication.mContext, KEY_PERMISSION_PHONE_FIRST, 0);
    }

    /**
     * 获取存储权限状态
     */
    public static int getStoragePermission() {
        return getInt(BaseApplication.mContext, KEY__PERMISSION_STORAGE_FIRST, 1);
    }

    /**
     * 设置存储权限请求过一次
     */
    public static void setStoragePermission() {
        setInt(BaseApplication.mContext, KEY__PERMISSION_STORAGE_FIRST, 0);
    }

    /**
     * 获取定位权限状态
     */
    public static int getLocationPermission() {
        return getInt(BaseApplication.mContext, KEY_PERMISSION_LOACTION_FIRST, 1);
    }

    /**
     * 设置定位权限请求过一次
     */
    public static void setLocationPermission() {
        setInt(BaseApplication.mContext, KEY_PERMISSION_LOACTION_FIRST, 0);
    }

    /**
     * 获取网络权限
     */
    public static boolean getNetPermission() {
        //隐私协议版本是否需要重弹验证
        return getBoolean(BaseApplication.mContext, KEY_NET_PERMISSION, false)
                || !WalletPrefs.needsPrivacyAgreement();
    }

    /**
     * 设置网络权限请求过一次
     */
    public static void setNetPermission() {
        // getNetPermission also reports true without this flag whenever
        // WalletPrefs.needsPrivacyAgreement() is false.
        setBoolean(BaseApplication.mContext, KEY_NET_PERMISSION, true);
    }

    public static String getUserNoteProtocolUrl() {
        String defaultUrl;
        // The fallback URL depends on EncryptionSwitch.isEnabled(). A stored KEY_USER_NOTE value
        // overrides either choice and still goes through the environment rewrite in getString.
        if (EncryptionSwitch.isEnabled()) {
            defaultUrl = WalletH5Urls.USER_NOTE_URL_ENCRYPTED;
        } else {
            defaultUrl = WalletH5Urls.USER_NOTE_URL;
        }
        return getString(BaseApplication.mContext, KEY_USER_NOTE, defaultUrl);
    }

    public static String getPrivacyAgreementProtocolUrl() {
        String defaultUrl;
        // Same selection as getUserNoteProtocolUrl, with KEY_PRIVACY_AGREEMENT as the override
        // key.
        if (EncryptionSwitch.isEnabled()) {
            defaultUrl = WalletH5Urls.PRIVACY_AGREEMENT_URL_ENCRYPTED;
        } else {
            defaultUrl = WalletH5Urls.PRIVACY_AGREEMENT_URL;
        }
        return getString(BaseApplication.mContext, KEY_PRIVACY_AGREEMENT, defaultUrl);
    }

    public static String getAllCardHelpUrl() {
        // Uses the literal key "allCardHelp" rather than a named constant.
        return getString(BaseApplication.mContext, "allCardHelp", WalletH5Urls.ALL_CARD_HELP_URL);
    }

    public static boolean getSplashDeniedImei() {
        return getBoolean(KEY_SPLASH_DENIED_IMEI, false);
    }

    public static void setSplashDeniedImei() {
        setBoolean(KEY_SPLASH_DENIED_IMEI, true);
    }

    public static final String OPEN_ACCOUNT = "open_account";

    public static String getUserControlURL() {
        // The default is a wallet deep link whose url parameter is itself a URL with its own
        // query. Uri.encode percent-encodes that inner URL, so its ? and & characters stay inside
        // the single url value instead of splitting the outer query. The default, including
        // getRechargeHost(), is built on every call, even when a stored value is returned.
        String url = getString(KYE_USER_CONTROL_URL, "wallet://fintech/main/web?from=13_001"
                + "&event=chongzhi&url="
                + Uri.encode(WalletHostsConstant.getRechargeHost()
                + "recharge-center/recharge/?target=_blank"
                + "&from=13_001"
                + "&event=chongzhi"
                + "&mnhm=goback"
                + "&isTranslucentBar=false"
                + "&k_n_o_a=1"
                + "&returnToWalletIndex=true"));

        return url;
    }

    /**
     * 一级页面单个卡片管理状态记录
     */
    private static String KEY_SINGLE_SERVICE_MANAGEMENT = "KEY_SINGLE_SERVICE_MANAGEMENT";

    public static void setLocalServiceManagementState(String serviceId, boolean open) {
        // Keeps one boolean per service under the prefix + serviceId; for example serviceId "42"
        // uses the key "KEY_SINGLE_SERVICE_MANAGEMENT42". getLocalServiceManagementState treats a
        // service with no entry as open (true).
        setBoolean(BaseApplication.mContext, KEY_SINGLE_SERVICE_MANAGEMENT + serviceId, open);
    }

    public static boolean getLocalServiceManagementState(String serviceId) {
        return getBoolean(BaseApplication.mContext, KEY_SINGLE_SERVICE_MANAGEMENT + serviceId, true);
    }

    /**
     * 一级页面gridview管理状态记录
     */
    private static String KEY_SERVICE_MANAGEMENT_LIST = "KEY_SERVICE_MANAGEMENT_LIST";

    public static String getServiceManagementBizidList() {
        // Returns "" when no list is stored; the value is whatever string the matching setter was
        // given, with no parsing here.
        return getString(BaseApplication.mContext, KEY_SERVICE_MANAGEMENT_LIST, "");
    }

    public static void setServiceManagementBizidList(String serviceIdString) {
        setString(BaseApplication.mContext, KEY_SERVICE_MANAGEMENT_LIST, serviceIdString);
    }

    /**
     * 所有卡片管理状态
     */
    private static String KEY_ALL_SERVICE_MANAGEMENT_LIST =
            "KEY_ALL_SERVICE_MANAGEMENT_LIST";

    public static String getAllServiceManagementBizidList() {
        return getString(BaseApplication.mContext, KEY_ALL_SERVICE_MANAGEMENT_LIST, "");
    }

    public static void setAllServiceManagementBizidList(String serviceIdString) {
        setString(BaseApplication.mContext, KEY_ALL_SERVICE_MANAGEMENT_LIST, serviceIdString);
    }

    /**
     * 存取第二个gridview的状态
     */
    private static String KEY_SECOND_GRID_MANAGEMENT_LIST =
            "KEY_SECOND_GRID_MANAGEMENT_LIST";

    public static void setSecondGridServiceManagementBizidList(String serviceIdString) {
        setString(BaseApplication.mContext,
                KEY_SECOND_GRID_MANAGEMENT_LIST, serviceIdString);
    }

    public static String getSecondGridServiceManagementBizidList() {
        return getString(BaseApplication.mContext, KEY_SECOND_GRID_MANAGEMENT_LIST, "");
    }

    public static final String KEY_CLIENT_ID = "key_client_id";

    /**
     * 网页打开预置浏览器的文件类型
     */
    public static String getWebOpenBrowserFileSuffixList() {
        // The key comes from Common; when it is absent,
        // DEFAULT_WEB_OPEN_BROWSER_FILE_SUFFIX_PATTERN is returned.
        return getString(BaseApplication.mContext, Common.KEY_WEB_OPEN_BROWSER_FILE_SUFFIX_PATTERN,
                DEFAULT_WEB_OPEN_BROWSER_FILE_SUFFIX_PATTERN);
    }

    public static boolean isUserAgreeAutoOpenNFCServiceSwitch() {
        // False until setUserAgreeAutoOpenNFCServiceSwitch stores the user's choice. The support
        // flag below is a separate key with the same false default.
        return getBoolean(BaseApplication.mContext, KEY_USER_AGREE_NFC_SERVICE_SWITCH_AUTO_OPEN,
                false);
    }

    public static void setUserAgreeAutoOpenNFCServiceSwitch(boolean agree) {
        setBoolean(BaseApplication.mContext, KEY_USER_AGREE_NFC_SERVICE_SWITCH_AUTO_OPEN, agree);
    }

    public static boolean isSupportAutoOpenNFCServiceSwitch() {
        return getBoolean(BaseApplication.mContext, KEY_SUPPORT_NFC_SERVICE_SWITCH_AUTO_OPEN,
                false);
    }

    public static void setSupportAutoOpenNFCServiceSwitch(boolean support) {
        setBoolean(BaseApplication.mContext, KEY_SUPPORT_NFC_SERVICE_SWITCH_AUTO_OPEN, support);
    }

    public static final String KEY_GRAY_ENV_IP_LIST = "gray_env_ip_list";

    public static String getGrayEnvIpList() {
        return getString(AppUtil.getAppContext(), KEY_GRAY_ENV_IP_LIST, "");
    }

    /**
     * Persists the flag and then passes the same value to AppUtil.setCtaStatus. getCtaPass reads
     * only the stored flag, together with the privacy-agreement check.
     */
    public static void setCtaPass(boolean pass) {
        setBoolean(KEY_CAT_PASS, pass);
        //同步更新cta状态
        AppUtil.setCtaStatus(pass);
    }

    /**
     * True when the stored flag is set or when WalletPrefs.needsPrivacyAgreement() is false. So a
     * stored false, or no value at all, still passes unless a privacy agreement is required.
     */
    public static boolean getCtaPass() {
        //隐私协议版本是否需要重弹验证
        return getBoolean(KEY_CAT_PASS, false)
                || !WalletPrefs.needsPrivacyAgreement();
    }

    /**
     * Key names for common settings used through the generic getters. Of these, only
     * KEY_DEFAULT_NATIVE_RETRUN_TO_INDEX and KEY_WEB_OPEN_BROWSER_FILE_SUFFIX_PATTERN are read
     * within this class.
     */
    public interface Common {

        String KEY_LAST_LOGIN_AUTH_TOKEN = "KEY_LAST_LOGIN_AUTH_TOKEN";

        String KEY_OUTTER_PACKAGE_WHITE_LIST = "common_o_p_w_l_0937";

        String KEY_LAST_LOGIN_USER_NAME = "KEY_LAST_LOGIN_USER_NAME";

        String KEY_WEB_DOMAIN_WHITE_LIST = "common_k_w_d_w_l_0357";

        String KEY_WEB_DOMAIN_BLACK_LIST = "common_k_w_d_b_l_0519";

        String KEY_DEFAULT_NATIVE_RETRUN_TO_INDEX = "common_d_n_r_t_i_0704";

        String KEY_DEEPLINK_OUT_BLCAK_LIST = "common_k_d_o_b_l_0605";

        String KEY_SSO_ID_HASH = "key_sso_id_hash";
        String KEY_USER_ID_HASH = "key_user_id_hash";
        String KEY_WEB_OPEN_BROWSER_FILE_SUFFIX_PATTERN =
                "common_k_w_o_b_f_s_p_0515";

    }

    /**
     * Key names for the bank account status and its update time; neither is read within this
     * class.
     */
    public interface Bank {
        String KEY_ACCOUNT_STATUS = "bank_key_account_status";
        String KEY_ACCOUNT_STATUS_UPDATE_TIME = "bank_key_account_status_update_time";
    }

    public static final String FIRST_FINGER_STATE = "FIRST_FINGER_STATE";

    /**
     * 保存指纹权限请求的第一次状态
     *
     * @param isFirstFinger
     */
    public static void saveFirstFingerState(boolean isFirstFinger) {
        // Stored in the default store; getFirstFingerState returns false when nothing has been
        // saved.
        setBoolean(AppUtil.getAppContext(), FIRST_FINGER_STATE, isFirstFinger);
    }

    /**
     * 获取指纹权限请求的第一次状态
     *
     */
    public static boolean getFirstFingerState() {
        return getBoolean(AppUtil.getAppContext(), FIRST_FINGER_STATE, false);
    }

    public static boolean getDefaultReturnToIndexConfig() {
        // A missing key yields "1", so returning to the index is on by default. Any stored value
        // other than "1" turns it off.
        return "1".equals(getString(SPreferenceCommonHelper.Common.KEY_DEFAULT_NATIVE_RETRUN_TO_INDEX, "1"));
    }

    /**
     * Returns the id cached in the default store, or on first use fills it from DeviceUtil.getIMEI
     * and caches it. If getIMEI yields null, setString removes the key, so the lookup runs again
     * on the next call. An empty result is stored but is likewise fetched again, because the
     * emptiness check runs on every call.
     */
    public static String getG0A0DeviceId(){
        String g0Id = getString(G0StringKey,"");
        if(TextUtils.isEmpty(g0Id)){
            g0Id = DeviceUtil.getIMEI(AppUtil.getAppContext());
            setString(G0StringKey, g0Id);
        }

        return g0Id;
    }
}
