/*
 * Wraps the NearMeStatistics library: it sets the reporting environment and open IDs at startup,
 * then forwards events, switch changes and upload requests. The main event path runs from
 * StatHelper into the four-argument onCommon, which prefixes the tag and adds brand and SDK
 * version, and then into the five-argument onCommon, which logs a token-masked copy and reports
 * through NearMeStatistics.onCommon with the application context. getMap is shared by the event
 * methods and merges optional StatisticsInfo module fields into the map.
 */
package com.heytap.msp.sdk.common.statics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.heytap.msp.sdk.base.common.EnvConfig;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.EnvEnum;
import com.heytap.msp.sdk.base.common.util.BizNoProvider;
import com.heytap.msp.sdk.base.common.util.BizNoFormatter;
import com.heytap.msp.sdk.common.executor.impl.ThreadExecutor;
import com.heytap.msp.sdk.common.utils.SdkUtil;
import com.heytap.msp.sdk.common.utils.SharedPreferencesHelper;
import com.heytap.openid.sdk.HeytapIDSDK;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.config.SDKConfig;
import com.heytap.statistics.event.CustomEvent;
import com.heytap.statistics.h5.H5StatSupportUtil;
import com.heytap.statistics.helper.EnvManager;
import com.heytap.statistics.reflect.ReflectionCache;
import com.heytap.statistics.util.LogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    private static final String TAG = StatisticsUtil.class.getSimpleName();

    /**
     * SharedPreferences file that caches the generated anonymous ouid between launches.
     */
    private static final String SP_FILE_NAME_OPENID = "openid";

    private static final String OUID = "ouid";


    public static void addStatSupport(Context context, WebView webView) {
        H5StatSupportUtil.addStatSupport(context, webView);
    }

    /**
     * With a null statisticsInfo the map is returned as given, even if null; otherwise the passed
     * map is changed in place, or a new one is created when it is null, by adding the module
     * system ID and version.
     */
    private static Map<String, String> getMap(com.heytap.msp.sdk.common.statics.StatisticsInfo statisticsInfo, Map<String, String> map) {
        if (statisticsInfo != null) {
            if (map == null) {
                map = new HashMap<>(16);
            }

            map.put(StatisticsConstant.SYSTEM_ID,statisticsInfo.getModuleSystemId());
            map.put(StatisticsConstant.VERSION,statisticsInfo.getModuleVersion());
        }
        return map;
    }

    public static void initStatistics(final Context context) {
        try {
            MspLog.a(TAG, "Statistics init");
            //根据当前环境切换统计上报环境
            if (EnvConfig.env == EnvEnum.ENV_RELEASE.value) {
                EnvManager.getInstance().switchEnv(0);
            } else if (EnvConfig.env == EnvEnum.ENV_GAMMA.value) {
                EnvManager.getInstance().switchEnv(2);
            } else {
                EnvManager.getInstance().switchEnv(1);
            }
            NearMeStatistics.initStatistics(context,
                    new SDKConfig.Builder()
                            .setSwitchOn(true)
                            .setDebug(MspLog.a())
                            .build());

            //统计openid
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (BizNoProvider.isEnabled()) {
                    HeytapIDSDK.init(context);
                    // HeytapIDSDK.init runs first, then the reads of the three IDs and the
                    // setOpenId call go to ThreadExecutor as one Runnable, so they may finish
                    // after initStatistics returns.
                    ThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String ouid = HeytapIDSDK.getOUID(context);
                            String duid = HeytapIDSDK.getDUID(context);
                            String guid = HeytapIDSDK.getGUID(context);
                            MspLog.a(TAG, "HeytapID,ouid:" + BizNoFormatter.format(ouid) + "\nduid:" + BizNoFormatter.format(duid) + "\nguid:" + BizNoFormatter.format(guid));
                            NearMeStatistics.setOpenId(context, guid, duid, ouid);
                        }
                    });
                } else {
                    SharedPreferencesHelper sp = new SharedPreferencesHelper(context, SP_FILE_NAME_OPENID, Context.MODE_PRIVATE);
                    // The first launch reads "", generates an anonymous ID through SdkUtil and
                    // stores it with apply(); later launches read the stored value, so the ouid
                    // stays the same until the preferences are cleared.
                    String ouid = sp.getValue(OUID, "");
                    if (TextUtils.isEmpty(ouid)) {
                        ouid = SdkUtil.getApplicationAnonymousID();
                        sp.putValue(OUID, ouid).apply();
                    }
                    MspLog.a(TAG, "anonymousID,ouid:" + BizNoFormatter.format(ouid));
                    // This branch supplies only ouid; guid and duid are passed as empty strings.
                    NearMeStatistics.setOpenId(context, "", "", ouid);
                }

            }
        } catch (Exception e) {
            MspLog.a(e);
        }
    }

    public static boolean isSwithOn(Context context) {
        return NearMeStatistics.isSwitchOn(context);
    }


    /**
     * map must be non-null because map.toString() runs for the log before getMap; the TAG
     * parameter shadows the class TAG, which is why the log call names the class field in full.
     */
    public static void onBaseEvent(final Context context, com.heytap.msp.sdk.common.statics.StatisticsInfo statisticsInfo, String TAG, String eventID, Map<String, String> map) {
        String statisticsInfoStr = statisticsInfo != null ? statisticsInfo.toString() : "";
        MspLog.a(com.heytap.msp.sdk.common.statics.StatisticsUtil.TAG,
                "Statistics onBaseEvent() logTag:" + TAG + ",eventId:" + eventID + ",statisticsInfo:" + statisticsInfoStr + ",logMap:" + map.toString());
        NearMeStatistics.onBaseEvent(
                context,
                new CustomEvent(TAG, eventID, getMap(statisticsInfo,map)));
    }

    public static void onCommon(final Context context, com.heytap.msp.sdk.common.statics.StatisticsInfo statisticsInfo, String TAG, String eventID, Map<String, String> map) {
        String statisticsInfoStr = statisticsInfo != null ? statisticsInfo.toString() : "";
        //日志中隐藏token
        Map<String, String> logMap = map;
        if (map.containsKey(StatisticsConstant.TOKEN)) {
            logMap = new HashMap<>(map);
            logMap.put(StatisticsConstant.TOKEN, "***");
        }
        MspLog.a(com.heytap.msp.sdk.common.statics.StatisticsUtil.TAG,
                "Statistics onCommon() logTag:" + TAG + ",eventId:" + eventID + ",statisticsInfo:" + statisticsInfoStr + ",logMap:" + logMap.toString());
        // Prefers the application context and falls back to the given context when
        // getApplicationContext() returns null.
        NearMeStatistics.onCommon(
                context.getApplicationContext() != null ? context.getApplicationContext() : context,
                StatisticsConstant.APP_CODE,
                TAG,
                eventID,
                getMap(statisticsInfo, map));
    }


    public static void onCommon(Context context, String tag, String eventID, Map<String, String> map) {
        try {
            // For example, "102" becomes "MSPSDK_102", while "MSPSDK_101" from StatHelper is left
            // as it is.
            if (!tag.startsWith(StatisticsConstant.TAG_PREFIX)) {
                tag = StatisticsConstant.TAG_PREFIX + tag;
            }
            // These entries are written into the caller's map, so a map reused after this call
            // still holds them.
            map.put("brand", SdkUtil.getBrand());
            map.put("MSP_version", "sdk_1.5.1");
            onCommon(context, null, tag, eventID, map);
        } catch (Exception e) {
            MspLog.e(TAG, "StatisticsUtil onCommon Exception" + e.getClass().getName());
        }

    }

    public static void onEvent(Context context, StatisticsInfo statisticsInfo, String eventID, Map<String, String> map) {
        String statisticsInfoStr = statisticsInfo != null ? statisticsInfo.toString() : "";
        MspLog.a(TAG, "Statistics onEvent() eventId:" + eventID + ",statisticsInfo:" + statisticsInfoStr + ",eventMap:" + map.toString());
        // Delegates to onKvEvent, which logs a similar line again before reporting.
        onKvEvent(context, statisticsInfo, eventID, map);
    }


    public static void onKvEvent(final Context context, com.heytap.msp.sdk.common.statics.StatisticsInfo statisticsInfo, String eventID, Map<String, String> map) {
        String statisticsInfoStr = statisticsInfo != null ? statisticsInfo.toString() : "";
        MspLog.a(com.heytap.msp.sdk.common.statics.StatisticsUtil.TAG,
                "Statistics onEvent() eventId:" + eventID + ",statisticsInfo:" + statisticsInfoStr + ",eventMap:" + map.toString());
        NearMeStatistics.onKVEvent(context,  eventID,getMap(statisticsInfo, map));
    }


    /**
     * Sets the library's LogUtil.isDebug flag to true through reflection; passing null as the
     * target assumes a static field, and any reflection failure is only logged.
     */
    private static void openLog() {
        try {
            Field field = ReflectionCache.build().getDeclaredField(LogUtil.class, "isDebug");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Exception e) {
            MspLog.a(TAG, "openLog()", e);
        }

    }

    public static void setSwitchOn(Context context, boolean isSwithOn) {
        NearMeStatistics.setSwitchOn(context, isSwithOn);

    }

    public static void startUpload(Context context) {
        MspLog.a(TAG, "startUpload()");
        NearMeStatistics.startUpload(context);
    }

    public static void startUploadCommonNow(Context context) {
        MspLog.a(TAG, "startUploadCommonNow()");
        NearMeStatistics.startUploadCommonNow(context);
    }

}
