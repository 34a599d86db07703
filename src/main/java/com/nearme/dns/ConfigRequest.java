/*
 * Protostuff request for configuration carrying app id and version, network type and business
 * names; each @Tag number fixes that field's position in the serialized form.
 */
package com.nearme.dns;

import io.protostuff.Tag;

import java.util.List;

public final class ConfigRequest {

    @Tag(1)
    public String appId;

    @Tag(2)
    public String appVersion;

    @Tag(3)
    public int netType;

    @Tag(4)
    public List<String> business;

    @Override
    public String toString() {
        return "ConfigRequest{" + "appid=" + appId + ", appversion=" + appVersion + ", netType=" + netType + ", business=" + business + '}';
    }
}
