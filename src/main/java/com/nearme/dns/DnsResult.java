/*
 * Protostuff reply to a DNS request: a status code plus two DnsInfo lists, one of resolved entries
 * and one of default entries.
 */
package com.nearme.dns;

import io.protostuff.Tag;

import java.util.List;

public class DnsResult {

    @Tag(1)
    public int code;

    /**
     * 域名解析结果
     */
    @Tag(2)
    public List<DnsInfo> dnsInfoList;

    /**
     * 默认域名解析结果
     */
    @Tag(3)
    public List<DnsInfo> defaultDnsInfoList;

    @Override
    public String toString() {
        return "DnsResult{" + "code=" + code + ", dnsInfoList=" + dnsInfoList + ", defaultDnsInfoList=" + defaultDnsInfoList + '}';
    }
}
