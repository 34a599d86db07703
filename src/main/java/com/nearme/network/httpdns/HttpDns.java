/*
 * Resolves host names to IP lists from a pooled cache and keeps that cache current through
 * HttpDnsQuerier. lookup serves cached entries. tryNormalUpdate and tryFailUpdate throttle
 * refreshes and hand off to query, which sets the querying flag; onResult clears that flag when
 * the answer arrives. performGslb applies server commands that toggle the forbidden switch and may
 * clear the cache or force a query. handleIpFail demotes a failing IP in both the memory and disk
 * caches. lookup, both update methods and handleIpFail do nothing useful without a non-empty
 * channel name from NetworkMonitor.
 */
package com.nearme.network.httpdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nearme.cache.Cache;
import com.nearme.common.util.Singleton;
import com.nearme.dns.DnsResult;
import com.nearme.dns.UseHistory;
import com.nearme.network.NetworkEngine;
import com.nearme.network.config.RemoteConfig;
import com.nearme.network.httpdns.entity.DnsInfoLocal;
import com.nearme.network.httpdns.entity.DnsResultLocal;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.monitor.NetworkMonitor;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkConfig;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class HttpDns implements HttpDnsQuerier.QueryCallback {
    /**
     * The factory ignores its Context argument, which getInstance passes as null. The constructor
     * takes its context from NetworkConfig instead.
     */
    private static Singleton<HttpDns, Context> instance = new Singleton<HttpDns, Context>() {
        @Override
        public final HttpDns create(Context param) {
            return new HttpDns();
        }
    };

    public static HttpDns getInstance() {
        return instance.getInstance(null);
    }

    /**
     * 域名解析引擎
     */
    public NetworkEngine dnsService;

    /**
     * 最后更新时间
     */
    long lastUpdateTime = 0;

    /**
     * 最后失败检查时间
     */
    private long lastFailCheckTime = 0;

    /**
     * 域名解析模块禁用开关
     */
    private boolean forbidden = false;

    /**
     * 是否正在查询
     */
    private boolean querying = false;

    /**
     * 当前上下文
     */
    Context context;

    /**
     * 域名IP缓存列表
     */
    HttpDnsPool cache;

    /**
     * 参数存储
     */
    private SharedPreferences prefs;


    private HttpDns() {
        // NetworkConfig.setContext must have run before the first getInstance. Otherwise
        // getSharedPreferences below is called on a null context and throws.
        this.context = NetworkConfig.getContext();

        // 缓存对象
        this.cache = new HttpDnsPool();
        //prefs
        this.prefs = context.getSharedPreferences("httpdns_sp", Context.MODE_PRIVATE);
    }

    /**
     * 域名解析IP
     *
     * @param host 域名
     * @return List<IpInfoLocal>
     * @throws UnknownHostException 域名为空
     */
    public final List<IpInfoLocal> lookup(final String host) throws UnknownHostException {
        if (TextUtils.isEmpty(host)) {
            throw new UnknownHostException("HttpDns::lookup fail#hostname is empty");
        }

        // ssid为空则不能查询域名对应的IP
        final String ssid = NetworkMonitor.getInstance().getChannelName();
        // A missing channel name and the forbidden switch both return null. A cache miss instead
        // returns an empty list, so callers must handle both.
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }

        if (forbidden) {
            NetLog.info("httpdns", "HttpDns::lookup fail#forbide");
            return null;
        }

        // 取缓存数据
        final DnsInfoLocal dnsInfo = this.cache.getDnsInfo(host);
        // 组合返回数据
        List<IpInfoLocal> ipAddressList = new ArrayList<IpInfoLocal>();
        // The IPs are copied into a fresh list, so the caller can reorder or trim it without
        // touching dnsInfo.ipList. The IpInfoLocal objects themselves stay shared with the cache.
        if (dnsInfo != null) {
            ipAddressList.addAll(dnsInfo.ipList);
            NetLog.info("httpdns", "HttpDns::lookup succ#" + dnsInfo);
        }

        // 非默认域名时，尝试刷新域名解析服务IP
        if (DnsHosts.hosts.indexOfValue(host) < 0) {
            // Every lookup of a host not found in DnsHosts.hosts asks the pool to schedule a
            // refresh with argument 0, whether or not the cache had an entry.
            cache.postRefresh(0);
        }

        return ipAddressList;
    }

    @Override
    public final void onResult(final DnsResult dnsResult) {
        NetLog.info("httpdns", "dnsResult:" + dnsResult);
        // Every exit clears querying, so a null result or a non-zero code still lets the next
        // query start. Only a result with code 0 is stored.
        if (dnsResult == null) {
            NetLog.info("httpdns", "HttpDns::query failed#result null");
            this.querying = false;
            return;
        }

        // 结果码检查
        if (dnsResult.code != 0) {
            NetLog.info("httpdns", "HttpDns::query failed#result code: " + dnsResult.code);
            this.querying = false;
            return;
        }

        // The result is saved into the pool before querying is cleared, so the query gate stays
        // closed until the save has finished.
        cache.saveDnsResult(dnsResult);
        this.querying = false;
    }

    /**
     * Single-flight gate: the forbidden switch blocks everything, and querying stays true from
     * here until onResult runs. Overlapping calls are dropped, not queued.
     */
    private synchronized void query(int queryType, List<UseHistory> uhs) {
        if (forbidden) {
            NetLog.info("httpdns", "HttpDns::query notry#forbide query");
            return;
        }

        // 正在查询中
        if (this.querying) {
            return;
        } else {
            this.querying = true;
        }

        // 发起解析请求
        HttpDnsQuerier.query(queryType, uhs, this);
    }

    /**
     * Refresh for routine triggers. Only queryType 0 is throttled by the 10-minute window; other
     * values go straight to the freshness check. In both cases the query is sent as STATE_IDLE,
     * carrying HostMapping's domain IPs only when the pool reports a valid cache.
     */
    public final synchronized void tryNormalUpdate(int queryType) {
        // 取ssid
        String ssid = NetworkMonitor.getInstance().getChannelName();
        // ssid为空则不能查询域名对应的IP
        if (TextUtils.isEmpty(ssid)) {
            NetLog.info("httpdns", "HttpDns::tryNormalUpdate notry#ssid empty");
            return;
        }

        // 正在更新则返回
        if (querying) {
            return;
        }

        // Example: with lastUpdateTime 1000000 and now 1500000, the gap of 500000 ms is under
        // 600000, so the method returns; at 1700000 it proceeds. A lastUpdateTime later than now
        // fails the lastUpdateTime < currTime test and lets the update through.
        if (queryType == 0) {
            long currTime = System.currentTimeMillis();

            // 上次更新在10分钟内，就忽略
            if (lastUpdateTime > 0 && lastUpdateTime < currTime && currTime - lastUpdateTime <= 10 * 60 * 1000) {
                return;
            }

            // The timestamp is set before the freshness check and the query. A skipped or dropped
            // query therefore still starts a new 10-minute window.
            lastUpdateTime = currTime;
        }

        if (cache.isHostFresh(ssid)) {
            NetLog.info("httpdns", "HttpDns::tryNormalUpdate notry ssid:" + ssid + "#cache available");
            return;
        }

        NetLog.info("httpdns", "HttpDns::tryNormalUpdate ssid:" + ssid + "#" + queryType);
        query(HttpDnsQuerier.STATE_IDLE, this.cache.hasValidCache() ? HostMapping.getDomainIps() : null);
    }

    /**
     * Refresh after failures, allowed at most once per three hours even across restarts, because
     * the last check time is persisted in prefs. Unlike tryNormalUpdate, it ignores cache
     * freshness and queries as STATE_ACTIVE.
     */
    public final synchronized void tryFailUpdate() {
        // 取ssid
        String ssid = NetworkMonitor.getInstance().getChannelName();
        // ssid为空则不能查询域名对应的IP
        if (TextUtils.isEmpty(ssid)) {
            NetLog.info("httpdns", "HttpDnsPool::put@ERROR:UNKNOWN NET SSID!!!");
            return;
        }

        // 正在更新则返回
        if (querying) {
            return;
        }

        long currTime = System.currentTimeMillis();
        // Zero means the value has not been loaded in this process, so the stored value is read. A
        // stored 0 leaves it unset and lets the update run.
        if (this.lastFailCheckTime <= 0) {
            this.lastFailCheckTime = prefs.getLong("lastFailCheckUpateTime", 0);
        }

        // 上次失败检查在3小时内，就忽略
        final long THREE_HOUR = 180 * 60 * 1000;
        // THREE_HOUR is 10800000 ms: a check 10000000 ms ago returns, and one 11000000 ms ago
        // proceeds. A timestamp later than now gives a negative gap and also returns.
        if (this.lastFailCheckTime > 0 && currTime - this.lastFailCheckTime <= THREE_HOUR) {
            NetLog.info("httpdns", "HttpDns::tryUpdate notry ssid:" + ssid + "#UPDATE INTERVAL INVALID");
            return;
        }

        // The time is recorded and persisted before query runs. The three-hour gap counts from
        // this attempt even if query then drops it because the module is forbidden.
        this.lastFailCheckTime = currTime;
        prefs.edit().putLong("lastFailCheckUpateTime", this.lastFailCheckTime).apply();

        NetLog.info("httpdns", "HttpDns::tryFailUpdate ssid:" + ssid);

        // 发起更新
        query(HttpDnsQuerier.STATE_ACTIVE, this.cache.hasValidCache() ? HostMapping.getDomainIps() : null);
    }

    /**
     * 处理GSLB
     *
     * @param cmd       命令
     * @param procInit  进程是否初始化
     * @param firstRecv 是否首次收到
     */
    public final void performGslb(int cmd, boolean procInit, boolean firstRecv) {
        // 开关状态命令
        int cmd1 = cmd % 10;
        // log命令
        int cmd2 = cmd % 100;

        // 开关状态命令
        if (cmd1 != 0) {
            // Only the low three bits of the last decimal digit reach the switch: cmd 23 gives 3,
            // cmd 9 gives 1 and cmd 8 gives 0. Digits 4 to 7 match no case. A last digit of 0
            // skips the call, so case 0 runs only for a last digit of 8.
            performGslbCmd2(cmd1 & 7, procInit, firstRecv);
        }
        // Log命令
        if (cmd2 != 0) {
            // cmd2 is the last two digits, so any cmd not divisible by 100 reaches logGslb. For
            // example, cmd 20 logs without touching the switch, and cmd 100 does neither.
            logGslb(cmd2, procInit, firstRecv);
        }
    }

    /**
     * Refreshes the remote config only for a command that arrives after process initialisation and
     * is not the first one received.
     */
    private static void logGslb(int cmd2, boolean procInit, boolean firstRecv) {
        NetLog.info("httpdns", "gslb:procInit=" + procInit + " firstRecv=" + firstRecv);
        if (!procInit && !firstRecv && cmd2 != 0) {
            RemoteConfig.updateRemoteConfig();
        }
    }

    /**
     * 2 disables the module; 0, 1 and 3 enable it. Outside process initialisation, 1, 2 and 3 also
     * clear all cached IPs. Value 1 additionally forces a STATE_DONE query when the command is not
     * the first received.
     */
    private void performGslbCmd2(int cmd, boolean procInit, boolean firstRecv) {
        NetLog.warn("httpdns", "HttpDns::performGslbCmd(" + cmd + "," + procInit + "," + firstRecv + ")");
        switch (cmd) {
            case 2: // 关闭模块
                this.forbidden = true;
                {
                    // 非启动时服务端触发，清空缓存
                    if (!procInit) {
                        this.cache.clearAllCache();
                    }
                }
                break;
            case 3: // 开启模块
                this.forbidden = false;
                // 非启动时服务端触发，清空缓存
                if (!procInit) {
                    this.cache.clearAllCache();
                }
                break;
            case 0: // 开启模块
                this.forbidden = false;
                break;
            case 1:
                this.forbidden = false;

                // 非启动时服务端触发，清空缓存
                if (!procInit) {
                    this.cache.clearAllCache();
                    // 服务端触发，强制更新
                    if (!firstRecv) {
                        NetLog.warn("httpdns", "HttpDns::forceUpdate");
                        // The forced update still passes through query's gate, so it is dropped
                        // while another query is in flight or if the module is forbidden.
                        query(HttpDnsQuerier.STATE_DONE, this.cache.hasValidCache() ? HostMapping.getDomainIps() : null);
                    }
                }
                break;
        }
    }

    /**
     * Each failure adds 3 to the IP's weight. Once the weight reaches 10, the entry moves to the
     * end of its domain's list with the weight reset to 0; below 10 it keeps its place. All work
     * runs under pool.lock, and the rebuilt list replaces both the in-memory entry and the disk
     * copy.
     */
    public final void handleIpFail(final IpInfoLocal bad) {
        HttpDnsPool pool = this.cache;
        if (pool == null) {
            return;
        }

        synchronized (pool.lock) {
            String ssid = NetworkMonitor.getInstance().getChannelName();
            // Nothing changes, weight included, unless bad carries an IP and a channel name is
            // known.
            if (bad == null || TextUtils.isEmpty(bad.ip)) {
                return;
            }
            if (TextUtils.isEmpty(ssid)) {
                NetLog.info("httpdns", "HttpDnsPool::handleIpFail@ERROR:UNKNOWN NET SSID!!!");
                return;
            }

            // 失败IP加权，权重达到上限后移到列表末尾并重置
            bad.weight += 3;
            DnsInfoLocal dnsInfo = pool.hostCache.get(bad.domain);
            if (dnsInfo != null && dnsInfo.ipList != null && dnsInfo.ipList.size() > 0) {
                List<IpInfoLocal> ipList = new ArrayList<>();
                for (IpInfoLocal ip : dnsInfo.ipList) {
                    if (bad.equals(ip)) {
                        // The caller's object replaces the matching entry, so its raised weight is
                        // what gets stored.
                        if (bad.weight < 10) {
                            ipList.add(bad);
                        }
                        continue;
                    }
                    ipList.add(ip);
                }
                // Example: starting from 0, failures give weights 3, 6, 9 and then 12. Only the
                // fourth failure reaches 10, moving the IP to the end with weight 0, after which
                // the count starts over.
                if (bad.weight >= 10) {
                    bad.weight = 0;
                    ipList.add(bad);
                }
                dnsInfo.ipList = ipList;
                pool.hostCache.put(bad.domain, dnsInfo);

                // 同步更新持久缓存
                Cache diskCache = pool.openCache("cache_gslb");
                // The disk result is keyed by channel name and is updated only when it already
                // holds this domain, so a failure never adds a domain to the stored result.
                if (diskCache != null) {
                    DnsResultLocal dnsResult = (DnsResultLocal) diskCache.get(ssid);
                    if (dnsResult != null && dnsResult.dnsInfoMap.containsKey(bad.domain)) {
                        dnsResult.dnsInfoMap.put(bad.domain, dnsInfo);
                        diskCache.put(ssid, dnsResult);
                    }
                }
            }
        }
    }
}
