/*
 * Holds the ordered list of public DNS servers that DnsResolver tries in turn. On class load it
 * reads a saved list from a disk cache. When none is there, it builds four defaults whose first
 * two swap places for overseas builds. saveServers re-sorts by weight and writes the same shared
 * list object back.
 */
package com.nearme.network.dns.server;

import android.text.TextUtils;

import com.nearme.cache.Cache;
import com.nearme.common.util.AppUtil;
import com.nearme.network.NetworkManager;
import com.nearme.network.util.NetLog;

import java.util.ArrayList;
import java.util.Collections;

public final class DnsServerList {
	private static ArrayList<DnsServer> servers;
	private static Cache diskCache;
    private static final String CACHE_KEY = "KEY_PUBLIC_DNS";
    private static final String DISK_CACHE_KEY = "PUBLIC_DNS_SERVER_DISK_CACHE";
	static {
		// If the cache cannot be opened, diskCache stays null and the defaults below are used.
		diskCache = openDiskCache(DISK_CACHE_KEY);
        servers = diskCache != null ? (ArrayList<DnsServer>) diskCache.get(CACHE_KEY) : null;
        NetLog.info("dns", "disk cache:" + servers);
		if(servers == null) {
			DnsServer aliDns = new DnsServer("114 DNS", "114.114.114.114", 53);
			DnsServer googleDns = new DnsServer("Google DNS",  "8.8.8.8", 53);
			DnsServer cloudDns1 = new DnsServer("PdoMo DNS 1",  "101.132.183.99", 53);
			DnsServer cloudDns2 = new DnsServer("PdoMo DNS 2",  "193.112.15.186", 53);
			servers = new ArrayList<>();
			if (AppUtil.isOversea()) {
				servers.add(googleDns);
				servers.add(aliDns);
			} else {
				servers.add(aliDns);
				servers.add(googleDns);
			}
			servers.add(cloudDns1);
			servers.add(cloudDns2);
			// Every default weight is zero and Collections.sort is stable, so this keeps the
			// insertion order.
			Collections.sort(servers);
		}
	}

	public static ArrayList<DnsServer> getServers() {
		return servers;
	}


	/**
	 * Opens the named cache once and reuses it through the static field; any Throwable is printed
	 * and becomes null, so callers must handle a missing cache.
	 */
	private static Cache openDiskCache(String diskCacheName) {
        if(!TextUtils.isEmpty(diskCacheName)) {
            try {
                if(diskCache == null) {
                    diskCache = NetworkManager.tracker.getDiskCache(diskCacheName);
                }
                return diskCache;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    // 按权重排序后写入磁盘缓存
    public static void saveServers() {
        // Sorting in place puts servers whose weight was raised by DnsCache.recordHit at the back,
        // both for this process and for the next load from disk.
        Collections.sort(DnsServerList.servers);
        ArrayList<DnsServer> toSavedList = DnsServerList.servers;
        Cache diskCache = openDiskCache(DISK_CACHE_KEY);
        if(diskCache != null) {
            diskCache.put(CACHE_KEY, toSavedList);
        }
    }
}
