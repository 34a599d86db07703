/*
 * Exposes a JavaScript bridge on a WebView so page scripts can record common events.
 * addStatSupport registers an H5Stat object, and its onCommon turns the JSON text into a string
 * map and passes it, with the app code, to NearMeStatistics.onCommon.
 */
package com.heytap.statistics.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lets a web page record statistics: window.NearMeStatistics.onCommon(logTag, eventID, json).
 */
public final class H5StatSupportUtil {
    private static final String TAG = "H5StatSupportUtil";

    private H5StatSupportUtil() {
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public static void addStatSupport(Context context, WebView webView) {
        if (webView != null) {
            // The bridge keeps the application context rather than the one passed in; a null
            // WebView leaves nothing registered.
            webView.addJavascriptInterface(new H5Stat(context.getApplicationContext()), "NearMeStatistics");
        }
    }

    static final class H5Stat {
        private final Context mContext;

        H5Stat(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void onCommon(String logTag, String eventID, String json) {
            Map<String, String> map = new HashMap<>();
            try {
                // A null json is treated as "{}". Malformed text throws here, is logged, and the
                // event is still sent with an empty map.
                JSONObject object = new JSONObject(json == null ? "{}" : json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values into text; for example, 3 becomes "3".
                    map.put(key, object.optString(key));
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, e);
            }
            NearMeStatistics.onCommon(mContext, ApkInfoUtil.getAppCode(mContext), logTag, eventID, map);
        }
    }
}
