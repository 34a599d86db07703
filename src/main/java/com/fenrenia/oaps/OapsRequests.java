/*
 * Static helpers that build request parameter maps for the "oaps" scheme with host "mk" and a
 * download path, and that create the callback which consumes query results. buildRequestParams
 * fills the map carried by a DownloadRequest. buildLegacyParams starts from a new HashMap, and
 * buildSimpleParams delegates to it with type 4. Both builders pick "/dl/v2" when config is null
 * or useV2 is set, and "/dl/x" otherwise. They copy channel values only when these are non-empty.
 */
package com.fenrenia.oaps;

import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.oaps.api.callback.AbstractQueryCallback;
import com.fenrenia.oaps.api.download.DownloadConfig;
import com.fenrenia.oaps.api.download.DownloadRequest;
import com.fenrenia.oaps.value.ValueBuilder;

import java.util.HashMap;
import java.util.Map;

public final class OapsRequests {

    /**
     * 创建请求回调入口
     *
     * @param context 应用调用方上下文
     * @return 回调入口
     */
    public static AbstractQueryCallback createCallback(Context context) {
        // Results go to the shared api.download.DownloadObserver instance for this context,
        // wrapped so the cursor is closed afterwards.
        com.fenrenia.oaps.api.download.DownloadObserver downloader = com.fenrenia.oaps.api.download.DownloadObserver.getInstance(context);
        return new DownloadCursorCallback(downloader);
    }

    /**
     * 根据旧版参数构造新版请求Map
     *
     * @param taskId 任务id
     * @param config 其他配置项
     */
    public static Map<String, Object> buildSimpleParams(String taskId, DownloadConfig config) {
        return buildLegacyParams(taskId, 4, null, null, config);
    }

    /**
     * 构造API请求的参数，将参数放入Map中
     *
     * @param request 请求数据体
     * @param config  其他配置项
     * @return 待发送的数据
     */
    public static Map<String, Object> buildRequestParams(DownloadRequest request, DownloadConfig config) {
        // The request's own map is filled and returned, so the caller's DownloadRequest sees the
        // same changes.
        Map<String, Object> params = request.params;
        UriConfig uriConfig = UriConfig.of(params);
        uriConfig.setScheme("oaps");
        uriConfig.setHost("mk");
        uriConfig.setPath(config == null || config.useV2 ? "/dl/v2" : "/dl/x");

        ValueBuilder values = ValueBuilder.of(params);

        String channelId = config == null ? null : config.channelId;
        String channelName = config == null ? null : config.channelName;
        String userId = config == null ? null : config.userId;

        // Empty or null config values are skipped; channelName and userId both go through
        // withExtra.
        if (!TextUtils.isEmpty(channelId)) {
            values.withChannelId(channelId);
        }

        if (!TextUtils.isEmpty(channelName)) {
            values.withExtra(channelName);
        }

        if (!TextUtils.isEmpty(userId)) {
            values.withExtra(userId);
        }
        return params;
    }

    /**
     * 根据旧版参数构造新版请求Map
     *
     * @param taskId      任务id
     * @param type        请求类型
     * @param packageName request pkg name.
     * @param contentId   request content id.
     * @param config      请求配置
     * @return 待发送的数据
     */
    @Deprecated
    public static Map<String, Object> buildLegacyParams(String taskId, int type, String packageName, String contentId, DownloadConfig config) {
        HashMap<String, Object> map = new HashMap<>();

        UriConfig uriConfig = UriConfig.of(map);
        uriConfig.setScheme("oaps");
        uriConfig.setHost("mk");
        uriConfig.setPath(config == null || config.useV2 ? "/dl/v2" : "/dl/x");

        ValueBuilder values = ValueBuilder.of(map);
        values.withInt(type);
        if (!TextUtils.isEmpty(null)) {
            values.withString(null);
        }

        String channelId = config == null ? null : config.channelId;
        String channelName = config == null ? null : config.channelName;
        String userId = config == null ? null : config.userId;

        if (!TextUtils.isEmpty(channelId)) {
            values.withChannelId(channelId);
        }

        if (!TextUtils.isEmpty(channelName)) {
            values.withExtra(channelName);
        }

        if (!TextUtils.isEmpty(userId)) {
            values.withExtra(userId);
        }

        // The task id is written unconditionally, while package name and content id are added only
        // when non-empty.
        values.withTaskId(taskId);
        if (!TextUtils.isEmpty(packageName)) {
            values.withPackageName(packageName);
        }
        if (!TextUtils.isEmpty(contentId)) {
            values.withContentId(contentId);
        }

        return map;
    }

}
