/*
 * Handles the reply to the batched compatibility request that
 * CompatibleConfigManager.getAllCompatibleConfig starts. For each returned business it caches the
 * route, a shared timestamp and its expiry under the same keys shouldUseApp reads. It then records
 * a combined expiry under biz_all_* keys. Outcomes are reported through reportNetCall; a non-empty
 * body counts as success even if it holds no items.
 */
package com.heytap.msp.sdk.core;

import android.text.TextUtils;

import com.heytap.msp.bean.ServerResponseList;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.ResponseParser;
import com.heytap.msp.sdk.bean.Compatible;
import com.heytap.msp.sdk.common.utils.SharedPreferencesHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class MultiBizCallback implements Callback {
    final long startTime;
    /**
     * The "compatible" store that shouldUseApp reads routes from.
     */
    final SharedPreferencesHelper helper;
    final CompatibleConfigManager outer;

    MultiBizCallback(CompatibleConfigManager compatibleConfigManager, long startTime, SharedPreferencesHelper compatibleStore) {
        super();
        this.outer = compatibleConfigManager;
        this.startTime = startTime;
        this.helper = compatibleStore;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MspLog.d(outer.TAG, "requestMultiBizCompatible() failure," + e.getMessage());
        CompatibleConfigManager.reportNetCall(outer, this.startTime, call, false, null, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        MspLog.d(outer.TAG, "requestMultiBizCompatible() success");
        String body = "";
        if (response.body() != null) {
            body = response.body().string();
        }
        if (!TextUtils.isEmpty(body)) {
            ServerResponseList<Compatible> resp = ResponseParser.parse(body, new CompatibleListType());
            // resp may be null here; it is checked on the next line.
            MspLog.d(outer.TAG, "requestMultiBizCompatible(),response body:" + resp);
            if (resp != null && resp.getData() != null && resp.getData().size() > 0) {
                long min = -1L;
                // One timestamp serves every item, so all entries of a reply expire relative to
                // the same moment.
                long time = System.currentTimeMillis();
                for (int i = 0; i < resp.getData().size(); i++) {
                    Compatible c = resp.getData().get(i);
                    // If the response as a whole is not successful, every item is cached as
                    // route-to-app false.
                    boolean isUseApp = resp.isSuccess() && c.routeApp();
                    // Each item is applied on its own, so items already written stay written if a
                    // later one throws.
                    helper.putValue("biz_" + c.getBizNo() + "_record", true).putValue("route_" + c.getBizNo() + "_app", isUseApp)
                            .putValue("biz_" + c.getBizNo() + "_record_time", time)
                            .putValue("biz_" + c.getBizNo() + "_expire", c.getExpireIn()).apply();
                    // min starts at -1 and is narrowed only while positive; a zero or negative
                    // expiry resets it to the next item's value. Example: expiries 3600 then 600
                    // give 600; 600, 0, 300 give 300.
                    if (min > 0) {
                        min = Math.min(c.getExpireIn(), min);
                    } else {
                        min = c.getExpireIn();
                    }
                }
                // The combined biz_all_* entry is written only when the final min is positive.
                if (min > 0) {
                    helper.putValue("biz_all_record_time", time).putValue("biz_all_expire", min).apply();
                }
            }
            CompatibleConfigManager.reportNetCall(outer, this.startTime, call, true, response, null);
        } else {
            //response body is NULL
            MspLog.d(outer.TAG, "requestMultiBizCompatible() Response Body is NULL");
            CompatibleConfigManager.reportNetCall(outer, this.startTime, call, false, null, new RuntimeException("Response Body is NULL"));
        }
    }
}
