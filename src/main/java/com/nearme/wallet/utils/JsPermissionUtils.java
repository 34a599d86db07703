/*
 * Each request first checks every permission and answers at once if all are held. Otherwise it
 * asks the permission library, whose answer arrives later through JsPermissionResultCallback. Both
 * paths end in notifyPermissionResult, which wraps the code in JSON for the page.
 */
package com.nearme.wallet.utils;

import android.Manifest;
import android.app.Activity;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.webview.jsbridge.JsCallback;

import org.json.JSONObject;

/**
 * Runtime permissions that a web page asks for through the JS bridge; the page hears
 * {"result": 1} when granted and {"result": 0} when denied.
 */
public final class JsPermissionUtils {
    private JsPermissionUtils() {
    }

    public static void notifyPermissionResult(JsCallback callback, int result) {
        try {
            JSONObject json = new JSONObject();
            json.put("result", result);
            JsCallback.invokeJsCallback(callback, true, json, null);
        } catch (Exception e) {
            // If building the JSON throws, the page gets a failure callback carrying the exception
            // message instead of a result.
            JsCallback.invokeJsCallback(callback, false, null, e.getMessage());
        }
    }

    public static void requestLocationPermission(Activity activity, JsCallback callback) {
        // Fine and coarse location are checked and requested together as one request.
        request(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, callback);
    }

    public static void requestPhoneStatePermission(Activity activity, JsCallback callback) {
        request(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, callback);
    }

    private static void request(Activity activity, String[] permissions, JsCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // &= does not short-circuit, so every permission is checked, and granted stays true
            // only if all are held. For example, fine held but coarse missing gives false, and
            // both are requested.
            granted &= PermissionUtils.getInstance().checkPermission(activity, permission);
        }
        if (granted) {
            notifyPermissionResult(callback, 1);
        } else {
            PermissionUtils.getInstance().doRequestPermission(activity, permissions, new JsPermissionResultCallback(callback));
        }
    }
}
