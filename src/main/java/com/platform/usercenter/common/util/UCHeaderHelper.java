/*
 * Builds the Ext-* header values as JSON. The system value holds Build facts, locale and time
 * zone. The app value holds the package, its versions and the instant version. The user value
 * holds the register id and region, and the mobile value holds the Android ID, screen and open
 * ids. The system, user and mobile builders pass through text, which URL-encodes the JSON in UTF-8
 * when encode is true; the app value is always plain JSON.
 */
package com.platform.usercenter.common.util;

import android.content.Context;
import android.os.Build;

import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.support.network.header.HeaderManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The Ext-* header values (system, app, user, mobile) the usercenter requests and pages send, as
 * JSON text. With encode, values are URL-safe.
 */
public class UCHeaderHelper {
    private UCHeaderHelper() {
    }

    /**
     * For example {"a":"b c"} becomes %7B%22a%22%3A%22b+c%22%7D, with the space turned into + as
     * URLEncoder does.
     */
    private static String text(JSONObject json, boolean encode) {
        String text = json.toString();
        if (!encode) {
            return text;
        }
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so falling back to the raw JSON
            // does not happen in practice.
            return text;
        }
    }

    public static String createExtSystem(Context context, boolean encode) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("osVersion", Build.VERSION.RELEASE);
            // sdkVersion goes in as a JSON number, such as 33 rather than "33".
            json.put("sdkVersion", Build.VERSION.SDK_INT);
            json.put("romVersion", Build.DISPLAY);
            json.put("language", Locale.getDefault().toLanguageTag());
            json.put("timeZone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            // plain values
        }
        return text(json, encode);
    }

    public static String createExtApp(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", ApkInfoHelper.getPackageName(context));
            json.put("versionCode", ApkInfoHelper.getVersionCode(context));
            json.put("versionName", ApkInfoHelper.getVersionName(context));
            json.put("instantVersion", HeaderManager.getInstance().getInstantVersion(context));
        } catch (JSONException e) {
            // plain values
        }
        return json.toString();
    }

    public static String createExtUser(Context context, boolean encode) {
        JSONObject json = new JSONObject();
        try {
            json.put("registerId", HeaderManager.getInstance().getRegisterID());
            // Region prefers the persist.sys.oem.region property and falls back to the locale's
            // country.
            json.put("region", UCDeviceInfoUtil.getCurRegion());
        } catch (JSONException e) {
            // plain values
        }
        return text(json, encode);
    }

    public static String createExtMobile(Context context, boolean encode) {
        JSONObject json = new JSONObject();
        try {
            json.put("androidId", UCDeviceInfoUtil.getAndroidId(context));
            json.put("resolution", UCDeviceInfoUtil.getResolution(context));
            // With a null context dpi is 0 and resolution is "", so the keys are still present.
            json.put("dpi", UCDeviceInfoUtil.getDPI(context));
            json.put("guid", OpenIDHelper.getGUID());
            json.put("ouid", OpenIDHelper.getOUID());
            json.put("duid", OpenIDHelper.getDUID());
        } catch (JSONException e) {
            // plain values
        }
        return text(json, encode);
    }
}
