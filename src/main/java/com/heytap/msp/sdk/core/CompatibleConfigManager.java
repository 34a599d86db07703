/*
 * Decides whether a request should be routed to the app by caching the server's answer for each
 * business in the "compatible" preferences. It also loads a global config that is cached field by
 * field in "msp_config". Reads answer at once from the cache or a fixed default. When an entry is
 * missing or stale, an HTTP request is started, and its callback (the anonymous one here,
 * MultiBizCallback or GlobalConfigCallback) writes the new answer for later calls.
 * getAllCompatibleConfig fills the routing cache for every business module listed in the manifest
 * with one batched request. Every callback reports its outcome through reportNetCall.
 */
package com.heytap.msp.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.bean.BaseRequest;
import com.heytap.msp.bean.GlobalConfig;
import com.heytap.msp.bean.GlobalConfigRequest;
import com.heytap.msp.bean.ServerResponseObject;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.BizNoProvider;
import com.heytap.msp.sdk.base.common.util.HttpHelper;
import com.heytap.msp.sdk.base.common.util.ResponseParser;
import com.heytap.msp.sdk.base.interfaces.ISdkConfig;
import com.heytap.msp.sdk.bean.Compatible;
import com.heytap.msp.sdk.bean.CompatibleBizInfo;
import com.heytap.msp.sdk.bean.CompatibleBizRequest;
import com.heytap.msp.sdk.bean.CompatibleInfo;
import com.heytap.msp.sdk.bean.CompatibleMultiBizRequest;
import com.heytap.msp.sdk.common.statics.StatHelper;
import com.heytap.msp.sdk.common.utils.ApiUtil;
import com.heytap.msp.sdk.common.utils.SdkUtil;
import com.heytap.msp.sdk.common.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CompatibleConfigManager implements ISdkConfig {
    /**
     * Log tag, also read by the callback classes through their outer reference.
     */
    static final String TAG;
    Context context;
    /**
     * compatibleStore holds per-business keys biz_<bizNo>_record, biz_<bizNo>_record_time,
     * biz_<bizNo>_expire and route_<bizNo>_app; configStore holds one key per GlobalConfig field
     * plus record_time.
     */
    SharedPreferencesHelper compatibleStore, configStore;
    static {
        TAG = CompatibleConfigManager.class.getSimpleName();
    }

    public CompatibleConfigManager(Context context) {
        this.context = context;
        compatibleStore = new SharedPreferencesHelper(context, "compatible", Context.MODE_PRIVATE);
        configStore = new SharedPreferencesHelper(context, "msp_config", Context.MODE_PRIVATE);
    }

    /**
     * Returns true when compatibility checks are disabled or the request names no origin package;
     * otherwise it answers from the cached route. A cached answer is returned even when expired,
     * while a refresh is started without waiting. With no cached record, the request is started
     * and false is returned, so the first call for a business never routes to the app.
     */
    @Override
    public boolean shouldUseApp(BaseRequest compatibleRequest) {
        MspLog.d(TAG, "shouldUseApp() compatibleRequest:" + compatibleRequest.toString());
        if (BizNoProvider.isCompatibleEnabled()) {
            if (TextUtils.isEmpty(compatibleRequest.getOriginAppPackageName())) {
                return true;
            }
            boolean isRecord = compatibleStore.getValue("biz_" + compatibleRequest.getBizNo() + "_record", false);
            long recordTime = compatibleStore.getValue("biz_" + compatibleRequest.getBizNo() + "_record_time", 0L);
            // Expiry is stored in seconds and compared in milliseconds; an expire of 3600 becomes
            // 3,600,000 ms.
            long expireIn = compatibleStore.getValue("biz_" + compatibleRequest.getBizNo() + "_expire", 0L) * 1000;
            MspLog.d(TAG, "doCompatible(),recordTime:" + recordTime + "expireTime:" + expireIn);
            // Math.abs makes a record time in the future count by its distance too. Example:
            // recorded 1,000,000 ms ago with 3,600,000 ms allowed gives true; with no stored
            // expire the limit is 0, so the entry always counts as expired.
            boolean isExpireIn = Math.abs(System.currentTimeMillis() - recordTime) < expireIn;
            MspLog.d(TAG, "doCompatible(),isRecord:" + isRecord + "\nisExpireIn:" + isExpireIn);
            if (isRecord) {
                boolean isUseApp = compatibleStore.getValue("route_" + compatibleRequest.getBizNo() + "_app", false);
                MspLog.d(TAG, "doCompatible(),result from Cache, isUseApp:" + isUseApp);
                if (isExpireIn == false) {
                    //cache expired, request new compatible result
                    CompatibleInfo compatible = SdkUtil.getCompatibleInfo(context);
                    // Only the origin app's version, the business number and the SDK version
                    // describe the business in the refresh.
                    CompatibleBizInfo bizInfo = new CompatibleBizInfo(SdkUtil.getAppVersionByPackageName(context, compatibleRequest.getOriginAppPackageName()), compatibleRequest.getBizNo(), compatibleRequest.getSdkVersion());
                    requestBizCompatible2(compatible, compatibleStore, bizInfo);
                }
                return isUseApp;
            } else {
                //no cache, request new compatible result
                CompatibleInfo compatible = SdkUtil.getCompatibleInfo(context);
                CompatibleBizInfo bizInfo = new CompatibleBizInfo(SdkUtil.getAppVersionByPackageName(context, compatibleRequest.getOriginAppPackageName()), compatibleRequest.getBizNo(), compatibleRequest.getSdkVersion());
                requestBizCompatible2(compatible, compatibleStore, bizInfo);
                return false;
            }
        }
        return true;
    }

    /**
     * Posts one business's device and version info and, on a usable answer, caches its route in
     * the store passed in, which the callback writes asynchronously.
     */
    private void requestBizCompatible2(CompatibleInfo compatibleInfo, SharedPreferencesHelper compatibleStore, final CompatibleBizInfo compatibleBizInfo) {
        CompatibleBizRequest compatibleRequest = new CompatibleBizRequest(compatibleInfo, compatibleBizInfo);
        final long startTime = System.currentTimeMillis();
        HttpHelper.request(ApiUtil.getCompatibleUrl(), JSON.toJSONString(compatibleRequest), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MspLog.d(TAG, "requestBizCompatible() failure," + e.getMessage());
                reportNetCall(CompatibleConfigManager.this, startTime, call, false, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MspLog.d(TAG, "requestBizCompatible() success");
                String body = "";
                if (response.body() != null) {
                    body = response.body().string();
                }
                if (!TextUtils.isEmpty(body)) {
                    MspLog.d(TAG, "requestBizCompatible(),response body:" + body);
                    ServerResponseObject<Compatible> compatiblResp = ResponseParser.parse(body, new CompatibleResponseType());
                    // Nothing is cached when the parsed response or its data is null or expireIn
                    // is 0, so shouldUseApp keeps its old record or keeps asking.
                    if (compatiblResp != null && compatiblResp.getData() != null && compatiblResp.getData().getExpireIn() != 0) {
                        // A response that is not successful but carries data is still cached, as
                        // route-to-app false.
                        boolean isuseApp = compatiblResp.isSuccess() && compatiblResp.getData().routeApp();
                        // All four keys are chained into one apply so the record flag, route, time
                        // and expiry are written together.
                        compatibleStore.putValue("biz_" + compatibleBizInfo.getBizNo() + "_record", true).putValue("route_" + compatibleBizInfo.getBizNo() + "_app", isuseApp)
                                .putValue("biz_" + compatibleBizInfo.getBizNo() + "_record_time", System.currentTimeMillis())
                                .putValue("biz_" + compatibleBizInfo.getBizNo() + "_expire", compatiblResp.getData().getExpireIn()).apply();
                        MspLog.d(TAG, "isUseApp:" + isuseApp);
                    }
                    // Reported as a success whenever the body was non-empty, even if nothing was
                    // cached.
                    reportNetCall(CompatibleConfigManager.this, startTime, call, true, response, null);
                } else {
                    //response body is NULL
                    MspLog.d(TAG, "requestBizCompatible() Response Body is NULL");
                    reportNetCall(CompatibleConfigManager.this, startTime, call, false, null, new RuntimeException("Response Body is NULL"));
                }
            }
        });
    }

    /**
     * Reports the outcome of a network call to the statistics helper.
     */
    static void reportNetCall(CompatibleConfigManager manager, long startTime, Call call, boolean isSuccess, Response response, Exception e) {
        // Collects the statistics fields for one call; each value falls back to a neutral default
        // when its source is absent.
        Map<String, String> params = new HashMap<>(16);
        // Falls back to "unknown" when the call, its request or its URL is null.
        params.put("request_url", call != null && call.request() != null && call.request().url() != null && call.request().url().url().toString() != null ? call.request().url().url().toString() : "unknown");
        params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        try {
            // Request size is the body's content length, or 0 when there is no body or reading the
            // length throws.
            params.put("request_size", String.valueOf(call != null && call.request() != null && call.request().body() != null ? call.request().body().contentLength() : 0L));
        } catch (IOException ex) {
            params.put("request_size", "0");
        }
        // Response size is taken only for successes; OkHttp reports -1 when the length is unknown.
        params.put("response_size", isSuccess && response != null && response.body() != null ? String.valueOf(response.body().contentLength()) : "0");
        params.put("result_id", isSuccess ? "success" : "fail");
        // fail_id is empty on success or when no exception was passed, otherwise the exception's
        // localized message.
        params.put("fail_id", isSuccess || e == null ? "" : e.getLocalizedMessage());
        StatHelper.onNetCall(manager.context, params);
    }

    /**
     * Turns every manifest meta-data entry whose key starts with SDK_MODULE_ and whose value is
     * non-empty into a business number, and sends them all in one multi request. Example:
     * SDK_MODULE_A=1001 and SDK_MODULE_B=1002 give two items with empty app and SDK versions.
     * Nothing is sent when compatibility is disabled or no such entry exists, and a missing
     * package is only logged.
     */
    @Override
    public void getAllCompatibleConfig() {
        try {
            if (!BizNoProvider.isCompatibleEnabled()) {
                return;
            }
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai.metaData) {
                Set<String> keySet = ai.metaData.keySet();
                List<CompatibleBizInfo> bizSdkList = new ArrayList<>();
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(key) && key.startsWith("SDK_MODULE_")) {
                        String value = ai.metaData.get(key).toString();
                        if (!TextUtils.isEmpty(value)) {
                            CompatibleBizInfo sdk = new CompatibleBizInfo("", value, "");
                            bizSdkList.add(sdk);
                        }
                    }
                }
                if (bizSdkList.size() > 0) {
                    CompatibleInfo compatible = SdkUtil.getCompatibleInfo(context);
                    doMultiCompatible(compatible, compatibleStore, bizSdkList.toArray(new CompatibleBizInfo[0]));
                } else {
                    MspLog.d(TAG, "NO biz SDK");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            MspLog.e(TAG, e);
        }
    }

    /**
     * An empty array sends nothing; otherwise all items go in one request whose MultiBizCallback
     * writes each returned business into the store passed in.
     */
    private void doMultiCompatible(CompatibleInfo compatibleInfo, SharedPreferencesHelper compatibleStore, CompatibleBizInfo[] compatibleBizInfoArr) {
        if (compatibleBizInfoArr.length > 0) {
            CompatibleMultiBizRequest compatibleRequest = new CompatibleMultiBizRequest(compatibleInfo);
            compatibleRequest.setItems(Arrays.asList(compatibleBizInfoArr));
            long startTime = System.currentTimeMillis();
            HttpHelper.request(ApiUtil.getCompatibleMultiUrl(), JSON.toJSONString(compatibleRequest), new MultiBizCallback(this, startTime, compatibleStore));
        }
    }

    /**
     * Builds a GlobalConfig whose fields take their stored values, with each field's default as
     * the fallback, and starts a refresh when the stored copy is stale. The returned object never
     * waits for the refresh, which only updates the store for the next call.
     */
    private GlobalConfig loadGlobalConfig(SharedPreferencesHelper configStore) {
        GlobalConfig globalConfig = new GlobalConfig();
        // Keys are the declared field names, the same ones GlobalConfigCallback writes, so
        // renaming a field leaves its stored value unread.
        for (Field f : globalConfig.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            try {
                Object value = f.get(globalConfig);
                value = configStore.getValue(f.getName(), value);
                f.set(globalConfig, value);
            } catch (Exception e) {
                MspLog.e(TAG, e);
            }
        }
        long recordTime = configStore.getValue("record_time", -1L);
        MspLog.d(TAG, "GlobalConfig:" + JSON.toJSONString(globalConfig));
        // Refreshes when no record_time exists (-1), when it lies in the future, or when expireIn
        // seconds have passed. Example: record_time T with expireIn 86400 refreshes once now
        // exceeds T + 86,400,000 ms.
        if (recordTime < 0 || System.currentTimeMillis() < recordTime || System.currentTimeMillis() > recordTime + globalConfig.getExpireIn() * 1000L) {
            GlobalConfigRequest globalConfigRequest = new GlobalConfigRequest();
            globalConfigRequest.setAppPackage(context.getPackageName());
            globalConfigRequest.setSdkVersion("1.5.1");
            globalConfigRequest.setMspVersion(SdkUtil.getAppVersionByPackageName(context, "com.heytap.htms"));
            long startTime = System.currentTimeMillis();
            HttpHelper.request(ApiUtil.getGlobalConfigUrl(), JSON.toJSONString(globalConfigRequest), new GlobalConfigCallback(this, startTime, configStore));
        }
        return globalConfig;
    }

    /**
     * Each call reads the store anew and may start another refresh; nothing is held in memory
     * between calls.
     */
    @Override
    public GlobalConfig getConfig() {
        return loadGlobalConfig(configStore);
    }
}
