/*
 * Wraps the shared-preference store inherited from SPreferenceCommonHelper in static getters and
 * setters for wallet flags, server-supplied URLs, feature switches and per-user state. Each
 * accessor pairs a key constant with a default that is returned when nothing is stored, so in most
 * getters a stored value overrides defaults such as the bundled WalletH5Urls pages. Fingerprint
 * keys get the user-id hash as a suffix, and the quick-start and expand-QR keys get the SSO-id
 * hash, so each account has its own entry; a getter and its setter must build the key the same way
 * to meet. The nested BusinessConfig interface names switch keys that are read here with a default
 * of true.
 */
package com.nearme.wallet.db;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.EncryptionSwitch;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.common.util.WalletH5Urls;

/**
 * All members are static and go through the inherited helpers; most pass AppUtil's application
 * context, the door-bus and consume-act accessors pass WalletApplication.mContext, and a few call
 * overloads that take no context at all.
 */
public class WalletSPHelper extends SPreferenceCommonHelper {
    public static final String FIRST_SWITCH_DOORBUS = "auto.switch.door.bus";
    public static final String BIZID = "bizId";
    public static String KEY_NOT_HAND_MAIN_TAB_CACHE = "KEY_NOT_HAND_MAIN_TAB_CACHE";
    public static final String KEY_STAT_CONFIG_DISK = "st20at14disk";
    public static final String KEY_STAT_CONFIG_COUNT = "st20at14co28unt";
    public static final String KEY_CAT_PASS = "c2048t203a";
    public static final String DEFAULT_SWITCH_ON = "1";
    public static final String USER_OPEN_CONSUME_ACT = "user.open.consume.act";
    public static final String QRCODE_HASVERIFY = "QRCODE_HASVERIFY";
    public static final String NEED_VERIFY = "NEED_VERIFY";
    public static final String AUTO_SWITCH_TAB = "auto.switch.tab";
    private static String KEY_USER_NOTE = "KEY_USER_NOTE";
    private static String KEY_PRIVACY_AGREEMENT = "KEY_PRIVACY_AGREEMENT";
    public static final String KEY_CUP_QRCODE_PAY_PROTOCOL_URL = "cupQrcodePayProtocol";
    public static final String KEY_SUPPORT_QR_BANK_URL = "supportQrBankUrl";
    public static final String KEY_SUPPORT_PAY_BANK_URL = "supportPayBankUrl";
    public static final String KEY_SUPPORT_ACCOUNT_BANK_URL = "supportAccountBankUrl";
    public static final String KEY_CGB_ELECTRONIC_ACCOUNT_PROTOCOL_URL = "cgbEleAccountProtocol";
    public static final String KEY_CUP_TOOL_NEED_UPGRADE = "cupToolNeedUpgrade";
    public static final String KEY_CUP_TOOL_NEED_UPGRADE_FOR_ANDROID_Q = "cupToolNeedUpgradeForAndroidQ";
    public static final String KEY_QUICK_START_SWITCHER = "quick_start_switcher";
    public static final String KEY_EXPAND_QR_SWITCHER = "expand_qr_switcher";
    private static final String KEY_CONFIGX_SHOW_BANK_CARD_TRANS_RECORD = "KEY_CONFIGX_SHOW_BANK_CARD_TRANS_RECORD";
    /**
     * Three-state string values: "0" is what getQuickStartSwitcher returns when no choice is
     * stored, "1" means off and "2" means on; the expand-QR values below use the same three
     * strings.
     */
    public static final String QUICK_START_DEFAULT = "0";
    public static final String QUICK_START_OFF = "1";
    public static final String QUICK_START_ON = "2";
    public static final String EXPAND_QR_DEFAULT = "0";
    public static final String EXPAND_QR_OFF = "1";
    public static final String EXPAND_QR_ON = "2";

    private static final String KEY_FINANCING_INDEX = "KEY_FINANCING_INDEX";
    private static final String KEY_CREDIT_INDEX = "KEY_CREDIT_INDEX";
    private static String KEY_EYE_CLOSE_STATE = "KEY_EYE_CLOSE_STATE";
    public static final String KEY_WALLET_ALIPAY_SANDBOX = "k_w_a_s";
    public static final String KEY_WALLET_INIT = "key_wallet_init";
    public static final String KEY_WALLET_BANK_CACHED_AID = "wallet_bank_cached_aid";
    public static final String KEY_LAST_WIPE_OUT_TOKEN = "last_wipe_out_token";
    private static String KEY_MESSAGE_DISPLAYOUTMSG = "KEY_MESSAGE_DISPLAYOUTMSG";
    public static final String JUDGE_OPEN_FINGER_FEATURE_TIMESTAMP = "judge_open_finger_feature_timestamp";
    public static final String FINGER_VERIFY_BEYOND_MAX_TIMES = "finger_veirfy_beyond_max_times";
    public static final String CURRENT_AVAILABLE_FINGER_PRINT_LIST = "current_available_finger_print_list";
    public static final String NEXT_FINGERPRINT_AVAILABLE_TIME = "next_finger_available";
    private static final String KEY_LOGAN_CONFIG_ALLOWED = "common_k_l_c_a_0727";
    /**quick start dialog: never ask */
    public static final String KEY_QUICK_START_DIALOG_NEVER_ASK = "quick_start_dialog_nevet_ask";
    private static String KEY_LAST_CONTRACT_TIMESTAMP = "KEY_LAST_CONTRACT_TIMESTAMP";
    private static String KEY_SERVICE_DIALOG = "KEY_SERVICE_DIALOG";
    private static String KEY_ONCE_CLEAR_SERVICE_DIALOG = "KEY_ONCE_CLEAR_SERVICE_DIALOG";
    private static String KEY_MESSAGE_PUSH = "KEY_MESSAGE_PUSH";
    private static final String KEY_LAST_CALLLOG_TIMESTAMP = "KEY_LAST_CALLLOG_TIMESTAMP";
    private static final String KEY_LAST_SMS_TIMESTAMP = "KEY_LAST_SMS_TIMESTAMP";

    private static String KEY_ALLOW_PERMISSION_FOR_CALLLOG = "KEY_ALLOW_PERMISSION_FOR_CALLLOG";
    private static String KEY_ALLOW_PERMISSION_FOR_MSG = "KEY_ALLOW_PERMISSION_FOR_MSG";
    private static String KEY_ALLOW_PERMISSION_FOR_RISK_MANAGE = "KEY_ALLOW_PERMISSION_FOR_RISK_MANAGE";

    public static final int SWIPE_FREQUENCY = 3;
    public static final long SWIPE_INTERVAL = 600;
    private static final String KEY_UNION_PAY_DISACCOUNT_REGEX = "KEY_UNION_PAY_DISACCOUNT_REGEX";


    private static final String KEY_SWIPE_FREQUENCY = "KEY_SWIPE_FREQUENCY";
    private static final String KEY_SWIPE_INTERVAL = "KEY_SWIPE_INTERVAL";

    /**
     * 存APK最近更新包的tag
     */
    public static final String LASTUPDATETAG = "lastUpdateTag";

    /**
     * 我的界面小红点，之前点出的状态
     */
    public static final String MINE_REDDOT_CLICKSTATE = "MINE_REDDOT_CLICKSTATE";
    /**
     * 实名认证界面小红点，之前点出的状态
     */
    public static final String REALNAME_REDDOT_CLICKSTATE = "REALNAME_REDDOT_CLICKSTATE";

    /**
     * 我的界面右上角升级入口 点出的状态
     */
    public static final String MINE_UPGRADE_STATE = "MINE_UPGRADE_STATE";

    /**
     * Returns the bank-list URL stored under this key if one was written, else the bundled H5
     * page; the next three getters follow the same pattern, each with its own fallback URL.
     */
    public static String getSupportQrBankUrl() {
        return getString(AppUtil.getAppContext(), KEY_SUPPORT_QR_BANK_URL, WalletH5Urls.bankCardListUrl);
    }

    public static String getSupportPayBankUrl() {
        return getString(AppUtil.getAppContext(), KEY_SUPPORT_PAY_BANK_URL, WalletH5Urls.bankCardListStage2Url);
    }

    public static String getSupportAccountBankUrl() {
        return getString(AppUtil.getAppContext(), KEY_SUPPORT_ACCOUNT_BANK_URL, WalletH5Urls.bankCardListStage1Url);
    }

    public static String getCGBAccountProtocolUrl() {
        return getString(AppUtil.getAppContext(), KEY_CGB_ELECTRONIC_ACCOUNT_PROTOCOL_URL, WalletH5Urls.directDistributionBankUrl);
    }

    /**
     * 标记钱包已完成初始化
     */
    public static void setAppInit() {
        // isAppInited reads false until this runs, and also reads false again if the preference
        // store is cleared, because the key is then absent.
        setBoolean(AppUtil.getAppContext(), KEY_WALLET_INIT, true);
    }

    public static boolean isAppInited() {
        return getBoolean(AppUtil.getAppContext(), KEY_WALLET_INIT, false);
    }

    /**
     * if setter之前调用默认为true
     */
    public static boolean needAlipaySandbox() {
        return getBoolean(AppUtil.getAppContext(), KEY_WALLET_ALIPAY_SANDBOX, true);
    }


    public static void setNeedAlipaySandbox(boolean aIsNeed) {
        setBoolean(AppUtil.getAppContext(), KEY_WALLET_ALIPAY_SANDBOX, aIsNeed);
    }

    public static String getLastWipeOutToken() {
        return getString(AppUtil.getAppContext(), KEY_LAST_WIPE_OUT_TOKEN);
    }

    public static void setLastWipeOutToken(String accessToken) {
        setString(AppUtil.getAppContext(), KEY_LAST_WIPE_OUT_TOKEN, accessToken);
    }

    /**
     * 保存当前新版本apk的tag
     * @param tag 更新包的tag
     */
    public static void savelastUpdateTag(String tag) {
        setString(AppUtil.getAppContext(), LASTUPDATETAG, tag);
    }

    /**
     * 得到最近更新包的tag
     */
    public static String getlastUpdateTag() {
        return getString(AppUtil.getAppContext(), LASTUPDATETAG);
    }

    public static void setNeedVerify(String accessToken) {
        setString(AppUtil.getAppContext(), NEED_VERIFY, accessToken);
    }

    public static String getNeedVerify() {
        return getString(AppUtil.getAppContext(), NEED_VERIFY);
    }

    public static String getUserNoteProtocolUrl() {
        // The encryption switch picks only the fallback URL; if a URL has been stored under
        // KEY_USER_NOTE it is returned in both branches. The privacy-agreement getter below works
        // the same way.
        if (EncryptionSwitch.isEnabled()){
            return getString(AppUtil.getAppContext(), KEY_USER_NOTE, WalletH5Urls.qbServiceAgreementUrl);
        }else {
            return getString(AppUtil.getAppContext(), KEY_USER_NOTE, WalletH5Urls.serviceAgreementUrl);
        }
    }

    public static String getPrivacyAgreementProtocolUrl() {
        if (EncryptionSwitch.isEnabled()){
            return getString(AppUtil.getAppContext(), KEY_PRIVACY_AGREEMENT, WalletH5Urls.qbPrivacyStatementUrl);
        }else {
            return getString(AppUtil.getAppContext(), KEY_PRIVACY_AGREEMENT, WalletH5Urls.privacyStatementUrl);
        }
    }

    /**
     * The key is the base name plus "_" and the user-id hash, so each account has its own
     * timestamp; with nothing stored the current time is returned, which makes the check look
     * already due.
     */
    public static String getJudgeOpenFingerFeatureTimestamp() {
        return getString(AppUtil.getAppContext(), JUDGE_OPEN_FINGER_FEATURE_TIMESTAMP + "_" + AccountUtils.getUserIdHash(),
                String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Stores a time one day ahead, 24*60*60*1000 = 86,400,000 ms; for example, a call at now =
     * 1,000,000 stores "87400000". The value is stored as a string, which matches the string
     * getter above.
     */
    public static void updateJudgeOpenFingerFeatureTimestamp() {
        setString(AppUtil.getAppContext(), JUDGE_OPEN_FINGER_FEATURE_TIMESTAMP + "_" + AccountUtils.getUserIdHash(),
                String.valueOf(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
    }

    /**
     * Per-user flag that reads false until set; the setter below writes through the context-free
     * setBoolean overload under the same suffixed key.
     */
    public static boolean getIsFingerVerifyBeyondMaxTimes() {
        return getBoolean(AppUtil.getAppContext(), FINGER_VERIFY_BEYOND_MAX_TIMES + "_" + AccountUtils.getUserIdHash(), false);
    }

    public static void setIsFingerVerifyBeyondMaxTimes(boolean isBeyondMaxTimes) {
        setBoolean(FINGER_VERIFY_BEYOND_MAX_TIMES + "_" + AccountUtils.getUserIdHash(), isBeyondMaxTimes);
    }

    public static String getCurrentAvailableFingerPrintList() {
        // With no stored list the default is the two-character text "[]", an empty list, so
        // callers get an empty list rather than a missing value.
        return getString(AppUtil.getAppContext(), CURRENT_AVAILABLE_FINGER_PRINT_LIST + "_" + AccountUtils.getUserIdHash(), "[]");
    }

    public static void setCurrentAvailableFingerPrintList(String value) {
        setString(AppUtil.getAppContext(), CURRENT_AVAILABLE_FINGER_PRINT_LIST + "_" + AccountUtils.getUserIdHash(), value);
    }

    /**
     * Blocks fingerprint use for 30 seconds: it stores now + 30,000 ms under the per-user key, so
     * a call at 5,000 ms stores 35,000.
     */
    public static void setNextFingerprintAvailableTime() {
        setLong(AppUtil.getAppContext(), NEXT_FINGERPRINT_AVAILABLE_TIME + "_" + AccountUtils.getUserIdHash(),
                System.currentTimeMillis() + 30 * 1000);
    }

    /**
     * True once the stored time has passed. With the example above, a check at 20,000 ms gives
     * false and a check at 35,000 ms gives true. When nothing is stored the default is the current
     * time, and the second currentTimeMillis call is never earlier than the first, so the result
     * is true.
     */
    public static boolean ifNextFingerprintAvailableTime() {
        return getLong(AppUtil.getAppContext(), NEXT_FINGERPRINT_AVAILABLE_TIME + "_" + AccountUtils.getUserIdHash(),
                System.currentTimeMillis()) <= System.currentTimeMillis();
    }

    /**
     * On the brand that BrandUtils.isOP matches, one device-wide key is used; on others the key
     * gets the SSO-id hash as a suffix. A value written under one branch is not seen under the
     * other, so the setter below must branch the same way.
     */
    public static String getQuickStartSwitcher() {
        if(BrandUtils.isOP(AppUtil.getAppContext())){
            return getString(AppUtil.getAppContext(), KEY_QUICK_START_SWITCHER, QUICK_START_DEFAULT);
        }else {
            return getString(AppUtil.getAppContext(), KEY_QUICK_START_SWITCHER+"_"+AccountUtils.getSsoIdHash(), QUICK_START_DEFAULT);
        }

    }

    public static void setQuickStartSwitcher(String status) {
        if(BrandUtils.isOP(AppUtil.getAppContext())){
            setString(AppUtil.getAppContext(), KEY_QUICK_START_SWITCHER, status);
        }else {
            setString(AppUtil.getAppContext(), KEY_QUICK_START_SWITCHER+"_"+AccountUtils.getSsoIdHash(), status);
        }

    }

    /**
     * Without NFC this returns "0" whatever is stored, while the setter still writes. A choice
     * saved on such a device is therefore stored but never reported.
     */
    public static String getExpandQrSwitcher() {
        if (!DeviceFeatures.hasNfcFeature(AppUtil.getAppContext())) {
            return EXPAND_QR_DEFAULT;
        }
        return getString(AppUtil.getAppContext(), KEY_EXPAND_QR_SWITCHER+"_"+AccountUtils.getSsoIdHash(), EXPAND_QR_DEFAULT);
    }

    public static void setExpandQrSwitcher(String status) {
        setString(AppUtil.getAppContext(), KEY_EXPAND_QR_SWITCHER+"_"+AccountUtils.getSsoIdHash(), status);
    }

    /**
     * The fallback version depends on the environment: "46" outside release and "47" in release. A
     * value stored under KEY_CUP_TOOL_NEED_UPGRADE replaces both.
     */
    public static String getVersionNameOfNewCupTools() {
        if (EnvConfig.isNotReleaseEnv()) {
            return getString(AppUtil.getAppContext(), KEY_CUP_TOOL_NEED_UPGRADE, "46");
        } else {
            return getString(AppUtil.getAppContext(), KEY_CUP_TOOL_NEED_UPGRADE, "47");
        }
    }

    /**
     * Android Q 上所需的银联工具包版本号
     */
    public static String getVersionCodeOfNewCupToolsForAndroidQ() {
        return getString(AppUtil.getAppContext(), KEY_CUP_TOOL_NEED_UPGRADE_FOR_ANDROID_Q, "53");
    }

    /**
     * This getter and the two below default to true, so the feature counts as enabled until false
     * is stored under the BusinessConfig key.
     */
    public static boolean getOpenNearMePay() {
        return getBoolean(AppUtil.getAppContext(), BusinessConfig.SUPPORT_NEAR_ME_PAY_KEY, true);
    }

    /**
     * Returned as a string flag that defaults to "1" when nothing is stored.
     */
    public static String getShowBankCardTransRecord() {
        return getString(AppUtil.getAppContext(), KEY_CONFIGX_SHOW_BANK_CARD_TRANS_RECORD, "1");
    }

    public static boolean getJumpSwipeCard() {
        return getBoolean(AppUtil.getAppContext(), BusinessConfig.POWER_BUTTON_JUMP_SWIPE_CARD, true);
    }

    public static boolean getShowFingerPay() {
        return getBoolean(AppUtil.getAppContext(), BusinessConfig.SUPPORT_FINGER_PAY, true);
    }

    /**
     * 缓存首页小眼睛的状态
     */
    public static void setEyeClickState(String key, boolean noLogin) {
        setBoolean(AppUtil.getAppContext(), key, noLogin);
    }

    /**
     * The caller supplies the whole key. Reads default to true, while the close state below uses
     * the same caller key plus the KEY_EYE_CLOSE_STATE suffix and defaults to false, so one base
     * key backs two separate entries.
     */
    public static boolean getEyeClickState(String key) {
        return getBoolean(AppUtil.getAppContext(), key, true);
    }


    /**
     * 缓存首页小眼睛的显示状态
     */
    public static void setEyeCloseState(String key, boolean noLogin) {
        setBoolean(AppUtil.getAppContext(), key + KEY_EYE_CLOSE_STATE, noLogin);
    }

    public static boolean getEyeCloseState(String key) {
        return getBoolean(AppUtil.getAppContext(), key + KEY_EYE_CLOSE_STATE, false);
    }

    /**
     * 根据索引放置理财及信用方标 1 理财，2 信用
     */
    public static String getFinancingIndex() {
        return getString(AppUtil.getAppContext(), KEY_FINANCING_INDEX, "1");
    }

    public static String getCreditIndex() {
        return getString(AppUtil.getAppContext(), KEY_CREDIT_INDEX, "2");
    }

    /**
     * The argument is stored as the never-ask flag itself: passing true makes
     * getQuickStartDialogNeverAsk return true, and the flag reads false until then.
     */
    public static void setQuickStartDialogNeverAsk(boolean isAsk) {
        setBoolean(AppUtil.getAppContext(), KEY_QUICK_START_DIALOG_NEVER_ASK, isAsk);
    }

    public static boolean getQuickStartDialogNeverAsk() {
        return getBoolean(AppUtil.getAppContext(), KEY_QUICK_START_DIALOG_NEVER_ASK, false);
    }

    public static String getKeyUnionPayDisaccountRegex(){
        // The default pattern captures a decimal amount after the discount text: "立减5.00" yields
        // group 1 = "5.00", but "立减5" does not match because the pattern requires a dot and
        // following digits.
        return getString(AppUtil.getAppContext(), KEY_UNION_PAY_DISACCOUNT_REGEX, "立减(\\d+\\.\\d+)");
    }

    /**
     * No default is given here, so the absent-key result comes from the inherited getString. The
     * numeric SWIPE_FREQUENCY and SWIPE_INTERVAL constants are not consulted by these getters.
     */
    public static String getSwipeInterval() {
        return getString(AppUtil.getAppContext(), KEY_SWIPE_INTERVAL);
    }

    public static String getSwipeFrequency() {
        return getString(AppUtil.getAppContext(), KEY_SWIPE_FREQUENCY);
    }

    /**保存下载弹窗，标记已经弹出*/
    public static void saveMineUpgradeState(boolean isShow) {
        setBoolean(AppUtil.getAppContext(), MINE_UPGRADE_STATE, isShow);
    }
    /**升级是否已经点击过（判断是否弹出下载弹窗）*/
    public static boolean getMineUpgradeState() {
        return getBoolean(AppUtil.getAppContext(), MINE_UPGRADE_STATE, false);
    }

    /**
     * Written through the context-free setBoolean overload; nothing in this class reads
     * KEY_MESSAGE_PUSH back.
     */
    public static void setMessagePush(boolean isSetPush) {
        setBoolean(KEY_MESSAGE_PUSH, isSetPush);
    }

    /**
     * Defaults to false, so the automatic tab switch stays off until true is stored under
     * AUTO_SWITCH_TAB.
     */
    public static boolean getShowAutoSwitchTab(){
        return getBoolean(AppUtil.getAppContext(),AUTO_SWITCH_TAB,false);
    }

    /**
     * sp controlleMsg: 保存首次点过确定按钮
     * @param isClicked 首次是否点击确定
     */
    public static void setServiceDialogState(boolean isClicked){
        setBoolean(AppUtil.getAppContext(),KEY_SERVICE_DIALOG,isClicked);
    }

    /**
     * sp controlleMsg: 获取首次点过确定按钮
     */
    public static boolean getServiceDialogState(){
        return getBoolean(AppUtil.getAppContext(),KEY_SERVICE_DIALOG,false);
    }

    /**
     * sp controlleMsg: 保存一次点击过清空按钮
     * @param isClear 点击清空
     */
    public static void setServiceClearState(boolean isClear){
        setBoolean(AppUtil.getAppContext(),KEY_ONCE_CLEAR_SERVICE_DIALOG,isClear);
    }

    /**
     * sp controlleMsg: 获取点过清空按钮
     */
    public static boolean getServiceClearState(){
        // This reads true when nothing is stored, whereas the service-dialog state above reads
        // false.
        return getBoolean(AppUtil.getAppContext(),KEY_ONCE_CLEAR_SERVICE_DIALOG,true);
    }

    /**
     * sp controlleMsg: 保存不再通知标志
     * @param isDisplay 接收push，不显示不再通知按钮（true 接收，false不接收）
     * @param msgId 消息id
     */
    public static void setDisplayMsgState(Long msgId, boolean isDisplay){
        // The message id is appended to the key by string concatenation, so id 42 uses
        // "KEY_MESSAGE_DISPLAYOUTMSG42" and a null id uses the suffix "null". Each message keeps
        // its own flag, which defaults to true on read.
        setBoolean(AppUtil.getAppContext(),KEY_MESSAGE_DISPLAYOUTMSG + msgId,isDisplay);
    }

    /**
     * sp controlleMsg: 获取不再通知标志
     * @param msgId 消息id
     */
    public static boolean getDisplayMsgState(Long msgId){
        return getBoolean(AppUtil.getAppContext(),KEY_MESSAGE_DISPLAYOUTMSG + msgId,true);
    }

    public static boolean getFirstSwitchDoorBus(){
        // Reads and writes here go through WalletApplication.mContext rather than AppUtil. The
        // flag reads true until false is stored.
        return getBoolean(WalletApplication.mContext, FIRST_SWITCH_DOORBUS,true);
    }

    public static void seFirstSwitchDoorBus(boolean value){
            setBoolean(WalletApplication.mContext, FIRST_SWITCH_DOORBUS,value);
    }

    /**
     * Stored as an int and read with 0 as the default, unlike most values in this class, which are
     * strings or booleans.
     */
    public static int getUserOpenConsumeAct(){
        return getInt(WalletApplication.mContext, USER_OPEN_CONSUME_ACT,0);
    }

    public static void setUserOpenConsumeAct(int value){
        setInt(WalletApplication.mContext, USER_OPEN_CONSUME_ACT,value);
    }

    /**
     * Key names for feature switches. Interface fields are implicitly public, static and final, so
     * each key is fixed once the interface initialises.
     */
    public interface BusinessConfig {
        /**
         * This key is produced at interface initialisation by ThirdBrandContant.getDecodeConstant
         * from the encoded literal, not written out as plain text.
         */
        String SUPPORT_NEAR_ME_PAY_KEY = ThirdBrandContant.getDecodeConstant("c3VwcG9ydC5vcHBvLnBheQ==");
        /**
         * 显示银行卡列表
         */
        String SHOW_BANK_CARD_LIST = "show.bank.card";
        /**
         * 实名认证
         */
        String SHOW_REAL_NAME_VERIFY = "show.real.name.verify";
        /**
         * 头部二维码入口
         */
        String QR_SHOW_KEY = "qr.show";

        /**
         * 设置Pin码
         */
        String SHOW_SETTING_PIN = "show.set.pin.setting";

        /**
         * 手机锁屏设置，电源键双击调起金融刷卡开关，默认开启状态（true），服务端接口可关闭（false）
         */
        String POWER_BUTTON_JUMP_SWIPE_CARD = "power.button.jump.swipe.card";

        String SUPPORT_FINGER_PAY = "support.finger.pay";
    }

    /**
     * True only when the stored string is exactly "1": an absent key falls back to "0", any other
     * value gives false, and calling equals on the literal means a null result cannot throw.
     */
    public static boolean isLoganReportedAllowed() {
        return "1".equals(getString(KEY_LOGAN_CONFIG_ALLOWED, "0"));
    }
}
