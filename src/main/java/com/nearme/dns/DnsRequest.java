/*
 * Protostuff request for domain resolution. It carries the app id and version, the request source,
 * network type and detail, and a history of the last successful IP per domain.
 */
package com.nearme.dns;

import io.protostuff.Tag;

import java.util.List;

public final class DnsRequest {

    @Tag(1)
    public String appId;

    @Tag(2)
    public String appVersion;

    @Tag(3)
    public int reqSrc;

    @Tag(4)
    public int netType;

    @Tag(5)
    public String netDetail;

    /**
     * 使用历史记录
     */
    @Tag(6)
    public List<UseHistory> historyList;

    @Override
    public String toString() {
        return "DnsRequest{" + "appid=" + appId + ", appversion=" + appVersion + ", reqSrc=" + reqSrc + ", " +
                "netType=" + netType + ", netDetail=" + netDetail + ", historyList=" + historyList + '}';
    }
}
