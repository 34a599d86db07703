/*
 * Protostuff record pairing a domain with the IP last connected to successfully, sent in
 * DnsRequest.historyList.
 */
package com.nearme.dns;

import io.protostuff.Tag;

public final class UseHistory {

    @Tag(1)
    public String domain;

    /**
     * 上一次成功连接的IP
     */
    @Tag(2)
    public String lastSuccIp;

    @Override
    public String toString() {
        return "UseHistory{" + "domain=" + domain + ", lastSuccIp=" + lastSuccIp + '}';
    }
}
