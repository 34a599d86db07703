/*
 * Handles the reply to the global config request that CompatibleConfigManager.loadGlobalConfig
 * starts. A successful reply is written to the config store as one key per declared GlobalConfig
 * field, plus record_time. That timestamp is what loadGlobalConfig checks next time to decide on a
 * refresh. Every outcome, including failures and empty bodies, is reported through
 * CompatibleConfigManager.reportNetCall with the start time captured when the request was made.
 */
package com.heytap.msp.sdk.core;

import android.text.TextUtils;

import com.heytap.msp.bean.GlobalConfig;
import com.heytap.msp.bean.ServerResponseObject;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.ResponseParser;
import com.heytap.msp.sdk.common.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class GlobalConfigCallback implements Callback {
    /**
     * Request start time, from which reportNetCall computes the duration.
     */
    final long startTime;
    /**
     * The msp_config store that loadGlobalConfig reads back.
     */
    final SharedPreferencesHelper helper;
    final CompatibleConfigManager outer;

    GlobalConfigCallback(CompatibleConfigManager compatibleConfigManager, long startTime, SharedPreferencesHelper configStore) {
        super();
        this.outer = compatibleConfigManager;
        this.startTime = startTime;
        this.helper = configStore;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MspLog.d(outer.TAG, "requestGlobalConfig() failure," + e.getMessage());
        CompatibleConfigManager.reportNetCall(outer, this.startTime, call, false, null, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        MspLog.d(outer.TAG, "requestGlobalConfig() success");
        String body = "";
        if (response.body() != null) {
            body = response.body().string();
        }
        if (!TextUtils.isEmpty(body)) {
            MspLog.d(outer.TAG, "requestGlobalConfig(),response body:" + body);
            ServerResponseObject<GlobalConfig> globalConfigResp = ResponseParser.parse(body, new GlobalConfigType());
            // Only a successful response is stored; any other is reported as a "Response ERROR"
            // failure and leaves the old values and record_time in place, so the next read asks
            // again.
            if (globalConfigResp.isSuccess()) {
                GlobalConfig globalConfig = globalConfigResp.getData();
                for (Field f : globalConfig.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    try {
                        Object value = f.get(globalConfig);
                        // A null field is stored as an empty string, so every field name still
                        // gets a key.
                        if (value != null) {
                            helper.putValue(f.getName(), value);
                        } else {
                            helper.putValue(f.getName(), "");
                        }
                    } catch (Exception e) {
                        MspLog.e(outer.TAG, e);
                    }
                }
                // record_time is written after the fields, and all of them share the single apply
                // below.
                helper.putValue("record_time", System.currentTimeMillis());
                helper.apply();
                CompatibleConfigManager.reportNetCall(outer, this.startTime, call, true, response, null);
            } else {
                //response not success
                CompatibleConfigManager.reportNetCall(outer, this.startTime, call, false, null, new RuntimeException("Response ERROR"));
            }
        } else {
            //response body is NULL
            CompatibleConfigManager.reportNetCall(outer, this.startTime, call, false, null, new RuntimeException("Response Body is NULL"));
        }
    }
}
