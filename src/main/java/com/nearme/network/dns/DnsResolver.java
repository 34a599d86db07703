/*
 * Resolves host names for OkHttp in up to four stages: an IP literal is returned as is, then the
 * in-memory cache is read, then public DNS servers are queried with minidns, and last the system
 * resolver is asked. A public answer carrying A records is stored in DnsCache, which later lookups
 * read first. A public miss while the network is up adds to the host's failure count. Once that
 * count passes the cache's limit, or when retry is disabled in NetworkConfig, the public stage is
 * skipped. An UnknownHostException from the system resolver, or the final one thrown here, reaches
 * the caller.
 */
package com.nearme.network.dns;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.dns.cache.DnsCache;
import com.nearme.network.dns.cache.HostChecks;
import com.nearme.network.dns.result.DnsResult;
import com.nearme.network.dns.result.DnsResult.IpRecord;
import com.nearme.network.dns.server.DnsServer;
import com.nearme.network.dns.server.DnsServerList;
import com.nearme.network.util.NetworkConfig;
import com.nearme.network.util.NetLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.minidns.dnsmessage.DnsMessage;
import org.minidns.record.Record;

/**
*   DNS 解析策略:
*   step1 : 先从本地dns缓存读取缓存dns
*   step2 : 从公共dns测试拿结果
*   step3 : 从系统dns读取原始配置的域名
*
*/
public final class DnsResolver implements Dns {

    /**
     * Supplies the transaction id of each public query; the mask applied on use keeps only the low
     * 16 bits, so -1 becomes 65535.
     */
    private static final SecureRandom QUERY_ID_RANDOM = new SecureRandom();

    /**
    * dns parser, 先从缓存读, 再公共dns解析,再本地dns解析
    * */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // An address literal needs no lookup, and getByName only parses it without sending a DNS
        // query.
        if (HostChecks.isIpAddress(hostname)) { 
            NetLog.info("DNS", "lookup hostname = ip  direct return " );
            return Arrays.asList(InetAddress.getByName(hostname));
        }
        ArrayList<InetAddress> ips = lookupCache(hostname);
        // Null means no cached entry or an entry without addresses; a non-null list is returned
        // even if every record failed to convert and it ended up empty.
        if(ips != null) {
            return ips;
        } 

        NetLog.info("DNS", "lookup from cache fail");

        // Public DNS is skipped when retries are turned off in NetworkConfig, or when this host on
        // the current channel has more than eight recorded failures.
        ips = this.queryPublicDns(hostname, !NetworkConfig.isRetryEnabled() || DnsCache.hasFrequentFailures(hostname));
        if (ips != null) { // success result. 
            return ips;
        }

        NetLog.info("DNS", "lookup from public dns fail");

        // Failures are counted only while a network is available, so offline misses do not push a
        // host toward the skip threshold checked above.
        if (NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
            DnsCache.recordFailure(hostname);
        }

        // Unlike the earlier stages, a failure here throws UnknownHostException from
        // InetAddress.getAllByName straight to the caller.
        List<InetAddress> localIps = queryLocalDns(hostname);
        if (localIps != null) { // success result. 
            return localIps;
        }
        NetLog.info("DNS", "lookup from local dns fail");
        throw new UnknownHostException("Public & Local all parse fail:" + hostname);
    }




    /**
    * query from public dns servers, use minidns library currently
    * */
    private ArrayList<InetAddress> queryPublicDns(String hostname, boolean isForbid) {
        // Returning null sends the caller on to the system resolver without any packet being sent.
        if(isForbid) {
            return null;
        }
        ArrayList<InetAddress> ips = new ArrayList<>();
        // One data source is reused for every server tried in this call.
        PublicDnsSource connection = new PublicDnsSource() ;

        // Servers are tried in list order, which DnsServerList keeps sorted by weight (lowest
        // first); the first server that answers with any A records ends the loop.
        for (DnsServer publicDns : DnsServerList.getServers()) {
            DnsMessage.Builder builder = DnsMessage.builder();
            org.minidns.dnsmessage.Question question = new org.minidns.dnsmessage.Question(hostname, Record.TYPE.A);
            builder.addQuestion(question);
            builder.setId(QUERY_ID_RANDOM.nextInt() & 0xffff);
            builder.setRecursionDesired(true);
            builder.setOpcode(DnsMessage.OPCODE.QUERY);
            // These header fields mark a standard recursive query rather than a response: QR is
            // false and the response code is left at no error.
            builder.setResponseCode(DnsMessage.RESPONSE_CODE.NO_ERROR);
            builder.setQrFlag(false);
            // Start time for the elapsed milliseconds logged with each answer or error.
            long ts1 = System.currentTimeMillis();
            try {
                org.minidns.dnsqueryresult.DnsQueryResult ret = connection.query(builder.build(), InetAddress.getByName(publicDns.getAddress()), publicDns.getPort());

                // An answer section with only non-A records (such as a CNAME) is not a success
                // here, so the next server is tried and no empty list is returned.
                if (ret.response != null && ret.response.answerSection.size() > 0) {
                    List<IpRecord> list = new ArrayList<>();
                    for (Record rr : ret.response.answerSection) {
                        // Both checks must hold before the cast; records of other types in the
                        // answer are ignored.
                        if (rr.payloadData.getType() == Record.TYPE.A && rr.payloadData instanceof org.minidns.record.A) {
                            byte[] address = ((org.minidns.record.A) rr.payloadData).getIp();
                            ips.add(InetAddress.getByAddress(hostname, address));
                            list.add(new IpRecord(hostname, address));
                            String rrname = rr.payloadData.toString();
                          
                            NetLog.info("DNS", "public lookup ,dns=" + publicDns.getDesc() + " host=" + hostname + " ip=" + rrname + " ts=" + (System.currentTimeMillis() - ts1));
                        }
                    }
                    // The result is built even when no A record was found; storeResult drops
                    // results without addresses, so only answers with addresses enter the cache.
                    DnsResult result = new DnsResult(hostname, list, publicDns);
                    DnsCache.storeResult(hostname, result); 
                    if (!ips.isEmpty()) {
                        return ips;
                    }
                }

            } catch (IOException ioe) {
                // A timeout or socket error on one server is logged and the loop moves on to the
                // next server; only IOException is handled here.
                NetLog.warn("DNS", "public lookup host="+hostname + " err:" + ioe.getMessage() + " ts=" + (System.currentTimeMillis() - ts1));
            }
        }
        // Reached when every server failed or none gave an A record.
        return null;
    }


    /**
    * query from memory cache
    * */
    private static ArrayList<InetAddress> lookupCache(String hostname) {
        ArrayList<InetAddress> ips = new ArrayList<>();
        DnsResult result = DnsCache.getResult(hostname);
        if (result == null || !result.hasIps()) {
            return null;
        }
        // Each stored record becomes an InetAddress carrying its host name; a record whose bytes
        // cannot be converted is logged and skipped instead of failing the lookup.
        for (IpRecord rec : result.ips) {
            try {
                InetAddress inetAddress = InetAddress.getByAddress(rec.host, rec.address);
                ips.add(inetAddress);
                NetLog.info("DNS", "cache lookup host="+hostname + " ip=" + inetAddress.getHostAddress() );
            } catch (Exception e) {
               NetLog.warn("DNS", "cache lookup host error=" + e.getMessage());
            }
        }
        return ips;
    }


    /**
     * Asks the platform resolver, which may return several addresses of either family; each one is
     * logged with the time since the call began.
     */
    private List<InetAddress> queryLocalDns(String hostname ) throws UnknownHostException{
        List<InetAddress> ips = new ArrayList<>();
        long ts = System.currentTimeMillis();
        InetAddress[] arrayOfAddress = InetAddress.getAllByName(hostname);
        if (arrayOfAddress != null && arrayOfAddress.length > 0){
            ips.addAll(Arrays.asList(arrayOfAddress));
            for(InetAddress ip: arrayOfAddress) {
                NetLog.info("DNS", "local lookup host="+hostname + " ip=" + ip.getHostAddress() + " ts=" + (System.currentTimeMillis() - ts) );
            }
            return ips;
        } else {
            return null;
        }

    }

    /**
    * 公共dns查询的数据源, 直接委托给minidns的实现
    */
    final class PublicDnsSource extends org.minidns.source.NetworkDataSource {
         /**
          * Each override forwards unchanged to the minidns NetworkDataSource; query picks the
          * transport and wraps the server's reply in a result object.
          */
         @Override
        public final DnsMessage queryUdp(DnsMessage s , InetAddress inetAddr ,  int port) throws IOException {
           return  super.queryUdp(s, inetAddr, port);
        }
        @Override
        public final DnsMessage queryTcp(DnsMessage s, InetAddress inetAddr, int port) throws IOException {
            return  super.queryTcp(s, inetAddr, port);
        }
         @Override
        public final org.minidns.dnsqueryresult.StandardDnsQueryResult query(DnsMessage message, InetAddress address, int port) throws IOException {
            return  super.query(message, address, port);
        }
    }
}
