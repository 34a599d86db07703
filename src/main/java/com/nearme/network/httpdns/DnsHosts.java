/*
 * Holds the HttpDns server host names in static tables keyed by small integer slots. It picks one
 * table as the active set once, at class load, from AppUtil.isOversea(). hosts refers to the same
 * SparseArray instance as the chosen table.
 */
package com.nearme.network.httpdns;

import android.util.SparseArray;

import com.nearme.common.util.AppUtil;

public final class DnsHosts {
    /**
     * 默认的HttpDns地址
     */
    public static final String defaultHost = AppUtil.isOversea() ? "igslb.dns-one.example" : "gslb.dns-one.example";

    /**
     * 当前HttpDns地址
     */
    public static final SparseArray<String> hosts;

    /**
     * 海外默认域名
     */
    public static final SparseArray<String> overseaHosts = new SparseArray<>();

    /**
     * 国内默认域名
     */
    public static final SparseArray<String> domesticHosts = new SparseArray<>();

    static {
        // Slots 0 to 2 fill the domestic table. HttpDns.lookup skips its pool refresh only when
        // indexOfValue finds the looked-up host among these values.
        domesticHosts.put(0, "gslb.dns-one.example");
        domesticHosts.put(1, "gslb.dns-two.example");
        domesticHosts.put(2, "gslb.dns-three.example");

        // 根据版本类型选择默认域名
        hosts = AppUtil.isOversea() ? overseaHosts : domesticHosts;
    }

}
