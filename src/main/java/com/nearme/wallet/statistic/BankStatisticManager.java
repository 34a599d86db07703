/*
 * Defines the bank and balance-card statistic codes and the helpers that turn page, view and
 * dialog events into key-value maps for the inherited StatisticManager reporting methods. The
 * nested annotation types group category, page, view, dialog and event codes as String constants.
 * They also mark which group each helper parameter should come from. Each overload without a map
 * passes null to its map-taking twin, which allocates a map when needed, adds the event's fields
 * and forwards. A few event methods instead build StatisticParams directly, and getCommonInfo
 * supplies shared fields through the NFC decorator around the common info.
 */
package com.nearme.wallet.statistic;

import com.nearme.common.lib.utils.Maps;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计类
 */
public class BankStatisticManager extends StatisticManager {

    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_BACKGROUND_PAGE_ID = "backgroundPageId";
    public static String KEY_DIALOG_ID = "dialogId";
    public static String KEY_DIALOG_TITLE = "dialogTitle";
    public static final String V_PAGE_CONSUME = "1000";
    public static final String V_PAGE_CONSUME_VERIFY = "1002";

    //bizType
    public interface BizType {
        String BizTypeBalance = "Balance";
        String BizTypeUnionPay = "UnionPay";
    }

    //category
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Category {
        /**
         * 公共参数
         */
        String CATEGORY_PUBLIC_901000 = "901000";
        /**
         * 银联参数
         */
        String CATEGORY_UNION_PAY_902000 = "902000";

        /**
         * 余额参数
         */
        String CATEGORY_BALANCE_909000 = "909000";
    }

    /**
     * pageId
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PAGE_ID {

        /**
         * 特殊页面内的弹窗面埋点
         */
        String PAGE_ID_SPECIAL_PAGE = "00000";

        /**
         * 免密服务状态引导页
         */
        String PAGE_ID_PAY_GUIDE_10000 = "10000";
        /**
         * 二维码状态引导页
         */
        String PAGE_ID_QRCODE_GUIDE_10001 = "10001";
        /**
         * 银联卡 bin 填写
         */
        String PAGE_ID_CHECK_CARD_BIN_10002 = "10002";
        /**
         * 银行卡列表选择页
         */
        String PAGE_ID_SUPPORT_BANK_10003 = "10003";
        /**
         * nfc 填写银行卡信息
         */
        String PAGE_ID_NFC_BANK_CARD_INFO_10004 = "10004";
        /**
         * 填写信息页面
         */
        String PAGE_ID_NFC_WRITING_CARD_10005 = "10005";
        /**
         * 短信页面
         */
        String PAGE_ID_PAY_INPUT_VERIFY_CODE_10006 = "10006";
        /**
         * 设置密码
         */
        String PAGE_ID_SETTING_PSW_10007 = "10007";
        /**
         * 设置密保问题
         */
        String PAGE_ID_SETTING_SECRECT_QUESTION_10008 = "10008";
        /**
         * 选择密保问题
         */
        String PAGE_ID_CHOOSE_SECRECT_QUESTIONS_10009 = "10009";
        /**
         * 免密银联卡结果页面
         */
        String PAGE_ID_PAY_OPEN_RESULT_10010 = "10010";
        /**
         * 手机不支持NFC状态的填写银行卡信息
         */
        String PAGE_ID_NO_NFC_BANK_CARD_INFO_10011 = "10011";
        /**
         * 二维码银联卡结果页面
         */
        String PAGE_ID_QRCODE_OPEN_RESULT_10012 = "10012";
        /**
         * 列表选择
         */
        String PAGE_ID_SELECT_BANK_CARD_10013 = "10013";
        /**
         * 银行卡详情页面
         */
        String PAGE_ID_BANK_CARD_DETAIL_10015 = "10015";
        /**
         * 使用银联卡首页
         */
        String PAGE_ID_USE_CARD_INDEX_11005 = "1000";
        /**
         * 下载安全插件页面
         */
        String PAGE_ID_DOWNLOAD_CUP_TOOL_11000 = "11000";
        /**
         * 二维码填写短信验证码
         */
        String PAGE_ID_QRCODE_INPUT_VERIFY_11001 = "11001";
        /**
         * 三码合一首页
         */
        String PAGE_ID_QRCODE_PAY_INDEX_11005 = "11005";
        /**
         * 三码合一结果页
         */
        String PAGE_ID_QRCODE_PAY_RESULT_11006 = "11006";


        /**
         * 余额相关的埋点
         */
        //通过余额开通卡的引导页
        String PAGE_ID_BALANCE_GUIDE_40000 = "40000";
        //通过银行开通卡填写卡信息页
        String PAGE_ID_BALANCE_BANK_CARD_INFO_40001 = "40001";
        //余额卡短信页面
        String PAGE_ID_BALANCE_INPUT_VERIFY_CODE_40002 = "40002";
        //绑卡结果
        String PAGE_ID_BALANCE_OPEN_FAIL_40003 = "40003";
        //余额卡附加支付(免密)
        String PAGE_ID_BALANCE_ATTACH_PAY_4004 = "4004";
        //余额卡人脸识别页面
        String PAGE_ID_FACE_DETECT_40005 = "40005";
        //余额卡人脸识别成功页面
        String PAGE_ID_FACE_DETECT_SUCCESS_40006 = "40006";
        //余额卡人脸识别失败页面
        String PAGE_ID_FACE_DETECT_FAIL_40007 = "40007";
        //余额服务首页
        String PAGE_ID_BALANCE_INDEX_40010 = "40010";
        //余额账户流水页
        String PAGE_ID_BALANCE_FLOW_40011 = "40011";
        //余额账户流水的交易
        String PAGE_ID_BALANCE_TRADE_DETAIL_40012 = "40012";
        //余额充值结果页
        String PAGE_ID_BALANCE_RECHARGE_RESULT_40013 = "40013";
        //余额账户提现页
        String PAGE_ID_BALANCE_WITHDRAW_40014 = "40014";
    }

    /**
     * viewId
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface VIEW_ID {
        /**
         * 切换选择
         */
        String SELECT = "select";
        /**
         * 点立即开通按钮
         */
        String VIEW_ID_1 = "view1";
        /**
         * 同意按钮
         */
        String VIEW_ID_2 = "view2";
        /**
         * 不同意按钮
         */
        String VIEW_ID_3 = "view3";
        /**
         * 点击下一步按钮
         */
        String VIEW_ID_4 = "view4";
        String VIEW_ID_5 = "view5";
        /**
         * 确定
         */
        String VIEW_ID_6 = "view6";
        /**
         * 取消
         */
        String VIEW_ID_7 = "view7";
        /**
         * 使用首页
         */
        String VIEW_ID_8 = "view8";
        /**
         * 下一步
         */
        String VIEW_ID_9 = "view9";
        /**
         * 确定
         */
        String VIEW_ID_10 = "view10";
        /**
         * 下一步
         */
        String VIEW_ID_11 = "view11";
        /**
         * 确定
         */
        String VIEW_ID_12 = "view12";

    }

    /**
     * dialogId
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DIALOG_ID {
        /**
         * 退出设置提示弹窗
         */
        String DIALOG_ID_EXIT_EXCEPTION_51 = "pop51";
        /**
         * 填写cvv提示弹窗
         */
        String DIALOG_ID_CVN2_TIPS_3 = "pop3";
        /**
         * 填写卡有效期提示弹窗
         */
        String DIALOG_ID_EXPIRED_DATE_TIPS_2 = "pop2";
        /**
         * 填写交易密码提示弹窗
         */
        String DIALOG_ID_PSW_TIPS_1 = "pop1";
        /**
         * 是否下载安全插件
         */
        String DIALOG_ID_DOWNLOAD_CUP_TOOL_ASK_2000 = "pop2000";
        /**
         * 下载安全插件进度
         */
        String DIALOG_ID_DOWNLOAD_CUP_TOOL_PROGRESS_2001 = "pop2001";
        /**
         * 安全插件授权弹窗
         */
        String DIALOG_ID_CUP_TOOL_PERMISSION_2002 = "pop2002";

    }

    /**
     * Assigned at most once under the class lock; volatile lets the unlocked first check in
     * getInstance see a fully constructed object rather than a partly published one.
     */
    private static volatile BankStatisticManager bankStatisticManager;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static BankStatisticManager getInstance() {
        if (null == bankStatisticManager) {
            synchronized (BankStatisticManager.class) {
                if (null == bankStatisticManager) {
                    bankStatisticManager = new BankStatisticManager();
                }
            }
        }
        return bankStatisticManager;
    }

    public void onPageExposure(@Category String category,
                               @PAGE_ID String pageId, String pageName) {
        // Passing null makes the overload below allocate a fresh map, so callers without extra
        // fields need not build one.
        onPageExposure(category, pageId, pageName, null);
    }

    /**
     * A caller-supplied map is changed in place, not copied: pageName is added, replacing any
     * entry already under that key, and the same map goes to onStatExposure with the page id. For
     * example, {from=home} with pageName "Guide" is forwarded as {from=home, pageName=Guide}. A
     * null map is replaced by an empty HashMap first.
     */
    public void onPageExposure(@Category String category,
                               @PAGE_ID String pageId, String pageName, Map<String, String> map) {
        if (null == map) {
            map = new HashMap<>();
        }
        map.put("pageName", pageName);
        onStatExposure(category, pageId, map);
    }

    public void onBankViewExposure(@Category String category, @PAGE_ID String pageId,
                                   @VIEW_ID String viewId, String viewName) {
        // Delegates with a null map so the overload below creates one.
        onBankViewExposure(category, pageId, viewId, viewName, null);
    }

    /**
     * Same pattern as onPageExposure, but the display name goes under K_VIEW_NAME and both page
     * and view ids are passed to onViewExposure as separate arguments; the caller's map, if any,
     * keeps the added entry afterwards.
     */
    public void onBankViewExposure(@Category String category, @PAGE_ID String pageId,
                                   @VIEW_ID String viewId, String viewName, Map<String, String> map) {
        if (null == map) {
            map = Maps.newHashMap();
        }
        map.put(K_VIEW_NAME, viewName);
        onViewExposure(category, pageId, viewId, map);
    }

    public void onStateViewClick(@Category String category, @PAGE_ID String pageId,
                                 @VIEW_ID String viewId, String viewName) {
        // Delegates with a null map so the overload below creates one.
        onStateViewClick(category, pageId, viewId, viewName, null);
    }

    /**
     * Writes viewName into the given or new map under K_VIEW_NAME, overwriting an existing value,
     * then forwards category, page id, view id and map to onViewClick.
     */
    public void onStateViewClick(@Category String category, @PAGE_ID String pageId,
                                 @VIEW_ID String viewId, String viewName, Map<String, String> map) {
        if (null == map) {
            map = new HashMap<>();
        }
        map.put(K_VIEW_NAME, viewName);
        onViewClick(category, pageId, viewId, map);
    }

    public void onDialogExposure(@Category String category, @PAGE_ID String pageId,
                                 @DIALOG_ID String dialogId, String dialogTitle) {
        // Delegates with a null map so the overload below creates one.
        onDialogExposure(category, pageId, dialogId, dialogTitle, null);
    }

    /**
     * Unlike the page and view helpers, the page id is not forwarded as its own argument. It
     * travels only inside the map under K_BACKGROUND_PAGE_ID, together with the dialog id and
     * title, and onViewExposure receives just the category and the map. Caller entries under those
     * three keys are overwritten.
     */
    public void onDialogExposure(@Category String category, @PAGE_ID String pageId,
                                 @DIALOG_ID String dialogId, String dialogTitle, Map<String, String> map) {
        if (null == map) {
            map = Maps.newHashMap();
        }
        map.put(K_BACKGROUND_PAGE_ID, pageId);
        map.put(K_DIALOG_ID, dialogId);
        map.put(K_DIALOG_TITLE, dialogTitle);
        onViewExposure(category, map);
    }

    public void onDialogButtonClick(@Category String category, @PAGE_ID String pageId,
                                    @DIALOG_ID String dialogId, String dialogTitle,
                                    @VIEW_ID String viewId, String viewName) {
        // Delegates with a null map so the overload below creates one.
        onDialogButtonClick(category, pageId, dialogId, dialogTitle, viewId, viewName, null);
    }

    /**
     * All five identifiers are written into the map: background page, dialog id, dialog title,
     * view id and view name. They overwrite any caller entries under the same keys, and only
     * category and map are forwarded.
     */
    public void onDialogButtonClick(@Category String category, @PAGE_ID String pageId,
                                    @DIALOG_ID String dialogId, String dialogTitle,
                                    @VIEW_ID String viewId, String viewName, Map<String, String> map) {
        if (null == map) {
            map = Maps.newHashMap();
        }
        map.put(K_BACKGROUND_PAGE_ID, pageId);
        map.put(K_DIALOG_ID, dialogId);
        map.put(K_DIALOG_TITLE, dialogTitle);
        map.put(K_VIEW_ID, viewId);
        map.put(K_VIEW_NAME, viewName);
        onViewExposure(category, map);
    }

    /**
     * Bypasses the category-based helpers: the log tag "902000" matches
     * Category.CATEGORY_UNION_PAY_902000, the event id is EVENT_ONLINE_PAY, and the caller's map
     * is attached as info before statistic receives the built params.
     */
    public void onOnlinePayEvent(Map<String, String> map) {
        statistic(new StatisticParams.Builder()
                .logTag("902000")
                .eventId(EVENT.EVENT_ONLINE_PAY)
                .putInfo(map)
                .create());
    }

    /**
     * Same builder path as onOnlinePayEvent with the same "902000" tag, differing only in the
     * event id EVENT_OUTTER_APP_ADD_CARD.
     */
    public void onOutterAppAddCardEvent(Map<String, String> map) {
        statistic(new StatisticParams.Builder()
                .logTag("902000")
                .eventId(EVENT.EVENT_OUTTER_APP_ADD_CARD)
                .putInfo(map)
                .create());
    }

    /**
     * Reports under tag "901000", equal to Category.CATEGORY_PUBLIC_901000, with the error code as
     * its decimal string under K_ERROR_CODE; for example, -3 becomes "-3". A new map is built each
     * call.
     */
    public void biometricOpenFailed(int errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put(K_ERROR_CODE, String.valueOf(errorCode));
        statistic(new StatisticParams.Builder()
                .logTag("901000")
                .eventId(EVENT.EVENT_BIOMETRIC_OPEN_ERROR)
                .putInfo(map)
                .create());
    }

    /**
     * Builds a fresh decorator chain on every call, so each report gets a new map. The NFC layer
     * replaces the cplc value with the one read from NfcSpHelper, so a cplc set by the common
     * layer does not survive.
     */
    @Override
    public Map<String, String> getCommonInfo() {
        return new NfcStatisticExtraInfo(new CommonStatisticsExtraInfo()).onCommon();
    }

    /**
     * Event ids; the builder-based methods above use EVENT_ONLINE_PAY, EVENT_OUTTER_APP_ADD_CARD
     * and EVENT_BIOMETRIC_OPEN_ERROR.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface EVENT {
        /**
         * 弹窗埋点
         */
        String EVENT_ID_PAGE_EXPOSURE_7002 = "7002";
        /**
         * 页面、弹窗正常埋点
         */
        String EVENT_ID_VIEW_EXPOSURE_7001 = "7001";
        /**
         * 按钮点击
         */
        String EVENT_ID_CLICK_7201 = "7201";

        /**
         * 网券开通张数统计
         */
        String EVENT_ONLINE_PAY = "8003";

        /**
         * 出三方 添加银行卡埋点
         */
        String EVENT_OUTTER_APP_ADD_CARD = "8004";

        String EVENT_BIOMETRIC_OPEN_ERROR = "8005";
    }


}
