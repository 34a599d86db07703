/*
 * Groups per-domain DnsInfoLocal entries in a map and renders them as one string by concatenating
 * each entry's toString.
 */
package com.nearme.network.httpdns.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *  DNSLocal 解析response结果封装
 */
public class DnsResultLocal implements Serializable{


    private static final long serialVersionUID = 6529685098267757690L;

    public long lastIpInterval;

    public long updateInterval;

    public long keepTime;

    public long recvTime;

    /**
     * Filled by the constructor with an empty map, so callers can put entries without a null
     * check.
     */
    public Map<String, DnsInfoLocal> dnsInfoMap;

    public DnsResultLocal(){
        dnsInfoMap = new HashMap<>();
    }

    @Override
    public String toString() {

        return formatDnsInfoMap(dnsInfoMap);
    }


    /**
     * Appends each non-null value's string followed by a dollar sign; a null or empty map yields
     * an empty string, and the order follows HashMap iteration, so it is not fixed.
     */
    public static String formatDnsInfoMap(Map<String, DnsInfoLocal> dnsInfoMap){

        StringBuilder stringBuilder = new StringBuilder();
        if(dnsInfoMap != null && !dnsInfoMap.isEmpty()){

            for(Map.Entry<String,DnsInfoLocal> dnsInfoLocalEntry:dnsInfoMap.entrySet()){

                if(dnsInfoLocalEntry != null && dnsInfoLocalEntry.getValue() != null){
                    stringBuilder.append(dnsInfoLocalEntry.getValue().toString()).append("$");

                }

            }

        }
        return stringBuilder.toString();


    }
}
