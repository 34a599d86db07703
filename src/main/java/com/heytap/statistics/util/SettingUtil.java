/*
 * Decides when to refresh the server-side statistics configuration and sorts cached events that
 * were stored before their logging strategy was known. Each of data types 12, 13 and 14 has a
 * preference timestamp, keyed "config_update_time" plus the type, that records its last refresh.
 * updateConfig compares the elapsed time with the strategy's period and asks NetExcuteHelper for a
 * new config once that period has passed; clearLastConfigTime zeroes the timestamps so the next
 * check sees them as stale. checkNotVerifyCommonInfo reads unverified rows from the database and
 * moves or deletes each according to the strategy's verdict.
 */
package com.heytap.statistics.util;

import android.content.Context;
import android.util.Log;

import com.heytap.statistics.config.BaseSettingConfig;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.helper.JsonObject;
import com.heytap.statistics.net.NetExcuteHelper;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.StrategyManager;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingUtil {
    private static final String TAG = "SettingUtil";

    private SettingUtil() {
    }

    public static void updateConfigIfNeeded(Context context) {
        // No fetch happens until the CTA check flag is set; calling updateConfig directly skips
        // this gate.
        if (!BaseSettingConfig.sIsCtaCheckPass) {
            return;
        }
        updateConfig(context);
    }

    public static void clearLastConfigTime(Context context) {
        if (context == null) {
            return;
        }
        // With a stored time of zero, the next elapsed time equals the current epoch time, so the
        // following update check refreshes each type unless its period is longer than that.
        PreferenceHandler.setLong(context, "config_update_time12", 0L);
        PreferenceHandler.setLong(context, "config_update_time13", 0L);
        PreferenceHandler.setLong(context, "config_update_time14", 0L);
    }

    public static void checkNotVerifyCommonInfo(Context context) {
        LogUtil.d(TAG,"checkNotVerifyCommonInfo the cached data start...");
        LinkedList<CommonBean> commonBeans = StatisticsDBHandler.listNotVerifyCommonInfo(context);
        if(CollectionUtils.isEmpty(commonBeans)){
            LogUtil.d(TAG,"the cached is empty, return");
            return;
        }
        Iterator<CommonBean> it = commonBeans.iterator();
        while (it.hasNext()) {
            CommonBean bean = it.next();
            try {
                int appId = bean.getAppId();
                String body = bean.getBody();
                JsonObject event = JsonObject.create(new JSONObject(body));
                String logTag = event.getString("logTag");
                String eventID = event.getString("eventID");
                // A result of 1 moves the event into the verified store, 0 drops it, and any other
                // value leaves the row cached for a later pass. A body that fails to parse is
                // logged and skipped, and the loop goes on.
                int isDataNeed = StrategyManager.getInstance(context).isDataNeeded(appId, 10, logTag, eventID);
                if (isDataNeed == 1) {
                    StatisticsDBHandler.addCommonInfo(context, bean, false);
                } else if (isDataNeed == 0) {
                    StatisticsDBHandler.deleteNotVerifyCommonInfo(context, bean);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "checkNotVerifyCommonInfo: JSONException = %s", Log.getStackTraceString(e));
            }
        }
        LogUtil.d(TAG,"checkNotVerifyCommonInfo the cached data end...");
    }

    public static void updateConfig(Context context) {
        updateConfig(context, 12);
        updateConfig(context, 13);
        updateConfig(context, 14);
    }

    private static void updateConfig(Context context, int dataType) {
        long duration = System.currentTimeMillis() - PreferenceHandler.getLong(context, "config_update_time" + dataType, 0L);
        // period is given in hours
        long configUpdatePeriod = StrategyManager.getInstance(context).getConfigUpdatePeriod(dataType) * 3600000L;
        // Math.abs makes a stored time in the future count as elapsed too. With a 24-hour period
        // the threshold is 86,400,000 ms, and a duration of -90,000,000 still triggers a refresh.
        if (Math.abs(duration) >= configUpdatePeriod) {
            LogUtil.d(TAG,"updateConfig begin. duration: %s, type:%s", duration, dataType);
            NetExcuteHelper.updateServerConfig(context, dataType);
        }
    }
}
