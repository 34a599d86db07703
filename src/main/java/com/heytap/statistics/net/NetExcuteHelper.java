/*
 * Refreshes server-side configuration and OID data over HTTP and hands the parsed JSON to
 * StrategyManager. updateServerConfig sends the stored per-type checksum, by POST for type 12 and
 * by GET for other types. A reply code of 200 applies the returned data, 304 counts as success
 * with nothing to apply, and anything else or unparsable JSON counts as failure. Success records
 * the update time; for type 13, an empty reply or a failure prunes overdue unverified common info
 * instead. The two ask helpers wrap OkHttpUtil and turn exceptions into a null result.
 */
package com.heytap.statistics.net;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.provider.JsonProvider;
import com.heytap.statistics.provider.URLProvider;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.OidModel;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.SettingUtil;
import com.heytap.statistics.util.StatTimeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetExcuteHelper {
    private static final String TAG = "NetExcuteHelper";

    public static boolean updateServerConfig(Context context, int type) {
        LogUtil.d(TAG, "updateServerConfig type: %s", type);
        String requestInfo = null;
        String responseResult;
        // The checksum is stored per type, e.g. key "config_checksum13"; an empty string is sent
        // when none is stored yet.
        String checksum = PreferenceHandler.getString(context, "config_checksum" + type, "");
        if (type == 12) {
            // Type 12 posts a packed JSON body that askForResult sends gzip-compressed and
            // unencrypted, expecting a gzip reply.
            requestInfo = JsonProvider.packConfigRequest(context, type, checksum);
            String url = URLProvider.getUrl(context, null, type, null);
            responseResult = askForResult(context, url, requestInfo, false, true);
        } else {
            String url = URLProvider.getUrl(context, null, type, null);
            // For example, checksum "abc" produces the request URL followed by "&checksum=abc".
            responseResult = askForGetResult(context, new StringBuilder(url).append("&checksum=").append(checksum).toString(), null, null);
        }
        LogUtil.d(TAG, "update server config response: %s", responseResult);
        // An empty or null reply also covers network errors and a missing URL, since the helpers
        // return null or "" for those.
        if (TextUtils.isEmpty(responseResult)) {
            if (type == 13) {
                StatisticsDBHandler.deleteOverDueNotVerifyCommonInfo(context);
            }
            return false;
        }
        boolean isSuccess = true;

        try {
            JSONObject rootInfo = new JSONObject(responseResult);
            int code = rootInfo.getInt("code");
            // With code 200, types other than 12, 13 or 14 match no case, apply nothing and still
            // count as success.
            if (code == 200) {
                JSONObject data = rootInfo.getJSONObject("data");
                switch (type) {
                    case 13:
                        StrategyManager.getInstance(context).updateDataConfigs(data);
                        break;
                    case 14:
                        StrategyManager.getInstance(context).updateGlobalConfig(data);
                        break;
                    case 12:
                        StrategyManager.getInstance(context).updateKeyConfig(data);
                }
            } else if (code != 304) {
                isSuccess = false;
            }
        } catch (JSONException e) {
            isSuccess = false;
            LogUtil.e(e);
        }
        if (isSuccess) {
            // The timestamp is stored under a per-type key such as "config_update_time14", so each
            // config type is tracked separately.
            PreferenceHandler.setLong(context, "config_update_time" + type, StatTimeUtil.getCurrentTime());
            if (type == 13) {
                SettingUtil.checkNotVerifyCommonInfo(context);
            }
        } else if (type == 13) {
            StatisticsDBHandler.deleteOverDueNotVerifyCommonInfo(context);
        }
        return isSuccess;
    }

    public static boolean updateOidConfig(Context context, int type, int sourceFrom) {

        LogUtil.d(TAG, "updateOidConfig type: %s, reason=%s", type, sourceFrom);
        String jsonInfo = JsonProvider.packOidRequest(context, type);
        // An empty request body is only logged; the request is still sent.
        if (TextUtils.isEmpty(jsonInfo)) {
            LogUtil.e(TAG, "updateOidConfig: info is empty!");
        }
        // OID requests are encrypted and gzip-compressed both ways.
        String postResult = askForResult(context, URLProvider.getOidUrl(context, type, sourceFrom), jsonInfo, true, true);
        if (TextUtils.isEmpty(postResult)) {
            LogUtil.w(TAG, "updateOidConfig: request failed!");
            return false;
        }
        OidModel oidModel = StrategyManager.getInstance(context).getOidModel();
        if (oidModel == null){
            return false;
        }
        boolean isOperSuccess = false;
        // Only types 15 and 16 are parsed, so any other type returns false even when a reply
        // arrived.
        if (type == 15 || type == 16) {
            try {
                JSONObject jsonObject = new JSONObject(postResult);
                isOperSuccess = oidModel.excuteOidResponseData(type, jsonObject);
            } catch (JSONException e) {
                LogUtil.e(TAG, "updateOidConfig error: " + e);
            }
        }

        return isOperSuccess;
    }

    public static String askForResult(Context context, String url,
                                       String uriInfo, boolean encrypt, boolean isCommGZip) {
        String responseInfo = null;

        // An empty URL skips the request and returns null; any exception from the post is logged
        // and also gives null.
        if (!TextUtils.isEmpty(url)) {
            try {
                responseInfo = OkHttpUtil.doPost(context, url, uriInfo, encrypt, true, isCommGZip);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return responseInfo;
    }

    private static String askForGetResult(Context context, String uri, Map<String, String> params,
                                          Map<String, String> headers) {
        String responseInfo = null;

        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        try {
            // doGet returns "" rather than null for a malformed URL or an exception, and callers
            // testing with TextUtils.isEmpty treat both alike.
            responseInfo = OkHttpUtil.doGet(uri, params, headers);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return responseInfo;
    }
}
