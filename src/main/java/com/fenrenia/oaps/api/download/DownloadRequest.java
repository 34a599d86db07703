package com.fenrenia.oaps.api.download;

import com.fenrenia.oaps.value.ValueBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * A download request to the market (download, pause, cancel ... a package), as the parameter map
 * the market API takes.
 */
public final class DownloadRequest {
    public final Map<String, Object> params;

    DownloadRequest(Map<String, Object> params) {
        this.params = params;
    }

    public static final class Builder {
        public String targetPackage;
        public String channel;
        public String version;
        public String extra;
        public String traceId;
        /** Request type: 1 download, 2 pause, 3 cancel (as the market API numbers them). */
        public int type = 1;
        private final Map<String, Object> extras = new HashMap<>();

        /** Fills the defaults a request needs. */
        public Builder prepare() {
            if (channel == null) {
                channel = "";
            }
            if (version == null) {
                version = "";
            }
            return this;
        }

        public Builder addParam(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public DownloadRequest build() {
            Map<String, Object> params = new HashMap<>(extras);
            ValueBuilder values = ValueBuilder.of(params);
            values.withInt(type);
            if (targetPackage != null) {
                values.withPackageName(targetPackage);
            }
            if (channel != null) {
                values.put("chn", channel);
            }
            if (version != null) {
                values.put("ver", version);
            }
            if (extra != null) {
                values.withExtra(extra);
            }
            if (traceId != null) {
                values.put("tr", traceId);
            }
            return new DownloadRequest(params);
        }
    }
}
