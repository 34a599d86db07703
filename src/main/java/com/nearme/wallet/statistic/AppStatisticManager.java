/*
 * Builds statistics payloads for wallet pages, dialogs, buttons and events and hands them to
 * inherited StatisticManager reporting methods, tagging each one with a category string such as
 * CATEGORY_APP or CATEGORY_BANK. Callers get one process-wide instance through getInstance and
 * then pick an overload that takes either a ready-made map or loose arguments. The loose-argument
 * forms copy those arguments into a fresh HashMap, under the K_* keys inherited from
 * StatisticManager or under literal keys such as biz_id, pageName and channelCode. Home-page
 * helpers add WalletIndexFragment's simple class name and PAGE_MAIN_INDEX, so reports from that
 * screen share one page identity. The two overrides supply page-id lookup through StatisticLoader
 * and common extra fields built by NfcStatisticExtraInfo.
 */
package com.nearme.wallet.statistic;

import android.text.TextUtils;

import com.nearme.common.lib.utils.Maps;
import com.nearme.wallet.main.fragment.WalletIndexFragment;

import java.util.HashMap;
import java.util.Map;

public class AppStatisticManager extends StatisticManager {
    /**
     * Holds the single instance; volatile ensures the unlocked first check in getInstance sees a
     * fully constructed object once another thread has published it.
     */
    private volatile static AppStatisticManager mInstance = null;
    /**
     * Private lock used only by getInstance, so no outside code can contend on it.
     */
    private static final Object object = new Object();
    /**
     * Category strings are passed as the first argument of the inherited reporting calls; most
     * methods here fix CATEGORY_APP or CATEGORY_BANK, while onPageExposure, the categoryId forms
     * of onStateViewClick, onViewExposureWithCategory, onEventStat and onViewShow let the caller
     * choose.
     */
    public static final String CATEGORY_APP = "901000";
    public static final String CATEGORY_BALANCE = "909000";
    public static final String CATEGORY_BANK = "902000";
    public static final String CATEGORY_LOAN = "102";
    public static final String CATEGORY_WEALTH = "201";

    public static final String PAGE_APP_SPLASH = "1011";
    public static final String PAGE_MAIN_PSW = "10007";
    public static final String PAGE_MAIN_MINE = "6000";
    public static final String PAGE_8029 = "8029";

    /**
     * PAGE_MAIN_INDEX is also attached internally by the home-page click helpers below, besides
     * being available to callers.
     */
    public static final String PAGE_MAIN_INDEX = "7001";
    public static final String PAGE_MAIN_QRCODE = "11005";
    public static final String PAGE_MAIN_APP_MORE_SERVICE = "1006";
    public static final String PAGE_MAIN_APP_SETTING = "1010";
    public static final String PAGE_MAIN_INSURANCE = "1014";
    public static final String PAGE_MAIN_LOAN = "1012";
    public static final String PAGE_MAIN_WEALTH = "1013";
    public static final String PAGE_MAIN_BANLANCE = "40010";

    public static final String PAGE_MAIN_BANLANCE_CHARGE = "40015";
    public static final String PAGE_MAIN_BANLANCE_CHARGE_RESULT = "40013";
    public static final String PAGE_MAIN_BANLANCE_WITHDRAW = "40016";
    public static final String PAGE_MAIN_BANLANCE_WITHDRAW_RESULT = "40014";
    //余额说明页面
    public static final String PAGE_MAIN_BANLANCE_ABOUT = "40017";


    // 消息中心
    public static final String PAGE_APP_MESSAGE = "4570";
    public static final String PAGE_APP_MESSAGE_CHANNEL_CENTER = "4571";

    public static final String PAGE_NFC_CARD_TRANSRECORD_DETAIL = "10017";


    /**
     * 全部能力
     */
    public static final String PAGE_APP_FUNCTION_ITEM = "1015";
    public static final String PAGE_APP_COMMON_SERVICE_MANAGEMENT = "1017";
    public static final String PAGE_APP_SERVICE_MANAGEMENT = "1016";

    //卡详情
    public static final String PAGE_APP_BANKCARDDETAIL = "10015";

    //公交卡二维码
    public static final String PAGE_APP_QRPAY = "11005";
    public static final String PAGE_APP_QRPAYRESULT = "11006";
    public static final String PAGE_APP_PAY_PASSWORD = "1018";
    public static final String PAGE_APP_PAY_FINGER = "1019";

    /**
     * Event id strings; the onStatEvent overloads send an event id under CATEGORY_APP and
     * onBankStatEvent sends it under CATEGORY_BANK.
     */
    public static final String EVENT_BANK_ACTIVE = "7601";
    public static final String EVENT_NFC_CONSUME = "7707";
    public static final String EVENT_PAY_CONSUME = "9402";

    //通用按钮id
    public static final String BUTTON_ID = "buttonId";
    public static final String BTN_ID_NOTICE_BAR = "NoticeBar";
    public static final String BTN_ID_TOPUP = "TopUpButton";
    public static final String BTN_ID_SEARCH_BUS = "SearchBusButton";
    public static final String BTN_ID_SEARCH_SUBWAY = "SearchSubwayButton";
    public static final String BTN_ID_TRANSACTION_RECORDS = "TransactionRecordsButton";
    //地铁优惠 信息区域
    public static final String BTN_ID_DISCOUNT_INFO_BUTTON = "DiscountInfoButton";
    public static final String BTN_ID_SWIP_ACTION = "SwipAction";

    /**
     * Key added next to the dialog fields by the update_type overloads of onPopViewExposure and
     * onPopViewClick.
     */
    public static final String KEY_UPDATE_TYPE = "update_type";

    public static final String PAGE_ID_SWIP_CARD = "SwipCardPage";

    public static final String EXTRA_PARAM_ACTION_ID = "ActionId";

    public static final String EXTRA_PARAM_CARD_AID = "cardAid";

    public static final String EXTRA_PARAM_CARD_NAME = "cardName";
    /**
     * 支付结果
     */
    public static final String EXTRA_PARAM_STATUS = "status";

    /**
     * Lazily creates the instance with double-checked locking: the outer null test skips locking
     * once the instance exists, and the inner test stops a thread that waited on the lock from
     * building a second instance.
     */
    public static AppStatisticManager getInstance() {
        if (mInstance == null) {
            synchronized (object) {
                if (mInstance == null) {
                    mInstance = new AppStatisticManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppStatisticManager() {
        super();
    }

    /**
     * 若是page曝光，不需要添加view_name。
     *
     * @param pageId
     */
    public void onAppPageExposure(String pageId) {
        // Reports with only the page id under CATEGORY_APP; use the map overload to attach source
        // fields.
        onStatExposure(CATEGORY_APP, pageId);
    }

    /**
     * 若是page曝光，不需要携带view_id和view_name。若是要携带，请用另外一个方法：{@link #onBankPageExposure}
     *
     * @param pageId
     * @param map    包含from_page_id，from_module_id，source_id的HashMap
     */
    public void onAppPageExposure(String pageId, Map<String, String> map) {
        // The caller's map is passed through as is, with no keys added here.
        onStatExposure(CATEGORY_APP, pageId, map);
    }

    /**
     * 若是page曝光，单纯用来携带view_id和view_name。
     *
     * @param pageId
     * @param map    包含view_id和view_name的HashMap
     */
    public void onBankPageExposure(String pageId, Map<String, String> map) {
        // Same as the map form of onAppPageExposure, except that the category is CATEGORY_BANK.
        onStatExposure(CATEGORY_BANK, pageId, map);
    }

    /**
     * Lets callers pick the category, for example CATEGORY_BALANCE, which has no dedicated wrapper
     * in this class.
     */
    public void onPageExposure(String categoryId, String pageId, Map<String, String> map) {
        onStatExposure(categoryId, pageId, map);
    }

    /**
     * Pop弹窗时， 用于弹窗有标题的统计
     *
     * @param map 除了原有的背景页(bg_page_id)、互斥弹框id(dlg_id)、互斥弹框名称(dlg_name)
     *            用于加入自定义业务参数
     */
    public void onPopViewExposure(Map<String, String> map) {
        // A null or empty map returns before any report, so the caller gets neither an event nor
        // an error.
        if (map == null || map.isEmpty() ) {
            return;
        }
        onViewExposure(CATEGORY_APP, map);
    }

    /**
     * Pop弹窗时， 用于弹窗有标题的统计
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     */
    public void onPopViewExposure(String bgPageId, String dlgId, String dlgName) {
        // Builds the three dialog keys from the arguments; null arguments are stored as null
        // values rather than skipped.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        onViewExposure(CATEGORY_APP, map);
    }

    /**
     * Pop弹窗时， 用于弹窗有标题的统计
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     */
    public void onBankPopViewExposure(String bgPageId, String dlgId, String dlgName) {
        // Builds the same payload as the three-argument onPopViewExposure and reports it under
        // CATEGORY_BANK.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        onViewExposure(CATEGORY_BANK, map);
    }


    /**
     * Pop弹窗时， 用于弹窗有标题的统计
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     * @param updateType
     */
    public void onPopViewExposure(String bgPageId, String dlgId, String dlgName, String updateType) {
        // Uses the same keys as the three-argument form plus update_type, and HashMap accepts
        // nulls, so a null updateType still sends that key with a null value.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        map.put(KEY_UPDATE_TYPE, updateType);// 升级类型，用于统计弹框
        onViewExposure(CATEGORY_APP, map);
    }

    /**
     * 弹框曝光，携带业务id
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     * @param bizId      视图id(biz_id)
     */
    public void onDialogViewExposure(String bgPageId, String dlgId, String dlgName, String bizId) {
        // Adds biz_id as a literal key next to the dialog fields, giving four keys; every value is
        // stored without an emptiness check.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        map.put("biz_id", bizId);
        onViewExposure(CATEGORY_APP, map);
    }

    /**
     * Pop弹窗按钮时， 用于弹窗有标题的统计
     *
     * @param map 除了原有的背景页(bg_page_id)、互斥弹框id(dlg_id)、互斥弹框名称(dlg_name)
     *            视图id(btn_id)、视图名称(btn_name)、业务参数(result)，用于加入自定义业务参数
     */
    public void onPopViewClick(Map<String, String> map) {
        // Uses the same guard as onPopViewExposure(Map): null or empty maps are dropped without
        // reporting.
        if (map == null || map.isEmpty() ) {
            return;
        }
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * Pop弹窗时， 用于弹窗有标题的统计
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     * @param viewId     视图id(btn_id)
     * @param viewName   视图名称(btn_name)
     * @param reuslt     业务参数(result)，为空时不上报
     */
    public void onPopViewClick(String bgPageId, String dlgId, String dlgName, String viewId, String viewName, String reuslt) {
        // Example: reuslt set to "" or null leaves K_RESULT out, so the map holds five keys, while
        // reuslt set to "ok" makes six. The other five values are put even when null.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        map.put(StatisticManager.K_VIEW_ID, viewId);
        map.put(StatisticManager.K_VIEW_NAME, viewName);
        if (!TextUtils.isEmpty(reuslt)) {
            map.put(StatisticManager.K_RESULT, reuslt);
        }
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * Pop弹窗时， 用于弹窗有标题的统计
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     * @param viewId     视图id(btn_id)
     * @param viewName   视图名称(btn_name)
     * @param reuslt     业务参数(result)，为空时不上报
     */
    public void onBankPopViewClick(String bgPageId, String dlgId, String dlgName, String viewId, String viewName, String reuslt) {
        // Follows the same payload rules as the six-argument onPopViewClick, reported under
        // CATEGORY_BANK.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        map.put(StatisticManager.K_VIEW_ID, viewId);
        map.put(StatisticManager.K_VIEW_NAME, viewName);
        if (!TextUtils.isEmpty(reuslt)) {
            map.put(StatisticManager.K_RESULT, reuslt);
        }
        onViewClick(CATEGORY_BANK, map);
    }

    /**
     * Pop弹窗时， 用于弹窗有标题的统计
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     * @param viewId     视图id(btn_id)
     * @param viewName   视图名称(btn_name)
     * @param reuslt     业务参数(result)，为空时不上报
     * @param update_type 升级类型
     */
    public void onPopViewClick(String bgPageId, String dlgId, String dlgName, String viewId, String viewName, String reuslt, String update_type) {
        // Applies the emptiness check to reuslt but not to update_type, which is always put, so
        // the map ends with six or seven keys.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        map.put(StatisticManager.K_VIEW_ID, viewId);
        map.put(StatisticManager.K_VIEW_NAME, viewName);
        if (!TextUtils.isEmpty(reuslt)) {
            map.put(StatisticManager.K_RESULT, reuslt);
        }
        map.put(KEY_UPDATE_TYPE, update_type);// 升级类型，用于统计弹框

        onViewClick(CATEGORY_APP, map);
    }


    /**
     * 弹框点击，携带业务id
     *
     * @param bgPageId   背景页(bg_page_id)
     * @param dlgId      互斥弹框id(dlg_id)
     * @param dlgName    互斥弹框名称(dlg_name)
     * @param viewId     视图id(btn_id)
     * @param viewName   视图名称(btn_name)
     * @param bizId      视图id(biz_id)
     */
    public void onDialogViewClick(String bgPageId, String dlgId, String dlgName, String viewId, String viewName, String bizId) {
        // Unlike onPopViewClick, every argument including bizId is stored without an emptiness
        // check, always giving six keys.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, bgPageId);
        map.put(StatisticManager.K_DIALOG_ID, dlgId);
        map.put(StatisticManager.K_DIALOG_TITLE, dlgName);
        map.put(StatisticManager.K_VIEW_ID, viewId);
        map.put(StatisticManager.K_VIEW_NAME, viewName);
        map.put("biz_id", bizId);
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * 点击类埋点使用,包含自定义业务参数
     *
     * @param pageId    来源页面ID
     * @param bizId     业务ID
     * @param fromState 点击前状态
     * @param toState   点击后状态
     */
    public void onSwitchViewClick(String pageId, String bizId, String fromState, String toState) {
        // Carries the page id inside the map under K_PAGE_ID along with biz_id and the from and to
        // states, then uses the two-argument onViewClick with no separate view id.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_PAGE_ID, pageId);
        map.put("biz_id", bizId);
        map.put("from", fromState);
        map.put("to", toState);
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * page中必须有page_id和biz_id
     *
     * @param viewId 控件id 如果同一页面下某个控件如果有属性状态区分，必须加上，例如开关，tab，上报格式为base_id_[关闭状态]/打开状态,没有的不要上报
     * @param bizId  内容id
     */
    public void onStateViewClick(String viewId, String bizId) {
        // Passes viewId as its own argument to the three-argument onViewClick; the map carries
        // only biz_id.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", bizId);
        onViewClick(CATEGORY_APP, viewId, map);
    }

    /**
     * Builds the same payload as onStateViewClick(viewId, bizId) and reports it under
     * CATEGORY_APP.
     */
    public void onBankStateViewClick(String viewId, String bizId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", bizId);
        onViewClick(CATEGORY_APP, viewId, map);
    }

    /**
     * A null map is replaced by a new one; a non-null map is the caller's own object, so biz_id is
     * written into it and overwrites any biz_id already there.
     */
    public void onBankStateViewClick(String viewId, String bizId, HashMap<String, String> map) {
        if (map == null) {
            map = Maps.newHashMap();
        }
        map.put("biz_id", bizId);
        onViewClick(CATEGORY_APP, viewId, map);
    }


    /**
     * 贷款点击
     *
     * @param channelCode 渠道代码
     */
    public void onLoanViewClick(String channelCode) {
        // Tags the click with the home fragment's simple class name and PAGE_MAIN_INDEX whatever
        // screen the call comes from, giving three keys in total.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("channelCode", channelCode);
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        map.put(K_PAGE_ID, AppStatisticManager.PAGE_MAIN_INDEX);
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * 理财点击
     *
     * @param productNo 理财代码
     */
    public void onWealthViewClick(String productNo) {
        // Uses the same layout as onLoanViewClick, with productNo in place of channelCode.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("productNo", productNo);
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        map.put(K_PAGE_ID, AppStatisticManager.PAGE_MAIN_INDEX);
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * 福利点击
     *
     * @param welfareCode 福利代码
     */
    public void onWelfareClick(String welfareCode) {
        // Sends the welfare code under biz_id rather than a dedicated key, alongside the home-page
        // name and PAGE_MAIN_INDEX.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", welfareCode);
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        map.put(K_PAGE_ID, AppStatisticManager.PAGE_MAIN_INDEX);
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * 推广位点击
     *
     * @param promoteCode 代码
     */
    public void onPromoteClick(String promoteCode) {
        // Builds the same three-key shape as onWelfareClick, with promoteCode as biz_id.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", promoteCode);
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        map.put(K_PAGE_ID, AppStatisticManager.PAGE_MAIN_INDEX);
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * 理财的更多点击
     */
    public void onWealthMoreClick() {
        // Uses fixed view id and view name strings instead of arguments, so every call reports the
        // same control on the home page.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_VIEW_ID, "wealth_more");
        map.put(StatisticManager.K_VIEW_NAME, "more");
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        map.put(K_PAGE_ID, AppStatisticManager.PAGE_MAIN_INDEX);
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * Forwards bizId and the caller's map to the four-argument onViewClick without adding keys.
     */
    public void onStateViewClick(String viewId, String bizId, Map<String, String> map) {
        onViewClick(CATEGORY_APP, viewId, bizId, map);
    }

    /**
     * The pageId argument is stored under K_VIEW_NAME, not K_PAGE_ID, and bizId comes first in the
     * forwarded call. A literal null third argument is ambiguous against the Map overload above
     * and will not compile without a cast.
     */
    public void onStateViewClick(String bizId, String viewId, String pageId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_VIEW_NAME, pageId);
        onViewClick(CATEGORY_APP, bizId, viewId, map);
    }

    /**
     * Same as the preceding overload, but reported under CATEGORY_BANK.
     */
    public void onBankStateViewClick(String bizId, String viewId, String pageId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_VIEW_NAME, pageId);
        onViewClick(CATEGORY_BANK, bizId, viewId, map);
    }

    /**
     * A null map is replaced; otherwise K_VIEW_NAME is written into the caller's map, replacing
     * any value it already held.
     */
    public void onBankStateViewClick(String bizId, String viewId, String pageId, HashMap<String, String> map) {
        if (map == null) {
            map = Maps.newHashMap();
        }
        map.put(StatisticManager.K_VIEW_NAME, pageId);
        onViewClick(CATEGORY_BANK, bizId, viewId, map);
    }

    /**
     * Variant of onStateViewClick(bizId, viewId, pageId) in which the caller chooses the category.
     */
    public void onStateViewClick(String categoryId, String bizId, String viewId, String pageId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_VIEW_NAME, pageId);
        onViewClick(categoryId, bizId, viewId, map);
    }

    /**
     * Combines a caller-chosen category with the null-map handling of onBankStateViewClick; a map
     * that is passed in is modified in place.
     */
    public void onStateViewClick(String categoryId, String bizId, String viewId, String pageId, HashMap<String, String> map) {
        if (map == null) {
            map = Maps.newHashMap();
        }
        map.put(StatisticManager.K_VIEW_NAME, pageId);
        onViewClick(categoryId, bizId, viewId, map);
    }

    /**
     * page中必须有page_id和biz_id
     *
     * @param viewId 控件id 如果同一页面下某个控件如果有属性状态区分，必须加上，例如开关，tab，上报格式为base_id_[关闭状态]/打开状态,没有的不要上报
     * @param bizId  内容id
     */
    public void onStateTabViewClick(String viewId, String bizId) {
        // Builds exactly the same call as onStateViewClick(viewId, bizId).
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", bizId);
        onViewClick(CATEGORY_APP, viewId, map);
    }

    /**
     * 贷款曝光
     *
     * @param bizId       控件ID
     * @param channelCode 渠道代码
     */
    public void onLoanViewExposure(String bizId, String channelCode) {
        // Unlike onLoanViewClick, no K_PAGE_ID is added; bizId goes as the separate second
        // argument of the three-argument onViewExposure.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("channelCode", channelCode);
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        onViewExposure(CATEGORY_APP, bizId, map);
    }

    /**
     * 理财曝光
     *
     * @param bizId     控件ID
     * @param productNo 理财代码
     */
    public void onWealthViewExposure(String bizId, String productNo) {
        // Mirrors onLoanViewExposure, with productNo replacing channelCode.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("productNo", productNo);
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        onViewExposure(CATEGORY_APP, bizId, map);
    }

    /**
     * 福利曝光
     *
     * @param bizId       控件ID
     * @param welfareCode 福利代码
     */
    public void welfareViewExposure(String bizId, String welfareCode) {
        // The bizId parameter is the separate argument, while welfareCode is what lands under the
        // biz_id key.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", welfareCode);
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        onViewExposure(CATEGORY_APP, bizId, map);
    }

    /**
     * 理财更多曝光
     *
     */
    public void onWealthMoreExposure() {
        // Passes PAGE_MAIN_INDEX in the argument slot where the other exposure helpers pass a view
        // or biz id; the view id and name travel in the map.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_VIEW_ID, "wealth_more");
        map.put(StatisticManager.K_VIEW_NAME, "more");
        map.put("pageName", WalletIndexFragment.class.getSimpleName());
        onViewExposure(CATEGORY_APP, AppStatisticManager.PAGE_MAIN_INDEX, map);
    }

    /**
     * @param viewId 控件id 如果同一页面下某个控件如果有属性状态区分，必须加上，例如开关，tab，上报格式为base_id_[关闭状态]/打开状态,没有的不要上报
     * @param bizId  内容id
     */
    public void onAppViewExposure(String viewId, String bizId) {
        // The map holds only biz_id; viewId is the separate argument.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", bizId);
        onViewExposure(CATEGORY_APP, viewId, map);
    }


    /**
     * Differs from onAppViewExposure(viewId, bizId) only by the trailing false passed to the
     * inherited four-argument onViewExposure, which decides how that flag is handled.
     */
    public void onAppViewExposureLater(String viewId, String bizId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", bizId);
        onViewExposure(CATEGORY_APP, viewId, map, false);
    }

    /**
     * @param pageId 页面id
     * @param bizId  内容id
     * @param category 包类型
     */
    public void onViewExposureWithCategory(String category, String pageId, String bizId) {
        // Works like onAppViewExposure(viewId, bizId), but with a caller-chosen category and the
        // page id in the separate argument slot.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", bizId);
        onViewExposure(category, pageId, map);
    }


    /**
     * @param viewId 控件id 如果同一页面下某个控件如果有属性状态区分，必须加上，例如开关，tab，上报格式为base_id_[关闭状态]/打开状态,没有的不要上报
     * @param bizId  内容id
     * @param map    其中包含自定义参数
     */
    public void onAppViewExposure(String viewId, String bizId, HashMap<String, String> map) {
        // When the map is non-null, biz_id is added to the caller's own map in place. A literal
        // null map is ambiguous against the three-String overload below and needs a cast.
        if (map == null) {
            map = Maps.newHashMap();
        }
        map.put("biz_id", bizId);
        onViewExposure(CATEGORY_APP, viewId, map);
    }


    /**
     * CATEGORY_BANK counterpart of onAppViewExposure(viewId, bizId).
     */
    public void onBankViewExposure(String viewId, String bizId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("biz_id", bizId);
        onViewExposure(CATEGORY_BANK, viewId, map);
    }

    /**
     * Here the first argument is a biz id, the module id goes under K_VIEW_ID and pageName under
     * K_VIEW_NAME, so the argument meanings differ from the other three-argument overload.
     */
    public void onAppViewExposure(String bizId, String pageName, String moduleId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put(K_VIEW_NAME, pageName);
        map.put(K_VIEW_ID, moduleId);
        onViewExposure(CATEGORY_APP, bizId, map);
    }


    /**
     * Sends the event id under CATEGORY_APP with no extra map.
     */
    public void onStatEvent(String eventId) {
        onStat(CATEGORY_APP, eventId);
    }

    public void onStatEvent(String eventId, Map<String, String> mapGet) {
        // Calls super.onStat explicitly with the caller's map unchanged; no result key is added.
        super.onStat(CATEGORY_APP, eventId, mapGet);
    }

    public void onStatEvent(String eventId, String result) {
        // Wraps result under the literal key result, even when it is null or empty.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("result", result);
        onStat(CATEGORY_APP, eventId, map);
    }

    /**
     * CATEGORY_BANK counterpart of onStatEvent(eventId, result).
     */
    public void onBankStatEvent(String eventId, String result) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("result", result);
        onStat(CATEGORY_BANK, eventId, map);
    }

    /**
     * Delegates to the inherited two-argument form with CATEGORY_APP fixed.
     */
    public void onPermissionExposure(Map<String, String> map) {
        onPermissionExposure(CATEGORY_APP, map);
    }

    /**
     * Resolves page names through StatisticLoader rather than through any state held by this
     * class.
     */
    @Override
    public String getPageId(String pageName) {
        return StatisticLoader.getPageId(pageName);
    }

    /**
     * Constructs a fresh NfcStatisticExtraInfo around a fresh CommonStatisticsExtraInfo on every
     * call and returns what onCommon produces, so nothing is cached between calls.
     */
    @Override
    public Map<String, String> getCommonInfo() {
        return new NfcStatisticExtraInfo(new CommonStatisticsExtraInfo()).onCommon();
    }

    /**
     * Packs the page id, the load type under K_STATUS and the URL under webUrl, and reports them
     * with the literal event id "7602" rather than one of the EVENT_ constants.
     */
    public void onStatWebViewLoad(String pageId, String loadType, String webUrl) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put(K_PAGE_ID, pageId);
        map.put(K_STATUS, loadType);
        map.put("webUrl", webUrl);
        onStat(CATEGORY_APP, "7602", map);
    }

    /**
     * Pass-through that lets callers choose the category for a raw onStat call.
     */
    public void onEventStat(String ct_id, String eventId, Map<String, String> map) {
        onStat(ct_id, eventId, map);
    }


    /**
     * Uses a plain HashMap instead of Maps.newHashMap, and bizId lands under K_VIEW_ID rather than
     * under a biz_id key.
     */
    public void onViewShow(String ctId, String eventId, String pageId, String bizId) {
        Map<String, String> bizMap = new HashMap<>();
        bizMap.put(AppStatisticManager.K_PAGE_ID, pageId);
        bizMap.put(AppStatisticManager.K_VIEW_ID, bizId);
        onStat(ctId, eventId, bizMap);
    }
}
