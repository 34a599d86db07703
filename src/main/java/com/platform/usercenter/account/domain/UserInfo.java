/*
 * Holds an auth token and a device id, passes them between Android components as a Parcelable, and
 * converts them to and from a JSON string with org.json.
 */
package com.platform.usercenter.account.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Parcelable {
    /**
     * 认证token
     */
    private String authToken = "";
    /**
     * 手机设备id
     */
    private String deviceId = "";

    public UserInfo() {
    }

    /**
     * Stores the arguments as given, so a null argument replaces the empty-string default.
     */
    public UserInfo(final String authToken, final String deviceId) {
        this.authToken = authToken;
        this.deviceId = deviceId;
    }

    protected UserInfo(Parcel in) {
        // Reads in the same order that writeToParcel writes, authToken then deviceId; swapping the
        // order on either side swaps the two values.
        authToken = in.readString();
        deviceId = in.readString();
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(final String authToken) {
        this.authToken = authToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authToken);
        dest.writeString(deviceId);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public static UserInfo fromGson(String gson) {
        // Null or empty input returns null without building an object, and malformed JSON also
        // returns null through the catch below.
        if (TextUtils.isEmpty(gson)) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject jsonObject = new JSONObject(gson);
            // A key that is absent or JSON null keeps the empty-string default, so
            // {"deviceId":"d1"} gives deviceId "d1" and authToken "".
            if (!jsonObject.isNull("deviceId") && jsonObject.get("deviceId") != JSONObject.NULL) {
                userInfo.setDeviceId(jsonObject.getString("deviceId"));
            }
            if (!jsonObject.isNull("authToken") && jsonObject.get("authToken") != JSONObject.NULL) {
                userInfo.setAuthToken(jsonObject.getString("authToken"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userInfo;
    }

    public static String toJson(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key whose value is null, so a null field is left out of the
            // output rather than written as null.
            jsonObject.put("authToken", userInfo.getAuthToken());
            jsonObject.put("deviceId", userInfo.getDeviceId());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
