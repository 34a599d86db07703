/*
 * Collects analytics events and hands each one to CommonStatParams for reporting. Each public on*
 * method fills a StatisticParams through its Builder with a category (used as the log tag), an
 * event id and key/value info. It then passes the result to the private statistic method, which
 * merges in common fields, optionally logs the payload and reports a copy of the map. The string
 * constants supply the category, event and key values these methods and their callers put into
 * that map. init must run with the Application to load the statistic page data and set up the page
 * visitor.
 */
package com.nearme.wallet.statistic;

import android.app.Application;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.stat.CommonStatParams;
import com.nearme.utils.ChannelUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计管理类<br/>
 * 初始化<br/>
 * 页面实例化<br/>
 * 事件实例化<br/>
 */
public class StatisticManager {

    /**
     * Tag for the warning logged when reporting an event throws.
     */
    private static final String TAG = "StatisticManager";

    /**
     * Unlike the CATEGORY_* and most EVENT_* constants, these three event ids and the K_* keys
     * below them are not final, so any code can reassign them at runtime.
     */
    public static String EVENT_JSAPI_METHOD_CALL_FAIL = "t8202";
    public static String EVENT_JSAPI_METHOD_NO_EXISTENT = "J8201";
    public static String EVENT_JSAPI_AUTHENTICATION_FAIL = "t8203";

    /**
     * Category ids end up in StatisticParams.logTag and become the first argument of reportEvent;
     * every on* overload that takes a categoryId accepts any of them.
     */
    public static final String CATEGORY_CLK = "800172";
    public static final String CATEGORY_EXPOSURE = "800170";
    public static final String CATEGORY_INIT = "800171";
    public static final String CATEGORY_TECH = "900171";
    public static final String CATEGORY_APP = "901000";
    public static final String CATEGORY_BANK = "902000";
    /** JS API日志 */
    public static final String CATEGORY_JSAPI = "100112";
    public static final String CATEGORY_905000 = "905000";

    /**
     * Keys for eventInfo maps. K_STATUS and K_PAGESTATUS share the value "status", so putting both
     * into one map keeps only the value put last.
     */
    static public String K_MSG = "msg";
    static public String K_PAGE_ID = "pageId";
    static public String K_STATUS = "status";
    static public String K_BACKGROUND_PAGE_ID = "backgroundPageid";
    static public String K_RESULT = "result";


    /**
     * Used only as a namespace for view id strings, view1 through view20.
     */
    public interface ViewId {
        String VIEW_1 = "view1";
        String VIEW_2 = "view2";
        String VIEW_3 = "view3";
        String VIEW_4 = "view4";
        String VIEW_5 = "view5";
        String VIEW_6 = "view6";
        String VIEW_7 = "view7";
        String VIEW_8 = "view8";
        String VIEW_9 = "view9";
        String VIEW_10 = "view10";
        String VIEW_11 = "view11";
        String VIEW_12 = "view12";
        String VIEW_13 = "view13";
        String VIEW_14 = "view14";
        String VIEW_15 = "view15";
        String VIEW_16 = "view16";
        String VIEW_17 = "view17";
        String VIEW_18 = "view18";
        String VIEW_19 = "view19";
        String VIEW_20 = "view20";
    }

    /**
     * Used only as a namespace for popup id strings in three numbered groups.
     */
    public interface PopId {
        String POP_1 = "pop1";
        String POP_2 = "pop2";
        String POP_3 = "pop3";
        String POP_4 = "pop4";
        String POP_5 = "pop5";
        String POP_6 = "pop6";
        String POP_7 = "pop7";
        String POP_8 = "pop8";
        String POP_9 = "pop9";
        String POP_10 = "pop10";

        String POP_1000 = "pop1000";
        String POP_1001 = "pop1001";

        String POP_2000 = "pop2000";
        String POP_2001 = "pop2001";
        String POP_2002 = "pop2002";
    }



    public static final String EVENT_CDN_DEGRADE = "t7101";



    /** * 内部表 type 字段 */
    public static final String K_TYPE = "type";

    /** * 内部表 value 字段 */
    public static final String K_VALUE = "value";

    public static final String K_CDN = "cdn";
    public static final String K_HTML_URL = "htmlUrl";
    public static final String K_WEB_URL = "webUrl";

    /** 页面跳转分类ID */
    public static final String K_CATEGORY = "category";
    /** 页面跳转位置 */
    public static final String K_LOCATION = "location";
    /** 页面跳转位置离开 */
    public static final String K_TO = "to";
    public static final String K_FROM = "from";
    public static final String K_TIMEONPAGE = "timeOnPage";



    /**
     * Event id that both onStatExposure overloads always send.
     */
    public static final String EVENT_PAGE_EXPOSURE = "7002";

    public static final String K_PAGEURL = "pageURL";
    public static final String K_PAGENAME = "pageName";
    public static final String K_PAGESTATUS = "status";

    /** 页面业务id */
    public static final String K_BIZ_ID = "biz_id";
    /** tab页面业务id */
    public static final String K_TAB_BIZ_ID = "tab_bizId";

    public static final String K_CARD_TYPE = "cardType";
    public static final String K_CARD_AID = "card_aid";
    public static final String K_PRODUCT_NO = "productNo";



    public static final String ENTRANCE_CATEGORY_ID = "906000";
    public static final String EVENT_9001 = "9001";
    public static final String EVENT_9002 = "9002";

    /** 启动方式 */
    public static final String K_START_TYPE = "start_type";

    public static final String K_ORDER = "order";
    public static final String K_MIME_TYPE = "mimeType";
    public static final String K_CHANNEL_CODE = "channelCode";

    /**
     * K_EXCEPTION and K_JSAPI_EXCEPTION are both "exception", so they address the same map entry.
     */
    public static final String K_EXCEPTION = "exception";

    public static final String K_JSAPI_NAME = "jsAPIName";
    public static final String K_JSAPI_PARAM = "jsAPIParam";
    public static final String K_METHOD_NAME = "methodName";

    public static final String K_TIME = "time";
    public static final String K_JSAPI_URL = "url";
    public static final String K_SOURCE = "source";
    public static final String K_JSAPI_EXCEPTION = "exception";


    public static final String PAGE_99999 = "99999";



    /**
     * Same string "7001" as EVENT_VIEW_EXPOSURE; the two are told apart only by whether they are
     * used as a page id or as an event id.
     */
    public static final String PAGE_MAIN_INDEX = "7001"; //钱包首页

    /** 通知中心*/
    public static final String EVENT_NOTICE = "7601";
    /** H5加载事件 */
    public static final String EVENT_WEBVIEW_LOAD = "7602";
    public static final String EVENT_WEBVIEW_LOAD_FINISH = "7603";
    public static final String EVENT_WEBVIEW_LOAD_FAILED = "7604";
    public static final String EVENT_WEBVIEW_LOAD_DURATION = "7605";



    public static final String EVENT_QR_PAY_RESULT = "8002";

    /** * 消息ID */
    public static final String K_MESSAGE_ID = "messageId";


    public static int ID_UPGRADE = 7;

    public static final String EVENT_RN_NOT_RUN = "t8102";

    public static final String EVENT_JS_EXCEPTION_DEGRADE = "t8105";
    public static final String EVENT_UNHANDLED_EXCEPTION_DEGRADE = "t8106";


    /**
     * Values recorded for a permission prompt: "positive" when granted, "negative" when cancelled.
     */
    public interface PermissionState {
        String OK = "positive";
        String CANCEL = "negative";
    }

    public static final String EVENT_INIT = "7101";
    public static final String EVENT_INIT_MAINPROCESS = "7102";

    public static final String EVENT_FLOAT_VIEW_DRAG = "8004";

    /** * 从哪里进入页面 */
    public static final String EVENT_PAGE_FROM = "7103";

    /** View 的曝光 */
    public static final String EVENT_VIEW_EXPOSURE = "7001";
    /**
     * Event id sent by both onStatClick overloads and all three onViewClick overloads.
     */
    public static final String EVENT_VIEW_CLK = "7201";

    /**
     * Event id sent by onPermissionExposure.
     */
    public static final String EVENT_GET_PERMISSION = "7301";

    public static final String EVENT_SWITCH_SETTING = "7401";

    /** 扫码事件 */
    public static final String EVENT_SCAN = "7501";

    public static final String EVENT_PAGE_EXPOSURE_SPECIAL = "7003";

    /** 计时器事件 */
    public static final String EVENT_STATISTICAL_TIME = "7701";



    public static String K_DIALOG_ID = "dialogId";
    public static String K_VIEW_ID = "viewId";

    public static String K_VIEW_NAME = "viewName";
    public static String K_DIALOG_TITLE = "dialogTitle";
    public static String K_DURATION = "duration";
    public static String K_ERROR_CODE = "errorCode";




    /** bundle 加载 */
    public static final String EVENT_BUNDLE_LOAD = "t8103";
    public static final String EVENT_BUNDLE_LOAD_DURATION = "t8104";

    public static final String K_BUNDLE_NAME = "bundlename";
    /**
     * K_BUNDLE_DURATION has the same value as K_DURATION, and K_BUNDLE_URL the same as K_JSAPI_URL
     * ("url"), so each pair collides in one map.
     */
    public static final String K_BUNDLE_DURATION = "duration";
    public static final String K_BUNDLE_LOAD_SCENE = "loadScene";
    public static final String K_BUNDLE_PRELOAD = "preload";
    public static final String K_BUNDLE_URL = "url";
    public static final String K_BUNDLE_VERSION = "version";


    /**
     * Instances hold no fields, so each fresh instance behaves the same as any other.
     */
    public static StatisticManager newInstance() {
        return new StatisticManager();
    }

    public static void init(Application application) {
        // The loader gets BaseApplication.mContext, not the application parameter; the parameter
        // reaches only StatisticPageVisitor. The loader runs first.
        StatisticLoader.load(BaseApplication.mContext);
        StatisticPageVisitor.getInstance(application);

    }




    public static boolean isStatCtaPass() {
        // The channel flag is only logged; the return value depends on AppUtil.isCtaPass alone.
        LogUtil.i("channel:"
                + ChannelUtil.isWalletChannelOn(AppUtil.getAppContext()));
        return AppUtil.isCtaPass();
    }

    /**
     * Delegates the name-to-id lookup to StatisticLoader, with no caching here.
     */
    public String getPageId(String pageName) {
        return StatisticLoader.getPageId(pageName);
    }


    /** 统计需要上报的公共信息 */
    public Map<String, String> getCommonInfo() {
        // A new CommonStatisticsExtraInfo is built on every call, so the common fields are
        // gathered afresh for each event.
        return new CommonStatisticsExtraInfo().onCommon();
    }

    /**
     * Unpacks the log tag, event id, info map and upload flag of the built params into the private
     * overload.
     */
    protected void statistic(StatisticParams params) {
        statistic(params.logTag, params.eventId, params.eventInfo, params.upLoadNow);
    }

    /**
     * @param upLoadNow 是否立即上报
     */
    private void statistic(String logTag, String eventId,
                          Map<String, String> eventInfo, boolean upLoadNow) {
        try {
            // Replaces a null map so that events built without any putInfo, such as
            // onStat(categoryId, eventID), still report the common fields.
            if (eventInfo == null) {
                eventInfo = Maps.newHashMap();
            }
            // The common fields are merged last, so any key they share with the caller's map
            // replaces the caller's value.
            eventInfo.putAll(getCommonInfo());
            // The debug dump of tag, id and map is printed only when LogUtil.getDecideResult() is
            // true.
            if (LogUtil.getDecideResult()) {
                LogUtil.d("statistics start >>>>=================================================================");
                LogUtil.d("statistics logTag = " + logTag);
                LogUtil.d("statistics eventId = " + eventId);
                LogUtil.d("statistics statistics logmap = " + eventInfo);
                LogUtil.d("statistics end <<<<<==================================================================");
            }
            // Reports a new HashMap copy, so later writes to eventInfo (the builder's or caller's
            // own map) do not reach the reported data.
            HashMap<String, String> information = new HashMap<String, String>(
                    eventInfo);
            CommonStatParams.getInstance().reportEvent(logTag, eventId, information,
                    upLoadNow);
        } catch (Exception exception) {
            // Any exception from gathering common info or reporting is logged as a warning and
            // swallowed. The event is dropped and the caller never sees the failure.
            LogUtil.w(TAG, "statistic error: " + exception.getMessage());
        }
    }

    /**
     * view曝光逻辑
     * @param pageId 隶属于哪个页面
     * @param viewId 曝光view
     * @see #EVENT_VIEW_EXPOSURE
     * @deprecated {@link #onViewExposure(String, String, Map)}代替
     */
    @Deprecated
    public void onStatViewExposure(String pageId, String viewId) {
        // The category is fixed to CATEGORY_EXPOSURE here, unlike onViewExposure, where the caller
        // passes it.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(CATEGORY_EXPOSURE)
                .eventId(EVENT_VIEW_EXPOSURE)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VIEW_ID, viewId)
                .create();
        statistic(statisticParams);
    }

    /**
     * view曝光逻辑
     * @param pageId 隶属于哪个页面
     * @param viewId 曝光view
     * @see #EVENT_VIEW_EXPOSURE
     * @deprecated {@link #onViewExposure(String, String, Map)}代替
     */
    @Deprecated
    public void onStatViewExposure(String pageId, String viewId, Map<String, String> eventInfo) {
        // eventInfo is merged after pageId and viewId, so a caller entry under K_PAGE_ID or
        // K_VIEW_ID overrides the arguments.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(CATEGORY_EXPOSURE)
                .eventId(EVENT_VIEW_EXPOSURE)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VIEW_ID, viewId)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 通用点击统计
     * @param pageId 隶属于哪个页面
     * @param viewId 点击view
     * @see #EVENT_VIEW_CLK
     * @deprecated {@link #onViewClick(String, String, Map)}代替
     */
    @Deprecated
    public void onStatClick(String pageId, String viewId) {
        // The category is fixed to CATEGORY_CLK here, unlike onViewClick, where the caller passes
        // it.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(CATEGORY_CLK)
                .eventId(EVENT_VIEW_CLK)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VIEW_ID, viewId)
                .create();
        statistic(statisticParams);
    }

    /**
     * 通用点击统计
     * @param pageId 隶属于哪个页面
     * @param viewId 点击view
     * @see #EVENT_VIEW_CLK
     * @deprecated {@link #onViewClick(String, String, Map)}代替
     */
    @Deprecated
    public void onStatClick(String pageId, String viewId, Map<String, String> eventInfo) {
        // As in the other overloads, eventInfo goes in last and wins over the pageId and viewId
        // arguments on equal keys.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(CATEGORY_CLK)
                .eventId(EVENT_VIEW_CLK)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VIEW_ID, viewId)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 有指定key统计
     * @param eventInfo
     */
    public void onStat(Map<String, String> eventInfo) {
        // The builder gets no logTag or eventId, so both reach reportEvent as null and only the
        // map content describes the event. A null eventInfo leaves only the common fields.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 事件ID 统计
     * @param categoryId
     * @param eventID
     */
    public void onStat(String categoryId, String eventID) {
        // No map is built here; statistic creates an empty one and fills it with the common
        // fields.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(eventID)
                .create();
        statistic(statisticParams);
    }

    /**
     * 事件ID 统计
     * @param categoryId
     * @param eventID
     */
    public void onStat(String categoryId, String eventID, Map<String, String> eventInfo) {
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(eventID)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 事件ID 统计
     * @param categoryId
     * @param eventID
     */
    public void onStat(String categoryId,String eventID, String pageId, Map<String, String> eventInfo) {
        // pageId is put first, so a K_PAGE_ID entry inside eventInfo replaces it.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(eventID)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 页面曝光 --给定特定的pageId
     * @param pageId
     */
    public void onStatExposure(String categoryId,String pageId) {
        // Reports the page exposure under the caller's category with only the page id plus the
        // common fields.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_PAGE_EXPOSURE)
                .putInfo(K_PAGE_ID, pageId)
                .create();
        statistic(statisticParams);
    }

    /**
     * 页面曝光 --给定特定的pageId
     * @param pageId
     */
    public void onStatExposure(String categoryId, String pageId, Map<String, String> eventInfo) {
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_PAGE_EXPOSURE)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 点击事件
     * @param pageId
     * @param viewId
     * @param eventInfo
     */
    public void onViewClick(String categoryId, String pageId, String viewId,
                               Map<String, String> eventInfo) {
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_VIEW_CLK)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VIEW_ID, viewId)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }


    public void onViewClick(String categoryId,
                               Map<String, String> eventInfo) {
        // Neither a page id nor a view id is added, so the caller's map must carry them if needed.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_VIEW_CLK)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 点击事件
     * @param pageId
     * @param eventInfo
     */
    public void onViewClick(String categoryId,
                               String pageId,
                               Map<String, String> eventInfo) {
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_VIEW_CLK)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * 权限曝光
     * @param eventInfo
     */
    public void onPermissionExposure(String categoryId, Map<String, String> eventInfo) {
        // Sends EVENT_GET_PERMISSION under the caller's category; the result state, for example a
        // PermissionState value, has to be in eventInfo.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_GET_PERMISSION)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }

    /**
     * view曝光逻辑
     */
    public void onViewExposure(String categoryId, String pageId,
                               String viewId, Map<String, String> eventInfo) {

        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_VIEW_EXPOSURE)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VIEW_ID, viewId)
                .putInfo(eventInfo)
                .create();

        statistic(statisticParams);
    }
    /**
     * view曝光逻辑
     */
    public void onViewExposure(String categoryId, Map<String, String> eventInfo) {
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_VIEW_EXPOSURE)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }
    /**
     * view曝光逻辑
     * @param eventInfo map
     */
    public void onViewExposure(String categoryId, String pageId,
                               Map<String, String> eventInfo) {
        // Passes true explicitly, which matches the Builder default for upLoadNow.
        onViewExposure(categoryId, pageId, eventInfo, true);
    }

    /**
     * view曝光逻辑
     */
    public void onViewExposure(String categoryId, String pageId,
                               Map<String, String> eventInfo, boolean upLoadNow) {

        // This is the only public method that sets upLoadNow; the flag reaches reportEvent
        // unchanged.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_VIEW_EXPOSURE)
                .putInfo(K_PAGE_ID, pageId)
                .upLoadNow(upLoadNow)
                .putInfo(eventInfo)
                .create();

        statistic(statisticParams);
    }

    /**
     * 扫码事件
     * @param pageId
     * @param value
     * @param eventInfo
     */
    public void onScanEvent(String categoryId, String pageId, String value,
                            Map<String, String> eventInfo) {
        // value is stored under K_VALUE ("value") before eventInfo is merged, so an entry "value"
        // in eventInfo replaces it.
        StatisticParams statisticParams = new StatisticParams.Builder()
                .logTag(categoryId)
                .eventId(EVENT_SCAN)
                .putInfo(K_PAGE_ID, pageId)
                .putInfo(K_VALUE, value)
                .putInfo(eventInfo)
                .create();
        statistic(statisticParams);
    }
    /**
     * Holds one event's report data. Its fields are private and set only through Builder;
     * upLoadNow defaults to true.
     */
    public static class StatisticParams {
        private String logTag;
        private String eventId;
        private HashMap<String, String> eventInfo;
        /**
         * Stays 0 unless eventStart is called, which matters for eventEnd.
         */
        private long startMills;
        private long duration;
        private boolean upLoadNow = true;

        /**
         * 统计Builder
         */
        public static class Builder {

            /**
             * The builder writes straight into this single params object, and create returns that
             * same object. Calling setters after create therefore changes params already handed
             * out.
             */
            private StatisticParams params;

            public Builder() {
                params = new StatisticParams();

            }

            /**
             * 统计logTag
             * @param logTag
             * @return
             */
            public Builder logTag(String logTag) {
                params.logTag = logTag;
                return this;
            }

            /**
             * 统计eventId
             * @param eventId
             * @return
             */
            public Builder eventId(String eventId) {
                params.eventId = eventId;
                return this;
            }

            /**
             * 统计eventInfo
             * @param eventInfo
             * @return
             */
            public Builder eventInfo(HashMap<String, String> eventInfo) {
                // Stores the caller's map itself rather than a copy, so later putInfo calls write
                // into the caller's map.
                params.eventInfo = eventInfo;
                return this;
            }

            /**
             * 统计开始时间
             * @param startMills
             * @return
             */
            public Builder eventStart(long startMills) {
                params.startMills = startMills;
                return this;
            }

            /**
             * 统计结束时间
             * 如果不走eventStart,则不需要调用eventEnd, 否则Duration将永远都是上报时间时刻
             * @return
             */
            public Builder eventEnd() {
                // Example: eventStart(1000) followed by eventEnd at time 1500 gives a duration of
                // 500. Without eventStart, startMills is 0 and the duration equals the current
                // epoch milliseconds.
                params.duration = System.currentTimeMillis() - params.startMills;
                return this;
            }

            /**
             *
             * 直接指定Duration,不建议使用 ,建议使用eventStart和eventEnd
             * @param duration
             * @return
             */
            public Builder duration(long duration) {
                params.duration = duration;
                return this;
            }

            /**
             * @param key
             * @param value
             * @return
             */
            public Builder putInfo(String key, String value) {

                // The map is created lazily on the first put, so a builder with no info keeps
                // eventInfo null.
                if (params.eventInfo == null) {
                    params.eventInfo = Maps.newHashMap();
                }
                // A later put with the same key overwrites the earlier value, so the order of
                // putInfo calls decides which value is reported.
                params.eventInfo.put(key, value);
                return this;
            }

            public Builder putInfo(Map<String, String> maps) {
                // A null map is ignored rather than creating an empty one.
                if(maps != null) {
                    if (params.eventInfo == null) {
                        params.eventInfo = Maps.newHashMap();
                    }
                    params.eventInfo.putAll(maps);
                }
                return this;


            }

            /**
             * 默认为true,表示立即上传
             * @param upLoadNow
             * @return
             */
            public Builder upLoadNow(boolean upLoadNow){
                params.upLoadNow = upLoadNow;
                return this;
            }
            /**
             * No validation: logTag and eventId may still be null, and the params are sent as they
             * stand.
             */
            public StatisticParams create() {
                return params;
            }

        }
    }

}
