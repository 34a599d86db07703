/*
 * Holds an app's code, key, package name and version in a mutable value object, and converts it to
 * and from a flat JSON object with the same four keys. fromJson and toJson use matching key names,
 * so the output of one can be read by the other. Both return null instead of throwing when they
 * get empty or null input or hit a JSON error.
 */
package com.platform.usercenter.support;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App相关信息
 */

public class AppInfo {

    /**
     * Used by fromJson. The fields keep their defaults: appCode and secreKey are "", packageName
     * is null and appVersion is 0.
     */
    public AppInfo() {

    }

    public AppInfo(String appCode, String secreKey, String packageName, int appVersion) {
        this.appCode = appCode;
        this.secreKey = secreKey;
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    /**
     * appCode and secreKey start as empty strings, so JSON that lacks these keys gives "" for
     * them. packageName has no initializer and stays null.
     */
    public String appCode = "";
    public String secreKey = "";
    public String packageName;
    public int appVersion;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getSecreKey() {
        return secreKey;
    }

    public void setSecreKey(String secreKey) {
        this.secreKey = secreKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Null or empty text, text that is not a JSON object, and a non-numeric appVersion all end in
     * a caught JSONException or the early return, so the result is null. Each key is copied only
     * when it is present and not JSON null, so absent keys keep the constructor defaults. For
     * example, {"appCode":"a","appVersion":3} gives appCode "a", secreKey "", packageName null and
     * appVersion 3.
     */
    public static AppInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AppInfo appInfo = new AppInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("appCode") && jsonObject.get("appCode") != JSONObject.NULL) {
                appInfo.setAppCode(jsonObject.getString("appCode"));
            }
            if (!jsonObject.isNull("secreKey") && jsonObject.get("secreKey") != JSONObject.NULL) {
                appInfo.setSecreKey(jsonObject.getString("secreKey"));
            }
            if (!jsonObject.isNull("packageName") && jsonObject.get("packageName") != JSONObject.NULL) {
                appInfo.setPackageName(jsonObject.getString("packageName"));
            }
            if (!jsonObject.isNull("appVersion") && jsonObject.get("appVersion") != JSONObject.NULL) {
                appInfo.setAppVersion(jsonObject.getInt("appVersion"));
            }
            return appInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * org.json's put with a null value stores no mapping, so a null packageName leaves that key
     * out of the output. The other three keys are always written.
     */
    public static String toJson(AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCode", appInfo.getAppCode());
            jsonObject.put("secreKey", appInfo.getSecreKey());
            jsonObject.put("packageName", appInfo.getPackageName());
            jsonObject.put("appVersion", appInfo.getAppVersion());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
