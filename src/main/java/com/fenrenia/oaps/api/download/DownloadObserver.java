/*
 * Process-wide handler of download request results, created once through getInstance. onResult
 * dispatches on the request type found in the params: register types read a URI from the reply and
 * start a content observer on it, type 4 parses download rows into OapsDownloadManager, and type 6
 * stops observing and ends the handler thread. The observer, its last URI and the handler are
 * shared state, replaced together when a new URI arrives. queryDownloads builds and runs a
 * download query directly and returns the raw cursor.
 */
package com.fenrenia.oaps.api.download;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenrenia.oaps.ApiUtils;
import com.fenrenia.oaps.ContentUriBuilder;
import com.fenrenia.oaps.OapsDownloadManager;
import com.fenrenia.oaps.OapsRequests;
import com.fenrenia.oaps.api.callback.QueryCallback;
import com.fenrenia.oaps.compat.launch.DebugLogger;
import com.fenrenia.oaps.param.ResultBuilder;
import com.fenrenia.oaps.value.DownloadRecord;
import com.fenrenia.oaps.value.ValueBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> 下载应用用的观察者机制. 单例模式. </p>
 */
public final class DownloadObserver implements QueryCallback {

    private static final Object lock = new Object();
    private static DownloadObserver instance = null;
    public Context context = null;
    /**
     * Path choice for queryDownloads, copied from DownloadConfig.useV2 by DownloadClient.init.
     */
    public boolean useV2 = false;
    private ContentObserver observer = null;
    /**
     * URI of the currently registered observer; a new registration happens only when a reply names
     * a different URI or no observer is registered.
     */
    private String lastUrl = null;
    private Handler handler = null;

    private DownloadObserver(Context context) {
        // Only the application context is kept; once the instance exists, later getInstance calls
        // ignore their argument.
        this.context = context.getApplicationContext();
    }


    public static DownloadObserver getInstance(Context context) {

        if (instance == null) {
            synchronized (lock) {

                if (instance == null) {
                    instance = new DownloadObserver(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts one background thread per observing period, named with this object's hash; type 6
     * quits its looper and clears the field, so the next registration starts a new thread.
     */
    private Handler createHandler() {

        if (handler == null) {

            synchronized (lock) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("oaps_download" + hashCode());
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    @Override
    public final void onResult(Map<String, Object> params, Cursor cursor) {

        ValueBuilder builder = ValueBuilder.of(params);


        // Types 1, 2, 3 and 7 try to register and ignore the outcome; type 5 does the same but
        // returns early on success; unknown types do nothing.
        switch (builder.getInt()) {

            case 1:
            case 2:
            case 3:
            case 7: {
                self_registerObserver(builder, cursor);
                break;
            }
            case 4: {
                final String key = builder.getKey();
                if (DebugLogger.isEnabled()) {
                    DebugLogger.log("oaps_sdk_download", "query: " + key);
                }
                // The key selects which package entry to update; an empty key merges the whole
                // result set into the manager.
                cacheQueryResult(key, cursor);
                return;
            }
            case 5:
                if (self_registerObserver(builder, cursor)) {
                    return;
                }
                break;

            case 6: {
                DebugLogger.log("oaps_sdk_download", "unregister: ");
                // Acts only when an observer exists, so a repeated type 6, or one before any
                // registration, does nothing.
                if (isObserving()) {
                    lastUrl = null;
                    context.getContentResolver().unregisterContentObserver(observer);
                    observer = null;

                    handler.getLooper().quit();
                    handler = null;
                }
                return;
            }
            default:
                break;
        }

    }


    private boolean isObserving() {
        return observer != null;
    }

    private boolean self_registerObserver(ValueBuilder parameters, Cursor cursor) {
        // Every row of the reply is merged into one map, which must carry code 1 and a String
        // value holding the URI to observe.
        Map<String, Object> resultMap = ApiUtils.toMap(ApiUtils.readRows(cursor));

        ResultBuilder response = ResultBuilder.of(resultMap);

        DebugLogger.log("oaps_sdk_download", "req: " + parameters.getInt() + " resp:"//
                + response.getCode() + "_" + response.getValue());

        if (1 != response.getCode()) {

            return false;
        }


        //  实际有效的uri地址

        final Object uriTo = response.getValue();

        if (uriTo != null && (uriTo instanceof String)) {
            String url = (String) uriTo;
            DebugLogger.log("oaps_sdk_download", "register: " + url + " from: " + parameters.getInt());
            // By operator precedence this reads (non-empty and new URL) or no observer yet; e.g.
            // the same URL as lastUrl with an observer present is skipped, while with no observer
            // even the same or an empty URL is registered.
            if (!TextUtils.isEmpty(url) && !url.equals(lastUrl) || this.observer == null) {

                final String packageName = parameters.getPackageName();
                final String appId = parameters.getAppId();
                final String appKey = parameters.getAppKey();

                if (isObserving()) {
                    // The previous observer is unregistered before a new one is made, so at most
                    // one stays registered.
                    context.getContentResolver().unregisterContentObserver(this.observer);
                }
                this.observer = new com.fenrenia.oaps.DownloadObserver(this, createHandler(), packageName,
                        appId,
                        appKey);


                try {
                    lastUrl = url;
                    // Observes the URI and its descendants (notifyForDescendants is true); lastUrl
                    // is recorded before the attempt.
                    context.getContentResolver().registerContentObserver(Uri.parse(url), true, observer);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }


            }

        }


        // Reached for a null or non-String value and for an unchanged URL while an observer is
        // active.
        return false;
    }


    /**
     * 缓存查询结果
     *
     * @param requestKey 请求此次查询的关键字
     * @param cursor     具体的查询结果Cursor.
     * @return 原始查询结果以Map形式提供.
     */
    public static java.util.Map<String, DownloadInfo> cacheQueryResult(String requestKey, Cursor cursor) {

        // A null cursor returns null without touching the manager.
        if (cursor == null) {
            return null;
        }

        java.util.List<java.util.Map<String, Object>> mapList = ApiUtils.readRows(cursor);

        try {
            // The cursor is closed right after reading, so callers must not read it again.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // No rows give a null result, and the manager is then left unchanged for either kind of
        // key.
        java.util.Map<String, DownloadInfo> retVal = mapList.isEmpty() ? null : new java.util.HashMap<String, DownloadInfo>();

        if (retVal != null && !mapList.isEmpty()) {
            for (java.util.Map<String, Object> item : mapList) {

                DownloadRecord record = new DownloadRecord(item);

                DownloadInfo info = new DownloadInfo(record.getPackageName(), record.getStatus(), record.getProgress(),
                        record.getTotalLength(), record.getSpeed(), record.getErrorCode());
                // Rows without a package name are dropped; when names repeat, the last row wins.
                info = TextUtils.isEmpty(info.packageName) ? null : info;
                if (info != null) {
                    retVal.put(info.packageName, info);
                }
            }
        }

        if (TextUtils.isEmpty(requestKey)) {
            if (retVal != null) {
                for (java.util.Map.Entry<String, DownloadInfo> entry : retVal.entrySet()) {
                    if (DebugLogger.isEnabled()) {
                        DebugLogger.log("oaps_sdk_download", "map cache: " + entry.getKey() + "_" + (entry.getValue() == null ? null : entry.getValue().toString()));
                    }
                }

                // 现有下载
                Map<String, DownloadInfo> current = OapsDownloadManager.getInstance().getAllDownloads();
                Map<String, DownloadInfo> diff = new HashMap<String, DownloadInfo>();
                Map<String, DownloadInfo> bothway = new HashMap<String, DownloadInfo>();
                // Packages the manager already knows are updated and the rest are added; e.g.
                // current {a} and result {a, b} update a and put b.
                if (retVal.size() > 0) {
                    for (String key : retVal.keySet()) {

                        if (current != null && current.containsKey(key)) {
                            bothway.put(key, retVal.get(key));
                        } else {
                            diff.put(key, retVal.get(key));
                        }
                    }
                }

                OapsDownloadManager.getInstance().updateDownloads(bothway);
                OapsDownloadManager.getInstance().putDownloads(diff);
            }
        } else {
            // With a key, only that package's entry is stored; other rows are returned but not
            // cached.
            DownloadInfo info = retVal == null ? null : (retVal.get(requestKey));

            if (DebugLogger.isEnabled()) {
                DebugLogger.log("oaps_sdk_download", "cache: " + requestKey + "_" + (info == null ? null : info.toString()));
            }

            if (info != null) {
                OapsDownloadManager.getInstance().updateDownload(requestKey, info);
            }
        }


        return retVal;


    }

    /** 查询下载信息 */
    public final Cursor queryDownloads(Context context,
            String pkgName,
            String appId,
            String appKey,
            String extraData) {
        // 检查参数
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return null;
        }
        // A fresh config carries the caller's credentials, extra data and this observer's useV2
        // choice into OapsRequests.buildSimpleParams.
        DownloadConfig requested = new DownloadConfig();
        requested.appId = appId;
        requested.appKey = appKey;
        requested.extraData = extraData;
        requested.useV2 = useV2;
        Map<String, Object> dlReqParams = OapsRequests.buildSimpleParams(pkgName, requested);

        Uri uri = Uri.parse(ContentUriBuilder.buildUri(ApiUtils.prepareParams(dlReqParams)));
        Cursor cursor = ApiUtils.query(context, uri);
        String path = ValueBuilder.of(dlReqParams).getPath();
        int requestType = ValueBuilder.of(dlReqParams).getInt();

        if (DebugLogger.isEnabled()) {
            DebugLogger.log("oaps_sdk_download", "request: " + path + "_" + requestType//
                    + " cursor: " + cursor);
        }

        // The cursor is returned open and the caller must close it; it is null when ApiUtils.query
        // returns none, and it is also null when the context, app id or app key is missing.
        return cursor;
    }
}
