/*
 * Describes one resolved address for a domain with protocol name, port, timeout and ordering
 * weight, and can compare, validate and format it.
 */
package com.nearme.network.httpdns.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class IpInfoLocal implements Serializable {

    private static final long serialVersionUID = 6529685098267757690L;

    /**
     * Server protocol codes; parseProto maps each to its lowercase name and returns null for any
     * other code.
     */
    public static final int PROTO_HTTPS  = 0;
    public static final int PROTO_HTTP   = 1;
    public static final int PROTO_QUIC   = 2;

    public String idc;

    /**
     * 域名
     */
    public String domain;


    /**
     * ip
     */
    public String ip;

    /**
     * 端口
     */
    public int port;


    /**
     * 协议类型：http/https/quic
     */
    public String protocol;

    /**
     * 请求超时时间
     */
    public long timeout;

    /**
     * 排序权重
     */
    public int weight;


    /**
     * Compares domain, ip, protocol, port and timeout, ignoring idc and weight; as an overload
     * taking IpInfoLocal, it is chosen only when the argument's static type is IpInfoLocal.
     */
    public boolean equals(IpInfoLocal ipInfoLocal){

        if(ipInfoLocal == null){
            return  false;
        }

        if(strEqual(domain, ipInfoLocal.domain)
                && strEqual(ip, ipInfoLocal.ip)
                && strEqual(protocol, ipInfoLocal.protocol)
                && port == ipInfoLocal.port
                && timeout == ipInfoLocal.timeout
                ){
            return  true;
        }
        return false;
    }

    public boolean isValid(){
        // Requires non-empty domain, ip and protocol, a port from 1 to 65535 and a positive
        // timeout.
        return !TextUtils.isEmpty(domain)
                && !TextUtils.isEmpty(ip)
                && !TextUtils.isEmpty(protocol)
                && port > 0 && port <= 65535
                && timeout > 0
                ;
    }

    private boolean strEqual(String str1, String str2){

        if(str1 == null && str2 == null){
            return true;
        }
        return str1 != null && str1.equals(str2);
    }

    @Override
    public String toString() {
        return protocol + "://" + ip + ":" + port + "#" + timeout + "#" + weight + "#" +idc;
    }

    public static String parseProto(int proto){
        if(proto == PROTO_HTTP){
            return "http";
        }else if(proto == PROTO_HTTPS){
            return "https" ;
        }else if(proto == PROTO_QUIC){
            return "quic";
        }

        return null;
    }
}
