/*
 * Builds the JSON request bodies sent to the statistics server. head collects app and device
 * fields plus the guid, ouid and duid ids, and each pack method starts from a fresh head and adds
 * its own fields. Each pack method returns the JSON text, or null after logging if a JSONException
 * occurs.
 */
package com.heytap.statistics.provider;

import android.content.Context;
import android.os.Build;

import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.upload.OidModel;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.ConstantsUtil;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.SystemInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON bodies sent to the statistics server.
 */
public final class JsonProvider {
    private static final String TAG = "JsonProvider";

    private JsonProvider() {
    }

    /** What every request says about the app and the device. */
    private static JSONObject head(Context context) throws JSONException {
        // A new object is made on every call, so the pack methods can add fields without affecting
        // each other.
        JSONObject head = new JSONObject();
        head.put("sdkVersion", ConstantsUtil.SDK_VERSION);
        head.put("appId", ApkInfoUtil.getAppCode(context));
        head.put("appVersion", ApkInfoUtil.getVersionName(context));
        head.put("channel", ApkInfoUtil.getChannel(context));
        head.put("package", context.getPackageName());
        head.put("model", Build.MODEL);
        head.put("osVersion", Build.VERSION.RELEASE);
        head.put("region", SystemInfoUtil.getRegion(context));
        IdentifierManager ids = IdentifierManager.getInstance();
        head.put("guid", orStored(context, ids.getGUID(), "guid"));
        head.put("ouid", orStored(context, ids.getOUID(), "ouid"));
        head.put("duid", orStored(context, ids.getDUID(), "duid"));
        return head;
    }

    /** The id as the open-id SDK gives it, else as NearMeStatistics.setOpenId stored it. */
    private static String orStored(Context context, String id, String key) {
        // An empty id also counts as missing, and the stored default is "", so an id that was
        // never set is sent as an empty string.
        return id == null || id.isEmpty() ? PreferenceHandler.getString(context, key, "") : id;
    }

    public static String packConfigRequest(Context context, int type, String checksum) {
        try {
            JSONObject request = head(context);
            request.put("type", type);
            // JSONObject.put removes the key when the value is null, so a null checksum leaves the
            // request with no checksum field.
            request.put("checksum", checksum);
            return request.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static String packOidRequest(Context context, int type) {
        try {
            JSONObject request = head(context);
            request.put("type", type);
            OidModel oidModel = StrategyManager.getInstance(context).getOidModel();
            // Without an OidModel from StrategyManager, the request carries no oid field.
            if (oidModel != null) {
                request.put("oid", oidModel.getOid());
            }
            return request.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /** An upload of records of one data type (for one app id). */
    public static String packUpload(Context context, int dataType, int appId, JSONArray records) {
        try {
            JSONObject request = head(context);
            request.put("dataType", dataType);
            // Integer.MAX_VALUE is StatisticBean's default app id, meaning none was set. Any other
            // value replaces the appId that head put; for example, 2000 overrides the app code
            // from ApkInfoUtil.
            if (appId != Integer.MAX_VALUE) {
                request.put("appId", appId);
            }
            // The records array is put as is under body, next to the head fields.
            request.put("body", records);
            return request.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }
}
