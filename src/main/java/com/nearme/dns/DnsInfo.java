/*
 * Protostuff record of one domain's resolution: its IP list plus the interval and keep-time values
 * sent with it. sendInterval is private, so outside code sees it only through toString.
 */
package com.nearme.dns;

import io.protostuff.Tag;

import java.util.List;

public final class DnsInfo {

    @Tag(1)
    public String domain;

    @Tag(2)
    public List<IpInfo> ipList;

    @Tag(3)
    public int lastIpInterval;

    @Tag(4)
    public int refreshInterval;

    @Tag(5)
    public int keepTime;

    @Tag(6)
    private int sendInterval;

    @Override
    public String toString() {
        return "DnsInfo{" + "domain=" + domain + ", ipList=" + ipList + ", lastIpInterval=" + lastIpInterval + ", refreshInterval=" + refreshInterval + ", keepTime=" + keepTime + ", sendInterval=" + sendInterval + '}';
    }
}
