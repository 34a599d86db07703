/*
 * Adds named accessors over UriConfig's map: app id ("enterId"), app key ("secret"), extra data
 * ("ext") and time stamp ("ts"). Each setter writes straight into the shared map and returns this
 * for chaining, and each getter returns "" for an absent key.
 */
package com.fenrenia.oaps.param;

import com.fenrenia.oaps.UriConfig;

import java.util.Map;

/**
 * Writes the common request parameters: app credentials, extra data and the time stamp.
 */
public class ParamWriter extends UriConfig {

    public ParamWriter(Map<String, Object> map) {
        super(map);
    }

    public static ParamWriter of(Map<String, Object> map) {
        return new ParamWriter(map);
    }

    public ParamWriter setAppId(String appId) {
        set("enterId", appId);
        return this;
    }

    public String getAppId() {
        return optString("enterId");
    }

    public ParamWriter setAppKey(String appKey) {
        set("secret", appKey);
        return this;
    }

    public String getAppKey() {
        return optString("secret");
    }

    public ParamWriter setExtra(String extra) {
        set("ext", extra);
        return this;
    }

    public String getExtra() {
        return optString("ext");
    }

    /**
     * The time stamp is stored as the given text, and no getter here reads it back.
     */
    public ParamWriter setTimestamp(String timestamp) {
        set("ts", timestamp);
        return this;
    }
}
