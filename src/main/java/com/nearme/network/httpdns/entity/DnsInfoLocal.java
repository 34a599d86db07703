/*
 * Holds one domain's cached DNS answer in milliseconds and builds it from a server DnsInfo.
 * fromDnsInfo converts seconds to milliseconds, replaces out-of-range intervals with the class
 * defaults, and keeps only http and https entries, each becoming an IpInfoLocal with weight 0.
 * isValid then decides from recvTime and keepTime whether the cached list may still be used.
 * getIpInfo finds one entry by its address string.
 */
package com.nearme.network.httpdns.entity;

import android.text.TextUtils;

import com.nearme.dns.DnsInfo;
import com.nearme.dns.IpInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DnsInfoLocal implements Serializable {

    private static final long serialVersionUID = 6529685098267757690L;

    // 默认domain ip切换时间  ，后台配置了后使用配置
    private static final long DEFAULT_LASTIP_INTERVAL = 1 * 30 * 60 * 1000L;

    // 默认httpdns更新间隔  ，后台配置了后使用配置
    private static final long DEFAULT_UPDATE_INTERVAL = 4 * 60 * 60 * 1000L;

    // 默认httpdns缓存时间  ，后台配置了后使用配置
    private static final long DEFAULT_KEEP_TIME = 7 * 24 * 60 * 60 * 1000L;

    // 默认httpdns 请求超时时间 ，后台配置了后使用配置
    private static final long DEFAULT_TIEMOUT = 30 * 1000L;

    /**
     * 域名
     */
    public String domain;

    // 最后一次更新时间戳
    public long recvTime;

    // 更新间隔
    public long updateInterval;

    // 缓存时间
    public long keepTime;

    public long lastIpInterval;

    public List<IpInfoLocal> ipList = new ArrayList<>();

    /**
     *   缓存是否可用
     */
   public boolean isValid(){

       // Valid only when at least one IP exists, recvTime is not in the future, and the age is
       // below keepTime; with keepTime of 7 days, an entry received 8 days ago returns false.
       long currentTimeMillis = System.currentTimeMillis();
       if(ipList != null && ipList.size() > 0
               && recvTime <= currentTimeMillis               // 接受时间小于当前时间
               && (currentTimeMillis - recvTime) < keepTime   // 小于缓存时间
           ){
           return  true;
       }
       return false;

   }

    @Override
    public String toString() {

        StringBuilder stringBuilder  = new StringBuilder();
        // Each field is followed by a pipe, then each IP's own string; lastIpInterval is not
        // included.
        stringBuilder.append(domain).append("|")
                .append(updateInterval).append("|")
                .append(keepTime).append("|")
                .append(recvTime).append("|");
        if(ipList != null && ipList.size() >0){
            for(IpInfoLocal ipInfoLocal : ipList){
                stringBuilder.append(ipInfoLocal.toString()).append("|");
            }
        }
        return stringBuilder.toString();

    }

    public static DnsInfoLocal fromDnsInfo(DnsInfo dnsInfo, long recvTime){

        DnsInfoLocal dnsInfoLocal = new DnsInfoLocal();
        dnsInfoLocal.domain = dnsInfo.domain;
        dnsInfoLocal.lastIpInterval = dnsInfo.lastIpInterval * 1000; //from s to ms

        if(dnsInfoLocal.lastIpInterval < 0){
            dnsInfoLocal.lastIpInterval = DEFAULT_LASTIP_INTERVAL;
        }

        // 服务器返回s到ms。httpdns更新间隔时间为2小时到24小时
        dnsInfoLocal.updateInterval = dnsInfo.refreshInterval * 1000L;   //from s to ms

        // The allowed range is 2 to 24 hours inclusive; e.g. refreshInterval 3600 s gives
        // 3,600,000 ms, below 7,200,000, so 4 hours is used instead.
        if(dnsInfoLocal.updateInterval < 2 * 60 * 60 * 1000 || dnsInfoLocal.updateInterval > 24* 60 * 60 * 1000){
            dnsInfoLocal.updateInterval = DEFAULT_UPDATE_INTERVAL;
        }

        dnsInfoLocal.keepTime = dnsInfo.keepTime * 1000L;
        // Only a lower bound of one day applies; smaller values, including zero, become 7 days,
        // and longer ones are kept as sent.
        if(dnsInfoLocal.keepTime < 24* 60 * 60 * 1000){
            dnsInfoLocal.keepTime = DEFAULT_KEEP_TIME;
        }

        dnsInfoLocal.recvTime = recvTime;

        if(dnsInfo.ipList != null && dnsInfo.ipList.size() >0){
            for(IpInfo ipInfo : dnsInfo.ipList){

                // Null entries and protocols other than http and https are skipped, so quic
                // entries are dropped here before parseProto is reached.
                if(ipInfo == null || !isProtoSupport(ipInfo.protocol)){
                    continue;
                }
                IpInfoLocal ipInfoLocal = new IpInfoLocal();
                ipInfoLocal.idc      = ipInfo.idc;
                ipInfoLocal.domain   = dnsInfo.domain;
                ipInfoLocal.ip       = ipInfo.ip;
                ipInfoLocal.port     = ipInfo.port;
                ipInfoLocal.protocol = IpInfoLocal.parseProto(ipInfo.protocol);
                if(TextUtils.isEmpty(ipInfoLocal.protocol)){
                    continue;
                }
                ipInfoLocal.timeout  = ipInfo.timeout * 1000L;   //from s to ms

                // Outside 5 to 30 seconds the timeout becomes 30 s; e.g. 2 s gives 2000 ms and is
                // replaced by 30000.
                if(ipInfoLocal.timeout < 5 * 1000 || ipInfoLocal.timeout >30 * 1000){
                    ipInfoLocal.timeout = DEFAULT_TIEMOUT;      //设置范围 5 - 30s
                }

                ipInfoLocal.weight = 0;

                dnsInfoLocal.ipList.add(ipInfoLocal);
            }
        }

        return  dnsInfoLocal;
    }

    public IpInfoLocal getIpInfo(String ip){

        if(ipList != null){
            for(IpInfoLocal ipInfoLocal : ipList){
                // Returns the first entry whose ip matches, or null when none does or the list is
                // null; ip is dereferenced, so it must not be null.
                if(ip.equals(ipInfoLocal.ip)){
                    return ipInfoLocal;
                }
            }
        }

        return null;
    }


    private static boolean isProtoSupport(int proto){
        if(proto == IpInfoLocal.PROTO_HTTP || proto == IpInfoLocal.PROTO_HTTPS){
            return true;
        }
        return false;
    }

}
