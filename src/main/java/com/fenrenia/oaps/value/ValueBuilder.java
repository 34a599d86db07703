/*
 * Adds a download request's fields to ParamWriter under short keys: type "t", package "pkg", task
 * key "key", content id "cid" and channel "chn". Extra data goes through setExtra to "ext".
 * Writers chain on the shared map, which is how DownloadRequest.Builder fills its params map in
 * place.
 */
package com.fenrenia.oaps.value;

import com.fenrenia.oaps.param.ParamWriter;

import java.util.Map;

/**
 * Writes and reads a download request: its type (1 download ... 4 query, 5 register, 6 unregister),
 * task key, package, content id, channel and extra data.
 */
public class ValueBuilder extends ParamWriter {

    public ValueBuilder(Map<String, Object> map) {
        super(map);
    }

    public static ValueBuilder of(Map<String, Object> map) {
        return new ValueBuilder(map);
    }

    public ValueBuilder withInt(int type) {
        set("t", type);
        return this;
    }

    public int getInt() {
        try {
            // An absent or non-numeric type reads as -1.
            return readInt("t");
        } catch (Exception e) {
            return -1;
        }
    }

    public ValueBuilder withString(String packageName) {
        // Only an alias: both names write the package under "pkg".
        return withPackageName(packageName);
    }

    public ValueBuilder withPackageName(String packageName) {
        set("pkg", packageName);
        return this;
    }

    public String getPackageName() {
        return optString("pkg");
    }

    public ValueBuilder withTaskId(String taskId) {
        set("key", taskId);
        return this;
    }

    public String getKey() {
        return optString("key");
    }

    public ValueBuilder withContentId(String contentId) {
        set("cid", contentId);
        return this;
    }

    /**
     * Same "chn" key that DownloadRequest.Builder writes directly, so both paths set one value.
     */
    public ValueBuilder withChannelId(String channelId) {
        set("chn", channelId);
        return this;
    }

    public ValueBuilder withExtra(String extra) {
        setExtra(extra);
        return this;
    }
}
