/*
 * Holds the GSLB DNS answers in two layers: an in-memory map of domain to DnsInfoLocal, and a disk
 * cache named "cache_gslb" whose entries are keyed by the current network channel name.
 * saveDnsResult replaces both layers from a server result, and getDnsInfo serves lookups,
 * refilling memory from disk when it is empty. isHostFresh and hasValidCache judge stored results
 * by their age. All of these hold lock; a network change clears memory and posts a refresh, which
 * a dedicated handler thread turns into HttpDns.tryNormalUpdate calls.
 */
package com.nearme.network.httpdns;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nearme.cache.BaseCacheManager;
import com.nearme.cache.Cache;
import com.nearme.cache.DiskCache;
import com.nearme.dns.DnsInfo;
import com.nearme.dns.DnsResult;
import com.nearme.network.NetworkManager;
import com.nearme.network.httpdns.entity.DnsInfoLocal;
import com.nearme.network.httpdns.entity.DnsResultLocal;
import com.nearme.network.monitor.NetworkMonitor;
import com.nearme.network.util.NetLog;

import java.util.HashMap;
import java.util.Map;

/**
 * httpdns连接池
 */
final class HttpDnsPool implements NetworkMonitor.NetStateListener {
    /**
     * Maps domain to info for the current network only; it is emptied on save, on network change
     * and by clearAllCache, then reloaded lazily by getDnsInfo.
     */
    Map<String, DnsInfoLocal> hostCache = new HashMap<>();
    /**
     * The disk cache opened by openCache, kept until clearAllCache resets it to null.
     */
    Cache cacheStore = null;
    final Object lock = new Object();
    BaseCacheManager cacheManager = null;
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * The thread is started before the Handler is built so getLooper can return its Looper;
     * registering as a network listener comes last, so onStateChanged always finds a ready
     * handler.
     */
    public HttpDnsPool() {
        cacheManager = NetworkManager.tracker;
        handlerThread = new HandlerThread("HttpDnsThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Runs on HttpDnsThread, so the update happens off the caller's thread; arg1
                    // carries the source passed to postRefresh.
                    case 10000:
                        HttpDns.getInstance().tryNormalUpdate(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
        NetworkMonitor.getInstance().listeners.add(this);
    }

    /**
     * Fresh means received in the past and younger than updateInterval minus one hour; with
     * updateInterval of 3 hours, a result 90 minutes old is fresh and one 2.5 hours old is not.
     * The lookup uses the given key in the disk cache, not hostCache.
     */
    public boolean isHostFresh(String host) {
        boolean isFresh = false;
        synchronized (lock) {
            long now = System.currentTimeMillis();
            Cache cache = openCache("cache_gslb");
            if (cache != null) {
                DnsResultLocal dnsResult = (DnsResultLocal) cache.get(host);
                if (dnsResult != null
                        && dnsResult.recvTime > 0
                        && dnsResult.recvTime < now
                        && now - dnsResult.recvTime < dnsResult.updateInterval - DateUtils.HOUR_IN_MILLIS) {
                    isFresh = true;
                }
            }
        }
        return isFresh;
    }

    /**
     * Valid means younger than updateInterval plus lastIpInterval, so a result stays usable past
     * its refresh time; with 60 plus 30 minutes, an age of 80 minutes is accepted. An unknown
     * channel name counts as no cache.
     */
    public boolean hasValidCache() {
        boolean hasValidCache = false;
        synchronized (lock) {
            String ssid = NetworkMonitor.getInstance().getChannelName();
            if (TextUtils.isEmpty(ssid)) {
                NetLog.info("httpdns", "HttpDnsPool::put@ERROR:UNKNOWN NET SSID!!!");
                return false;
            }

            Cache cache = openCache("cache_gslb");
            if (cache != null) {
                DnsResultLocal dnsResult = (DnsResultLocal) cache.get(ssid);
                if (dnsResult != null
                        && dnsResult.recvTime > 0
                        && System.currentTimeMillis() - dnsResult.recvTime < dnsResult.updateInterval + dnsResult.lastIpInterval) {
                    hasValidCache = true;
                }
            }
        }
        return hasValidCache;
    }

    public void saveDnsResult(DnsResult result) {
        synchronized (lock) {
            String ssid = NetworkMonitor.getInstance().getChannelName();
            // 首先判断当前网络是否可用，不可用就不去检测
            if (TextUtils.isEmpty(ssid)) {
                NetLog.info("httpdns", "HttpDnsPool::saveDnsResult error@UNKNOWN NET SSID!!!");
                return;
            }

            // A null result or any nonzero code leaves both caches untouched.
            if (result == null || result.code != 0) {
                NetLog.info("httpdns", "HttpDnsPool::saveDnsResult error@" + (result == null ? "result null" : result.code) + " ssid:" + ssid);
                return;
            }

            long now = System.currentTimeMillis();
            Cache cache = openCache("cache_gslb");
            if (cache != null) {
                // Both the per-channel entry and the default map are wiped before writing, so a
                // result without one of the lists leaves that slot empty rather than stale.
                cache.put(ssid, null);
                cache.put("key_default_gslb_cache", null);
            }
            hostCache.clear();

            if (result.dnsInfoList != null && result.dnsInfoList.size() > 0) {
                DnsResultLocal dnsResultLocal = new DnsResultLocal();
                for (DnsInfo info : result.dnsInfoList) {
                    DnsInfoLocal infoLocal = DnsInfoLocal.fromDnsInfo(info, now);
                    hostCache.put(info.domain, infoLocal);
                    dnsResultLocal.dnsInfoMap.put(info.domain, infoLocal);

                    // These interval fields are overwritten on every pass, so the stored result
                    // carries the values of the last DnsInfo in the list.
                    dnsResultLocal.lastIpInterval = infoLocal.lastIpInterval;
                    dnsResultLocal.updateInterval = infoLocal.updateInterval;
                    dnsResultLocal.keepTime = infoLocal.keepTime;
                    dnsResultLocal.recvTime = now;
                }

                if (cache != null) {
                    cache.put(ssid, dnsResultLocal);
                }

                NetLog.info("httpdns", "HttpDnsPool::saveDnsResult ssid:" + ssid + " result: " + dnsResultLocal.toString());
            }

            if (result.defaultDnsInfoList != null && result.defaultDnsInfoList.size() > 0) {
                Map<String, DnsInfoLocal> mediaDnsCacheMap = new HashMap<>();
                for (DnsInfo info : result.defaultDnsInfoList) {
                    DnsInfoLocal infoLocal = DnsInfoLocal.fromDnsInfo(info, now);
                    mediaDnsCacheMap.put(info.domain, infoLocal);
                }
                if (cache != null) {
                    cache.put("key_default_gslb_cache", mediaDnsCacheMap);
                }
                // The separate entry for DnsHosts.defaultHost is not wiped above, so it survives a
                // result that lacks that host; getDnsInfo uses it as the last fallback.
                if (cache != null && mediaDnsCacheMap.get(DnsHosts.defaultHost) != null) {
                    cache.put("key_default_gslb_dns_cache", mediaDnsCacheMap.get(DnsHosts.defaultHost));
                }
                NetLog.info("httpdns", "HttpDnsPool::saveDnsResult default result: " + DnsResultLocal.formatDnsInfoMap(mediaDnsCacheMap));
            }
        }
    }

    /**
     * Looks up in this order: first the in-memory map, refilled from this channel's disk entry
     * when empty; then the default map, used only when the in-memory map is still empty; then the
     * stored default-host entry, used only for DnsHosts.defaultHost. Entries failing isValid are
     * dropped at each step, and null comes back for an unknown channel or no match.
     */
    public DnsInfoLocal getDnsInfo(String host) {
        synchronized (lock) {
            String ssid = NetworkMonitor.getInstance().getChannelName();

            if (TextUtils.isEmpty(ssid)) {
                NetLog.info("httpdns", "HttpDnsPool::get fail#ERROR:UNKNOWN NET SSID!!!");
                return null;
            }
            long now = System.currentTimeMillis();

            Cache cache = openCache("cache_gslb");

            if (hostCache.isEmpty()) {
                NetLog.info("httpdns", "HttpDnsPool::load file cache for ssid#" + ssid);
                if (cache != null) {
                    DnsResultLocal dnsResult = (DnsResultLocal) cache.get(ssid);
                    if (dnsResult != null && dnsResult.dnsInfoMap != null && dnsResult.dnsInfoMap.size() > 0) {
                        for (Map.Entry<String, DnsInfoLocal> entry : dnsResult.dnsInfoMap.entrySet()) {
                            if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                                String domain = entry.getKey();
                                DnsInfoLocal info = entry.getValue();
                                // Only entries passing isValid are copied, so if none pass, the
                                // map stays empty and the default map is used below.
                                if (info != null && info.isValid()) {
                                    hostCache.put(domain, info);
                                }
                            }
                        }
                    }
                }
            }

            boolean isDefault = false;
            DnsInfoLocal hostInfo = null;
            // A non-empty map that lacks the host ends the search here, apart from the
            // default-host fallback; the default map is not consulted.
            if (!hostCache.isEmpty()) {
                if (hostCache.containsKey(host)) {
                    hostInfo = hostCache.get(host);
                    if (hostInfo == null || !hostInfo.isValid()) {
                        hostInfo = null;
                    }
                }
            } else {
                if (cache != null) {
                    Map<String, DnsInfoLocal> defaultMap = (Map<String, DnsInfoLocal>) cache.get("key_default_gslb_cache");
                    if (defaultMap != null && !defaultMap.isEmpty()) {
                        hostInfo = defaultMap.get(host);
                        if (hostInfo != null && hostInfo.isValid()) {
                            // isDefault only affects the log line.
                            isDefault = true;
                        } else {
                            hostInfo = null;
                        }
                    }
                }
            }

            if (hostInfo == null && cache != null && DnsHosts.defaultHost.equals(host)) {
                hostInfo = (DnsInfoLocal) cache.get("key_default_gslb_dns_cache");
            }

            if (hostInfo != null) {
                NetLog.info("httpdns", "HttpDnsPool::get dnsCache isDefault:  " + isDefault + " ssid:" + ssid + "#" + host + "#" + hostInfo + "#" + (System.currentTimeMillis() - now));
            }
            return hostInfo;
        }
    }

    /**
     * Clears the stored entries, the in-memory map and the manager's registration of "cache_gslb",
     * and drops cacheStore so the next openCache fetches a new store from cacheManager.
     */
    public synchronized void clearAllCache() {

        synchronized (lock) {

            long now = System.currentTimeMillis();

            Cache cache = openCache("cache_gslb");
            // The store is treated as a DiskCache; any failure here, including a failed cast, is
            // printed and the clearing continues.
            try {
                if (cache != null) {
                    ((DiskCache) cache).cache.clear();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            hostCache.clear();

            cacheManager.diskCaches.remove("cache_gslb");
            cacheStore = null;

            NetLog.info("httpdns", "HttpDnsPool::clearAllCache@" + (System.currentTimeMillis() - now));
        }
    }

    /**
     * Returns null for an empty name or when getDiskCache throws; otherwise it fetches the store
     * once and returns cacheStore on later calls whatever name is passed.
     */
    Cache openCache(String uniqueName) {
        Cache diskCache = null;
        try {
            if (!TextUtils.isEmpty(uniqueName)) {
                if (cacheStore == null)
                    cacheStore = cacheManager.getDiskCache(uniqueName);
                diskCache = cacheStore;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return diskCache;
    }

    /**
     * Runs on a network change: it drops entries of the previous network, resets lastUpdateTime to
     * 0 and asks for a refresh with source 1.
     */
    @Override
    public void onStateChanged() {
        synchronized (lock) {
            hostCache.clear();
        }
        HttpDns.getInstance().lastUpdateTime = 0;
        postRefresh(1);
    }

    /**
     * At most one refresh message is pending at a time; a call made while one waits is dropped, so
     * a burst of network changes causes a single update.
     */
    public void postRefresh(int source) {
        if (!handler.hasMessages(10000)) {
            Message message = handler.obtainMessage();
            message.what = 10000;
            message.arg1 = source;
            handler.sendMessage(message);
        }
    }
}
