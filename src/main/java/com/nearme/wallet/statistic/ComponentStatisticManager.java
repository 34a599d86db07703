/*
 * Reports app-wide events under category "901000" or a few fixed categories: dialog exposures and
 * clicks, WebView load status, duration, finish and failure, CDN fallback, JSAPI failures,
 * float-view drags, and generic page or view stats. Each method builds a new map from its
 * arguments and hands it to an inherited onStat, onViewClick or onViewExposure, or to statistic
 * via StatisticParams. onPageStat and onViewStat instead fill the caller's map, when one is given.
 */
package com.nearme.wallet.statistic;

import android.text.TextUtils;

import com.nearme.common.lib.utils.Maps;
import com.nearme.utils.MimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计类
 */
public class ComponentStatisticManager extends StatisticManager {

    public static final String CATEGORY_APP = "901000";

    public static final String PAGE_GET_SHARE_CARD_PAGE = "GetShareCardPage";
    public static final String BTN_GET_SHARE_CARD_BUTTON = "GetShareCardButton";

    /**
     * Created lazily in getInstance; volatile lets the unlocked first check see a fully
     * constructed object.
     */
    private static volatile ComponentStatisticManager mInstance;

    /**
     * Double-checked locking: the outer test avoids the lock after creation, and the inner test
     * keeps racing first callers from creating two instances.
     */
    public static ComponentStatisticManager getInstance() {
        if (null == mInstance) {
            synchronized (ComponentStatisticManager.class) {
                if (null == mInstance) {
                    mInstance = new ComponentStatisticManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ComponentStatisticManager() {
    }

    /**
     * 弹窗/底部弹框面埋点
     *
     * @param backgroundPageId 归属的页面ID
     * @param dialogId         弹窗标识
     * @param dialogTitle      弹窗的标题
     */
    public void onPopViewExposure(String backgroundPageId, String dialogId, String dialogTitle) {
        // The page id goes into the map under K_BACKGROUND_PAGE_ID instead of as a separate
        // argument, and only category and map are forwarded.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(K_BACKGROUND_PAGE_ID, backgroundPageId);
        map.put(K_DIALOG_ID, dialogId);
        map.put(K_DIALOG_TITLE, dialogTitle);
        onViewExposure(CATEGORY_APP, map);
    }

    /**
     * 弹窗/底部弹框框点击
     *
     * @param backgroundPageId 归属的页面ID
     * @param dialogId         弹窗标识
     * @param dialogTitle      弹窗的标题
     * @param viewId           View标识
     * @param viewName         View中文名称
     * @param result           结果，为空时不上报
     */
    public void onPopViewClick(String backgroundPageId, String dialogId, String dialogTitle,
                               String viewId, String viewName, String result) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put(K_BACKGROUND_PAGE_ID, backgroundPageId);
        map.put(K_DIALOG_ID, dialogId);
        map.put(K_DIALOG_TITLE, dialogTitle);
        map.put(K_VIEW_ID, viewId);
        map.put(K_VIEW_NAME, viewName);
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the K_RESULT key
        // is left out of the map instead of being sent blank.
        if (!TextUtils.isEmpty(result)) {
            map.put(K_RESULT, result);
        }
        onViewClick(CATEGORY_APP, map);
    }

    ///////////////////////////////////WebView现场性能////////////////////////////////////////////////////

    /**
     * 请求成功和失败的统计
     *
     * @param status 请求成功与失败的状态码
     * @param webUrl 当前加载的URL地址
     */
    public void onStatWebViewLoad(String status, String webUrl) {
        // Event "7602" carries the status exactly as passed; the URL is stored under the literal
        // key "webUrl" rather than a shared constant.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(K_STATUS, status);
        map.put("webUrl", webUrl);
        onStat(CATEGORY_APP, "7602", map);
    }

    /**
     * 请求花费的总时长
     *
     * @param duration 请求总时长
     * @param webUrl   当前加载的URL地址
     */
    public void onStatWebViewLoadDuration(long duration, String webUrl) {
        // The duration is sent as its decimal string, for example 1500 becomes "1500"; the unit is
        // whatever the caller measured.
        HashMap<String, String> map = Maps.newHashMap();
        map.put(K_DURATION, String.valueOf(duration));
        map.put("webUrl", webUrl);
        onStat(CATEGORY_APP, "7605", map);
    }

    /**
     * 当前WebView加载完成
     *
     * @param webUrl 当前加载的URL地址
     */
    public void onStatWebViewLoadFinish(String webUrl) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("webUrl", webUrl);
        onStat(CATEGORY_APP, "7603", map);
    }

    /**
     * 当前WebView加载失败
     *
     * @param webUrl    当前加载的URL地址
     * @param errorCode 错误码
     */
    public void onStatWebViewLoadFailed(String webUrl, int errorCode, String htmlUrl) {
        // mimeType is derived from webUrl, not htmlUrl, and both URLs are sent; the error code is
        // stringified like the duration.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("webUrl", webUrl);
        map.put(K_ERROR_CODE, String.valueOf(errorCode));
        map.put("mimeType", MimeUtils.getFileExtension(webUrl));
        map.put("htmlUrl", htmlUrl);
        onStat(CATEGORY_APP, "7604", map);
    }

    ///////////////////////////////////WebView现场性能////////////////////////////////////////////////////
    public void onStatCdnDegrade(String cdn, String source, String exception) {
        // Uses its own category "900171" and event "t7101" rather than CATEGORY_APP.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("cdn", cdn);
        map.put("source", source);
        map.put("exception", exception);
        onStat("900171", "t7101", map);
    }

    /**
     * 点击统计
     *
     * @param map Key汇总
     */
    public void onViewClick(Map<String, String> map) {
        // A null map means no report at all; otherwise the map goes out unchanged under
        // CATEGORY_APP.
        if (map == null) return;
        onViewClick(CATEGORY_APP, map);
    }

    /**
     * 秒退-JSAPI方法调用失败统计
     *
     * @param url          当前加载的URL
     * @param jsApiName    调用的JSAPI名字
     * @param jsApiParam   调用的JSAPI参数
     * @param exceptionMsg 异常提示
     */
    public void onJSAPIMethodCallFail(String url, String jsApiName, String jsApiParam, String exceptionMsg) {
        // The three JSAPI methods share category "100112" and differ in event id and in which of
        // url, name, parameter and exception they include.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("url", url);
        map.put("jsAPIName", jsApiName);
        map.put("jsAPIParam", jsApiParam);
        map.put("exception", exceptionMsg);

        onStat("100112", EVENT_JSAPI_METHOD_CALL_FAIL, map);
    }

    /**
     * 调用秒退不存在的JSAPI方法
     *
     * @param url       当前加载的URL
     * @param jsApiName 调用的JSAPI名字
     */
    public void onJSAPIMethodNoExit(String url, String jsApiName) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("url", url);
        map.put("jsAPIName", jsApiName);

        onStat("100112", EVENT_JSAPI_METHOD_NO_EXISTENT, map);
    }

    /**
     * 秒退JSAPI鉴权失败统计
     *
     * @param url        当前加载的URL
     * @param jsApiName  调用的JSAPI名字
     * @param jsApiParam 调用的JSAPI参数
     */
    public void onJSAPIAuthenticationFail(String url, String jsApiName, String jsApiParam) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("url", url);
        map.put("jsAPIName", jsApiName);
        map.put("jsAPIParam", jsApiParam);

        onStat("100112", EVENT_JSAPI_AUTHENTICATION_FAIL, map);
    }

    /**
     * 统计全局悬浮窗拖拽
     *
     * @param bizId 业务ID
     */
    public void onFloatViewDrag(String bizId) {
        // Goes through the builder path with tag "901000" and event "8004", attaching only the
        // business id under "biz_id".
        statistic(new StatisticParams.Builder()
                .logTag("901000")
                .eventId("8004")
                .putInfo("biz_id", bizId)
                .create());
    }

    /**
     * 页面统计
     */
    public void onPageStat(String category, String eventId, String pageId, String from, Map<String, String> map) {
        // A caller-supplied map is changed in place; K_PAGE_ID is always set, while "from" is
        // added only when non-empty. For example, pageId "P1" and from "" yield {K_PAGE_ID=P1}.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(K_PAGE_ID, pageId);
        if (!TextUtils.isEmpty(from)) {
            map.put("from", from);
        }
        onStat(category, eventId, map);
    }

    /**
     * 页面View统计
     */
    public void onViewStat(String category, String eventId, String pageId, String viewId, String from, Map<String, String> map) {
        // Same as onPageStat, but K_VIEW_ID is also written, so a caller value under that key is
        // replaced.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(K_PAGE_ID, pageId);
        map.put(K_VIEW_ID, viewId);
        if (!TextUtils.isEmpty(from)) {
            map.put("from", from);
        }
        onStat(category, eventId, map);
    }
}
